/*
 * Contract for views whose tint is set as a color or ColorStateList.
 */
package carbon.widget;

import android.content.res.ColorStateList;

public interface TintedView {
    void setTint(int tint);

    void setTint(ColorStateList tint);

    ColorStateList getTint();
}
