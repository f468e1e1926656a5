/*
 * Shows a read-only, page-by-page preview of one homework's questions and answers, identified by a
 * work id. The static starters put the work id, and optionally a big and small question id, into
 * the intent; onCreateShell reads them, then builds the views and requests the sent-work detail.
 * The JSON response is parsed into DataModel groups, each pairing a big question with its
 * small-question cards. Every small question is one ViewPager page, and flat page numbers are
 * mapped back to a group and an in-group index by the position helpers. mPosition holds the
 * current page and drives the header title, the "n/m" indicator and the prev/next buttons. Pages
 * whose question detail is not ready show a loading view and fetch it, then rebuild the pager
 * through the adapter's forced-refresh notifyDataSetChanged.
 */
package com.iflytek.commonlibrary.module.viewqanda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.Space;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.bank.adapter.BankPicGridAdapter;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.bank.util.BankLoadingView;
import com.iflytek.commonlibrary.bank.util.GetBankQuestionDetailHttp;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.module.bank.model.BankBigQuestionModel;
import com.iflytek.commonlibrary.module.bank.model.BankCardGridModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.SideViewDetectViewPager;
import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 作业查看题目和答案
 */
public class BankWorkViewQAndAShell extends BaseShellEx implements View.OnClickListener {

    /**
     * Intent extra keys. The two initial ids are optional; updateUI uses them to open on a chosen
     * question instead of the first page.
     */
    private static final String EXTRA_WORK_ID = "workId";
    private static final String EXTRA_INITIAL_BIG_ID = "EXTRA_INITIAL_BIG_ID";
    private static final String EXTRA_INITIAL_SMALL_ID = "EXTRA_INITIAL_SMALL_ID";
    private TextView mTvTitle;

    /**
     * Starts the preview with no initial ids, so updateUI leaves mPosition at 0 and the first
     * small question is shown.
     */
    public static void startActivity(Context activity, String workId) {
        Intent intent = new Intent(activity, BankWorkViewQAndAShell.class);
        intent.putExtra(EXTRA_WORK_ID, workId);
        activity.startActivity(intent);
    }

    /**
     * initialBigId is matched against a big question's QuestionId. initialSmallId is matched
     * against a card title, which parseDataModelList fills from QuesNumber, not from the small
     * question's id.
     */
    public static void startActivity(Context activity, String workId, String initialBigId, String initialSmallId) {
        Intent intent = new Intent(activity, BankWorkViewQAndAShell.class);
        intent.putExtra(EXTRA_WORK_ID, workId);
        intent.putExtra(EXTRA_INITIAL_BIG_ID, initialBigId);
        intent.putExtra(EXTRA_INITIAL_SMALL_ID, initialSmallId);
        activity.startActivity(intent);
    }

