/*
 * Runs a word lookup screen as a MIDP Canvas: keys spell a word by multi-tap, matching entries are
 * read from bundled resource files and listed, and the selected entry can be expanded, bookmarked,
 * queued for a rotating screen saver or shown on a message screen. The constructor loads images,
 * parses the section index from /index.b2b into the shared byte buffer and converts the key
 * character tables. keyPressed edits chr and searchString and calls findSelection, which loads one
 * section file into that same buffer and builds Translation records holding offsets into it. paint
 * picks one mode from screenSaver, help, loaded, expandItem and sendToFriend, in that order of
 * precedence. The three threads made by start() all run run(): one commits multi-tap letters after
 * a pause, one blinks the cursor or rotates saver words, and one slides the command icon, moves
 * the animated offsets and repaints.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Core extends Canvas implements Runnable {
	/**
	 * Number of waitTimer ticks, each about 1 ms of sleep, after which a pending multi-tap letter
	 * is committed and the cursor moves to the next slot.
	 */
	static final int WAIT_TIME = 6 * 6;
	static final int MAX_LENGTH = 32;
	/**
	 * One 49152-byte buffer is shared: it first holds the index file, then whichever section file
	 * getSelection loaded last.
	 */
	static final int MAX_FILE_SIZE = 12 * 4096;
	/**
	 * getSelection stops collecting matches once it has this many.
	 */
	static final int LIST_LIMIT = 25;
	/**
	 * Capacity of sections; buildMultiIndex stores one Section per index entry.
	 */
	static final int MAX_SECTIONS = 128;
	/**
	 * Character code 35, the separator between fields in the index and section files.
	 */
	static final char IDENTOR = 35;
	static final int MSG_LENGTH = 100;
	/**
	 * paintTextBoxMsg shows at most this many characters of cyrString, followed by "...".
	 */
	static final int MSG_LENGTH_VIEW = 24;
	/**
	 * Used halved (256) as the cut-off for saved saver text and divided by 32 (16) as the bookmark
	 * limit.
	 */
	static final int MAX_WORD = 512;
	/**
	 * Milliseconds each screen saver word stays on screen.
	 */
	static final int SAVER_TIME = 9000;
	static Font mFont;
	static Font sFont;

	/**
	 * Row break offsets from Utils.getBox; slot 0 first holds the row count, then paintTextBox
	 * overwrites it with 0 so that row k spans indexes[k] to indexes[k+1].
	 */
	int[] indexes;
	/**
	 * Number of wrapped rows in the expanded text, read from indexes[0].
	 */
	int boxRows;

	Image back;
	Image mount;
	Image moon;
	Image logo;

	Image scrollButton;
	Image[] horseTree = new Image[2];

	Image[] type_small = new Image[5];

	Image[] commands = new Image[5];
	/**
	 * startIndex is the list entry drawn in the top row and selectIndex is the highlighted row
	 * relative to it, so the chosen entry is startIndex + selectIndex; the old pair is restored
	 * when leaving the bookmark view.
	 */
	int selectIndex, startIndex, oldselectIndex, oldstartIndex;

	/**
	 * Static and overwritten by each getString call with the byte-shifted characters it read;
	 * callers copy it into Translation.bytes straight after the call.
	 */
	static String tempString = "";

	/**
	 * Stays -1 until an entry is first expanded; the clear key closes an expanded entry outside
	 * the bookmark view only after it has been set.
	 */
	int oldExpandIndex;

	/**
	 * Holds the last valid index of each row of characters, so each value is one less than that
	 * row's length.
	 */
	int[] charactersCounts;
	/**
	 * Letters for keys 2 to 9, one row per key; unicodeIndex converts them to Unicode in place
	 * during construction.
	 */
	char[][] characters;
	/**
	 * Selected command, 0 to 3 in the list: 0 expands, 1 toggles a bookmark, 2 opens the message
	 * screen, 3 toggles a saver word.
	 */
	int commandID;
	/**
	 * Slide-in offset of each command icon, raised by 5 per mainTimer tick up to 20; left and
	 * right only switch commands once the current one reaches 20.
	 */
	int[] commandPosition;
	/**
	 * Number of list rows that fit on screen, getHeight() / fontHeight.
	 */
	int previewCount;
	/**
	 * Scroll thumb position and step in hundredths of a pixel; paint divides by 100 before
	 * drawing.
	 */
	int scrollPosition;
	int scrollMovement;
	int scrollExpandMovement;
	/**
	 * Same scaling for the expanded text's thumb; scrollExpand counts the rows scrolled past.
	 */
	int scrollExpandPosition;
	int scrollExpand;

	int fontHeight;
	int fontHeightLarge;

	/**
	 * Entry shown by the expanded, message and saver views; the asterisk key clears it, so the
	 * saver view draws nothing until cursorTimer sets it.
	 */
	Translation item = null;
	Diction midlet = null;
	
	/**
	 * First and last word of one section file, read from the index.
	 */
	class Section {
		String first;
		String last;
	}

	Section[] sections;
	int nSections;
	int oldSectionIndex;
	int oldSectionSize;

	/**
	 * baseIndex maps the low byte of a word's first character to the section where getIndex starts
	 * searching.
	 */
	byte[] buffer;
	int[] baseIndex;
	int[] baseCount;
	/**
	 * Multi-tap slots, one char per typed letter; ' ' marks an empty slot and len is the slot
	 * currently being edited.
	 */
	char[] chr;
	int len;

	/**
	 * Entries currently listed; temp keeps the search results while the bookmark view shows memory
	 * instead.
	 */
	Vector selection;
	Vector temp;

	/**
	 * bookMark holds bookmarked words as Strings and memory holds their Translation objects, added
	 * and removed together.
	 */
	Vector bookMark;
	Vector memory;

	/**
	 * Up to 10 words for the screen saver, each mapped to its text in saverValues.
	 */
	Vector saverWords;
	Hashtable saverValues;

	int saverIndex;

	/**
	 * When set, the list view gives way to the rotating saver text and cursorTimer cycles
	 * saverWords.
	 */
	boolean screenSaver;
	
	int waitTime;
	int countPressed;

	/**
	 * Set by the first multi-tap press; while set, waitTimer counts waitTime up and commits the
	 * letter when it passes WAIT_TIME.
	 */
	boolean waitTimeStarted;
	boolean started;
	boolean loaded;
	boolean bookMarked;
	boolean messageSending;
	boolean expandItem;
	boolean sendToFriend;
	boolean help;

	/**
	 * Alternates between "_" and "" for the blinking cursor; the toggle compares by reference,
	 * which holds only while the field is assigned these literals.
	 */
	String cursorcharacters = "";
	String searchString = "";
	String oldString = "";
	String phoneNumber = "";
	/**
	 * Text shown on the message screen, taken from the selected entry.
	 */
	String cyrString = "";

	/**
	 * Last digit key code used for multi-tap; -1000 means no key yet, so the first press does not
	 * advance the slot.
	 */
	int key;

	/**
	 * run() tells the three jobs apart by comparing Thread.currentThread() with these fields;
	 * assigning new threads or null makes the older threads leave their loops and end.
	 */
	Thread mainTimer;
	Thread waitTimer;
	Thread cursorTimer;
	
	private RecordStore rs = null;
	private String reg_key="";
    private String RECORD_STORE="super_data";

    /**
     * Run through convertToUnicode in buildValues before paintHelp draws them.
     */
    String[] helpText = {
    	"\u00d3\u00f2\u00e3\u00e0 \u00f5\u00e0\u00f0\u00e0\u00f5",
    	"\u00d1\u00e0\u00ed\u00f3\u00f3\u00eb\u00e0\u00f5",
    	"\u00cc\u00e5\u00f1\u00f1\u00e5\u00e6 \u00e8\u00eb\u00e3\u00fd\u00fd\u00f5",
    	"V\u00e3 \u00f6\u00fd\u00fd\u00e6\u00eb\u00fd\u00f5",
    	"* - \u00d6\u00fd\u00fd\u00e6\u00eb\u00fd\u00f5 \u00f6\u00ee\u00ed\u00f5 \u00f0\u00f3\u00f3 \u00f8\u00e8\u00eb\u00e6\u00e8\u00f5",
    	"# - \u00d1\u00e0\u00ed\u00e0\u00f1\u00e0\u00ed \u00bf\u00e3\u00f1\u00e8\u00e9\u00e3 \u00f5\u00e0\u00f0\u00f3\u00f3\u00eb\u00e0\u00f5",
    	"0 - V\u00f1\u00fd\u00e3 \u00f8\u00e8\u00eb\u00e6\u00e8\u00f5"
    };

	Snow snow;
	int santaclause = 0;
	int santaPause = 300;
	int horseFrame = 0;

	/**
	 * Ordering matters: the character tables are set up before buildMultiIndex, whose getString
	 * calls Utils.unicode; buildValues needs the canvas height for previewCount; start() runs last
	 * once all state exists.
	 */
	public Core(Diction midlet) {
		mFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM);
		sFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);

		sections = new Section[MAX_SECTIONS];
		nSections = 0;
		oldSectionIndex = -1;
		oldSectionSize = 0;
		buffer = new byte[MAX_FILE_SIZE];
		baseIndex = new int[255];
		baseCount = new int[255];
		chr = new char[] { ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
				' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
				' ', ' ', ' ', ' ', ' ', ' ', ' ' };
		len = 0;

		selection = new Vector();
		temp = new Vector();

		bookMark = new Vector();
		memory = new Vector();

		saverWords = new Vector();
		saverValues = new Hashtable();

		saverIndex = 0;

		waitTime = 0;
		countPressed = 0;

		commandPosition = new int[5];

		cursorcharacters = "";
		searchString = "";
		oldString = "";
		phoneNumber = "";
		cyrString = "";

		waitTimeStarted = false;
		started = false;
		loaded = false;
		bookMarked = false;
		messageSending = false;
		expandItem = false;
		sendToFriend = false;
		screenSaver = false;
		help = false;

		selectIndex = 0;
		startIndex = 0;
		oldselectIndex = 0;
		oldstartIndex = 0;
		oldExpandIndex = -1;
		boxRows = 0;

		charactersCounts = new int[] { 4, 3, 3, 4, 3, 3, 3, 4 };

		characters = new char[][] { { '\u00e0', '\u00e1', '\u00e2', '\u00e3', '\u00e4' },
				{ '\u00e5', '\u00b8', '\u00e7', '\u00e6' }, { '\u00e8', '\u00e9', '\u00fb', '\u00ea' },
				{ '\u00eb', '\u00ec', '\u00ed', '\u00ee', '\u00ba' }, { '\u00ef', '\u00f0', '\u00f1', '\u00f2' },
				{ '\u00f4', '\u00f3', '\u00bf', '\u00f5' }, { '\u00f6', '\u00f7', '\u00f8', '\u00f9' },
				{ '\u00fc', '\u00fa', '\u00fd', '\u00fe', '\u00ff' } };

		commandID = 0;
		previewCount = 0;
		scrollPosition = 5;
		scrollMovement = 0;
		scrollExpandMovement = 0;
		scrollExpandPosition = 0;
		scrollExpand = 0;

		key = -1000;
		fontHeight = 0;
		fontHeightLarge = 0;

		this.midlet = midlet;

		// loadImage returns null for a missing resource, so each image may be null.
		back = loadImage("/plugin/0x701");
		mount = loadImage("/plugin/0xF01");

		horseTree[0] = loadImage("/plugin/0xBB");
		horseTree[1] = loadImage("/plugin/0xBBC");

		logo = loadImage("/plugin/0x101");
		moon = loadImage("/plugin/0xA00");

		commands[0] = loadImage("/plugin/0x010");
		commands[1] = loadImage("/plugin/0xEEF");
		commands[2] = loadImage("/plugin/0x000");
		commands[3] = loadImage("/plugin/0x1A1");
		commands[4] = loadImage("/plugin/0xF0A");

		type_small[0] = loadImage("/plugin/0xA01");
		type_small[1] = loadImage("/plugin/0xA02");
		type_small[2] = loadImage("/plugin/0xA03");
		type_small[3] = loadImage("/plugin/0xA04");
		type_small[4] = loadImage("/plugin/0xA05");

		scrollButton = loadImage("/plugin/0xC0F");

		Utils.putUniCodeTable();
		CyrillicToLatin.putAsciiTable();
		// Parses the index into sections, filling buffer with the index bytes until the first
		// section file is loaded over them.
		buildMultiIndex();
		unicodeIndex();
		buildValues();
		snow = new Snow(8, getWidth(), getHeight());
		snow.start();
		// started stays false, so the key press that ends the start-up screens calls start()
		// again; the new threads replace these, which then end.
		start();
	}
      
	  /**
	   * Opens the store, creating it when absent; any exception is swallowed and rs stays as it
	   * was.
	   */
	  public void  openRMS(){
		try{
        rs = RecordStore.openRecordStore(RECORD_STORE, true);  
		}
		catch(Exception ex){}
    
    }
      
      /**
       * Closing fails quietly when rs was never opened.
       */
      public void closeRMS(){
      	try{
      		rs.closeRecordStore();
      	}
      	catch(Exception ex){}
      }
      
      /**
       * listRecordStores returns null when the suite owns no stores, and only then is deletion
       * skipped; a failed delete is ignored.
       */
      public void deleteRMS(){
      	if (RecordStore.listRecordStores()==null){ 
      	}else{ 
      		try{
      			RecordStore.deleteRecordStore(RECORD_STORE);
      		}
      		catch(Exception ex){}
      	} 
      	
      }   
      
       /**
        * Each call appends a new record of the string's default-encoding bytes; earlier records
        * are kept.
        */
       public void writeRMS(String s){
      	byte[] buffer=s.getBytes();	
      	try{
      		rs.addRecord(buffer, 0, buffer.length);  
      	}
      	catch(Exception ex){}
      }
      
    /**
     * Always reads record id 1, the first one added, and gives "" when the store has no records or
     * anything throws.
     */
    public String readRMS(){  
        try{
      	// A record longer than 50 bytes makes getRecord throw, so readRMS returns "" for it.
      	byte[] buffer = new byte[50]; 
      	int rsPointer=1;
      	if (rsPointer > rs.getNumRecords()) 
      		return "";

         int resultSize = rs.getRecord(rsPointer, buffer, 0);

         return new String(buffer, 0, resultSize);

       }
       catch(Exception ex) 
       { 
      	 return "";
       }
    }
	/**
	 * Sets font heights, converts the help text, computes previewCount and fills the start
	 * sections used by getIndex.
	 */
	private void buildValues() {
		fontHeight = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM).getHeight();
		fontHeightLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_LARGE).getHeight();
		for (int i = 0; i < helpText.length; i++) {
			helpText[i] = convertToUnicode(helpText[i]);
		}
		// Example: a 320-pixel canvas with a 20-pixel font gives 16 list rows.
		previewCount = getHeight() / fontHeight;

		// Keys are low bytes of a word's first character; for example a search starting with
		// U+0430 casts to byte 0x30, which is '0', so getIndex starts at section 0.
		baseIndex['v'] = 41;
		baseCount['v'] = 1;
		baseIndex['D'] = 42;
		baseCount['D'] = 1;
		baseIndex['0'] = 0;
		baseCount['0'] = 2;
		baseIndex['1'] = 2;
		baseCount['1'] = 3;
		baseIndex['2'] = 5;
		baseCount['2'] = 1;
		baseIndex['3'] = 6;
		baseCount['3'] = 2;
		baseIndex['4'] = 8;
		baseCount['4'] = 2;
		baseIndex['5'] = 10;
		baseCount['5'] = 1;
		baseIndex['Q'] = 11;
		baseCount['Q'] = 1;
		baseIndex['6'] = 14;
		baseCount['6'] = 1;
		baseIndex['7'] = 12;
		baseCount['7'] = 2;
		baseIndex['8'] = 15;
		baseCount['8'] = 1;
		baseIndex[':'] = 16;
		baseCount[':'] = 1;
		baseIndex[';'] = 17;
		baseCount[';'] = 1;
		baseIndex['<'] = 18;
		baseCount['<'] = 2;
		baseIndex['='] = 20;
		baseCount['='] = 3;
		baseIndex['>'] = 23;
		baseCount['>'] = 4;
		baseIndex['T'] = 25;
		baseCount['O'] = 1;
		baseIndex['U'] = 41;
		baseCount['O'] = 1;
		baseIndex['?'] = 27;
		baseCount['?'] = 1;
		baseIndex['@'] = 28;
		baseCount['@'] = 1;
		baseIndex['A'] = 29;
		baseCount['A'] = 4;
		baseIndex['B'] = 33;
		baseCount['B'] = 6;
		baseIndex['C'] = 39;
		baseCount['C'] = 2;
		baseIndex['E'] = 43;
		baseCount['E'] = 6;
		baseIndex['F'] = 51;
		baseCount['F'] = 1;
		baseIndex['G'] = 52;
		baseCount['G'] = 1;
		baseIndex['H'] = 53;
		baseCount['H'] = 1;
		baseIndex['M'] = 54;
		baseCount['M'] = 1;
		baseIndex['N'] = 55;
		baseCount['N'] = 1;
		baseIndex['O'] = 56;
		baseCount['O'] = 1;
	}

	/**
	 * Missing resources yield null instead of an exception.
	 */
	private Image loadImage(String s) {
		try {
			return Image.createImage(s);
		} catch (IOException ex) {
			return null;
		}
	}

	/**
	 * Toggles: a word already present is removed with its text; otherwise it is added only while
	 * fewer than 10 words are stored, so an eleventh is silently ignored.
	 */
	public void addValue(Translation t, String value) {
		if (saverWords.indexOf(t.word) != -1) {
			saverWords.removeElement(t.word);
			saverValues.remove(t.word);
		} else {
			if (saverWords.size() < 10) {
				saverWords.addElement(t.word);
				saverValues.put(t.word, value);
			}
		}
	}

	/**
	 * The last argument goes to Font.getFont as the size, so 0 and 8 pick Font.SIZE_MEDIUM and
	 * Font.SIZE_SMALL; it returns the y below the last line drawn.
	 */
	public int paintTextBox(Graphics graphics, Translation t, int x, int y,
			int drawStartIndex) {
		graphics.drawImage(type_small[t.type], 2, 6,
				Graphics.LEFT | Graphics.TOP);
		Font oldFont = graphics.getFont();

		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_LARGE));

		graphics.setColor(0x000000);
		graphics.drawString(t.word + " :", 19, 1, Graphics.LEFT | Graphics.TOP);
		graphics.setColor(0xffa200);
		graphics
				.drawString(t.word + " :", 18, 0, Graphics.LEFT | Graphics.TOP);

		graphics.setColor(0xffffff);
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				drawStartIndex);
		graphics.setFont(font);
		// Text narrower than the screen is drawn on one line and the row table is not used.
		if (font.stringWidth(t.translation) < getWidth()) {
			graphics.drawString(t.translation, x, y, Graphics.LEFT
					| Graphics.TOP);
			return y;
		}
		int drawCount = scrollExpand;
		String s;

		// Depends on indexes and boxRows having been built for this same text, by loadItem or the
		// saver thread.
		indexes[0] = 0;
		indexes[boxRows] = t.translation.length();

		// Draws at most previewCount rows starting at scrollExpand, each as a black copy one pixel
		// down-right with white on top.
		while ((((drawCount) < boxRows) && ((drawCount) < (scrollExpand + previewCount)))) {
			s = t.translation.substring(indexes[drawCount],
					indexes[(drawCount) + 1]);
			graphics.setColor(0x000000);
			graphics.drawString(s, x + 1, y + 1, Graphics.LEFT
					| Graphics.TOP);
			graphics.setColor(0xffffff);
			graphics.drawString(s, x, y, Graphics.LEFT | Graphics.TOP);
			y += fontHeight;
			drawCount = drawCount + 1;
		}
		graphics.setFont(oldFont);
		return y;
	}

	/**
	 * Draws the word in large orange and the first MSG_LENGTH_VIEW characters of cyrString with
	 * "..." even when shorter.
	 */
	public void paintTextBoxMsg(Graphics graphics, Translation t, int x, int y) {
		Font oldFont = graphics.getFont();
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_LARGE));

		graphics.setColor(0xffa200);
		graphics
				.drawString(t.word + " :", 5, 2, Graphics.LEFT | Graphics.TOP);

		graphics.setColor(0xffffff);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_MEDIUM));
		graphics.drawString(cyrString.substring(0, Math.min(MSG_LENGTH_VIEW, cyrString.length()))
				+ "...", x, y, Graphics.LEFT | Graphics.TOP);

		graphics.setFont(oldFont);
	}

	/**
	 * Draws s in the large system font as a one-pixel black shadow under a white copy.
	 */
	public void paintEditBox(Graphics graphics, String s, int x, int y) {
		Font oldFont = graphics.getFont();
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_LARGE));
		graphics.setColor(0x000000);
		graphics.drawString(s, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
		graphics.setColor(0x0fffffff);
		graphics.drawString(s, x, y, Graphics.LEFT | Graphics.TOP);
		graphics.setFont(oldFont);
	}

	// Maps single-byte Cyrillic codes to their Unicode characters
	static String convertToUnicode(String s) {
		// Each char keeps only its low byte; bytes with the high bit set become negative and are
		// mapped, others stay as they are.
		String s1 = "";
		for (int i = 0; i < s.length(); i++) {
			byte b = (byte) s.charAt(i);
			char c = (char) b;
			// The general case applies 0x400 | ((b & 0x7f) - 48), since minus binds tighter than
			// or: byte -32 gives 0x60, minus 48 is 0x30, so U+0430.
			if (b < 0) {
				if (b == -70)
					c = 0x454;
				else if (b == -65)
					c = 0x76;
				else if (b == -88)
					c = 0x401;
				else if (b == -72)
					c = 0x451;
				else
					c = (char) (0x400 | (b & 0x7f) - 48);
			}
			s1 += c;
		}

		return s1;
	}
	
	/**
	 * Rows 0 to 3 pair an icon with a help line at 20-pixel spacing; the last three lines follow
	 * without icons.
	 */
	public void paintHelp(Graphics g) {
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		int y = 2;
		g.setColor(0x0fffffff);
		for (int i = 0; i < 4; i++) {
			g.drawImage(commands[i], 5, y, Graphics.LEFT | Graphics.TOP);
			g.drawString(helpText[i], 25, y, Graphics.LEFT | Graphics.TOP);
			y += 20;
		}
		g.drawString(helpText[4], 5, y, Graphics.LEFT | Graphics.TOP);
		g.drawString(helpText[5], 5, y + 20, Graphics.LEFT | Graphics.TOP);
		g.drawString(helpText[6], 5, y + 40, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Synchronized with the saver update in run(), so a repaint never sees a new item with the old
	 * row table.
	 */
	public synchronized void paint(Graphics g) {
		g.setColor(0x3483c5);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(back, 0, 0, Graphics.LEFT | Graphics.TOP);
		snow.paint(g);
		// The saver view is drawn only once cursorTimer has set item; until then the list is
		// drawn.
		if (screenSaver && (item != null)) {
			paintTextBox(g, item, 4, fontHeightLarge, 8);
			return;
		}
		
		if (help) {
			paintHelp(g);
			return;
		}

		// Before the first key press, only the logo is drawn over the background and snow.
		if (!loaded) {
			g.drawImage(logo, getWidth() / 2 - 55, getHeight() / 2 - 35,
					Graphics.LEFT | Graphics.TOP);
		} else if (expandItem) {
			paintTextBox(g, item, 4, fontHeightLarge, 0);
			g.drawImage(scrollButton, getWidth() - 12, scrollExpandPosition
					/ 100, Graphics.LEFT | Graphics.TOP);
		} else if (sendToFriend) {
			g.drawImage(moon, getWidth() - 60, 10, Graphics.LEFT | Graphics.TOP);
			paintTextBoxMsg(g, item, 4, fontHeightLarge);
			g.drawImage(mount, 0, getHeight() - 52, Graphics.LEFT
					| Graphics.TOP);
			g.setColor(0xDF5E00);
			g.fillRect(0, fontHeight + fontHeightLarge, getWidth(),
					fontHeightLarge);
			g.drawImage(commands[4], getWidth() - 20, fontHeight
					+ fontHeightLarge + fontHeightLarge / 2 - 8,
					Graphics.LEFT | Graphics.TOP);
			g.setColor(0xffffff);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));
			g.drawString("Tany utasand sms function ajillah bolomjgui ! ", 5, fontHeight + fontHeightLarge,Graphics.LEFT
					| Graphics.TOP);
		} else {
			g.drawImage(moon, getWidth() - 60, 10, Graphics.LEFT | Graphics.TOP);
			int y = 0;
			// Example: 25 results, startIndex 20 and 16 rows on screen give maxIndex 25, so only
			// five rows are drawn.
			int maxIndex = Math.min(previewCount, selection.size()
					- startIndex)
					+ startIndex;
			for (int i = startIndex; i < maxIndex; i++) {
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
						Font.SIZE_MEDIUM));
				Translation translation = ((Translation) selection
						.elementAt(i));
				g.setColor(0xffffff);

				// The highlight row and the current command icon, slid in from the right edge by
				// commandPosition.
				if (selectIndex == i - startIndex) {
					if (bookMarked) {
						g.setColor(0x6D85FF);
					} else {
						g.setColor(0xDF5E00);
					}
					g.fillRect(0, y, getWidth(), fontHeight);
					g.drawImage(commands[commandID], getWidth()
							- commandPosition[commandID], y + fontHeight / 2
							- 8, Graphics.LEFT | Graphics.TOP);
				}

				// Bookmarked words are bold in the search list and saver words italic; bookmark
				// takes precedence.
				if ((bookMark.indexOf(translation.word) != -1) && !bookMarked) {
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
							Font.SIZE_MEDIUM));
				} else if ((saverWords.indexOf(translation.word) != -1)) {
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
							Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
				}
				g.setColor(0x000000);
				g.drawString(translation.word, 15, y + 1, Graphics.LEFT
						| Graphics.TOP);
				g.setColor(0xffffff);
				g.drawString(translation.word, 14, y, Graphics.LEFT
						| Graphics.TOP);
				g.drawImage(type_small[translation.type], 2, y + fontHeight / 2 - 5,
						Graphics.LEFT | Graphics.TOP);

				y += fontHeight;
			}
			g.drawImage(mount, -15, getHeight() - 46, Graphics.LEFT
					| Graphics.TOP);
			g.drawImage(scrollButton, getWidth() - 12, scrollPosition / 100,
					Graphics.LEFT | Graphics.TOP);
			g.drawImage(horseTree[horseFrame], getWidth() - 90 - santaclause, getHeight() - horseTree[horseFrame].getHeight() + 5, Graphics.LEFT | Graphics.TOP);
			// Multi-tap hint: lists the pressed key's letters and brackets the one picked by
			// countPressed, for example key 2 pressed twice brackets the second letter.
			if (waitTimeStarted && (waitTime < WAIT_TIME)) {
				String s1 = "";
				for (int i = 0; i <= charactersCounts[key - '2']; i++)
					if (countPressed == i + 1) {
						s1 += " [" + characters[key - '2'][i] + ']';
					} else {
						s1 += ' ' + String.valueOf(characters[key - '2'][i]);
					}
				g.setColor(0x000000);
				g.drawString(s1, getWidth() - mFont.stringWidth(s1) - 4,
						getHeight() - fontHeightLarge - fontHeight + 1,
						Graphics.LEFT | Graphics.TOP);
				g.setColor(0xffffff);
				g.drawString(s1, getWidth() - mFont.stringWidth(s1) - 5,
						getHeight() - fontHeightLarge - fontHeight,
						Graphics.LEFT | Graphics.TOP);
			}

			// The search text with its blinking cursor is hidden in the bookmark view.
			if (!bookMarked) {
				paintEditBox(g, searchString + cursorcharacters, getWidth()
						- 85, getHeight() - fontHeight - 4);
			}
		}
	}
