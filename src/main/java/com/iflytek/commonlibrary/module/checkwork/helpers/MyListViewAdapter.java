/*
 * Adapter for a marking list in which each row is a big question with its small questions, their
 * right/wrong buttons and editable scores. Scores come from three places: taps on the buttons, the
 * keypad dialog (mKeyChangeListener into judgeScore), and recognised text passed to
 * setRecogitionData. Each path updates the SmallQuestionInfo model first, then the buttons and the
 * correction tags, then the aggregate big-question status. It finishes by reporting totals and the
 * auto-correction map through the listener. The current image ids set by setCurImgId decide, in
 * single mode, which row and child are shown and which score opens the keypad automatically.
 */
package com.iflytek.commonlibrary.module.checkwork.helpers;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.ShowKeyDialog;
import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.commonlibrary.utils.CheckWorkUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Question status values used throughout are 1 for right, 0 for wrong and -1 for mixed or
 * undecided. The keypad dialog and the two id maps are shared by every row.
 */
public class MyListViewAdapter extends BaseAdapterEx<BigQuestionInfo> {

    /**
     * Receives total-score changes and the auto-correction map; while null, every score path still
     * updates the model but reports nothing.
     */
    private TotalScoreChangeListenner mListener = null;

    /**
     * Created lazily by clickScoreTv on first use and then reused for every row, which is why each
     * score change calls setDefaultValue to reset its input.
     */
    private ShowKeyDialog mDialog = null;

    /**
     * Map supplied by setCorrectQueIds, keyed by getQueId or big-question ids. Ids present here
     * take their tag from the mapped flag and are skipped by the automatic tagging; while it is
     * null, automatic tagging is skipped entirely.
     */
    private Map<String, Boolean> mQueIds = null;

    /**
     * Built by this adapter: question id to whether needAutoCorrect held at the last score change.
     * Entries are only added or overwritten, never removed, and the whole map is passed to
     * refreshAutoResQues.
     */
    private Map<String, Boolean> mAutoResQueIds = null;

    /**
     * Gates every automatic correction-tag update; when false only the tags driven by mQueIds are
     * shown.
     */
    private boolean isOpenAutoRes = false;

    /**
     * Small-question id of the current image; a non-empty value switches getCount and getItem to
     * single-row mode when isSingle is set.
     */
    private String mCurImgQueId = null;

    /**
     * Big-question id of the current image, used to find the row, its current small question and
     * whether it is an evaluation question.
     */
    private String mCurImgBigId = null;

    /**
     * Read from preferences under the R.string.onoff key with a default of true, so single mode is
     * on unless that setting is stored as false.
     */
    private boolean isSingle = false;


    public MyListViewAdapter(Context context, List<BigQuestionInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mAutoResQueIds = new HashMap<>();
        isSingle = IniUtils.getBoolean(mContext.getString(R.string.onoff), true);
    }

    /**
     * Re-reads the single-mode setting so a changed preference applies on the next refresh. The
     * open keypad is dismissed because convert removes and rebuilds the child views it was writing
     * into.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        isSingle = IniUtils.getBoolean(mContext.getString(R.string.onoff), true);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismissDialg();
        }
    }

    /**
     * Expects views as [big-question layout, small-question row, score TextView]; with any other
     * list only the ids change. With three views the keypad opens on the current small question
     * unless its big question is an evaluation type.
     */
    public void setCurImgId(List<View> views, String bid, String id) {
        mCurImgBigId = bid;
        mCurImgQueId = id;
        SmallQuestionInfo sinfo = getcurImgSInfo();
        if (sinfo != null && views != null && views.size() ==3 ) {
            LinearLayout bparent = (LinearLayout) views.get(0);
            LinearLayout singlesview = (LinearLayout)views.get(1);
            if (!isEvalQue()) {
                clickScoreTv(singlesview, bparent, sinfo);
            }
        }
    }

    public void setOpenAutoRes(boolean isopenautores) {
        isOpenAutoRes = isopenautores;
    }

    /**
     * Returns false when no big question matches mCurImgBigId, including when that id is null.
     */
    private boolean isEvalQue() {
        boolean iseval = false;
        for (BigQuestionInfo binfo : mDatas) {
            if (StringUtils.isEqual(mCurImgBigId, binfo.getBigQuesId())) {
                iseval = binfo.isEvalType();
                break;
            }
        }
        return iseval;
    }

    /**
     * Resolves the current small question: the first child for big-level checking or a single
     * child photographed with its big question, otherwise the child whose id equals mCurImgQueId.
     * Returns null when no big question or no child id matches.
     */
    private SmallQuestionInfo getcurImgSInfo() {
        SmallQuestionInfo sinfo = null;
        for (BigQuestionInfo binfo : mDatas) {
            if (!StringUtils.isEqual(mCurImgBigId, binfo.getBigQuesId())) {
                continue;
            }
            List<SmallQuestionInfo> sinfos = binfo.getSmallQuesInfos();
            if (binfo.isCheckSmallQuestion()) {
                // Inside this branch isCheckSmallQuestion is already true, so the test amounts to
                // photo-by-big with exactly one small question.
                if (!binfo.isCheckSmallQuestion() || (binfo.isCheckSmallQuestion() && binfo.isPhotoByBig() && 1 == sinfos.size())) {
                    sinfo = sinfos.get(0);
                    break;
                }
                for (SmallQuestionInfo info : sinfos) {
                    if (StringUtils.isEqual(mCurImgQueId, info.getSmallQuesId())) {
                        sinfo = info;
                        break;
                    }
                }
            } else {
                // A big question checked as a whole is scored through its first small question, so
                // the list must not be empty here.
                sinfo = sinfos.get(0);
            }
            break;
        }
        return sinfo;
    }

