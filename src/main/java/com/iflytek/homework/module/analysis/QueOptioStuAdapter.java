/*
 * Fills a list of student entries, showing each student's name cut to four characters and a
 * circular head photo loaded by Glide. The data comes from setData, and rows are recycled through
 * a ViewHolder kept in the view tag.
 */
package com.iflytek.homework.module.analysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.homework.R;
import com.iflytek.homework.model.QueOptionStuInfo;

import java.util.List;

public class QueOptioStuAdapter extends BaseAdapter {

    private List<QueOptionStuInfo> mStuInfos;
    private Context mContext;

    public QueOptioStuAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the reference only and does not notify, so the caller triggers the refresh after
     * setting new data.
     */
    public void setData(List<QueOptionStuInfo> stuInfos) {
        mStuInfos = stuInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn before setData.
        return mStuInfos == null ? 0 : mStuInfos.size();
    }

    @Override
    public QueOptionStuInfo getItem(int position) {
        return mStuInfos == null ? null : mStuInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Recycled rows reuse the holder stored in the tag, which avoids repeated findViewById
        // calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stu_option_list_item, null);
            viewHolder.mStuNameTv = (TextView) convertView.findViewById(R.id.stu_name_tv);
            viewHolder.mStuHeadPhotoImg = (ImageView) convertView.findViewById(R.id.headphoto);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mStuNameTv.setText(subStuName(mStuInfos.get(position).getStuName()));
        loadHeadPhotoCricleImg(position, viewHolder.mStuHeadPhotoImg);
        return convertView;
    }

    private String subStuName(String stuName) {
        // Keeps at most four characters: a six-character name shows only its first four, and
        // shorter names are unchanged.
        return stuName.length() > 4 ? stuName.substring(0, 4) : stuName;
    }

    private void loadHeadPhotoCricleImg(int position, ImageView stuHeadPhoto) {
        // Loads the photo into the row's image with a circular transform. A recycled row starts a
        // new load for its own position.
        Glide.with(mContext)
                .load(mStuInfos.get(position).getStuPhoto())
                .transform(new GlideCircleTransform(mContext))//给图片作圆形处理
                .into(stuHeadPhoto);//显示到ImageView上
    }

    class ViewHolder {
        TextView mStuNameTv;
        ImageView mStuHeadPhotoImg;
    }
}
