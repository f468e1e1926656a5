/*
 * Makes items of one view type span a whole row. For a GridLayoutManager it wraps the span lookup
 * once; for a StaggeredGridLayoutManager it marks each such item full-span as its view attaches.
 * Each method acts only when the current layout manager is of the matching kind.
 */
package com.iflytek.commonlibrary.views.recyclerview.stikyitem.stickyitemdecoration;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * 让指定类型的条目在网格/瀑布流中占满一整行
 */
public class FullSpanUtil {

    public static void onAttachedToRecyclerView(RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int pinnedHeaderType) {
        // The layout manager is read now, so one set after this call is not wrapped.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup already in place is captured so other view types keep their span sizes.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == pinnedHeaderType) {
                        // Example: with a span count of 3, a pinned item returns 3 and fills the
                        // row.
                        return gridLayoutManager.getSpanCount();
                    }
                    return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
                }
            });
        }
    }

    public static void onViewAttachedToWindow(RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter, int pinnedHeaderType) {
        int position = holder.getLayoutPosition();
        // Skips holders with no layout position (-1) or a position past the current item count.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        if (adapter.getItemViewType(position) == pinnedHeaderType) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }
}