    /**
     * True when the matching big question is scored as a whole; false both for per-small checking
     * and when no big question matches.
     */
    private boolean getIsBigCheck() {
        boolean isbigcheck = false;
        for (BigQuestionInfo binfo : mDatas) {
            if (!StringUtils.isEqual(mCurImgBigId, binfo.getBigQuesId())) {
                continue;
            }

            if (!binfo.isCheckSmallQuestion()) {
                isbigcheck = true;
            } else {
                isbigcheck = false;
            }

            break;
        }
        return isbigcheck;
    }

    /**
     * Applies a recognised score to the current small question; empty data or no current small
     * question does nothing. With the three views the text is shown and judged like keypad input;
     * otherwise only the model is updated.
     */
    public void setRecogitionData(List<View> views, String data) {
        if (!StringUtils.isEmpty(data)) {
            SmallQuestionInfo sinfo = getcurImgSInfo();
            if (sinfo == null) {
                return;
            }
            // Unparsable text becomes 0, which is not negative, so it falls through to the
            // digit-pattern check that rejects it.
            float score = StringUtils.parseFloat(data, 0);
            // A negative value is a deduction from the full score: "-2" against a full score of
            // "10" becomes "8.0".
            if (score < 0) {
                float fullscore = StringUtils.parseFloat(sinfo.getQuesFullScore(), 0);
                data = String.valueOf(fullscore + score);
            }

            // Only the view-less path uses this, to decide whether automatic tags go to the whole
            // big question or to one small question.
            boolean isbigcheck = getIsBigCheck();
            if (views != null && views.size() == 3) {
                LinearLayout bparent = (LinearLayout) views.get(0);
                LinearLayout singlesview = (LinearLayout) views.get(1);
                TextView scoretv = (TextView)views.get(2);
                scoretv.setText(data);
                judgeScore(data, scoretv, singlesview, bparent, sinfo);
            } else {
                setRecoDataNoView(data, isbigcheck, sinfo);
            }
        }
    }

    /**
     * Model-only twin of judgeScore: validates, clamps to the full score, sets status, then
     * updates auto tags, the parent's aggregate status and totals, and notifies the listener.
     */
    private void setRecoDataNoView(String data ,boolean isbigcheck, SmallQuestionInfo sinfo) {
        // Accepts unsigned digits with an optional fraction such as "8" or "8.5"; "-1", ".5", "8."
        // and empty text are rejected.
        String regEx = "^\\d+(\\.\\d+)?$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher match = pattern.matcher(data);
        if (match.matches()) {
            float oldscore = StringUtils.parseFloat(sinfo.getQuesCheckScore(), 0);
            float score = StringUtils.parseFloat(data, 0);
            // Compares parsed values, so "8" over a stored "8.0" counts as unchanged and nothing
            // is recalculated or reported.
            if (oldscore != score) {
                int status = 0;
                float fullscore = StringUtils.parseFloat(sinfo.getQuesFullScore(), 0);
                // With full score 10: input 12 shows a toast and stores "10.0"; input 10 stores
                // "10.0"; both give status 1. Input 7 stores "7.0" with status 0, so any partial
                // score counts as wrong.
                if (score >= fullscore) {
                    if (score > fullscore) {
                        if (mDialog != null) {
                            mDialog.setDefaultValue();
                        }
                        ToastUtil.showShort(mContext, "本题的最高分为" + fullscore + "分,请重新输入!");
                    }
                    status = 1;
                    sinfo.setQuesCheckScore(fullscore + "");
                } else {
                    sinfo.setQuesCheckScore(score + "");
                }

                sinfo.setQuesTrueOrFalse(status);
                if (isOpenAutoRes) {
                    setSmallAutoRes(isbigcheck, sinfo);
                }
                // Finds the parent big question by id so its aggregate status follows the new
                // child status.
                for (BigQuestionInfo binfo : mDatas) {
                    if (StringUtils.isEqual(sinfo.getBigQueId(), binfo.getBigQuesId())) {
                        binfo.setBigQuesTrueOrFalse(isAllChildRight(binfo));
                        break;
                    }
                }
                calculateAllScore();
                if (mListener != null) {
                    mListener.refreshAutoResQues(mAutoResQueIds);
                }

            }
        } else {
            // Clears the keypad's pending input after rejected text; the stored score is left as
            // it was.
            if (mDialog != null) {
                mDialog.setDefaultValue();
            }

            ToastUtil.showShort(mContext, "输入有误,请重新输入");

        }
    }

    /**
     * Keeps the caller's map itself, so later changes by the caller are visible here. Rows pick it
     * up only when they are bound again.
     */
    public void setCorrectQueIds(Map<String, Boolean> queIds) {
        mQueIds = queIds;
    }

    @Override
    public int getCount() {

        // Example: with single mode on and a current small-question id set, a ten-item list
        // reports 1 row; with either condition false it reports all ten.
        return mDatas == null ? 0 : isSingle && !StringUtils.isEmpty(mCurImgQueId) ? 1 : mDatas.size();
    }

    /**
     * In single mode position is ignored and the big question matching mCurImgBigId is returned.
     * If none matches, the loop leaves the last item; an empty list gives null.
     */
    @Override
    public BigQuestionInfo getItem(int position) {
        BigQuestionInfo binfo = null;
        if (mDatas == null) {
            binfo = null;
        } else if (isSingle && !StringUtils.isEmpty(mCurImgQueId)) {
            for (int i = 0; i < mDatas.size(); i++) {
                binfo = mDatas.get(i);
                if (StringUtils.isEqual(mCurImgBigId, binfo.getBigQuesId())) {
                    break;
                }
            }
        } else {
            binfo = mDatas.get(position);
        }
        return binfo;
    }

