/*
 * Runs the screens and playback of a sura-and-verse reader on MIDP. It builds list canvases, forms
 * and text screens, sends their commands and menu items through commandAction and handleItem, and
 * records which screen is showing in screenState. Choosing a sura from the sura list, a search,
 * the main menu or a saved record runs the same steps: save "SURE", make suraIndex 1-based, look
 * up verseCount and suraName, then loadAudioList and loadTranslationList. After that it calls
 * showVerseList or refreshVerse. refreshVerse loads the Arabic line, translation and audio for
 * verseIndex, and caches the file contents between calls. One static Player plays the audio, and
 * playerUpdate moves through multi-file verses and, when autoMode is 1, on to the next verse.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Is the CommandListener for the LCDUI Forms and Lists built here and the PlayerListener of the
 * current Player; the custom canvases get this object as their listener field.
 */
public class Main implements CommandListener, PlayerListener
{
	public Displayable returnScreen;
	public AppMidlet midlet;
	/**
	 * handleItem compares menu items by identity, so items with the same label (errorBack,
	 * warningBack, helpBack) must stay separate instances.
	 */
	public MenuItem listenAgain = new MenuItem("Listen Again", 0, null);
	public MenuItem forward = new MenuItem("Forward", 0, null);
	public MenuItem backward = new MenuItem("Backward", 0, null);
	public MenuItem surasItem = new MenuItem("Suras", 0, null);
	public MenuItem verses = new MenuItem("Verses", 0, null);
	public MenuItem selectItem = new MenuItem("Select", 0, null);
	public MenuItem errorBack = new MenuItem("Back", 0, null);
	public MenuItem warningBack = new MenuItem("Back", 0, null);
	public MenuItem mainMenu = new MenuItem("Main Menu", 0, null);
	public MenuItem recordItem = new MenuItem("Record", 0, null);
	public MenuItem helpBack = new MenuItem("Back", 0, null);
	public MenuItem continueItem = new MenuItem("Continue", 0, null);
	public MenuItem exitItem = new MenuItem("Çıkış", 0, null);
	public MenuItem retryItem = new MenuItem("Tekrar Dene", 0, null);
	/**
	 * Each item built with 1 (position, automatic, memory, view, volume) is passed as the third
	 * argument of the items listed after it, which groups those items under it.
	 */
	public MenuItem position = new MenuItem("Position", 1, null);
	public MenuItem vertical = new MenuItem("Vertical", 0, position);
	public MenuItem horizontal = new MenuItem("Horizontal", 0, position);
	public MenuItem automatic = new MenuItem("Automatic", 1, null);
	public MenuItem automaticOff = new MenuItem("Off", 0, automatic);
	public MenuItem automaticOn = new MenuItem("On", 0, automatic);
	public MenuItem memory = new MenuItem("Memory", 1, null);
	public MenuItem memoryCard = new MenuItem("Card", 0, memory);
	public MenuItem memoryPhone = new MenuItem("Phone", 0, memory);
	public MenuItem view = new MenuItem("View", 1, null);
	public MenuItem viewAll = new MenuItem("All", 0, view);
	public MenuItem viewArabic = new MenuItem("Arabic", 0, view);
	public MenuItem viewTranslation = new MenuItem("Translation", 0, view);
	public MenuItem volume = new MenuItem("Volume", 1, null);
	public MenuItem volumeOff = new MenuItem("Off", 0, volume);
	public MenuItem volumeLevel1 = new MenuItem("Level 1", 0, volume);
	public MenuItem volumeLevel2 = new MenuItem("Level 2", 0, volume);
	public MenuItem volumeLevel3 = new MenuItem("Level 3", 0, volume);
	public MenuItem volumeLevel4 = new MenuItem("Level 4", 0, volume);
	private Command backCommand = new Command("Back", Command.BACK, 1);
	private Command okCommand = new Command("Ok", Command.OK, 1);
	/**
	 * 0 main menu, 1 sura list, 2 search menu, 3 records, 4 verse list, 5 name search form, 6
	 * number search form, 7 search results, 8 warning or error screen; commandAction and
	 * handleItem branch on this value.
	 */
	public int screenState;
	/**
	 * 0 to 4; playAudio and listenAgain set the volume to soundLevel * 25, and 0 stops playAudio
	 * from playing anything.
	 */
	public int soundLevel;
	/**
	 * When this is 1, playerUpdate moves to the next verse at end of media, and the forward item
	 * turns into a stop control.
	 */
	public int autoMode;
	public int memoryMode;
	public int viewMode;
	/**
	 * Ten display labels, one for each record slot 1..10, stored at index slot - 1 and rebuilt
	 * from RecordStorage after each save.
	 */
	private String[] recordLabels;
	/**
	 * After a sura is chosen this is 1-based. It holds the 0-based value only for the moment it is
	 * saved under "SURE".
	 */
	private int suraIndex;
	/**
	 * Verse 0 is the opening line, which suras other than 1 and 9 have.
	 */
	private int verseIndex;
	public ItemListCanvas listScreen;
	public TextScreen textScreen;
	public ItemInfoCanvas verseCanvas;
	public RegistrationScreen registrationScreen;
	private Form searchForm;
	private List resultList;
	private TextField searchField;
	/**
	 * These three arrays have one entry per sura, so matchCount can never go past 114.
	 * matchColumns holds the position of the query in a name, matchIndexes the 0-based sura, and
	 * resultSuras the 0-based suras in the row order of resultList.
	 */
	public int[] matchColumns = new int[114];
	public int[] matchIndexes = new int[114];
	public int[] resultSuras = new int[114];
	public int matchCount = 0;
	/**
	 * Shared by all calls. playAudio closes the old player before it builds a new one, and
	 * listenAgain restarts whichever one is current.
	 */
	private static Player player;
	public String[] audioFiles;
	public String[] translationLines;
	public String[] arabicLines;
	public String[] meaningLines;
	public String verseText;
	public String arabicText;
	/**
	 * Page number that arabicLines belongs to; 0 means no page is loaded, so the next
	 * loadArabicText reads a file.
	 */
	public int arabicPage;
	/**
	 * meaningFirstVerse and meaningLastVerse bound the verses covered by meaningLines. loadMeaning
	 * reads a file again only when a verse falls outside them.
	 */
	public int meaningFirstVerse;
	public int meaningLastVerse;
	public int verseCount;
	public boolean playingQueue;
	public boolean playing;
	public String suraName;
	public TextScreen alertScreen;
	/**
	 * Files for a verse split across several audio files; queueIndex is the one playing and
	 * queueSize the number filled, with room for 100.
	 */
	public String[] audioQueue;
	public int queueSize;
	public int queueIndex;

