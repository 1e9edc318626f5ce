import javax.microedition.lcdui.Graphics;

import com.motionstudio.Animation;

/**
 * The blast over a destroyed enemy unit. In state 0 it plays the blast and then turns to state 1
 * by itself; in state 1 BattleScreen moves it down and ends the sequence.
 */
final class SinkEffect
{
    byte state;
    private Animation animation;
    private int x;
    private int y;

    SinkEffect(Animation animation, int x, int y, byte state)
    {
        this.animation = animation;
        setPosition(x, y);
        setState(state);
    }

    void setState(byte state)
    {
        this.state = state;
        if (state == 0)
            animation.reset();
    }

    void update()
    {
        if (state == 0)
        {
            animation.update();
            if (animation.isFinished())
                state = 1;
        }
    }

    void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    void paint(Graphics g)
    {
        animation.paint(g, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
