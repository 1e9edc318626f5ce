/*
 * Runs the front end of the game on a 176x208 screen as a paged state machine: a logo fade, an
 * intro, a main menu, scrolling text pages, sound settings, local and online score tables, name
 * entry and a resign prompt. setPage stores the static page field and loads what that page needs.
 * update reacts once per frame to the bit flags in GameCore.keys and may call setPage, while paint
 * draws the current page with three bitmap fonts. Nearly all state is static and shared by these
 * methods, so pages must be reached in order: the intro page creates the font array, sound player
 * and record store, and the menu page builds the fonts every later page draws with. setScore is
 * the entry point after a battle and routes a score either into name entry or back to the menu.
 */
import com.mobile2win.j2me.font.BitmapFont;
import com.mobile2win.j2me.rms.GameRecordStore;
import com.mobile2win.j2me.sound.SoundPlayer;
import com.motionstudio.Animation;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen 
{
    /**
     * System small font; wrapText measures line widths with it and drawList sets it on the
     * Graphics, while the visible text itself is drawn with bitmap font 0.
     */
    public final static Font SMALL_FONT					= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private final static Font SMALL_BOLD_FONT			= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Multi-tap tables for name entry: the digit key N is bit 1<<N of GameCore.keys (0x1 for 0 up
     * to 0x200 for 9), and each repeated press of the same key within the timeout steps to the
     * next entry of its array, wrapping back to the first.
     */
    public final static char[] KEY_0_CHARS				= {'0'};
    public final static char[] KEY_1_CHARS 				= {'1', '.', '-'};
    public final static char[] KEY_2_CHARS 				= {'a', 'b', 'c', '2'};
    public final static char[] KEY_3_CHARS 				= {'d', 'e', 'f', '3'};
    public final static char[] KEY_4_CHARS 				= {'g', 'h', 'i', '4'};
    public final static char[] KEY_5_CHARS 				= {'j', 'k', 'l', '5'};
    public final static char[] KEY_6_CHARS 				= {'m', 'n', 'o', '6'};
    public final static char[] KEY_7_CHARS 				= {'p', 'q', 'r', 's', '7'};
    public final static char[] KEY_8_CHARS 				= {'t', 'u', 'v', '8'};
    public final static char[] KEY_9_CHARS 				= {'w', 'x', 'y', 'z', '9'};
    /**
     * Read together by paint and update on the LEGENDS page: with neither flag set the description
     * is shown, with isGettingScore alone the waiting text is shown and the fetch is started, and
     * with both set the fetched table is drawn.
     */
    protected static boolean isGettingScore				= false;
    /**
     * Guards the fetch so that a single ScoreTask is started per request; the back key clears it
     * again.
     */
    protected static boolean wasGettingScore				= false;
    /**
     * Set by parseHighScores after it has filled sHighScoreName and sHighScoreValue.
     */
    protected static boolean scoreIsReady				= false;
    
    /**
     * Holds one of the page constants below except GAME_PAGE, which setPage never stores; paint
     * and update both switch on it.
     */
    protected static int page;
     
    /**
     * Level read from the record store on the intro page; it seeds a newly built BattleScreen and
     * is written back to the store on resign when it is non-zero.
     */
    protected static int savedLevel							= 0;
    /**
     * Last score handed to setScore; a non-zero value shows the OK button on TOP_GENERAL and lets
     * that page move on to NEW_LOAD_PAGE.
     */
    protected static  int score								= 0;
    /**
     * Slot returned by findScorePosition, -1 when the score does not place; the save key passes it
     * to insertScore.
     */
    private static int g_iPlayerPosition;
    
    /**
     * Highlighted menu row from 0 to 7, wrapping at both ends; on select its value is the case
     * number that picks the next page.
     */
    private static int selectedRow					 		= 0;
    /**
     * Frames the LEGENDS page has shown its waiting text; the ScoreTask is started once this
     * reaches 5.
     */
    private static int scoreWaitCounter				    = 0;
    /**
     * Shared by two pages: it counts up to 41 on the loading page, then setPage(INTRO_PAGE) clears
     * it and it cycles 0 to 10 to blink the prompt.
     */
    private static int frameCounter;
	/**
	 * Multi-tap timeout counted in painted frames: every number key press sets it to 20 and paint
	 * counts it down to 0, so a repeated key replaces the last character only while this is above
	 * 0.
	 */
	private static int j_iTimeToWaitForNewHighScoreScreen=20;
    /**
     * Digit of the last number key pressed; with index, the position inside that key's array, it
     * decides whether a press appends a character or replaces the last one.
     */
    private static int lastPressedKey=0;
    private static int index=0;
    /**
     * Zero-based page of the text list on screen; update moves it with the scroll keys and every
     * paint of the menu resets it, so each text page opens on its first page.
     */
    private static int scrollIndex 						    = 0;
    /**
     * Set only by drawList, so it stays 0 until a list page has been painted once; update divides
     * by it when the scroll-down key is pressed.
     */
    private static int numberOfLinesPerPage					= 0;
    /**
     * Running y position inside drawList, moved down by the line spacing after each drawn line.
     */
    private static int currentRowY							= 0;
    /**
     * Recorded by setList: the spacing argument and the list height at 15 pixels a line, such as
     * 90 for six lines.
     */
    private static int currentRowsSpacing				    = 0;
    private static int listYSize;
    /**
     * Labels drawn top to bottom by drawMenu; the index of each matches the case number update
     * uses when that row is selected, and drawMenu may replace entry 0 once a game has started.
     */
    private static String[] g_sGameMenuScreenLabels 					= {
        							 									"BEGIN BATTLE",
        							 									"BRIEFING",
        							 									"ACADEM Y",
        							 									"SOUND",
        							 									"TOP GENERAL",
        							 									"LEGENDS",
        							 									"CREDITS",
        							 									"RESIGN"};
    /**
     * Copy of the labels arranged by layoutMenu; with mode 5 it reads CREDITS, RESIGN, then BEGIN
     * BATTLE through LEGENDS, and rotateMenu and the relabeling in drawMenu act on it.
     */
    private static String[] g_sMenu							= new String[g_sGameMenuScreenLabels.length];
    /**
     * Ten slots for the online table, paired index by index with sHighScoreValue; parseHighScores
     * resets every slot to these placeholders before filling the ones the response reaches.
     */
    private static String[] sHighScoreName = { 	"EMPTY",
         									 	"EMPTY",
         									 	"EMPTY",
         									 	"EMPTY",
         									 	"EMPTY",
         									 	"EMPTY",
         									 	"EMPTY",
         									 	"EMPTY",
         									 	"EMPTY",
         									 	"EMPTY"};
    private static  String[] sHighScoreValue 	= { 	"--",
    											"--",
    											"--",
    											"--",
    											"--",
    											"--",
    											"--",
    											"--",
    											"--",
    											"--"};    
    
    /**
     * Parallel to soundMimeTypes, entry i of one describing entry i of the other; index 0 is the
     * track this class plays and stops on the intro, menu and sound pages.
     */
    protected static String[] soundFileNames   = {"/Intro 1.mid",
    											   "/Ship Blast.wav",
    											   "/Water Blast.wav"}; 

    protected static String[] soundMimeTypes={"audio/midi",
    								   			"audio/x-wav",
    								   			"audio/x-wav"};
    
    
    /**
     * Name saved with the score; setScore empties it, and the save key copies g_sbEnterName into
     * it only when that buffer holds at least one character.
     */
    protected static String g_sPlayerName;
    private static Vector j_VCurrentList 					= new Vector();
    
    // declaration of the management of text variable
    private static Vector j_VTextLines = new Vector();
    
    /**
     * Name being typed on the high-score page, limited to five characters by the key handling; it
     * holds the lowercase letters of the key tables and paint shows it in uppercase.
     */
    private static StringBuffer g_sbEnterName=new StringBuffer();
    
    /**
     * Owner given to the constructor; the battle screen is built with it and the resign
     * confirmation calls its exitGame.
     */
    private static GameCore g_Game 						= null;
    private static ScoreTask scoreTask                         = null;
    /**
     * Created and loaded on the intro page; later pages read its names, scores, level and sound
     * flag, so nothing may touch it before that page has run.
     */
    protected static GameRecordStore g_recordStore;
    /**
     * Font 0 draws body text and buttons, font 1 the selected menu row, font 2 titles and the
     * other rows; the array exists from the intro page on and its slots are filled on the first
     * menu visit.
     */
    protected static BitmapFont[] g_fonts;
    /**
     * Created on the intro page; its enabled flag and volume are changed by the sound page and its
     * enabled flag is saved on resign.
     */
    protected static SoundPlayer g_MusicPlayer= null;
   
    
    /**
     * Page images, loaded by setPage for the page that needs them; the loading and intro ones are
     * set back to null once later pages take over.
     */
    static Image g_imgLoadLogo=null;
    static Image g_imgIntroScreen=null;
    static Image g_imgTitleLogo=null;
    static Image g_imgUpArrow=null;
    static Image g_imgDownArrow=null;
    
    /**
     * Counted down once per update on most pages and reset to 0 after it has reached -206, so it
     * repeats every 207 updates: 0, -1, ..., -206, 0.
     */
    static int g_iScrollCounter=0;
    
	/**
	 * Page ids for setPage; menu rows 1 to 7 open page row + 2, row 0 opens GAME_PAGE.
	 */
	final static byte	LOADING_PAGE 	= 0;
	final static byte	INTRO_PAGE 		= 1;
	final static byte	MENU_PAGE		= 2;
	final static byte	BRIEFING_PAGE	= 3;
	final static byte	ACADEMY_PAGE	= 4;
	final static byte	SOUND_PAGE      = 5;
	final static byte	TOP_GENERAL		= 6;
	final static byte	LEGENDS			= 7;
	final static byte	CREDITS_PAGE	= 8;
	final static byte	RESIGN_PAGE		= 9;
	public final static byte	GAME_PAGE		= 10;
	public final static byte	NEW_HIGH_SCORE_PAGE	= 11;
	public final static byte	NEW_LOAD_PAGE	= 12;
	
	/**
	 * ARGB colour of the loading-page overlay; paint lowers its alpha byte by 5 per frame until
	 * the fade ends.
	 */
	int mFadeColor = 0xFF000000; // opaque black
	
	/**
	 * True while the loading overlay is still fading; paint clears it once the overlay is
	 * transparent.
	 */
	boolean fadeIn = true;
	
	/**
	 * Corners of a full-screen 176x208 rectangle, passed to DirectGraphics.fillPolygon so the
	 * overlay can carry an alpha channel.
	 */
	int[] mPolyX = 
	{ 
			0,
			176,
			176,
			0,
	};
	
	int[] mPolyY = 
	{ 
			0,
			0,
			208,
			208,
	};
	
    /**
     * Background drawn first by every page from the menu on, and the blinking prompt shared by the
     * intro and menu pages.
     */
    static Image g_imgTitleMenu                        = null;
    static Image g_imgPressJoystick                       = null;
    
    
    //	variables for the slide right effect
    static int g_iSlideRight;
    /**
     * setPage(MENU_PAGE) sets the slide to 170 and this limit to 55; the list pages lower the
     * slide by 2 per frame and send it back to 170 once the text would have passed above the
     * limit.
     */
    static int g_iSlideRightLim;
    // set once drawMenu has relabeled the menu after a battle
    static boolean g_bMenuRelabeled=false;
    /**
     * Line count of the current wrapped text, used with fontHeight in the slide reset test.
     */
    static byte itemSize;
    
    /**
     * Direction of the last menu move: 1 for up, 2 for down, set back to 0 by update once it has
     * been handled.
     */
    static byte lastDir;
    
    /**
     * Glyph height given to font 0, set to 14 when the menu page builds the fonts.
     */
    static byte fontHeight;
    /**
     * Per-glyph widths of font 0, copied from the third column of the character table file.
     */
    static byte[] g_btCharWidths=null;
    
    /**
     * Glyph order of font 0: 26 letters, 10 digits, then punctuation; row i of the character table
     * file gives the strip position, width and spacing of code i.
     */
    static byte[] g_btCharacterCodes=
    {
        		(byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', 
        		(byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', 
        		(byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', 
        		(byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z',
        		(byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6',
        		(byte)'7', (byte)'8', (byte)'9',
        		(byte)',', (byte)'.', (byte)'/', (byte)'?', (byte)';', (byte)':', (byte)'\'',
        		(byte)'-', (byte)'=', (byte)'_', (byte)'+', (byte)'(', (byte)')', (byte)'\\',
        		(byte)'@', (byte)'%',(byte)'$',(byte)0xA9,(byte)'!' 
      		};
         
  /**
   * Logo animation drawn and stepped on the loading page; setPage(INTRO_PAGE) sets it to null.
   */
  public static LogoAnimation g_LogoAnimation=null;
  
    
    /**
     * Lays the menu copy out first so the menu row positions and base y exist, then opens the
     * loading page.
     */
    public GameScreen(GameCore Game) 
    {
        g_Game       = Game;
        layoutMenu(g_sGameMenuScreenLabels,this.g_sMenu,5);
        setPage(LOADING_PAGE);
    }
    /** Displays the next page of our interface. **/
    public final void setPage(int pageNumber) 
    {
        switch (pageNumber) 
        {
        	case LOADING_PAGE: 
        		{
        			page = LOADING_PAGE;
        			//get the images for the loading page
        			
        			try
        			{
        				// A failure in any load is printed and swallowed, so the images or
        				// animation can stay null when paint runs.
        				g_imgTitleLogo = Image.createImage("/logo.png");
        				
        				g_imgLoadLogo=Image.createImage("/digital-ent_60.png");
        				
            			// The animation is built over the title logo image, so that image has to
            			// load first.
            			Animation shpObject = new Animation("/logo.anu", g_imgTitleLogo,false);
      
            			//initialize the animation for the LogoAnimation
              	      g_LogoAnimation = new LogoAnimation(shpObject);
        			}
        			catch (Exception e)
        			{
        				System.out.println("Exception during creating loading img "+e);        				
        			}
        			
        			break;
        		}
        	case INTRO_PAGE: 
        		{
        			page = INTRO_PAGE;
        			
        			// Restarts the shared counter at the start of the prompt blink cycle.
        			frameCounter = 0;
        			
        			// The loading-page assets are no longer drawn once this page is set.
        			g_imgTitleLogo = null;
     				
     				g_LogoAnimation = null;
    				
        			// load images for the INTRO PAGE
			        try
			        {
		        		g_imgIntroScreen= Image.createImage("/intro.png");
		        		g_imgPressJoystick =Image.createImage("/pressjoystick_60.png");
			        }
			        catch (Exception e)
			        {
			            System.out.println("Exception during creating imgs for INTRO_PAGE"+e);
			        }
			        
			        // Made before the record store is read so the stored sound flag can be applied
			        // to it right after load.
			        g_MusicPlayer = new SoundPlayer(soundFileNames, soundMimeTypes);
			        // Only the array is made here; its three fonts are built on the first menu
			        // visit.
			        g_fonts=new BitmapFont[3];
			        
			        g_recordStore = new GameRecordStore("AdmiralHavoc");
			        
			        // Loads the stored settings, whose sound flag and level are copied out on the
			        // next two lines.
			        g_recordStore.load();
			        g_MusicPlayer.enabled=g_recordStore.soundOn;
			        savedLevel = g_recordStore.level;
			        
        			break;
        		}
        	case MENU_PAGE: 
        	{
        		page = MENU_PAGE;
        		// Starting slide position and limit for the text pages reached from the menu.
        		g_iSlideRight =170;
        		g_iSlideRightLim=55;
	        	// The assets are loaded only on the first visit, because g_imgTitleMenu stays set
	        	// afterwards; later visits reuse them and the fonts.
	        	if(g_imgTitleMenu==null)
		        try
		        {
		        	
		        	if(g_imgIntroScreen!=null)
		        		g_imgIntroScreen=null;
		        	
		        	g_imgTitleMenu = Image.createImage("/menu.png");
		    		
		        	Image.createImage("/bgship.png");
		        	g_imgUpArrow=Image.createImage("/au.png");
		        	g_imgDownArrow=Image.createImage("/ad.png");

		        	byte[] code={(byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G', 
		        					(byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N', 
		        					(byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U', 
		        					(byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z'};
		        	
		        	int[] y=new int[code.length];
		        	int[] h=new int[code.length];
		        	int[] x=new int[code.length];
		        	byte[] space=new byte[code.length];
		        	byte[] w=new byte[code.length];
		        	for(int i=0;i<code.length;i++)
		        	{
		        		y[i]=0;
		        		space[i]=8;
		        		x[i]=i*14;
		        		h[i]=8;
		        		if(code[i]==(byte)'M')
		        		{
		        			w[i]=(byte)14;
		        		}
		        		else if(code[i]==(byte)'I')
		        		{
		        			w[i]=(byte)5;
		        		}
		        		else
		        		{
		        			w[i]=(byte)14;
		        		
		        		}
		        	}
		        	
		        	// Each row gives x, y, width and spacing in its first four columns for the
		        	// glyph of the same index in g_btCharacterCodes.
		        	short[][] pos=loadTable("/texttypo.cpl");	
		        	
		        	int[] fb_x=new int[pos.length];
		        	int[] fb_y=new int[fb_x.length];

		        	byte[]ch=new byte[fb_x.length];
		        	g_btCharWidths=new byte[fb_x.length];
		        	System.out.println(pos.length);
		        	for(int i=0;i<pos.length;i++)
		        	{
		        		fb_x[i]=pos[i][0];
		        		fb_y[i]=pos[i][1];
		        		g_btCharWidths[i]=(byte)pos[i][2];
		        		ch[i]=(byte)pos[i][3];
		        	}
		        	
		        	// building fonts
		        	fontHeight=(byte)14;
        			// createFont builds a font only for an empty slot, so these calls have effect
        			// only once.
        			createFont(0, "/texttypo.png", (byte)8, fontHeight, g_btCharacterCodes, g_btCharWidths, ch, fb_x, fb_y, (byte)36, (byte)0x02, 176,208);
        			createFont(2, "/menutypo14x8.png", (byte)14, (byte)5, code, w, space, x, y, (byte)36, (byte)0, 176,208);
        			// Same strip and tables as font 2 but with every glyph read 8 pixels lower,
        			// which paint uses to mark the selected menu row.
        			createFont(1, "/menutypo14x8.png", (byte)14, (byte)5, code, w, space, x, h, (byte)36, (byte)0, 176,208);
		        }
		        catch (Exception e)
		        {
		            System.out.println("Exception during creating imgs for MENU_PAGE "+e);
		        }
	        	
        		break;
        	}
        	 case BRIEFING_PAGE:
 	        {
 	    		 page = pageNumber;
 	    		 // Each text page wraps its text with a budget of 90, which wrapText turns into
 	    		 // lines narrower than 80 pixels, and a '^' in the text forces a break.
 	    		 j_VTextLines.removeAllElements();
						  j_VTextLines=wrapText("The objective is to destroy the enemy forces in each level. Move your troops around to avoid being hit. Use the Rail Cannon to strike a devastating blow against the enemy.",90);
						   System.out.println(j_VTextLines.size());		       
						   itemSize=(byte)j_VTextLines.size();
						  // Records the list for this page; the paint code draws j_VTextLines
						  // through drawList.
						  setList(j_VTextLines,150);  
						 break;
 	    	 }
 	    	case ACADEMY_PAGE:
 	    		{
 	    		 page = pageNumber;
 	    		j_VTextLines.removeAllElements();
 	     		j_VTextLines=wrapText("2/Up to move Up ^8/Down to move Down. ^4/Left to move ^Left. ^6/Right to move ^Right. ^0 to Rotate Unit Formation. ^5/Fire to Shoot. ^9 to fire the Rail Cannon.",90);
 	     		
 	     		itemSize=(byte)j_VTextLines .size();
 	     		setList(j_VTextLines,70);
 	     		break;
 	    		}
 	    		
 	    	case SOUND_PAGE:
 	    		{
 	    		 page = SOUND_PAGE;
 	    		break;
		    	}
	    	case TOP_GENERAL:
		    	{
		    		page = TOP_GENERAL;		    		
 	     		break;
		    	}
	    	
	    	case LEGENDS :
	    	{
	    		page = LEGENDS;
	    		j_VTextLines.removeAllElements();
 	     		// No setList here: while no fetch is running, paint shows these lines through
 	     		// drawList and replaces them with the table once scores arrive.
 	     		j_VTextLines=wrapText("LIST OF TOP 7 PLAYERS AND THEIR SCORE. DOWNLOADING DATA MAY ^TAKE SOME TIME. THIS FUNCTIONALITY IS AVAILABLE ONLY WITH COMPATIBLE HANDSETS AND OPERATOR NETWORKS.",90);
 	     		itemSize= (byte)j_VTextLines.size();
	    		break;
	    	}
	    	case CREDITS_PAGE:
	    	{
	    		page = CREDITS_PAGE;
	    		j_VTextLines.removeAllElements();
 	     		j_VTextLines=wrapText("Battlefield Europe  ^\u00a92007 Kestrel: ^Digital @ Mobile ^Entertainment ^All Rights Reserved ^www.kestrel ^.example",90);
 	     		
 	     		itemSize= (byte)j_VTextLines.size();
 	     		setList(j_VTextLines,200);
 	     		break;
	    	}
	    	case RESIGN_PAGE:
	    	{
	    		page = RESIGN_PAGE;
	    		j_VTextLines.removeAllElements();
 	     		// Drawn line by line by paint at y 90, 105 and so on rather than through drawList.
 	     		j_VTextLines=wrapText("ARE YOU SURE?",90);
	    		break;
	    	}    	
	    	
	    	case NEW_LOAD_PAGE:
	    	{
	    		page = NEW_LOAD_PAGE;
	    		j_VTextLines.removeAllElements();
 	     		// The larger budget of 100 gives lines narrower than 90 pixels; "^^" adds an empty
 	     		// line before the note.
 	     		j_VTextLines=wrapText("WANNA COMPETE WITH OTHER GAMERS? ^SUBMIT YOUR SCORE NOW ... ^^(NOTE: THIS FUNCTION IS AVAILABLE  ONLY WITH COMPATIBLE HANDSETS AND OPERATOR NETWORKS.)",100);
 	     		
 	     		itemSize= (byte)j_VTextLines.size();
 	     		setList(j_VTextLines,100);
	    		break;
	    		
	    	}
	    	// GAME_PAGE is never stored in page. setPage(MENU_PAGE) runs first so the menu assets
	    	// and fonts exist, and page stays MENU_PAGE. The BattleScreen is created only before
	    	// the game has started; after that, only a level above 4 is reset to 0.
	    	case GAME_PAGE:
	    	{
	    		setPage(MENU_PAGE);
	    		
	    		if(!GameCore.started)
	    		{
	    			try 
	    			{
	    				GameCore.battle=new BattleScreen(g_Game);
	    				GameCore.battle.level=savedLevel;
	    			}
	    			catch (Exception e) 
	    			{
	    				 System.out.println("error in creation game object menu class"+e);
	    			}
	    		}
	    		else
	    		{
	    			if(GameCore.battle.level>4)
	    			{
	    				GameCore.battle.level=0;
	    			}
	    		}
	    		// Set whether or not the battle screen could be built.
	    		GameCore.state=1;
	    		break;
	    	}
	    	
	    	case NEW_HIGH_SCORE_PAGE:
	    	{
	    		page = NEW_HIGH_SCORE_PAGE;
	    		// Restarts the multi-tap timeout so the first key press on this page appends a
	    		// character.
	    		j_iTimeToWaitForNewHighScoreScreen = 20;
	    		break;
	    	}
        }
    }
    
   
    /* Draws the current game screen. * @param graphics the graphics object to draw the game screen	 */
    public final void paint(Graphics graphics) 
    {
    	
        // Each page redraws fully every frame; the pages from the menu on start from the menu
        // background image.
        switch (page) 
        {
        
        	case LOADING_PAGE:
        	{
                // Clears to black, then shifts everything up 14 pixels; the translate at the end
                // of this case undoes the shift before paint returns.
                graphics.setColor(0xFF000000);
                graphics.fillRect(0, 0, 176, 208);
  	      	    graphics.translate(0, -14);

				graphics.drawImage(g_imgLoadLogo, 88, 130, Graphics.HCENTER | Graphics.TOP);
				
        		// Limits the title logo to a 172x44 band at y 82 in the shifted coordinates, then
        		// the clip returns to the full screen.
        		graphics.setClip(-6, 82, 172,44);
        		graphics.drawImage(g_imgTitleLogo,    -18, 82, Graphics.LEFT|Graphics.TOP);
        		graphics.setClip(0, 0, 176,208);
        		
        		// DirectGraphics is taken here because plain Graphics cannot fill with an alpha
        		// channel.
        		DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);
        		
        		// fade the overlay by lowering its alpha each frame
        		if (fadeIn)
        		{
        			// From 0xFF000000 the alpha byte drops by 5 a frame; the int first becomes
        			// non-negative after 26 frames, alpha 0x7D, and the overlay is then made fully
        			// transparent, provided update has run at least once.
        			this.mFadeColor -= 0x05000000;
	        		
	        		if (mFadeColor >= 0 && frameCounter > 0)
	        		{
	        			fadeIn = false;
	        			this.mFadeColor = 0x00000000;
	        		}
        		}
        		
        		// Drawn after the static images and before the logo animation, so the fade covers
        		// the images and the animation paints over it.
        		dg.fillPolygon(mPolyX, 0, mPolyY, 0, 4, this.mFadeColor);
        		
    		    g_LogoAnimation.paint(graphics);
    		    
    		    //restoring the translation
    		    graphics.translate(0, 14);
    		    
        		break;        		
        	}
        	case INTRO_PAGE : 
        	{			
        		// Called on every painted frame of the intro page; track 0 is the one stopped when
        		// a battle begins.
        		g_MusicPlayer.play(0,-1);
        		
        		graphics.drawImage(g_imgIntroScreen, 0, 0, Graphics.TOP |Graphics.LEFT);
				// update cycles frameCounter through 1 to 10 and back to 0, so the prompt is
				// hidden on 0, 5 and 10, three frames out of every eleven.
				if(frameCounter%5!=0)
					graphics.drawImage(g_imgPressJoystick,    88, 190, Graphics.HCENTER|Graphics.TOP);
				
        		break;
        	}
        	case MENU_PAGE:
        		{
        			// Sending every text page back to its first page happens here, on each menu
        			// frame.
        			scrollIndex=0;
        			graphics.setClip(0, 0, 176, 208);
        			graphics.drawImage(g_imgTitleMenu, 0, 0, Graphics.TOP|Graphics.LEFT);
        			graphics.setClip(0, 0, 176, 208);
        			
        			// Draws from the shared label array; the selected row is passed in but
        			// drawMenu reads the static field of the same name.
        			drawMenu(graphics,g_sMenu,selectedRow);
        			
        			graphics.drawImage(g_imgPressJoystick,    88, 190, Graphics.HCENTER|Graphics.TOP);
        			break;
        		}
        	case BRIEFING_PAGE:
        		{
	    			graphics.drawImage(g_imgTitleMenu, 0, 0, Graphics.TOP|Graphics.LEFT);
	    			// Eight lines per page, 15 pixels apart, centred on x 88 and starting at y 50.
	    			drawList(graphics,j_VTextLines,8,15,88,50,scrollIndex);
        			
        			// Title bar: a black box with a framed outline and the page name in font 2,
        			// drawn over the list so the list cannot cover it.
        			graphics.setColor(0x00);
    				graphics.fillRect(15, 19, 147, 20);
    					            		
    	     		graphics.setColor(0x64C9EC);	            
    				graphics.drawRect(14, 19, 147, 20);
    				g_fonts[2].drawString(graphics, "BRIEFING", 90, 25, Graphics.HCENTER | Graphics.TOP,true);
        			
        			graphics.setClip(0, 0, 176, 208);
        			// Back box at the lower right; drawBackLabel writes its text inside it at x
        			// 133.
        			graphics.setColor(250,213,176);
        			graphics.fillRect(127,185,45,16);
        			graphics.setColor(0x64C9EC);
            		graphics.drawRect(  127,  185, 45, 16);
        			
        			drawBackLabel(graphics, "BACK");
        			 
        			break;
        		}
        	case ACADEMY_PAGE:
        		{
        			graphics.setClip(0, 0, 176, 208);
	    			graphics.drawImage(g_imgTitleMenu, 0, 0, Graphics.TOP|Graphics.LEFT);
	    			drawList(graphics,j_VTextLines,8,15,88,50,scrollIndex);
        			graphics.setColor(0x00);
    				graphics.fillRect(15, 19, 147, 20);
    					            		
    	     		graphics.setColor(0x64C9EC);	            
    				graphics.drawRect(14, 19, 147, 20);
    				
    				g_fonts[2].drawString(graphics, "ACADEM Y", 90, 25, Graphics.HCENTER | Graphics.TOP,true);
    				
    				graphics.setClip(0, 0, 176, 208);
        			graphics.setColor(250,213,176);
        			graphics.fillRect(127,185,45,16);
        			graphics.setColor(0x64C9EC);
            		graphics.drawRect(  127,  185, 45, 16);
        			drawBackLabel(graphics, "BACK");
        			break;
	    		}
	    	case SOUND_PAGE:
	    	{
    	        	graphics.setClip(0, 0, 176, 208);
	    			graphics.drawImage(g_imgTitleMenu, 0, 0, Graphics.TOP|Graphics.LEFT);
	    			
	    			// volume bars, filled up to the current volume
	    			for(int i=1 ;i<=10 ;i++)
	    			{
	    				// A bar is filled when its number is within volume/10, so a volume of 70
	    				// fills bars 1 to 7; bar i stands at x 15+12i with height 5i and its
	    				// bottom at y 115, bar 10 at x 135 being 50 high.
	    				if(i<=(g_MusicPlayer.volume / 10))
	    				{
	    					graphics.setColor(0x669AAD);
	    					graphics.fillRect(15+ (i*12) , 115- (i * 5), 10, i *5);
	    				}
	    				graphics.setColor(0x64C9EC);
	    				graphics.drawRect(  15+ (i * 12) ,  115 - (i * 5), 10, i * 5);
	    				
	    			}
	    			
	    			// frame around the selected row
	    			graphics.setColor(0x64C9EC);
	    			
	    			// Row 0 frames the volume bars and their caption, row 1 frames the mute line.
	    			if(GameCore.soundRow == 0)
		    		{
	    				graphics.drawRect(22,  60 , 129, 70);
		    		}
	    			else if(GameCore.soundRow==1)
	    			{
	    				graphics.drawRect(  22,  130 , 129, 20);
	    			}
	    				graphics.setColor(0,0,0);
	    			
	    			// The label shows the mute state, so MUTE OFF appears while the music is
	    			// enabled.
	    			if(g_MusicPlayer.enabled)
	    				g_fonts[0].drawString(graphics, "MUTE OFF", 88, 138, Graphics.HCENTER | Graphics.TOP,true);
	    			else
	    				g_fonts[0].drawString(graphics, "MUTE ON", 88, 138, Graphics.HCENTER | Graphics.TOP,true);
	    			
	    			graphics.setColor(0x0);
	    			graphics.fillRect(15, 19, 147, 20);
	    				        		
	    			graphics.setColor(0x64C9EC);	            
	    			graphics.drawRect(14, 19, 147, 20);
	    			g_fonts[0].drawString(graphics, "VOLUME ("+g_MusicPlayer.volume+"%)", 88, 120, Graphics.HCENTER | Graphics.TOP,true);
	   
	    			g_fonts[2].drawString(graphics, "SOUND", 90, 25, Graphics.HCENTER | Graphics.TOP,true);
	    				
	    			graphics.setClip(0, 0, 176, 208);
	    			
	    			graphics.setColor(250,213,176);
	    			graphics.fillRect(127,185,45,16);
	    			graphics.setColor(0x64C9EC);
	    			graphics.drawRect(  127,  185, 45, 16);
	    			
	    			// Draw the back code over the back rectangle
					drawBackLabel(graphics, "BACK");
	        	
	        		break;
	    	}
	    	case TOP_GENERAL:
 	    	{
	    			graphics.setClip(0, 0, 176, 208);
	    			graphics.drawImage(g_imgTitleMenu, 0, 0, Graphics.TOP|Graphics.LEFT);
	    			
                    drawScoreTable(graphics);
					
					graphics.setColor(0x00);
	    			graphics.fillRect(15, 19, 147, 20);
	    	     	          
	    			graphics.setColor(0x64C9EC);	            
	    			graphics.drawRect(14, 19, 147, 20);
		        	
	    			g_fonts[2].drawString(graphics, "TOP GENERAL", 90, 25, Graphics.HCENTER | Graphics.TOP,true);
				
					// The OK button appears only with a score to submit, matching update, which
					// ignores that key when score is 0.
					if(score!=0)
					{
						drawButton(graphics, "OK");
					}
		        	
					graphics.setClip(0, 0, 176, 208);
									
					graphics.setColor(250,213,176);
					graphics.fillRect(127,185,45,16);
					graphics.setColor(0x64C9EC);
					graphics.drawRect(  127,  185, 45, 16);
		        	
					drawBackLabel(graphics, "BACK");
		        	
	        		break;
 	    	      }
	    	case LEGENDS :
	    	{
	    			graphics.setClip(0, 0, 176, 208);
	    			graphics.drawImage(g_imgTitleMenu, 0, 0, Graphics.TOP|Graphics.LEFT);
	    			
                    // Neither flag set: the description; isGettingScore alone: the waiting text
                    // and the delayed fetch; both flags set: the fetched table.
                    if (!isGettingScore && !scoreIsReady) 
	    			{
			        	drawList(graphics,j_VTextLines,8,15,88,50,scrollIndex);
					}
					//getting data from the server
					else if(isGettingScore && !scoreIsReady)
					{
						g_fonts[0].drawString(graphics, "GETTING SCORE ...", 88, 104, Graphics.HCENTER | Graphics.VCENTER,true);
						// The waiting text is painted for five frames before the task is started;
						// scoreWaitCounter is only cleared by the back key.
						if(scoreWaitCounter<5)
						{
							scoreWaitCounter++;
						}
						else
						{	
							// wasGettingScore keeps later frames from starting a second ScoreTask
							// while the first is running.
							if(!wasGettingScore)
							{
							wasGettingScore=true;
							try
							{
							scoreTask = new ScoreTask(0);
							
							scoreTask.start();
							}
							catch(Exception e)
							{
								System.out.println("Exception in in");
							}
							}
						}
	    			}
					else if(isGettingScore && scoreIsReady)
					{
						//Drawing the score in correct place in a table style
		    			drawHighScores(graphics);
					}
					// The OK button that starts a fetch is shown only before a request has been
					// made.
					if(!isGettingScore && !scoreIsReady)
					{
						drawButton(graphics, "OK");
					}
		        	
					graphics.setClip(0, 0, 176, 208);
					graphics.setColor(0x00);
	    			graphics.fillRect(13, 19, 151, 20);
		     		
	    			graphics.setColor(0x64C9EC);	            
	    			graphics.drawRect(12, 19, 151, 20);

					graphics.setColor(250,213,176);
					graphics.fillRect(127,185,45,16);
					graphics.setColor(0x64C9EC);
					graphics.drawRect(  127,  185, 45, 16);
						
					drawBackLabel(graphics, "BACK");
					
					g_fonts[2].drawString(graphics, "LEGENDS", 90, 25, Graphics.HCENTER | Graphics.TOP,true);
	        		
	        		break;
	    	}
	    	case CREDITS_PAGE:
	    	{
	    			graphics.setClip(0, 0, 176, 208);
	    			graphics.drawImage(g_imgTitleMenu, 0, 0, Graphics.TOP|Graphics.LEFT);
	    			drawList(graphics,j_VTextLines,8,15,88,50,scrollIndex);
	            	   	
					graphics.setColor(0x00);
	    			graphics.fillRect(15, 19, 147, 20);
	    				        		
	    			graphics.setColor(0x64C9EC);	            
	    			graphics.drawRect(14, 19, 147, 20);
	    			
					g_fonts[2].drawString(graphics, "CREDITS", 90, 25, Graphics.HCENTER | Graphics.TOP,true);
	    			graphics.setClip(0, 0, 176, 208);
					
					graphics.setColor(250,213,176);
					graphics.fillRect(127,185,45,16);
					graphics.setColor(0x64C9EC);
					graphics.drawRect(  127,  185, 45, 16);
						
					drawBackLabel(graphics, "BACK");
	        		break;
	        		
	    	}
	        case RESIGN_PAGE:
		    {
		        		graphics.drawImage(g_imgTitleMenu, 0, 0, Graphics.TOP|Graphics.LEFT);
		
			             //show text
			             for(int i=0;i<j_VTextLines.size();i++)
			             {
			             	String sTemp=(String)j_VTextLines.elementAt(i);
			             	g_fonts[0].drawString(graphics, sTemp, 88, 90+i*15, Graphics.HCENTER | Graphics.TOP,true);
			             }
		            				         		
					 //draw the yes button
					 drawButton(graphics, "YES");
					
					 graphics.setClip(0, 0, 176, 208);
					 
					 //draw the no button
					 graphics.setColor(250,213,176);
					 // NO box at the lower right with its label centred on x 156; YES uses the
					 // shared button at the lower left.
					 graphics.fillRect(142,185,27,16);
					 graphics.setColor(0x64C9EC);
					 graphics.drawRect(142, 185, 27, 16);
					 
					 g_fonts[0].drawString(graphics, "NO", 156, 198, Graphics.HCENTER | Graphics.BOTTOM,true);
				        		 	
		        	// draw the resign title
		            graphics.setColor(0x00);
		    	     graphics.fillRect(15, 19, 147, 20);
		    	     
		    	     graphics.setColor(0x64C9EC);	            
		    	     graphics.drawRect(14, 19, 147, 20);
		    	     
		    	     g_fonts[2].drawString(graphics, "RESIGN", 90, 25, Graphics.HCENTER | Graphics.TOP,true);
		        	
		            break;
		     }
	    	case NEW_HIGH_SCORE_PAGE:
	    	{
	    			graphics.drawImage(g_imgTitleMenu, 0, 0, Graphics.TOP|Graphics.LEFT);
	            	
	            	// The multi-tap timeout is counted here in paint, so it measures painted
	            	// frames rather than updates.
	            	if(g_sbEnterName.length()<8 && j_iTimeToWaitForNewHighScoreScreen   > 0)
	            	{
	            		j_iTimeToWaitForNewHighScoreScreen--;
	            	}
	            	
		            graphics.setColor(0,0,0);
		        	g_fonts[0].drawString(graphics, "YOU HAVE A NEW ", 88, 74, Graphics.HCENTER | Graphics.TOP,true);
		        	g_fonts[0].drawString(graphics, "HIGH SCORE ...", 88, 89, Graphics.HCENTER | Graphics.TOP,true);
		        	g_fonts[0].drawString(graphics, "ENTER YOUR NAME", 88, 104, Graphics.HCENTER | Graphics.TOP,true);
		        	// The name is drawn in uppercase and left-aligned at x 44 inside the entry
		        	// frame drawn just below.
		        	g_fonts[0].drawString(graphics, g_sbEnterName.toString().toUpperCase(), 44, 124, Graphics.TOP | Graphics.LEFT,true);
		        	graphics.setColor(0xFFFFFF);
		        	graphics.setClip(0, 0, 176, 208);
		        	graphics.setColor(0x61CBF8);
		        	graphics.drawRect( 32,  119,  110, 20);
		            
		            // Drawing OK button
		            drawButton(graphics, "OK");
		            
		            graphics.setClip(0, 0, 176, 208);
		            
		        	graphics.setColor(0x00);
		    	     graphics.fillRect(15, 19, 147, 20);
		    		 		              		
		    	     graphics.setColor(0x64C9EC);	            
		    	     graphics.drawRect(14, 19, 147, 20);
		    	     
		        	 graphics.setColor(250,213,176);
		        	 graphics.fillRect(112,185,62,16);
		        	 graphics.setColor(0x64C9EC);
		        	 graphics.drawRect(  112,  185, 62, 16);
		
		        	 graphics.setClip(0, 0, 176, 208);
		        	 // CANCEL label at x 116, inside the box drawn from x 112.
		        	 drawCancelLabel(graphics, "CANCEL");
		    	     
		    	     g_fonts[2].drawString(graphics, "HIGH SCORE", 90, 25, Graphics.HCENTER | Graphics.TOP,true);
	           break;
	    	}
	    	case NEW_LOAD_PAGE:
	    	{
	    			graphics.drawImage(g_imgTitleMenu, 0, 0, Graphics.TOP|Graphics.LEFT);
	    			
		    	     drawList(graphics,j_VTextLines,8,15,88,50,scrollIndex);
		    	     
		    	     graphics.setClip(0, 0, 176, 208);
	
		    	     graphics.setColor(250,213,176);
		        	 graphics.fillRect(112,185,62,16);
		        	 graphics.setColor(0x64C9EC);
		        	 graphics.drawRect(112, 185, 62, 16);
					
		        	 graphics.setClip(0, 0, 176, 208);
		        	 
		        	 drawCancelLabel(graphics, "CANCEL");
		    	     
		    	     graphics.setColor(0x00);	            
		    	     graphics.setColor(0x64C9EC);	            
		    	     //Draw OK button
		    	     drawButton(graphics, "OK");
		    	     graphics.setClip(0, 0, 176, 208);
	            break;
	    	}
        }
    }

    /**  * Updates the current game one frame. GameCore.keys holds the pressed keys as bit flags. */
    public final void update()
    { 
        // Handles this frame's key bits for the current page; when a key calls setPage the page
        // changes, but the rest of the current case still runs with the same key bits.
        switch (page) 
        {
                case LOADING_PAGE:
                {
                	// The logo animation is stepped here and drawn by paint.
                	g_LogoAnimation.update();
                	
                     frameCounter++;
                     
                     // On the 41st update the overlay is reset to opaque and fading again, and the
                     // intro page is opened.
                     if (frameCounter > 40) 
                     {
                    	this.mFadeColor = -1;
                    	fadeIn = true;
                        setPage(INTRO_PAGE);
                    }
                     
                    break;
                }
	            case INTRO_PAGE:
	            {
	            	// select
	            	if((GameCore.keys & 0x4020) != 0)
	            	{
	            		setPage(MENU_PAGE);
	            	}
		        	
		        	frameCounter++;
		        	
		        	// Keeps the counter within 0 to 10 for the blink test in paint.
		        	if (frameCounter > 10)
		        		frameCounter = 0;
		        	
		            break;
	            }
	            case MENU_PAGE:
	            {	
	            	    // up
	            	    if((GameCore.keys & 0x404)!= 0)
	            	    {  
	            	    	// Moving up from row 0 wraps to the last row, 7.
	            	    	selectedRow--;
	            	    	
	            	        	if(selectedRow < 0)
	            	        	{
	            	        		selectedRow=g_sGameMenuScreenLabels.length-1;
	            	        	}
	            	        	lastDir = 0x01;
	            	    }
	            	    // down
	            	    else if((GameCore.keys & 0x900) != 0)
	            	    {
	            	    	// Moving down from the last row wraps to row 0.
	            	    	selectedRow++;
	            	    	
	            	        	if(selectedRow > g_sGameMenuScreenLabels.length-1) 
	            	    		{
	            	        		selectedRow = 0;
	            	    		}
	            	        	
	            	        	lastDir = 0x02;
	            	    }
	            	    // select
	            	    if((GameCore.keys & 0x4020) != 0)
	            	    {
	            	    	switch(selectedRow)
	        				{
	        				case 0 : // begin battle
	        				{
	        					//stopping the background score music
	        					g_MusicPlayer.stop(0);        					
	        					setPage(GAME_PAGE);		        					
	        					break;
	        				}	        				
	        				case 1 : // Briefing
	        				{
	        					setPage(BRIEFING_PAGE);
	        					break;
	        				}
	        				case 2: // Academy
	        				{
	        					setPage(ACADEMY_PAGE);
	        					break;
	        				}
	        				case 3 : // Sound
	        				{
	        					setPage(SOUND_PAGE);
	        					break;
	        				}
	        				case 4 : // top General
	        				{
	        					setPage(TOP_GENERAL);
	        					break;
	        				}
	        				case 5 : // Legends
	        				{
	        					setPage(LEGENDS);
	        					break;
	        				}
	        				case 6 : // credit
	        				{
	        					setPage(CREDITS_PAGE);
	        					break;
	        				}
	        				case 7 : // resign
	        				{
	        					setPage(RESIGN_PAGE);
	        					break;
	        				}
	        				}	
	            	    	
	            	    }
	            	    
            	    	// Keeps the shared countdown running on the menu page.
            	    	if(g_iScrollCounter-- <=-206 ) 
            	    	{
            	    		g_iScrollCounter=0;
            	    	}
					
	            	   // Up clears lastDir once the first row is within 2 pixels of the base y;
	            	   // down rotates g_sMenu only after the first row has risen a full spacing
	            	   // above the base.
	            	   switch(lastDir)
            	    	{
              	    	case 1:
              	    	{
              	    		if(g_iMenuRowsYValues[0] >= g_iMenuBaseY -2)
              	    		{//set last direction
              	    			lastDir=0;
              	    		}
							break;
              	    	}
              	    	case 2:
              	    	{
              	    		if(g_iMenuRowsYValues[0] <= (g_iMenuBaseY-g_iMenuSpacing) )
              	    		{//set last direction
              	    			rotateMenu(g_sMenu);
              	    			lastDir = 0;
              	    			return;
              	    		}
							break;
              	    	}
            	    	}
	                	break;
	            }
	            	case BRIEFING_PAGE:
	            	{
				    	if((GameCore.keys & 0x400)!= 0)
				    	{
				    		// Scroll up stops at the first page.
				    		if (scrollIndex != 0)
				    		{
				    			scrollIndex--;
				    		}
				    	}
				    	if((GameCore.keys & 0x800)!= 0) 
				    	{
				    		// The bound is the last page index: 12 lines at 8 a page give (12-1)/8
				    		// = 1, so scrolling stops on page 1.
				    		if(scrollIndex < (j_VTextLines.size()-1)/this.numberOfLinesPerPage)
				    		{
				    			scrollIndex = ++scrollIndex;
				    		}
				    	}
				    										    	
	    				//back button
						if((GameCore.keys & 0x10000)!= 0)
						{
							setPage(MENU_PAGE);
						}
						
				    	// The scroll-down key lifts the slide by 6 up to 170, and every frame
				    	// lowers it by 2; with 8 lines of 14 pixels the reset happens once it is
				    	// below 41 - 112 = -71, which from 170 takes 121 frames without presses.
				    	if((GameCore.keys & 0x800) != 0)
	            	    {
				    		g_iSlideRight +=6;
	            	    	if(g_iSlideRight > 170)
	            	    	{
	            	    		g_iSlideRight = 170;
	            	    	}	
	            	    }
				    	
						g_iSlideRight-=2;
	    			
	    		       if(g_iSlideRight + itemSize*fontHeight < g_iSlideRightLim-fontHeight)
	    		       {
	    		    	   g_iSlideRight = 170;    		    	   
	    		       }
	    		        
	    		       if(g_iScrollCounter-- <=-206 ) 
           	    	    {
           	    	    	g_iScrollCounter=0;
           	    	    }
	                     break;
	            	}
	            	case ACADEMY_PAGE:
	            	{
					    	if((GameCore.keys & 0x400)!= 0)
					    	{
					    		if (scrollIndex != 0)
					    		{
					    			scrollIndex--;
					    		}
					    	}
					    	if((GameCore.keys & 0x800)!= 0) 
					    	{
					    		if(scrollIndex < (j_VTextLines.size()-1)/this.numberOfLinesPerPage)
					    		{
					    			scrollIndex = ++scrollIndex;
					    		}
					    	}
			    			// back button press
			    			if((GameCore.keys & 0x10000)!= 0)
	    					{
			    				setPage(MENU_PAGE);
	    					}
			    			
					    	if((GameCore.keys & 0x800) != 0)
		            	    {
					    		g_iSlideRight +=6;
		            	    	if(g_iSlideRight > 170)
		            	    	{
		            	    		g_iSlideRight = 170;
		            	    	}	
		            	    }
					    	
							g_iSlideRight-=2;
		    			
		    		       if(g_iSlideRight + itemSize*fontHeight < g_iSlideRightLim-fontHeight)
		    		       {
		    		    	   g_iSlideRight = 170;    		    	   
		    		       }
	    		       
	    		       if(g_iScrollCounter-- <=-206 ) 
	    	    	   {
	    	    	    	g_iScrollCounter=0;
	    	    	   }
	                    break;
	            	}
	            	case TOP_GENERAL:
          	    	{
						// back button press
           	    		if((GameCore.keys & 0x10000)!= 0)
    					{
		    				setPage(MENU_PAGE);
    					}
           	    		// Moves on to the submit page only with a score to submit.
           	    		if(( GameCore.keys & 0x8000) != 0)
	    				{
            	    		if(score!=0)
            	    			setPage(NEW_LOAD_PAGE);
	    				} 
           	    	  
	    		       if(g_iScrollCounter-- <=-206 ) 
	    	    	   {
	    	    	    	g_iScrollCounter=0;
	    	    	   }
           	    	  break;
          	    	}
	    		    case LEGENDS:
	    		    {
	    	    			if((GameCore.keys & 0x400)!= 0)
							{
						    		if (scrollIndex != 0)
						    		{
						    			scrollIndex--;
						    		}
							}
							if((GameCore.keys & 0x800)!= 0) 
							{
							    		if(scrollIndex < (j_VTextLines.size()-1)/this.numberOfLinesPerPage)
							    		{    			
							    			scrollIndex = ++scrollIndex;
							    		}
							}
							  
							 // OK starts a request; paint then shows the waiting text and starts
							 // the task after five frames.
							 if(( GameCore.keys & 0x8000) != 0)
							 {
										if(!this.isGettingScore)
											this.isGettingScore=true;
				    		 }
							 
	    		    	 // back button press
	    	    	    	if((GameCore.keys & 0x10000)!= 0)
	    					{
	    				    	ScoreTask.cancel();
	    				    	scoreTask=null;
	    				    	scoreWaitCounter=0;
	    				    	scoreIsReady=false;
	    				    	wasGettingScore=false;
	    				    	isGettingScore=false;
	    		    			
			    				setPage(MENU_PAGE);
	    					}
			    			
							if((GameCore.keys & 0x800) != 0)
            	    		{
						    		g_iSlideRight +=6;
            	    			if(g_iSlideRight > 170)
	            	    		{
	            	    			g_iSlideRight = 170;
	            	    		}	
	            	    	}
						    	
							g_iSlideRight-=2;
		    			
		    		       if(g_iSlideRight + itemSize*fontHeight < g_iSlideRightLim-fontHeight)
		    		       {
		    		    	   g_iSlideRight = 170;    		    	   
		    		       }
	    		       
	    		       if(g_iScrollCounter-- <=-206 ) 
	    	    	   {
	    	    	    	g_iScrollCounter=0;
	    	    	   }
	    		    	break;        
	    		    }
	    		    case CREDITS_PAGE:
	    		    {
	    		    	 // back button press
    					if((GameCore.keys & 0x10000)!= 0)
    					{
    						setPage(MENU_PAGE);
    					}
    					
    					if((GameCore.keys & 0x400)!= 0)
    			    	{
				    		if (scrollIndex!= 0)
				    		{
				    			scrollIndex--;
				    		}
    			    	}
				    	if((GameCore.keys & 0x800)!= 0) 
				    	{
				    		if(scrollIndex < (j_VTextLines.size()-1)/this.numberOfLinesPerPage)
				    		{    			
				    			scrollIndex = ++scrollIndex;
				    		}
				    	}
    			    	
	    			if((GameCore.keys & 0x800) != 0)
        	    	{
			    		g_iSlideRight +=6;
        	    		if(g_iSlideRight > 170)
            	    	{
            	    		g_iSlideRight = 170;
            	    	}	
            	    }
	    		    	
					g_iSlideRight-=2;
		    			
		    		       if(g_iSlideRight + itemSize*fontHeight < g_iSlideRightLim-fontHeight)
		    		       {
		    		    	   g_iSlideRight = 170;    		    	   
		    		       }
	    		       
	    		       if(g_iScrollCounter-- <=-206 ) 
	    	    	   {
	    	    	    	g_iScrollCounter=0;
	    	    	   }
	    		    	
	    		    	break;    		    	
	    		    }
	    		    case SOUND_PAGE:
	    		    {
	    		    	// raise the volume
	    		    	if((GameCore.keys & 0x2000)!= 0 && GameCore.soundRow == 0) 
				    	{
				    			if(g_MusicPlayer.volume < 100)
				    				g_MusicPlayer.volume += 10;
	    		    			
	    		    			g_MusicPlayer.applyVolume();   
	    		    			g_MusicPlayer.enabled=true;
	    		    			g_MusicPlayer.play(0,-1);
				     	}
				    	
				    	// lower the volume
				    	if((GameCore.keys & 0x1000)!= 0 && GameCore.soundRow==0) 
				    	{
				    			if(g_MusicPlayer.volume > 0)
				    				g_MusicPlayer.volume -= 10;
				    			if(g_MusicPlayer.volume<=0)
				    			{
				    				g_MusicPlayer.stopAll();
				    				g_MusicPlayer.enabled=false;
				    			}
				    			  
				    			g_MusicPlayer.applyVolume();		 
				    	}
				    	
				    	// The up key moves the frame to row 0 and the down key to row 1; each test
				    	// checks the row it leaves.
				    	if((GameCore.keys & 0x400)!= 0 && GameCore.soundRow == 1) 
				    	{
				    		GameCore.soundRow = 0;
				    	}
				    	
				    	if((GameCore.keys & 0x800)!= 0 && GameCore.soundRow==0) 
				    	{
				    		GameCore.soundRow = 1;
				    	}
				    	
				    	// Select toggles music only on row 1, then on either row plays or stops
				    	// according to the resulting enabled flag.
				    	if((GameCore.keys & 0x4020)!= 0) 
				    	{
				    		if(GameCore.soundRow==1)
				    		{
				    			g_MusicPlayer.enabled=!g_MusicPlayer.enabled ;
				    		}
				    		
				    		if(g_MusicPlayer.enabled)
				    		{
				    			g_MusicPlayer.applyVolume();
				    			
				    			g_MusicPlayer.play(0,-1);
				    		}
				    		else
				    		{
				    			g_MusicPlayer.stopAll();
				    			g_MusicPlayer.applyVolume();
				    		}
				    	}
				    	
				    	  // back button press
    					if((GameCore.keys & 0x10000)!= 0)
    					{
    						setPage(MENU_PAGE);
    					} 
	    		    	
	    		    	if(g_iScrollCounter-- <=-206 ) 
	    	    	   {
	    	    	    	g_iScrollCounter=0;
	    	    	   }
	    		    	break;
	    		    }
	    		    case RESIGN_PAGE:
	    		    {
	    		    	// back button press
	    		    	if((GameCore.keys & 0x10000)!= 0)
    					{
    						setPage(MENU_PAGE);
    					}
	    		    	// confirm: store the settings and leave the game
	    		    	if((GameCore.keys & 0x8000)!= 0)
	    		    	{
	    		    		if(savedLevel!=0)
	    		    		{
	    		    			g_recordStore.level=savedLevel;
	    		    		}
	    		    		g_recordStore.soundOn=g_MusicPlayer.enabled;
	    		    		g_Game.exitGame();
	    		    	}
	    		    	
	    		    	if(g_iScrollCounter-- <=-206 ) 
	    	    	   {
	    	    	    	g_iScrollCounter=0;
	    	    	   }
	    		    	break;
	    		    }
	    		   
	    		    case NEW_LOAD_PAGE:
	    		    {
	    		    	if((GameCore.keys & 0x400)!= 0)
						{
					    		if (scrollIndex != 0)
					    		{
					    			scrollIndex--;
					    		}
						}
						if((GameCore.keys & 0x800)!= 0) 
						{
						    		if(scrollIndex < (j_VTextLines.size()-1)/this.numberOfLinesPerPage)
						    		{    			
						    			scrollIndex = ++scrollIndex;
						    		}
						}
						
						// submit the score
						if((GameCore.keys & 0x8000)!= 0)
						{
							try
							{
								scoreTask = new ScoreTask(1);
								scoreTask.start();
							}
							catch(Exception e)
							{
								System.out.println("error in connection "+e);
							}
							finally
							{
								setPage(MENU_PAGE);
							}
						}
						
				    	  // back button press
    					if((GameCore.keys & 0x10000)!= 0)
    					{
    						setPage(MENU_PAGE);
    					} 
	    		    	
						if((GameCore.keys & 0x800) != 0)
	            	    {
					    		g_iSlideRight +=6;
	            	    	if(g_iSlideRight > 170)
	            	    	{
	            	    		g_iSlideRight = 170;
	            	    	}	
	            	    }
					    	
						g_iSlideRight-=2;
		    			
		    		       if(g_iSlideRight + itemSize*fontHeight < g_iSlideRightLim-fontHeight)
		    		       {
		    		    	   g_iSlideRight = 170;    		    	   
		    		       }
		    		       
						if(g_iScrollCounter-- <=-206 ) 
						{
		    	    	    g_iScrollCounter=0;
						}
		    	break;
	    		    }
	    		    case NEW_HIGH_SCORE_PAGE:
				{
						//Save Button is pressed
						if((GameCore.keys & 0x8000)!= 0)
						{
							if (g_sbEnterName.length()>0)
							{
								g_sPlayerName = g_sbEnterName.toString();
								
								g_sbEnterName.setLength(0);
							}
							
							//save data to the record store
							g_recordStore.insertScore(g_iPlayerPosition, score, g_sPlayerName);
							
							setPage(TOP_GENERAL);
							
							System.out.println(g_sPlayerName+" g_iPlayerPosition "+g_iPlayerPosition);
						}
						
						// cancel
						if((GameCore.keys & 0x10000)!= 0)
						{
							g_sbEnterName.setLength(0);
							setPage(MENU_PAGE);
						}
						
						// delete the last character
						if((GameCore.keys & 0x20000)!= 0)
						{
								// Deleting does nothing on an empty name.
								if (g_sbEnterName.length()>0)
								{
									g_sbEnterName.setLength(g_sbEnterName.length()-1);
								}
						}
						
						// number keys: a new key appends its first character, the same key pressed again
						// before the timeout cycles through the characters of that key
						if((GameCore.keys & 0x1)!= 0)
						{
							// KEY_0_CHARS has a single entry, so repeating key 0 within the
							// timeout rewrites '0' with '0' instead of cycling.
							if(g_sbEnterName.length()<5 && (g_sbEnterName.length()==0 || lastPressedKey!=0 || (lastPressedKey==0 && j_iTimeToWaitForNewHighScoreScreen ==0)))
							{
								lastPressedKey = 0;
								index = 0;
								g_sbEnterName.append(KEY_0_CHARS[index]);
							}
							else if(g_sbEnterName.length()<5 || (lastPressedKey==0 && this.j_iTimeToWaitForNewHighScoreScreen   >0))
							{
								if(index < KEY_0_CHARS.length-1)
									++index;
								else index = 0;
				                g_sbEnterName.setCharAt(g_sbEnterName.length()-1, KEY_0_CHARS[index]);
							}
							this.j_iTimeToWaitForNewHighScoreScreen=20;
						}
						
						if((GameCore.keys & 0x2)!= 0)
						{
							if(g_sbEnterName.length()<5 && (g_sbEnterName.length()==0 || lastPressedKey!=1 || (lastPressedKey==1 && j_iTimeToWaitForNewHighScoreScreen ==0)))
							{
								lastPressedKey = 1;
								index = 0;
								g_sbEnterName.append(KEY_1_CHARS[index]);
							}
							else if(g_sbEnterName.length()<5 || (lastPressedKey==1 && this.j_iTimeToWaitForNewHighScoreScreen   >0))
							{
								if(index < KEY_1_CHARS.length-1)
									++index;
								else index = 0;
				                g_sbEnterName.setCharAt(g_sbEnterName.length()-1, KEY_1_CHARS[index]);
							}
							this.j_iTimeToWaitForNewHighScoreScreen=20;
						}
						if((GameCore.keys & 0x4)!= 0)
						{
							// Trace for key 2: on an empty name the first press appends 'a'; a
							// second press within 20 painted frames finds lastPressedKey 2 and the
							// timer above 0, so 'a' becomes 'b'; after the timer has run out,
							// another press appends a new 'a'.
							if(g_sbEnterName.length()<5 && (g_sbEnterName.length()==0 || lastPressedKey!=2 || (lastPressedKey==2 && j_iTimeToWaitForNewHighScoreScreen ==0)))
							{
								lastPressedKey = 2;
								index = 0;
								g_sbEnterName.append(KEY_2_CHARS[index]);
							}
							else if(g_sbEnterName.length()<5 || (lastPressedKey==2 && this.j_iTimeToWaitForNewHighScoreScreen   >0))
							{
								if(index < KEY_2_CHARS.length-1)
									++index;
								else index = 0;
				                g_sbEnterName.setCharAt(g_sbEnterName.length()-1, KEY_2_CHARS[index]);
							}
							this.j_iTimeToWaitForNewHighScoreScreen=20;
						}
						if((GameCore.keys & 0x8)!= 0)
						{
							if(g_sbEnterName.length()<5 && (g_sbEnterName.length()==0 || lastPressedKey!=3 || (lastPressedKey==3 && j_iTimeToWaitForNewHighScoreScreen ==0)))
							{
								lastPressedKey = 3;
								index = 0;
								g_sbEnterName.append(KEY_3_CHARS[index]);
							}
							else if(g_sbEnterName.length()<5 || (lastPressedKey==3 && this.j_iTimeToWaitForNewHighScoreScreen   >0))
							{
								if(index < KEY_3_CHARS.length-1)
									++index;
								else index = 0;
				                g_sbEnterName.setCharAt(g_sbEnterName.length()-1, KEY_3_CHARS[index]);
							}
							this.j_iTimeToWaitForNewHighScoreScreen=20;
						}
						if((GameCore.keys & 0x10)!= 0)
						{
							if(g_sbEnterName.length()<5 && (g_sbEnterName.length()==0 || lastPressedKey!=4 || (lastPressedKey==4 && j_iTimeToWaitForNewHighScoreScreen ==0)))
							{
								lastPressedKey = 4;
								index = 0;
								g_sbEnterName.append(KEY_4_CHARS[index]);
							}
							else if(g_sbEnterName.length()<5 || (lastPressedKey==4 && this.j_iTimeToWaitForNewHighScoreScreen   >0))
							{
								if(index < KEY_4_CHARS.length-1)
									++index;
								else index = 0;
				                g_sbEnterName.setCharAt(g_sbEnterName.length()-1, KEY_4_CHARS[index]);
							}
							this.j_iTimeToWaitForNewHighScoreScreen=20;
						}
						if((GameCore.keys & 0x20)!= 0)
						{
							if(g_sbEnterName.length()<5 && (g_sbEnterName.length()==0 || lastPressedKey!=5 || (lastPressedKey==5 && j_iTimeToWaitForNewHighScoreScreen ==0)))
							{
								lastPressedKey = 5;
								index = 0;
								g_sbEnterName.append(KEY_5_CHARS[index]);
							}
							else if(g_sbEnterName.length()<5 || (lastPressedKey==5 && this.j_iTimeToWaitForNewHighScoreScreen   >0))
							{
								if(index < KEY_5_CHARS.length-1)
									++index;
								else index = 0;
				                g_sbEnterName.setCharAt(g_sbEnterName.length()-1, KEY_5_CHARS[index]);
							}
							this.j_iTimeToWaitForNewHighScoreScreen=20;
						}
						if((GameCore.keys & 0x40)!= 0)
						{
							if(g_sbEnterName.length()<5 && (g_sbEnterName.length()==0 || lastPressedKey!=6 || (lastPressedKey==6 && j_iTimeToWaitForNewHighScoreScreen ==0)))
							{
								lastPressedKey = 6;
								index = 0;
								g_sbEnterName.append(KEY_6_CHARS[index]);
							}
							else if(g_sbEnterName.length()<5 || (lastPressedKey==6 && this.j_iTimeToWaitForNewHighScoreScreen   >0))
							{
								if(index < KEY_6_CHARS.length-1)
									++index;
								else index = 0;
				                g_sbEnterName.setCharAt(g_sbEnterName.length()-1, KEY_6_CHARS[index]);
							}
							this.j_iTimeToWaitForNewHighScoreScreen=20;
						}
						if((GameCore.keys & 0x80)!= 0)
						{
							if(g_sbEnterName.length()<5 && (g_sbEnterName.length()==0 || lastPressedKey!=7 || (lastPressedKey==7 && j_iTimeToWaitForNewHighScoreScreen ==0)))
							{
								lastPressedKey = 7;
								index = 0;
								g_sbEnterName.append(KEY_7_CHARS[index]);
							}
							else if(g_sbEnterName.length()<5 || (lastPressedKey==7 && this.j_iTimeToWaitForNewHighScoreScreen   >0))
							{
								if(index < KEY_7_CHARS.length-1)
									++index;
								else index = 0;
				                g_sbEnterName.setCharAt(g_sbEnterName.length()-1, KEY_7_CHARS[index]);
							}
							this.j_iTimeToWaitForNewHighScoreScreen=20;
						}
						
						if((GameCore.keys & 0x100)!= 0)
						{
							if(g_sbEnterName.length()<5 && (g_sbEnterName.length()==0 || lastPressedKey!=8 || (lastPressedKey==8 && j_iTimeToWaitForNewHighScoreScreen ==0)))
							{
								lastPressedKey = 8;
								index = 0;
								g_sbEnterName.append(KEY_8_CHARS[index]);
							}
							else if(g_sbEnterName.length()<5 || (lastPressedKey==8 && this.j_iTimeToWaitForNewHighScoreScreen   >0))
							{
								if(index < KEY_8_CHARS.length-1)
									++index;
								else index = 0;
				                g_sbEnterName.setCharAt(g_sbEnterName.length()-1, KEY_8_CHARS[index]);
							}
							this.j_iTimeToWaitForNewHighScoreScreen=20;
						}
						
						if((GameCore.keys & 0x200)!= 0)
						{
							if(g_sbEnterName.length()<5 && (g_sbEnterName.length()==0 || lastPressedKey!=9 || (lastPressedKey==9 && j_iTimeToWaitForNewHighScoreScreen ==0)))
							{
								lastPressedKey = 9;
								index = 0;
								g_sbEnterName.append(KEY_9_CHARS[index]);
							}
							else if(g_sbEnterName.length()<5 || (lastPressedKey==9 && this.j_iTimeToWaitForNewHighScoreScreen   >0))
							{
								if(index < KEY_9_CHARS.length-1)
									++index;
								else index = 0;
				                g_sbEnterName.setCharAt(g_sbEnterName.length()-1, KEY_9_CHARS[index]);
							}
							this.j_iTimeToWaitForNewHighScoreScreen=20;
						}
				    	
			    	// Keeps the shared countdown running on the name entry page.
			    	if(g_iScrollCounter-- <=-206 ) 
	        	    {
	        	    	g_iScrollCounter=0;
	        	    }
			    	break;
				}
        }
    }

 public static final void drawList(Graphics g,Vector vecOptions,int noOfLines,int spaceBetweenItems,int iCenterX,int startYofText,int pageNumber)
	{
		//paint the list here
	    int numberOfPages = (vecOptions.size()-1)/(noOfLines);
	    int startIndex = pageNumber*(noOfLines);
	    
	    // Publishes the page size for update's scroll bound; update reads it on the next
	    // scroll-down press.
	    numberOfLinesPerPage = noOfLines;
	    currentRowY = startYofText;
	    g.setColor(0xF2E515);
	    g.setFont(SMALL_FONT);
	    if (startIndex+noOfLines < vecOptions.size())
	    {
	    	g.setColor(0xF2E515);
	        for (int i=startIndex;i<(startIndex+noOfLines);i++)
	        {
	        	// Lines are read from j_VTextLines, which every caller passes as vecOptions, and
	        	// drawn in uppercase with font 0.
	        	g_fonts[0].drawString(g, ((String)j_VTextLines.elementAt(i)).toString().toUpperCase(), iCenterX, currentRowY, Graphics.HCENTER | Graphics.TOP, true);
	        	currentRowY = currentRowY + spaceBetweenItems ;
	        }
	    }
	    else
	    {
	    	g.setColor(0xF2E515);
	        for (int i=startIndex;i< vecOptions.size();i++)
	        {
	        	g_fonts[0].drawString(g, ((String)j_VTextLines.elementAt(i)).toString().toUpperCase(), iCenterX, currentRowY, Graphics.HCENTER |Graphics.TOP, true);
	        	currentRowY = currentRowY + spaceBetweenItems;
	        }
	    }
	        // Arrows appear only for lists longer than one page: down while a later page exists,
	        // up from page 1 on; both test the static scrollIndex, which every caller also passes
	        // as pageNumber.
	        if (numberOfPages != 0)
	        {
	            if (scrollIndex >= 0 && scrollIndex < numberOfPages)
	            	g.drawImage(g_imgDownArrow,    88, 180, Graphics.HCENTER|Graphics.TOP);
			    if (scrollIndex > 0 && scrollIndex <= numberOfPages)
			    	g.drawImage(g_imgUpArrow,    88, 170, Graphics.HCENTER |Graphics.TOP);
	        }
	    
	      g.setClip(0,0,176,208);
	}
 
	/** Splits the text into lines narrower than iSpace; '^' forces a line break. */
	public static final Vector wrapText(String sInputText,int iSpace)
	{
		Vector vecTopHeadingLines = new Vector(0);

		int  length =sInputText.length();
		int count = 0;
		StringBuffer sbLine = new StringBuffer();
		StringBuffer sbWord = new StringBuffer();
		char[] charArray = sInputText.toCharArray();

		while (count < length) {
			
			char ch = charArray[count++];
			// Only the finished line is emitted; a word still being built carries over to the next
			// line. In the texts here every '^' follows a space or another '^', so the word is
			// already empty, and "^^" yields an empty line.
			if (ch == '^') {
					vecTopHeadingLines.addElement(sbLine.toString());
					sbLine.delete(0, sbLine.length());
				    continue;
				}
			
			if (ch ==' ')
			{
				sbWord.append(ch);
				if (SMALL_FONT.stringWidth(sbLine.toString() + sbWord.toString()) < iSpace-10) 
				{
					sbLine.append(sbWord);
					sbWord.delete(0, sbWord.length());
				}
				else 
				{
					// A first word that is already too wide is emitted as an empty line and then
					// starts the next line on its own.
					vecTopHeadingLines.addElement(sbLine.toString());
					sbLine.delete(0, sbLine.length());
					sbLine.append(sbWord);
					sbWord.delete(0, sbWord.length());
				}
			}
			else 
			{
				sbWord.append(ch);
			}
		}

		// The last word is added to the last line when it fits, or is emitted as a line of its own
		// after it.
		if (SMALL_FONT.stringWidth(sbLine.toString() + sbWord.toString()) < iSpace-10)
		{
			if (sbWord.charAt (0)=='^')
				sbWord.deleteCharAt(0);
			sbLine.append(sbWord);
			vecTopHeadingLines.addElement(sbLine.toString());
		}
		else
		{
			if (sbWord.charAt (0)=='^')
				sbWord.deleteCharAt(0);
			
			vecTopHeadingLines.addElement(sbLine.toString());
			vecTopHeadingLines.addElement(sbWord.toString());
		}
		
		return vecTopHeadingLines;
	}    
	
    /**
     * Stores the list and its spacing; listYSize counts 15 pixels per item, so six items give 90.
     */
    protected static final void setList(Vector listItems,int listY) 
    {
        currentRowsSpacing = listY;
        listYSize = listItems.size() * 15;
        j_VCurrentList = listItems;
        j_VCurrentList.size();
    }

	/**
	 * Menu rows sit at 63 + 20*i, that is 63, 83, ..., 203 for the eight rows.
	 */
	static final int MENU_Y_START=63;
	static final int [] g_iMenuRowsYValues=new int [g_sGameMenuScreenLabels.length];
	static  int g_iMenuSpacing=20;
	
	/**
	 * Draws every label at its row y minus 33, giving y 30, 50, ..., 170, in font 1 for the
	 * selected row and font 2 for the rest.
	 */
	public static final void drawMenu(Graphics g,String [] menuItems,int selectedRow)
    {
	    // Once g_bMenuRelabeled is set, both relabel branches are skipped for good, so the
	    // relabeling happens at most once.
	    if(GameCore.started)
	    {
	    	 if(BattleScreen.levelDone && !g_bMenuRelabeled)
	    	  {
	    		 // After a finished level, entries of the passed-in menu copy that trim to START
	    		 // or RESUME become PLAY AGAIN.
	    		 for(int L=0;L<menuItems.length;L++)
	    		  {
					String s=menuItems[L].trim();        					
	    			if(s=="START" || s=="RESUME")
					{
	    				menuItems[L]="PLAY AGAIN";
					}
				  }  
	    		g_bMenuRelabeled=!g_bMenuRelabeled;
	    	  }
	    	else if(!g_bMenuRelabeled)
	    	{
	    		 // Otherwise a started game renames row 0 of the shared labels, which drawMenu
	    		 // draws, to CONTINUE.
	    		 GameScreen.g_sGameMenuScreenLabels[0]="CONTINUE";
	    		 g_bMenuRelabeled=!g_bMenuRelabeled;
	    	}
	   }
	    
	   	    for(int i=0;i<g_sGameMenuScreenLabels.length;i++)
	   	    {
	   	    	if(i==GameScreen.selectedRow)
	   	    	{
	   	    		// Reads the static selectedRow, not the parameter of the same name.
	   	    		g_fonts[1].drawString(g, g_sGameMenuScreenLabels[i], 90, (g_iMenuRowsYValues[i]-33), Graphics.HCENTER| Graphics.TOP,true);
	   	    	}
	   	    	else
	   	    	{
	   	    		g_fonts[2].drawString(g, g_sGameMenuScreenLabels[i], 90, (g_iMenuRowsYValues[i]-33), Graphics.HCENTER| Graphics.TOP,true);
	   	    	}
	   	    }
    }
	
	
public static final void drawCancelLabel(Graphics g,String text)
{
	 // Left edge at x 116 and baseline at y 198, inside the cancel box drawn from x 112.
	 g_fonts[0].drawString(g, text, 116, 198, Graphics.LEFT | Graphics.BOTTOM,true);
}

/**
 * Lower-left button: resets the clip, draws a 32x14 box at x 3, y 186 and centres the text on x 20
 * with its bottom at y 198.
 */
public static final void drawButton(Graphics g,String text)
{
	g.setClip(0, 0, 176, 208);
	g.setColor(250,213,176);
	g.fillRect(3,186,32,14);
	g.setColor(0x64C9EC);
	g.drawRect(3, 186, 32, 14);
	 g_fonts[0].drawString(g, text, 20, 198, Graphics.HCENTER | Graphics.BOTTOM,true);
}
public static final void drawBackLabel(Graphics g,String text)
{
	 // Left edge at x 133 and bottom at y 198, inside the back box drawn from x 127.
	 g_fonts[0].drawString(g, text, 133, 198, Graphics.LEFT | Graphics.BOTTOM,true);
}



/**
 * Local table from the record store: a NAME and SCORE header at y 60, then one row per stored
 * entry 15 pixels apart from y 75, names in uppercase.
 */
private static final void drawScoreTable(Graphics g)
{
	 g_fonts[0].drawString(g, "NAME",23, 60, Graphics.TOP| Graphics.LEFT,true);
       	 
       	 g_fonts[0].drawString(g, "SCORE",101, 60, Graphics.TOP| Graphics.LEFT,true);
       	
       	int length = g_recordStore.names.length;
       	for(int i=0;i<length;i++)
       	{
       		g_fonts[0].drawString(g, g_recordStore.names[i].toUpperCase(), 23, 75+ (i *15), Graphics.TOP|Graphics.LEFT,true);
       		g_fonts[0].drawString(g, ""+g_recordStore.scores[i], 101, 75+ (i *15), Graphics.TOP|Graphics.LEFT,true);
       	}
}
/**
 * Entry point after a battle: stores the score and asks the record store for its slot; -1 means it
 * did not place, which selects the first menu row and returns to the menu, and any other slot
 * opens name entry.
 */
protected final void setScore(int score) 
{
	this.score =score; 
	g_sPlayerName = "";
	g_iPlayerPosition=-1;
    //find the position of the score in the record store
	g_iPlayerPosition=g_recordStore.findScorePosition(score);
    if (g_iPlayerPosition != -1)
    {
    	// Prints the first five stored entries to the console before opening name entry.
    	for (int i=0;i<5;i++)
    	{
    		System.out.println(g_recordStore.names[i]+"   "+g_recordStore.scores[i]);
    	}
    	setPage(NEW_HIGH_SCORE_PAGE); 
    }
    else
    {
    	selectedRow=0;
    	setPage(MENU_PAGE);
    }
}

	/**
	 * Online table: a NO., NAME and SCORE header at y 65, then the first seven of the ten parsed
	 * slots, one row every 15 pixels from y 78, numbered from 1.
	 */
	public static final void drawHighScores(Graphics graphics)
	{
		g_fonts[0].drawString(graphics, "NO.",19, 65, Graphics.TOP| Graphics.LEFT,true);
		g_fonts[0].drawString(graphics, "NAME", 47, 65, Graphics.TOP| Graphics.LEFT,true);
		g_fonts[0].drawString(graphics,  "SCORE",110, 65, Graphics.TOP| Graphics.LEFT,true);
       	// draw the scores here
       	for(int i=0;i<7;i++ )
       	{
       		if(GameScreen.sHighScoreName[i]!=null && GameScreen.sHighScoreValue[i]!=null)
       		{
       		g_fonts[0].drawString(graphics, (""+(i+1))+".",19, 78+(i * 15), Graphics.TOP| Graphics.LEFT,true);
       		g_fonts[0].drawString(graphics, GameScreen.sHighScoreName[i].toUpperCase(), 47, 78+( i *15), Graphics.TOP| Graphics.LEFT,true);
       		g_fonts[0].drawString(graphics,GameScreen.sHighScoreValue[i].toUpperCase(), 110, 78+( i *15), Graphics.TOP| Graphics.LEFT,true);
       		}
       	}
	}	
      
   /** Parses a "name~~score~~name~~score~~..." response into the high score tables. */
   static final void parseHighScores(String scoreResponse)
	{
		for(int i=0;i<10;i++)
        {
    		GameScreen.sHighScoreName[i] = "EMPTY";
    		GameScreen.sHighScoreValue[i] = "--";
        }
		
        String tempScoreResponse=scoreResponse.trim();
        String delimeter =  "~~";
        int nameIndex = 0;
        
        // A response of "null~~null" leaves every slot at its placeholder but still marks the
        // scores as ready.
        if(!tempScoreResponse.equals("null"+delimeter+"null"))
		{
        	while((tempScoreResponse.length()>2))
            {
        		// Each name and each value ends at its first '~' and must be followed by the
        		// two-character delimiter.
        		String temp = tempScoreResponse.substring(0, tempScoreResponse.indexOf(delimeter.charAt(0)));
        		
        		GameScreen.sHighScoreName[nameIndex]=temp;
        		tempScoreResponse = tempScoreResponse.substring(temp.length()+2, tempScoreResponse.length());
        		
        		temp = tempScoreResponse.substring(0, tempScoreResponse.indexOf(delimeter.charAt(0)));
        		GameScreen.sHighScoreValue[nameIndex] = temp;
        		tempScoreResponse = tempScoreResponse.substring(temp.length()+2, tempScoreResponse.length());
        		
        	    // Each name and value pair fills the next of the ten slots.
        	    nameIndex++;
            }
        }
        // Switches the LEGENDS page from the waiting text to the table.
        scoreIsReady =true;
	}
   
  /** Import the fonts into the GameFonts array, creating the font objects as necessary. */
   protected static final void createFont(int id, String imgname,byte charWidth, byte height, byte[]ch, byte[] widthTable, byte[] spaceTable, int[] posX, int[] posY, byte lowerCaseStart, byte space, int clipw, int cliph) 
   {
        // A slot is filled only while empty, so repeated menu visits keep the fonts built the
        // first time.
        if (g_fonts[id] == null)
            g_fonts[id] = new BitmapFont(imgname, charWidth, height, ch, widthTable, spaceTable, posX, posY, lowerCaseStart,space, clipw, cliph);
   }
   
   /**
    * Moves the first item to the end, so A, B, C becomes B, C, A, then puts every row back at 63 +
    * 20*i.
    */
   public static final void rotateMenu(String[] menuItems) {
       int i;
       int startAt = 0;
       int items = menuItems.length;

       String wrap = menuItems[startAt];

       for (i = startAt; i < items - 1; i++)
           menuItems[i] = menuItems[i + 1];

       menuItems[items - 1] = wrap;
       
       for(i=0;i<menuItems.length;i++)
        {
              g_iMenuRowsYValues[i] =(MENU_Y_START +(  (i ) * ((g_iMenuSpacing))));
        }
   }
   
   public static final void layoutMenu(String[] menuItems,String[] g_sMenu,int mode) 
   {   	   
   	   // Only odd modes are handled; any other mode leaves g_sMenu and the row positions
   	   // untouched.
   	   if (mode % 2 != 0) 
   	   {
   		   int i,j;
   		    
   		   for (i=0;i<g_sMenu.length;i++) 
   		   {
   			   g_sMenu[i] = null;
   		   }
   		   
   		   // With mode 5 center is 2 and max 8: the last two labels go to slots 0 and 1, labels 0
   		   // to 5 to slots 2 to 7, and the rows are placed at 63 + 20*i.
   		   int center = (mode) >> 1;
   		   int max = menuItems.length;

   		   for (i=center;i>0;i--) 
   		   {
   			 j = center-i;
   			 g_sMenu[j] = menuItems[max-i];
   		   }

   		   for (i=center;i<max;i++) 
   		   {
   			 j = i;
   			 g_sMenu[j] = menuItems[j-center];
   		   }
   		   
   		   for(i=0;i<g_sGameMenuScreenLabels.length;i++)
   		   {
   		   g_iMenuRowsYValues[i] =(MENU_Y_START+( ((i)* ((g_iMenuSpacing)  ))));
   		   }
   		   
   		   // The base is the first row, 63, which update's direction tests compare with.
   		   g_iMenuBaseY = g_iMenuRowsYValues[0];
   	   }
   }
   
/**
 * First menu row y, set by layoutMenu in the constructor; this initializer runs during class
 * initialization, before any constructor, so it does not overwrite that value.
 */
static  int g_iMenuBaseY=0;

    /** Reads a table of shorts: row count, column count, then the values row by row. */
    private final static short[][] loadTable(String path)throws Exception 
    { 
		DataInputStream dis =new DataInputStream( new String().getClass().getResourceAsStream(path));
		try
		{
        	int rows=dis.readShort();
        	int cols=dis.readShort();
        	
        	short[][] ct=new short[rows][cols];
        	for(int i=0;i<rows;i++)
        	{
        		for(int j=0;j<cols;j++)
        		{
        			ct[i][j]=dis.readShort();
        		}	
        	}
        	
			return ct;
		}
		finally
		{
			dis.close();
		}
     }

}
