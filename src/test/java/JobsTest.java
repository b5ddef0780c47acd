/*
 * Drives one running Core through key presses and direct calls, checking search, scrolling,
 * commands, favourites, sending, memorizing, the screen saver and the helpers against the shipped
 * dictionary. The MIDlet starts once for the whole class, so each test begins with reset, which
 * returns Core to the list with an empty search, command 0 and empty word lists. Every press waits
 * until the event thread has handled the keys, so the assertions read Core fields only after the
 * keys have been handled.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the dictionary on its shipped data, one MIDlet for the class. Words are written as Core
 * decodes them: ө as є and ү as v.
 */
public class JobsTest extends Phone {
	@BeforeClass
	public static void start() throws Exception {
		startMIDlet();
		// The first 5 leaves the splash for help, and the second closes help and finishes loading.
		press('5', '5');
	}

	/** Back to an empty search list, with no favourites and no memorized words. */
	@Before
	public void reset() throws Exception {
		// Overlays close before the search is cleared, because SOFT2 closes an open overlay
		// instead of deleting a letter.
		if (core.screenSaver)
			press(SOFT2);
		if (core.expandItem)
			press(SOFT2);
		// A loop is needed because each SOFT2 here first deletes one phone digit, and only the
		// press after the last digit leaves.
		while (core.sendToFriend)
			press(SOFT2);
		if (core.bookMarked)
			press('#');
		if (core.help)
			press(SOFT1);
		while (core.searchString.length() > 0)
			press(SOFT2);
		// commandID carries over between tests, so it is turned back to 0.
		command(0);
		core.bookMark.removeAllElements();
		core.memory.removeAllElements();
		core.saverWords.removeAllElements();
		core.saverValues.clear();
	}

	@Test
	public void helpOpensAndCloses() throws Exception {
		press(SOFT1);
		assertTrue(core.help);
		paint();
		press('1');
		assertFalse(core.help);
	}

	@Test
	public void multiTapSearchListsAndNarrows() throws Exception {
		press('6', '6', '6');
		assertEquals("с", core.searchString);
		assertEquals("сайн сар сарлаг сармис", words());
		paint();
		press('2', '6', '6');
		// сарлаг and сармис are stored with the prefix digit 3 (the first three letters of the word before)
		assertEquals("сар сарлаг сармис", words());
		// A single 5 adds one letter and narrows the list to the one match.
		press('5');
		assertEquals("сарл", core.searchString);
		assertEquals("сарлаг", words());
	}

	@Test
	public void deleteSearchesAgain() throws Exception {
		press('6', '6', '6', '2', '6', '6');
		// Deleting a letter runs the search again on the shorter string, so the words dropped
		// before come back.
		press(SOFT2);
		assertEquals("са", core.searchString);
		assertEquals("сайн сар сарлаг сармис", words());
	}

	@Test
	public void upDownMoveHighlightAndThumb() throws Exception {
		// Three DOWN presses and one UP leave row 2, and the thumb sits at 5 plus one
		// scrollMovement per row.
		press('6', '6', '6', DOWN, DOWN, DOWN, UP);
		assertEquals(2, core.selectIndex);
		assertEquals(5 + 2 * core.scrollMovement, core.scrollPosition);
		// A zero step would let the position check pass at 5 without proving that the thumb moved.
		assertTrue(core.scrollMovement > 0);
		paint();
	}

	@Test
	public void leftRightCycleCommands() throws Exception {
		press('6', '6', '6');
		command(1);
		// Each key is sent only after the current icon has slid in, because LEFT takes effect only
		// from that state.
		waitFor(() -> core.commandPosition[1] == 20);
		press(LEFT);
		assertEquals(0, core.commandID);
		waitFor(() -> core.commandPosition[0] == 20);
		press(LEFT);
		// LEFT from 0 wraps round to 3, so the commands form a cycle of four.
		assertEquals(3, core.commandID);
	}

	@Test
	public void viewMeaningWrapsAndScrolls() throws Exception {
		press('6', '6', '6', SELECT);
		assertTrue(core.expandItem);
		assertEquals("сайн", core.item.word);
		assertTrue(core.item.translation.startsWith("adj. good, fine"));
		// The wrapped meaning has more rows than the preview shows, which gives DOWN room to
		// scroll.
		assertTrue(core.boxRows > core.previewCount);
		paint();
		press(DOWN, DOWN, UP);
		assertEquals(1, core.scrollExpand);
		paint();
		press(SOFT2);
		assertFalse(core.expandItem);
	}

