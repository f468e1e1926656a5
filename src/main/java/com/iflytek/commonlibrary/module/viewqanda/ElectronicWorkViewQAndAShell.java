/*
 * Shows a read-only preview of one sent homework's questions, answers and analyses, with one pager
 * page per small question. onCreateShell reads the work id and an optional start question from the
 * intent, then initUI binds views and loadData fetches the detail. parseResult and
 * parseElectronicDetail turn the response into three URL maps and then into
 * mElectronicCardListModelList. Pager indexes are global positions over all cards' small lists
 * laid end to end, and getBigPosition, getSmallPosition and getModelByPosition translate them back
 * into the card list. Items that carry a marjoyid are grouped into one card, and each of them
 * fills a single page.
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
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.electronic.adapter.ElectronicCardItemAutoFillListAdapter;
import com.iflytek.commonlibrary.electronic.adapter.FooterAnalysisAdapter;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicAutoFillAnswerModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicCardListModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.views.SideViewDetectViewPager;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Description：电子化班级作业 / 查看作业答案 / 题目和答案预览
 */
public class ElectronicWorkViewQAndAShell extends BaseShellEx implements View.OnClickListener {
    /**
     * Full-screen loading indicator. It is started in loadData and stopped in either HTTP
     * callback.
     */
    private LoadingView mLoadingView;
    /**
     * Work id from the intent. If it is empty the shell finishes in onCreateShell before any view
     * is bound.
     */
    private String mWorkId;
    /**
     * Optional ids of the big question (card id) and small question to open first. Both are read
     * once in onCreateShell and used only in parseElectronicDetail.
     */
    private String mInitialBigId;
    private String mInitialSmallId;
    /**
     * Intent extra keys. Both startActivity overloads and onCreateShell must use the same keys.
     */
    private static final String EXTRA_WORK_ID = "workId";
    private static final String EXTRA_INITIAL_BIG_ID = "EXTRA_INITIAL_BIG_ID";
    private static final String EXTRA_INITIAL_SMALL_ID = "EXTRA_INITIAL_SMALL_ID";
    /**
     * Card list built by parseToGetCardList. It stays null until the first successful parse, and
     * getTotalSmallSize treats null as zero pages.
     */
    private List<ElectronicCardListModel> mElectronicCardListModelList;
    private TextView mTvHeadTitle;
    private TextView mTvHeadIndexIndicator;
    private TextView mTvTitle;
    private TextView mTvTips;
    private SideViewDetectViewPager mViewPager;
    /**
     * Pager adapter, created on the first parse and told to rebuild its pages on any later parse.
     */
    private ElectronicCardItemAdapter mElectronicCardItemAdapter;
    private TextView mTvPre;
    private TextView mTvNext;
    /**
     * URL-decoded homework requirements. A non-empty value makes the header button visible and the
     * popup open once automatically.
     */
    private String mTipsInfo;
    /**
     * Requirements popup, built lazily on the first toggle and reused after that.
     */
    private PopupWindow mTipsInfoPopupWindow;
    /**
     * Global index of the current page. It is kept equal to the pager's current item by
     * onPageSelected, and the prev/next buttons step from it.
     */
    private int mPosition = 0;

    /**
     * Description : 静态方法启动Shell
     */
    public static void startActivity(Context context, String workId) {
        // Opens the preview at the first page, because no initial big or small id is passed.
        Intent starter = new Intent(context, ElectronicWorkViewQAndAShell.class);
        starter.putExtra(EXTRA_WORK_ID, workId);
        context.startActivity(starter);
    }

    /**
     * Description : 静态方法启动Shell
     */
    public static void startActivity(Context context, String workId, String initialBigId, String initialSmallId) {
        // Opens the preview and asks parseElectronicDetail to jump to the page of the given small
        // question inside the given card.
        Intent starter = new Intent(context, ElectronicWorkViewQAndAShell.class);
        starter.putExtra(EXTRA_WORK_ID, workId);
        starter.putExtra(EXTRA_INITIAL_BIG_ID, initialBigId);
        starter.putExtra(EXTRA_INITIAL_SMALL_ID, initialSmallId);
        context.startActivity(starter);
    }