    /**
     * Binds one big question: header and buttons first, then one child view per small question
     * that should be visible, voice or normal layout.
     */
    @Override
    public void convert(ViewHolder holder, final BigQuestionInfo item, boolean isselected,
                        int position) {

        if (holder != null && item != null) {
            loadGroupView(holder, item);
            LinearLayout sLinearLayout = holder.getView(R.id.sLinear_ll);
            // Recycled rows may still hold children of an earlier item, so they are cleared before
            // adding this item's children.
            sLinearLayout.removeAllViews();
            List<SmallQuestionInfo> sInfos = item.getSmallQuesInfos();
            int size = sInfos.size();
            boolean isSmallCheck = item.isCheckSmallQuestion();
            // A big question scored as a whole shows only its first small question. The container
            // tag tells initSmallCorrectTag and setSmallCorrectClick to put correction tags on the
            // big header instead of the child.
            if (!isSmallCheck) {
                size = 1;
                sLinearLayout.setTag(mContext.getString(R.string.big_check));
            } else {
                sLinearLayout.setTag(mContext.getString(R.string.small_check));
            }
            for (int i = 0; i < size; i++) {

                SmallQuestionInfo sinfo = sInfos.get(i);
                // In single mode with per-small checking, only children matching the current id
                // are added. A current id equal to the big question's id keeps all its children.
                if (!isSingle || !isSmallCheck || isShowCurSque(sinfo, mCurImgQueId)) {
                    View child = null;
                    if (item.isVoiceType()) {
                        child = loadSingleVoiceChildView(sinfo, !isSmallCheck, size);
                    } else {
                        child = loadSingleNormalChildView(holder, sinfo, !isSmallCheck, size);
                    }

                    sLinearLayout.addView(child);
                }
            }
            // Tags the row with its big-question id under R.id.big_queid.
            holder.getConvertView().setTag(R.id.big_queid, item.getBigQuesId());
        }

    }

    /**
     * False for an empty id; otherwise true when the id equals either the child's big-question id
     * or its own id.
     */
    private boolean isShowCurSque(SmallQuestionInfo sinfo, String queimgid) {
        boolean isResult = false;
        if (!StringUtils.isEmpty(queimgid)
                && (StringUtils.isEqual(queimgid, sinfo.getBigQueId())
                || StringUtils.isEqual(queimgid, sinfo.getSmallQuesId()))) {
            isResult = true;
        }
        return isResult;
    }

    /**
     * Example: result score 5 with check score "3" gives true, "5" gives false; a result score of
     * 0 is always false, and an empty check score counts as 0.
     */
    private boolean needAutoCorrect(int resscore, String checkscore) {
        float chscore = 0;
        if (!StringUtils.isEmpty(checkscore)) {
            chscore = StringUtils.parseFloat(checkscore, 0);
        }
        return resscore > 0 && chscore < resscore;
    }

    /**
     * Per-small checking compares the big question's own result and check scores; whole-question
     * checking uses its first small question.
     */
    private boolean isFirstSmallCheckCorrectShow(BigQuestionInfo binfo) {
        boolean result = false;
        if (binfo.isCheckSmallQuestion()) {
            result = needAutoCorrect(binfo.getResScore(), binfo.getBigQuesCheckScore());
        } else {
            SmallQuestionInfo sinfo = binfo.getSmallQuesInfos().get(0);
            result = needAutoCorrect(sinfo.getResScore(), sinfo.getQuesCheckScore());

        }
        return result;
    }

    /**
     * True only for a question scored as a whole whose photos are taken per small question.
     */
    private boolean isBigCheckSmallPhoto(BigQuestionInfo binfo) {
        return !binfo.isCheckSmallQuestion() && !binfo.isPhotoByBig();
    }

    /**
     * Returns true as soon as one child id maps to true in mQueIds, and false when the map is
     * null.
     */
    private boolean getBigAllSmallCorByMan(BigQuestionInfo binfo) {
        if (mQueIds == null) {
            return false;
        }
        List<SmallQuestionInfo> sInfos = binfo.getSmallQuesInfos();
        int size = sInfos.size();
        int mcorcount = 0;
        for (int i = 0; i < size; i++) {
            SmallQuestionInfo sinfo = sInfos.get(i);
            if (mQueIds.containsKey(sinfo.getSmallQuesId()) && mQueIds.get(sinfo.getSmallQuesId())) {
                mcorcount += 1;
                break;
            }
        }
        return mcorcount > 0 ? true : false;
    }

    /**
     * Fills the header and the all-right/all-wrong buttons. The buttons appear only for non-voice,
     * per-small questions with at least one child.
     */
    private void loadGroupView(ViewHolder holder, BigQuestionInfo item) {

        holder.setText(R.id.bTitle_tv, item.getBigQuesTitle());
        initBigCorrectTag(holder, item);
        LinearLayout groupLl = holder.getView(R.id.right_ll);
        if (!item.isVoiceType() && item.isCheckSmallQuestion()
                && item.getSmallQuesInfos().size() != 0) {
            groupLl.setVisibility(View.VISIBLE);

            Button quanduiBtn = holder.getView(R.id.bRight_btn);
            Button quancuoBtn = holder.getView(R.id.bWrong_btn);
            int status = item.getBigQuesTrueOrFalse();

            // A stored -1 is replaced by the children's aggregate when they are all right or all
            // wrong, and the result is written back to the model.
            if (-1 == status && 1 == isAllChildRight(item)) {
                item.setBigQuesTrueOrFalse(1);
                status = 1;
            } else if (-1 == status && isAllChildRight(item) == 0) {
                item.setBigQuesTrueOrFalse(0);
                status = 0;
            }

            // All-right children override even a stored 0, so the big question cannot show wrong
            // while every child is right.
            if (item.isCheckSmallQuestion() && 1 == isAllChildRight(item)) {
                item.setBigQuesTrueOrFalse(1);
                status = 1;
            }

            if (status == 0) {
                quanduiBtn.setSelected(false);
                quancuoBtn.setSelected(true);
            } else if (1 == status) {
                quanduiBtn.setSelected(true);
                quancuoBtn.setSelected(false);
            } else {
                quanduiBtn.setSelected(false);
                quancuoBtn.setSelected(false);
            }

            quanduiBtn.setOnClickListener(new BigOnClickListener(holder, item));
            quancuoBtn.setOnClickListener(new BigOnClickListener(holder, item));
        } else {
            groupLl.setVisibility(View.GONE);
        }
        // In single mode a per-small question photographed per small question hides the group
        // buttons, whatever was decided above.
        if (isSingle && item.isCheckSmallQuestion() && !item.isPhotoByBig()) {
            groupLl.setVisibility(View.GONE);
        }
    }

