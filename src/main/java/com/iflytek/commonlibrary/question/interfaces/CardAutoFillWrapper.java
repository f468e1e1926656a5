/*
 * Builds and refreshes the answer-card rows for one fill-in-the-blank big question, with one
 * inflated row per entry in its small-question list. An entry flagged first starts a numbered
 * item, and the entries after it are further blanks of that item. setViewValues either clears the
 * container and inflates every row, or, through updateViewValues, rewrites only the existing child
 * at one index while walking the other rows just to keep the blank counters right. Each row wires
 * click handlers that rename the item number, change the score, toggle selection in delete mode,
 * pass add and remove requests to the actor, or open the keyboard activity for the blank's
 * answers. The question, container and delete flag kept from the last full call are reused by
 * partial refreshes, so a full render has to come first.
 */
package com.iflytek.commonlibrary.question.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common_ui.TitleDialog;
import com.iflytek.commonlibrary.keyboardviews.CustomKeyBoardShell;
import com.iflytek.commonlibrary.models.AutoFillAnswerModel;
import com.iflytek.commonlibrary.models.SmallQuestionAbstract;
import com.iflytek.commonlibrary.question.impl.AutoFillBigQuestion;
import com.iflytek.commonlibrary.question.impl.AutoFillSmallQuestion;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.viewmodel.FillAutoBlankCustomView;
import com.iflytek.commonlibrary.viewmodel.entity.FillAutoQuestionEntity;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大题 答题卡 填空题型
 */
public class CardAutoFillWrapper extends ViewWrapper {

    /**
     * Message code broadcast through AppModule after a row is drawn, a number is renamed or a
     * score is changed.
     */
    public static final int REFRESH_SCORE = 50;

