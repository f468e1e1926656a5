/*
 * Feeds an expandable list in which each group is a big question (BQuestionInfo) and each child is
 * one of its small questions (SQuestionInfo), starting from the manager's current class homework.
 * Each row shows marked and unmarked counts and a marking button. The button's visibility,
 * background and label depend on isCorrect, the submit count, the completed flag, the correct and
 * marked counts, and GlobalVariables' network status. Both group and child buttons call toCorrect,
 * which checks the same conditions again, builds a JSON payload with question infos from
 * getQueIdTitles, and starts HomeWorkCheckBaseShell.
 */
package com.iflytek.homework.checkhomework.studentlist_byque;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.homework.R;
import com.iflytek.homework.model.BQuestionInfo;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.model.QuestionInfo;
import com.iflytek.homework.model.SQuestionInfo;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuesListCommAdapter extends BaseExpandableListAdapter{
    private Context mContext = null;
    private QuesListInfoManager mInfoManager = null;
    private List<BQuestionInfo> mBigInfos = new ArrayList<BQuestionInfo>();
    /**
     * When true the list is in revision mode, which changes column labels, shown counts and the
     * rule that enables the button.
     */
    private boolean isCorrect = false;
    private HomeworkCoarseInfo mHomeworkCoarseInfo;

    public QuesListCommAdapter(Context context, QuesListInfoManager manager, boolean iscorrect, HomeworkCoarseInfo homeworkCoarseInfo){
        mContext = context;
        mInfoManager = manager;
        // Reads the manager's current class questions, so mCurrentClassWorkinfo must already hold
        // the wanted class when the adapter is built.
        mBigInfos =  mInfoManager.mCurrentClassWorkinfo.getQuestions();
        isCorrect = iscorrect;
        mHomeworkCoarseInfo = homeworkCoarseInfo;
    }

    /**
     * Only swaps the list reference and does not notify the list view, so the caller must refresh
     * it afterwards.
     */
    public void setDatas(List<BQuestionInfo> infos){
        mBigInfos = infos;
    }

    @Override
    public SQuestionInfo getChild(int groupPosition, int childPosition) {

        // Returns null when the group or its small-question list is null; an out-of-range
        // childPosition still throws from List.get.
        return getGroup(groupPosition)!=null&&getGroup(groupPosition).getSmallQuestions()!=null?
                getGroup(groupPosition).getSmallQuestions().get(childPosition):null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View contentView, ViewGroup parent) {

        // Rows are recycled, which is why visibility of the button and icon is reset below before
        // each case sets it again.
        if(contentView == null){
            contentView = LayoutInflater.from(mContext).inflate(R.layout.smallquestion_item, null);
        }
        View flPigai = ViewHolder.get(contentView, R.id.fl_pigai);
        final Button markBtn = ViewHolder.get(contentView, R.id.pigai_btn);
        ImageView ivDispigai = ViewHolder.get(contentView, R.id.iv_dispigai);
        markBtn.setVisibility(View.VISIBLE);
        ivDispigai.setVisibility(View.GONE);
        TextView index = ViewHolder.get(contentView, R.id.num);
        TextView markedTv = ViewHolder.get(contentView, R.id.marked_count_txt);
        TextView unmarked = ViewHolder.get(contentView, R.id.unmarked_count_txt);
        final SQuestionInfo info = getChild(groupPosition, childPosition);
        if(info != null){
            // Questions with typeid 1 or 2 hide the whole marking area; every other typeid shows
            // it.
            if(info.getTypeid()!= 1 && info.getTypeid()!=2){
                flPigai.setVisibility(View.VISIBLE);
            }else{
                flPigai.setVisibility(View.GONE);
            }
            unmarked.setText(info.getUnMarkedCount()+"");
            index.setText(info.getIndex()+"");
            if(!isCorrect){
                markedTv.setText(info.getMarkedCount()+"");
                // With no submissions the static icon replaces the button; otherwise the button's
                // look follows the completed state.
                if(info.getSubmitCount() == 0){
                    ivDispigai.setVisibility(View.VISIBLE);
                    markBtn.setVisibility(View.GONE);
                }else{
                    if(info.getIsCompleted() == 1){
                        // Completed with correctCount equal to markedCount while online gives the
                        // dispigai background, otherwise chongpigai; both show "重批".
                        if(info.getCorrectCount() == info.getMarkedCount() && GlobalVariables.getNetWorkStatu()){
                            markBtn.setBackgroundResource(R.drawable.dispigai_round_rect);
                        }else{
                            markBtn.setBackgroundResource(R.drawable.chongpigai_round_rect);
                        }
                        markBtn.setText("重批");
                    }else{
                        markBtn.setBackgroundResource(R.drawable.pigai_round_rect);
                        markBtn.setText("批改");
                    }
                }
            }else{
                ((TextView)ViewHolder.get(contentView, R.id.marked_txt)).setText("未订正 ");
                markedTv.setText(info.getUnCorrectCount()+"");

                if(info.getUnMarkedCount() == 0){
                    ivDispigai.setVisibility(View.VISIBLE);
                    markBtn.setVisibility(View.GONE);
                }else{
                    markBtn.setBackgroundResource(R.drawable.pigai_round_rect);
                    markBtn.setText("批改");
                }

                // Offline, the marked line is hidden; online it is shown again, which matters for
                // recycled rows.
                if(!GlobalVariables.getNetWorkStatu()){
                    ViewHolder.get(contentView, R.id.sMarked_ll).setVisibility(View.GONE);
                }else{
                    ViewHolder.get(contentView, R.id.sMarked_ll).setVisibility(View.VISIBLE);
                }
            }
            // A new listener is set on each bind so a recycled row opens the question it currently
            // shows, not the one it was inflated for.
            markBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    toCorrect(info, groupPosition, childPosition, 1);
                }
            });

        }
        return contentView;
    }

    // Opens the marking screen only when the question still has work left to mark
    private void toCorrect(QuestionInfo info, int gindex, int cindex, int type){
        // The button only launches when there is work left to mark. Normal mode with submitCount
        // 5, isCompleted 1, correct 3, marked 3 and online fails the second test, so nothing
        // opens; offline it opens. In revision mode, unMarkedCount 0 blocks the launch.
        if(isCorrect || info.getSubmitCount() != 0){
            if((info.getIsCompleted() !=1 || info.getCorrectCount() != info.getMarkedCount()  || !GlobalVariables.getNetWorkStatu()) && (!isCorrect || info.getUnMarkedCount() != 0)){
                Intent intent = new Intent();
                JSONObject dataObj = new JSONObject();
                // A JSON error is only printed, and the intent is still sent with whatever fields
                // were put before it.
                try {
                    dataObj.put("workid", mInfoManager.mWorkId);
                    dataObj.put("classid", mInfoManager.mCurrentClassWorkinfo.getClassId());
                    dataObj.put("islanhw", mInfoManager.mIsLanHw);
                    dataObj.put("iscompleted", info.getIsCompleted());
                    dataObj.put("queinfos", getQueIdTitles(gindex, cindex, type));
                    if(isCorrect){
                        dataObj.put("type", mContext.getString(R.string.revise));
                    }else{
                        dataObj.put("type", mContext.getString(R.string.unrevise));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("data", dataObj.toString());
                intent.setClass(mContext, HomeWorkCheckBaseShell.class);
                // mHomeworkCoarseInfo must be non-null here, since its type is read on every
                // launch.
                intent.putExtra("type", mHomeworkCoarseInfo.getType());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Type 0 serializes the big question at gindex through CommonUtilsEx.getBigInfos; any other
     * type serializes the small question at gindex and cindex. Exceptions are swallowed, so the
     * result may be "[]" or a partial array.
     */
    private String getQueIdTitles(int gindex, int cindex, int type) {
        JSONArray infos = new JSONArray();
        try {
            // Reads the manager's current questions rather than mBigInfos, so indexes assume both
            // lists match.
            List<BQuestionInfo> binfos = mInfoManager.mCurrentClassWorkinfo.getQuestions();
            if (type == 0) {
                CommonUtilsEx.getBigInfos(binfos, infos, gindex, type);
            } else {
                CommonUtilsEx.getSmallInfos(binfos, infos, gindex, cindex, type);
            }
        } catch (Exception e) {
        }
        return infos.toString();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A group exposes children only when isChenckSmallQues is true; otherwise it reports 0
        // even if small questions exist.
        return getGroup(groupPosition)!=null&&getGroup(groupPosition).getSmallQuestions()!=null
                &&getGroup(groupPosition).isChenckSmallQues()?getGroup(groupPosition).getSmallQuestions().size():0;
    }

    @Override
    public BQuestionInfo getGroup(int position) {

        return mBigInfos == null? null: mBigInfos.get(position);
    }

    @Override
    public int getGroupCount() {

        // A null list yields zero groups, which keeps getGroup from being called.
        return mBigInfos==null?0:mBigInfos.size();
    }

    @Override
    public long getGroupId(int position) {

        return position;
    }

    @Override
    public View getGroupView(final int position, boolean isExpanded, View contentView, ViewGroup parent) {
        if(contentView == null){
            contentView = LayoutInflater.from(mContext).inflate(R.layout.bigquestion_item, null);
        }

        final Button markBtn = ViewHolder.get(contentView, R.id.pigai_btn);
        ImageView groupicon =  ViewHolder.get(contentView, R.id.group_icon);
        TextView title =  ViewHolder.get(contentView, R.id.big_title_txt);
        TextView marked =  ViewHolder.get(contentView, R.id.marked_count_txt);
        TextView unmarked =  ViewHolder.get(contentView, R.id.unmarked_count_txt);
        // The icon swaps on each bind to reflect the current expansion state.
        if(isExpanded){
            groupicon.setImageResource(R.drawable.big_close);
        }else{
            groupicon.setImageResource(R.drawable.big_open);
        }
        final BQuestionInfo big = getGroup(position);
        // Mirrors the child rule: typeid 1 or 2 hides the group's button.
        if(big.getTypeid()==1 || big.getTypeid()==2){
            markBtn.setVisibility(View.GONE);
        }else{
            markBtn.setVisibility(View.VISIBLE);
        }
        if(big.isChenckSmallQues()){
            groupicon.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the icon's space so titles stay aligned with expandable groups.
            groupicon.setVisibility(View.INVISIBLE);
        }

        if(!isCorrect){
            // Unlike a child row, a group with no submissions keeps a visible "批改" button;
            // toCorrect then ignores the click because submitCount is 0.
            if(big.getSubmitCount() == 0){
                markBtn.setBackgroundResource(R.drawable.dispigai_round_rect);
                markBtn.setText("批改");
            }else{
                if(big.getIsCompleted() == 1){
                    if(big.getCorrectCount() == big.getMarkedCount() && GlobalVariables.getNetWorkStatu()){
                        markBtn.setBackgroundResource(R.drawable.dispigai_round_rect);
                    }else{
                        markBtn.setBackgroundResource(R.drawable.chongpigai_round_rect);
                    }
                    markBtn.setText("重批");
                }else{
                    markBtn.setBackgroundResource(R.drawable.pigai_round_rect);
                    markBtn.setText("批改");
                }
            }
        }else{
            // In revision mode the label is always "批改" and only the background reflects whether
            // anything is unmarked.
            markBtn.setText("批改");
            if(big.getUnMarkedCount() == 0){
                markBtn.setBackgroundResource(R.drawable.dispigai_round_rect);
            }else{
                markBtn.setBackgroundResource(R.drawable.pigai_round_rect);
            }
        }

        markBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes type 0, so the child index 0 is not used when serializing the big
                // question.
                toCorrect(big, position, 0, 0);
            }
        });

        title.setText(big.getQueTitle());
        marked.setText(big.getMarkedCount()+"");
        unmarked.setText(big.getUnMarkedCount()+"");
        if(isCorrect){
            // Revision mode hides the group's marked line, matching the child rows that show the
            // uncorrected count instead.
            ViewHolder.get(contentView, R.id.marked_ll).setVisibility(View.GONE);
        }
        return contentView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable, so marking is reached only through the row buttons.
        return false;
    }
}