	public Main(AppMidlet midlet)
	{
		this.midlet = midlet;
		this.registrationScreen = new RegistrationScreen(midlet);
		// Runs after registrationScreen is created, because every screen reached later expects it
		// to exist.
		this.resetState();
	}

	/**
	 * Goes back to the main-menu state, clears the text caches, and reads the saved sound, auto,
	 * memory and view settings back from RecordStorage.
	 */
	public final void resetState()
	{
		this.screenState = 0;
		this.arabicPage = 0;
		this.meaningLastVerse = -1;
		this.meaningFirstVerse = 1;
		this.playing = false;
		this.soundLevel = RecordStorage.loadInt("SES");
		this.autoMode = RecordStorage.loadInt("OTOMATIK");
		this.memoryMode = RecordStorage.loadInt("HAFIZA");
		this.viewMode = RecordStorage.loadInt("GORUNUM");
		this.buildRecordLabels();
	}

	/**
	 * The first time, when "NO1" is 0, slots 1..10 get numbers 1..10. Each label is then "number -
	 * sura name (verse)" or "number - EMPTY". For example, NO3=3, SURE3=2, AYET3=5 gives "3 - " +
	 * surahNames[1] + " (5)".
	 */
	private void buildRecordLabels()
	{
		this.recordLabels = new String[10];
		if (RecordStorage.loadInt("NO1") == 0)
		{
			for(int slot = 1; slot < 11; ++slot)
			{
				RecordStorage.saveInt("NO" + slot, slot);
			}
		}

		for(int slot = 1; slot < 11; ++slot)
		{
			if (RecordStorage.loadInt("SURE" + slot) != 0)
			{
				this.recordLabels[slot - 1] = RecordStorage.loadInt("NO" + slot) + " - " + QuranData.surahNames[RecordStorage.loadInt("SURE" + slot) - 1] + " (" + RecordStorage.loadInt("AYET" + slot) + ")";
			} else {
				this.recordLabels[slot - 1] = RecordStorage.loadInt("NO" + slot) + " - EMPTY";
			}
		}

	}

	/**
	 * The row order of menuLabels must match the switch in handleItem: 0 opens a fixed sura, 1
	 * records, 2 help, 3 about, 4 exit.
	 */
	public final void showMainMenu()
	{
		this.screenState = 0;
		this.listScreen = new ItemListCanvas("QURAN", 3);

		for(int index = 0; index < QuranData.menuLabels.length; ++index)
		{
			this.listScreen.addItem(QuranData.menuLabels[index], ImageLoader.images[5]);
		}

		this.listScreen.addMenuItem(this.selectItem);
		this.listScreen.listener = this;
		AppMidlet.m_Display.setCurrent(this.listScreen);
	}

	public final void showSuras()
	{
		this.screenState = 1;
		this.suraIndex = 0;
		this.listScreen = new ItemListCanvas("SURAS", 3);
		// "SURE" holds the 0-based index saved at the last selection, so the list scrolls to the
		// sura chosen last.
		int lastSura = RecordStorage.loadInt("SURE");

		for(int index = 0; index < QuranData.surahNames.length; ++index)
		{
			this.listScreen.addItem("" + (index + 1) + " - " + QuranData.surahNames[index], ImageLoader.images[3]);
		}

		this.listScreen.scrollBy(lastSura);
		this.listScreen.addMenuItem(this.selectItem);
		this.listScreen.addMenuItem(this.mainMenu);
		this.listScreen.listener = this;
		AppMidlet.m_Display.setCurrent(this.listScreen);
	}

	public final void showSearchMenu()
	{
		this.screenState = 2;
		this.listScreen = new ItemListCanvas("SEARCH", 3);

		for(int index = 0; index < QuranData.searchModes.length; ++index)
		{
			this.listScreen.addItem(QuranData.searchModes[index], ImageLoader.images[3]);
		}

		this.listScreen.addMenuItem(this.selectItem);
		this.listScreen.addMenuItem(this.mainMenu);
		this.listScreen.listener = this;
		AppMidlet.m_Display.setCurrent(this.listScreen);
	}

	public final void showRecords()
	{
		this.screenState = 3;
		this.listScreen = new ItemListCanvas("RECORDS", 3);

		for(int index = 0; index < this.recordLabels.length; ++index)
		{
			this.listScreen.addItem(this.recordLabels[index], ImageLoader.images[3]);
		}

		this.listScreen.addMenuItem(this.selectItem);
		this.listScreen.addMenuItem(this.mainMenu);
		this.listScreen.listener = this;
		AppMidlet.m_Display.setCurrent(this.listScreen);
	}

	/**
	 * Verse 0 leaves the title as just the sura name. The canvas is built once, and later calls
	 * only retitle it, scroll it to the top, bring it to the front and repaint it.
	 */
	public final void showVerse(int verse)
	{
		String title = this.suraName;
		if (verse != 0)
		{
			title = title + " " + verse;
		}

		if (this.verseCanvas == null)
		{
			this.verseCanvas = new ItemInfoCanvas(title, this);
			this.initVerseCanvas();
		} else {
			this.verseCanvas.title = title;
			this.verseCanvas.scrollOffset = 0;
			if (AppMidlet.m_Display.getCurrent() != this.verseCanvas)
			{
				AppMidlet.m_Display.setCurrent(this.verseCanvas);
			}

			this.verseCanvas.repaint();
		}

	}

