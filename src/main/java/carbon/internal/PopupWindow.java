/*
 * Shows this LinearLayout as its own window through WindowManager, spanning the full width and
 * wrapping its content in height. The constructor builds the window layout params once. show adds
 * the view to the window manager and hide removes it. Both take this object's lock and check the
 * visible flag, so a repeated show or hide does nothing.
 */
package carbon.internal;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class PopupWindow extends LinearLayout {

    private WindowManager windowManager;
    private boolean visible = false;

    public PopupWindow(Context c) {
        super(c);
        init();
    }

    private void init() {
        this.windowManager = (WindowManager) ( getContext().getSystemService( Context.WINDOW_SERVICE ) );
        // FLAG_NOT_FOCUSABLE keeps key focus with the windows behind it, and TRANSLUCENT requests
        // a pixel format with alpha.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            setLayoutParams(params);
            // This edits the params object passed to setLayoutParams, which show later hands to
            // addView through getLayoutParams.
            params.windowAnimations = 0;
        }

    public void show() {
        synchronized (this) {
            // The flag stops a second show from adding a view that is already attached to the
            // window.
            if (!visible) {
                visible = true;
                windowManager.addView(this, getLayoutParams());
            }
        }
    }

    public void hide() {
        synchronized (this) {
            if (visible) {
                visible = false;
                // Exceptions from removal are ignored; visible is already false, so a later show
                // adds the view again.
                try {
                    windowManager.removeViewImmediate(this);
                }catch (Exception e){}
            }
        }
    }
}
