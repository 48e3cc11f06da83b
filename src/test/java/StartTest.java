/*
 * Walks the MIDlet from an emptied store through the loader, the splash and the form to the
 * five-row main menu, then through help, about, a pause and exit. Screens are checked by their
 * title, by the selected row, or by pixel colours read from a 176 by 220 image.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Start, trial, the main menu, help, about and exit. */
public class StartTest {

    @Test
    public void startFillsTheLoaderShowsTheSplashAndAKeyOpensTheForm() {
        Phone.start();
        // Paints the loader off-screen to read one pixel at x = (176 - 80) / 2 + 2 + 76 = 126, y =
        // 182; the bar's colour there means the bar is full.
        Image loader = Image.createImage(176, 220);
        AppMidlet.m_Loader.paint(loader.getGraphics());
        int[] bar = new int[1];
        loader.getRGB(bar, 0, 1, (176 - 80) / 2 + 2 + 76, 182, 1, 1);
        assertEquals("the bar is full", 0xFB6A12, bar[0] & 0xFFFFFF);
        assertEquals(0, AppMidlet.m_Engine.state);
        assertTrue("the splash", Phone.shows(Phone.screenshot(), 0xFFFFFF));
        Phone.press(Phone.FIRE);
        Phone.await(() -> Phone.current() == AppMidlet.m_Main.registrationScreen.form);
    }

    @Test
    public void trialOpensTheMainMenuWhoseKeysMoveAndChoose() {
        Phone.startTrial();
        ItemListCanvas menu = AppMidlet.m_Main.listScreen;
        assertEquals("QURAN", menu.title);
        // UP on the first row stays there, and later DOWN presses stop at the last of the five
        // rows.
        Phone.press(Phone.UP);
        assertEquals(0, menu.getSelectedIndex());
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals("five entries", 4, menu.getSelectedIndex());
        Phone.press(Phone.UP, Phone.UP);
        assertEquals(2, menu.getSelectedIndex());
        // The left soft key opens the menu, and the right one closes it again from its top level.
        Phone.press(Phone.SOFT_LEFT, Phone.SOFT_RIGHT);
        assertNull("the right soft key closes the menu", menu.activeCommand);
        // Select, the first entry, opens the highlighted row 2, which is HELP.
        Phone.menu(0);
        Phone.await(() -> Phone.current() instanceof TextScreen);
        assertEquals("Select opens HELP", "HELP", AppMidlet.m_Main.textScreen.title);
    }

    @Test
    public void helpWrapsAndScrollsAndBackReturns() {
        Phone.startTrial();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.await(() -> Phone.current() instanceof TextScreen);
        TextScreen help = AppMidlet.m_Main.textScreen;
        Phone.press(Phone.UP);
        // A condition that holds at once only waits for the queued events.
        Phone.await(() -> true);
        assertEquals("no scrolling above the top", 0, help.scrollY);
        // Each DOWN moves the target by a font height, up to the lowest offset: textHeight minus
        // (height - 48) with 20-pixel bars. update then slides scrollY 4 pixels a tick toward it.
        for (int i = 0; i < 30; i++) Phone.press(Phone.DOWN);
        Phone.await(() -> help.scrollY > 0);
        int bottom = help.scrollY;
        Phone.press(Phone.DOWN);
        // One more DOWN at the bottom must not move the text.
        Phone.await(() -> help.scrollY == bottom);
        Phone.menu(0);
        Phone.await(() -> Phone.current() instanceof ItemListCanvas);
        assertEquals("QURAN", AppMidlet.m_Main.listScreen.title);
    }

    @Test
    public void aboutShowsItsWarningInRed() {
        Phone.startTrial();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.await(() -> Phone.current() instanceof TextScreen);
        assertEquals("ABOUT", AppMidlet.m_Main.textScreen.title);
        // Pixels are compared on their low 24 bits, so any red pixel shows that the red line was
        // drawn.
        assertTrue(Phone.shows(Phone.screenshot(), 0xFF0000));
    }

    @Test
    public void aResumeAfterAPauseKeepsTheScreensAndTheEngine() throws Exception {
        Phone.startTrial();
        Main main = AppMidlet.m_Main;
        Engine engine = AppMidlet.m_Engine;
        Displayable menu = Phone.current();
        MIDletAccess access = MIDletBridge.getMIDletAccess(AppMidlet.midlet);
        // Pause and then start, as on a resume; the same Main, Engine and screen must remain.
        access.pauseApp();
        access.startApp();
        Phone.settle();
        assertSame(main, AppMidlet.m_Main);
        assertSame(engine, AppMidlet.m_Engine);
        assertSame(menu, Phone.current());
    }

    @Test
    public void exitEndsTheMidlet() {
        Phone.startTrial();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        // Row 4 is Exit; the wait ends once the emulator no longer runs this MIDlet.
        Phone.await(() -> MIDletBridge.getCurrentMIDlet() != AppMidlet.midlet);
    }
}
