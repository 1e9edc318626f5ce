/*
 * Stand-in for the bitmap font class of the mobile2win J2ME library, which is not served by any
 * registry. Written from its callers in GameScreen and BattleScreen: the constructor and
 * drawString only.
 */
package com.mobile2win.j2me.font;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font cut from one image: glyph i is the region at posX[i], posY[i], widthTable[i] wide and
 * height tall, for the character ch[i]. After a glyph the pen moves by spaceTable[i] plus space;
 * a character that has no glyph, such as ' ', moves it by charWidth.
 */
public class BitmapFont
{
    private final Image image;
    private final byte charWidth;
    private final byte height;
    private final byte[] ch;
    private final byte[] widthTable;
    private final byte[] spaceTable;
    private final int[] posX;
    private final int[] posY;
    private final byte space;
    private final int clipw;
    private final int cliph;

    /** lowerCaseStart is accepted as the callers pass it; these fonts hold capitals only. */
    public BitmapFont(String imgname, byte charWidth, byte height, byte[] ch, byte[] widthTable,
            byte[] spaceTable, int[] posX, int[] posY, byte lowerCaseStart, byte space, int clipw,
            int cliph)
    {
        Image img = null;
        try
        {
            img = Image.createImage(imgname);
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(imgname + ": " + e);
        }
        this.image = img;
        this.charWidth = charWidth;
        this.height = height;
        this.ch = ch;
        this.widthTable = widthTable;
        this.spaceTable = spaceTable;
        this.posX = posX;
        this.posY = posY;
        this.space = space;
        this.clipw = clipw;
        this.cliph = cliph;
    }

    private int glyphOf(char c)
    {
        for (int i = 0; i < ch.length; i++)
        {
            if (ch[i] == (byte) c)
                return i;
        }
        return -1;
    }

    private int advance(int glyph)
    {
        return glyph < 0 ? charWidth : spaceTable[glyph] + space;
    }

    /**
     * Draws text placed by anchor (LEFT or HCENTER or RIGHT, with TOP, VCENTER or BOTTOM). Each
     * glyph is cut out with the clip; with resetClip the clip is then set back to the whole
     * clipw x cliph screen.
     */
    public void drawString(Graphics g, String text, int x, int y, int anchor, boolean resetClip)
    {
        int width = 0;
        for (int i = 0; i < text.length(); i++)
            width += advance(glyphOf(text.charAt(i)));

        if ((anchor & Graphics.HCENTER) != 0)
            x -= width / 2;
        else if ((anchor & Graphics.RIGHT) != 0)
            x -= width;
        if ((anchor & Graphics.VCENTER) != 0)
            y -= height / 2;
        else if ((anchor & Graphics.BOTTOM) != 0)
            y -= height;

        for (int i = 0; i < text.length(); i++)
        {
            int glyph = glyphOf(text.charAt(i));
            if (glyph >= 0)
            {
                g.setClip(x, y, widthTable[glyph], height);
                g.drawImage(image, x - posX[glyph], y - posY[glyph], Graphics.TOP | Graphics.LEFT);
            }
            x += advance(glyph);
        }
        if (resetClip)
            g.setClip(0, 0, clipw, cliph);
    }
}
