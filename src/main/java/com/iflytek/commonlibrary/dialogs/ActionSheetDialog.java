/*
 * Builds a bottom sheet entirely in code. addSheetItem collects label, colour and listener triples
 * in order; builder turns them into a column of rows inside a rounded white card plus a separate
 * cancel row, and wraps that in a title-less Dialog pinned to the bottom edge at full width. show
 * calls builder itself when mDialog is still null. The click handlers dismiss through the mDialog
 * field, so they act on whichever dialog the last builder call created.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作选项列表：先用addSheetItem添加选项，再调用builder()生成对话框，最后show()。
 * 点击某一项时关闭对话框并回调该项的监听（which从1开始）。
 */
public class ActionSheetDialog {

    /**
     * Row height in dp; at density 2 each row is 100 px.
     */
    private static final int ITEM_HEIGHT_DP = 50;
    /**
     * Beyond this many items the list gets a fixed height of seven rows and scrolls.
     */
    private static final int MAX_VISIBLE_ITEMS = 7;

    private final Context mContext;
    private Dialog mDialog;
    private final List<SheetItem> mSheetItems = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    /**
     * Items keep insertion order, which sets both their row order and the which index passed back.
     * A null colour falls back to Blue when the rows are built.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        mSheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 按已添加的选项生成对话框
     */
    public ActionSheetDialog builder() {
        float density = mContext.getResources().getDisplayMetrics().density;
        int itemHeight = (int) (ITEM_HEIGHT_DP * density);
        int margin = (int) (8 * density);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        LinearLayout itemsLayout = new LinearLayout(mContext);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundDrawable(roundRect(Color.WHITE, 8 * density));
        for (int i = 0; i < mSheetItems.size(); i++) {
            // Listeners get a 1-based index: the third item added reports 3.
            final int index = i + 1;
            final SheetItem item = mSheetItems.get(i);
            // A 1 px grey divider goes before every row except the first, so n items give n-1
            // dividers.
            if (i > 0) {
                View divider = new View(mContext);
                divider.setBackgroundColor(0xFFE0E0E0);
                itemsLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = createItemView(item.name, item.color == null ? SheetItemColor.Blue.getColor() : item.color.getColor());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes on any row tap, even when that item has no listener.
                    mDialog.dismiss();
                    if (item.itemClickListener != null) {
                        item.itemClickListener.onClick(index);
                    }
                }
            });
            itemsLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // With eight items at density 2 the scroll area is 7 × 100 = 700 px tall, and the eighth
        // row is reached by scrolling.
        if (mSheetItems.size() > MAX_VISIBLE_ITEMS) {
            // 选项过多时可滚动
            ScrollView scrollView = new ScrollView(mContext);
            scrollView.addView(itemsLayout);
            root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight * MAX_VISIBLE_ITEMS));
        } else {
            root.addView(itemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The cancel row only dismisses and never calls any item listener.
        TextView cancel = createItemView("取消", Color.BLACK);
        cancel.setBackgroundDrawable(roundRect(Color.WHITE, 8 * density));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        cancelParams.topMargin = margin;
        root.addView(cancel, cancelParams);

        // Each call makes a new Dialog and overwrites mDialog, so a dialog shown from an earlier
        // build is no longer reachable through this object.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        // The transparent background lets the rounded cards and the root padding show in place of
        // the default dialog frame. Width MATCH_PARENT with gravity LEFT|BOTTOM and zero offsets
        // stretches the sheet across the bottom edge.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public void show() {
        if (mDialog == null) {
            builder();
        }
        mDialog.show();
    }

    private TextView createItemView(String text, int color) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener itemClickListener;
        final SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public int getColor() {
            return Color.parseColor(name);
        }
    }
}
