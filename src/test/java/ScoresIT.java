/*
 * Integration tests for LEGENDS and online score submission, run against a ScoreServer started on
 * this machine before each test and stopped after it. The game fetches and posts scores through
 * that server, while request talks to the same server directly, either to seed scores or to read
 * back what the game sent. Each test starts from the main menu of a new phone.
 */
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.*;

/** LEGENDS and the score submission against the score server stand-in on this machine. */
public class ScoresIT
{
    private static final int PORT = Integer.getInteger("score.port", 8765);
    private HttpServer server;

    @Before
    public void start() throws Exception
    {
        server = ScoreServer.start(PORT);
        Phone.start();
        Phone.toMenu();
    }

    @After
    public void stop()
    {
        if (server != null)
            server.stop(0);
    }

    private static String request(String method, String query) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + "/scores" + query).openConnection();
        c.setRequestMethod(method);
        InputStream in = c.getInputStream();
        // The "\A" delimiter makes next() return the whole body as one token.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }

    private static void openLegends() throws Exception
    {
        // DOWN wraps over the eight rows until row 5, LEGENDS, is reached; from row 7 that takes
        // six presses, 0 through 5.
        for (int row = Phone.num("GameScreen.selectedRow"); row != 5; row = (row + 1) % 8)
            Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(7, Phone.num("GameScreen.page"));
        // LEGENDS opens on its text, and LEFT_SOFT then starts the fetch.
        assertEquals("the text first", 0, Phone.num("GameScreen.isGettingScore"));
    }

    private static String[] names() throws Exception
    {
        return (String[]) Phone.get("GameScreen.sHighScoreName");
    }

    @Test
    public void legendsFetchesTheServersTableAndBackStartsAgain() throws Exception
    {
        openLegends();
        Phone.press(Phone.LEFT_SOFT);
        // With no scores the server answers "null~~null", which the game shows as "EMPTY" and
        // "--".
        Phone.waitFor("GameScreen.scoreIsReady", 1, 5000);
        assertEquals("EMPTY", names()[0]);
        assertEquals("--", ((String[]) Phone.get("GameScreen.sHighScoreValue"))[0]);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.num("GameScreen.page"));

        // The server keeps scores best first, so p8 (80) heads the table, p1 is eighth, and the
        // ninth row stays EMPTY.
        for (int i = 1; i <= 8; i++)
            request("POST", "?name=p" + i + "&score=" + (i * 10));
        openLegends();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("GameScreen.scoreIsReady", 1, 5000);
        assertEquals("p8", names()[0]);
        assertEquals("80", ((String[]) Phone.get("GameScreen.sHighScoreValue"))[0]);
        assertEquals("p1", names()[7]);
        assertEquals("EMPTY", names()[8]);
        Phone.press(Phone.RIGHT_SOFT);
        // Leaving clears the ready flag, so the next visit fetches again.
        assertEquals(0, Phone.num("GameScreen.scoreIsReady"));
    }

    @Test
    public void submittingSendsNameAndScoreAndCancelSendsNothing() throws Exception
    {
        Phone.call("GameCore.frontEnd", "setScore", 420);
        // Keys 2 and 3, pressed once each, type "ad"; OK stores it and shows page 6, TOP_GENERAL.
        Phone.press(Phone.key(2), Phone.key(3), Phone.LEFT_SOFT);
        assertEquals(6, Phone.num("GameScreen.page"));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(12, Phone.num("GameScreen.page"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.num("GameScreen.page"));
        // The pause gives any post time to reach the server before its empty reply is checked.
        Thread.sleep(500);
        assertEquals("CANCEL sends nothing", "null~~null", request("GET", ""));

        // Four UPs reach TOP_GENERAL again; the two LEFT_SOFT presses are expected to post the
        // held score and return to the menu.
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.FIRE, Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        assertEquals(2, Phone.num("GameScreen.page"));
        long end = System.currentTimeMillis() + 5000;
        // The post arrives after the page change, so the reply is polled for up to 5 s.
        while (request("GET", "").startsWith("null") && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertEquals("ad~~420~~", request("GET", ""));

        openLegends();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("GameScreen.scoreIsReady", 1, 5000);
        assertEquals("ad", names()[0]);
    }

    @Test
    public void withTheServerStoppedLegendsKeepsWaitingAndBackStillWorks() throws Exception
    {
        // With nothing listening, the fetch never completes: both getting flags stay set, the
        // ready flag stays 0, and RIGHT_SOFT still leads back to the menu.
        server.stop(0);
        server = null;
        openLegends();
        Phone.press(Phone.LEFT_SOFT);
        Thread.sleep(2000);
        assertEquals(1, Phone.num("GameScreen.isGettingScore"));
        assertEquals(1, Phone.num("GameScreen.wasGettingScore"));
        assertEquals(0, Phone.num("GameScreen.scoreIsReady"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.num("GameScreen.page"));
    }
}