    /**
     * Position of this big question on the card; it is passed back with every add, remove and
     * keyboard request.
     */
    private int bigIndex = 0;
    /**
     * Zero-based blank position inside the current item, reset on each first entry and raised on
     * each following one as rows are walked; each row keeps its own copy for the keyboard title.
     */
    private int blankIndex = 0;
    /**
     * This field, mLinearLayoutParent and isDel hold the values from the latest setViewValues
     * call, which updateViewValues and the select listener read again later.
     */
    private AutoFillBigQuestion mBigQues = null;
    private LinearLayout mLinearLayoutParent;
    private boolean isDel = false;
    private LayoutInflater inflater;
    /**
     * Receives the add, remove and keyboard callbacks, but only when it implements
     * HomeWorkAnswerCardActorInterface; otherwise those clicks do nothing.
     */
    private BaseViewWrapper actor;
    private Context context;
    /**
     * 填空题大题，全选
     */
    View.OnClickListener selQueListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked row's tag holds its item number, so every entry sharing that number
            // flips to the opposite of the checkbox's old state, which selects or clears all
            // blanks of the item together.
            ImageView seliv = view.findViewById(R.id.selsque_iv);
            String sort = view.getTag().toString();
            boolean issel = seliv.isSelected();
            seliv.setSelected(!issel);
            List<SmallQuestionAbstract> smallinfos = mBigQues.getSmallQuestions();
            int size = smallinfos.size();
            for (int i = 0; i < size; i++) {
                SmallQuestionAbstract smallinfo = smallinfos.get(i);
                if (StringUtils.isEqual(sort, smallinfo.getQueSort())) {
                    smallinfo.setSel(!issel);
                }
            }
            // The big question's own flag follows its items: clearing an item while the whole
            // question is selected drops the flag, and selecting one turns it on once a count
            // finds every entry selected; either change redraws through refreshView.
            if (mBigQues.isSel() && issel) {
                mBigQues.setSel(false);
                refreshView();
            } else if (!mBigQues.isSel()) {
                int count = 0;
                for (int i = 0; i < smallinfos.size(); i++) {
                    SmallQuestionAbstract sinfo = smallinfos.get(i);
                    if (sinfo.isSel()) {
                        count++;
                    }
                }
                if (count == smallinfos.size()) {
                    mBigQues.setSel(true);
                    refreshView();
                }
            }
        }
    };

    /**
     * 构造方法
     */
    public CardAutoFillWrapper(Context cxt, boolean isSorderCanEdit, boolean isAllCanEdit, int bigIndex, BaseViewWrapper actor) {
        super(cxt, isSorderCanEdit, isAllCanEdit);
        this.bigIndex = bigIndex;
        this.context = cxt;
        this.actor = actor;
        inflater = LayoutInflater.from(cxt);
    }

    /**
     * 获取从该空起到下一小题之前的空数
     *
     * @param smallinfos 所有小题
     * @param index      小题位置
     * @return 空数
     */
    private int getBankCount(List<SmallQuestionAbstract> smallinfos, int index) {
        // Counts the entries after index up to the next first entry, then adds one for the entry
        // at index itself. For flags first, other, other, first and index 0 the loop counts two
        // and the result is 3; for the final entry it is 1.
        int count = 0;
        int size = smallinfos.size();
        for (int i = index + 1; i < size; i++) {
            SmallQuestionAbstract smallinfo = smallinfos.get(i);
            if (smallinfo.isFirst()) {
                break;
            } else {
                count++;
            }
        }
        count++;
        return count;
    }

    /**
     * Redraws a single row; valid only after a full setViewValues has filled mLinearLayoutParent,
     * because the row is looked up among that container's existing children.
     */
    public void updateViewValues(AutoFillBigQuestion autoFillBigQuestion, int sIndex) {
        setViewValues(autoFillBigQuestion, mLinearLayoutParent, isDel, sIndex, true);
    }

    @Override
    public void setViewValues(Object obj, LinearLayout v, boolean isdel) {
        // sIndex -1 with isUpdateOne false always means a full rebuild.
        setViewValues(obj, v, isdel, -1, false);
    }

    /**
     * @param obj    大题
     * @param v      大题布局
     * @param isdel  是否删题
     * @param sIndex 局部刷新 小题索引
     */
    public void setViewValues(Object obj, LinearLayout v, boolean isdel, int sIndex, boolean isUpdateOne) {

        isDel = isdel;
        mBigQues = (AutoFillBigQuestion) obj;
        mLinearLayoutParent = v;

        // Only isUpdateOne together with a non-negative sIndex keeps the old rows; any other call
        // clears the container and inflates every row again.
        if (!(isUpdateOne && sIndex >= 0)) {
            if (mLinearLayoutParent != null) {
                //如果不是局部刷新，则清空
                mLinearLayoutParent.removeAllViews();
            }
        }

        List<SmallQuestionAbstract> smallinfos = mBigQues.getSmallQuestions();
        int smallQuestionSize = smallinfos.size();
        // Counts blanks within the current item and produces the "空n：" label on each drawn row.
        int curRealQueIndex = 0;
        for (int index = 0; index < smallQuestionSize; index++) {

            // Rows other than sIndex are left untouched during a partial redraw; they only advance
            // the blank counters.
            if (isUpdateOne && sIndex >= 0 && index != sIndex) {
                // These updates repeat what a drawn row does to both counters, so the row at
                // sIndex gets the same blank number it had in the full render; with a first entry
                // at 2 and sIndex 4, blankIndex reaches 1 before row 4 raises it to 2.
                if (smallinfos.get(index).isFirst()) {
                    curRealQueIndex = 0;
                    blankIndex = 0;
                } else {
                    blankIndex++;
                }
                curRealQueIndex++;
            } else {

                AutoFillSmallQuestion smallQuestionItem = (AutoFillSmallQuestion) smallinfos.get(index);
                // Fixes this row's entry index for the add, remove, score and keyboard handlers,
                // which run long after the loop has moved on.
                final int findex = index;
                final int isable = smallQuestionItem.getIsAble();

                // 填空小题自定义视图；
                View view;
                if (isUpdateOne && sIndex >= 0) {
                    // Relies on child order still matching the entry list, so the child at index
                    // is this entry's row from the earlier full render.
                    view = v.getChildAt(index);
                } else {
                    view = View.inflate(v.getContext(), R.layout.wrapper_auto_fill_item, null);
                    v.addView(view);
                }
                LinearLayout score_layout = view.findViewById(R.id.score_layout);
                final TextView sorder = view.findViewById(R.id.sorder);
                FillAutoBlankCustomView content = view.findViewById(R.id.content);
                ImageView sub = view.findViewById(R.id.sub_iv);
                TextView add = view.findViewById(R.id.add_tv);
                final TextView score = view.findViewById(R.id.score);
                RelativeLayout not_do = view.findViewById(R.id.not_do);
                TextView hint = view.findViewById(R.id.hint);
                TextView filltagtv = view.findViewById(R.id.filltag_tv);

                //填空子项显示序号
                if (smallQuestionItem.isFirst()) {
                    sorder.setVisibility(View.VISIBLE);
                    sub.setVisibility(View.GONE);
                    sorder.setText(smallQuestionItem.getQueSort());
                    blankIndex = 0;
                } else {
                    sorder.setVisibility(View.INVISIBLE);
                    sub.setVisibility(View.VISIBLE);
                    blankIndex++;
                }
                //隐藏减号
                if (isDel) {
                    sub.setVisibility(View.GONE);
                }
                //填空子项选题按钮
                LinearLayout selquell = view.findViewById(R.id.selsque_ll);
                ImageView seliv = view.findViewById(R.id.selsque_iv);
                seliv.setSelected(smallQuestionItem.isSel());
                selquell.setTag(smallQuestionItem.getQueSort());
                // In delete mode only an item's first row shows the checkbox and gets
                // selQueListener; the other rows keep its space as INVISIBLE, and outside delete
                // mode it is GONE.
                selquell.setVisibility(isDel ? (smallQuestionItem.isFirst() ? View.VISIBLE : View.INVISIBLE) : View.GONE);
                selquell.setOnClickListener(isDel ? (smallQuestionItem.isFirst() ? selQueListener : null) : null);
                if (smallQuestionItem.isFirst()) {
                    curRealQueIndex = 0;
                }
                // The counter restarts on a first entry, so an item with three blanks labels them
                // 空1：, 空2：, 空3：.
                filltagtv.setText("空" + (curRealQueIndex + 1) + "：");
                curRealQueIndex++;
                // A first entry whose item has only one blank hides the label, since getBankCount
                // returns 1 for it.
                if (smallQuestionItem.isFirst() && getBankCount(smallinfos, index) == 1) {
                    filltagtv.setVisibility(View.GONE);
                } else {
                    filltagtv.setVisibility(View.VISIBLE);
                }
                //是否显示新增按钮
                if (isDel) {
                    add.setVisibility(View.GONE);
                } else {
                    //每个小题的最后一个空，显示新增按钮
                    if (smallQuestionItem.isLast())
                        add.setVisibility(View.VISIBLE);
                    else
                        add.setVisibility(View.GONE);
                }
                //不是所有的都能被编辑 隐藏新增和减号
                if (!this.isAllCanEdit) {
                    add.setVisibility(View.GONE);
                    sub.setVisibility(View.GONE);
                }
                //显示小分数
                if (!mBigQues.isBlank() && smallQuestionItem.isFirst()) {
                    score_layout.setVisibility(View.VISIBLE);
                    score.setText(smallQuestionItem.getScore() + "");
                } else if (mBigQues.isBlank()) {
                    score_layout.setVisibility(View.VISIBLE);
                    score.setText(smallQuestionItem.getScore() + "");
                } else {
                    score_layout.setVisibility(View.INVISIBLE);
                }
                // getDetailAnswerBeanList passes null when there are no answers, and the hint
                // below is shown for that case.
                content.createChildView(getDetailAnswerBeanList(smallQuestionItem.getAnswerList()));

                //如果是空集合则显示hint
                if (smallQuestionItem.getAnswerList().size() == 0) {

                    hint.setVisibility(View.VISIBLE);
                } else {
                    hint.setVisibility(View.GONE);
                }
                //可否修改序号
                if (!this.isSorderCanEdit) {
                    sorder.setEnabled(false);
                    sorder.setBackgroundColor(0);
                }
                //不做此题的背景处理
                if (isable == 0) //不做
                {
                    // Skipped entries (isable 0) bring the not_do overlay to the front, strike
                    // through the number and leave sorder unselected, which also keeps the rename
                    // listener off below.
                    not_do.bringToFront();
                    not_do.setBackgroundResource(R.color.que_sort_color_bg);
                    sorder.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    sorder.setSelected(false);
                } else {
                    sorder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    sorder.setSelected(true);
                }
                //修改序号
                if (sorder.isSelected() && isable != 0) {
                    sorder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            TitleDialog titleDialog = new TitleDialog(view.getContext());
                            titleDialog.createDialog();
                            titleDialog.setTitle(sorder.getText().toString());
                            titleDialog.setTitleChangeClickListener(new TitleDialog.TitleChangeClickListener() {
                                @Override
                                public void titleChange(String newTitle) {
                                    sorder.setText(newTitle);
                                    smallQuestionItem.setQueSort(newTitle);
                                    AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
                                }
                            });
                            titleDialog.show();
                        }
                    });
                } else {
                    sorder.setOnClickListener(null);
                }
                //可否修改分数
                score.setVisibility(View.VISIBLE);
                score.setText(smallQuestionItem.getScore() + "");
                score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String string = score.getText().toString();
                        // The score text is split at the dot into whole and fractional parts for
                        // the picker, so "2.5" gives 2 and 5.
                        String[] values = string.split("\\.");
                        int zhengshu = StringUtils.parseInt(values[0]);
                        int fenshu = StringUtils.parseInt(values[1]);
                        CommonUtils.clickScore(v.getContext(), zhengshu, fenshu, 100, new CommonUtils.NumberChangeListenner() {
                            @Override
                            public void numberChanger(String num) {
                                score.setText(num);
                                smallQuestionItem.setScore(Float.parseFloat(num));
                                //如果不是填空小题，需要同步修改同一小题其他空的分数
                                if (!mBigQues.isBlank()) {
                                    // The two walks cover the rest of the item around findex. With
                                    // a first entry at 3, blanks at 4 and 5, and findex 4, the
                                    // backward loop sees 4 is not first, steps to 3, sets it and
                                    // stops there; the forward loop sets 5 and stops at the next
                                    // first entry, 6.
                                    int i = findex;
                                    while (i > 0) {
                                        if (!mBigQues.getSmallQuestions().get(i).isFirst()) {
                                            i--;
                                            mBigQues.getSmallQuestions().get(i).setScore(Float.parseFloat(num));
                                        } else {
                                            break;
                                        }
                                    }
                                    i = findex + 1;
                                    while (i < mBigQues.getSmallQuestions().size()) {
                                        if (!mBigQues.getSmallQuestions().get(i).isFirst()) {
                                            mBigQues.getSmallQuestions().get(i).setScore(Float.parseFloat(num));
                                            i++;
                                        } else {
                                            break;
                                        }
                                    }
                                }
                                // The total label is found in the container's parent under
                                // title_tip. Only first entries are summed unless the question is
                                // blank, so an item of three blanks scored 2.0 adds 2.0 once.
                                View parent = (View) v.getParent();
                                TextView totalscoretv = parent.findViewById(R.id.title_tip);
                                float totalscore = 0;
                                for (SmallQuestionAbstract sinfo : mBigQues.getSmallQuestions()) {
                                    if (mBigQues.isBlank() || sinfo.isFirst()) {
                                        totalscore += sinfo.getScore();
                                    }
                                }
                                totalscoretv.setText("（共" + mBigQues.getSmallQuestionCount() + "题，满分" + totalscore + "分）");
                                AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
                            }
                        });
                    }
                });

                // Skipped entries cannot open the score picker; the clickability settings near the
                // end of the loop apply this again to every row.
                if (isable == 0) {
                    score.setClickable(false);
                }
                // Sent for every row drawn, so a full render broadcasts once per entry.
                AppModule.instace().broadcast(cxt, REFRESH_SCORE, null);
                // The minus button appears only on rows that are not first, outside delete mode
                // and with full edit rights; it asks the actor to remove entry findex.
                sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != actor && actor instanceof HomeWorkAnswerCardActorInterface) {
                            HomeWorkAnswerCardActorInterface lis = (HomeWorkAnswerCardActorInterface) actor;
                            lis.delAutoFillBlank(bigIndex, findex);
                        }
                    }
                });
                // The plus button shows only on an item's last blank, outside delete mode and with
                // full edit rights, and passes that entry's index to the actor.
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != actor && actor instanceof HomeWorkAnswerCardActorInterface) {
                            HomeWorkAnswerCardActorInterface lis = (HomeWorkAnswerCardActorInterface) actor;
                            lis.addAutoFillBlank(bigIndex, findex);
                        }
                    }
                });
                // blankIndex keeps changing as later rows are walked, so this row's value is
                // frozen here for the title.
                final int fBlankIndex = blankIndex;
                content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CustomKeyBoardShell.class);
                        intent.putExtra("maxBlankCount", 7);
                        intent.putExtra("bIndex", bigIndex);
                        intent.putExtra("sIndex", findex);

                        // Numeric sorts produce 第n小题第m空 through Integer.valueOf, which also drops
                        // leading zeros; any other sort makes valueOf throw, and the blank part is
                        // appended to the raw sort instead. For sort "3" and fBlankIndex 1 the
                        // title is 第3小题第2空.
                        String title = smallQuestionItem.getQueSort();

                        try {
                            title = "第" + Integer.valueOf(title) + "小题第" + String.valueOf(fBlankIndex + 1) + "空";
                        } catch (Exception e) {
                            title += "第" + String.valueOf(fBlankIndex + 1) + "空";
                        }

                        intent.putExtra("title", title);
                        intent.putExtra("iscanadd", true);
                        // Each answer becomes an object with its text, plus its path under
                        // servelpath when the path starts with http or aliba, otherwise under
                        // localpath; an empty list is sent as an empty string rather than "[]".
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject;

                        for (AutoFillAnswerModel model : smallQuestionItem.getAnswerList()) {
                            jsonObject = new JSONObject();
                            try {
                                jsonObject.put("text", model.getStr());
                                if (model.getPath().startsWith("http") || model.getPath().startsWith("aliba")) {
                                    jsonObject.put("servelpath", model.getPath());
                                } else {
                                    jsonObject.put("localpath", model.getPath());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            jsonArray.put(jsonObject);
                        }

                        if (jsonArray.length() == 0) {
                            intent.putExtra("data", "");
                        } else {
                            intent.putExtra("data", jsonArray.toString());
                        }
                        // The wrapper is handed to the actor before the keyboard activity starts,
                        // and without a matching actor no activity is launched; context must be an
                        // Activity for the cast to succeed.
                        if (null != actor && actor instanceof HomeWorkAnswerCardActorInterface) {
                            HomeWorkAnswerCardActorInterface lis = (HomeWorkAnswerCardActorInterface) actor;
                            lis.setClickCardAutoFillWrapper(CardAutoFillWrapper.this);
                            ((Activity) context).startActivityForResult(intent, 4230);
                        }
                    }
                });

                // setOnClickListener makes a view clickable, so clickability is settled only after
                // all listeners are attached: scores need full edit rights and a done entry, and
                // the number and answers lock in delete mode.
                score.setClickable(isAllCanEdit && isable != 0);
                sorder.setClickable(!isDel);
                if (isDel) {
                    // Delete mode hides the score layout that was shown earlier in this pass,
                    // while keeping its space.
                    view.findViewById(R.id.score_layout).setVisibility(View.INVISIBLE);
                }
                content.setClickable(!isDel);
            }
        }
    }

    /**
     * 获取填空答案数据，无答案时返回null
     */
    private List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> getDetailAnswerBeanList(List<AutoFillAnswerModel> models) {
        // Builds one DetailAnswerBean per answer, copying the path to the answer address and the
        // text to the blank answer; returns null instead of an empty list when CommonUtils.isEmpty
        // accepts the input.
        List<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> answerBeanList = new ArrayList<>();
        if (CommonUtils.isEmpty(models)) {
            answerBeanList = null;
        } else {
            int size = models.size();
            for (int i = 0; i < size; i++) {
                AutoFillAnswerModel autoFillAnswerModel = models.get(i);
                FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean detailAnswerBean = new FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean();
                detailAnswerBean.setAnswerAddress(autoFillAnswerModel.getPath());
                detailAnswerBean.setBlankAnswer(autoFillAnswerModel.getStr());
                answerBeanList.add(detailAnswerBean);
            }
        }
        return answerBeanList;

    }

    /**
     * Callbacks a host actor implements. The add and remove calls carry the big-question index and
     * the clicked row's entry index, while setClickCardAutoFillWrapper hands over the wrapper just
     * before the keyboard opens.
     */
    public interface HomeWorkAnswerCardActorInterface {
        void delAutoFillBlank(int bigIndex, int smallIndex);

        void addAutoFillBlank(int bigIndex, int smallIndex);

        void setClickCardAutoFillWrapper(CardAutoFillWrapper wrapper);

    }
}