    /**
     * Example: child statuses [1,1,0] give -1, [0,0] give 0, [1,1] give 1. An empty list gives 1,
     * because zero right equals size zero.
     */
    private int isAllChildRight(BigQuestionInfo binfo) {
        int status = -1;
        List<SmallQuestionInfo> sinfos = binfo.getSmallQuesInfos();
        int size = sinfos.size();
        int right = 0;
        int wrong = 0;
        for (int i = 0; i < size; i++) {
            int value = sinfos.get(i).getQuesTrueOrFalse();
            if (1 == value) {
                right += 1;
            } else if (0 == value) {
                wrong += 1;
            }
        }

        if (right == size) {
            status = 1;
        } else if (wrong == size) {
            status = 0;
        }

        return status;
    }

    /**
     * Pushes one status to every child and sets each score to "0" or the full score; children with
     * no matching rendered view are updated in the model only. Totals are recalculated once at the
     * end.
     */
    private void setAllRightWrong(ViewHolder holder, BigQuestionInfo item, int status) {
        List<SmallQuestionInfo> sInfos = item.getSmallQuesInfos();
        if (sInfos == null || sInfos.size() == 0) {
            return;
        }
        LinearLayout sLinearLayout = holder.getView(R.id.sLinear_ll);
        int size = sInfos.size();
        for (int i = 0; i < size; i++) {
            SmallQuestionInfo info = sInfos.get(i);
            info.setQuesTrueOrFalse(status);
            if (sLinearLayout.getChildAt(i) == null) {
                info.setQuesCheckScore(status == 0 ? "0" : info.getQuesFullScore());
                continue;
            }
            Button rightBtn = (Button) sLinearLayout.getChildAt(i).findViewById(
                    R.id.sqZhengque_rb);
            Button wrongBtn = (Button) sLinearLayout.getChildAt(i).findViewById(R.id.sqCuowu_rb);
            TextView scoreTv = (TextView) sLinearLayout.getChildAt(i).findViewById(R.id.sqScore_et);
            if (status == 0) {
                rightBtn.setSelected(false);
                wrongBtn.setSelected(true);
                info.setQuesCheckScore("0");
            } else {
                rightBtn.setSelected(true);
                wrongBtn.setSelected(false);
                info.setQuesCheckScore(sInfos.get(i).getQuesFullScore());

            }
            scoreTv.setText(info.getQuesCheckScore());
            if (mDialog != null) {
                mDialog.setDefaultValue();
            }
        }

        calculateAllScore();
    }

    /**
     * The current score is reported only when both current ids are set and resolve to a small
     * question; otherwise the listener receives null for it.
     */
    private void calculateAllScore() {
        float allscore = CheckWorkUtils.getTotalScore(mDatas);
        String curscore = null;
        if (!StringUtils.isEmpty(mCurImgQueId) && !StringUtils.isEmpty(mCurImgBigId)) {
            SmallQuestionInfo sinfo = getcurImgSInfo();
            if (sinfo != null) {
                curscore = sinfo.getQuesCheckScore();
            }

        }
        if (mListener != null) {
            mListener.totalScoreChange(String.valueOf(allscore), curscore);
        }
    }

    /**
     * Builds one normal child row. The keyed tag holds the small-question id, and the plain tag
     * holds getCurSmallIdNum, which setSingleScore compares with the keypad's current key.
     */
    private View loadSingleNormalChildView(ViewHolder holder, final SmallQuestionInfo item, final boolean isbigcheck, final int ssize) {
        View view = ActivityCenter.getView(mContext, R.layout.singlesmallquestion_normal);
        view.setTag(R.id.small_queid, item.getSmallQuesId());
        view.setTag(item.getCurSmallIdNum());
        initSmallCorrectTag(holder, item, view);
        if (!StringUtils.isEmpty(item.getSmallQuesNumTxt())) {
            TextView numberTv = (TextView) view.findViewById(R.id.sqNumber_tv);
            numberTv.setText(item.getSmallQuesNumTxt());
            numberTv.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.sqNumber_tv).setVisibility(View.GONE);
            view.findViewById(R.id.sNumCorrectTag_iv).setVisibility(View.GONE);
        }
        int status = item.getQuesTrueOrFalse();
        Button zhengqueBtn = (Button) view.findViewById(R.id.sqZhengque_rb);
        Button cuowuBtn = (Button) view.findViewById(R.id.sqCuowu_rb);
        TextView scoreTv = (TextView) view.findViewById(R.id.sqScore_et);
        scoreTv.setTag(item.getSmallQuesId());
        // Only status 0 selects the wrong button; 1 and the undecided -1 both show right as
        // selected.
        if (status == 0) {
            zhengqueBtn.setSelected(false);
            cuowuBtn.setSelected(true);
        } else {
            zhengqueBtn.setSelected(true);
            cuowuBtn.setSelected(false);
        }

