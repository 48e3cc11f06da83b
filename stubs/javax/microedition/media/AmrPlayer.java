/*
 * Stand-in for the phone's AMR playback, a device this machine lacks: it reads the AMR data, takes
 * its length from the frames (20 ms each), and plays silence for that long, telling its listeners
 * STARTED on start() and END_OF_MEDIA from a thread of its own when the time has passed. Its
 * VolumeControl keeps the level set. Not packed in the MIDlet's jar.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

final class AmrPlayer implements Player, VolumeControl, Runnable {

    /** Bytes of an AMR-NB frame, its header byte included, by the frame type in that header. */
    private static final int[] FRAME_BYTES = { 13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1 };

    private final long duration;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED, loopCount = 1, level = 100;
    private boolean muted;
    /** Microseconds played; while started, counted from startedAt (ms). */
    private long played, startedAt;
    private Thread runner;

    AmrPlayer(InputStream stream) throws IOException, MediaException {
        byte[] header = new byte[6];
        if (stream == null || stream.read(header) != 6 || !"#!AMR\n".equals(new String(header, "US-ASCII")))
            throw new MediaException("not AMR-NB data");
        long frames = 0;
        for (int b = stream.read(); b != -1; b = stream.read(), frames++)
            stream.skip(FRAME_BYTES[(b >> 3) & 0x0F] - 1);
        duration = frames * 20000;
    }

    /**
     * No check for a closed player here, unlike an MMAPI Player, whose realize() throws
     * IllegalStateException once closed.
     */
    public void realize() {
        if (state == UNREALIZED) state = REALIZED;
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) state = PREFETCHED;
    }

    public void start() {
        long from;
        synchronized (this) {
            if (state == CLOSED) throw new IllegalStateException("closed");
            prefetch();
            if (state == STARTED) return;
            if (played >= length()) played = 0;
            from = played;
            state = STARTED;
            startedAt = System.currentTimeMillis();
            runner = new Thread(this);
        }
        send(PlayerListener.STARTED, new Long(from));
        runner.start();
    }

    public void run() {
        Thread self = Thread.currentThread();
        synchronized (this) {
            long left;
            while (runner == self && (left = (length() - position()) / 1000) > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (runner != self) return;
            played = length();
            runner = null;
            state = PREFETCHED;
        }
        send(PlayerListener.END_OF_MEDIA, new Long(duration));
    }

    public void stop() {
        synchronized (this) {
            if (state != STARTED) return;
            played = position();
            runner = null;
            state = PREFETCHED;
            notifyAll();
        }
        send(PlayerListener.STOPPED, new Long(played));
    }

    public void deallocate() {
        stop();
        if (state == PREFETCHED) state = REALIZED;
    }

    public void close() {
        stop();
        state = CLOSED;
        send(PlayerListener.CLOSED, null);
    }

    private long length() {
        return loopCount == -1 ? Long.MAX_VALUE : duration * loopCount;
    }

    private synchronized long position() {
        return state == STARTED ? Math.min(length(), played + (System.currentTimeMillis() - startedAt) * 1000) : played;
    }

    private void send(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
    }

    /**
     * Accepts any state, where an MMAPI Player throws IllegalStateException when unrealized or
     * closed.
     */
    public synchronized long setMediaTime(long now) {
        played = Math.max(0, Math.min(duration, now));
        startedAt = System.currentTimeMillis();
        notifyAll();
        return played;
    }

    public long getMediaTime() {
        long time = position();
        return time < length() ? time % Math.max(duration, 1) : duration;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return "audio/amr";
    }

    /**
     * Takes any count, 0 included, in any state, whereas an MMAPI Player throws
     * IllegalArgumentException for 0 and IllegalStateException while started or closed.
     */
    public void setLoopCount(int count) {
        loopCount = count;
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public Control getControl(String type) {
        return type.endsWith("VolumeControl") ? this : null;
    }

    public int setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        send(PlayerListener.VOLUME_CHANGED, this);
        return this.level;
    }

    public int getLevel() {
        return level;
    }

    public void setMute(boolean mute) {
        muted = mute;
        send(PlayerListener.VOLUME_CHANGED, this);
    }

    public boolean isMuted() {
        return muted;
    }
}
