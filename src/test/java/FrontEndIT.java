/*
 * JUnit integration tests that drive the game's front-end pages through Phone, starting a new
 * headless phone before each test. Each test presses keys and reads the game's static fields by
 * reflection path to check the page shown, the menu row, the scroll index, the volume or the score
 * table. Phone.press returns only after the game has run the update that reads the key, so each
 * assertion can follow a press directly. The constants are the values that GameScreen.page takes
 * on each page.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** The front end's pages, each test from the start of a fresh game. */
public class FrontEndIT
{
    static final int LOADING = 0, INTRO = 1, MENU = 2, BRIEFING = 3, ACADEMY = 4, SOUND = 5, TOP_GENERAL = 6, LEGENDS = 7,
        CREDITS = 8, RESIGN = 9, NEW_HIGH_SCORE = 11, NEW_LOAD = 12;

    @Before
    public void start() throws Exception
    {
        // Each test begins on the loading page with an empty record store, because Phone.start
        // opens a new phone and returns as soon as GameCore.frontEnd exists.
        Phone.start();
    }

    private static int page() throws Exception
    {
        return Phone.num("GameScreen.page");
    }

    @Test
    public void startShowsLoadingThenIntroThenFiveOpensMenu() throws Exception
    {
        assertEquals(LOADING, page());
        assertNotNull(Phone.get("GameScreen.g_LogoAnimation"));
        // The lower bound on the elapsed time checks that the loading page is actually held and
        // not skipped straight to the intro.
        long t0 = System.currentTimeMillis();
        Phone.waitFor("GameScreen.page", INTRO, 6000);
        assertTrue("the loading page lasts about 41 frames", System.currentTimeMillis() - t0 > 1500);
        // Number key 5 on the intro opens the menu, just as FIRE does in Phone.toMenu.
        Phone.press(Phone.key(5));
        assertEquals(MENU, page());
    }

    @Test
    public void menuWrapsAndOpensEachRowsPage() throws Exception
    {
        // The menu has eight rows, 0 to 7, and wraps: UP from row 0 lands on 7, and number key 8
        // moves down from 7 back to 0.
        Phone.toMenu();
        Phone.press(Phone.UP);
        assertEquals(7, Phone.num("GameScreen.selectedRow"));
        Phone.press(Phone.key(8));
        assertEquals(0, Phone.num("GameScreen.selectedRow"));
        // This maps rows 1 to 7; row 0 is BEGIN BATTLE, which leaves the front end, so the loop
        // never opens it.
        int[] pages = {BRIEFING, ACADEMY, SOUND, TOP_GENERAL, LEGENDS, CREDITS, RESIGN};
        for (int row = 1; row <= 7; row++)
        {
            Phone.press(Phone.DOWN);
            Phone.press(Phone.FIRE);
            assertEquals("row " + row, pages[row - 1], page());
            // RIGHT_SOFT is the back key on every one of these pages, and the menu keeps its row,
            // so the next DOWN reaches the following row.
            Phone.press(Phone.RIGHT_SOFT);
            assertEquals(MENU, page());
        }
    }

