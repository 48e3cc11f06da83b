/*
 * Drives recitation through the verse menu and checks the Player that Main holds. A verse in two
 * parts plays both in order, and level 0 plays nothing. Automatic steps from verse to verse until
 * the trial's warning or the last verse. Each test starts the MIDlet with an emptied record store,
 * so no setting carries over from another test.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

/** Recitation on the stand-in for the phone's AMR playback: parts, volume, automatic mode. */
public class AudioTest {

    /** The player Main made last. */
    private static Player player() {
        // Reads a static field, hence the null owner; comparing two reads tells whether a new
        // Player was made in between.
        return (Player) Phone.mainField("player", null);
    }

    /** Opens verse 1 (silent, volume being Off), then sets Volume Level n. */
    private static Main verseOneAtLevel(int level) {
        VerseTest.openVerse(1);
        // Entry 6 opens the volume submenu, and the entry at place level sets it: level 3 is six
        // DOWNs, FIRE, three DOWNs, FIRE.
        Phone.menu(6, level);
        assertEquals(level, RecordStorage.loadInt("SES"));
        return AppMidlet.m_Main;
    }

    @Test
    public void aVerseInTwoFilesPlaysBothInOrderAtTheVolumeSetAndListenAgainPlaysOnceMore() {
        Phone.startTrial();
        Main main = verseOneAtLevel(3);
        // The first Forward moves to verse 2 and starts its two parts, queued in order.
        Phone.menu(0);
        assertTrue("started", main.playing);
        assertEquals("036_2_1", main.audioQueue[0]);
        assertEquals("036_2_2", main.audioQueue[1]);
        assertEquals(75, ((VolumeControl) player().getControl("VolumeControl")).getLevel());
        Player first = player();
        // A second Forward while a part is playing must leave the verse where it is.
        Phone.menu(0);
        assertEquals("Forward waits while it plays", "Ya Seen 2", main.verseCanvas.title);
        // queueIndex reaching 1 means the second part has started after the first one ended.
        Phone.await(() -> main.queueIndex == 1);
        assertNotSame("the second part", first, player());
        assertEquals("the first part is released", Player.CLOSED, first.getState());
        Phone.await(() -> !main.playingQueue && !main.playing);
        Player second = player();
        // Listen Again replays the last part with the same Player instead of making a new one.
        Phone.menu(3);
        assertTrue("Listen Again", main.playing);
        assertSame(second, player());
        Phone.await(() -> !main.playing);
        assertEquals("Ya Seen 2", main.verseCanvas.title);
    }

    @Test
    public void volumeOffPlaysNothing() {
        Phone.startTrial();
        Main main = verseOneAtLevel(1);
        Phone.menu(3);
        Phone.await(() -> !main.playing);
        Player last = player();
        // Level 0 is Off: after it, Back still moves a verse but makes no Player and starts
        // nothing.
        Phone.menu(6, 0);
        Phone.menu(1);
        assertEquals("Ya Seen", main.verseCanvas.title);
        assertSame(last, player());
        assertFalse(main.playing);
    }

    /** Opens the row's verse, turns Automatic On at Level 1, then Forward: the next verse plays. */
    private static Main forwardAutomatically(int row) {
        VerseTest.openVerse(row);
        Phone.menu(7, 1);
        Phone.menu(6, 1);
        Phone.menu(0);
        assertEquals("Stop", AppMidlet.m_Main.forward.label);
        assertTrue(AppMidlet.m_Main.playing);
        return AppMidlet.m_Main;
    }

    @Test
    public void automaticMovesOnAtEachEndUntilTheTrialsLimit() {
        Phone.startTrial();
        Main main = forwardAutomatically(4);
        assertEquals("Ya Seen 5", main.verseCanvas.title);
        Phone.await(() -> Phone.current() == main.alertScreen);
        assertEquals("Warning", main.alertScreen.title);
        // AYET holds 6 once the trial stops the run with its warning.
        assertEquals(6, RecordStorage.loadInt("AYET"));
    }

    @Test
    public void stopEndsAutomaticAndTheSurasEndStopsIt() {
        Phone.startRegistered();
        Main main = forwardAutomatically(82);
        // While Automatic runs, Forward reads Stop; choosing it turns Automatic off and saves that
        // in the record store.
        Phone.menu(0);
        assertEquals("Forward", main.forward.label);
        assertEquals(0, RecordStorage.loadInt("OTOMATIK"));
        Phone.await(() -> !main.playing);
        assertEquals("Ya Seen 83", main.verseCanvas.title);

        Phone.menu(7, 1);
        // With Automatic on again, playback ends at verse 83 and the screen stays there, as no
        // verse follows it.
        Phone.menu(3);
        Phone.await(() -> !main.playing);
        assertEquals("the last verse is the end", "Ya Seen 83", main.verseCanvas.title);
    }
}