    private LoadingView mLoadingView;
    private TextView mTvHeadTitle;
    private TextView mTvHeadIndexIndicator;
    private SideViewDetectViewPager mViewPager;
    private BankCardItemAdapter mBankCardItemAdapter;
    private TextView mTvPre;
    private TextView mTvNext;
    private TextView mTvTips;
    private PopupWindow mTipsInfoPopupWindow;
    private String mTipsInfo;
    /**
     * Flat page index across the small questions of all groups in order. onPageSelected keeps it
     * in step with the pager, and the prev/next clicks step from it.
     */
    private int mPosition = 0;
    /**
     * Null until the response is parsed. The position helpers treat null as zero questions, so
     * getTotalSmallSize returns 0 before loading ends.
     */
    private List<DataModel> mDataModelList;
    private String mWorkId;
    private String mInitialBigId;
    private String mInitialSmallId;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_bank_view_qanda);
        Intent intent = getIntent();
        if (intent != null) {
            mWorkId = intent.getStringExtra(EXTRA_WORK_ID);
            mInitialBigId = intent.getStringExtra(EXTRA_INITIAL_BIG_ID);
            mInitialSmallId = intent.getStringExtra(EXTRA_INITIAL_SMALL_ID);
        }
        // With no work id there is nothing to request, so the screen closes before any view is
        // bound or any request is sent.
        if (StringUtils.isEmpty(mWorkId)) {
            finish();
        } else {
            initUI();
            loadData();
        }
    }

    private void initUI() {
        findViewById(R.id.back).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.center_title);
        mTvTitle.setText("题目和答案预览");

        mTvTips = (TextView) findViewById(R.id.tv_right);
        mTvTips.setText("作业要求");
        mTvTips.setVisibility(View.GONE);
        mTvTips.setOnClickListener(this);

        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.loadView();
        mLoadingView.setBackgroundColor(Color.parseColor("#ebebeb"));

        mTvHeadTitle = (TextView) findViewById(R.id.head_title);
        mTvHeadIndexIndicator = (TextView) findViewById(R.id.head_index_indicator);

        mViewPager = (SideViewDetectViewPager) findViewById(R.id.view_pager);
        mTvPre = (TextView) findViewById(R.id.tv_pre);
        mTvNext = (TextView) findViewById(R.id.tv_next);
        mTvPre.setOnClickListener(this);
        mTvNext.setOnClickListener(this);

        // mPosition is written before the refresh because refreshBigTitleAndIndicator reads the
        // field rather than taking a position argument.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                refreshBigTitleAndIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The custom pager reports swipes past either edge. The toast depends only on the total
        // number of small questions: with one question both edges say there is only one question;
        // otherwise they say this is the first or the last question.
        mViewPager.setSideListener(new SideViewDetectViewPager.SideListener() {
            @Override
            public void onLeftSide() {
                if (getTotalSmallSize() <= 1) {
                    ToastUtil.show(BankWorkViewQAndAShell.this, "仅有一题哦", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.show(BankWorkViewQAndAShell.this, "已经是第一题了", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onRightSide() {
                if (getTotalSmallSize() <= 1) {
                    ToastUtil.show(BankWorkViewQAndAShell.this, "仅有一题哦", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.show(BankWorkViewQAndAShell.this, "已经是最后一题了", Toast.LENGTH_SHORT);
                }
            }
        });
    }


    private void loadData() {
        // The loading view stays up until parseBankDetail finishes, or until a failure path stops
        // it.
        mLoadingView.startLoadingView();

        RequestParams rps = new RequestParams();
        rps.put("workid", mWorkId);
        // The request is keyed by both the work id and the current user's id from the global user
        // info.
        rps.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(rps, UrlFactory.getSentedDetailUrl(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                // parseResult turns any exception thrown while parsing or building the UI into
                // loadDataFail, which closes the screen.
                parseResult(result);
            }

            @Override
            public void fail(String result) {
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                loadDataFail();
            }
        });
    }

    private void parseResult(String result) {
        JSONObject obj;
        try {
            JSONObject sentDetailObj = new JSONObject(result);
            // The payload sits under "json". If that key is missing, obj is null, parseBankDetail
            // throws, and the catch below reports failure.
            obj = sentDetailObj.optJSONObject("json");
            parseBankDetail(obj);
        } catch (Exception e) {
            loadDataFail();
        }
    }

    /**
     * 解析题库试题
     */
    private void parseBankDetail(JSONObject quesObj) throws Exception {
        // Description is the homework requirement text shown by the tips button. It is URL-decoded
        // as UTF-8, and the raw string is kept if decoding throws. When it is empty, mTipsInfo
        // stays unset and updateUI hides the button.
        String tipsStr = quesObj.optString("Description");
        if (!StringUtils.isEmpty(tipsStr)) {
            mTipsInfo = tipsStr;
            try {
                mTipsInfo = URLDecoder.decode(tipsStr, "utf-8");
            } catch (Exception e) {

            }
        }

        // Parsing runs before the loading view stops. A parse exception therefore propagates to
        // parseResult, and loadDataFail stops the loading view instead.
        mDataModelList = parseDataModelList(quesObj);

        mLoadingView.stopLoadingView();

        updateUI();
    }

    @NonNull
    private List<DataModel> parseDataModelList(JSONObject quesObj) throws JSONException {
        //提前解析附件
        HashMap<String, String> attachMap = new HashMap<>();
        // Question and answer attachments are merged into one AttachId-to-PreviewUrl map, so
        // sub-questions can resolve their attachment ids to preview URLs. An AttachId repeated in
        // AnswerAttachs overwrites the earlier entry.
        JSONArray attachments = quesObj.optJSONArray("Attachments");
        if (attachments != null && attachments.length() > 0) {
            for (int i = 0; i < attachments.length(); i++) {
                JSONObject attachmentObj = attachments.optJSONObject(i);
                attachMap.put(attachmentObj.optString("AttachId"), attachmentObj.optString("PreviewUrl"));
            }
        }
        attachments = quesObj.optJSONArray("AnswerAttachs");
        if (attachments != null && attachments.length() > 0) {
            for (int i = 0; i < attachments.length(); i++) {
                JSONObject attachmentObj = attachments.optJSONObject(i);
                attachMap.put(attachmentObj.optString("AttachId"), attachmentObj.optString("PreviewUrl"));
            }
        }
        //开始解析试题

        JSONArray queslist = quesObj.optJSONArray("Questions");
        // index numbers small questions consecutively across all big questions, starting at 1. For
        // example, groups of 3 and 2 sub-questions get option ids 1 to 5.
        int index = 1;
        List<DataModel> dataModelList = new ArrayList<>();
        if (queslist != null && queslist.length() > 0) {
            for (int i = 0; i < queslist.length(); i++) {
                JSONObject ques = queslist.optJSONObject(i);
                BankBigQuestionModel bankBigQuestionModel = new BankBigQuestionModel();
                List<BankCardGridModel> bankCardGridModelList = new ArrayList<>();
                DataModel dataModel;
                try {
                    // The title is URL-decoded as UTF-8, with the raw title as the fallback if
                    // decoding throws.
                    bankBigQuestionModel.setTitle(URLDecoder.decode(ques.optString("Title"), "utf-8"));
                } catch (Exception e) {
                    bankBigQuestionModel.setTitle(ques.optString("Title"));
                }
                bankBigQuestionModel.setId(ques.optString("QuestionId"));
                // The score string goes through Float.valueOf, so a missing or non-numeric
                // BigScore throws NumberFormatException. That ends in parseResult's catch and
                // fails the whole load. The same holds for each sub-question's Score.
                bankBigQuestionModel.setScore(Float.valueOf(ques.optString("BigScore")));
                bankBigQuestionModel.setTypeid(ques.optInt("TypeId"));
                bankBigQuestionModel.setSortorder(ques.optInt("StartSort"));
                // SubQuestions must be present. When it is absent, quesArr is null and the loop
                // throws, failing the whole load.
                JSONArray quesArr = ques.optJSONArray("SubQuestions");
                for (int j = 0; j < quesArr.length(); j++) {
                    BankQuestionModel model = new BankQuestionModel();
                    JSONObject subObj = quesArr.getJSONObject(j);
                    model.setOptionId(index++);
                    model.setId(subObj.optString("QuestionId"));
                    model.setSectionCode(subObj.optString("TypeId"));
                    model.setScore(Float.valueOf(subObj.optString("Score")));
                    model.setOptionCount(subObj.optInt("OptionCount"));
                    model.setTitle(subObj.optString("QuesNumber"));
                    model.setObjectiveQuestionAnswer(subObj.optString("Answer"));
                    model.setQuesContent(subObj.optString("QuesContent"));

                    List<String> contentAttachs = new ArrayList<>();
                    JSONArray contentAttachsArray = subObj.optJSONArray("ContentAttachs");
                    if (contentAttachsArray != null) {
                        for (int k = 0; k < contentAttachsArray.length(); k++) {
                            // Ids are resolved through the merged map. An id missing from both
                            // attachment lists adds null to the list.
                            contentAttachs.add(attachMap.get(contentAttachsArray.getString(k)));
                        }
                    }
                    model.setContentAttachs(contentAttachs);

                    List<String> answerAttachs = new ArrayList<>();
                    JSONArray answerAttachsArray = subObj.optJSONArray("AnswerAttachs");
                    if (answerAttachsArray != null) {
                        for (int k = 0; k < answerAttachsArray.length(); k++) {
                            answerAttachs.add(attachMap.get(answerAttachsArray.getString(k)));
                        }
                    }
                    model.setAnswerAttachs(answerAttachs);

                    // Only TypeId 3 (fill-in-the-blank) and 6 (subjective) get a section name
                    // here; other types are left without one.
                    if (subObj.optInt("TypeId") == 3) {
                        model.setSectionName("填空题");
                    } else if (subObj.optInt("TypeId") == 6) {
                        model.setSectionName("主观题");
                    }
                    model.setStuAnswer(subObj.optString("StuAnswer"));

                    // Attach entries are copied as raw strings and are not resolved through the
                    // attachment map.
                    List<String> attach = new ArrayList<>();
                    JSONArray attachArray = subObj.optJSONArray("Attach");
                    if (attachArray != null) {
                        for (int k = 0; k < attachArray.length(); k++) {
                            attach.add(attachArray.getString(k));
                        }
                    }
                    model.setAttach(attach);

                    // The card title is the QuesNumber. updateUI matches it against
                    // mInitialSmallId, and getSmallTitleAndScoreSpanStr prefixes the page title
                    // with it.
                    BankCardGridModel gridModel = new BankCardGridModel();
                    gridModel.setObj(model);
                    gridModel.setTitle(model.getTitle());
                    bankCardGridModelList.add(gridModel);
                }
                dataModel = new DataModel(bankBigQuestionModel, bankCardGridModelList);
                dataModelList.add(dataModel);
            }
        }
        return dataModelList;
    }


    /**
     * Shared failure path for a failed request and for a parse error. It stops the loading view if
     * it is still shown, toasts that the homework detail could not be fetched, and finishes the
     * activity.
     */
    private void loadDataFail() {
        if (mLoadingView != null && mLoadingView.isShown()) {
            mLoadingView.stopLoadingView();
        }
        Toast.makeText(BankWorkViewQAndAShell.this, "获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void updateUI() {

        // The tips button appears only when there is requirement text. The posted click runs after
        // the button is laid out, so the popup opens automatically on first display and has a
        // valid anchor position.
        if (StringUtils.isEmpty(mTipsInfo)) {
            mTvTips.setVisibility(View.GONE);
        } else {
            mTvTips.setVisibility(View.VISIBLE);
            //第一次自动展开
            mTvTips.post(new Runnable() {
                @Override
                public void run() {
                    mTvTips.performClick();
                }
            });
        }


        // The first load creates and attaches the adapter. Later calls use the overridden
        // notifyDataSetChanged, which forces every existing page to be rebuilt.
        if (mBankCardItemAdapter == null) {
            mBankCardItemAdapter = new BankCardItemAdapter();
            mViewPager.setAdapter(mBankCardItemAdapter);
        } else {
            mBankCardItemAdapter.notifyDataSetChanged();
        }
        //重置位置为0，下面再根据下面的判断进行滑动
        mPosition = 0;
        // Walks groups in order and adds the sizes of the groups before the matching one. For
        // example, with groups of 4 and 3, a big id matching the second group and a small title
        // matching its third card give 4 + 2 = 6. If the small title does not match, the page is
        // the group's first card. If no group matches, the sum equals the total, and the bound
        // check resets it to 0.
        if (!TextUtils.isEmpty(mInitialBigId) && mDataModelList != null) {
            for (DataModel dataModel : mDataModelList) {
                List<BankCardGridModel> bankCardGridModelList = dataModel.bankCardGridModelList;
                if (TextUtils.equals(dataModel.bankBigQuestionModel.getId(), mInitialBigId)) {
                    if (!TextUtils.isEmpty(mInitialSmallId) && bankCardGridModelList != null) {
                        //小题也定位到
                        int smallOffset = 0;
                        for (BankCardGridModel bankCardGridModel : bankCardGridModelList) {
                            if (TextUtils.equals(bankCardGridModel.getTitle(), mInitialSmallId)) {
                                mPosition += smallOffset;
                                break;
                            }
                            smallOffset++;
                        }
                    }
                    break;
                }
                if (bankCardGridModelList != null) {
                    mPosition += bankCardGridModelList.size();
                }
            }
            if (mPosition >= getTotalSmallSize()) {
                mPosition = 0;
            }
        }
        // setCurrentItem fires onPageSelected only when the page actually changes. When the pager
        // is already on mPosition, the header is refreshed directly so it is filled on first
        // entry.
        if (mViewPager.getCurrentItem() != mPosition) {
            mViewPager.setCurrentItem(mPosition);
        } else {
            //对相同的小题进行调用，防止初次进来的时候，没有刷新UI
            refreshBigTitleAndIndicator();
        }
    }


    //刷新上一页下一页，以及大题标题
    private void refreshBigTitleAndIndicator() {
        // Both buttons are reset to visible, then prev is hidden on the first page and next on the
        // last. A single page hides both.
        mTvPre.setVisibility(View.VISIBLE);
        mTvNext.setVisibility(View.VISIBLE);
        if (mPosition == 0) {
            mTvPre.setVisibility(View.INVISIBLE);
        }
        if (mPosition == getTotalSmallSize() - 1) {
            mTvNext.setVisibility(View.INVISIBLE);
        }

        // Maps the flat position to a group and an in-group index. For example, with groups of 4
        // and 3, mPosition 5 gives group 1 and small index 1, so the indicator reads "2/3".
        int bigPosition = getBigPosition(mPosition);
        DataModel dataModel = mDataModelList.get(bigPosition);
        BankBigQuestionModel bankBigQuestionModel = dataModel.bankBigQuestionModel;

        //head Title
        String bigTitle = bankBigQuestionModel.getTitle();
        float totalScore = bankBigQuestionModel.getScore();
        SpannableString ss = new SpannableString(bigTitle + "（总分：" + totalScore + "分）");
        // The title starts the string, so indexOf returns 0 and the span starts right after the
        // title. Only the "(total score: …)" suffix gets the secondary color and the font_24 size.
        int totalScoreStrStartIndex = ss.toString().indexOf(bigTitle.toString()) + bigTitle.length();
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2_level_secondary)), totalScoreStrStartIndex, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_24)), totalScoreStrStartIndex, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvHeadTitle.setText(ss);

        //indicator
        int smallPositionIndex = getSmallPosition(mPosition) + 1;
        SpannableString ss1 = new SpannableString(smallPositionIndex + "/" + dataModel.bankCardGridModelList.size());
        // Only the current number before the slash gets the app color and the font_32 size; the
        // group size after it keeps the view's default style.
        int splashIndex = ss1.toString().indexOf("/");
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1_level_app_color)), 0, splashIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_32)), 0, splashIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvHeadIndexIndicator.setText(ss1);
    }

    /**
     * 获取所有小题的数量
     */
    public int getTotalSmallSize() {
        // Sums the card counts of all groups. The adapter's getCount uses this value, so it is
        // also the number of pager pages.
        int size = 0;
        if (mDataModelList != null) {
            for (DataModel dataModel : mDataModelList) {
                size += dataModel.bankCardGridModelList.size();
            }
        }
        return size;
    }

    /**
     * Returns the index of the first group whose running total exceeds the flat position. For
     * example, sizes 4 and 3 map positions 0 to 3 to group 0 and 4 to 6 to group 1. It returns -1
     * when the position is past the total or the list is null.
     */
    public int getBigPosition(int smallPosition) {
        int totalPosition = 0;
        if (mDataModelList != null) {
            for (int i = 0; i < mDataModelList.size(); i++) {
                totalPosition += mDataModelList.get(i).bankCardGridModelList.size();
                if (totalPosition > smallPosition) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Counts cards one by one until the count reaches position + 1, then returns the index inside
     * that card's group. For example, with sizes 4 and 3, position 4 returns 0. It returns -1 when
     * the position is out of range.
     */
    public int getSmallPosition(int smallPosition) {
        int totalPosition = 0;
        if (mDataModelList != null) {
            for (DataModel dataModel : mDataModelList) {
                for (int i = 0; i < dataModel.bankCardGridModelList.size(); i++) {
                    totalPosition++;
                    if (totalPosition == smallPosition + 1) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Walks cards in the same flat order as the other helpers and returns the card at that
     * position, or null when the position is out of range.
     */
    public BankCardGridModel getModelByPosition(int position) {
        if (mDataModelList != null) {
            int index = 0;
            for (DataModel dataModel : mDataModelList) {
                for (BankCardGridModel bankCardGridModel : dataModel.bankCardGridModelList) {
                    if (index == position) {
                        return bankCardGridModel;
                    } else {
                        index++;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            onBackPressed();

        } else if (i == R.id.tv_right) {
            toggleShowTips(v);

        } else if (i == R.id.tv_pre) {
            // Prev and next are only visible when a neighbouring page exists. mPosition itself is
            // updated afterwards by onPageSelected, not here.
            mViewPager.setCurrentItem(mPosition - 1);

        } else if (i == R.id.tv_next) {
            mViewPager.setCurrentItem(mPosition + 1);

        }
    }

    /**
     * The popup is built once, on first use, with the text mTipsInfo holds at that moment. With a
     * background set, focus, and outside touch enabled, tapping outside the popup dismisses it. A
     * second tap on the button while it is showing also dismisses it.
     */
    private void toggleShowTips(View v) {
        if (mTipsInfoPopupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_tips_info_popup_window, null);
            TextView tvTips = (TextView) contentView.findViewById(R.id.tv_tips);
            tvTips.setText(mTipsInfo);
            mTipsInfoPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mTipsInfoPopupWindow.setTouchable(true);
            mTipsInfoPopupWindow.setFocusable(true);
            mTipsInfoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mTipsInfoPopupWindow.setOutsideTouchable(true);
        }
        if (mTipsInfoPopupWindow.isShowing()) {
            mTipsInfoPopupWindow.dismiss();
        } else {
            int[] outLocation = new int[2];
            v.getLocationOnScreen(outLocation);
            // Shown full width at x = 0, with its top at the button's screen y plus the button's
            // height, so it sits just below the tips button.
            mTipsInfoPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, outLocation[1] + v.getHeight());
        }
    }


    class BankCardItemAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getTotalSmallSize();
        }


        /**
         * ViewPager刷新UI：
         * 1. PagerAdapter的notifyDataSetChanged
         * 2. 设置PagerAdapter类的一个成员变量，在 notifyDataSetChanged 中重置该值，
         *        在 getItemPosition 中根据标志值判断是否需要更新界面：返回 POSITION_NONE 则更新界面，返回 POSITION_UNCHANGED 则不更新
         *        POSITION_UNCHANGED 表示不更新
         */
        private int mChildCount = 0;

        /**
         * The counter is set to the current page count before calling super. During the pager's
         * following getItemPosition calls, the first mChildCount calls return POSITION_NONE, so
         * those pages are destroyed and re-instantiated. After the counter runs out, the default
         * behaviour resumes.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added; nothing else is cached per page.
            View view = ((View) object);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position is expected to be within getCount, since getModelByPosition returns
            // null outside it.
            BankCardGridModel bankCardGridModel = getModelByPosition(position);
            BankQuestionModel model = bankCardGridModel.getObj();
            View view = getBankCardView(model);
            container.addView(view);
            return view;
        }

        @NonNull
        private View getBankCardView(BankQuestionModel model) {
            View view;
            // When the question detail is not ready, a loading page is shown and the teacher
            // detail is requested for this model. On code 1, the adapter refresh rebuilds the
            // pages, so getBankCardView runs again for this question. Any other code leaves the
            // loading view in its failed state.
            if (!model.isReady()) {
                view = View.inflate(BankWorkViewQAndAShell.this, R.layout.item_bank_card_page_detail_loading, null);
                BankLoadingView bankLoadingView = (BankLoadingView) view.findViewById(R.id.bankLoadingView);
                bankLoadingView.init();
                GetBankQuestionDetailHttp getBankQuestionDetailHttp = new GetBankQuestionDetailHttp();
                getBankQuestionDetailHttp.getBankQuestionDetailForTeacher(model, new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {
                        if (bankLoadingView != null) {
                            bankLoadingView.onLoad();

                        }
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model) {
                        if (model.getCode() != 1) {
                            if (bankLoadingView != null) {
                                bankLoadingView.onFail();

                            }
                        } else {
                            if (bankLoadingView != null) {
                                bankLoadingView.onSuccess();
                                bankLoadingView.onDismiss();
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                view = View.inflate(BankWorkViewQAndAShell.this, R.layout.item_bank_card_page_detail, null);

                TextView tvSmallTitleAndScore = (TextView) view.findViewById(R.id.tv_small_title_and_score);

                HtmlTextView tvQuestion = (HtmlTextView) view.findViewById(R.id.tv_question);
                Space spQuestion = (Space) view.findViewById(R.id.sp_question);
                GridView gvQuestion = (GridView) view.findViewById(R.id.gv_question);

                HtmlTextView tvAnswer = (HtmlTextView) view.findViewById(R.id.tv_answer);
                Space spAnswer = (Space) view.findViewById(R.id.sp_answer);
                GridView gvAnswer = (GridView) view.findViewById(R.id.gv_answer);

                HtmlTextView tvAnalysis = (HtmlTextView) view.findViewById(R.id.tv_analysis);

                //小题标题和分数
                tvSmallTitleAndScore.setText(getSmallTitleAndScoreSpanStr(model));

                // Content, answer and analysis are first set as HTML. The attachment branch below
                // overrides parts of them.
                tvQuestion.setHtmlText(model.getContent());
                tvAnswer.setHtmlText(model.getAnswer());

                tvAnalysis.setHtmlText(model.getAnalysis());

                // When the question has content attachments: the question images go into a grid,
                // the analysis reads "略" (omitted), and the question text becomes the plain
                // QuesContent or is hidden. Answer images, if any, replace the answer text;
                // otherwise the answer also reads "略".
                if (model.getContentAttachs() != null && model.getContentAttachs().size() > 0) {
                    gvQuestion.setVisibility(View.VISIBLE);
                    BankPicGridAdapter adapter = new BankPicGridAdapter(BankWorkViewQAndAShell.this);
                    adapter.setData(model.getContentAttachs());
                    gvQuestion.setAdapter(adapter);
                    tvAnalysis.setText("略");
                    if (!StringUtils.isEmpty(model.getQuesContent())) {
                        tvQuestion.setText(model.getQuesContent());
                    } else {
                        tvQuestion.setVisibility(View.GONE);
                    }
                    if (model.getAnswerAttachs() != null && model.getAnswerAttachs().size() > 0) {
                        gvAnswer.setVisibility(View.VISIBLE);
                        BankPicGridAdapter adapter2 = new BankPicGridAdapter(BankWorkViewQAndAShell.this);
                        adapter2.setData(model.getAnswerAttachs());
                        gvAnswer.setAdapter(adapter2);
                        tvAnswer.setVisibility(View.GONE);
                    } else {
                        tvAnswer.setText("略");
                    }
                }

                // Each spacer is shown only when both the text and the grid of its section end up
                // visible, so it separates the two.
                spQuestion.setVisibility(tvQuestion.getVisibility() == View.VISIBLE && gvQuestion.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                spAnswer.setVisibility(tvAnswer.getVisibility() == View.VISIBLE && gvAnswer.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            }
            return view;
        }

        /**
         * Builds "title.section(score分)" and styles the score part. For example, title "3",
         * section 填空题 and score 2.0 give "3.填空题（2.0分）", with "（2.0分）" in the secondary color and
         * the font_24 size.
         */
        private SpannableString getSmallTitleAndScoreSpanStr(BankQuestionModel model) {
            StringBuilder sortAndType = new StringBuilder();
            sortAndType.append(model.getTitle()).append(".").append(model.getSectionName());
            SpannableString ss = new SpannableString(sortAndType + "（" + model.getScore() + "分）");
            int totalScoreStrStartIndex = ss.toString().indexOf(sortAndType.toString()) + sortAndType.length();
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2_level_secondary)), totalScoreStrStartIndex, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_24)), totalScoreStrStartIndex, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return ss;
        }
    }

    /**
     * One big question with its small-question cards. The list order of DataModels and of their
     * cards defines the flat page order used by every position helper.
     */
    private class DataModel {
        BankBigQuestionModel bankBigQuestionModel;
        List<BankCardGridModel> bankCardGridModelList;

        public DataModel(BankBigQuestionModel bankBigQuestionModel, List<BankCardGridModel> bankCardGridModelList) {
            this.bankBigQuestionModel = bankBigQuestionModel;
            this.bankCardGridModelList = bankCardGridModelList;
        }
    }
}
