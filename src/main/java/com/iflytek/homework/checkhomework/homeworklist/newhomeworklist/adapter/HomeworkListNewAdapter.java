/*
 * Binds homework entries to list rows. Each row shows the creation time, the title and the
 * receiving classes. When the class text is too wide for the screen, the row shows a "more" label
 * and an arrow that expand or collapse that text with a rotation. Tapping the row container opens
 * an analysis screen for that homework, and the screen chosen depends on the entry's voicetype.
 * The expand state lives in each row's ViewHolder and is reset on every bind, so a recycled row
 * always starts collapsed.
 */
package com.iflytek.homework.checkhomework.homeworklist.newhomeworklist.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.homeworklist.newhomeworklist.model.HomeWorkModel;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.homework.module.analysis.StatisticalAnalysisShell;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.WorkAnalysis;

import java.util.List;

/**
 * 类描述：作业列表适配器
 */
public class HomeworkListNewAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<HomeWorkModel.DataBeanX.DataBean> mDataBeanList;
    /**
     * Used only to read the display width in pixels when deciding whether the class text needs the
     * expand toggle.
     */
    private final WindowManager wm;
    private boolean flag = true;

    /**
     * The window service is looked up once here rather than on every getView call.
     */
    public HomeworkListNewAdapter(Context ctx, List<HomeWorkModel.DataBeanX.DataBean> dataBeanList) {
        mContext = ctx;
        mDataBeanList = dataBeanList;
        wm=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Keeps the given list itself rather than a copy and redraws at once; passing null makes the
     * list show no rows.
     */
    public void setDataSource(List<HomeWorkModel.DataBeanX.DataBean> infos) {
        mDataBeanList = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws nothing instead of failing.
        return mDataBeanList == null ? 0 : mDataBeanList.size();
    }

    @Override
    public HomeWorkModel.DataBeanX.DataBean getItem(int position) {
        // Returns null for any position outside 0..size-1 or when there is no list, so callers
        // such as toHomeWorkStaticDetail must check for null.
        return (mDataBeanList != null && position >= 0 && position <= mDataBeanList.size() - 1) ? mDataBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated and their views looked up only once; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = ActivityCenter.getView(mContext, R.layout.homework_unify_list_new_item);
            holder = new ViewHolder();
            holder.tvHwTime = (TextView) convertView.findViewById(R.id.tv_hw_time);
            holder.viewLine = convertView.findViewById(R.id.view_line);
            holder.tvHwName = (TextView) convertView.findViewById(R.id.tv_hw_name);
            holder.tvAccepterClass = convertView.findViewById(R.id.tv_accepter_class);
            holder.tvDetail = convertView.findViewById(R.id.tv_detail);
            holder.ivHwRotate = convertView.findViewById(R.id.iv_hw_rotate);
            holder.tvAccepter = convertView.findViewById(R.id.tv_accepter);
            holder.viewgroupContainer = (ViewGroup) convertView.findViewById(R.id.viewgroup_container);
            holder.linarCcontainer = (ViewGroup) convertView.findViewById(R.id.group_container);
            holder.view_axis_container = (ViewGroup) convertView.findViewById(R.id.view_axis_container);
            holder.view_tiem_axis = convertView.findViewById(R.id.view_tiem_axis);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeWorkModel.DataBeanX.DataBean info = mDataBeanList.get(position);
        if (info != null) {
            holder.tvHwTime.setText(TimeUtils.formatData(info.getCreatetime()));
            holder.tvHwName.setText(info.getTitle());
            holder.tvAccepterClass.setText(info.getClasses());
            TextPaint mTextPaint = holder.tvAccepterClass.getPaint();
            // The toggle appears when the measured text width exceeds the display width minus the
            // dimen_220 pixel size. For example, on a 1080 px display with 600 px reserved, any
            // class text wider than 480 px shows "more".
            int width = wm.getDefaultDisplay().getWidth();
            int mTextViewWidth = (int) mTextPaint.measureText(holder.tvAccepterClass.getText().toString());
            int mDp15 = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_220);
            if (mTextViewWidth > width - mDp15) {                                               //班级文字过长时展示“更多”
                holder.tvDetail.setVisibility(View.VISIBLE);
                holder.ivHwRotate.setVisibility(View.VISIBLE);
            } else {
                holder.tvDetail.setVisibility(View.GONE);
                holder.ivHwRotate.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on each bind so that it captures this row's current position,
        // not the position of an earlier item that used the recycled view.
        holder.linarCcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHomeWorkStaticDetail(position);
            }
        });

        // These resets must run on every bind. Without them, a recycled view would keep the
        // expanded text, the "收起" label or a half-finished rotation from the item it showed
        // before.
        final ViewHolder finalHolder = holder;
        holder.flag = true;
        holder.tvAccepterClass.setEllipsize(TextUtils.TruncateAt.END);
        holder.tvAccepterClass.setSingleLine(true);
        holder.tvDetail.setText("更多");
        holder.ivHwRotate.clearAnimation();
        // Each tap flips the holder's flag. Expanding removes the ellipsis, allows several lines
        // and rotates the arrow from 0 to 180 degrees. Collapsing restores the single ellipsized
        // line and rotates it from 180 to 360 degrees.
        holder.ivHwRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalHolder.flag){
                    finalHolder.flag = false;
                    finalHolder.tvAccepterClass.setEllipsize(null);
                    finalHolder.tvAccepterClass.setSingleLine(finalHolder.flag);
                    finalHolder.tvDetail.setText("收起");
                    Animation animation = AnimationUtils.getInstance().showRotateAnimation(0f, 180f);
                    finalHolder.ivHwRotate.startAnimation(animation);
                }else{
                    finalHolder.flag = true;
                    finalHolder.tvAccepterClass.setEllipsize(TextUtils.TruncateAt.END);
                    finalHolder.tvAccepterClass.setSingleLine(finalHolder.flag);
                    finalHolder.tvDetail.setText("更多");
                    Animation animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
                    finalHolder.ivHwRotate.startAnimation(animation);
                }
            }
        });

        // Tapping the label runs the same toggle as tapping the arrow, so both controls share one
        // state through finalHolder.flag.
        holder.tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalHolder.flag){
                    finalHolder.flag = false;
                    finalHolder.tvAccepterClass.setEllipsize(null);
                    finalHolder.tvAccepterClass.setSingleLine(finalHolder.flag);
                    finalHolder.tvDetail.setText("收起");
                    Animation animation = AnimationUtils.getInstance().showRotateAnimation(0f, 180f);
                    finalHolder.ivHwRotate.startAnimation(animation);
                }else{
                    finalHolder.flag = true;
                    finalHolder.tvAccepterClass.setEllipsize(TextUtils.TruncateAt.END);
                    finalHolder.tvAccepterClass.setSingleLine(finalHolder.flag);
                    finalHolder.tvDetail.setText("更多");
                    Animation animation = AnimationUtils.getInstance().showRotateAnimation(180f, 360f);
                    finalHolder.ivHwRotate.startAnimation(animation);
                }
            }
        });
        return convertView;
    }

    /**
     * Resolves the item through getItem, so an out-of-range position opens nothing.
     */
    private void toHomeWorkStaticDetail(int position) {
        HomeWorkModel.DataBeanX.DataBean info = getItem(position);
        if (info != null) {
            Intent intent = new Intent(mContext, StatisticalAnalysisShell.class);
            // A voicetype of 0 opens WorkAnalysis; any other value keeps StatisticalAnalysisShell.
            // For example, voicetype 2 opens StatisticalAnalysisShell with the extra "voicetype"
            // set to "2".
            if (info.getVoicetype() == 0) {
                intent = new Intent(mContext, WorkAnalysis.class);              //无口改主观题的分析页面
            }
            intent.putExtra("workid", info.getWorkid());        //作业id
            intent.putExtra("worktitle", info.getTitle());      //作业title
            // voicetype and worktype are passed as strings, not ints, so the receiving screens
            // must read them as string extras.
            intent.putExtra("voicetype", String.valueOf(info.getVoicetype()));
            intent.putExtra("type", String.valueOf(info.getWorktype()));       //作业的类型
            mContext.startActivity(intent);
        }
    }

    private void toHomeWorkStaticDetail() {

    }

    /**
     * flag is true while the class text is collapsed; getView sets it back to true on each bind.
     */
    class ViewHolder {
        TextView tvHwTime;       //作业创建时间
        TextView tvHwName;       //作业名字
        TextView tvAccepterClass;//接受班级
        TextView tvDetail;
        TextView tvAccepter;
        View viewLine;
        ImageView ivHwRotate;
        View viewgroupContainer;
        View linarCcontainer;
        View view_axis_container;
        View view_tiem_axis;
        boolean flag = true;
    }
}
