/*
 * Drives the MIDlet through the Phone helpers, pressing keys and picking menu entries, and checks
 * the state the app exposes through AppMidlet.m_Main: list titles and selection, the verse
 * canvas's title, scroll offset, arrows and width, and pixels of screenshots. Most tests start
 * with Phone.startTrial() and reach a verse through openVerse. Each screen change is followed by
 * Phone.await before any state is read. The view and position settings are also checked in
 * RecordStorage under the keys GORUNUM and KONUM.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Sura 36: the verse list, the verse screen, moving, scrolling, view and position. */
public class VerseTest {

    /** From the main menu: YA SEEN, then the row of the list. */
    static ItemInfoCanvas openVerse(int row) {
        Phone.press(Phone.FIRE);
        Phone.await(() -> Phone.current() instanceof ItemListCanvas && "Ya Seen".equals(AppMidlet.m_Main.listScreen.title));
        // Each DOWN moves the selection one row from the first, so row 0 is the opening line and
        // row n is verse n, as the title checks in the tests show.
        for (int i = 0; i < row; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // The null check keeps the wait from passing before any verse canvas exists.
        Phone.await(() -> AppMidlet.m_Main.verseCanvas != null && Phone.current() == AppMidlet.m_Main.verseCanvas);
        return AppMidlet.m_Main.verseCanvas;
    }

    @Test
    public void theVerseListHoldsTheOpeningLineAndEightyThreeVersesAndReturnsToTheMainMenu() {
        Phone.startTrial();
        Phone.press(Phone.FIRE);
        Phone.await(() -> "Ya Seen".equals(AppMidlet.m_Main.listScreen.title));
        ItemListCanvas list = AppMidlet.m_Main.listScreen;
        // Ninety presses are more than the list holds, so the selection stops at its last row:
        // index 83, after the opening line at 0 and 83 verses.
        for (int i = 0; i < 90; i++) Phone.press(Phone.DOWN);
        assertEquals(83, list.getSelectedIndex());
        // Menu entry 1 leads back to the main menu, titled QURAN.
        Phone.menu(1);
        Phone.await(() -> "QURAN".equals(AppMidlet.m_Main.listScreen.title));
    }

    @Test
    public void aVerseShowsItsArabicRowAndTranslationWithTheVerseNumbersInRed() throws Exception {
        Phone.startTrial();
        ItemInfoCanvas verse = openVerse(5);
        assertEquals("Ya Seen 5", verse.title);
        assertEquals("row 5 of the first Arabic page", "4575A5D5004676A6D6", AppMidlet.m_Main.arabicText);
        // The verse numbers an entry covers come before the asterisk, here 4 and 5.
        assertTrue("verse 5 shares an entry with verse 4", AppMidlet.m_Main.verseText.startsWith("4,5*"));
        int[] screen = Phone.screenshot();
        // Red pixels come from the verse numbers and black from the text, and both must appear
        // somewhere on the screen.
        assertTrue(Phone.shows(screen, 0xFF0000));
        assertTrue(Phone.shows(screen, 0x000000));
    }

    @Test
    public void forwardAndBackwardStopAtTheOpeningLineAndTheTrialsLimit() {
        Phone.startTrial();
        ItemInfoCanvas verse = openVerse(1);
        // From verse 1, entry 1 steps back to the opening line, and a second step back stays
        // there.
        Phone.menu(1);
        assertEquals("Ya Seen", verse.title);
        Phone.menu(1);
        assertEquals("the opening line is the first", "Ya Seen", verse.title);
        // Entry 0 steps forward: five steps from the opening line reach verse 5, the last one the
        // trial shows, and a sixth brings up the Warning alert instead.
        for (int i = 0; i < 5; i++) Phone.menu(0);
        assertEquals("Ya Seen 5", verse.title);
        Phone.menu(0);
        Phone.await(() -> Phone.current() == AppMidlet.m_Main.alertScreen);
        assertEquals("Trial version does not include it !", "Warning", AppMidlet.m_Main.alertScreen.title);
        // Entry 0 on the alert closes it and shows the same verse canvas again.
        Phone.menu(0);
        Phone.await(() -> Phone.current() == verse);
    }

    @Test
    public void scrollingMovesByARowAndStopsAtTopAndBottom() {
        Phone.startTrial();
        ItemInfoCanvas verse = openVerse(3);
        Phone.screenshot();
        Phone.press(Phone.UP);
        assertEquals(0, verse.scrollOffset);
        assertFalse(verse.showUpArrow);
        Phone.press(Phone.DOWN);
        Phone.screenshot();
        // One DOWN moves the text up one row of 70 px, so the offset becomes negative and the up
        // arrow shows.
        assertEquals("one row", -70, verse.scrollOffset);
        assertTrue(verse.showUpArrow);
        // Five more presses reach the end of verse 3, where the down arrow is gone and a further
        // DOWN leaves the offset unchanged.
        for (int i = 0; i < 5; i++) Phone.press(Phone.DOWN);
        int bottom = verse.scrollOffset;
        assertTrue(bottom < -70 && !verse.showDownArrow);
        Phone.press(Phone.DOWN);
        assertEquals(bottom, verse.scrollOffset);
        // Moves on to verse 4, which fits the screen, so DOWN leaves the offset at 0.
        Phone.menu(0);
        Phone.screenshot();
        Phone.press(Phone.DOWN);
        assertEquals("a verse that fits does not move", 0, verse.scrollOffset);
    }

    @Test
    public void viewChoosesThePartsDrawnAndPositionTurnsTheScreen() {
        Phone.startTrial();
        ItemInfoCanvas verse = openVerse(2);
        // menu(5, n) picks entry n of the view menu: 1 shows only the Arabic, so no red numbers
        // are drawn, 2 brings them back, and 0 returns to view 0.
        Phone.menu(5, 1);
        assertEquals(1, RecordStorage.loadInt("GORUNUM"));
        assertFalse("Arabic alone", Phone.shows(Phone.screenshot(), 0xFF0000));
        Phone.menu(5, 2);
        assertTrue(Phone.shows(Phone.screenshot(), 0xFF0000));
        Phone.menu(5, 0);
        assertEquals(0, AppMidlet.m_Main.viewMode);

        // menu(4, 1) turns the screen sideways: the canvas lays out 220 px wide on the 176 px
        // screen, and the title bar is found at x 170, y 100, near the right edge.
        Phone.menu(4, 1);
        assertEquals(1, RecordStorage.loadInt("KONUM"));
        assertEquals("the page is laid out sideways", 220, verse.width);
        int[] screen = Phone.screenshot();
        assertEquals("the title bar turned to the right edge", 0x297DB2, screen[100 * 176 + 170] & 0xFFFFFF);
        Phone.press(Phone.DOWN);
        assertEquals("UP and DOWN don't scroll sideways", 0, verse.scrollOffset);
        Phone.press(Phone.LEFT);
        assertTrue(verse.scrollOffset < 0);
        Phone.menu(4, 0);
        assertEquals(176, verse.width);
        // Back upright, pixel (5, 5) shows the title bar colour at the top left again.
        assertEquals(0x297DB2, Phone.screenshot()[5 * 176 + 5] & 0xFFFFFF);
    }

    @Test
    public void aVowelMarkBeforeANarrowLetterShiftsLeftAndALongVerseNumberListScrollsToTheLastLine() {
        // Replaces image 10 of ImageLoader with a plain green 20 by 20 square, so the drawn mark
        // can be found by its colour.
        RecordsTest.openRecord(9, 2);
        Image mark = Image.createImage(20, 20);
        Graphics green = mark.getGraphics();
        green.setColor(0x00FF00);
        green.fillRect(0, 0, 20, 20);
        ImageLoader.images[10] = mark;
        int[] screen = Phone.screenshot();
        // Finds the leftmost green pixel in rows 20 to 39; the expected 162 is 9 px left of the
        // row's right end at 171.
        int left = 176;
        for (int y = 20; y < 40; y++)
            for (int x = 0; x < 176; x++) if ((screen[y * 176 + x] & 0xFFFFFF) == 0x00FF00) left = Math.min(left, x);
        assertEquals("9 px left of the row's right end, 171", 162, left);

        // With view 2 and ten DOWN presses, rows 192 to 199 must hold no black pixel, so the last
        // line stays above the soft-key bar.
        Phone.menu(5, 2);
        for (int i = 0; i < 10; i++) Phone.press(Phone.DOWN);
        screen = Phone.screenshot();
        for (int y = 192; y < 200; y++)
            for (int x = 0; x < 176; x++) assertNotEquals("the last line is above the soft-key bar", 0, screen[y * 176 + x] & 0xFFFFFF);
    }

    @Test
    public void versesReturnsToTheListAtTheCurrentVerse() {
        Phone.startTrial();
        openVerse(4);
        // Steps forward from verse 4 to verse 5, and entry 8 then returns to the list with row 5
        // selected.
        Phone.menu(0);
        Phone.menu(8);
        Phone.await(() -> Phone.current() instanceof ItemListCanvas);
        assertEquals(5, AppMidlet.m_Main.listScreen.getSelectedIndex());
    }
}
