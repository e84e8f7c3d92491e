// Stand-in for the support library's RecyclerView: a framework GridView that shows every adapter item.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {
    public static final int NO_POSITION = -1;

    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private int lastOffset;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scroll bar would mix the pixel offset below with the framework's scaled range.
        setVerticalScrollBarEnabled(false);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                int offset = computeVerticalScrollOffset();
                int dy = offset - lastOffset;
                lastOffset = offset;
                for (OnScrollListener l : scrollListeners)
                    l.onScrolled(RecyclerView.this, 0, dy);
            }
        });
    }

    /**
     * Ignored here; the support library uses it to skip a full relayout when item changes leave
     * its size unchanged.
     */
    public void setHasFixedSize(boolean fixed) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        layoutManager.view = this;
        setNumColumns(layoutManager.spans);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(final Adapter adapter) {
        adapter.bridge = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int type = adapter.getItemViewType(position);
                ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
                if (holder == null || holder.type != type) {
                    holder = adapter.onCreateViewHolder(parent, type);
                    holder.type = type;
                    holder.itemView.setTag(holder);
                }
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        super.setAdapter(adapter.bridge);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    /** The scroll offset in pixels, 0 at the top (rows are taken as all of the first one's height). */
    @Override
    public int computeVerticalScrollOffset() {
        View first = getChildAt(0);
        if (first == null)
            return 0;
        int row = getFirstVisiblePosition() / Math.max(1, getNumColumns());
        return row * (first.getHeight() + getVerticalSpacing()) + getListPaddingTop() - first.getTop();
    }

    /** Always, so no item is ever selected (a selected item is pulled back into view on changes). */
    @Override
    public boolean isInTouchMode() {
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration decoration : decorations)
            decoration.onDraw(canvas, this);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        BaseAdapter bridge;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (bridge != null)
                bridge.notifyDataSetChanged();
        }

        /**
         * Each of these rebinds every item here, whereas the support library updates only the
         * given positions and animates the change.
         */
        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int type;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position this holder was last bound at. */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }
    }

    /**
     * Has no onScrollStateChanged, which the support library's listener also offers; only
     * onScrolled is called, and dx is always 0.
     */
    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * Only onDraw exists, and it runs after the children. The support library draws onDraw beneath
     * the children and also offers onDrawOver and getItemOffsets.
     */
    public abstract static class ItemDecoration {
        /** Called after the children are drawn. */
        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }

    /** Only the column count matters here. */
    public abstract static class LayoutManager {
        RecyclerView view;
        int spans = 1;
    }
}
