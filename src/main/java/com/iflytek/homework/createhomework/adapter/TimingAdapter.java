/*
 * Shows timed homework entries in an expandable list, where each entry is a group row and each
 * group has one child row of actions. GroupView binds a row from mList by index, and ChildView
 * turns taps on check, send and delete into calls on the shared HomeWorkInterface or a bottom
 * dialog, passing the group index. Both helper views are created once per list row and rebound by
 * position when Android recycles the row. setData replaces the backing list; the adapter does not
 * refresh itself.
 */
package com.iflytek.homework.createhomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.BottomDialog;
import com.iflytek.homework.createhomework.bean.Timing_SentedBean;
import com.iflytek.homework.createhomework.interfaces.HomeWorkInterface;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

public class TimingAdapter extends BaseExpandableListAdapter {
    private List<Timing_SentedBean> mList = new ArrayList<Timing_SentedBean>();
    private Context mContext = null;
    /**
     * Gets check and delete requests from child rows and is handed to the bottom dialog for the
     * send action.
     */
    private HomeWorkInterface mInterface = null;

    public TimingAdapter(Context context, HomeWorkInterface inter) {
        mInterface = inter;
        mContext = context;
    }

    /**
     * Stores the caller's list reference itself, so group count and bound rows follow that list,
     * and the caller must ask the list view to refresh after calling this.
     */
    public void setData(List<Timing_SentedBean> lst) {
        mList = lst;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the action row built by ChildView.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A fixed placeholder; the action row works from the group position, not from this value.
        return "Menu";
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that shift when the list changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row builds a GroupView that tags itself onto the view; a recycled row is rebound
        // through that tag, so every group view passed back here must come from GroupView.
        if(convertView == null) {
            convertView = new GroupView(mContext, groupPosition).getView();
        } else {
            ((GroupView)convertView.getTag()).setPosition(groupPosition);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if(convertView == null) {
            ChildView childview = new ChildView(mContext, groupPosition);
            convertView = childview.getView();
            convertView.setTag(childview);
        }
        ((ChildView)convertView.getTag()).setPosition(groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds one inflated group row and fills its fields from mList at a given index.
     */
    class GroupView {
        public View mView = null;
        public TextView timingname_tv;
        public TextView acceptor_tv;
        public LinearLayout send;
        private LinearLayout mLlSend;
        public TextView ico_type_text;
        private TextView mTvSendTime;
        private TextView mTvAnswerTime;

        public GroupView(Context context, int groupPosition) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.timing_work_group, null);
            mView = v;
            mView.setTag(this);
            setPosition(groupPosition);
        }

        public void setPosition(int index) {
            // A null entry skips binding, so a recycled row keeps the text of the group it showed
            // before.
            Timing_SentedBean item = mList.get(index);
            if (item != null) {
                timingname_tv = (TextView) mView.findViewById(R.id.timingname_tv);
                acceptor_tv = (TextView) mView.findViewById(R.id.acceptor_tv);
                mLlSend = (LinearLayout) mView.findViewById(R.id.ll_send);
                ico_type_text = (TextView) mView.findViewById(R.id.ico_type_text);
                mTvSendTime = (TextView) mView.findViewById(R.id.tv_send_time);
                mTvAnswerTime = (TextView) mView.findViewById(R.id.tv_answer_time);
                timingname_tv.setText(item.getTimingName());
                // Bank card and electronic types share one label, volume type gets another, and
                // anything else falls back to the daily work label.
                if (item.isBankCardType()) {
                    ico_type_text.setText(R.string.simultaneous_exercises);
                } else if(item.isElectronicType()){
                	ico_type_text.setText(R.string.simultaneous_exercises);
                } else if (item.isVolumeType()) {
                    ico_type_text.setText(R.string.phase_detection);
                } else {
                    ico_type_text.setText(R.string.daily_work);
                }
                
                //语音类型替换默认类型
                if (item.getVoiceType() > 0) {
                    ico_type_text.setText(mContext.getResources().getString(R.string.speak_work));
                }
                acceptor_tv.setText("接收班级：" + item.getTimingAcceptor());
                String sendTime = item.getTimingSendTime();
                String ansSendTime = item.getTimingAnsTime();
                boolean isShowAnswerTime = true;
                // Voice work has no answer publication time; for example voiceType 2 gives the
                // speak_work label and hides the answer time line, whatever the other type flags
                // say.
                if (item.getVoiceType()>0) {
                	isShowAnswerTime = false;
				}
                // Times arrive as numeric strings; one that cannot be parsed becomes 0 before it
                // is formatted as yyyy-MM-dd HH:mm.
                mTvSendTime.setText("作业发送："
                        + CommonUtilsEx.getStringDate(StringUtils.parseLong(sendTime, 0L), "yyyy-MM-dd HH:mm"));
                if(isShowAnswerTime){
                    mTvAnswerTime.setText("答案公布："
                            + CommonUtilsEx.getStringDate(StringUtils.parseLong(ansSendTime, 0L), "yyyy-MM-dd HH:mm"));
                    mTvAnswerTime.setVisibility(View.VISIBLE);
                } else {
                	mTvAnswerTime.setVisibility(View.GONE);
                }
                // The send block shows only when the sender type is exactly 1.
                if (item.getmSendertype() == 1) {
                    mLlSend.setVisibility(View.VISIBLE);
                } else {
                    mLlSend.setVisibility(View.GONE);
                }
            }
        }
        
        public View getView() {
            return mView;
        }
    }

    /**
     * Action row under each group; it keeps the group index in mPostion, which is updated on
     * reuse, and routes each tap by view id.
     */
    class ChildView implements View.OnClickListener {
        public View mView = null;
        public LinearLayout check_lly;
        public LinearLayout send_lly;
        public LinearLayout delete_lly;

        private int mPostion = -1;
        public ChildView(Context context, int groupPosition) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.timing_child, null);
            mPostion = groupPosition;
            check_lly = (LinearLayout)v.findViewById(R.id.check_lly);
            send_lly = (LinearLayout)v.findViewById(R.id.send_lly);
            delete_lly = (LinearLayout)v.findViewById(R.id.delete_lly);

            check_lly.setOnClickListener(this);
            send_lly.setOnClickListener(this);
            delete_lly.setOnClickListener(this);
            mView = v;
            mView.setTag(this);
        }

        public void setPosition(int groupPosition){
            mPostion = groupPosition;
        }

        @Override
        public void onClick(View v) {
            // Taps from any other view id do nothing.
            switch(v.getId()) {
            case R.id.send_lly:
                showPopWindowDialog(mPostion);
                break;
            case R.id.check_lly:
                mInterface.checkInfo(mPostion);
                break;
            case R.id.delete_lly:
                mInterface.deleteInfo(mPostion);
                break;
            }
        }

        public View getView() {
            return mView;
        }

        /**
         * Opens a bottom dialog for the given group with the shared interface; touching outside
         * the dialog closes it.
         */
        public void showPopWindowDialog(Integer mPostion) {
            BottomDialog bottomDialog = new BottomDialog(mContext, mInterface, mPostion);
            bottomDialog.setCanceledOnTouchOutside(true);
            bottomDialog.show();
        }
    }
}
