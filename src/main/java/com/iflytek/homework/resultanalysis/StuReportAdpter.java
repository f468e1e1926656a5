/*
 * Adapter for the student report list. Row 0 is a StuReportTopView showing the summary, and each
 * later row is one HwHistoryInfo entry with its date and homework items. setData replaces all
 * bound data at once and keeps the caller's history list by reference, so getCount and getView
 * read whatever that list holds when the list view draws. Item rows rebuild their child views on
 * each bind, and submitted homework links to AnswerPreviewNewShell. switchColor maps a subject
 * name to one of twelve colors.
 */
package com.iflytek.homework.resultanalysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.model.HwHistoryInfo;
import com.iflytek.homework.model.HwHistoryItemInfo;
import com.iflytek.homework.model.StuReportInfo;
import com.iflytek.homework.model.StudentRankInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StuReportAdpter extends BaseAdapter{
    private StuReportInfo mStuReportInfo;
    private Context mContext;
    /**
     * Subject colors read only by switchColor, in the order given in its comment; COLOR12 is the
     * fallback.
     */
    private final int COLOR1 = Color.parseColor("#F76246");
    private final int COLOR2 = Color.parseColor("#5AA5FA");
    private final int COLOR3 = Color.parseColor("#AD5CA1");
    private final int COLOR4 = Color.parseColor("#02B9AD");
    private final int COLOR5 = Color.parseColor("#4278B7");
    private final int COLOR6 = Color.parseColor("#8FC320");
    private final int COLOR7 = Color.parseColor("#FFA126");
    private final int COLOR8 = Color.parseColor("#32B16C");
    private final int COLOR9 = Color.parseColor("#B38850");
    private final int COLOR10 = Color.parseColor("#FA386E");
    private final int COLOR11 = Color.parseColor("#7650E3");
    // 其他
    private final int COLOR12 = Color.parseColor("#8995A5");
    private List<HwHistoryInfo> mHwHistoryList = new ArrayList<HwHistoryInfo>();
    private StudentRankInfo mStudentRankInfo;
    private int mType;
    /**
     * Handed to the header view so its previous/next controls reach the owner.
     */
    private StuReportTopView.ClickChangeInterface mInterface;

    /**
     * Row kinds from getItemViewType: row 0 is TOP_VIEW, and every other row returns SCREEN_VIEW's
     * value.
     */
    public interface PostViewType {
        int TOP_VIEW = 0;
        int SCREEN_VIEW = 1;
    }

    public StuReportAdpter(Context contxt) {
        this.mContext = contxt;
    }

    /**
     * Stores references only; when the adapter is already attached, the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(StuReportInfo stuReportInfo,List<HwHistoryInfo> hwHistoryList,StudentRankInfo stuInfo,int type,StuReportTopView.ClickChangeInterface i){
        this.mStuReportInfo = stuReportInfo;
        this.mType = type;
        this.mStudentRankInfo = stuInfo;
        this.mHwHistoryList = hwHistoryList;
        this.mInterface = i;
    }
    @Override
    public int getCount() {
        // One extra row for the header: an empty history still gives 1, so the summary shows,
        // while a null list gives 0.
        return mHwHistoryList != null ? mHwHistoryList.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Shifts by one for the header; the header row and out-of-range positions return null. For
        // position 3 this returns mHwHistoryList.get(2).
        return mHwHistoryList != null && position > 0 && position < getCount() ? mHwHistoryList.get(position - 1) : null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return PostViewType.TOP_VIEW;
        } else {
            // Equal to PostViewType.SCREEN_VIEW.
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so header and item views are recycled
        // separately.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Offset by one, so no row id is 0.
        return position + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Because the two view types are recycled separately, a recycled convertView always
        // carries the holder fields set for its own row kind.
        if (convertView == null) {
            holder = new ViewHolder();
            View v1;
            if (position == 0) {
                v1 = new StuReportTopView(mContext,mInterface);
                convertView = v1;
                holder.mStuReportTopView = (StuReportTopView) v1;
                convertView.setTag(holder);
            } else {
                v1 = ActivityCenter.getView(mContext, R.layout.stureport_item);
                convertView = v1;
                holder.mDate_tv = (TextView) convertView
                        .findViewById(R.id.date_tv);
                holder.mItem_lly = (LinearLayout) convertView
                        .findViewById(R.id.item_lly);
                holder.mTopline = convertView.findViewById(R.id.topline);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Header row: the top view gets the report, the student and the whole history list.
        if (position < 1) {
            holder.mStuReportTopView.setData(mStuReportInfo,mStudentRankInfo, mHwHistoryList);
        } else {
            // Only the first history row hides its top line.
            if (position==1) {
                holder.mTopline.setVisibility(View.GONE);
            } else {
                holder.mTopline.setVisibility(View.VISIBLE);
            }
            holder.mDate_tv.setText(mHwHistoryList.get(position - 1).getmCreateTime());
            // item的子视图
            final List<HwHistoryItemInfo> itemInfos = mHwHistoryList.get(position - 1).getmItemList();
            // 初始化item的子视图
            holder.mItem_lly.removeAllViews();
            // Child views are discarded and inflated again on every bind, because a recycled row
            // may still hold the previous entry's items.
            for (int i = 0;i < itemInfos.size();i ++) {
                View itemView = ActivityCenter.getView(mContext,R.layout.stureport_item_item);
                HwHistoryItemInfo itemInfo = itemInfos.get(i);
                TextView worktype = (TextView)itemView.findViewById(R.id.worktype);
                TextView worktitle = (TextView)itemView.findViewById(R.id.worktitle);
                TextView rank_tv = (TextView)itemView.findViewById(R.id.rank_tv);
                TextView tote = (TextView)itemView.findViewById(R.id.tote);
                TextView score = (TextView)itemView.findViewById(R.id.score);
                // The separator line is hidden under the last item only.
                if (i == itemInfos.size() - 1) {
                    itemView.findViewById(R.id.line).setVisibility(View.GONE);
                } else {
                    itemView.findViewById(R.id.line).setVisibility(View.VISIBLE);
                }

                // Type codes 0–7 map to a label and a color; any other code keeps the text of the
                // freshly inflated layout.
                switch (itemInfo.getmType()) {
                    case 0:
                        worktype.setText("【日常作业】");
                        worktype.setTextColor(Color.parseColor("#2167D7"));
                        break;
                    case 1:
                        worktype.setText("【同步练习】");
                        worktype.setTextColor(Color.parseColor("#FD6510"));
                        break;
                    case 2:
                        worktype.setText("【同步练习】");
                        worktype.setTextColor(Color.parseColor("#D7444F"));
                        break;
                    case 3:
                        worktype.setText("【日常作业】");
                        worktype.setTextColor(Color.parseColor("#2167D7"));
                        break;
                    case 4:
                        worktype.setText("【同步练习】");
                        worktype.setTextColor(Color.parseColor("#D7444F"));
                        break;
                    case 5:
                        worktype.setText("【同步练习】");
                        worktype.setTextColor(Color.parseColor("#D7444F"));
                        break;
                    case 6:
                        worktype.setText("【阶段检测】");
                        worktype.setTextColor(Color.parseColor("#FF4040"));
                        break;
                    case 7:
                        worktype.setText("【阶段检测】");
                        worktype.setTextColor(Color.parseColor("#FF4040"));
                        break;
                }
                // A non-zero voice type overrides whatever label the type switch set.
                if (itemInfo.getmVoiceType() != 0) {
                    worktype.setText("【口语评测】");
                    worktype.setTextColor(Color.parseColor("#2CC999"));
                }
                // 排名
                if (itemInfo.getmRank() == 0) {
                    // A rank of 0 is shown as a dash.
                    rank_tv.setText("-");
                } else {
                    rank_tv.setText(itemInfo.getmRank() + "");
                }
                // Submission is checked first, so an unsubmitted item shows that state whatever
                // its correction code. A submitted item shows a score only for completion code 2;
                // other codes keep the layout's text.
                if (itemInfo.getMisSubmit() == 0) {
                    // 未提交
                    score.setText("未提交");
                } else {
                    if (itemInfo.getMisCompleted() == 0) {
                        // 未批改
                        score.setText("未批改");
                    } else if (itemInfo.getMisCompleted() == 1) {
                        // 批改中
                        score.setText("批改中");
                    } else if (itemInfo.getMisCompleted() == 2) {
                        // 已批改
                        score.setText(itemInfo.getmScore() + "分");
                    }
                }
                // Prefixed with a slash: a count of 40 shows as "/40".
                tote.setText("/" + itemInfo.getmStuHwCount());
                worktitle.setText(itemInfo.getmHwTitle() + "");

                // itemInfo is captured per item, so each click acts on its own entry.
                itemView.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Unsubmitted items only show a toast; submitted ones open the answer
                        // preview.
                        if (itemInfo.getMisSubmit() == 0) {
                            ToastUtil.showShort(mContext, "此作业暂未提交");
                        } else {
                            // 跳转到答案预览
                            Intent intent = new Intent(
                                    mContext,
                                    AnswerPreviewNewShell.class);
                            // The preview gets a one-element JSON array. Its student "id" field
                            // carries the shwid value, and name and avatar come from the bound
                            // student and report.
                            JSONArray array = new JSONArray();
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("shwid", itemInfo.getmShwid());
                                JSONObject student = new JSONObject();
                                student.put("id", itemInfo.getmShwid());
                                student.put("name", mStudentRankInfo.getmStudentName());
                                student.put("avator", mStuReportInfo.getmAvatorUrl());
                                obj.put("student", student);
                                array.put(obj);
                            } catch (Exception e) {

                            }
                            // The array travels as a string extra, with index 0 pointing at its
                            // only element; mContext must be an Activity for the cast that starts
                            // it.
                            intent.putExtra("list", array.toString());
                            intent.putExtra("workid", itemInfo.getmWorkID());
                            intent.putExtra("index", 0);
                            intent.putExtra("voiceType", itemInfo.getmVoiceType());
                            intent.putExtra("isreport", true);
                            ((Activity)mContext).startActivity(intent);
                        }
                    }
                });
                // Each item fills the container's width and wraps its height.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.mItem_lly.addView(itemView, lp);
            }
        }
        return convertView;
    }

    /**
     * Holds either the header view or an item row's date, container and top line, depending on the
     * row kind it was created for.
     */
    class ViewHolder {
        TextView mDate_tv;
        LinearLayout mItem_lly;
        StuReportTopView mStuReportTopView;
        View mTopline;
    }

    /**
     * 配置不同科目的颜色
     * 顺序 :
     * 语文-数学-英语-物理-化学-生物-政治-地理-历史-美术-信息技术-其他
     */
    private int switchColor(String name) {
        // Substrings are tested in the listed order and the first match wins: a name containing
        // both 语文 and 数学 gets COLOR1, and a name matching none gets COLOR12. A null name throws on
        // indexOf.
        int color = COLOR1;
        if (name.indexOf("语文") > -1) {
            color = COLOR1;
        } else if (name.indexOf("数学") > -1) {
            color = COLOR2;
        } else if (name.indexOf("英语") > -1) {
            color = COLOR3;
        } else if (name.indexOf("物理") > -1) {
            color = COLOR4;
        } else if (name.indexOf("化学") > -1) {
            color = COLOR5;
        } else if (name.indexOf("生物") > -1) {
            color = COLOR6;
        } else if (name.indexOf("政治") > -1) {
            color = COLOR7;
        } else if (name.indexOf("地理") > -1) {
            color = COLOR8;
        } else if (name.indexOf("历史") > -1) {
            color = COLOR9;
        } else if (name.indexOf("美术") > -1) {
            color = COLOR10;
        } else if (name.indexOf("信息技术") > -1) {
            color = COLOR11;
        } else {
            color = COLOR12;
        }
        return color;
    }

}
