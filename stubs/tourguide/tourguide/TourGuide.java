// Stand-in for the TourGuide library: dims the activity except a target view and shows a tooltip
// (title, description, background colour) next to the target. Touches on the target reach it; the
// overlay's click listener gets the others.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adds the dimming view and the tooltip straight onto the window's decor view, and cleanUp removes
 * both at once; playOn reads the overlay and the tooltip without null checks, so both must be set
 * first.
 */
public class TourGuide {
    public enum Technique { Click }

    private final Activity activity;
    private Overlay overlay;
    private ToolTip toolTip;
    private View target;
    private View dim;
    private View tip;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /**
     * The technique is ignored here, while TourGuide's Click technique also animates a pointer
     * over the target.
     */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide playOn(View targetView) {
        target = targetView;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        dim = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.save();
                canvas.clipOutRect(targetRect(this));
                canvas.drawColor(0x99000000);
                canvas.restore();
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Left unconsumed on the target, so the views below get it.
                if (targetRect(this).contains((int) event.getX(), (int) event.getY()))
                    return false;
                if (event.getAction() == MotionEvent.ACTION_UP && overlay.onClickListener != null)
                    overlay.onClickListener.onClick(this);
                return true;
            }
        };
        LinearLayout box = new LinearLayout(activity) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                place(this);
            }
        };
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(toolTip.backgroundColor);
        box.setPadding(32, 24, 32, 24);
        box.addView(text(toolTip.title, Typeface.DEFAULT_BOLD));
        box.addView(text(toolTip.description, Typeface.DEFAULT));
        tip = box;
        decor.addView(dim, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decor.addView(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (overlay.enterAnimation != null)
            dim.startAnimation(overlay.enterAnimation);
        if (toolTip.enterAnimation != null)
            tip.startAnimation(toolTip.enterAnimation);
        return this;
    }

    public void cleanUp() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(dim);
        decor.removeView(tip);
    }

    private TextView text(String text, Typeface typeface) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTypeface(typeface);
        view.setTextColor(Color.WHITE);
        view.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels * 2 / 3);
        return view;
    }

    /** The target's bounds in the coordinates of the given view. */
    private Rect targetRect(View in) {
        int[] t = new int[2];
        int[] o = new int[2];
        target.getLocationInWindow(t);
        in.getLocationInWindow(o);
        int x = t[0] - o[0], y = t[1] - o[1];
        return new Rect(x, y, x + target.getWidth(), y + target.getHeight());
    }

    /** Puts the tooltip beside the target: below/above by vertical gravity, right/left by horizontal. */
    private void place(View tip) {
        View parent = (View) tip.getParent();
        Rect r = targetRect(parent);
        int g = Gravity.getAbsoluteGravity(toolTip.gravity, tip.getLayoutDirection());
        int w = tip.getWidth(), h = tip.getHeight();
        int horizontal = g & Gravity.HORIZONTAL_GRAVITY_MASK, vertical = g & Gravity.VERTICAL_GRAVITY_MASK;
        int x = horizontal == Gravity.RIGHT ? r.centerX()
                : horizontal == Gravity.LEFT ? r.centerX() - w : r.centerX() - w / 2;
        int y = vertical == Gravity.BOTTOM ? r.bottom
                : vertical == Gravity.TOP ? r.top - h : r.centerY() - h / 2;
        tip.setX(Math.max(0, Math.min(x, parent.getWidth() - w)));
        tip.setY(y);
    }
}
