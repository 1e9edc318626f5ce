import javax.microedition.lcdui.Graphics;

import com.motionstudio.Animation;

/**
 * One shot's blast on a cell: kind 0 a hit, 1 a miss. The turn waits until its animation has
 * played through.
 */
final class Explosion
{
    byte kind;
    private Animation animation;
    private int x;
    private int y;

    Explosion(Animation animation, int row, int column, byte kind)
    {
        this.animation = animation;
        this.kind = kind;
        x = Ship.cellX(row, column);
        y = Ship.cellY(row);
    }

    void start()
    {
        animation.reset();
    }

    void update()
    {
        animation.update();
    }

    boolean isFinished()
    {
        return animation.isFinished();
    }

    void paint(Graphics g)
    {
        animation.paint(g, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