	@Test
	public void favourites() throws Exception {
		press('6', '6', '6', DOWN);
		command(1);
		press(SELECT);
		assertTrue(core.bookMark.contains("сар"));
		// Adding a favourite also stores its translation in memory.
		assertEquals("n. moon, month", core.getBookmark("сар", core.memory).translation);
		paint();
		// # switches to a list of favourites only.
		press('#');
		assertTrue(core.bookMarked);
		assertEquals("сар", words());
		paint();
		press(SELECT);
		assertTrue(core.expandItem);
		assertEquals("n. moon, month", core.item.translation);
		press(SOFT2);
		command(1);
		// Selecting a favourite with command 1 again removes it and its memory entry.
		press(SELECT);
		assertTrue(core.memory.isEmpty());
		assertNull(core.getBookmark("сар", core.memory));
		press('#');
		assertFalse(core.bookMarked);
		assertEquals("сайн сар сарлаг сармис", words());
	}

	@Test
	public void favouritesStopAddingAtSixteenButStillRemove() throws Exception {
		// Fifteen filler words leave room for exactly one real favourite.
		for (int i = 0; i < 15; i++)
			core.bookMark.addElement("w" + i);
		press('6', '6', '6', DOWN);
		command(1);
		press(SELECT);
		assertEquals(16, core.bookMark.size());
		// At sixteen, selecting another word adds nothing.
		press(DOWN, SELECT);
		assertFalse(core.bookMark.contains("сарлаг"));
		// Removal still works at the limit.
		press(UP, SELECT);
		assertFalse(core.bookMark.contains("сар"));
		assertTrue(core.memory.isEmpty());
	}

	@Test
	public void sendToFriendTakesEightDigits() throws Exception {
		press('8', '8', '8', DOWN);
		command(2);
		press(SELECT);
		assertTrue(core.sendToFriend);
		assertEquals("shuvuu", core.item.word);
		assertTrue(core.cyrString.startsWith("n. bird"));
		// Nine digits are sent, and only the first eight are kept.
		press('9', '9', '1', '1', '0', '5', '5', '7', '7');
		assertEquals("99110557", core.phoneNumber);
		assertEquals("keys past the eighth digit leave the search alone", "ш", core.searchString);
		paint();
		// Each SOFT2 deletes one digit, and the view stays open until one more press.
		for (int i = 0; i < 8; i++)
			press(SOFT2);
		assertEquals("", core.phoneNumber);
		assertTrue(core.sendToFriend);
		press(SOFT2);
		assertFalse(core.sendToFriend);
	}

	@Test
	public void memorizeTogglesSaverWord() throws Exception {
		press('6', '6', '6');
		command(3);
		press(SELECT);
		assertTrue(core.saverWords.contains("сайн"));
		String value = core.getTranslation("сайн");
		// The stored value is cut short and ends in "...".
		assertTrue(value.startsWith("adj. good") && value.endsWith("..."));
		paint();
		press(SELECT);
		assertFalse(core.saverWords.contains("сайн"));
	}

	@Test
	public void screenSaverShowsMemorizedWord() throws Exception {
		press('6', '6', '6');
		command(3);
		press(SELECT, '*');
		assertTrue(core.screenSaver);
		// The saver's word arrives later than the key, so the test polls for it.
		waitFor(() -> core.item != null);
		assertEquals("сайн", core.item.word);
		// Type 4 is the adj. marker, as typeMarkers shows.
		assertEquals(4, core.item.type);
		paint();
		press('*');
		assertFalse(core.screenSaver);
	}

	@Test
	public void recordStoreKeepsStringUntilDeleted() {
		core.openRMS();
		assertEquals("", core.readRMS());
		core.writeRMS("key 12345");
		assertEquals("key 12345", core.readRMS());
		core.closeRMS();
		core.deleteRMS();
		core.openRMS();
		assertEquals("", core.readRMS());
		core.closeRMS();
	}

