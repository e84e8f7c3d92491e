// Stand-in for TourGuide's ToolTip: the tooltip's settings.
package tourguide.tourguide;

import android.view.animation.Animation;

/**
 * Holds fewer settings than TourGuide's ToolTip, which also takes text colour, shadow and a click
 * listener.
 */
public class ToolTip {
    int gravity;
    Animation enterAnimation;
    String title;
    String description;
    int backgroundColor;

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }
}
