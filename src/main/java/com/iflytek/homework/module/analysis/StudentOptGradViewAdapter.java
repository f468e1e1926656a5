/*
 * Supplies list rows for a set of students, each showing a shortened student name and a head photo
 * loaded with Glide. The data list comes from the constructor and can be swapped later with
 * setmStuList. getView reuses recycled rows through a ViewHolder kept in the row's tag, so
 * inflation and the view lookups happen once per inflated row.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.homework.R;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.model.StudentOptionModel;

import java.util.List;

/**
 * 选项分布 学生成绩适配器
 */
public class StudentOptGradViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<StudentOptionModel.StuBean> mStuList;

    public StudentOptGradViewAdapter(Context context, List<StudentOptionModel.StuBean> stuBeanList) {
        mStuList = stuBeanList;
        mContext = context;
    }

    /**
     * Only the reference is replaced, so a list already on screen redraws only after the caller
     * also calls notifyDataSetChanged.
     */
    public void setmStuList(List<StudentOptionModel.StuBean> list){
    	mStuList = list;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data exists.
        return mStuList == null ? 0 : mStuList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStuList == null ? null : mStuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stu_option_list_item, null);
            viewHolder.mStuNameTv = (TextView) convertView.findViewById(R.id.stu_name_tv);
            viewHolder.mStuHeadPhoto = (ImageView) convertView.findViewById(R.id.headphoto);
            // The holder is stored as the row's tag so that a recycled convertView skips inflation
            // and findViewById on later calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mStuNameTv.setText(subStuName(mStuList.get(position).getStuname()));
        loadHeadPhotoCricleImg(position, viewHolder.mStuHeadPhoto);
        return convertView;
    }

    /**
     * Names longer than four characters keep only their first four, so a six-character name loses
     * its last two; names of four characters or fewer are returned unchanged.
     */
    private String subStuName(String oldName) {
        if (oldName.length() > 4)
            return oldName.substring(0, 4);
        else
            return oldName;
    }

    // 加载头像 以圆形显示
    private void loadHeadPhotoCricleImg(int position, ImageView headPhotoView) {
        // The request is started through mContext, and each bind of a recycled row starts a fresh
        // load into the same ImageView for the student at this position.
        Glide.with(mContext).load(mStuList.get(position).getPhoto())
           .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(headPhotoView);
    }

    /**
     * Holds the two child views of one inflated row.
     */
    class ViewHolder {
        TextView mStuNameTv;
        ImageView mStuHeadPhoto;
    }

}
