/*
 * Stand-in for the sound player class of the mobile2win J2ME library, which is not served by any
 * registry. Written from its callers in GameScreen and BattleScreen, on MIDP's media API.
 */
package com.mobile2win.j2me.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One Player per sound resource, made on first play. A sound that cannot be made or started here
 * (no audio device, say) is logged and skipped from then on, and the game goes on.
 */
public class SoundPlayer
{
    public boolean enabled = true;
    /** 0 to 100, in steps of 10. */
    public int volume = 50;

    private final String[] files;
    private final String[] types;
    private final Player[] players;
    private final boolean[] broken;

    public SoundPlayer(String[] files, String[] types)
    {
        this.files = files;
        this.types = types;
        players = new Player[files.length];
        broken = new boolean[files.length];
    }

    /** Plays sound index loops times (-1 without end); a sound that is playing is left as it is. */
    public void play(int index, int loops)
    {
        if (!enabled || broken[index])
            return;
        try
        {
            Player p = players[index];
            if (p == null)
            {
                p = Manager.createPlayer(getClass().getResourceAsStream(files[index]), types[index]);
                p.realize();
                p.prefetch();
                players[index] = p;
            }
            if (p.getState() == Player.STARTED)
                return;
            p.setLoopCount(loops);
            p.setMediaTime(0);
            setLevel(p);
            p.start();
        }
        catch (Throwable e)
        {
            System.out.println("Sound " + files[index] + " skipped: " + e);
            broken[index] = true;
            players[index] = null;
        }
    }

    public void stop(int index)
    {
        try
        {
            if (players[index] != null && players[index].getState() == Player.STARTED)
                players[index].stop();
        }
        catch (Exception e)
        {
            System.out.println("Sound " + files[index] + " did not stop: " + e);
        }
    }

    public void stopAll()
    {
        for (int i = 0; i < players.length; i++)
            stop(i);
    }

    /** Sets every sound made so far to the current volume. */
    public void applyVolume()
    {
        for (int i = 0; i < players.length; i++)
        {
            if (players[i] != null)
                setLevel(players[i]);
        }
    }

    private void setLevel(Player p)
    {
        VolumeControl control = (VolumeControl) p.getControl("VolumeControl");
        if (control != null)
            control.setLevel(volume);
    }
}
