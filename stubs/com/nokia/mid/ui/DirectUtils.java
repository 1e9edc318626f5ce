/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which MicroEmulator's served jar lacks. Written
 * from its one caller, GameScreen's loading page.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils
{
    public static DirectGraphics getDirectGraphics(Graphics g)
    {
        return new DirectGraphics(g);
    }
}