        // The big-question layout is passed to the listeners so later changes can reach the header
        // buttons and tag.
        final LinearLayout bparent = (LinearLayout) holder.getView(R.id.bigque_layout);
        zhengqueBtn.setOnClickListener(new SmallOnClickListener(item, bparent,
                (LinearLayout) view));
        cuowuBtn.setOnClickListener(new SmallOnClickListener(item, bparent,
                (LinearLayout) view));
        // Shows the parsed value, so a stored "8" displays as "8.0" and an empty score as "0.0".
        float mScore = StringUtils.parseFloat(item.getQuesCheckScore(), 0);
        scoreTv.setText(mScore + "");
        final View singlerootview = view;
        final SmallQuestionInfo sInfo = item;
        setSingleScore(bparent, singlerootview, sInfo, isbigcheck, ssize);
        return view;
    }

    /**
     * Recomputes the big question's status from its children after one child changed, updating the
     * header buttons and the model. Totals are refreshed before the button lookup, so they update
     * even when the header buttons are absent.
     */
    private void setSingleRightWrong(LinearLayout bparent, SmallQuestionInfo sInfo) {
        BigQuestionInfo bInfo = null;
        String bqueid = sInfo.getBigQueId();
        // Searches through getCount and getItem, so in single mode only the shown big question is
        // considered.
        for (int i = 0; i < getCount(); i++) {
            if (StringUtils.isEqual(bqueid, getItem(i).getBigQuesId())) {
                bInfo = getItem(i);
                break;
            }
        }

        List<SmallQuestionInfo> sInfos = bInfo.getSmallQuesInfos();
        if (sInfos.size() == 0) {
            return;
        }

        calculateAllScore();
        Button quanduiBtn = (Button) bparent.findViewById(R.id.bRight_btn);
        Button quancuoBtn = (Button) bparent.findViewById(R.id.bWrong_btn);
        if (quanduiBtn == null || quancuoBtn == null) {
            return;
        }
        int size = sInfos.size();
        int rightcount = 0;
        int wrongcount = 0;
        for (int i = 0; i < size; i++) {
            SmallQuestionInfo info = sInfos.get(i);
            if (info.getQuesTrueOrFalse() == 0) {
                wrongcount += 1;
            } else if (1 == info.getQuesTrueOrFalse()) {
                rightcount += 1;
            }
        }

        int status = -1;
        if (rightcount == size) {
            status = 1;
        } else if (wrongcount == size) {
            status = 0;
        }

        if (1 == status) {
            quanduiBtn.setSelected(true);
            quancuoBtn.setSelected(false);
            bInfo.setBigQuesTrueOrFalse(1);
        } else if (status == 0) {
            quanduiBtn.setSelected(false);
            quancuoBtn.setSelected(true);
            bInfo.setBigQuesTrueOrFalse(0);
        } else {
            quanduiBtn.setSelected(false);
            quancuoBtn.setSelected(false);
            bInfo.setBigQuesTrueOrFalse(-1);
        }
    }

    /**
     * Wires the score view to the keypad and opens it straight away for the current question
     * unless it is an evaluation question. If the keypad is already showing this row's key, it is
     * reopened on the rebuilt view so input reaches the new widgets.
     */
    private void setSingleScore(final LinearLayout bparent, final View singlerootview, final SmallQuestionInfo sInfo, final boolean isbigcheck, final int ssize) {
        final TextView scoreTv = (TextView) singlerootview.findViewById(R.id.sqScore_et);
        scoreTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickScoreTv(singlerootview, bparent, sInfo);
            }
        });

        if (isCurSmallQue(sInfo, isbigcheck, ssize) && !isEvalQue()) {
            clickScoreTv(singlerootview, bparent, sInfo);
        }
        if (mDialog != null) {
            String curkey = mDialog.getCurKey();
            if (!StringUtils.isEmpty(curkey)) {
                // Reads the plain tag, set from getCurSmallIdNum when the row was built, and
                // compares it with the keypad's key.
                String oldKey = (String) singlerootview.getTag();
                if (StringUtils.isEqual(oldKey, curkey)) {
                    mDialog.dismissDialg();
                    mDialog.showDialog((LinearLayout) singlerootview, bparent, sInfo);
                }
            }
        }
    }

    /**
     * Needs both current ids and a matching big question; then the child is current when checking
     * is whole-question, its id equals the current small id, or it is the only child. Example: a
     * three-child per-small question matches only by id.
     */
    private boolean isCurSmallQue(SmallQuestionInfo sInfo, boolean isbigcheck, int ssize) {
        boolean isresult = false;
        if (!StringUtils.isEmpty(mCurImgBigId) && !StringUtils.isEmpty(mCurImgQueId)) {
            if (StringUtils.isEqual(mCurImgBigId, sInfo.getBigQueId())) {
                if (isbigcheck || (StringUtils.isEqual(mCurImgQueId, sInfo.getSmallQuesId())) || (!isbigcheck && 1 == ssize)) {
                    isresult = true;
                }
            }

        }
        return isresult;
    }

    /**
     * Creates and wires the keypad on first use; later calls only retarget it to the given row.
     */
    private void clickScoreTv(View singlerootview, LinearLayout bparent, SmallQuestionInfo sInfo) {
        if (mDialog == null) {
            mDialog = new ShowKeyDialog(mContext);
            mDialog.createDialog();
            mDialog.setOnKeyChangeListener(mKeyChangeListener);
        }
        mDialog.showDialog((LinearLayout) singlerootview, bparent, sInfo);
    }

    /**
     * 小分改变监听
     */
    ShowKeyDialog.OnKeyChangeListener mKeyChangeListener = new ShowKeyDialog.OnKeyChangeListener() {

        // Each keypad key shows the new text at once and then validates it, so rejected input is
        // replaced again by judgeScore.
        @Override
        public void onKeyClick(String value, LinearLayout singelsview, LinearLayout bparent,
                               SmallQuestionInfo sinfo) {
            TextView scoreTv = (TextView) singelsview.findViewById(R.id.sqScore_et);
            scoreTv.setText(value);
            judgeScore(value, scoreTv, singelsview, bparent, sinfo);
        }
    };

    /**
     * Validates keypad or recognised text against the full score, like setRecoDataNoView, but also
     * rewrites the score view. Over-full input shows the full score; invalid input restores the
     * stored score. Totals are recalculated through setRightWrongBtnStatus.
     */
    private void judgeScore(String data, TextView scoreTv, LinearLayout singelsparent, LinearLayout bparent, SmallQuestionInfo sinfo) {
        String regEx = "^\\d+(\\.\\d+)?$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher match = pattern.matcher(data);
        if (match.matches()) {
            float oldscore = StringUtils.parseFloat(sinfo.getQuesCheckScore(), 0);
            float score = StringUtils.parseFloat(data, 0);
            // An unchanged value skips the model, buttons and listener, so repeating the same
            // score reports nothing.
            if (oldscore != score) {
                int status = 0;
                float fullscore = StringUtils.parseFloat(sinfo.getQuesFullScore(), 0);
                if (score >= fullscore) {
                    if (score > fullscore) {
                        scoreTv.setText(fullscore + "");
                        if (mDialog != null) {
                            mDialog.setDefaultValue();
                        }
                        ToastUtil.showShort(mContext, "本题的最高分为" + fullscore + "分,请重新输入!");
                    }
                    status = 1;
                    sinfo.setQuesCheckScore(fullscore + "");
                } else {
                    sinfo.setQuesCheckScore(score + "");
                }

                sinfo.setQuesTrueOrFalse(status);
                setRightWrongBtnStatus(status, singelsparent, bparent, sinfo);
                if (mListener != null) {
                    mListener.refreshAutoResQues(mAutoResQueIds);
                }

            }
        } else {
            scoreTv.setText(sinfo.getQuesCheckScore());
            if (mDialog != null) {
                mDialog.setDefaultValue();
            }

            ToastUtil.showShort(mContext, "输入有误,请重新输入");

        }
    }

    /**
     * Reflects the new status on the child's buttons, then updates auto tags and the big
     * question's status. If either button is absent from the row, only the totals are refreshed,
     * so bparent is not used on that path.
     */
    private void setRightWrongBtnStatus(int status,  LinearLayout singelsparent, LinearLayout bparent, SmallQuestionInfo sinfo) {
        Button zhengqueBtn = (Button) singelsparent.findViewById(R.id.sqZhengque_rb);
        Button cuowuBtn = (Button) singelsparent.findViewById(R.id.sqCuowu_rb);
        if (zhengqueBtn == null || cuowuBtn == null) {
            calculateAllScore();
            return;
        }

        if (1 == status) {
            zhengqueBtn.setSelected(true);
            cuowuBtn.setSelected(false);
        } else {
            zhengqueBtn.setSelected(false);
            cuowuBtn.setSelected(true);
        }
        if (isOpenAutoRes) {
            setSmallCorrectClick(bparent, sinfo, singelsparent);
        }
        setSingleRightWrong(bparent, sinfo);

    }

    /**
     * The tag is hidden first so a recycled header never keeps a stale tag. Supplied flags win
     * over automatic tagging, which only applies when auto correction is on.
     */
    private void initBigCorrectTag(ViewHolder holder, BigQuestionInfo binfo) {
        holder.getView(R.id.bNumCorrectTag_iv).setVisibility(View.GONE);
        if ((mQueIds != null && mQueIds.containsKey(binfo.getBigQuesId())) || getBigAllSmallCorByMan(binfo)) {
            // A big id absent from the map arrives here only through a true child flag; the tag
            // then shows only for a whole-question check photographed per small question.
            if (mQueIds.get(binfo.getBigQuesId()) == null) {
                if (isBigCheckSmallPhoto(binfo) && getBigAllSmallCorByMan(binfo)) {
                    holder.getView(R.id.bNumCorrectTag_iv).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.bNumCorrectTag_iv).setVisibility(View.GONE);
                }

            } else if (mQueIds.get(binfo.getBigQuesId())) {
                holder.getView(R.id.bNumCorrectTag_iv).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.bNumCorrectTag_iv).setVisibility(View.GONE);
            }
        } else if (isOpenAutoRes) {
            if (isFirstSmallCheckCorrectShow(binfo)) {
                holder.getView(R.id.bNumCorrectTag_iv).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.bNumCorrectTag_iv).setVisibility(View.GONE);
            }
        }
    }

    /**
     * After a group button changes every child, each child not listed in mQueIds gets its tag and
     * auto-correction entry refreshed. Example: three such children where two still need
     * correction give revisecount 2.
     */
    private void setBigCorrectClick(ViewHolder holder, BigQuestionInfo binfo) {
        List<SmallQuestionInfo> sInfos = binfo.getSmallQuesInfos();
        int size = sInfos.size();
        LinearLayout sLinearLayout = holder.getView(R.id.sLinear_ll);
        boolean isHasAutoCorrect = false;
        int revisecount = 0;
        for (int i = 0; i < size; i++) {
            SmallQuestionInfo sinfo = sInfos.get(i);
            if (mQueIds != null && !mQueIds.containsKey(getQueId(sinfo))) {
                if (sinfo.isHasAutoCorrect()) {
                    isHasAutoCorrect = true;
                }
                if (needAutoCorrect(sinfo.getResScore(), sinfo.getQuesCheckScore())) {
                    sLinearLayout.getChildAt(i).findViewById(R.id.sNumCorrectTag_iv).setVisibility(View.VISIBLE);
                    mAutoResQueIds.put(getQueId(sinfo), true);
                    revisecount += 1;
                } else {
                    sLinearLayout.getChildAt(i).findViewById(R.id.sNumCorrectTag_iv).setVisibility(View.GONE);
                    if (sinfo.isHasAutoCorrect()) {
                        mAutoResQueIds.put(getQueId(sinfo), false);
                    }
                }
            }
        }

        // A per-small question photographed as a whole also gets one entry under its big id, true
        // when any child still needs correction.
        if (binfo.isPhotoByBig() && binfo.isCheckSmallQuestion() && isHasAutoCorrect) {
            mAutoResQueIds.put(binfo.getBigQuesId(), revisecount > 0 ? true : false);
        }
    }

    /**
     * Decides the tag for one child. With the big_check container tag the header tag is set
     * instead of the child's, from the supplied flag if the id is listed, else from
     * needAutoCorrect when auto correction is on.
     */
    private void initSmallCorrectTag(ViewHolder holder, SmallQuestionInfo sinfo, View singelparent) {
        singelparent.findViewById(R.id.sNumCorrectTag_iv).setVisibility(View.GONE);
        String queid = getQueId(sinfo);
        LinearLayout sLinearLayout = holder.getView(R.id.sLinear_ll);
        String bigcheck = mContext.getString(R.string.big_check);
        if (mQueIds != null && mQueIds.containsKey(queid)) {
            if (sLinearLayout.getTag().equals(bigcheck) && mQueIds.get(queid)) {
                holder.getView(R.id.bNumCorrectTag_iv).setVisibility(View.VISIBLE);
            } else if (sLinearLayout.getTag().equals(bigcheck)) {
                holder.getView(R.id.bNumCorrectTag_iv).setVisibility(View.GONE);
            } else if (mQueIds.get(queid)) {
                singelparent.findViewById(R.id.sNumCorrectTag_iv).setVisibility(View.VISIBLE);
            } else {
                singelparent.findViewById(R.id.sNumCorrectTag_iv).setVisibility(View.GONE);
            }
        } else if (isOpenAutoRes) {
            if (sLinearLayout.getTag().equals(bigcheck) && needAutoCorrect(sinfo.getResScore(), sinfo.getQuesCheckScore())) {
                holder.getView(R.id.bNumCorrectTag_iv).setVisibility(View.VISIBLE);
            } else if (sLinearLayout.getTag().equals(bigcheck)) {
                holder.getView(R.id.bNumCorrectTag_iv).setVisibility(View.GONE);
            } else if (needAutoCorrect(sinfo.getResScore(), sinfo.getQuesCheckScore())) {
                singelparent.findViewById(R.id.sNumCorrectTag_iv).setVisibility(View.VISIBLE);
            } else {
                singelparent.findViewById(R.id.sNumCorrectTag_iv).setVisibility(View.GONE);
            }
        }
    }

    /**
     * View-less counterpart of setSmallCorrectClick: it records whether the child still needs
     * correction, across the whole big question for whole-question checking.
     */
    private void setSmallAutoRes(boolean isbigcheck, SmallQuestionInfo sinfo) {
        if (mQueIds != null && !mQueIds.containsKey(getQueId(sinfo))) {
            boolean isautores = false;
            if (needAutoCorrect(sinfo.getResScore(), sinfo.getQuesCheckScore())) {
                isautores = true;
            }

            if (isbigcheck) {
                setBigAllSmallCorrect(sinfo.getBigQueId(), isautores);
            } else {
                // For per-small checking an entry is written only for questions that have
                // automatic correction.
                if (sinfo.isHasAutoCorrect()) {
                    mAutoResQueIds.put(getQueId(sinfo), isautores);
                }
            }

        }
    }

    /**
     * Shows or hides the correction tag on the header or on the child, following the container
     * tag, and records the same result in mAutoResQueIds. Questions listed in mQueIds are left
     * alone.
     */
    private void setSmallCorrectClick(LinearLayout bparent, SmallQuestionInfo sinfo, View singelsparent) {
        LinearLayout sLinearLayout = (LinearLayout) bparent.findViewById(R.id.sLinear_ll);
        String bigcheck = mContext.getString(R.string.big_check);
        if (mQueIds != null && !mQueIds.containsKey(getQueId(sinfo))) {
            if (needAutoCorrect(sinfo.getResScore(), sinfo.getQuesCheckScore())) {
                if (sLinearLayout.getTag().equals(bigcheck)) {
                    bparent.findViewById(R.id.bNumCorrectTag_iv).setVisibility(View.VISIBLE);
                    setBigAllSmallCorrect(sinfo.getBigQueId(), true);
                } else {
                    singelsparent.findViewById(R.id.sNumCorrectTag_iv).setVisibility(View.VISIBLE);
                    mAutoResQueIds.put(getQueId(sinfo), true);
                }
            } else {
                if (sLinearLayout.getTag().equals(bigcheck)) {
                    bparent.findViewById(R.id.bNumCorrectTag_iv).setVisibility(View.GONE);
                    setBigAllSmallCorrect(sinfo.getBigQueId(), false);
                } else {
                    singelsparent.findViewById(R.id.sNumCorrectTag_iv).setVisibility(View.GONE);
                    if (sinfo.isHasAutoCorrect()) {
                        mAutoResQueIds.put(getQueId(sinfo), false);
                    }
                }
            }
        }
    }

    /**
     * Writes one entry under the big id when it is photographed as a whole; otherwise one entry
     * per child id, all with the same flag.
     */
    private void setBigAllSmallCorrect(String bigId, boolean correct) {
        for (BigQuestionInfo binfo : mDatas) {
            if (!StringUtils.isEqual(bigId, binfo.getBigQuesId())) {
                continue;
            }
            if (binfo.isPhotoByBig()) {
                mAutoResQueIds.put(binfo.getBigQuesId(), correct);
            } else {
                for (SmallQuestionInfo sinfo : binfo.getSmallQuesInfos()) {
                    mAutoResQueIds.put(sinfo.getSmallQuesId(), correct);
                }
            }
            break;
        }
    }

    /**
     * Builds a voice child row with no right/wrong buttons and a null big layout, so score changes
     * here only refresh totals. Evaluation questions disable score editing and show their
     * evaluation score instead.
     */
    private View loadSingleVoiceChildView(SmallQuestionInfo item, boolean isbigcheck, int ssize) {
        View view = ActivityCenter.getView(mContext, R.layout.singlesmallquestion_voice);
        view.setTag(R.id.small_queid, item.getSmallQuesId());
        view.setTag(item.getCurSmallIdNum());
        if (!StringUtils.isEmpty(item.getSmallQuesNumTxt())) {
            TextView numberTv = (TextView) view.findViewById(R.id.sqNumber_tv);
            numberTv.setText(item.getSmallQuesNumTxt());
            numberTv.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.sqNumber_tv).setVisibility(View.GONE);
        }
        TextView scoreTv = (TextView) view.findViewById(R.id.sqScore_et);
        // Shows the stored score text unchanged, unlike normal rows, which show it parsed as a
        // float.
        scoreTv.setText(item.getQuesCheckScore());
        setSingleScore(null, view, item, isbigcheck, ssize);
        TextView evalscoreTv = (TextView) view.findViewById(R.id.sqEvlScore_tv);
        if (item.isEvalType()) {
            scoreTv.setEnabled(false);
            evalscoreTv.setVisibility(View.VISIBLE);
            evalscoreTv.setText("评测:" + item.getEvalScore() + "分");

        } else {
            scoreTv.setEnabled(true);
            evalscoreTv.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Callback for the host screen. Each is called only while a listener is set.
     */
    public interface TotalScoreChangeListenner {
        /**
         * totalScore is the sum from CheckWorkUtils.getTotalScore; curScore is the current image's
         * small-question score, or null.
         */
        public void totalScoreChange(String totalScore, String curScore);

        /**
         * Receives the adapter's own map, not a copy, after each score change.
         */
        public void refreshAutoResQues(Map<String, Boolean> autoResQueIds);
    }

    public void setTotalScoreChangeListenner(TotalScoreChangeListenner listener) {
        mListener = listener;
    }

    /**
     * Handles the all-right and all-wrong header buttons for one bound row; both buttons share one
     * instance type and are told apart by view id.
     */
    class BigOnClickListener implements View.OnClickListener {

        private ViewHolder mHolder;

        private BigQuestionInfo mBInfo;

        BigOnClickListener(ViewHolder holder, BigQuestionInfo binfo) {
            mHolder = holder;
            mBInfo = binfo;
        }

        @Override
        public void onClick(View v) {
            Button quandui = mHolder.getView(R.id.bRight_btn);
            Button quancuo = mHolder.getView(R.id.bWrong_btn);
            // Stays -1 for any other view id; the change check below then acts only if the stored
            // status is not already -1.
            int status = -1;
            if (v.getId() == R.id.bRight_btn) {
                quandui.setSelected(true);
                quancuo.setSelected(false);
                status = 1;
            } else if (v.getId() == R.id.bWrong_btn) {
                quandui.setSelected(false);
                quancuo.setSelected(true);
                status = 0;
            }

            // Clicking the already-selected state changes nothing and sends no callback.
            if (status != mBInfo.getBigQuesTrueOrFalse()) {
                mBInfo.setBigQuesTrueOrFalse(status);
                setAllRightWrong(mHolder, mBInfo, status);
                if (isOpenAutoRes) {
                    setBigCorrectClick(mHolder, mBInfo);
                }
                if (mListener != null) {
                    mListener.refreshAutoResQues(mAutoResQueIds);
                }
            }

        }
    }

    /**
     * Handles one child's right and wrong buttons. Unlike judgeScore it does not compare with the
     * old score, so every click recalculates and notifies.
     */
    class SmallOnClickListener implements View.OnClickListener {

        private SmallQuestionInfo mSInfo;

        private LinearLayout mBigLayout;

        private LinearLayout mSmallLayout;

        SmallOnClickListener(SmallQuestionInfo item, LinearLayout bparent, LinearLayout singleslayout) {
            mSInfo = item;
            mBigLayout = bparent;
            mSmallLayout = singleslayout;
        }

        @Override
        public void onClick(View v) {
            Button zhengqueBtn = (Button) mSmallLayout.findViewById(R.id.sqZhengque_rb);
            Button cuowuBtn = (Button) mSmallLayout.findViewById(R.id.sqCuowu_rb);
            TextView scoreTv = (TextView) mSmallLayout.findViewById(R.id.sqScore_et);
            if (v.getId() == R.id.sqZhengque_rb) {
                zhengqueBtn.setSelected(true);
                cuowuBtn.setSelected(false);
                mSInfo.setQuesTrueOrFalse(1);
                // Copies the full-score string as is, so the view shows it without float
                // reformatting.
                mSInfo.setQuesCheckScore(mSInfo.getQuesFullScore());
            } else if (v.getId() == R.id.sqCuowu_rb) {
                zhengqueBtn.setSelected(false);
                cuowuBtn.setSelected(true);
                mSInfo.setQuesTrueOrFalse(0);
                mSInfo.setQuesCheckScore("0");
            }

            scoreTv.setText(mSInfo.getQuesCheckScore());
            if (mDialog != null) {
                mDialog.setDefaultValue();
            }
            if (isOpenAutoRes) {
                setSmallCorrectClick(mBigLayout, mSInfo, mSmallLayout);
            }
            setSingleRightWrong(mBigLayout, mSInfo);


            if (mListener != null) {
                mListener.refreshAutoResQues(mAutoResQueIds);
            }

        }

    }

    /**
     * Key for mQueIds and mAutoResQueIds: the small id when photographed per small question, else
     * the big id, so such children share one entry with their parent.
     */
    private String getQueId(SmallQuestionInfo sinfo) {
        String bigid = "";
        if (sinfo.isPhotoBySmall()) {
            bigid = sinfo.getSmallQuesId();
        } else {
            bigid = sinfo.getBigQueId();
        }

        return bigid;
    }

    /**
     * Lets the host close the keypad, for example before leaving the screen; it does nothing if
     * the keypad was never created or is hidden.
     */
    public void dismissKey() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismissDialg();
        }
    }

}