	/**
	 * Adds every verse-screen item once and shows the canvas. A stored "KONUM" of 0 means vertical
	 * layout, which matches what the vertical and horizontal items save.
	 */
	public final void initVerseCanvas()
	{
		this.verseCanvas.addMenuItem(this.forward);
		this.verseCanvas.addMenuItem(this.backward);
		this.verseCanvas.addMenuItem(this.recordItem);
		this.verseCanvas.addMenuItem(this.listenAgain);
		this.verseCanvas.addMenuItem(this.position);
		this.verseCanvas.addMenuItem(this.vertical);
		this.verseCanvas.addMenuItem(this.horizontal);
		this.verseCanvas.addMenuItem(this.view);
		this.verseCanvas.addMenuItem(this.viewAll);
		this.verseCanvas.addMenuItem(this.viewArabic);
		this.verseCanvas.addMenuItem(this.viewTranslation);
		this.verseCanvas.addMenuItem(this.volume);
		this.verseCanvas.addMenuItem(this.volumeOff);
		this.verseCanvas.addMenuItem(this.volumeLevel1);
		this.verseCanvas.addMenuItem(this.volumeLevel2);
		this.verseCanvas.addMenuItem(this.volumeLevel3);
		this.verseCanvas.addMenuItem(this.volumeLevel4);
		this.verseCanvas.addMenuItem(this.automatic);
		this.verseCanvas.addMenuItem(this.automaticOff);
		this.verseCanvas.addMenuItem(this.automaticOn);
		this.verseCanvas.addMenuItem(this.verses);
		this.verseCanvas.listener = this;
		AppMidlet.m_Display.setCurrent(this.verseCanvas);
		this.verseCanvas.activeCommand = null;
		this.verseCanvas.verticalPosition = RecordStorage.loadInt("KONUM") == 0;
		this.verseCanvas.resetState();
		this.verseCanvas.repaint();
	}

	/**
	 * Shows a name form in state 5; commandAction checks its text when okCommand arrives.
	 */
	public final void showSearchByName()
	{
		this.screenState = 5;
		this.searchForm = new Form("SEARCH");
		this.searchField = new TextField("Sura Name :", null, 10, TextField.INITIAL_CAPS_WORD);
		this.searchForm.append(this.searchField);
		this.searchForm.addCommand(this.okCommand);
		this.searchForm.addCommand(this.backCommand);
		this.searchForm.setCommandListener(this);
		AppMidlet.m_Display.setCurrent(this.searchForm);
	}

	/**
	 * Same as the name form, but numeric and in state 6, so commandAction parses the entry as a
	 * sura number.
	 */
	public final void showSearchByNumber()
	{
		this.screenState = 6;
		this.searchForm = new Form("SEARCH");
		this.searchField = new TextField("Sura Number :", null, 10, TextField.NUMERIC);
		this.searchForm.append(this.searchField);
		this.searchForm.addCommand(this.okCommand);
		this.searchForm.addCommand(this.backCommand);
		this.searchForm.setCommandListener(this);
		AppMidlet.m_Display.setCurrent(this.searchForm);
	}

	/**
	 * indexOf is case-sensitive, so a name matches only if it contains the upper-cased query as it
	 * is. Rows are ordered by where the query occurs. For query "AL", a name with it at position 0
	 * is listed before one with it at position 3, and names with equal positions keep sura order.
	 */
	public final void searchSuraName(String query)
	{
		query = query.toUpperCase();
		this.matchCount = 0;

		for(int sura = 0; sura < 114; ++sura)
		{
			String name = QuranData.surahNames[sura];
			if (name.indexOf(query) > -1)
			{
				this.matchColumns[this.matchCount] = name.indexOf(query);
				this.matchIndexes[this.matchCount] = sura;
				++this.matchCount;
			}
		}

		if (this.matchCount > 0)
		{
			this.screenState = 7;
			// Picking a row of an IMPLICIT list sends List.SELECT_COMMAND, which commandAction
			// treats like okCommand.
			this.resultList = new List("Search Result", List.IMPLICIT);
			int resultCount = 0;

			// matches closer to the start of the name are listed first
			for(int column = 0; resultCount < this.matchCount; ++column)
			{
				for(int match = 0; match < this.matchCount; ++match)
				{
					// Columns are taken in turn until every match has its row.
					if (this.matchColumns[match] == column)
					{
						this.resultList.append(QuranData.surahNames[this.matchIndexes[match]], null);
						this.resultSuras[resultCount] = this.matchIndexes[match];
						++resultCount;
					}
				}
			}

			this.resultList.addCommand(this.okCommand);
			this.resultList.addCommand(this.backCommand);
			this.resultList.setCommandListener(this);
			AppMidlet.m_Display.setCurrent(this.resultList);
		} else {
			// No match leaves screenState at 5, so OK on the form still searches once the alert
			// times out.
			Alert alert = new Alert("Notice", "Sura can not be found !", null, null);
			alert.setTimeout(2000);
			AppMidlet.m_Display.setCurrent(alert);
		}
	}

