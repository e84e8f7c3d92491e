/*
 * Robolectric tests for two helpers. PopupWindow must attach to a parent once, however often show
 * is called, and detach once, however often hide is. ViewHelper.getMatrix must reflect a view's
 * translation and scale.
 */
package carbon.internal;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarbonInternalTest {
    @Test
    public void popupWindowAddsAndRemovesItselfOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupWindow popup = new PopupWindow(activity);
        popup.show();
        popup.show();
        assertNotNull(popup.getParent());
        popup.hide();
        popup.hide();
        assertNull(popup.getParent());
        popup.show();
        assertNotNull(popup.getParent());
    }

    @Test
    public void getMatrixFollowsTheViewsTransform() {
        View view = new View(Robolectric.buildActivity(Activity.class).get());
        assertTrue(ViewHelper.getMatrix(view).isIdentity());
        view.setTranslationX(5);
        view.setScaleX(2);
        float[] point = {1, 0};
        ViewHelper.getMatrix(view).mapPoints(point);
        // The view is never laid out, so its width is 0 and the default pivot sits at x 0. x 1
        // scaled by 2 is 2, and translation 5 brings it to 7.
        assertEquals(7f, point[0], 0.001f);
    }
}
