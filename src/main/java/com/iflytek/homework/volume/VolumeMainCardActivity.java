/*
 * Shows the answer card for a whole-paper homework, loading either a draft or a sent assignment
 * depending on an int flag from the launching Intent. onCreateShell reads the extras, wires up the
 * header and views, then requests the detail JSON. The success callback parses it with Gson into
 * mVolumeDetailModel, and renderUIWithModel fills the header fields and the list adapter. Tapping
 * a list item or the view button calls viewQAndA, which builds a JSON array of big and small
 * questions merged with the paper's answer-card data, caches it in the static mQuesStr, and passes
 * it to VolumeCardDetailActivity. For flags 3000 and 3001 a next button passes the loaded model on
 * to HomeworkSendShell.
 */
package com.iflytek.homework.volume;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.VolumeDetailModel;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.volume.adapter.VolumeCardListAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 功能描述：整卷作业-答题卡主页面
 */
public class VolumeMainCardActivity extends FragmentBaseShellEx {
    //作业草稿ID 或 已发布作业ID
    private static final String EXTRA_WORK_OR_DRAFT_ID = "workOrDraftId";
    private static final String EXTRA_FLAG = "flag";//FLAG_TYPE
    /**
     * Launches the screen. The flag decides which request loadData sends and whether the next
     * button is shown; handleIntent falls back to 3002 when the extra is absent.
     */
    public static void start(Activity activity, String workOrDraftId, int flag) {
        Intent intent = new Intent(activity, VolumeMainCardActivity.class);
        intent.putExtra(EXTRA_WORK_OR_DRAFT_ID, workOrDraftId);
        intent.putExtra(EXTRA_FLAG, flag);
        activity.startActivity(intent);
    }

    /**
     * Read from the Intent in handleIntent and sent as the darftid or workid request parameter,
     * depending on mFlag.
     */
    private String mWorkOrDraftId;
    /**
     * Only 3000, 3001 and 3002 are checked anywhere: they select the request in loadData, the next
     * button in initHead and the HomeworkSendShell arguments in go2Next.
     */
    private int mFlag;

    private TextView mTvTitle;
    private TextView mTvRight;

    private LoadingView mLoadingView;

    private ImageView mAvatar;//头像
    private TextView mTvName;//名字
    private TextView mTvWorkDate;//作业截止时间
    private TextView mTvAnswerDate;//答案公布时间
    private TextView mTvTipInfo;//作业说明
    private ListView mLvAnswerCard;//答题卡
    private VolumeCardListAdapter mVolumeCardListAdapter;
    /**
     * Stays null until the detail request succeeds and parses; go2Next and getVolumeDetailQuestion
     * check for that before using it.
     */
    private VolumeDetailModel mVolumeDetailModel;

