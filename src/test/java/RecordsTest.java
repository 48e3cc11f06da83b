/*
 * Checks the ten record slots, kept in the record store as SUREn and AYETn pairs. The tests cover
 * saving into a free slot, overwriting the oldest slot once all are used, and opening a verse from
 * a slot. They also check the slot labels and which settings a restart keeps. Most tests begin
 * registered, because in the trial RECORDS shows a warning instead of the list.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Registered jobs (REGISTER written first), records and what a restart keeps. */
public class RecordsTest {

    private static void openRecords() {
        // One DOWN from the first row reaches RECORDS. The await needs both the title and the list
        // being current, since the same list object also serves as the main menu.
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.await(() -> "RECORDS".equals(AppMidlet.m_Main.listScreen.title) && Phone.current() == AppMidlet.m_Main.listScreen);
    }

    /** Registered: a record of this sura and verse in slot 1, opened from RECORDS. */
    static ItemInfoCanvas openRecord(int sura, int verse) {
        Phone.startRegistered();
        // Written before RECORDS opens, so the list finds this slot filled.
        RecordStorage.saveInt("SURE1", sura);
        RecordStorage.saveInt("AYET1", verse);
        openRecords();
        Phone.press(Phone.FIRE);
        Phone.await(() -> AppMidlet.m_Main.verseCanvas != null && Phone.current() == AppMidlet.m_Main.verseCanvas);
        return AppMidlet.m_Main.verseCanvas;
    }

    @Test
    public void aRecordOfASuraWithoutTheOpeningLineListsItsVerseAndYaSeenThenReadsItsOwnFiles() {
        ItemInfoCanvas verse = openRecord(9, 2);
        assertEquals("Repentance 2", verse.title);
        assertEquals("02D0", AppMidlet.m_Main.arabicText);
        // Entry 8 returns to the verse list of the record's sura; this sura has no opening line,
        // so verse 2 sits at index 1.
        Phone.menu(8);
        Phone.await(() -> Phone.current() instanceof ItemListCanvas);
        assertEquals("verse 2 is the second row", 1, AppMidlet.m_Main.listScreen.getSelectedIndex());
        Phone.menu(1);
        Phone.await(() -> "QURAN".equals(AppMidlet.m_Main.listScreen.title));
        VerseTest.openVerse(0);
        assertEquals("Ya Seen 2", verse.title);
        // Changing sura must load that sura's page and translation rather than keep the ones of
        // sura 9.
        assertEquals("not the page of sura 9", "4272A2D2004373A3D3004474A4D4004575A5D5", AppMidlet.m_Main.arabicText);
        assertTrue(AppMidlet.m_Main.verseText.startsWith("2*"));
    }

    @Test
    public void aRecordIsKeptInAFreeSlotAndOpensItsVerse() {
        Phone.startRegistered();
        ItemInfoCanvas verse = VerseTest.openVerse(12);
        // Saves the open verse, goes Back one verse and saves again. Slot 1 is taken, so the
        // second record goes to slot 2, which DOWN, FIRE opens below.
        Phone.menu(2);
        Phone.menu(1);
        Phone.menu(2);
        Phone.menu(8);
        Phone.await(() -> Phone.current() instanceof ItemListCanvas);
        Phone.menu(1);
        Phone.await(() -> "QURAN".equals(AppMidlet.m_Main.listScreen.title));
        openRecords();
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.await(() -> Phone.current() == verse);
        assertEquals("Ya Seen 11", verse.title);
    }

