/*
 * Stand-in for the animation class of the motionstudio library, which is not served by any
 * registry. Written from its callers: LogoAnimation, Ship, Explosion and SinkEffect.
 */
package com.motionstudio;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames cut from one image. The .anu resource is a table of shorts: the row count, the column
 * count, then one row per frame holding its x, y, width and height in the image. The animation
 * plays its frames in order, one per update, and then ends, or starts again when it loops.
 */
public class Animation
{
    private final Image image;
    private final short[][] frames;
    private final boolean loop;
    private int frame;
    private boolean finished;

    public Animation(String anuFile, Image image, boolean loop)
    {
        this.image = image;
        this.loop = loop;
        try
        {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(anuFile));
            frames = new short[in.readShort()][in.readShort()];
            for (int i = 0; i < frames.length; i++)
            {
                for (int j = 0; j < frames[i].length; j++)
                    frames[i][j] = in.readShort();
            }
            in.close();
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(anuFile + ": " + e);
        }
    }

    /** Back to the first frame. */
    public void reset()
    {
        frame = 0;
        finished = false;
    }

    public void update()
    {
        if (frame < frames.length - 1)
            frame++;
        else if (loop)
            frame = 0;
        else
            finished = true;
    }

    public boolean isFinished()
    {
        return finished;
    }

    /** Draws the current frame, placed by anchor as Graphics.drawImage places an image. */
    public void paint(Graphics g, int x, int y, int anchor)
    {
        paintFrame(g, frame, x, y, anchor);
    }

    public void paintFrame(Graphics g, int index, int x, int y, int anchor)
    {
        short[] f = frames[index];
        g.drawRegion(image, f[0], f[1], f[2], f[3], Sprite.TRANS_NONE, x, y, anchor);
    }
}