	@Test
	public void typeMarkers() {
		assertEquals(0, new Translation("ус", "n. water", "").type);
		assertEquals(1, new Translation("явах", "v. to go", "").type);
		assertEquals(4, new Translation("хар", "adj. black", "").type);
		assertEquals(3, new Translation("хойно", "adv. behind", "").type);
		assertEquals(2, new Translation("ес", "num. nine", "").type);
		// n. that is not at the start of the text yields 2, not the noun type.
		assertEquals(2, new Translation("ус", "water, also the n. of a river", "").type);
	}

	@Test
	public void latinTwoLetterOutputs() {
		assertEquals("tsai chih shar yamaa yos yum", CyrillicToLatin.getLatin("цай чих шар ямаа ёс юм"));
		// letters the table has no entry for, and chars past its old end, stay as they are
		assertEquals("ыщ СvvХ xyz", CyrillicToLatin.getLatin("ыщ СvvХ xyz"));
		String ts = "";
		for (int i = 0; i < 40; i++)
			ts += "ts";
		assertEquals(ts, CyrillicToLatin.getLatin(ts.replace("ts", "ц")));
	}

	@Test
	public void boxBreaksAtSpacesWithinWidth() {
		String s = "one two three four five six seven eight nine ten eleven twelve";
		// tabs[0] holds the count, and the entries after it are the break indices in the string.
		int[] tabs = Utils.getBox(s, 60, Core.mFont);
		assertTrue(tabs[0] > 2);
		int begin = 0;
		for (int k = 1; k < tabs[0]; k++) {
			assertEquals(' ', s.charAt(tabs[k]));
			// Each line may measure up to 65 pixels against the 60 requested.
			assertTrue(Core.mFont.stringWidth(s.substring(begin, tabs[k])) <= 65);
			begin = tabs[k];
		}
		// a word wider than the line gets a line of its own
		tabs = Utils.getBox("an extraordinarily-long-hyphenated-word ok", 60, Core.mFont);
		// Breaks fall at 2, after "an", and at 39, before "ok", so the 36-character word gets its
		// own line.
		assertEquals(3, tabs[0]);
		assertEquals(2, tabs[1]);
		assertEquals(39, tabs[2]);
	}

	@Test
	public void capitalLettersDecode() {
		for (int b = 0xC0; b <= 0xDF; b++)
			assertEquals(0x410 + b - 0xC0, Utils.unicode((byte) b));
		assertEquals('\u0404', Utils.unicode((byte) 0xAA));
	}

	@Test
	public void searchPastTheLastSectionFindsNothing() {
		assertEquals(-1, core.getIndex("яєєєєєєєєєє"));
		// An out-of-range search gives index -1 and an empty selection, not an exception.
		assertTrue(core.getSelection("яєєєєєєєєєє").isEmpty());
	}

	@Test
	public void indexForSecondLetterU() throws Exception {
		String first = "бгдзмнстх";
		int[] sections = { 4, 6, 8, 13, 19, 22, 32, 37, 49 };
		for (int i = 0; i < sections.length; i++)
			assertEquals(sections[i], core.getIndex(first.charAt(i) + "v"));
		press('5', '5', '5', '7', '7', '7');
		assertEquals("нvд нvvр", words());
	}

	@Test
	public void multiTapWrapsAndZeroCommits() throws Exception {
		// Six presses of 2 cycle back round to а.
		press('2', '2', '2', '2', '2', '2');
		assertEquals("а", core.searchString);
		// 0 commits the current letter, so the next 2 starts a new one.
		press('0', '2');
		assertEquals("аа", core.searchString);
		assertEquals("аав аарц", words());
	}

	@Test
	public void commandsOnEmptyListStayOnList() throws Exception {
		for (int id = 0; id < 4; id++) {
			command(id);
			// With nothing listed, SELECT on any command leaves the list as it is and changes
			// nothing.
			press(SELECT);
			assertFalse(core.expandItem || core.sendToFriend);
			assertTrue(core.bookMark.isEmpty() && core.saverWords.isEmpty());
		}
		paint();
	}

	@Test
	public void saverKeepsTenWords() {
		for (int i = 0; i < 11; i++)
			core.addValue(new Translation("w" + i, "n. x", ""), "n. x");
		assertEquals(10, core.saverWords.size());
		// The eleventh word is refused, and no earlier word is dropped.
		assertFalse(core.saverWords.contains("w10"));
	}
}