	/**
	 * Handles the Form and List commands, with screenState choosing what they mean. Any state
	 * other than 5, 6 or 7 sends OK or Back to the main menu.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		String text;
		Alert alert;
		if (this.screenState == 7)
		{
			if (command != this.okCommand && command != List.SELECT_COMMAND)
			{
				if (command == this.backCommand)
				{
					this.showSearchByName();
					return;
				}
			} else {
				// resultSuras gives the 0-based sura for the chosen row. It is saved in that form,
				// then made 1-based for the lookups and file loads that follow.
				this.suraIndex = this.resultSuras[this.resultList.getSelectedIndex()];
				RecordStorage.saveInt("SURE", this.suraIndex);
				++this.suraIndex;
				this.verseCount = QuranData.verseCounts[this.suraIndex - 1];
				this.suraName = QuranData.surahNames[this.suraIndex - 1];
				this.loadAudioList(this.suraIndex);
				this.loadTranslationList(this.suraIndex);
				this.showVerseList();
			}
		} else if (this.screenState == 5)
		{
			if (command == this.okCommand)
			{
				text = this.searchField.getString();
				// An empty name shows a notice and leaves the form current, so nothing is
				// searched.
				if (text.equals(""))
				{
					alert = new Alert("Notice", "Enter a Name !", null, null);
					alert.setTimeout(2000);
					AppMidlet.m_Display.setCurrent(alert);
					return;
				}

				this.searchSuraName(text);
			} else if (command == this.backCommand)
			{
				this.showSearchMenu();
				return;
			}
		} else if (this.screenState == 6)
		{
			if (command == this.okCommand)
			{
				text = this.searchField.getString();
				if (!text.equals(""))
				{
					// The field is NUMERIC, and numbers outside 1..114 are refused. For example, 5
					// saves "SURE" as 4 and opens sura 5.
					int number = Integer.parseInt(text);
					if (number <= 0 || number >= 115)
					{
						alert = new Alert("Notice", "Sura can not be found !", null, null);
						alert.setTimeout(2000);
						AppMidlet.m_Display.setCurrent(alert);
						return;
					}

					this.suraIndex = number - 1;
					RecordStorage.saveInt("SURE", this.suraIndex);
					++this.suraIndex;
					this.verseCount = QuranData.verseCounts[this.suraIndex - 1];
					this.suraName = QuranData.surahNames[this.suraIndex - 1];
					this.loadAudioList(this.suraIndex);
					this.loadTranslationList(this.suraIndex);
					this.showVerseList();
					return;
				}

				alert = new Alert("Notice", "Enter a Number !", null, null);
				alert.setTimeout(2000);
				AppMidlet.m_Display.setCurrent(alert);
				return;
			}

			if (command == this.backCommand)
			{
				this.showSearchMenu();
				return;
			}
		} else if (command == this.okCommand || command == this.backCommand)
		{
			this.showMainMenu();
			return;
		}
	}

	/**
	 * Writes the current sura (1-based) and verseIndex into the first slot whose "SURE" is 0, or
	 * else into the slot with the smallest "DURUM" stamp. "SAYAC" rises by one on each save, so a
	 * bigger stamp means a newer record. With all ten slots full and stamps 3..12, the slot
	 * stamped 3 is overwritten and stamped with the current counter.
	 */
	private void saveRecord()
	{
		int noFreeSlot = 1;
		int verse = this.verseIndex;
		System.out.println(">>" + this.suraIndex + " " + QuranData.surahNames[this.suraIndex - 1] + " " + verse);

		for(int slot = 1; slot < 11; ++slot)
		{
			if (RecordStorage.loadInt("SURE" + slot) == 0)
			{

				RecordStorage.saveInt("SURE" + slot, this.suraIndex);
				RecordStorage.saveInt("AYET" + slot, verse);
				RecordStorage.saveInt("ISIM" + slot, 0);
				int counter = RecordStorage.loadInt("SAYAC");
				RecordStorage.saveInt("DURUM" + slot, counter);
				RecordStorage.saveInt("SAYAC", counter + 1);
				noFreeSlot = 0;
				break;
			}
		}

		if (noFreeSlot != 0)
		{
			// overwrite the oldest record
			int oldestStamp = Integer.MAX_VALUE;
			int oldestSlot = 0;

			for(int slot = 1; slot < 11; ++slot)
			{
				int stamp = RecordStorage.loadInt("DURUM" + slot);
				// Strict < keeps the lowest-numbered slot on ties.
				if (stamp < oldestStamp)
				{
					oldestStamp = stamp;
					oldestSlot = slot;
				}
			}

			RecordStorage.saveInt("SURE" + oldestSlot, this.suraIndex);
			RecordStorage.saveInt("AYET" + oldestSlot, verse);
			RecordStorage.saveInt("ISIM" + oldestSlot, 0);
			int counter = RecordStorage.loadInt("SAYAC");
			RecordStorage.saveInt("DURUM" + oldestSlot, counter);
			RecordStorage.saveInt("SAYAC", counter + 1);
		}

		// Labels are rebuilt from storage, not from the values just written, so the list matches
		// what was saved. A verse of 0 drops the "(n)" part.
		for(int slot = 1; slot < 11; ++slot)
		{
			if (RecordStorage.loadInt("SURE" + slot) != 0)
			{
				if (RecordStorage.loadInt("AYET" + slot) > 0)
				{
					this.recordLabels[slot - 1] = RecordStorage.loadInt("NO" + slot) + " - " + QuranData.surahNames[RecordStorage.loadInt("SURE" + slot) - 1] + " (" + RecordStorage.loadInt("AYET" + slot) + ")";
				} else {
					this.recordLabels[slot - 1] = RecordStorage.loadInt("NO" + slot) + " - " + QuranData.surahNames[RecordStorage.loadInt("SURE" + slot) - 1];
				}
			} else {
				this.recordLabels[slot - 1] = RecordStorage.loadInt("NO" + slot) + " - EMPTY";
			}
		}

	}

