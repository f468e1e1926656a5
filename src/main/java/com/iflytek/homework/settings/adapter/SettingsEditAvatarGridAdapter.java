/*
 * Grid adapter over drawable resource ids. Each cell is an 80 dp high frame built in code and
 * reused: the image fills it, and a "✓" badge sits in the bottom right corner. The badge is found
 * by R.id.check and starts hidden. The hosting screen shows it for the chosen cell, and getView
 * hides it again whenever a cell is rebound to a different position.
 */
package com.iflytek.homework.settings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.homework.R;

import java.util.List;

/**
 * 卡通头像网格：每格显示一个头像图片，R.id.check为选中标记，初始隐藏，由页面在点击时显示
 */
public class SettingsEditAvatarGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<Integer> mList;

    public SettingsEditAvatarGridAdapter(Context context, List<Integer> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Integer getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
            cell = new FrameLayout(mContext);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView check = new TextView(mContext);
            check.setId(R.id.check);
            check.setText("✓");
            check.setTextColor(Color.WHITE);
            check.setBackgroundColor(Color.parseColor("#3cb4ff"));
            check.setGravity(Gravity.CENTER);
            check.setVisibility(View.GONE);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
        }
        ((ImageView) cell.getChildAt(0)).setImageResource(getItem(position));
        View check = cell.findViewById(R.id.check);
        // The badge's tag holds the position the cell was last bound to. A new cell has no tag and
        // so stays hidden. A cell rebound to the same position keeps whatever visibility the
        // screen gave it.
        if (!Integer.valueOf(position).equals(check.getTag())) {
            check.setVisibility(View.GONE);
        }
        // Recorded for the next bind of this cell.
        check.setTag(position);
        return cell;
    }
}
