// Stand-in for the support library's GridLayoutManager: sets the RecyclerView's column count.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        spans = spanCount;
    }

    /**
     * Before setLayoutManager this throws, whereas the library returns NO_POSITION.
     */
    public int findLastVisibleItemPosition() {
        return view.getLastVisiblePosition();
    }
}