	/**
	 * helpBack on this screen and on the about screen returns to the main menu.
	 */
	public final void showHelp()
	{
		this.textScreen = new TextScreen("HELP", AppMidlet.m_Main);
		this.textScreen.addLine("Search the verses which you want to listen or read.");
		this.textScreen.addLine(" ");
		this.textScreen.addLine("Adjust the volume on the menu.");
		this.textScreen.addLine(" ");
		this.textScreen.addLine("If you make automatic option on, application automatically passes to the next verse after the verse ends. If you select Stop button, automatic passing ends.");
		this.textScreen.addLine(" ");
		this.textScreen.addLine("Record and then continue where you remained.");
		this.textScreen.addLine(" ");
		this.textScreen.addLine("Together, arabic or only translation options on view menu.");
		this.textScreen.addLine(" ");
		this.textScreen.addLine("Select the vertical or horizontal options on position menu.");
		this.textScreen.addMenuItem(this.helpBack);
		this.textScreen.listener = this;
		AppMidlet.m_Display.setCurrent(this.textScreen);
	}

	public final void showAbout()
	{
		this.textScreen = new TextScreen("ABOUT", AppMidlet.m_Main);
		this.textScreen.addLine("Produced by studio.example.");
		this.textScreen.addLine(" ");
		this.textScreen.addLine("Without the permission to copy or use the application is forbidden.", 0xFF0000, Font.STYLE_BOLD, Graphics.HCENTER, false);
		this.textScreen.addMenuItem(this.helpBack);
		this.textScreen.listener = this;
		AppMidlet.m_Display.setCurrent(this.textScreen);
	}

	/**
	 * Sets state 8 so that refreshVerse will not replace this screen. retryItem sends the last
	 * registration request again, and exitItem quits.
	 */
	public final void showWarning(String message)
	{
		this.screenState = 8;
		this.alertScreen = new TextScreen("Warning", AppMidlet.m_Main);
		this.alertScreen.scrollY = 0;
		this.alertScreen.addLine(message, 0xFF0000, Font.STYLE_BOLD, Graphics.HCENTER, false);
		this.alertScreen.addMenuItem(this.retryItem);
		this.alertScreen.addMenuItem(this.exitItem);
		this.alertScreen.listener = this;
		AppMidlet.m_Display.setCurrent(this.alertScreen);
	}

	/**
	 * errorBack takes the user back to the registration form, not to the screen that was showing
	 * before.
	 */
	public final void showError(String message)
	{
		this.screenState = 8;
		this.alertScreen = new TextScreen("Error", AppMidlet.m_Main);
		this.alertScreen.scrollY = 0;
		this.alertScreen.addLine(message, 0xFF0000, Font.STYLE_BOLD, Graphics.HCENTER, false);
		this.alertScreen.addMenuItem(this.errorBack);
		this.alertScreen.listener = this;
		AppMidlet.m_Display.setCurrent(this.alertScreen);
	}

	/**
	 * Remembers the current screen so that warningBack can go back to it; screenState is not
	 * changed.
	 */
	public final void showRetryWarning(String message)
	{
		this.returnScreen = AppMidlet.m_Display.getCurrent();
		this.alertScreen = new TextScreen("Warning", AppMidlet.m_Main);
		this.alertScreen.scrollY = 0;
		this.alertScreen.addLine(message, 0xFF0000, Font.STYLE_BOLD, Graphics.HCENTER, false);
		this.alertScreen.addMenuItem(this.warningBack);
		this.alertScreen.listener = this;
		AppMidlet.m_Display.setCurrent(this.alertScreen);
	}

	/**
	 * For sura 2, row 0 is the opening line and row n is verse n. For sura 1 or 9, row n is verse
	 * n + 1, which is the mapping handleItem undoes in state 4.
	 */
	public final void showVerseList()
	{
		this.screenState = 4;
		this.listScreen = new ItemListCanvas(this.suraName, 3);
		if (this.suraIndex != 1 && this.suraIndex != 9)
		{
			this.listScreen.addItem("In the name of Allah", ImageLoader.images[3]);
		}

		for(int verse = 1; verse <= this.verseCount; ++verse)
		{
			this.listScreen.addItem("Verse " + verse, ImageLoader.images[3]);
		}

		// Without the opening line, verse n sits on row n - 1.
		this.listScreen.scrollBy(this.suraIndex != 1 && this.suraIndex != 9 ? this.verseIndex : this.verseIndex - 1);
		this.listScreen.addMenuItem(this.selectItem);
		this.listScreen.addMenuItem(this.mainMenu);
		this.listScreen.listener = this;
		AppMidlet.m_Display.setCurrent(this.listScreen);
	}

