/*
 * Starts the game by building a single GameCore the first time startApp runs and showing it on
 * every call; pausing and destroying do nothing here.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game: one GameCore, shown full screen. */
public final class GameMidlet extends MIDlet
{
    private GameCore g_Core = null;

    protected void startApp()
    {
        if (g_Core == null)
            g_Core = new GameCore(this);
        Display.getDisplay(this).setCurrent(g_Core);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }
}
