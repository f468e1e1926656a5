/*
 * Turns each StuCardResVo into a square cell 80 dp on each side. Pictures get an ImageView filled
 * through the shared ImageLoader; everything else gets a grey TextView with a short label. The
 * kind of view depends only on voType. A recycled view is reused only when it is already of the
 * needed kind; otherwise a new one is created.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.homeworkdetail.vo.StuCardResVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Horizontal strip of a homework's question or answer resources. Pictures (voType 0) show their
 * thumbnail; audio (voType 1) and other files show a label.
 */
public class HomeworkDetailResourceAdapter extends BaseAdapter {

    private Context mContext;
    private List<StuCardResVo> mList;

    public HomeworkDetailResourceAdapter(Context context, List<StuCardResVo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty strip instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public StuCardResVo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cell size is 80 dp converted to pixels, so on a density-2 screen each cell is 160 px
        // square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                mContext.getResources().getDisplayMetrics());
        StuCardResVo vo = getItem(position);
        if (vo.getVoType() == 0) {
            ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setPadding(4, 4, 4, 4);
            // Uses the thumbnail first and falls back to the full source when the thumbnail is
            // null or empty.
            String path = vo.getSmallPath() != null && vo.getSmallPath().length() > 0
                    ? vo.getSmallPath() : vo.getSourcePath();
            // ImageLoader.getInstance() must already be initialised by the time cells are drawn.
            ImageLoader.getInstance().displayImage(path, iv);
            return iv;
        }
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tv.setLayoutParams(new AbsListView.LayoutParams(size, size));
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
        tv.setTextColor(Color.parseColor("#333333"));
        String path = vo.getSourcePath();
        // The audio label needs both voType 1 and a path ending in mp3. For example, voType 1 with
        // a .wav path falls through to the file-name branch.
        if (vo.getVoType() == 1 && path != null && path.endsWith("mp3")) {
            tv.setText("音频");
        } else {
            // Shows the text after the last slash. A path with no slash is shown whole, because
            // lastIndexOf returns -1. A null path, or one ending in a slash, falls back to the
            // generic file label.
            String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            tv.setText(name.length() > 0 ? name : "文件");
        }
        return tv;
    }
}