	/**
	 * Handles menu items from the custom canvases. EMPTY_ITEM and selectItem both mean the
	 * highlighted row was chosen, and what that row does depends on screenState. Other items are
	 * matched by identity.
	 */
	public final void handleItem(MenuItem item)
	{
		if (item == ItemListCanvas.EMPTY_ITEM || item == this.selectItem)
		{
			int selected = this.listScreen.getSelectedIndex();
			if (this.screenState == 0)
			{
				switch(selected)
				{
					case 0:
						// Stored as the 0-based 35, so the sura opened is 36.
						this.suraIndex = 35;
						RecordStorage.saveInt("SURE", this.suraIndex);
						++this.suraIndex;
						this.verseCount = QuranData.verseCounts[this.suraIndex - 1];
						this.suraName = QuranData.surahNames[this.suraIndex - 1];
						this.loadAudioList(this.suraIndex);
						this.loadTranslationList(this.suraIndex);
						this.showVerseList();
						break;
					case 1:
						// Records can only be opened when canRegister returns true; otherwise the
						// menu stays.
						if (!this.registrationScreen.canRegister())
						{
							return;
						}

						this.showRecords();
						break;
					case 2:
						this.showHelp();
						break;
					case 3:
						this.showAbout();
						break;
					case 4:
						this.midlet.Exit();
					default:
						return;
				}
			} else {
				if (this.screenState == 1)
				{
					this.suraIndex = selected;
					RecordStorage.saveInt("SURE", this.suraIndex);
					++this.suraIndex;
					this.verseCount = QuranData.verseCounts[this.suraIndex - 1];
					this.suraName = QuranData.surahNames[this.suraIndex - 1];
					this.loadAudioList(this.suraIndex);
					this.loadTranslationList(this.suraIndex);
					this.showVerseList();
					return;
				}

				if (this.screenState == 4)
				{
					// With the opening row, the row equals the verse, so row 0 gives verse 0.
					int verse = selected;
					// these suras have no opening line, so list rows start at verse 1
					if (this.suraIndex == 1 || this.suraIndex == 9)
					{
						verse = selected + 1;
					}

					this.verseIndex = verse;
				} else {
					if (this.screenState == 2)
					{
						if (selected == 0)
						{
							this.showSearchByName();
							return;
						}

						this.showSearchByNumber();
						return;
					}

					if (this.screenState != 3)
					{
						return;
					}

					// Rows 0..9 are slots 1..10. A slot whose "SURE" is not positive is empty, and
					// choosing it does nothing.
					int recordSura = RecordStorage.loadInt("SURE" + (selected + 1));
					int recordVerse = RecordStorage.loadInt("AYET" + (selected + 1));
					if (recordSura <= 0)
					{
						return;
					}

					System.out.println(">>" + recordSura + " " + QuranData.surahNames[recordSura - 1] + " " + recordVerse);
					// The record stores a 1-based sura, so one is taken off before the usual
					// save-then-increment sequence.
					this.suraIndex = recordSura - 1;
					RecordStorage.saveInt("SURE", this.suraIndex);
					++this.suraIndex;
					this.verseCount = QuranData.verseCounts[this.suraIndex - 1];
					this.suraName = QuranData.surahNames[this.suraIndex - 1];
					this.loadAudioList(this.suraIndex);
					this.loadTranslationList(this.suraIndex);
					this.verseIndex = recordVerse;
				}

				// Reached only from the verse list (state 4) and records (state 3), once
				// verseIndex has been set.
				this.refreshVerse();
			}

		} else {
			if (item == this.mainMenu)
			{
				this.showMainMenu();
				this.midlet.StopSound();
			} else if (item == this.surasItem)
			{
				this.showSuras();
				this.midlet.StopSound();
			} else if (item == this.continueItem)
			{
				this.showVerseList();
			} else if (item == this.warningBack)
			{
				AppMidlet.m_Display.setCurrent(this.returnScreen);
			} else if (item == this.backward)
			{
				// Blocked while audio is playing. The lowest verse is 0 where an opening line
				// exists and 1 for suras 1 and 9.
				if (!this.playing)
				{
					int firstVerse = 0;
					if (this.suraIndex == 1 || this.suraIndex == 9)
					{
						firstVerse = 1;
					}

					if (this.verseIndex > firstVerse)
					{
						--this.verseIndex;
						this.refreshVerse();
					}
				}
			} else if (item == this.forward)
			{
				// When nothing is playing, this moves one verse ahead, and with auto on it
				// relabels the item "Stop". When audio is playing and auto is on, the same item
				// turns auto off and restores the "Forward" label.
				if (!this.playing)
				{
					if (this.autoMode == 1)
					{
						this.forward.label = "Stop";
						this.verseCanvas.repaint();
					}

					if (this.verseIndex < this.verseCount)
					{
						++this.verseIndex;
						this.refreshVerse();
						return;
					}
				} else if (this.autoMode == 1)
				{
					RecordStorage.saveInt("OTOMATIK", 0);
					this.autoMode = 0;
					this.forward.label = "Forward";
					this.verseCanvas.repaint();
					return;
				}
			} else if (item == this.volumeOff)
			{
				// Each level is saved under "SES" and then made live in soundLevel; playAudio and
				// listenAgain read it on their next call.
				RecordStorage.saveInt("SES", 0);
				AppMidlet.m_Main.soundLevel = 0;
				this.midlet.PlaySound();
			} else if (item == this.volumeLevel1)
			{
				RecordStorage.saveInt("SES", 1);
				AppMidlet.m_Main.soundLevel = 1;
				this.midlet.PlaySound();
			} else if (item == this.volumeLevel2)
			{
				RecordStorage.saveInt("SES", 2);
				AppMidlet.m_Main.soundLevel = 2;
				this.midlet.PlaySound();
			} else if (item == this.volumeLevel3)
			{
				RecordStorage.saveInt("SES", 3);
				AppMidlet.m_Main.soundLevel = 3;
				this.midlet.PlaySound();
			} else if (item == this.volumeLevel4)
			{
				RecordStorage.saveInt("SES", 4);
				AppMidlet.m_Main.soundLevel = 4;
				this.midlet.PlaySound();
			} else if (item == this.automaticOff)
			{
				// The forward label changes only while audio is playing, because that is the only
				// time the item acts as a stop control.
				RecordStorage.saveInt("OTOMATIK", 0);
				this.autoMode = 0;
				if (this.playing && this.autoMode == 0)
				{
					this.forward.label = "Forward";
					this.verseCanvas.repaint();
				}
			} else if (item == this.automaticOn)
			{
				RecordStorage.saveInt("OTOMATIK", 1);
				this.autoMode = 1;
				if (this.playing && this.autoMode == 1)
				{
					this.forward.label = "Stop";
					this.verseCanvas.repaint();
				}
			} else if (item == this.memoryCard)
			{
				RecordStorage.saveInt("HAFIZA", 0);
				this.memoryMode = 0;
			} else if (item == this.memoryPhone)
			{
				RecordStorage.saveInt("HAFIZA", 1);
				this.memoryMode = 1;
			} else if (item == this.viewAll)
			{
				RecordStorage.saveInt("GORUNUM", 0);
				this.viewMode = 0;
			} else if (item == this.viewArabic)
			{
				RecordStorage.saveInt("GORUNUM", 1);
				this.viewMode = 1;
			} else if (item == this.viewTranslation)
			{
				RecordStorage.saveInt("GORUNUM", 2);
				this.viewMode = 2;
			} else if (item == this.vertical)
			{
				// Acts only on a real change. It saves "KONUM", then clears activeCommand and
				// resets the canvas so the layout is redrawn.
				if (!this.verseCanvas.verticalPosition)
				{
					RecordStorage.saveInt("KONUM", 0);
					this.verseCanvas.verticalPosition = true;
					this.verseCanvas.activeCommand = null;
					this.verseCanvas.resetState();
					this.verseCanvas.repaint();
				}
			} else if (item == this.horizontal)
			{
				if (this.verseCanvas.verticalPosition)
				{
					RecordStorage.saveInt("KONUM", 1);
					this.verseCanvas.verticalPosition = false;
					this.verseCanvas.activeCommand = null;
					this.verseCanvas.resetState();
					this.verseCanvas.repaint();
				}
			} else if (item == this.verses)
			{
				if (!this.playing)
				{
					this.showVerseList();
				}
			} else if (item == this.recordItem)
			{
				// A record is saved only when canRegister returns true.
				if (this.registrationScreen.canRegister())
				{
					this.saveRecord();
				}
			} else if (item == this.helpBack)
			{
				this.showMainMenu();
			} else if (item == this.retryItem)
			{
				// Hands the display to the engine in state 2 and sends the stored registration
				// code again.
				AppMidlet.m_Engine.state = 2;
				AppMidlet.m_Display.setCurrent(AppMidlet.m_Engine);
				this.registrationScreen.sendRequest(this.registrationScreen.lastCode);
			} else if (item == this.errorBack)
			{
				this.registrationScreen.showForm();
			} else if (item == this.exitItem)
			{
				this.midlet.Exit();
			} else if (item == this.listenAgain)
			{
				// Replays the current player without reloading the file. It only does so when
				// nothing is playing, sound is on and a player exists, and it uses the volume
				// level in effect at that moment.
				if (!this.playing)
				{
					try
					{
						if (this.soundLevel != 0 && player != null)
						{
							VolumeControl control = (VolumeControl)player.getControl("VolumeControl");
							if (control != null)
							{
								control.setLevel(this.soundLevel * 25);
							}

							player.start();
						}

						return;
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Verses below 6 always load; from verse 6 on, canRegister must return true. The Arabic index
	 * follows the list layout: verse n is line n where an opening line exists, and line n - 1 in
	 * suras 1 and 9.
	 */
	public final void refreshVerse()
	{
		if (this.verseIndex < 6 || this.registrationScreen.canRegister())
		{
			int arabicIndex;
			if (this.suraIndex != 1 && this.suraIndex != 9)
			{
				arabicIndex = this.verseIndex;
			} else {
				arabicIndex = this.verseIndex - 1;
			}

			this.loadArabicText(arabicIndex);
			this.loadMeaning(this.verseIndex);
			this.selectAudioFiles(this.verseIndex);
			// In state 8 the text and audio still load, but a warning or error screen stays in
			// front.
			if (this.screenState != 8)
			{
				this.showVerse(this.verseIndex);
			}

		}
	}

	public final void loadArabicText(int index)
	{
		// Arabic text is stored ten lines per file
		int page = index / 10 + 1;
		if (this.arabicPage != page)
		{
			StringBuffer content = new StringBuffer();

			try
			{
				InputStream stream = this.getClass().getResourceAsStream("/data/" + this.suraIndex + "_" + page + ".dat");

				// Each byte is turned into its own String, so every byte becomes one or more chars
				// using the platform's default encoding.
				byte[] oneByte = new byte[1];
				while (stream.read(oneByte) != -1)
				{
					content.append(new String(oneByte));
				}

				stream.close();
			} catch (IOException e)
			{
				System.out.println("Hata(Sure Listesi): " + e);
			}

			String text = content.toString();
			this.arabicLines = this.midlet.SplitText(text, "\n");
			this.arabicPage = page;
			System.out.println("ARAPCA YUKLENDI");
			System.gc();
		}

		this.arabicText = cleanText(this.arabicLines[index % 10]);
	}

	/**
	 * Turns CR, LF and '|' into spaces and trims the ends, so split pieces compare and parse
	 * without stray separators.
	 */
	public static String cleanText(String text)
	{
		text = text.replace('\r', ' ');
		text = text.replace('\n', ' ');
		text = text.replace('|', ' ');
		text = text.trim();
		return text;
	}

	public final void loadMeaning(int verse)
	{
		// A translation file is read only when the verse falls outside the cached range. The
		// starting values -1 and 1 set in resetState and loadTranslationList make the first call
		// for a sura always read one.
		if (verse > this.meaningLastVerse || verse < this.meaningFirstVerse)
		{
			// each translation line holds the last verse of one translation file
			for(int part = 0; part < this.translationLines.length; ++part)
			{
				int lastVerse = Integer.parseInt(cleanText(this.translationLines[part]));
				if (verse <= lastVerse)
				{
					StringBuffer content = new StringBuffer();

					try
					{
						InputStream stream = this.getClass().getResourceAsStream("/data/" + this.suraIndex + "_" + (part + 1) + ".txt");

						byte[] oneByte = new byte[1];
						while (stream.read(oneByte) != -1)
						{
							content.append(new String(oneByte));
						}

						stream.close();
					} catch (IOException e)
					{
						System.out.println("Hata(Sure Listesi): " + e);
					}

					String text = content.toString();
					this.meaningLines = this.midlet.SplitText(text, "| |");
					// The first file starts at 0, so verse 0 counts as inside its range.
					this.meaningFirstVerse = part == 0 ? 0 : Integer.parseInt(cleanText(this.translationLines[part - 1])) + 1;
					// meaningLastVerse keeps the last verse of the file just loaded, and
					// meaningFirstVerse its first verse.
					this.meaningLastVerse = lastVerse;
					System.out.println("MEAL YUKLENDI");
					System.gc();
					break;
				}
			}
		}

		// Sura 1 verse 1 and any verse 0 get fixed text, not a lookup in the file.
		if (this.suraIndex == 1 && verse == 1)
		{
			this.verseText = "In the name of Allah, Most Gracious, Most Merciful.";
		} else if (verse == 0)
		{
			this.verseText = "In the name of Allah, Most Gracious, Most Merciful";
		} else {
			for(int line = 0; line < this.meaningLines.length; ++line)
			{
				String entry = cleanText(this.meaningLines[line]);
				if (!entry.equals(""))
				{
					String[] parts = this.midlet.SplitText(entry, "*");

					// Each entry starts with a comma-separated verse list before '*'. Wrapping
					// both sides in commas makes ",1," miss ",11,". For example, entry "3,4*..."
					// matches verse 4, and if no entry matches, verseText keeps its previous
					// value.
					if (("," + parts[0] + ",").indexOf("," + verse + ",") > -1)
					{
						this.verseText = entry;
						break;
					}
				}
			}

		}
	}

	/**
	 * Plays "/kuran_data/<sura>/<name>.amr" once at soundLevel * 25, so levels 1..4 give 25, 50,
	 * 75 and 100. At level 0 nothing happens and the old player is left open.
	 */
	public final void playAudio(String fileName)
	{
		if (this.soundLevel != 0)
		{
			try
			{
				InputStream stream = this.getClass().getResourceAsStream("/kuran_data/" + this.suraIndex + "/" + fileName + ".amr");
				// The player before is done with, so its resources are released first.
				if (player != null)
				{
					player.close();
				}

				player = Manager.createPlayer(stream, "audio/amr");
				player.addPlayerListener(this);
				// realize and prefetch load the data before the stream is closed and start is
				// called.
				player.realize();
				player.prefetch();
				player.setLoopCount(1);
				stream.close();
				System.gc();
				VolumeControl control = (VolumeControl)player.getControl("VolumeControl");
				if (control != null)
				{
					control.setLevel(this.soundLevel * 25);
				}

				player.start();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Audio list lines are split on '_', with part 1 the verse number and part 2 a segment number.
	 * Segment 0 is a single file played straight away. Other segments are queued in list order and
	 * play starting with the first. For example, lines "x_5_1" and "x_5_2" queue both files for
	 * verse 5.
	 */
	public final void selectAudioFiles(int verse)
	{
		String fileName = "";
		this.audioQueue = new String[100];
		this.queueSize = 0;
		this.queueIndex = 0;
		if (verse == 0)
		{
			// Verse 0 always uses this fixed file name, whatever the sura.
			fileName = "001_0";
		} else {
			for(int line = 0; line < this.audioFiles.length; ++line)
			{
				String entry = cleanText(this.audioFiles[line]);
				if (!entry.equals(""))
				{
					String[] parts = this.midlet.SplitText(entry, "_");
					if (parts.length > 2)
					{
						int entryVerse = Integer.parseInt(parts[1]);
						int entryPart = Integer.parseInt(parts[2]);
						if (entryVerse == verse)
						{
							// a verse split over several files is played as a queue
							this.playingQueue = entryPart != 0;
							if (this.playingQueue)
							{
								this.audioQueue[this.queueSize] = entry;
								++this.queueSize;
							}

							fileName = this.playingQueue ? this.audioQueue[0] : entry;
						}
					}
				}
			}
		}

		this.playAudio(fileName);
	}

	/**
	 * "started" marks playback as running, and the back, forward, verses and listenAgain items
	 * check that flag. At "endOfMedia" the next queued file of the verse is played if there is
	 * one. Otherwise, with auto on, the verse advances, "AYET" is saved and refreshVerse runs,
	 * which starts the next audio.
	 */
	public void playerUpdate(Player source, String event, Object eventData)
	{
		if (event == "started")
		{
			this.playing = true;
		} else if (event == "endOfMedia")
		{
			this.playing = false;
			if (this.playingQueue)
			{
				++this.queueIndex;
				if (this.queueSize != this.queueIndex)
				{
					this.playAudio(this.audioQueue[this.queueIndex]);
					return;
				}

				this.playingQueue = false;
			}

			if (this.autoMode == 1 && this.verseIndex < this.verseCount)
			{
				++this.verseIndex;
				RecordStorage.saveInt("AYET", this.verseIndex);
				this.refreshVerse();
			}
		}

	}

	/**
	 * Reads "/data/<sura>_m.txt", where each line is the last verse in one translation file;
	 * loadMeaning walks these lines in order.
	 */
	public final void loadTranslationList(int sura)
	{
		// A new sura: the cached Arabic page and translation file belong to the one before.
		this.arabicPage = 0;
		this.meaningLastVerse = -1;
		this.meaningFirstVerse = 1;
		StringBuffer content = new StringBuffer();

		try
		{
			InputStream stream = this.getClass().getResourceAsStream("/data/" + sura + "_m.txt");

			byte[] oneByte = new byte[1];
			while (stream.read(oneByte) != -1)
			{
				content.append(new String(oneByte));
			}

			stream.close();
		} catch (IOException e)
		{
			System.out.println("Hata(Meal Listesi): " + e);
		}

		System.gc();
		String text = content.toString();
		this.translationLines = this.midlet.SplitText(text, "\n");
	}

	/**
	 * Reads "/data/<sura>.txt", the list of audio file names that selectAudioFiles searches by
	 * verse.
	 */
	public final void loadAudioList(int sura)
	{
		StringBuffer content = new StringBuffer();

		try
		{
			InputStream stream = this.getClass().getResourceAsStream("/data/" + sura + ".txt");

			byte[] oneByte = new byte[1];
			while (stream.read(oneByte) != -1)
			{
				content.append(new String(oneByte));
			}

			stream.close();
		} catch (IOException e)
		{
			System.out.println("Hata(Ses Listesi): " + e);
		}

		System.gc();
		String text = content.toString();
		this.audioFiles = this.midlet.SplitText(text, "\n");
	}
}
