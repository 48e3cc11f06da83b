/*
 * Stand-in for the phone's audio device: the emulator's Manager plays no AMR, so this one, ahead of
 * it on the classpath, gives "audio/amr" a stand-in AmrPlayer and hands every other type to the
 * emulator's own players, as its Manager does. Not packed in the MIDlet's jar.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        Player player = null;
        if ("audio/amr".equals(type)) {
            player = new AmrPlayer(stream);
        } else if ("audio/midi".equals(type)) {
            MidiAudioPlayer midi = new MidiAudioPlayer();
            midi.open(stream, type);
            player = midi;
        } else if ("audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type)) {
            SampledAudioPlayer sampled = new SampledAudioPlayer();
            sampled.open(stream, type);
            player = sampled;
        }
        if (player != null) MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
