/*
 * Runs the application's start-up and holds its shared objects. On the first startApp it shows the
 * Loader canvas, loads the images and the MIDI music, then builds Main and the Engine canvas and
 * makes the Engine current. The static fields let other classes reach the display, loader, engine
 * and Main without holding the midlet. The music Player is created once by LoadSound, then started
 * or stopped by PlaySound and StopSound according to Main.soundLevel. destroyApp clears the
 * Engine's gameThread, which ends the Engine's frame loop.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class AppMidlet extends MIDlet {

    public static Display m_Display;           
    public static Loader m_Loader;                                    
    public static Engine m_Engine;
    public static Main m_Main;

    /**
     * Set on the first startApp, so later calls with the same instance return early.
     */
    public static MIDlet midlet = null;
    private static Player player;

    public void startApp() {
        // Resumed after pauseApp: all is set up already, and the current screen stays.
        if (midlet == this)
            return;

        try {
            midlet = this;
            m_Display = Display.getDisplay(this);                                           
            m_Loader = new Loader();
            // The Loader is made current before images and sound load, so it is on screen during
            // the slow steps.
            m_Display.setCurrent(m_Loader);

            ImageLoader.loadImages();

            LoadSound();

            // Main is built before the Engine because the Engine's thread starts in its
            // constructor and at once reads AppMidlet.m_Main.textScreen.
            m_Main = new Main(this);            
            m_Engine = new Engine(this);
            m_Display.setCurrent(m_Engine);
        }
        catch (Exception e){
            // midlet is already set at this point, so a failed start is not retried by a later
            // startApp.
            System.out.println("Error: "+e);
        }
    }

    // Replaces Latin-1 look-alikes with Turkish letters, smart quotes with plain ones and CR with a space
    public static String TurkceKarakterDuzelt(String key) {
        return key.replace('\u00fd', '\u0131').replace('\u00dd', '\u0130').replace('\u00f0', '\u011f').replace('\u00d0', '\u011e').replace('\u00fe', '\u015f').replace('\u00de', '\u015e').replace('\u0091', '\'').replace('\u0092', '\'').replace('\u0093', '"').replace('\u0094', '"').replace('\r', ' ');
    }

    public String[] SplitText(String gelen, String token) {
        String[] veri = null;
        
        try {
            int len = gelen.length();
            int pre=0;
            int post=0;
            int index=0;
            // Holds at most 10000 parts; more throws, the catch below runs and null is returned.
            String[] degerler = new String[10000];
            while (pre < len) {
                int p = gelen.indexOf(token);
                if(p==-1){
                    degerler[index] = gelen;
                    break;
                }
                post = gelen.indexOf(token);
                String part = gelen.substring(pre, post);
                // Cuts the part and one character after its start, e.g. "a,b,c" with "," stores
                // "a", "b", then "c" once no token is left; a trailing token leaves an empty rest
                // and the loop ends without storing it.
                gelen = gelen.substring(post+1,gelen.length());
                len = gelen.length();

                degerler[index] = part;
                index++;
            }
            
            int count=0;
            for(int i=0;i<degerler.length;i++){
                if(degerler[i]!=null)
                    count++;
            }
            veri = new String[count];
            for(int i=0;i<degerler.length;i++){
                if(degerler[i]!=null){
                    // Each part also passes through TurkceKarakterDuzelt.
                    veri[i]=TurkceKarakterDuzelt(degerler[i]);
                }
            }
        } catch (Exception ex) {
           System.out.println("Hata: SplitText > "+ex.toString());               
        }
        
        return veri;
    }

    public void Exit() {        
        destroyApp(false);
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
        // A null gameThread makes Engine.run's loop condition false, so the thread stops after its
        // current frame.
        m_Engine.gameThread = null;
        Display.getDisplay(this).setCurrent(null);
    }

    public void pauseApp() {
    }


    public void  LoadSound() {
        try {
            InputStream is = getClass().getResourceAsStream("/res/music.mid");
            player= Manager.createPlayer(is,"audio/midi");
            player.realize();
            player.prefetch();
            // A loop count of 1 plays the tune once per start.
            player.setLoopCount(1);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void   PlaySound() {
        // Level 0 stops the music instead of playing it at zero volume.
        if(m_Main.soundLevel==0) 
            StopSound();
        else {
            try {
                VolumeControl vc=(VolumeControl) player.getControl("VolumeControl");
                if(vc!=null){
                    // The level is scaled by 25, e.g. level 2 gives volume 50.
                    vc.setLevel(m_Main.soundLevel*25);
                }
                player.start();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void   StopSound() {
        if(player!=null) {
            try {
                player.stop();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

}