//////////////////////    Functions /////////////////////
	public void loadItem(int selectedIndex, int mode) {
		// Mode 0 reads up to 1024 bytes into the entry and prepares the expanded view; any other
		// mode reads at most 120 bytes and sets tempString to the entry's raw characters.
		item = ((Translation) selection.elementAt(selectedIndex));
		if (mode == 0) {
			// The placeholder "empty" marks an entry whose text has not been read; reading relies
			// on buffer still holding the section that produced item.pos.
			if (item.translation.compareTo("empty") == 0) {
				item.translation = getString(buffer, item.pos, Math.min(1024, item.offset));
				item.bytes = tempString;
				selection.setElementAt(item, selectedIndex);
			}
			// Wraps to the canvas width less 10 pixels; indexes[0] comes back as the row count.
			indexes = Utils.getBox(item.translation, getWidth() - 10, mFont);
			boxRows = indexes[0];
			try {
				// Step is the usable height times 100 divided by the number of scroll positions;
				// example: height 320, large font 20, 16 rows on screen and 17 text rows give
				// 30000 / 2 = 15000, so 150 pixels per step.
				if (boxRows == (previewCount + 1)) {
					scrollExpandMovement = ((getHeight() - fontHeightLarge)
							* 100 / ((boxRows - previewCount) + 1));
				} else {
					scrollExpandMovement = ((getHeight() - fontHeightLarge)
							* 100 / ((boxRows - previewCount) + 2));
				}
			} catch (ArithmeticException ae) {
				scrollExpandMovement = 0;
			}
			scrollExpandPosition = 0;
			scrollExpand = 0;
			repaint();
		} else {
			if (item.translation.compareTo("empty") == 0) {
				item.translation = getString(buffer, item.pos, Math.min(120, item.offset));
				item.bytes = tempString;
			} else {
				tempString = item.bytes;
			}
		}
	}

	/**
	 * Concatenates the non-space slots from 0 to len and moves len to the last filled slot, or to
	 * 0 when none is filled; example: slots 'a',' ','b' with len 2 give "ab" and len 2.
	 */
	public void buildString() {
		searchString = "";
		int tempLen = 0;
		for (int i = 0; i <= len; i++)
			if (chr[i] != ' ') {
				searchString += chr[i];
				tempLen = i;
			}
		len = tempLen;
	}

	/**
	 * Saver text for a word, or "not value" when the word is not stored.
	 */
	public String getTranslation(String word) {
		if (saverValues.containsKey(word)) {
			return (String) saverValues.get(word);
		} else {
			return "not value";
		}
	}

	/**
	 * Linear search returning the first Translation whose word equals word, or null.
	 */
	public Translation getBookmark(String word, Vector vector) {
		Translation t;
		for (int i = 0; i < vector.size(); i++) {
			t = (Translation) vector.elementAt(i);
			if (t.word.compareTo(word) == 0) {
				return t;
			}
		}
		return null;
	}

	// Central Listener
	protected void keyPressed(int keyCode) {
		String keyName = getKeyName(keyCode);
		// Before loading, the first key opens the help screen and the second leaves it and enters
		// the list.
		if (!loaded) {
			if (!help) {
				help = true;
				return;
			}
			loaded = true;
			help=false;
			if (!started) {
				start();
				started = true;
			}
			repaint();
			return;
		}
		// Key code -11 stops the threads and exits through the midlet.
		if (keyCode == -11) {
			this.stop();
			this.midlet.exitMIDlet();
			return;
		}

		// Soft key 1 or key 1 toggles help except on the message screen; while help is shown,
		// every other key is ignored.
		if ((keyName.compareTo("SOFT1") == 0 || keyName.compareTo("1") == 0)
				&& sendToFriend == false) {
			help=!help;
			return;
		} else if (help == true) {
			return;
		} else if (((keyCode == -3) || (keyName.compareTo("LEFT") == 0))
				&& (commandPosition[commandID] == 20) && !expandItem
				&& !sendToFriend && !screenSaver) {
			// Left cycles 0, 3, 2, 1 and right 0, 1, 2, 3; the new command's offset restarts at 0
			// so it slides in again.
			commandPosition[commandID] = 0;
			commandID--;
			if (commandID < 0) {
				commandID = 3;
			}
			commandPosition[commandID] = 0;

		}
		else if (((keyCode == -4) || (keyName.compareTo("RIGHT") == 0))
				&& (commandPosition[commandID] == 20) && !expandItem
				&& !sendToFriend && !screenSaver) {
			commandPosition[commandID] = 0;
			commandID++;
			if (commandID > 3) {
				commandID = 0;
			}
			commandPosition[commandID] = 0;
		} else if ((keyName.compareTo("UP") == 0) || (keyCode == -1)) {
			// In the expanded view up and down scroll text rows; in the list they move the
			// highlight, shifting startIndex when it leaves the visible rows.
			if (expandItem && (scrollExpand > 0)) {
				scrollExpand--;
				scrollExpandPosition -= scrollExpandMovement;

			} else if (!expandItem) {
				if ((startIndex + selectIndex) > 0) {
					selectIndex--;
					scrollPosition -= scrollMovement;
					if (selectIndex < 0) {
						startIndex--;
						selectIndex = 0;
					}
				}
			}
		} else if ((keyName.compareTo("DOWN") == 0) || (keyCode == -2)) {
			// Scrolls only when the text has more rows than fit, and up to two steps past the last
			// full page.
			if (expandItem && (boxRows >= (previewCount + 1))
					&& (scrollExpand <= ((boxRows - previewCount) + 1))) {
				scrollExpand++;
				scrollExpandPosition += scrollExpandMovement;
			} else if (!expandItem) {
				if ((startIndex + selectIndex) < selection.size() - 1) {
					selectIndex++;
					scrollPosition += scrollMovement;
					if (selectIndex >= previewCount) {
						startIndex++;
						selectIndex = previewCount - 1;
					}
				}
			}
		} else if (((keyName.compareTo("ASTERISK") == 0) || (keyCode == KEY_STAR)) && !expandItem && !sendToFriend && (saverWords.size()>0) ) {			
			// The asterisk toggles the saver only when at least one saver word exists; item is
			// cleared so the saver starts from its next word.
			item=null;
			screenSaver=!screenSaver;
			
		} else if (((keyName.compareTo("POUND") == 0) || (keyCode == KEY_POUND)) && !expandItem && !sendToFriend && !screenSaver ) {
			// Entering the bookmark view makes selection the same Vector as memory, so edits to
			// either show in both; leaving restores the saved list and position.
			bookMarked = !bookMarked;
			if (bookMarked) {
				temp = selection;
				selection = memory;
				oldstartIndex = startIndex;
				oldselectIndex = selectIndex;
				selectIndex = startIndex = 0;
				// Scroller --
				buildScrollValue();
				scrollPosition = scrollMovement * selectIndex + 5;
			} else {
				selection = temp;
				startIndex = oldstartIndex;
				selectIndex = oldselectIndex;
				buildScrollValue();
				scrollPosition = scrollMovement * (startIndex + selectIndex) + 5;
			}
			// Any view switch resets all command offsets and selects command 0.
			commandPosition[1] = commandPosition[2] = commandPosition[3] = commandPosition[0] = 0;
			commandID = 0;
		} else if (((keyName.compareTo("SELECT") == 0) || (keyCode == -5))
				&& !expandItem) {
			// An out-of-range position, left by a shrunken list, is moved back to the top first.
			if (selection.size() <= startIndex + selectIndex) {
				startIndex = 0;
				selectIndex = 0;
			}
			// On the message screen select only sets messageSending.
			if (sendToFriend) {
				messageSending = true;
				return;
			} else if ((commandID == 0) && (selection.size() > 0)) {
				loadItem(startIndex + selectIndex, 0);// load, show
				expandItem = true;
				oldExpandIndex = startIndex + selectIndex;
			}
			// Favourites
			else if ((commandID == 1) && (selection.size() > 0)) {
				Translation t = null;
				// In the bookmark view, removes the word from bookMark and its Translation from
				// memory, which is the list on screen.
				if (bookMarked && (bookMark.size() > 0)) {
					t = ((Translation) selection.elementAt(startIndex
							+ selectIndex));
					bookMark.removeElement(t.word);
					for (int i = 0; i < memory.size(); i++) {
						t = (Translation) memory.elementAt(i);
						if (t.word.compareTo(((Translation) (selection
								.elementAt(startIndex + selectIndex))).word) == 0) {
							memory.removeElement(t);
							selection.removeElement(t);
							break;
						}
					}

					if (bookMark.size() <= startIndex + selectIndex) {
						startIndex = 0;
						selectIndex = 0;
					}
				} else if (!bookMarked) {
					// In the search list, a bookmarked word is removed; otherwise it is added, up
					// to 16 bookmarks, after reading its full text from buffer.
					t = ((Translation) selection.elementAt(startIndex
							+ selectIndex));
					if (bookMark.indexOf(t.word) != -1) {
						bookMark.removeElement(t.word);
						for (int i = 0; i < memory.size(); i++) {
							t = (Translation) memory.elementAt(i);
							if (t.word.compareTo(((Translation) (selection
									.elementAt(startIndex + selectIndex))).word) == 0) {
								memory.removeElement(t);
								repaint();
								return;
							}
						}

					} else if (bookMark.size() < MAX_WORD / 32) {
						bookMark.addElement(t.word);
						t.translation = getString(buffer, t.pos, t.offset);
						t.bytes = tempString;
						memory.addElement(t);
					}
				}
			}
			// Send to friend
			else if ((commandID == 2) && (selection.size() > 0)) {
				// Takes at most 120 characters: unread entries use getStringOld with code -1 and
				// get "..." appended, read ones use their raw characters.
				Translation t = ((Translation) selection.elementAt(startIndex+selectIndex));
				String translate = "";
				if (t.translation.compareTo("empty")==0) {
					translate = getStringOld(buffer, t.pos, Math.min(120, t.offset), (byte) -1) + "...";
				}
				else {
					translate = t.bytes.substring(0, Math.min(120,t.bytes.length()));
				}
				cyrString = translate;
				String word = CyrillicToLatin.getLatin(t.word);
				item = new Translation(word, cyrString, "");
				sendToFriend = true;
				repaint();
			}
			else if ((commandID == 3) && (selection.size() > 0)) {

				// Saver text is capped at MAX_WORD / 2 = 256 characters; addValue adds or removes
				// the word.
				Translation t = ((Translation) selection.elementAt(startIndex+selectIndex));
				String translate = "";
				if (t.translation.compareTo("empty")==0) {
					translate = getString(buffer, t.pos, Math.min(MAX_WORD /2, t.offset)) + "...";
				}
				else {
					translate = t.translation.substring(0, Math.min(MAX_WORD /2, t.translation.length()));
				}
				addValue(t, translate);
			}
		} else if (((keyName.compareTo("SOFT2") == 0) || (keyName
				.compareTo("CLEAR") == 0))
				|| keyCode == -7) {
			// Clear leaves the saver, then closes the expanded entry, then deletes one phone digit
			// or closes the message screen, and otherwise erases the last typed letter.
			if (screenSaver) {
				screenSaver=false;
			}
			else if (expandItem || sendToFriend || bookMarked || len < 0) {
				if (expandItem) {
					if (bookMarked)
						expandItem = false;
					else if (oldExpandIndex != -1)
						expandItem = false;
				} else if (sendToFriend) {
					if (phoneNumber.length() > 0) {
						phoneNumber = phoneNumber.substring(0, phoneNumber
								.length() - 1);
						return;
					}
					sendToFriend = false;
				}

			} else {
				waitTimeStarted = false;
				waitTime = 0;
				if (searchString.length() > 0) {
					key = keyCode;
					// Blanks the highest filled slot at or below len, then rebuilds and searches
					// again.
					int i = len;
					while (i >= 0) {
						if (chr[i] != ' ') {
							chr[i] = ' ';
							break;
						}
						i--;
					}
					len = i;
					buildString();
					findSelection();
				}
			}
		} else if (((keyName.compareTo("0") >= 0) && (keyName.compareTo("9") <= 0))
				&& !bookMarked && !expandItem && !screenSaver ) {
			// Key 0 after a filled slot moves to a new slot without adding a letter, so the next
			// press starts a fresh letter.
			if ((keyName.compareTo("0") == 0) && (chr[len] != ' ')
					&& !sendToFriend && (searchString.length() < 9)) {
				countPressed = 0;
				waitTime = 0;
				len++;
				return;
			}
			// Friend phone inputs

			if (sendToFriend) {
				// Phone digits are appended by key code, since MIDP digit key codes equal the
				// digit characters; at most 8 are kept.
				if (phoneNumber.length() < 8)
					phoneNumber += (char) keyCode;
			} else if ((keyName.compareTo("2") >= 0) && (keyName.compareTo("9") <= 0)) {
				if (searchString.length() >= 9)
					return;
				// Search words are capped at 9 letters.
				if (!waitTimeStarted) {
					waitTime = 0;
					waitTimeStarted = true;
				}
				// A different digit key commits the pending letter by advancing to the next slot.
				if ((this.key != keyCode) && (this.key != -1000)) {
					countPressed = 0;
					waitTime = 0;
					len++;
					this.key = keyCode;
				}
				if (waitTime < WAIT_TIME) {
					// Presses cycle through the key's letters; example: key 2 has five letters, so
					// the sixth press has countPressed 5 > 4 and wraps to the first.
					if (countPressed > charactersCounts[(keyCode - KEY_NUM2)]) {
						countPressed = 0;
					}
					// keyCode - KEY_NUM2 gives row 0 for key 2 up to row 7 for key 9.
					chr[len] = characters[keyCode - KEY_NUM2][countPressed];
					countPressed++;
					this.key = keyCode;
					waitTime = 0;
					buildString();
					findSelection();
				}
			}
		}
		repaint();
	}

	protected void keyReleased(int s) {
	}

	protected void keyRepeated(int s) {

	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	/**
	 * Each call makes three new threads and retires any earlier ones.
	 */
	public void start() {
		mainTimer = new Thread(this);
		mainTimer.start();

		waitTimer = new Thread(this);
		waitTimer.start();

		cursorTimer = new Thread(this);
		cursorTimer.start();
	}

	public void stop() {
		mainTimer = null;
		cursorTimer = null;
		waitTimer = null;
	}

	/**
	 * Each thread runs only the loop whose field equals it and ends once that field changes.
	 */
	public void run() {
		Thread currentThread = Thread.currentThread();
		// Multi-tap timer: after more than WAIT_TIME ticks the letter is committed by moving len
		// to the next slot and the hint is cleared.
		while (currentThread == waitTimer) {
			if (waitTimeStarted) {
				waitTime++;
				if (waitTime > WAIT_TIME) {
					countPressed = 0;
					waitTime = 0;
					len++;
					waitTimeStarted = false;
					repaint();
				}
				try {
					Thread.sleep(1L);
				} catch (InterruptedException ex) {
				}
			}
		}
		// Cursor thread: in saver mode it shows the next saver word every SAVER_TIME ms, otherwise
		// every 300 ms it blinks the cursor and, while the animation runs, swaps horseFrame.
		while (currentThread == cursorTimer) {
			if(screenSaver){
				try{
					// Wraps the index because saver words may have been removed since the last
					// step.
					if(saverIndex>=saverWords.size()) saverIndex=0;
					String saverWord = (String)saverWords.elementAt(saverIndex);
					String saverValue = getTranslation(saverWord);
					// paint is synchronized too, so it never sees the new word with the old rows.
					synchronized (this) {
						item = new Translation(saverWord, saverValue, "");
						indexes = Utils.getBox(saverValue,getWidth()-10, sFont);
						boxRows=indexes[0];
					}
					saverIndex++;
					Thread.sleep(SAVER_TIME);
				}
				catch(InterruptedException ex) {
				}
			}
			else {
			try {
				Thread.sleep(300L);
			} catch (InterruptedException ex) {
			}
			if(santaPause==0) horseFrame = 1 - horseFrame;
			if (cursorcharacters == "") {
				cursorcharacters = "_";
			} else {
				cursorcharacters = "";
			}
			}
			
		}
		// Animation thread: about every millisecond it advances the command slide and the offsets,
		// then repaints.
		while (currentThread == mainTimer) {
			try {
				Thread.sleep(1L);
			} catch (InterruptedException ex) {
			}
			if (commandPosition[commandID] < 20) {
				commandPosition[commandID] += 5;
			}
			if(loaded){
				// Once santaPause has counted down from 300, santaclause runs from 2 to 300, jumps to
				// -300 and climbs back to 0, which restarts the countdown.
				if(santaPause==0){
					santaclause += 2;
					if(santaclause==0){
						santaPause = 300;
					} 
					else  if(santaclause==300) {
						santaclause = -300;
					}
				}
				else if(santaPause>0){
					santaPause -= 2;
				}
			}
			repaint();
		}
	}
	////// Main byte operations /////
	static String getString(byte[] buffer, int pos, int length) {
		// Adds 1 to each byte before conversion; the shifted byte also goes into tempString as a
		// char and through Utils.unicode into the result.
		char[] chars = new char[length];
		tempString = "";
		for (int i = 0; i < length; ++i) {
			byte b = buffer[pos + i];
			b += 1;
			tempString += (char) b;
			chars[i] = Utils.unicode(b);
		}
		return new String(chars);
	}

	/**
	 * Applies the same shift as getString when code is -1 (byte 64 gives 65), but casts the int
	 * directly without Utils.unicode or tempString.
	 */
	public String getStringOld(byte[] buffer, int pos, int length, byte code) {
		char[] chars = new char[length];
		for (int i = 0; i < length; ++i) {
			int b = buffer[pos + i];
			b -= code;
			chars[i] = (char) b;
		}
		return new String(chars);
	}

	/**
	 * Converts each key letter from its single-byte code to Unicode, with the same mapping as
	 * convertToUnicode plus one extra case for byte -81.
	 */
	private void unicodeIndex() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j <= charactersCounts[i]; j++) {
				byte b = (byte) characters[i][j];
				char c = (char) b;
				if (b < 0) {
					if (b == -81)
						c = 0x56;
					else if (b == -70)
						c = 0x454;
					else if (b == -65)
						c = 0x76;
					else if (b == -88)
						c = 0x401;
					else if (b == -72)
						c = 0x451;
					else
						c = (char) (0x400 | (b & 0x7f) - 48);
				}

				characters[i][j] = c;
				if (b == -70) {
					characters[i][j] = 0x454;
				}
				if (b == -65) {
					characters[i][j] = 0x76;
				}
			}
		}
	}

	/**
	 * Fills sections from /index.b2b; a missing or failed read throws Error, so construction
	 * fails.
	 */
	private void buildMultiIndex() {
		int size = 0;
		try {
			InputStream in = getClass().getResourceAsStream("/index.b2b");
			// read may return less than the whole resource, so it is repeated until the end.
			for (int n; (n = in.read(buffer, size, buffer.length - size)) > 0;)
				size += n;
			in.close();
		} catch (IOException ex) {
			throw new Error("Failed to read index");
		}
		nSections = 0;
		// Each entry: first word, '#', last word, terminated by byte 12
		for (int i = 0, j; i < size - 1; ++i) {
			Section s = new Section();
			for (j = i; buffer[j] != IDENTOR; ++j)
				;
			// Names are stored byte-shifted, so getString yields the comparable text.
			s.first = getString(buffer, i, j - i);
			// Scans from just past the separator to the terminating byte 12; the outer ++i then
			// starts the next entry after it.
			for (j = j + 1, i = j; buffer[i] != 12; ++i)
				;
			s.last = getString(buffer, j, i - j);
			sections[nSections++] = s;
		}
	}

	/**
	 * Returns the first section from baseIndex onward whose last word sorts after str, a fixed
	 * section when the second character is 0x76, or -1.
	 */
	public int getIndex(String str) {
		// Casting keeps only the low byte of each Unicode character, matching the baseIndex keys.
		byte b1 = (byte) str.charAt(0);
		byte b2 = 0;

		if (str.length() > 1)
			b2 = (byte) str.charAt(1);
		// Words whose second char is 'v' get fixed sections.
		if (b2 == 'v') {
			switch (b1) {
			case '1':
				return 4;

			case '3':
				return 6;

			case '4':
				return 8;

			case '7':
				return 13;

			case '<':
				return 19;

			case '=':
				return 22;

			case 'A':
				return 32;

			case 'B':
				return 37;

			case 'E':
				return 49;

			default:
				return baseIndex[b1];
			}
		} else if (b1 > 0) {
			// A first byte with the high bit set is negative and skips the search, giving -1.
			for (int i = baseIndex[b1]; i < nSections; i++)
				if (sections[i].last.compareTo(str) > 0)
					return i;
		}
		return -1;
	}

	/**
	 * Reads the section chosen by getIndex and returns up to LIST_LIMIT entries whose words start
	 * with str.
	 */
	public Vector getSelection(String str) {
		String str1 = "";
		String str2;

		Vector vector = new Vector();
		int i = getIndex(str);
		// No section holds a word past the last one.
		if (i < 0)
			return vector;
		// The section file is reread only when the section changes. Until the next switch, buffer
		// and oldSectionSize stay valid for the later getString(buffer, pos, ...) reads made by
		// loadItem and the key handler.
		if (oldSectionIndex != i) {
			try {
				oldSectionIndex = i;
				// Example: section index 4 reads "/support/0xF5".
				str2 = "/support/0xF" + (i + 1);
				InputStream in = getClass().getResourceAsStream(str2);
				oldSectionSize = 0;
				for (int n; (n = in.read(buffer, oldSectionSize, buffer.length - oldSectionSize)) > 0;)
					oldSectionSize += n;
				in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		int j;
		// The front-coded first record shares its prefix with the section's first word from the
		// index.
		str1 = sections[oldSectionIndex].first;
		// Record layout: word, '#', four ASCII digits N, then the text; example: digits "0012" at
		// offset d give text start l = d + 4, length j - l = 13 and the next record at d + 18.
		for (j = 0; j < oldSectionSize; j++) {
			int l = j;
			str2 = "";
			try {
				for (; buffer[j] != IDENTOR; j++)
					;
				// a leading digit gives the length of the prefix shared with the previous word
				if (buffer[l] >= 48 && buffer[l] <= 57)
					str2 = str1.substring(0, buffer[l] - 48)
							+ getString(buffer, l + 1, j - l - 1);
				else
					str2 = getString(buffer, l, j - l);
				j++;
				l = j + 4;
				j += (buffer[j] - 48) * 1000 + (buffer[j + 1] - 48) * 100
						+ (buffer[j + 2] - 48) * 10 + (buffer[j + 3] - 48) + 5;
			} catch (ArrayIndexOutOfBoundsException ex) {
			} catch (StringIndexOutOfBoundsException ex) {
			}
			// A record cut short by the end of the buffer is skipped with str2 left at "", which
			// never matches the non-empty search string.
			if (str2.startsWith(str)) {
				// The Translation gets the text offset and length plus tempString, which now holds
				// the word's own shifted characters without the shared prefix.
				vector.addElement(new Translation(str2, l, j - l,
						tempString));
				if (vector.size() == LIST_LIMIT)
					return vector;
			}

			// Kept as the base for the next record's shared prefix.
			str1 = str2;
		}
		return vector;
	}

	// Scroller
	public void buildScrollValue() {
		// Step is the track height in hundredths spread over the gaps between entries; example:
		// height 320 and 25 entries give 31000 / 24 = 1291, about 13 pixels per step.
		if (selection.size() > 1) {
			scrollMovement = ((getHeight() - 10) * 100 / (selection.size() - 1));
		} else {
			scrollMovement = 0;
		}
	}

	public void findSelection() {
		// An empty search clears the list without reading any file.
		if (searchString.compareTo("") == 0) {
			selection = new Vector();
			repaint();
			return;
		} else if ((selection.size() > 0) && (searchString.length() > oldString.length()) && 
			( ((Translation) selection.elementAt(0)).word.startsWith(searchString))) {
			// When the word only grew and the first result still matches, results are filtered in
			// place without reloading; oldString keeps the word of the last full load.
			for (int i = 0; i < selection.size(); i++)
				if (!((Translation) selection.elementAt(i)).word
						.startsWith(searchString)) {
					selection.removeElementAt(i);
					i--;
				}

			if (startIndex + selectIndex > selection.size()) {
				startIndex = 0;
				selectIndex = 0;
			}
			return;
		}
		// Otherwise reloads from the section file and resets position, scroll and commands.
		oldString = searchString;
		selection = getSelection(searchString);
		// Scroller -----
		buildScrollValue();
		scrollPosition = 5;
		selectIndex = startIndex = 0;
		if (selectIndex > selection.size()) {
			selectIndex = selection.size() - 1;
		}
		commandPosition[3] = commandPosition[2] = commandPosition[1] = commandPosition[0] = 0;
		commandID = 0;
		repaint();
	}
}