    /**
     * Reads the extras before building UI. Without a work id nothing can be requested, so the
     * shell closes instead of showing an empty pager.
     */
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_electronic_view_qanda);
        Intent intent = getIntent();
        if (intent != null) {
            mWorkId = intent.getStringExtra(EXTRA_WORK_ID);
            mInitialBigId = intent.getStringExtra(EXTRA_INITIAL_BIG_ID);
            mInitialSmallId = intent.getStringExtra(EXTRA_INITIAL_SMALL_ID);
        }
        // StringUtils.isEmpty also covers a null extra, so a missing or empty work id both lead to
        // finish().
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
        // The requirements button starts hidden. parseElectronicDetail shows it only when the
        // response carries non-empty tips.
        mTvTips.setVisibility(View.GONE);
        mTvTips.setOnClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        // load view
        mLoadingView.loadView();
        // set color
        mLoadingView.setBackgroundColor(Color.parseColor("#ebebeb"));

        mTvHeadTitle = (TextView) findViewById(R.id.head_title);
        mTvHeadIndexIndicator = (TextView) findViewById(R.id.head_index_indicator);
        mViewPager = (SideViewDetectViewPager) findViewById(R.id.view_pager);
        mTvPre = (TextView) findViewById(R.id.tv_pre);
        mTvNext = (TextView) findViewById(R.id.tv_next);
        mTvPre.setOnClickListener(this);
        mTvNext.setOnClickListener(this);

        // Every page change, whether from a swipe, a prev/next click or setCurrentItem, goes
        // through here. That keeps mPosition and the header in step with the pager.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 记忆当前选择题目位置
                mPosition = position;
                // 重新设值标题和栏目
                refreshBigTitleAndIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called when the user pulls past the first or last page. With zero or one page both edges
        // say there is only one question; otherwise they say which end was reached.
        mViewPager.setSideListener(new SideViewDetectViewPager.SideListener() {
            @Override
            public void onLeftSide() {
                if (getTotalSmallSize() <= 1) {
                    ToastUtil.show(ElectronicWorkViewQAndAShell.this, "仅有一题哦", 0);
                } else {
                    ToastUtil.show(ElectronicWorkViewQAndAShell.this, "已经是第一题了", 0);
                }
            }

            @Override
            public void onRightSide() {
                if (getTotalSmallSize() <= 1) {
                    ToastUtil.show(ElectronicWorkViewQAndAShell.this, "仅有一题哦", 0);
                } else {
                    ToastUtil.show(ElectronicWorkViewQAndAShell.this, "已经是最后一题了", 0);
                }
            }
        });
    }

    /**
     * Posts the work id and the current user's id to the sent-detail URL. Both callbacks stop the
     * spinner first, then either parse the body or report failure and close.
     */
    private void loadData() {
        mLoadingView.startLoadingView();
        RequestParams requestParams = new RequestParams();
        requestParams.put("workid", mWorkId);
        requestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactory.getSentedDetailUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String jsonResult) {
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                parseResult(jsonResult);
            }

            @Override
            public void fail(String errorInfo) {
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                loadDataFail();
            }
        });
    }

    /**
     * The response holds "quesjson", a string of JSON text that is parsed a second time, and
     * "xbimgs", an array of image and answer URLs per question. A missing "quesjson" gives an
     * empty string, which JSONObject rejects. Any exception raised here or further down, including
     * a missing "xbimgs" array or a non-numeric score, ends in loadDataFail.
     */
    private void parseResult(String jsonResult) {
        try {
            final JSONObject allobj = new JSONObject(jsonResult);
            String quesjson = allobj.optString("quesjson");
            JSONObject quesObj = new JSONObject(quesjson);
            JSONArray array = allobj.optJSONArray("xbimgs");
            parseElectronicDetail(quesObj, array);
        } catch (Exception e) {
            loadDataFail();
        }
    }

    /**
     * Fills three maps keyed by questionid. The map parameter gets an entry only when the item has
     * images, and only each image's "imgurl" is kept. answerMap and analysisMap get an entry for
     * every item, an empty list when the string is empty. A repeated questionid overwrites the
     * earlier entry.
     */
    private void parseXbimgsArray(JSONArray array,
                                  HashMap<String, List<String>> map,
                                  HashMap<String, List<String>> answerMap,
                                  HashMap<String, List<String>> analysisMap) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            String questionid = obj.optString("questionid");
            JSONArray imgs = obj.optJSONArray("imgs");
            if (imgs.length() > 0) {
                List<String> urls = new ArrayList<>();
                for (int j = 0; j < imgs.length(); j++) {
                    urls.add(imgs.optJSONObject(j).optString("imgurl"));
                }
                map.put(questionid, urls);
            }
            // 答案和解析处理
            String answerUrlStr = obj.optString("answer");
            String analysisUrlStr = obj.optString("analysis");
            // A comma-separated string such as "a.png,b.png" becomes ["a.png", "b.png"].
            // Arrays.asList returns a fixed-size list backed by the split array.
            if (!StringUtils.isEmpty(answerUrlStr)) {
                String[] answerUrls = answerUrlStr.split(",");
                answerMap.put(questionid, Arrays.asList(answerUrls));
            } else {
                answerMap.put(questionid, new ArrayList<String>());
            }
            if (!StringUtils.isEmpty(analysisUrlStr)) {
                String[] analysisUrls = analysisUrlStr.split(",");
                analysisMap.put(questionid, Arrays.asList(analysisUrls));
            } else {
                analysisMap.put(questionid, new ArrayList<String>());
            }
        }
    }

    /**
     * Runs once per successful response, in this order: URL maps, tips, card list, adapter, then
     * the start position. The adapter must exist before setCurrentItem, and the list must be built
     * before the adapter counts pages.
     */
    private void parseElectronicDetail(JSONObject quesObj, JSONArray array) throws Exception {
        HashMap<String, List<String>> map = new HashMap<>();
        HashMap<String, List<String>> answerMap = new HashMap<>();
        HashMap<String, List<String>> analysisMap = new HashMap<>();
        parseXbimgsArray(array, map, answerMap, analysisMap);
        String tipsStr = quesObj.optString("tips");
        // 获取题库的要求信息
        if (!StringUtils.isEmpty(tipsStr)) {
            // The raw text is stored before decoding, so the undecoded tips are kept if URLDecoder
            // throws.
            mTipsInfo = tipsStr;
            try {
                mTipsInfo = URLDecoder.decode(tipsStr, "utf-8");
            } catch (Exception e) {
                // ignore
            }
        }

        if (StringUtils.isEmpty(mTipsInfo)) {
            mTvTips.setVisibility(View.GONE);
        } else {
            mTvTips.setVisibility(View.VISIBLE);
            // 进页面自动展示作业要求
            mTvTips.post(new Runnable() {
                @Override
                public void run() {
                    mTvTips.performClick();
                }
            });
        }
        // 解析最终实体题目
        mElectronicCardListModelList = parseToGetCardList(quesObj, map, answerMap, analysisMap);
        // A second parse reuses the adapter. notifyDataSetChanged makes it return POSITION_NONE
        // for the existing pages so they are rebuilt from the new list.
        if (mElectronicCardItemAdapter == null) {
            mElectronicCardItemAdapter = new ElectronicCardItemAdapter();
            mViewPager.setAdapter(mElectronicCardItemAdapter);
        } else {
            mElectronicCardItemAdapter.notifyDataSetChanged();
        }
        // Start at page 0. Only when an initial big id is given is the target's global index added
        // up card by card.
        mPosition = 0;
        // 定位到初始指定的大题/小题
        if (!TextUtils.isEmpty(mInitialBigId) && mElectronicCardListModelList != null) {
            // Worked example: card A has 3 small questions and card B has 4, and the target is the
            // third small question of B. A adds 3, then B's loop adds 2 before the match, giving
            // mPosition 5. With an empty small id the search stops at B's first page, index 3.
            Ex:
            for (ElectronicCardListModel electronicCardListModelList : mElectronicCardListModelList) {
                ArrayList<ElectronicQuestionModel> smallList = electronicCardListModelList.getSmallList();
                if (TextUtils.equals(electronicCardListModelList.getId(), mInitialBigId)) {
                    if (!TextUtils.isEmpty(mInitialSmallId) && smallList != null) {
                        for (ElectronicQuestionModel electronicQuestionModel : smallList) {
                            if (TextUtils.equals(electronicQuestionModel.getId(), mInitialSmallId)) {
                                break Ex;
                            } else {
                                mPosition += 1;
                            }
                        }
                    }
                    break Ex;
                } else {
                    if (smallList != null) {
                        mPosition += smallList.size();
                    }
                }
            }
        }
        // setCurrentItem to a different item fires onPageSelected, which refreshes the header.
        // When the pager is already on that item no callback fires, so the header is refreshed
        // here. With an empty card list the refresh throws, and parseResult turns that into the
        // failure toast.
        if (mViewPager.getCurrentItem() != mPosition) {
            mViewPager.setCurrentItem(mPosition);
        } else {
            // 刷新作业标题栏目
            refreshBigTitleAndIndicator();
        }
    }

    /**
     * Walks "quesdatas" in order and keeps sort numbers running across the whole homework in
     * index. An item with no marjoyid becomes its own card with one page per entry of "ques". An
     * item with a marjoyid becomes one ElectronicQuestionClozeModel page that wraps its own "ques"
     * list. These pages pile up in clozeList under clozeBigModel until a flush.
     */
    private List<ElectronicCardListModel> parseToGetCardList(JSONObject quesObj, HashMap<String, List<String>> map, HashMap<String, List<String>> answerMap, HashMap<String, List<String>> analysisMap) throws JSONException {
        List<ElectronicCardListModel> cardList = new ArrayList<>();
        ArrayList<ElectronicQuestionModel> clozeList = new ArrayList<>();
        ElectronicCardListModel clozeBigModel = new ElectronicCardListModel();
        float clozeTotalScore = 0;
        clozeBigModel.setContainsNum(0);

        int index = 1;
        JSONArray queslist = quesObj.optJSONArray("quesdatas");
        for (int i = 0; i < queslist.length(); i++) {
            JSONObject bigObj = queslist.optJSONObject(i);
            String marjoyId = bigObj.optString("marjoyid");
            // Flushes the pending group into cardList when the incoming item's marjoyid differs
            // from the group's. That includes a plain item with an empty marjoyid, so card order
            // follows the source order. The two fixed ids never cause a flush, so such items join
            // whatever group is pending.
            if (!"10086".equals(marjoyId) && !"123456789".equals(marjoyId) && !StringUtils.isEmpty(clozeBigModel.getMarjoyId()) && !clozeBigModel.getMarjoyId().equals(marjoyId) && clozeList.size() > 0) {
                clozeBigModel.setSmallList(clozeList);
                // Group summary example: two items scoring 5 and 3 give "（共2题，总分8.0分）". Float
                // concatenation always prints a decimal part.
                clozeBigModel.setBigContent("（共" + clozeList.size() + "题，总分" + clozeTotalScore + "分）");
                cardList.add(clozeBigModel);
                clozeList = new ArrayList<>();
                clozeBigModel = new ElectronicCardListModel();
                clozeTotalScore = 0;
                clozeBigModel.setContainsNum(0);
            }
            if (marjoyId != null && marjoyId.length() > 0) {
                // Each item added to the group overwrites the group's marjoy id, type and title,
                // so the card ends up showing the last joined item's values.
                clozeBigModel.setMarjoyId(bigObj.optString("marjoyid"));
                clozeBigModel.setType(bigObj.optString("typeid"));

                String maintitle = bigObj.optString("title");
                try {
                    maintitle = URLDecoder.decode(maintitle, "utf-8");
                } catch (Exception e) {
                }
                clozeBigModel.setBigTitle(maintitle);

                ElectronicQuestionClozeModel clozeModel = new ElectronicQuestionClozeModel();
                float clozeScore = 0;
                clozeModel.setId(bigObj.optString("id"));
                String bigQuestionId = bigObj.optString("questionid");
                // Images keyed by the item's own questionid are the passage images shown above the
                // inner questions on this page.
                List<String> bigImgs = map.get(bigQuestionId);
                if (bigImgs != null && bigImgs.size() > 0) {
                    clozeModel.getSpecialPicUrls().addAll(map.get(bigQuestionId));
                }
                clozeModel.setType(bigObj.optString("typeid"));
                clozeModel.setIsPhoto(bigObj.optInt("isphoto"));
                ArrayList<ElectronicQuestionModel> smallList = new ArrayList<ElectronicQuestionModel>();
                JSONArray smallArray = bigObj.optJSONArray("ques");
                float totalScore = 0;
                // Inner questions are not pages of their own. Their scores add up into clozeScore,
                // the page's score, and totalScore, which joins the group total.
                for (int j = 0; j < smallArray.length(); j++) {
                    // 题目子项信息
                    JSONObject smallObj = smallArray.optJSONObject(j);
                    ElectronicQuestionModel smallModel = new ElectronicQuestionModel();
                    smallModel.setId(smallObj.optString("id"));
                    smallModel.setType(smallObj.optString("typeid"));
                    smallModel.setTypeName(smallObj.optString("typename"));
                    smallModel.setIsPhoto(smallObj.optInt("isphoto"));
                    // Per the inline comments, type "7" keeps the correct-answer JSON and the
                    // student's blank answers. Other types read the student answer from
                    // "stuanwser".
                    if (smallModel.getType().equals("7")) {    //自动填空题
                        smallModel.setAnswer(smallObj.optString("answer"));    //正确答案
                        smallModel.setStuAnswer(smallObj.optString("blankAnswer"));    //学生提交答案
                    } else {
                        smallModel.setAnswer(smallObj.optString("answer"));
                        smallModel.setStuAnswer(smallObj.optString("stuanwser"));
                    }
                    // A missing or non-numeric score makes parseFloat throw, which fails the whole
                    // load.
                    smallModel.setScore(Float.parseFloat(smallObj.optString("score")));
                    totalScore += smallModel.getScore();
                    clozeScore += smallModel.getScore();
                    smallModel.setStuScore(0F);
                    // 综合题内的序号
                    smallModel.setQueSort(smallObj.optInt("quesort"));

                    smallModel.setOptionCount(smallObj.optInt("optioncount"));
                    smallModel.setOplist(smallObj.optJSONArray("oplist"));

                    String questionId = smallObj.optString("questionid");
                    smallModel.setAnswerUrlList(answerMap.get(questionId));
                    smallModel.setAnalysisUrlList(analysisMap.get(questionId));
                    //加载题目图片
                    List<String> imgs = map.get(questionId);
                    if (imgs != null && imgs.size() > 0) {
                        smallModel.setPicUrl(imgs.get(0));
                    }
                    smallModel.setWhole(true);
                    smallList.add(smallModel);
                }
                clozeTotalScore += totalScore;
                clozeModel.setSpecialContainNum(smallList.size());
                clozeModel.setList(smallList);
                // 综合题序号
                clozeModel.setQueSort(index++);
                clozeModel.setTypeName("综合题");
                clozeModel.setScore(clozeScore);
                // containsNum counts the pages in the group, matching clozeList's size, and is the
                // denominator of the page indicator.
                clozeBigModel.setContainsNum(clozeBigModel.getContainsNum() + 1);
                clozeList.add(clozeModel);
            } else {
                ElectronicCardListModel bigModel = new ElectronicCardListModel();
                bigModel.setMarjoyId(bigObj.optString("marjoyid"));
                bigModel.setType(bigObj.optString("typeid"));
                bigModel.setIsPhoto(bigObj.optInt("isphoto"));

                String maintitle = bigObj.optString("title");
                try {
                    maintitle = URLDecoder.decode(maintitle, "utf-8");
                } catch (Exception e) {
                }
                bigModel.setBigTitle(maintitle);
                bigModel.setId(bigObj.optString("id"));
                bigObj.optInt("sortorder");
                float totalScore = 0;
                ArrayList<ElectronicQuestionModel> smallList = new ArrayList<ElectronicQuestionModel>();
                JSONArray smallArray = bigObj.optJSONArray("ques");
                for (int j = 0; j < smallArray.length(); j++) {
                    // 题目子项信息
                    JSONObject smallObj = smallArray.optJSONObject(j);
                    ElectronicQuestionModel smallModel = new ElectronicQuestionModel();
                    smallModel.setId(smallObj.optString("id"));
                    smallModel.setType(smallObj.optString("typeid"));
                    smallModel.setTypeName(smallObj.optString("typename"));
                    smallModel.setIsPhoto(smallObj.optInt("isphoto"));
                    // For type "7" the correct answer is a JSON array with one entry per blank.
                    // Example: two entries whose first has blankScore "2" give blankCount 2 and
                    // blankScore 2.0. An empty answer gives 0 blanks and score 0.
                    if (smallModel.getType().equals("7")) {    //自动填空题
                        smallModel.setAnswer(smallObj.optString("answer"));    //存入正确答案的json
                        smallModel.setStuAnswer(smallObj.optString("blankAnswer"));    //存入学生答案的json
                        JSONArray answerArray;
                        if (smallModel.getAnswer() != null && smallModel.getAnswer().length() > 0) {
                            answerArray = new JSONArray(smallModel.getAnswer());    //正确答案
                        } else {
                            answerArray = new JSONArray();
                        }
                        smallModel.setBlankCount(answerArray.length());
                        if (answerArray != null && answerArray.length() > 0) {
                            JSONObject obj = answerArray.optJSONObject(0);
                            smallModel.setBlankScore(Float.parseFloat(obj.optString("blankScore")));
                        } else {
                            smallModel.setBlankScore(0F);
                        }
                        smallModel.setIsBlank(1);
                    } else {
                        smallModel.setAnswer(smallObj.optString("answer"));
                        smallModel.setStuAnswer(smallObj.optString("stuanwser"));
                    }
                    smallModel.setScore(Float.parseFloat(smallObj.optString("score")));
                    totalScore += smallModel.getScore();
                    smallModel.setStuScore(0F);
                    // Each plain small question takes the next running number, so numbering
                    // continues across cards.
                    smallModel.setQueSort(index++);
                    smallModel.setOptionCount(smallObj.optInt("optioncount"));
                    smallModel.setOplist(smallObj.optJSONArray("oplist"));

                    String questionId = smallObj.optString("questionid");
                    smallModel.setAnswerUrlList(answerMap.get(questionId));
                    smallModel.setAnalysisUrlList(analysisMap.get(questionId));
                    List<String> imgs = map.get(questionId);
                    if (imgs != null && imgs.size() > 0) {
                        smallModel.setPicUrl(map.get(questionId).get(0));
                    }
                    smallList.add(smallModel);
                }
                // The card summary uses the same "（共N题，总分X分）" form as a group, built from this
                // card's own questions.
                bigModel.setBigContent("（共" + smallList.size() + "题，总分" + totalScore + "分）");
                bigModel.setContainsNum(smallList.size());
                bigModel.setSmallList(smallList);
                cardList.add(bigModel);
            }
        }
        // The last pending group is never flushed inside the loop, so it is appended here after
        // every other card.
        if (clozeList.size() > 0) {
            clozeBigModel.setSmallList(clozeList);
            clozeBigModel.setBigContent("（共" + clozeList.size() + "题，总分" + clozeTotalScore + "分）");
            cardList.add(clozeBigModel);
        }
        return cardList;
    }

    /**
     * Shared failure path for an HTTP error and any parse exception. It closes the shell, leaving
     * no partly built pager behind.
     */
    private void loadDataFail() {
        Toast.makeText(this, "获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Description : refresh big title and indicator
     */
    private void refreshBigTitleAndIndicator() {
        // Prev is hidden on the first page and next on the last, and a single page hides both.
        // INVISIBLE keeps their layout space, so the header does not shift.
        mTvPre.setVisibility(View.VISIBLE);
        mTvNext.setVisibility(View.VISIBLE);
        if (mPosition == 0) {
            mTvPre.setVisibility(View.INVISIBLE);
        }
        if (mPosition == (getTotalSmallSize() - 1)) {
            mTvNext.setVisibility(View.INVISIBLE);
        }
        // Turns the global page index into the card index, which picks the title, the sort label
        // and the score.
        int bigPosition = getBigPosition(mPosition);
        ElectronicCardListModel electronicCardListModel = mElectronicCardListModelList.get(bigPosition);
        String bigSortStr = ElectronicData.getBigSortStr(bigPosition + 1);
        String bigTitle = electronicCardListModel.getBigTitle();
        // For a plain card this sums its questions' scores. For a group it sums each page's score,
        // which is the total of its inner questions.
        float totalScore = getBigTotalScore(bigPosition);
        StringBuilder bigTitleWithSort = new StringBuilder();
        bigTitleWithSort.append(bigSortStr).append(bigTitle);
        // Example: label plus title "一、选择题" (label form depends on ElectronicData) followed by
        // "（总分：8.0分）". The prefix starts the string, so the styled score suffix begins exactly at
        // the prefix length.
        SpannableString ss = new SpannableString(bigTitleWithSort + "（总分：" + totalScore + "分）");
        int totalScoreStrStartIndex = ss.toString().indexOf(bigTitleWithSort.toString()) + bigTitleWithSort.length();
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2_level_secondary)), totalScoreStrStartIndex, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_24)), totalScoreStrStartIndex, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvHeadTitle.setText(ss);

        // Example: card sizes 3 and 4 with mPosition 4 give in-card index 1, so the indicator
        // reads "2/4". Only the part before the slash is coloured and enlarged.
        int smallPositionIndex = getSmallPosition(mPosition) + 1;
        SpannableString ss1 = new SpannableString(smallPositionIndex + "/" + electronicCardListModel.getContainsNum());
        int splashIndex = ss1.toString().indexOf("/");
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1_level_app_color)), 0, splashIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_32)), 0, splashIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvHeadIndexIndicator.setText(ss1);
    }

    /**
     * Prev and next only ask the pager to move. mPosition is updated afterwards by onPageSelected,
     * and the buttons are hidden at the ends.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            onBackPressed();
        } else if (viewId == R.id.tv_right) {
            toggleShowTips(v);
        } else if (viewId == R.id.tv_pre) {
            // ViewPager clamps the target into range, so stepping from the first or last page
            // cannot move past the ends.
            mViewPager.setCurrentItem(mPosition - 1);
        } else if (viewId == R.id.tv_next) {
            mViewPager.setCurrentItem(mPosition + 1);
        }
    }

    /**
     * The popup text is taken from mTipsInfo when the popup is first built, and later clicks only
     * show or hide that same window. Focusable plus a background drawable and outside touch let a
     * tap outside close it.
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
            // Shows the popup full width at x 0, with its top at the button's screen y plus the
            // button's height, so it hangs just below the button.
            final int[] outLocation = new int[2];
            v.getLocationOnScreen(outLocation);
            mTipsInfoPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, outLocation[1] + v.getHeight());
        }
    }

    /**
     * Page count for the adapter and the edge toasts: the sum of every card's small list, where a
     * group counts its pages. Returns 0 before any data is loaded.
     */
    public int getTotalSmallSize() {
        int size = 0;
        if (mElectronicCardListModelList != null) {
            for (ElectronicCardListModel model : mElectronicCardListModelList) {
                size += model.getSmallList().size();
            }
        }
        return size;
    }

    /**
     * Description : 根据小题道数position 获取大题的position
     *
     * @param smallPosition small position
     * @return big position
     */
    public int getBigPosition(int smallPosition) {
        // Example: card sizes 3 and 4 with smallPosition 4. After card 0 the running total is 3,
        // which is not greater than 4. After card 1 it is 7, so the result is 1. An index past the
        // end returns -1.
        int jumpPosition = 0;
        for (int i = 0; i < mElectronicCardListModelList.size(); i++) {
            jumpPosition += mElectronicCardListModelList.get(i).getSmallList().size();
            if (jumpPosition > smallPosition) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Description : 根据小题总position 获取其在所属大题内的position
     */
    public int getSmallPosition(int smallPosition) {
        // Counts pages one by one until reaching smallPosition + 1 and returns the index inside
        // that card. With sizes 3 and 4, position 4 returns 1. Past the end it returns -1.
        int jumpPosition = 0;
        for (int i = 0; i < mElectronicCardListModelList.size(); i++) {
            for (int j = 0; j < mElectronicCardListModelList.get(i).getSmallList().size(); j++) {
                jumpPosition += 1;
                if (jumpPosition == (smallPosition + 1)) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * Description : 根据大题POSITION 获取总分数
     *
     * @param bigPosition big question position
     * @return total score
     */
    public float getBigTotalScore(int bigPosition) {
        // Adds up getScore over the card's small list. refreshBigTitleAndIndicator shows this sum
        // rather than a stored total.
        float totalScore = 0;
        ArrayList<ElectronicQuestionModel> smallList = mElectronicCardListModelList.get(bigPosition).getSmallList();
        for (ElectronicQuestionModel electronicQuestionModel : smallList) {
            totalScore += electronicQuestionModel.getScore();
        }
        return totalScore;
    }


    /**
     * Description : 根据POSITION 获取题目
     *
     * @param position question position
     * @return question model
     */
    public ElectronicQuestionModel getModelByPosition(int position) {
        // Same linear walk as getSmallPosition, but returns the model itself. Returns null when
        // the position is past the last page.
        int i = 0;
        for (ElectronicCardListModel bModel : mElectronicCardListModelList) {
            for (ElectronicQuestionModel model : bModel.getSmallList()) {
                if (i == position) {
                    return model;
                }
                i++;
            }
        }
        return null;
    }

    /**
     * Description : 题目展示互动列表类
     */
    class ElectronicCardItemAdapter extends PagerAdapter {
        /**
         * Builds one page per global index from getModelByPosition. notifyDataSetChanged first
         * records the current page count, so that many following getItemPosition calls return
         * POSITION_NONE and ViewPager destroys and re-creates those pages instead of keeping old
         * views.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * Countdown of pages still to be rebuilt after the last notifyDataSetChanged.
         */
        private int mChildCount = 0;

        /**
         * Once the countdown reaches zero it falls back to the default, which keeps existing pages
         * as they are.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return getTotalSmallSize();
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        /**
         * Grouped pages are checked first by class. Types "1", "2", "3" and "6" share the normal
         * layout and "7" uses the blank-filling layout. Any other type leaves view null.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int p) {
            View view = null;
            ElectronicQuestionModel model = getModelByPosition(p);
            if (model instanceof ElectronicQuestionClozeModel) {
                view = getElectronicQuestionClozeView((ElectronicQuestionClozeModel) model);
            } else if (model.getType().equals("1") || model.getType().equals("2") || model.getType().equals("3") || model.getType().equals("6")) {
                view = getElectronicQuestionNormalView(model);
            } else if (model.getType().equals("7")) {
                view = getElectronicQuestionAutoFillView(model);
            }
            collection.addView(view);
            return view;
        }

        /**
         * Builds a grouped page. Images are the group item's passage images followed by each inner
         * question's picture. The answer text numbers inner questions from 1, as in "1.A  2.C  ".
         * Answer and analysis image lists are the inner questions' lists joined in order.
         */
        @NonNull
        private View getElectronicQuestionClozeView(ElectronicQuestionClozeModel electronicQuestionClozeModel) {
            View view;
            view = View.inflate(ElectronicWorkViewQAndAShell.this, R.layout.item_electronic_card_page_cloze_with_answer, null);
            TextView tvSmallTitleAndScore = (TextView) view.findViewById(R.id.tv_small_title_and_score);
            LinearLayout llQuestion = (LinearLayout) view.findViewById(R.id.ll_question);
            TextView tvAnswer = (TextView) view.findViewById(R.id.tv_answer);
            TextView tvAnalysis = (TextView) view.findViewById(R.id.tv_analysis);
            LinearLayout llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
            LinearLayout llAnalysis = (LinearLayout) view.findViewById(R.id.ll_analysis);
            // Clears any children these containers already have before this page adds its own
            // images.
            llQuestion.removeAllViews();
            llAnswer.removeAllViews();
            llAnalysis.removeAllViews();

            tvSmallTitleAndScore.setText(getSmallTitleAndScoreSpanStr(electronicQuestionClozeModel));

            String answerStr = "";//答案处理
            final List<String> imgList = new ArrayList<>();
            final List<String> answerList = new ArrayList<>();
            final List<String> analysisList = new ArrayList<>();

            //图片处理
            imgList.clear();
            imgList.addAll(electronicQuestionClozeModel.getSpecialPicUrls());
            for (int i = 0; i < electronicQuestionClozeModel.getList().size(); i++) {
                imgList.add(electronicQuestionClozeModel.getList().get(i).getPicUrl());
                answerStr = answerStr + String.valueOf(i + 1) + "." + electronicQuestionClozeModel.getList().get(i).getAnswer() + "  ";

                answerList.addAll(electronicQuestionClozeModel.getList().get(i).getAnswerUrlList());
                analysisList.addAll(electronicQuestionClozeModel.getList().get(i).getAnalysisUrlList());
            }

            // For type "2" every A becomes 正确 and every B becomes 错误 across the whole text. For
            // example "1.A  2.B  " becomes "1.正确  2.错误  ".
            if (electronicQuestionClozeModel.getType().equals("2")) {
                answerStr = answerStr.replaceAll("A", "正确");
                answerStr = answerStr.replaceAll("B", "错误");
            }

            for (int i = 0; i < imgList.size(); i++) {
                ImageView img = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                img.setLayoutParams(params);
                // Each image is tagged with its index, so a tap opens the viewer on the whole list
                // at that image.
                img.setTag(R.id.tag_electronic_image_temp_tag, i);
                ElectronicLoadImageUtil.loadImage(getContext(), imgList.get(i), img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ElectronicWorkViewQAndAShell.this, PhotoItemShell.class);
                        // imgList was created as an ArrayList, which putStringArrayListExtra
                        // needs.
                        intent.putStringArrayListExtra("urls", (ArrayList<String>) imgList);
                        intent.putExtra("index", ((Integer) v.getTag(R.id.tag_electronic_image_temp_tag)).intValue());
                        intent.putExtra("IS", 1);
                        startActivity(intent);
                    }
                });
                llQuestion.addView(img);
            }

            //答案处理
            if (electronicQuestionClozeModel.getIsPhoto() == 1 && !(electronicQuestionClozeModel.getType().equals("1") || electronicQuestionClozeModel.getType().equals("2"))) {
                answerStr = "略";
            }
            // Both an empty answer and the literal text "null" count as no answer.
            if (StringUtil.isEmpty(answerStr) || "null".equalsIgnoreCase(answerStr)) {
                answerStr = "略";
            }
            // When there is no text answer but answer images exist, the images replace the text.
            // Otherwise the text is shown, even if images exist.
            if ("略".equals(answerStr) && answerList.size() > 0) {
                tvAnswer.setVisibility(View.GONE);
                for (int i = 0; i < answerList.size(); i++) {
                    ImageView img = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                    img.setLayoutParams(params);
                    img.setTag(R.id.tag_electronic_image_temp_tag, i);
                    ElectronicLoadImageUtil.loadImage(getContext(), answerList.get(i), img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ElectronicWorkViewQAndAShell.this, PhotoItemShell.class);
                            intent.putStringArrayListExtra("urls", (ArrayList<String>) answerList);
                            intent.putExtra("index", ((Integer) v.getTag(R.id.tag_electronic_image_temp_tag)).intValue());
                            intent.putExtra("IS", 1);
                            startActivity(intent);
                        }
                    });
                    llAnswer.addView(img);
                }
            } else {
                tvAnswer.setVisibility(View.VISIBLE);
                tvAnswer.setText(answerStr);
            }
            //解析处理
            if (analysisList.size() == 0) {
                tvAnalysis.setVisibility(View.VISIBLE);
                tvAnalysis.setText("略");
            } else {
                tvAnalysis.setVisibility(View.GONE);
                for (int i = 0; i < analysisList.size(); i++) {
                    ImageView img = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                    img.setLayoutParams(params);
                    img.setTag(R.id.tag_electronic_image_temp_tag, i);
                    ElectronicLoadImageUtil.loadImage(getContext(), analysisList.get(i), img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ElectronicWorkViewQAndAShell.this, PhotoItemShell.class);
                            intent.putStringArrayListExtra("urls", (ArrayList<String>) analysisList);
                            intent.putExtra("index", ((Integer) v.getTag(R.id.tag_electronic_image_temp_tag)).intValue());
                            intent.putExtra("IS", 1);
                            startActivity(intent);
                        }
                    });
                    llAnalysis.addView(img);
                }
            }
            return view;
        }

        /**
         * Builds a page for a single question of type 1, 2, 3 or 6. It shows one picture that
         * opens the viewer with just that URL, then the answer, then the analysis, using the same
         * image-or-略 rules as grouped pages.
         */
        @NonNull
        private View getElectronicQuestionNormalView(final ElectronicQuestionModel model) {
            View view;
            view = View.inflate(ElectronicWorkViewQAndAShell.this, R.layout.item_electronic_card_page_with_answer, null);
            TextView tvSmallTitleAndScore = (TextView) view.findViewById(R.id.tv_small_title_and_score);
            ImageView ivQuestion = (ImageView) view.findViewById(R.id.iv_question);
            TextView tvAnswer = (TextView) view.findViewById(R.id.tv_answer);
            TextView tvAnalysis = (TextView) view.findViewById(R.id.tv_analysis);
            LinearLayout llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
            LinearLayout llAnalysis = (LinearLayout) view.findViewById(R.id.ll_analysis);

            tvSmallTitleAndScore.setText(getSmallTitleAndScoreSpanStr(model));

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
            ivQuestion.setLayoutParams(params2);
            ElectronicLoadImageUtil.loadImage(getContext(), model.getPicUrl(), ivQuestion);
            ivQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ElectronicWorkViewQAndAShell.this, PhotoItemShell.class);
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(model.getPicUrl());
                    intent.putStringArrayListExtra("urls", arrayList);
                    intent.putExtra("index", 0);
                    intent.putExtra("IS", 1);
                    startActivity(intent);
                }
            });

            //答案处理
            String answerStr = model.getAnswer();
            // Types "3" and "6" never show answer text. For type "2" only an exact A or B, in
            // either case, is mapped to 正确 or 错误, and any other value is shown unchanged.
            if (answerStr == null || answerStr.length() == 0 || model.getType().equals("3") || model.getType().equals("6")) {
                answerStr = "略";
            } else {
                if (model.getType().equals("2")) {
                    if (answerStr.equalsIgnoreCase("A")) {
                        answerStr = "正确";
                    } else if (answerStr.equalsIgnoreCase("B")) {
                        answerStr = "错误";
                    }
                }
            }

            // Both lists come from parseXbimgsArray via the question's questionid.
            final List<String> answerList = model.getAnswerUrlList();
            final List<String> analysisList = model.getAnalysisUrlList();
            if (StringUtil.isEmpty(answerStr) || "null".equalsIgnoreCase(answerStr)) {
                answerStr = "略";
            }
            // Answer images are used only when the text falls back to 略. A real text answer always
            // wins.
            if (answerList.size() > 0 && answerStr.equals("略")) {
                tvAnswer.setVisibility(View.GONE);
                for (int i = 0; i < answerList.size(); i++) {
                    ImageView img = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                    img.setLayoutParams(params);
                    img.setTag(R.id.tag_electronic_image_temp_tag, i);
                    ElectronicLoadImageUtil.loadImage(getContext(), answerList.get(i), img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ElectronicWorkViewQAndAShell.this, PhotoItemShell.class);
                            intent.putStringArrayListExtra("urls", (ArrayList<String>) answerList);
                            intent.putExtra("index", ((Integer) v.getTag(R.id.tag_electronic_image_temp_tag)).intValue());
                            intent.putExtra("IS", 1);
                            startActivity(intent);
                        }
                    });
                    llAnswer.addView(img);
                }
            } else {
                tvAnswer.setVisibility(View.VISIBLE);
                tvAnswer.setText(answerStr);
            }

            //解析处理
            if (analysisList.size() == 0) {
                tvAnalysis.setVisibility(View.VISIBLE);
                tvAnalysis.setText("略");
            } else {
                tvAnalysis.setVisibility(View.GONE);
                for (int i = 0; i < analysisList.size(); i++) {
                    ImageView img = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) getContext().getResources().getDimension(R.dimen.dimen_20), 0, (int) getContext().getResources().getDimension(R.dimen.dimen_20), 0);
                    img.setLayoutParams(params);
                    img.setTag(R.id.tag_electronic_image_temp_tag, i);
                    ElectronicLoadImageUtil.loadImage(getContext(), analysisList.get(i), img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ElectronicWorkViewQAndAShell.this, PhotoItemShell.class);
                            intent.putStringArrayListExtra("urls", (ArrayList<String>) analysisList);
                            intent.putExtra("index", ((Integer) v.getTag(R.id.tag_electronic_image_temp_tag)).intValue());
                            intent.putExtra("IS", 1);
                            startActivity(intent);
                        }
                    });
                    llAnalysis.addView(img);
                }
            }
            return view;
        }

        /**
         * Builds a page for type "7". The local stuAnswerStr holds getAnswer(), the array stored
         * from the item's "answer" field. Each blank's "detailAnswer" entries are flattened into
         * list rows that carry the blank's index and whether they are its first entry. Example:
         * blanks [[x, y], [z]] give rows (0, first), (0), (1, first).
         */
        @NonNull
        private View getElectronicQuestionAutoFillView(ElectronicQuestionModel model) {
            View view;
            view = View.inflate(ElectronicWorkViewQAndAShell.this, R.layout.item_electronic_card_page_autofill_with_answer, null);
            TextView tvSmallTitleAndScore = (TextView) view.findViewById(R.id.tv_small_title_and_score);
            ImageView ivQuestion = (ImageView) view.findViewById(R.id.iv_question);
            ListView lvAnswer = (ListView) view.findViewById(R.id.lv_answer);
            tvSmallTitleAndScore.setText(getSmallTitleAndScoreSpanStr(model));
            ImageLoadUtil.loadImageFromUrl(ElectronicWorkViewQAndAShell.this, model.getPicUrl(), ivQuestion);
            List<ElectronicAutoFillAnswerModel> answerList = new ArrayList<>();
            String stuAnswerStr = model.getAnswer();
            // A parse error stops the loop but keeps the rows added so far, so the list may be
            // partial or empty.
            try {
                JSONArray array = new JSONArray(stuAnswerStr);
                answerList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    JSONArray detailAnswerArray = obj.optJSONArray("detailAnswer");
                    for (int j = 0; j < detailAnswerArray.length(); j++) {
                        JSONObject detailAnswerObj = detailAnswerArray.optJSONObject(j);
                        ElectronicAutoFillAnswerModel electronicAutoFillAnswerModel = new ElectronicAutoFillAnswerModel();
                        electronicAutoFillAnswerModel.setStr(detailAnswerObj.optString("blankAnswer"));
                        electronicAutoFillAnswerModel.setPath(detailAnswerObj.optString("answerAddress"));
                        electronicAutoFillAnswerModel.setBlankIndex(i);
                        electronicAutoFillAnswerModel.setFirst((j == 0));
                        answerList.add(electronicAutoFillAnswerModel);
                    }
                }
            } catch (Exception e) {

            }
            lvAnswer.setAdapter(new ElectronicCardItemAutoFillListAdapter(ElectronicWorkViewQAndAShell.this, answerList));

            // add footer
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View footerView = layoutInflater.inflate(R.layout.layout_auto_fill_analysis_footer_blue, null);
            EasyRecyclerView recyclerView = (EasyRecyclerView) footerView.findViewById(R.id.recycler_view_footer_analysis);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            FooterAnalysisAdapter analysisAdapter = new FooterAnalysisAdapter(getContext());
            TextView emptyView = new TextView(getContext());
            emptyView.setText("略");
            recyclerView.setEmptyView(emptyView);
            analysisAdapter.addAll(model.getAnalysisUrlList());
            recyclerView.setAdapter(analysisAdapter);

            lvAnswer.addFooterView(footerView);
            return view;
        }

        /**
         * Builds the page header, such as "3.综合题（8.0分）". The score suffix starts right after
         * "sort.typeName" and gets the secondary colour and smaller font size, just like the card
         * title's score.
         */
        private SpannableString getSmallTitleAndScoreSpanStr(ElectronicQuestionModel model) {
            StringBuilder sortAndType = new StringBuilder();
            sortAndType.append(model.getQueSort()).append(".").append(model.getTypeName());
            SpannableString ss = new SpannableString(sortAndType + "（" + model.getScore() + "分）");
            int totalScoreStrStartIndex = ss.toString().indexOf(sortAndType.toString()) + sortAndType.length();
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2_level_secondary)), totalScoreStrStartIndex, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_24)), totalScoreStrStartIndex, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return ss;
        }
    }
}