    @Test
    public void textPagesPageDownAndUpAndGoBack() throws Exception
    {
        Phone.toMenu();
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(BRIEFING, page());
        // More than 8 lines are needed because the scroll index counts pages of 8 lines.
        int lines = Phone.size("GameScreen.j_VTextLines");
        assertTrue("briefing runs past a page: " + lines, lines > 8);
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.num("GameScreen.scrollIndex"));
        Phone.press(Phone.DOWN);
        // The index is expected to stop at the last page, (lines - 1) / 8; with 12 lines that is
        // 11 / 8 = 1, so the second DOWN must leave it at 1.
        assertEquals((lines - 1) / 8, Phone.num("GameScreen.scrollIndex"));
        Phone.press(Phone.UP);
        assertEquals(0, Phone.num("GameScreen.scrollIndex"));
        // Back on the menu at row 1, one DOWN reaches row 2, ACADEMY.
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.FIRE);
        assertEquals(ACADEMY, page());
        assertTrue(Phone.size("GameScreen.j_VTextLines") > 0);
        // From row 2, four DOWNs reach row 6, CREDITS.
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(CREDITS, page());
        assertTrue(Phone.size("GameScreen.j_VTextLines") > 0);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(MENU, page());
    }

    @Test
    public void soundPageChangesVolumeAndMute() throws Exception
    {
        Phone.toMenu();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(SOUND, page());
        int volume = Phone.num("GameScreen.g_MusicPlayer.volume");
        Phone.press(Phone.RIGHT);
        // Each RIGHT or LEFT on the volume row changes the volume by 10.
        assertEquals(volume + 10, Phone.num("GameScreen.g_MusicPlayer.volume"));
        Phone.press(Phone.LEFT, Phone.LEFT);
        assertEquals(volume - 10, Phone.num("GameScreen.g_MusicPlayer.volume"));
        // The second sound row toggles the mute flag with FIRE.
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.num("GameCore.soundRow"));
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.num("GameScreen.g_MusicPlayer.enabled"));
        Phone.press(Phone.FIRE);
        assertEquals(1, Phone.num("GameScreen.g_MusicPlayer.enabled"));
        // lowering the volume to nothing mutes the sound
        Phone.press(Phone.UP);
        // The loop presses LEFT once for every 10 left above zero; starting at 50, the volume is
        // now 40, so it presses four times, at 40, 30, 20 and 10.
        for (int i = volume - 10; i > 0; i -= 10)
            Phone.press(Phone.LEFT);
        assertEquals(0, Phone.num("GameScreen.g_MusicPlayer.volume"));
        assertEquals(0, Phone.num("GameScreen.g_MusicPlayer.enabled"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(MENU, page());
    }

    @Test
    public void topGeneralShowsTheStoredTableAndNoOkWithoutAScore() throws Exception
    {
        Phone.toMenu();
        // Four UPs from row 0 wrap through 7, 6 and 5 to row 4, TOP_GENERAL.
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(TOP_GENERAL, page());
        assertEquals(5, ((Object[]) Phone.get("GameScreen.g_recordStore.names")).length);
        // OK (LEFT_SOFT) acts only while a new score is waiting to be entered.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("no score: OK does nothing", TOP_GENERAL, page());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(MENU, page());
    }

    @Test
    public void resignNoReturnsYesStoresSoundAndLevelForTheNextStart() throws Exception
    {
        Phone.toMenu();
        Phone.press(Phone.UP, Phone.FIRE);
        assertEquals(RESIGN, page());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(MENU, page());
        // From row 7, four UPs reach row 3, SOUND; DOWN and FIRE there turn the sound off.
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(0, Phone.num("GameScreen.g_MusicPlayer.enabled"));
        // The level is set directly so that the restart can show whether YES stored it.
        Phone.set("GameScreen.savedLevel", 2);
        // Back on the menu at row 3, four DOWNs reach row 7, RESIGN.
        Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(RESIGN, page());
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, Phone.num("GameScreen.g_Game.running"));

        // Phone.restart keeps the record store, so muted sound and level 2 read back after the
        // restart prove that YES stored both.
        Phone.restart();
        Phone.toMenu();
        assertEquals(0, Phone.num("GameScreen.g_MusicPlayer.enabled"));
        assertEquals(2, Phone.num("GameScreen.savedLevel"));
    }

    @Test
    public void nameEntryMultiTapsClearsAndStoresTheScore() throws Exception
    {
        Phone.toMenu();
        Phone.call("GameCore.frontEnd", "setScore", 0);
        assertEquals("a zero score reaches no row", MENU, page());
        // A score of 300 beats an empty row, so setScore opens name entry.
        Phone.call("GameCore.frontEnd", "setScore", 300);
        assertEquals(NEW_HIGH_SCORE, page());
        // Pressing number key 2 repeatedly cycles one character through a, b, c and 2, then back
        // to a, replacing the last character instead of adding one.
        String[] typed = {"a", "b", "c", "2", "a"};
        for (int i = 0; i < typed.length; i++)
        {
            Phone.press(Phone.key(2));
            assertEquals(typed[i], Phone.get("GameScreen.g_sbEnterName").toString());
        }
        // The pause lets the multi-tap window lapse, so the next key press starts a new character.
        Thread.sleep(1500);
        // The result is the kept a, then a, d and g, then j, which the second 5 within the window
        // turns into k: five characters.
        Phone.press(Phone.key(2), Phone.key(3), Phone.key(4), Phone.key(5), Phone.key(5));
        assertEquals("the fifth character cycles too", "aadgk", Phone.get("GameScreen.g_sbEnterName").toString());
        Phone.press(Phone.key(6));
        assertEquals("at most 5 characters", "aadgk", Phone.get("GameScreen.g_sbEnterName").toString());
        // CLEAR removes the last character, leaving "aadg" to be stored.
        Phone.press(Phone.CLEAR);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(TOP_GENERAL, page());
        assertEquals("aadg", ((Object[]) Phone.get("GameScreen.g_recordStore.names"))[0]);
        assertEquals(300, ((int[]) Phone.get("GameScreen.g_recordStore.scores"))[0]);

        // A score of 100 ranks below 300, so it takes row 1.
        Phone.call("GameCore.frontEnd", "setScore", 100);
        assertEquals(1, Phone.num("GameScreen.g_iPlayerPosition"));
        // RIGHT_SOFT cancels the entry, so row 1 keeps its empty name and nothing is stored.
        Phone.press(Phone.key(7), Phone.RIGHT_SOFT);
        assertEquals(MENU, page());
        assertEquals("", ((Object[]) Phone.get("GameScreen.g_recordStore.names"))[1]);
    }
}