    //缓存quesjson解析结果，避免每次重新解析json
    private static String mQuesStr;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_volume_card_main);
        // Order matters: handleIntent must set mFlag before initHead reads it, and initView must
        // create mLoadingView before loadData starts it.
        handleIntent();
        initUI();
        loadData();
    }

    @Override
    public void onDestroy() {
        // mQuesStr is static, so it is shared by every instance of this activity. Clearing it here
        // makes the next screen rebuild the question JSON from its own model instead of reusing
        // this one's.
        mQuesStr = null;
        super.onDestroy();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mWorkOrDraftId = intent.getStringExtra(EXTRA_WORK_OR_DRAFT_ID);
            // When the extra is missing, 3002 is used, so loadData sends the workid and userid
            // request.
            mFlag = intent.getIntExtra(EXTRA_FLAG, 3002);
        }

        // finish() only schedules the activity to close, so onCreateShell still goes on to run
        // initUI and loadData after this toast.
        if (TextUtils.isEmpty(mWorkOrDraftId)) {
            ToastUtil.showShort(this, "错误的作业信息");
            finish();
        }
    }

    private void initUI() {
        initHead();
        initView();
    }

    private void initHead() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvTitle = ((TextView) findViewById(R.id.center_title));
        mTvRight = (TextView) findViewById(R.id.tv_right);
        // Only flags 3000 and 3001 get a visible next button; every other flag hides it.
        if (mFlag == 3000 || mFlag == 3001) {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText("下一步");
            mTvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    go2Next();
                }
            });
        } else {
            mTvRight.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        // loadView sets up the loading overlay here, and loadData then shows it with
        // startLoadingView.
        mLoadingView.loadView();
        mLoadingView.setBackgroundColor(Color.parseColor("#ebebeb"));

        mAvatar = (ImageView) findViewById(R.id.avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvWorkDate = (TextView) findViewById(R.id.tv_work_date);
        mTvAnswerDate = (TextView) findViewById(R.id.tv_answer_date);
        mTvTipInfo = (TextView) findViewById(R.id.tv_tip_info);
        mLvAnswerCard = (ListView) findViewById(R.id.lv_answer_card);

        findViewById(R.id.btn_view_qanda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewQAndA takes 1-based positions, so this opens the first small question of the
                // first big question.
                viewQAndA(1, 1);
            }
        });
    }

    private void loadData() {
        mLoadingView.startLoadingView();
        RequestParams params = new RequestParams();
        String url = "";
        // Flags 3000 and 3001 build the same request. Any flag other than these three leaves both
        // the url and the params empty.
        if (mFlag == 3000) {
            params.put("darftid", mWorkOrDraftId);
            url = UrlFactoryEx.getDraftDetailsUrl();
        } else if (mFlag == 3001) {
            params.put("darftid", mWorkOrDraftId);
            url = UrlFactoryEx.getDraftDetailsUrl();
        } else if (mFlag == 3002) {
            params.put("workid", mWorkOrDraftId);
            // Depends on GlobalVariables already holding a current user; its id goes out with the
            // sent-work request.
            params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            url = UrlFactoryEx.getSentedDetailUrl();
        }
        // Both callbacks stop the loading view first. Any failure, whether a network failure, a
        // Gson parse error or an exception thrown inside renderUIWithModel, shows the same toast
        // and closes the screen.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                try {
                    // The whole response is mapped onto VolumeDetailModel, replacing any earlier
                    // model; renderUIWithModel reads only from this field.
                    mVolumeDetailModel = new Gson().fromJson(result, VolumeDetailModel.class);
                    renderUIWithModel();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(VolumeMainCardActivity.this, "获取作业详情失败，请重新尝试");
                    finish();
                }
            }

            @Override
            public void fail(String result) {
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                ToastUtil.showShort(VolumeMainCardActivity.this, "获取作业详情失败，请重新尝试");
                finish();
            }
        });
    }


    private void renderUIWithModel() {
        if (mVolumeDetailModel != null) {
            // Header and list data come from the model's getQuestionJsonModel. If it is null, only
            // the title, avatar and name are set, and the dates, tips and list keep their layout
            // defaults.
            VolumeDetailModel.QuestionJsonModel questionJsonModel = mVolumeDetailModel.getQuestionJsonModel();
            String title = null;
            if (questionJsonModel != null) {
                title = questionJsonModel.getTitle();
            }
            // The question-json title wins; an empty or missing one falls back to the model's
            // name. The detail screen later receives whatever text ends up in mTvTitle.
            if (TextUtils.isEmpty(title)) {
                title = mVolumeDetailModel.getName();
            }
            mTvTitle.setText(title);

            String avatar = mVolumeDetailModel.getPhoto();
            // The same default drawable is passed twice, so it is shown both while the avatar
            // loads and when it fails or is empty.
            ImageLoadUtil.loadImageFromUrl(this, avatar, R.drawable.bank_user_default, R.drawable.bank_user_default, mAvatar);

            mTvName.setText(mVolumeDetailModel.getDisplayname());
            if (questionJsonModel != null) {
                String workDate = questionJsonModel.getWorkdate();
                if (!TextUtils.isEmpty(workDate)) {
                    mTvWorkDate.setText("截止时间：" + workDate);
                    mTvWorkDate.setVisibility(View.VISIBLE);
                } else {
                    mTvWorkDate.setVisibility(View.GONE);
                }
                String answerTime = questionJsonModel.getAnwsertime();
                if (!TextUtils.isEmpty(answerTime)) {
                    mTvAnswerDate.setText("答案公布时间：" + answerTime);
                    mTvAnswerDate.setVisibility(View.VISIBLE);
                } else {
                    mTvAnswerDate.setVisibility(View.GONE);
                }
                String tipInfo = questionJsonModel.getTips();
                if (!TextUtils.isEmpty(tipInfo)) {
                    try {
                        // The tips arrive URL-encoded. If decoding throws, the raw string is shown
                        // unchanged. URLDecoder also turns '+' into a space, so "a+b" is shown as
                        // "a b".
                        tipInfo = URLDecoder.decode(tipInfo, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mTvTipInfo.setText(tipInfo);
                    mTvTipInfo.setVisibility(View.VISIBLE);
                } else {
                    mTvTipInfo.setVisibility(View.GONE);
                }
                // The adapter gets the regrouped list from getConvertQuesdataBeansList, not the
                // raw quesdatas, so its positions follow the regrouped order. The list may be null
                // when there are no big questions.
                List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean> quesdatasBeanList = getConvertQuesdataBeansList(questionJsonModel.getQuesdatas());
                // The adapter is created on the first render and reused afterwards, so a second
                // render only swaps its data.
                if (mVolumeCardListAdapter == null) {
                    mVolumeCardListAdapter = new VolumeCardListAdapter(this, quesdatasBeanList);
                    mLvAnswerCard.setAdapter(mVolumeCardListAdapter);
                } else {
                    mVolumeCardListAdapter.setDataList(quesdatasBeanList);
                }
                // The adapter reports 0-based positions; adding 1 turns them into the 1-based pair
                // that viewQAndA expects.
                mVolumeCardListAdapter.setItemClickListener(new VolumeCardListAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int bigPosition, int smallPosition) {
                        viewQAndA(bigPosition + 1, smallPosition + 1);
                    }
                });
            }
        }
    }

    private void go2Next() {
        if (mVolumeDetailModel == null) {
            ToastUtil.showShort(this, "获取作业详情失败，请退出重新尝试");
            return;
        }
        // Both flags pass the id and the loaded model. They differ only in the two int arguments
        // to start2: (0, 3) for 3000 and (1, 2) for 3001.
        if (mFlag == 3000) {
            HomeworkSendShell.start2(this, true, mWorkOrDraftId, 0, 3, mVolumeDetailModel);
        } else if (mFlag == 3001) {
            HomeworkSendShell.start2(this, true, mWorkOrDraftId, 1, 2, mVolumeDetailModel);
        }
    }

    /**
     * bigPosition、smallPosition 均从1开始
     */
    private void viewQAndA(int bigPosition, int smallPosition) {
        // The question JSON is built lazily on the first tap and cached. It may be null when
        // quesjson is missing, unparsable or has no big questions.
        VolumeCardDetailActivity.start(this, mTvTitle.getText().toString(), bigPosition, smallPosition, getVolumeDetailQuestion());
    }

    /**
     * Regroups big questions for the answer-card list and numbers small questions with one running
     * counter that starts at 1. Each big question with a marjoyid other than the default is
     * wrapped alone into a new big question. Big questions with the default marjoyid become small
     * entries of a single group, and all others pass through unchanged. Example: input [A(marjoyid
     * X), B(no marjoyid, two ques), C(default), D(default)] gives [A' with sort 1, B with sorts 2
     * and 3, group holding C and D with sorts 4 and 5]. Empty input returns null.
     */
    private List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean> getConvertQuesdataBeansList(List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean> quesdatasBeanList) {
        if (CommonUtils.isEmpty(quesdatasBeanList)) {
            return null;
        }
        List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean> convertQuesdataBeansList = new ArrayList<>();
        // One container holds every default-id entry across the loop. It gets the marjoyid, ques
        // list and count but no title, and it is only added when at least one entry was found.
        VolumeDetailModel.QuestionJsonModel.QuesdatasBean comprehensiveBigQuestion = new VolumeDetailModel.QuestionJsonModel.QuesdatasBean();
        List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean> comprehensiveSmallQuestionList = null;
        VolumeDetailModel.QuestionJsonModel.QuesdatasBean.ComprehensiveQuesBean comprehensiveQuesBean ;
        VolumeDetailModel.QuestionJsonModel.QuesdatasBean singleBigQuestion ;
        List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean> singleSmallQuestionList;
        String marjoyId;
        int smallSort = 1;
        for (VolumeDetailModel.QuestionJsonModel.QuesdatasBean quesdatasBean : quesdatasBeanList) {
            marjoyId = quesdatasBean.getMarjoyid();
            if(!TextUtils.isEmpty(marjoyId)){
                //123456789为默认综合题的id
                if(StringUtils.isEqual("123456789",marjoyId)){
                    comprehensiveBigQuestion.setMarjoyid(marjoyId);
                    // The whole big question becomes a single ComprehensiveQuesBean that carries
                    // its startsort and bigscore. It is stored in a QuesBean list, so it counts as
                    // one small entry of the group.
                    comprehensiveQuesBean = new VolumeDetailModel.QuestionJsonModel.QuesdatasBean.ComprehensiveQuesBean();
                    comprehensiveQuesBean.setQuesdatasBean(quesdatasBean);
                    comprehensiveQuesBean.setSmallQuesSort(smallSort++);
                    comprehensiveQuesBean.setQuesort(quesdatasBean.getStartsort());
                    comprehensiveQuesBean.setScore(quesdatasBean.getBigscore());

                    if(comprehensiveSmallQuestionList == null){
                        comprehensiveSmallQuestionList = new ArrayList<>();
                    }
                    comprehensiveSmallQuestionList.add(comprehensiveQuesBean);
                }else {
                    // A new big question is built for each non-default marjoyid. It keeps the
                    // original title and has exactly one entry, so its quecount is always 1.
                    singleBigQuestion = new VolumeDetailModel.QuestionJsonModel.QuesdatasBean();
                    singleBigQuestion.setMarjoyid(marjoyId);
                    comprehensiveQuesBean = new VolumeDetailModel.QuestionJsonModel.QuesdatasBean.ComprehensiveQuesBean();
                    comprehensiveQuesBean.setQuesdatasBean(quesdatasBean);
                    comprehensiveQuesBean.setSmallQuesSort(smallSort++);
                    comprehensiveQuesBean.setQuesort(quesdatasBean.getStartsort());
                    comprehensiveQuesBean.setScore(quesdatasBean.getBigscore());
                    singleSmallQuestionList = new ArrayList<>();
                    singleSmallQuestionList.add(comprehensiveQuesBean);
                    if(!CommonUtils.isEmpty(singleSmallQuestionList)){
                        singleBigQuestion.setQues(singleSmallQuestionList);
                        singleBigQuestion.setQuecount(singleSmallQuestionList.size());
                        singleBigQuestion.setTitle(quesdatasBean.getTitle());
                        convertQuesdataBeansList.add(singleBigQuestion);
                    }
                }
                // Big questions that have a marjoyid are fully handled above; skipping here keeps
                // them out of the plain pass-through below.
                continue;
            }
            List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean> quesBeanList = quesdatasBean.getQues();
            if(!CommonUtils.isEmpty(quesBeanList)){
                for (VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean quesBean : quesBeanList) {
                    // This mutates the model's own QuesBean objects, so a second render keeps
                    // counting from wherever smallSort reaches on that pass.
                    quesBean.setSmallQuesSort(smallSort++ );
                }
            }
            convertQuesdataBeansList.add(quesdatasBean);
        }
        // The default group is always appended after every other big question, whatever position
        // its members had in the input.
        if(!CommonUtils.isEmpty(comprehensiveSmallQuestionList)){
            comprehensiveBigQuestion.setQues(comprehensiveSmallQuestionList);
            comprehensiveBigQuestion.setQuecount(comprehensiveSmallQuestionList.size());
            convertQuesdataBeansList.add(comprehensiveBigQuestion);
        }
        return convertQuesdataBeansList;
    }

    /**
     * Builds the JSON array handed to the detail screen. Each element is a big question with id,
     * title, htmls (answer-card cut segments from paperques), childques and totalscore. A non-null
     * result is cached in the static mQuesStr until onDestroy.
     */
    private String getVolumeDetailQuestion() {
        // Any non-empty cached value is returned as is, even if mVolumeDetailModel has changed
        // since it was built.
        if (!TextUtils.isEmpty(mQuesStr)) {
            return mQuesStr;
        }
        if (mVolumeDetailModel == null) {
            return null;
        }
        String quesjson = mVolumeDetailModel.getQuesjson();
        VolumeDetailModel.QuestionJsonModel questionJsonModel = null;
        try {
            // This parses the raw quesjson string again and does not use the model's
            // getQuestionJsonModel. A parse failure returns null, and null is not cached, so the
            // next call retries.
            questionJsonModel = new Gson().fromJson(quesjson, VolumeDetailModel.QuestionJsonModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (questionJsonModel == null) {
            return null;
        }
        List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean> bigQuestionList = questionJsonModel.getQuesdatas();
        if (CommonUtils.isEmpty(bigQuestionList)) {
            return null;
        }
        JSONArray quesJsonArray = new JSONArray();
        JSONObject comprehensiveObj = null;
        JSONArray comprehensiveChildArray = null;
        float comprehensiveTotalScore = 0f;

        String marjoyId;
        // Pre-incremented before each top-level title, so the numbers run 1, 2, 3... in the order
        // big questions are first met, and CommonUtils.formatInteger formats them.
        int smallSort = 0;
        try {
            for (VolumeDetailModel.QuestionJsonModel.QuesdatasBean bigQuestion : bigQuestionList) {
                marjoyId = bigQuestion.getMarjoyid();
                List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean> smallQuestionList = bigQuestion.getQues();
                //如果是综合题(有marjoyid)
                if (!TextUtils.isEmpty(marjoyId)) {
                    //123456789为默认综合题的id
                    if (!StringUtils.isEqual("123456789", marjoyId)) {//除默认综合题外,每个独立综合题一个大题
                        // A named group becomes its own top-level entry. Its children are built by
                        // setComprehensiveBigQuestion starting from a zero total, and the returned
                        // sum becomes its totalscore.
                        JSONObject comprehensiveItemObj = new JSONObject();
                        comprehensiveItemObj.put("id", marjoyId);
                        comprehensiveItemObj.put("title", CommonUtils.formatInteger(++smallSort) + "、" + bigQuestion.getTitle());
                        JSONArray comprehensiveChildArray1 = new JSONArray();
                        float itemTotalScore = setComprehensiveBigQuestion(comprehensiveChildArray1, bigQuestion, smallQuestionList, 0f);
                        comprehensiveItemObj.put("childques", comprehensiveChildArray1);
                        comprehensiveItemObj.put("totalscore", itemTotalScore);
                        quesJsonArray.put(comprehensiveItemObj);
                    } else {
                        // The default group takes its number when its first member is met, but it
                        // is appended only after the loop. Example: [plain, default, named,
                        // default] comes out as plain "1", named "3", default "2", in that array
                        // order.
                        if (comprehensiveObj == null) {//默认综合题是所有综合题的集合，属于一个大题
                            comprehensiveObj = new JSONObject();
                            comprehensiveObj.put("id", marjoyId);
                            comprehensiveObj.put("title", CommonUtils.formatInteger(++smallSort) + "、综合题");
                        }
                        if (comprehensiveChildArray == null) {
                            comprehensiveChildArray = new JSONArray();
                        }

                        // The running total is passed in and returned, so after the loop it holds
                        // the sum of all default-group members' small-question scores.
                        comprehensiveTotalScore = setComprehensiveBigQuestion(comprehensiveChildArray, bigQuestion, smallQuestionList, comprehensiveTotalScore);
                    }
                } else {//普通大题
                    JSONObject bigQuestionObj = new JSONObject();
                    //解析bigQuestion 该大题的描述
                    bigQuestionObj.put("id", bigQuestion.getId());
                    bigQuestionObj.put("title", CommonUtils.formatInteger(++smallSort) + "、" + bigQuestion.getTitle());
                    //解析bigQuestion 该大题的答题卡截取区间
                    VolumeDetailModel.PaperQuesItem paperQuesItem = getAnswerPaperQuesItem(bigQuestion.getId());
                    JSONArray cuthtmlsArray = new JSONArray();
                    if (paperQuesItem != null) {
                        List<String> cuthtmls = paperQuesItem.getHtmls();
                        if (!CommonUtils.isEmpty(cuthtmls)) {
                            for (String cuthtml : cuthtmls) {
                                cuthtmlsArray.put(cuthtml);
                            }
                        }
                    }
                    bigQuestionObj.put("htmls", cuthtmlsArray);
                    //获取该大题总分，小题分数汇总,
                    float totalScore = 0;
                    //解析bigQuestion 该大题下 小题childques/ques
                    if (!CommonUtils.isEmpty(smallQuestionList)) {
                        JSONArray childquesJsonArray = new JSONArray();
                        for (VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean ques : smallQuestionList) {
                            JSONObject smallQuestionObj = new JSONObject();
                            String smallQuestionId = ques.getId();
                            VolumeDetailModel.PaperQuesItem.ChildquesBean childquesBean = getAnswerChildQuesBean(smallQuestionId);
                            smallQuestionObj.put("id", smallQuestionId);
                            // A small question missing from paperques still gets empty-string cut
                            // and parse URLs, so the keys are always present.
                            smallQuestionObj.put("cuthtmlurl", childquesBean == null ? "" : childquesBean.getCuthtmlurl());
                            smallQuestionObj.put("parshtmlurl", childquesBean == null ? "" : childquesBean.getParshtmlurl());

                            Object answer = ques.getAnswer();//解析小题题解
                            String answerStr = null;
                            // Answer resolution: an empty string answer is replaced with the
                            // answer-card answerhtmlurl. A non-string or null answer tries the
                            // answer-card answer first, then the question's answernew.
                            if (answer instanceof String) {
                                //题解为空时使用答题卡中的答案链接
                                if (TextUtils.isEmpty(String.valueOf(answer)) && childquesBean != null) {
                                    answer = childquesBean.getAnswerhtmlurl();
                                }
                                answerStr = (String) answer;
                            } else {
                                if (childquesBean != null) {
                                    answerStr = childquesBean.getAnswer();
                                }
                                if (TextUtils.isEmpty(answerStr)) {
                                    answerStr = ques.getAnswernew();
                                }
                                if (TextUtils.isEmpty(answerStr)) {
                                }
                            }
                            // The resolved answer goes under exactly one of the keys answerhtmlurl
                            // or answer, depending on whether CommonUtils.isURL accepts it.
                            if (CommonUtils.isURL(answerStr)) { //题解是链接
                                smallQuestionObj.put("answerhtmlurl", answerStr);
                            } else {//否则为文字解析
                                smallQuestionObj.put("answer", answerStr);
                            }
                            smallQuestionObj.put("typecode", ques.getTypeid());
                            smallQuestionObj.put("typename", ques.getTypename());
                            smallQuestionObj.put("title", ques.getQuesort() + "、" + ques.getTypename());
                            float score = ques.getScore();
                            totalScore += score;
                            smallQuestionObj.put("score", score);
                            // Type 1 also gets optioncount and answercount. answercount is the
                            // number of comma-separated parts: "A,C" gives 2, an empty answer
                            // gives 1, and "A," also gives 1 because split drops trailing empty
                            // parts.
                            if (ques.getTypeid() == 1) {//选择题(多选题答案逗号隔开)
                                int answercount = 1;
                                if (!TextUtils.isEmpty(answerStr)) {
                                    answercount = answerStr.split(",").length;
                                }
                                smallQuestionObj.put("optioncount", ques.getOptionscount());
                                smallQuestionObj.put("answercount", answercount);
                            }

                            childquesJsonArray.put(smallQuestionObj);
                        }
                        bigQuestionObj.put("childques", childquesJsonArray);
                    }
                    // totalscore is the float sum of the small-question scores; it stays 0 when
                    // the big question has no small questions.
                    bigQuestionObj.put("totalscore", totalScore);
                    quesJsonArray.put(bigQuestionObj);
                }
            }
            // The default group, if any member was seen, is appended last with its accumulated
            // children and total.
            if (comprehensiveObj != null) {
                comprehensiveObj.put("childques", comprehensiveChildArray);
                comprehensiveObj.put("totalscore", comprehensiveTotalScore);
                quesJsonArray.put(comprehensiveObj);
            }
        } catch (Exception e) {
            // An exception partway through leaves the big questions built so far in quesJsonArray.
            // That partial array is still cached and returned below.
            e.printStackTrace();
        }
        // Even an empty "[]" is non-empty text, so it is cached and served on later calls.
        mQuesStr = quesJsonArray.toString();
        return mQuesStr;
    }

    /**
     * Appends one big-question object to the given array and returns the incoming total plus this
     * big question's small-question scores. It builds each small question the same way as the
     * plain branch of getVolumeDetailQuestion, except that an empty string answer is kept and not
     * replaced by the answer-card URL. If an exception occurs, the incoming total is returned
     * unchanged and nothing is appended.
     */
    private float setComprehensiveBigQuestion(JSONArray comprehensiveChildArray, VolumeDetailModel.QuestionJsonModel.QuesdatasBean bigQuestion, List<VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean> smallQuestionList, float comprehensiveTotalScore) {
        try {
            JSONObject bigQuestionObj = new JSONObject();
            //解析bigQuestion 该大题的描述
            String bigQuestionId = bigQuestion.getId();
            VolumeDetailModel.PaperQuesItem paperQuesItem = getAnswerPaperQuesItem(bigQuestionId);
            bigQuestionObj.put("id", bigQuestionId);
            // The title number comes from the question's startsort, not from the running counter
            // used for top-level titles.
            bigQuestionObj.put("title", bigQuestion.getStartsort() + "、" + bigQuestion.getTitle());
            //解析bigQuestion 该大题的答题卡截取区间
            JSONArray cuthtmlsArray = new JSONArray();
            if (paperQuesItem != null) {
                List<String> cuthtmls = paperQuesItem.getHtmls();
                if (!CommonUtils.isEmpty(cuthtmls)) {
                    for (String cuthtml : cuthtmls) {
                        cuthtmlsArray.put(cuthtml);
                    }
                }
            }
            bigQuestionObj.put("htmls", cuthtmlsArray);
            //获取该大题总分，小题分数汇总,
            float totalScore = 0f;
            //解析bigQuestion 该大题下 小题childques/ques
            if (!CommonUtils.isEmpty(smallQuestionList)) {
                JSONArray childquesJsonArray = new JSONArray();
                for (VolumeDetailModel.QuestionJsonModel.QuesdatasBean.QuesBean ques : smallQuestionList) {
                    JSONObject smallQuestionObj = new JSONObject();
                    String smallQuestionId = ques.getId();
                    VolumeDetailModel.PaperQuesItem.ChildquesBean childquesBean = getAnswerChildQuesBean(smallQuestionId);
                    smallQuestionObj.put("id", smallQuestionId);
                    smallQuestionObj.put("cuthtmlurl", childquesBean == null ? "" : childquesBean.getCuthtmlurl());
                    smallQuestionObj.put("parshtmlurl", childquesBean == null ? "" : childquesBean.getParshtmlurl());

                    Object answer = ques.getAnswer();//解析小题题解
                    String answerStr = null;
                    if (answer instanceof String) {
                        answerStr = (String) answer;
                    } else {
                        if (childquesBean != null) {
                            answerStr = childquesBean.getAnswer();
                        }
                        if (TextUtils.isEmpty(answerStr)) {
                            answerStr = ques.getAnswernew();
                        }
                        if (TextUtils.isEmpty(answerStr)) {
                        }
                    }
                    if (CommonUtils.isURL(answerStr)) { //题解是链接
                        smallQuestionObj.put("answerhtmlurl", answerStr);
                    } else {//否则为文字解析
                        smallQuestionObj.put("answer", answerStr);
                    }
                    smallQuestionObj.put("typecode", ques.getTypeid());
                    smallQuestionObj.put("typename", ques.getTypename());
                    smallQuestionObj.put("title", ques.getQuesort() + "、" + ques.getTypename());
                    float score = ques.getScore();
                    totalScore += score;
                    smallQuestionObj.put("score", score);
                    if (ques.getTypeid() == 1) {//选择题(多选题答案逗号隔开)
                        int answercount = 1;
                        if (!TextUtils.isEmpty(answerStr)) {
                            answercount = answerStr.split(",").length;
                        }
                        smallQuestionObj.put("optioncount", ques.getOptionscount());
                        smallQuestionObj.put("answercount", answercount);
                    }

                    childquesJsonArray.put(smallQuestionObj);
                }
                bigQuestionObj.put("childques", childquesJsonArray);
            }
            bigQuestionObj.put("totalscore", totalScore);
            // Example: an incoming total of 5.0 and small scores 2.0 and 3.0 return 10.0; the
            // child object itself records totalscore 5.0.
            comprehensiveTotalScore += totalScore;
            comprehensiveChildArray.put(bigQuestionObj);
        } catch (Exception e) {
        }
        return comprehensiveTotalScore;
    }

    /**
     * Returns the first paperques entry whose id equals the big question's id, or null for an
     * empty id, an empty list or no match. It reads mVolumeDetailModel without a null check and is
     * only called after getVolumeDetailQuestion has checked it.
     */
    private VolumeDetailModel.PaperQuesItem getAnswerPaperQuesItem(String bigQuestionId) {
        if (TextUtils.isEmpty(bigQuestionId)) {
            return null;
        }
        List<VolumeDetailModel.PaperQuesItem> paperQuesItemList = mVolumeDetailModel.getPaperques();
        if (!CommonUtils.isEmpty(paperQuesItemList)) {
            for (VolumeDetailModel.PaperQuesItem paperQuesItem : paperQuesItemList) {
                if (TextUtils.equals(paperQuesItem.getId(), bigQuestionId)) {
                    return paperQuesItem;
                }
            }
        }
        return null;
    }

    /**
     * Searches the childques of every paperques entry and returns the first one whose id matches,
     * so a small question is found whichever big question it is listed under. An empty id or no
     * match gives null.
     */
    private VolumeDetailModel.PaperQuesItem.ChildquesBean getAnswerChildQuesBean(String smallQuestionId) {
        if (TextUtils.isEmpty(smallQuestionId)) {
            return null;
        }
        List<VolumeDetailModel.PaperQuesItem> paperQuesItemList = mVolumeDetailModel.getPaperques();
        if (!CommonUtils.isEmpty(paperQuesItemList)) {
            for (VolumeDetailModel.PaperQuesItem paperQuesItem : paperQuesItemList) {
                List<VolumeDetailModel.PaperQuesItem.ChildquesBean> childquesBeanList = paperQuesItem.getChildques();
                if (!CommonUtils.isEmpty(childquesBeanList)) {
                    for (VolumeDetailModel.PaperQuesItem.ChildquesBean childquesBean : childquesBeanList) {
                        if (TextUtils.equals(childquesBean.getId(), smallQuestionId)) {
                            return childquesBean;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // Message 769 closes the screen; every message, 769 included, is still passed to the base
        // handler.
        if (what == 769) {
            finish();
        }
        return super.handleMessage(context, what, obj);
    }

    /**
     * Source-retention marker with no members; the compiler discards it, so it has no effect at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FLAG_TYPE {
    }
}
