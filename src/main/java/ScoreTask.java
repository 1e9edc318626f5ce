import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Talks to the score server at the suite's Score-URL attribute. Mode 0 fetches the score list and
 * hands it to GameScreen.parseHighScores; mode 1 posts the player's name and score. A connection
 * that fails is logged and changes nothing.
 */
final class ScoreTask extends Thread
{
    /** Raised by cancel(): a fetch started before it drops its answer. */
    private static int generation = 0;

    private int mode;
    private int startedIn;

    ScoreTask(int mode)
    {
        this.mode = mode;
        startedIn = generation;
    }

    /** Stops the running fetch: its answer no longer fills the table. */
    static synchronized void cancel()
    {
        generation++;
    }

    public void run()
    {
        HttpConnection connection = null;
        InputStream in = null;
        try
        {
            String url = GameCore.midlet.getAppProperty("Score-URL");
            if (mode == 1)
                url += "?name=" + GameScreen.g_sPlayerName + "&score=" + GameScreen.score;
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(mode == 1 ? HttpConnection.POST : HttpConnection.GET);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK)
                throw new IOException("answer " + connection.getResponseCode());
            in = connection.openInputStream();
            StringBuffer answer = new StringBuffer();
            int ch;
            while ((ch = in.read()) != -1)
                answer.append((char) ch);
            if (mode == 0)
            {
                synchronized (ScoreTask.class)
                {
                    if (startedIn == generation)
                        GameScreen.parseHighScores(answer.toString());
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Score server not reached: " + e);
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (connection != null)
                    connection.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
