// Stand-in for TourGuide's Overlay: the dimming layer's settings.
package tourguide.tourguide;

import android.view.View;
import android.view.animation.Animation;

public class Overlay {
    Animation enterAnimation;
    View.OnClickListener onClickListener;

    public Overlay setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }

    /** Ignored: cleanUp removes the overlay at once. */
    public Overlay setExitAnimation(Animation animation) {
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }
}
