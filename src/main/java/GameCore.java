import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's full-screen canvas and its loop thread. Each frame runs one update and then one
 * paint of the screen that state selects: 0 the front end (GameScreen), 1 the battle
 * (BattleScreen).
 */
public final class GameCore extends Canvas implements Runnable
{
    /** Milliseconds per frame. */
    private final static int FRAME_TIME = 50;

    /**
     * Keys pressed since the last update, as bits: number key n is 1<<n, then UP 0x400, DOWN
     * 0x800, LEFT 0x1000, RIGHT 0x2000, FIRE 0x4000, left soft key 0x8000, right soft key 0x10000
     * and clear 0x20000. Cleared after each update, so one press counts once.
     */
    static int keys = 0;
    static int state = 0;
    static GameScreen frontEnd = null;
    static BattleScreen battle = null;
    /** Set once the battle has run: BEGIN BATTLE then resumes it. */
    static boolean started = false;
    static boolean loaded = false;
    static int soundRow = 0;
    static MIDlet midlet = null;

    private boolean running = true;

    public GameCore(MIDlet owner)
    {
        midlet = owner;
        setFullScreenMode(true);
        frontEnd = new GameScreen(this);
        new Thread(this).start();
    }

    public void run()
    {
        while (running)
        {
            long frameStart = System.currentTimeMillis();
            synchronized (this)
            {
                if (state == 0)
                {
                    frontEnd.update();
                }
                else
                {
                    battle.updateScreen();
                    started = true;
                }
                keys = 0;
            }
            repaint();
            serviceRepaints();
            long wait = FRAME_TIME - (System.currentTimeMillis() - frameStart);
            try
            {
                Thread.sleep(wait > 0 ? wait : 1);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    protected void paint(Graphics g)
    {
        // The screens draw 176 x 208 and leave what they don't draw as it was (the pause menu
        // sits over the battle); the strip below them is kept black.
        g.setColor(0);
        g.fillRect(0, 208, getWidth(), getHeight() - 208);
        if (state == 0)
            frontEnd.paint(g);
        else
            battle.paintScreen(g);
    }

    protected synchronized void keyPressed(int keyCode)
    {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
            keys |= 1 << (keyCode - KEY_NUM0);
        else if (keyCode == -6)
            keys |= 0x8000;
        else if (keyCode == -7)
            keys |= 0x10000;
        else if (keyCode == -8)
            keys |= 0x20000;
        else
        {
            switch (getGameAction(keyCode))
            {
                case UP:    keys |= 0x400;  break;
                case DOWN:  keys |= 0x800;  break;
                case LEFT:  keys |= 0x1000; break;
                case RIGHT: keys |= 0x2000; break;
                case FIRE:  keys |= 0x4000; break;
            }
        }
    }

    /** RESIGN's YES: stores the record store and ends the MIDlet. */
    void exitGame()
    {
        GameScreen.g_recordStore.save();
        GameScreen.g_MusicPlayer.stopAll();
        running = false;
        midlet.notifyDestroyed();
    }
}
