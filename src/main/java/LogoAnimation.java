import javax.microedition.lcdui.Graphics;

import com.motionstudio.Animation;

/**
 * The logo's animation on the loading page, drawn over the title logo (the page is translated 14
 * pixels up, so its centre is at 88, 104).
 */
final class LogoAnimation
{
    private Animation animation;

    LogoAnimation(Animation animation)
    {
        this.animation = animation;
    }

    void update()
    {
        animation.update();
    }

    void paint(Graphics g)
    {
        animation.paint(g, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
    }
}