    @Test
    public void allTenSlotsUsedTheOldestIsOverwritten() {
        Phone.startRegistered();
        ItemInfoCanvas verse = VerseTest.openVerse(0);
        // Worked through: the twelve saves are verses 1 to 12. Verses 1 to 10 fill slots 1 to 10,
        // verse 11 overwrites slot 1 as the oldest, verse 12 overwrites slot 2, and slot 3 keeps
        // verse 3.
        for (int i = 0; i < 12; i++) {
            Phone.menu(0);
            Phone.menu(2);
        }
        assertEquals("verse 11 over slot 1", 11, RecordStorage.loadInt("AYET1"));
        assertEquals("verse 12 over slot 2", 12, RecordStorage.loadInt("AYET2"));
        assertEquals(3, RecordStorage.loadInt("AYET3"));
        assertEquals(verse, Phone.current());
    }

    @Test
    public void theRecordsListIsLabelledAndKeptAcrossARestartWithTheSettings() {
        Phone.startRegistered();
        ItemInfoCanvas verse = VerseTest.openVerse(0);
        Phone.menu(2);
        Phone.menu(0);
        Phone.menu(2);
        // Sets volume level 2 and Automatic On, then uses entries 5 and 4 for the view settings,
        // viewMode among them. The restart below keeps the record store.
        Phone.menu(6, 2);
        Phone.menu(7, 1);
        Phone.menu(5, 1);
        Phone.menu(4, 1);
        Phone.restart();
        // REGISTER is kept, so a key past the splash goes straight to the list, with no form.
        Phone.press(Phone.FIRE);
        Phone.await(() -> Phone.current() instanceof ItemListCanvas);
        Main main = AppMidlet.m_Main;
        assertEquals(2, main.soundLevel);
        assertEquals(1, main.autoMode);
        assertEquals(1, main.viewMode);
        assertEquals(35, RecordStorage.loadInt("SURE"));
        openRecords();
        String[] labels = (String[]) Phone.mainField("recordLabels", main);
        // Each label reads the slot, the sura name and the saved verse number, and an unused slot
        // reads EMPTY; all ten slots are listed.
        assertEquals("1 - Ya Seen (0)", labels[0]);
        assertEquals("2 - Ya Seen (1)", labels[1]);
        assertEquals("3 - EMPTY", labels[2]);
        assertEquals(10, labels.length);
        Phone.press(Phone.FIRE);
        Phone.await(() -> Phone.current() == main.verseCanvas && main.verseCanvas != null);
        // The restart makes a new verse canvas. It still opens turned, with a 220-pixel-wide page
        // for the rotated view.
        assertNotSame(verse, main.verseCanvas);
        assertEquals("Ya Seen", main.verseCanvas.title);
        assertFalse("still turned", main.verseCanvas.verticalPosition);
        assertEquals(220, main.verseCanvas.width);
    }

    @Test
    public void theTrialShowsTheWarningForRecords() {
        Phone.startTrial();
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.await(() -> Phone.current() == AppMidlet.m_Main.alertScreen);
        assertEquals("Warning", AppMidlet.m_Main.alertScreen.title);
    }

    @Test
    public void movingPastATranslationFilesFirstVerseReadsTheFileBefore() {
        Phone.startRegistered();
        ItemInfoCanvas verse = VerseTest.openVerse(21);
        // verseText begins with the verse number and an asterisk, so the prefix tells which verse
        // was read.
        assertTrue(AppMidlet.m_Main.verseText.startsWith("21*"));
        // Back from verse 21 reaches into the translation file before it, and two Forwards come
        // back past that edge to verse 22.
        Phone.menu(1);
        assertTrue(AppMidlet.m_Main.verseText.startsWith("20*"));
        Phone.menu(0);
        Phone.menu(0);
        assertTrue(AppMidlet.m_Main.verseText.startsWith("22*"));
        Phone.menu(8);
        Phone.await(() -> Phone.current() instanceof ItemListCanvas);
        // Ninety DOWN presses reach the last row, and Forward from verse 83 then leaves the title
        // as it is.
        for (int i = 0; i < 90; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.await(() -> "Ya Seen 83".equals(verse.title));
        Phone.menu(0);
        assertEquals("the last verse is the end", "Ya Seen 83", verse.title);
    }
}
