/*
 * Interpolates between two ARGB colors for property animations. getNewInstance returns an instance
 * that delegates to the platform ArgbEvaluator on API 17 and later. Without a delegate, evaluate
 * blends each 8-bit channel itself.
 */
package com.meltavia.kuulo;

import android.animation.TypeEvaluator;
import android.os.Build;

public class ArgbEvaluator implements TypeEvaluator {

    private android.animation.ArgbEvaluator mDelegate;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        if (mDelegate != null)
            return mDelegate.evaluate(fraction, startValue, endValue);
        else {
            // Both values must be Integer; null fails on unboxing, and any other type throws
            // ClassCastException.
            int startInt = (Integer) startValue;
            // Shifting and masking splits the color into channels of 0..255; for example,
            // 0x80FF0000 gives A=128, R=255, G=0, B=0.
            int startA = (startInt >> 24) & 0xff;
            int startR = (startInt >> 16) & 0xff;
            int startG = (startInt >> 8) & 0xff;
            int startB = startInt & 0xff;

            int endInt = (Integer) endValue;
            int endA = (endInt >> 24) & 0xff;
            int endR = (endInt >> 16) & 0xff;
            int endG = (endInt >> 8) & 0xff;
            int endB = endInt & 0xff;

            // Each channel is its start plus the fraction of the difference, cut to an int and
            // shifted back into place; for example, fraction 0.5 from R=0 to R=255 gives 0 +
            // (int)127.5 = 127.
            return (int)((startA + (int)(fraction * (endA - startA))) << 24) |
                    (int)((startR + (int)(fraction * (endR - startR))) << 16) |
                    (int)((startG + (int)(fraction * (endG - startG))) << 8) |
                    (int)((startB + (int)(fraction * (endB - startB))));
        }
    }

    public static ArgbEvaluator getNewInstance() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return new ArgbEvaluator().withDelegate(new android.animation.ArgbEvaluator());
        else
            return new ArgbEvaluator();
    }

    /**
     * Private, so a delegate can only be attached through getNewInstance; it returns this so the
     * call can be chained.
     */
    private ArgbEvaluator withDelegate(android.animation.ArgbEvaluator delegate) {
        mDelegate = delegate;
        return this;
    }
}
