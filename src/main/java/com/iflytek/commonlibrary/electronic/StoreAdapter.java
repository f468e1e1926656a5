/*
 * Backs a grid of store books with an ElectronicModel list held by reference, so the caller edits
 * that list and then notifies the adapter. Each cell is built in code on first use, with its views
 * kept in a Holder in the tag. Every bind sets the cover, title, new mark and the add button's
 * text and colours from the model. The button calls back into the ElectronicStoreShell, which also
 * serves as the Context for every view and the source of display metrics.
 */
package com.iflytek.commonlibrary.electronic;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of the books in a store: cover, title, a "new" mark and the add button. Tapping the
 * button of a book not yet added adds it to the teacher's shelf through the store screen.
 */
public class StoreAdapter extends BaseAdapter {

    private ElectronicStoreShell mShell;
    private List<ElectronicModel> mList;

    public StoreAdapter(ElectronicStoreShell shell, List<ElectronicModel> list) {
        mShell = shell;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ElectronicModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Converts dp to pixels with the shell's display metrics, truncating: dp(8) is 16 px at
     * density 2 and 12 px at density 1.5.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mShell.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Cell layout: a 90 × 120 dp cover with the red mark at its top right, then a title of at
        // most two lines, then the button.
        if (convertView == null) {
            holder = new Holder();
            LinearLayout item = new LinearLayout(mShell);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(dp(8), dp(8), dp(8), dp(8));
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            FrameLayout coverFrame = new FrameLayout(mShell);
            holder.image = new ImageView(mShell);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setBackgroundColor(Color.parseColor("#DDDDDD"));
            coverFrame.addView(holder.image, new FrameLayout.LayoutParams(dp(90), dp(120)));
            holder.newMark = new TextView(mShell);
            holder.newMark.setText("新");
            holder.newMark.setTextColor(Color.WHITE);
            holder.newMark.setBackgroundColor(Color.parseColor("#F5574C"));
            holder.newMark.setPadding(dp(4), 0, dp(4), 0);
            coverFrame.addView(holder.newMark, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            item.addView(coverFrame);
            holder.title = new TextView(mShell);
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.title.setMaxLines(2);
            holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
            item.addView(holder.title);
            holder.add = new TextView(mShell);
            holder.add.setGravity(Gravity.CENTER);
            holder.add.setPadding(dp(12), dp(4), dp(12), dp(4));
            item.addView(holder.add);
            convertView = item;
            convertView.setTag(holder);
        } else {
            // A recycled cell reuses its Holder, so every field below is set on every bind to
            // overwrite the previous book's state.
            holder = (Holder) convertView.getTag();
        }
        ElectronicModel model = getItem(position);
        // Without a cover url the image is cleared so a recycled cell does not keep another book's
        // cover; the grey background shows instead.
        if (model.getPageUrl() != null && model.getPageUrl().length() > 0) {
            ImageLoader.getInstance().displayImage(model.getPageUrl(), holder.image,
                    CommonLibraryApplication.getDisplayElectronicOption());
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.title.setText(model.getTitle());
        holder.newMark.setVisibility(model.isNew() ? View.VISIBLE : View.GONE);
        // Only 0 shows the blue add label; any other value shows the greyed added state.
        if (model.getIsAdd() == 0) {
            holder.add.setText("添加");
            holder.add.setTextColor(Color.WHITE);
            holder.add.setBackgroundColor(Color.parseColor("#4CB6F5"));
        } else {
            holder.add.setText("已添加");
            holder.add.setTextColor(Color.parseColor("#999999"));
            holder.add.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        // A new listener is set on each bind so the click reports this position, not the one the
        // cell was first built for. The listener calls doAddBook whatever the value of isAdd.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShell.doAddBook(position);
            }
        });
        return convertView;
    }

    private static class Holder {
        ImageView image;
        TextView newMark;
        TextView title;
        TextView add;
    }
}
