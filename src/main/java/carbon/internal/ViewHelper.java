/*
 * Returns the transformation matrix of a view. On Honeycomb and later this comes straight from
 * View.getMatrix; on older versions it is computed from the view's current Animation at its
 * drawing time.
 */
package carbon.internal;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Helper class that helps with API differences and the like
 */
public class ViewHelper {
    private ViewHelper() {
    }

    /**
     * Static holders that each older-version call overwrites and that keep their values between
     * calls.
     */
    static Animation animation;
    static Transformation transformation;

    public static Matrix getMatrix(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return view.getMatrix();
        else {
            animation = view.getAnimation();
            // With no animation attached there is no transform, so an identity Matrix is returned.
            if (animation == null)
                return new Matrix();
            transformation = new Transformation();
            // Fills the new Transformation with the animation's state at the view's drawing time;
            // the returned matrix belongs to it.
            animation.getTransformation(view.getDrawingTime(), transformation);
            return transformation.getMatrix();
        }
    }
}
