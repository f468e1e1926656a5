/*
 * Drives a StickyHeadContainer from a RecyclerView's draw pass: after the rows are drawn it finds
 * the nearest item of the sticky type at or above the first visible row, shows the container for
 * that position, and computes how far the next visible sticky item pushes it up. With no adapter,
 * no child, no such item, or the sticky item fully in view, the container is hidden and reset.
 */
package com.iflytek.commonlibrary.views.recyclerview.stikyitem.stickyitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 吸顶效果：指定类型的条目滚出顶部后由StickyHeadContainer悬浮显示
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer mStickyHeadContainer;
    private final int mStickyHeadType;

    public StickyItemDecoration(StickyHeadContainer stickyHeadContainer, int stickyHeadType) {
        mStickyHeadContainer = stickyHeadContainer;
        mStickyHeadType = stickyHeadType;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            hide();
            return;
        }
        // If the first child has no adapter position the frame is skipped and the container left
        // as it is.
        int firstVisible = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (firstVisible == RecyclerView.NO_POSITION) {
            return;
        }
        // 第一个可见条目及之前最近的吸顶条目
        int stickyPosition = -1;
        // Starts no higher than the last item, so a stale position past the end is never read,
        // then scans backwards.
        for (int i = Math.min(firstVisible, adapter.getItemCount() - 1); i >= 0; i--) {
            if (adapter.getItemViewType(i) == mStickyHeadType) {
                stickyPosition = i;
                break;
            }
        }
        if (stickyPosition < 0) {
            hide();
            return;
        }
        View firstChild = parent.getChildAt(0);
        // Hidden when the sticky item is the first row and its top is not above the top padding.
        if (stickyPosition == firstVisible && firstChild.getTop() >= parent.getPaddingTop()) {
            // 吸顶条目本身完整可见，不需要悬浮
            hide();
            return;
        }
        mStickyHeadContainer.notifyDataChange(stickyPosition);
        mStickyHeadContainer.setVisibility(View.VISIBLE);

        // 下一个吸顶条目接近顶部时把悬浮头部推上去
        int offset = 0;
        int headHeight = mStickyHeadContainer.getChildHeight();
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == mStickyHeadType) {
                int top = child.getTop();
                // Example: head height 40 and the next sticky item's top at 25 give offset -15,
                // moving the head up 15 pixels.
                if (top < headHeight) {
                    offset = top - headHeight;
                }
                // Only the first sticky item after the first row is checked.
                break;
            }
        }
        mStickyHeadContainer.scrollChild(offset);
    }

    private void hide() {
        if (mStickyHeadContainer.getVisibility() != View.INVISIBLE) {
            mStickyHeadContainer.setVisibility(View.INVISIBLE);
        }
        // Resetting lets the callback run again when the same position is shown next.
        mStickyHeadContainer.reset();
    }
}
