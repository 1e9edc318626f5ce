/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which MicroEmulator's served jar lacks. Written
 * from its one caller, GameScreen's loading page: fillPolygon only.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics
{
    private final Graphics g;

    DirectGraphics(Graphics g)
    {
        this.g = g;
    }

    /**
     * Fills the polygon with an ARGB colour, blended over what is drawn: every pixel whose centre
     * lies inside the polygon (even-odd rule) takes the colour with its alpha.
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor)
    {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++)
        {
            minX = Math.min(minX, xPoints[xOffset + i]);
            maxX = Math.max(maxX, xPoints[xOffset + i]);
            minY = Math.min(minY, yPoints[yOffset + i]);
            maxY = Math.max(maxY, yPoints[yOffset + i]);
        }
        int width = maxX - minX;
        int height = maxY - minY;
        if (width <= 0 || height <= 0)
            return;
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            double py = minY + y + 0.5;
            for (int x = 0; x < width; x++)
            {
                double px = minX + x + 0.5;
                boolean inside = false;
                for (int i = 0, j = nPoints - 1; i < nPoints; j = i++)
                {
                    double xi = xPoints[xOffset + i], yi = yPoints[yOffset + i];
                    double xj = xPoints[xOffset + j], yj = yPoints[yOffset + j];
                    if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi)
                        inside = !inside;
                }
                if (inside)
                    argb[y * width + x] = argbColor;
            }
        }
        g.drawRGB(argb, 0, width, minX, minY, width, height, true);
    }
}
