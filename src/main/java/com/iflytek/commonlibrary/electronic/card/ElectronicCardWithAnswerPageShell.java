/*
 * Shows the sub-questions of one big homework question as swipeable pages and lets a student
 * submit correction photos. onCreateShell reads the intent extras and builds the views. It then
 * either loads the full homework detail first (getInfo, which fills mList and bigModel through
 * parseMainModel and then calls getElectronicData) or calls getElectronicData directly. That
 * request fills list, picks the starting page, and attaches an ElectronicCardItemAdapter whose
 * fragment type depends on marjoyId and bigTypeId; the position field is shared by the arrow
 * buttons, onPageSelected and refreshTitle. Correction submission runs doCorrect, then
 * uploadAliba, then uploadCorrect, all reading the shared correction map in
 * HomeworkDetailData.INSTANCE.
 */
package com.iflytek.commonlibrary.electronic.card;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.electronic.common.ElectronicCardBaseShell;
import com.iflytek.commonlibrary.electronic.fragment.ElectronicCardWithAnswerAutoFillFragment;
import com.iflytek.commonlibrary.electronic.fragment.ElectronicCardWithAnswerClozeFragment;
import com.iflytek.commonlibrary.electronic.fragment.ElectronicCardWithAnswerNormalFragment;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailData;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachVo;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoCorrect;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaCardOption;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.ChooseDialog;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.ReviseView;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 答题类型单题详情
 */
public class ElectronicCardWithAnswerPageShell extends ElectronicCardBaseShell implements ViewPager.OnPageChangeListener {
    /** 页码 */
    private int position = 0;
    /** Adapter */
    private ElectronicCardItemAdapter adapter;
    /** Viewpager */
    private ViewPager view_pager;
    /** Left按钮 */
    private TextView left_button;
    /** Right按钮 */
    private TextView right_button;
    /** 标题 */
    private TextView head_title;
    /** 位置 */
    private TextView head_count;
    /**
     * Shows "/N", where N is list.size(); head_count shows the 1-based page number in front of it.
     */
    private TextView head_total_count;
    /** Header */
    private LinearLayout head_layout;
    /** 分割线 */
    private View head_divider;
    /** 大照片批阅区域 */
    private LinearLayout big_photo_layout;
    /** 加载视图 */
    private LoadingView loading;
    /** 请求中对话框 */
    private LoadingDialog mLoadingDialog;
    /** 列表数据源 */
    private List<ElectronicQuestionModel> list = new ArrayList<ElectronicQuestionModel>();
    /** 当前页面数据 */
    private HomeworkDetailMainModel bigModel;
    /** 作业ID */
    private String shwid = "";
    /** 模块ID */
    private String bqueid = "";
    /** 题号ID */
    private String squeid = "";
    /** 是否从分析进入 */
    private boolean fromAnalysis = false;
    /** 是否是优质作业 */
    private boolean fromExcellent = false;
    /** 学生ID */
    private String studentid = "";
    /** 从分析进入时获取的大题列表 */
    private List<HomeworkBaseModel> mList = new ArrayList<HomeworkBaseModel>();
    /** 学生姓名 */
    private String stuName = "";
    /** 是否公布 */
    private boolean isPublic = false;
    /** 是否订正 */
    private boolean isCorrect = false;
    /** 是否学生作业 */
    private int isself = 0;
    /** 是否收藏 */
    private boolean isCollect = false;
    /** 批阅状态 */
    private int reviseStatus;
    /** 完形题库标识 */
    private String marjoyId = "";
    /** 大题类型 */
    private String bigTypeId = "";
    /**
     * The big question's "isphoto" flag from getElectronicData. A value of 1 turns on photo-review
     * handling there and in refreshTitle.
     */
    private int isBigPhoto = 0;
    /**
     * The big question's "iscorrect" flag. When it is 1, the header shows the earned score and
     * type "3" sub-questions are built with isCorrect 0.
     */
    private int isBigCorrect = 0;
    /**
     * Copied from the big question's "isrevise" field in getElectronicData.
     */
    private int isBigRevise = 0;
    /**
     * Copied from the big question's "isneed" field in getElectronicData.
     */
    private int isBigNeed = 0;
    /**
     * Set from the response's "ques" array. The cloze branch of getElectronicData reads "ques"
     * again into a local variable of the same name, which hides this field there.
     */
    private JSONArray picArray = new JSONArray();

    /**
     * Entry point of the shell. The order is fixed: extras first, then initUI, then the listener,
     * then the first request, because the request callbacks use the views and fields set up before
     * them.
     */
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        // The base shell is set up before this class installs its own layout.
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.electronic_card_with_answer_page);

        // getStringExtra returns null for a missing key, so these String fields can become null
        // despite their "" initial values. A null squeid, for example, makes the id comparison in
        // getElectronicData throw, and its catch then shows the error toast and finishes.
        shwid = getIntent().getStringExtra("shwid");
        bqueid = getIntent().getStringExtra("bqueid");
        squeid = getIntent().getStringExtra("squeid");
        // May be null. When it is null and the screen was opened from analysis, getInfo rebuilds
        // it from the server.
        bigModel = (HomeworkDetailMainModel) getIntent().getSerializableExtra("bigModel");
        fromAnalysis = getIntent().getBooleanExtra("fromAnalysis",false);
        fromExcellent = getIntent().getBooleanExtra("fromExcellent",false);
        studentid = getIntent().getStringExtra("studentid");
        isPublic = getIntent().getBooleanExtra("isPublic",false);
        isCorrect = getIntent().getBooleanExtra("isCorrect",false);
        stuName = getIntent().getStringExtra("stuName");
        reviseStatus = getIntent().getIntExtra("reviseStatus",0);
        isCollect = getIntent().getBooleanExtra("isCollect", false);

        // The views must exist before the listener and the network callbacks touch left_button,
        // right_button, loading and view_pager.
        initUI();
        // Passed to every answer fragment in getItem. Fragments page by simulating arrow clicks,
        // so they reuse the same bounds checks and "first/last" toasts.
        listener = new PageChangeListener() {
            @Override
            public void onPre() {
                // Goes through the left arrow's click handler, so position 0 gives a toast instead
                // of an invalid page.
                left_button.performClick();
            }

            @Override
            public void onNext() {
                right_button.performClick();
            }
        };

        // Coming from analysis without a preloaded big question needs the full detail first;
        // getInfo calls getElectronicData itself on success. In every other case the question data
        // is fetched directly.
        if(fromAnalysis && bigModel == null){
            getInfo();
        }else{
            getElectronicData();
        }
    }

    /** 初始化UI */
    private void initUI() {
        // Makes the top bar title visible; its text is chosen below from stuName.
        findViewById(R.id.title).setVisibility(View.VISIBLE);

        findViewById(R.id.leftButton).setVisibility(View.VISIBLE);
        // The top-bar back button simply closes the shell. The onDestroy refresh event still
        // fires.
        findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loading overlay, started by getElectronicData and getInfo and stopped in their
        // callbacks.
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        loading.setBackgroundColor(Color.parseColor("#ebebeb"));

        // Falls back to the fixed title when stuName is null or empty, for example when the extra
        // was not supplied.
        if(stuName != null && stuName.length() > 0) {
            ((TextView) findViewById(R.id.title)).setText(stuName);
        }else{
            ((TextView) findViewById(R.id.title)).setText("答题详情");
        }
        
        ((TextView) findViewById(R.id.leftButtonText)).setText("返回");

        // Its adapter is only attached after getElectronicData has filled list.
        view_pager = (ViewPager) findViewById(R.id.view_pager);

        left_button = (TextView) findViewById(R.id.left_button);
        // Only the left arrow is made visible here; the right arrow keeps whatever visibility the
        // layout gives it.
        left_button.setVisibility(View.VISIBLE);
        right_button = (TextView) findViewById(R.id.right_button);

        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounds check on the shared position. On page 0 the user gets a toast and the
                // pager is not moved.
                if(position > 0){
                    view_pager.setCurrentItem(position - 1);
                }else {
                    showToast("已经是第一小题了");
                }
            }
        });
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 5 pages and position 4, 4 < 4 fails and the "last question" toast
                // appears. With an empty list the limit is -1, so any position shows the toast.
                if(position < list.size() - 1) {
                    view_pager.setCurrentItem(position + 1);
                }else{
                    showToast("已经是最后一小题了");
                }
            }
        });

        head_title = (TextView) findViewById(R.id.head_title);
        head_count = (TextView) findViewById(R.id.head_count);
        head_total_count = (TextView) findViewById(R.id.head_total_count);
        head_layout = (LinearLayout) findViewById(R.id.head_layout);
        head_divider = findViewById(R.id.head_divider);
        big_photo_layout = (LinearLayout) findViewById(R.id.big_photo_layout);

        // One loading dialog is reused by askTeacher, uploadAliba and uploadCorrect; each of them
        // dismisses it in its callbacks.
        mLoadingDialog = XrxDialogUtil.createLoadingDialog(this, "请求中");
    }

    /** 更新页码 */
    private void refreshTitle() {
        head_layout.setVisibility(View.VISIBLE);
        head_divider.setVisibility(View.VISIBLE);
        // Example: position 2 in a list of 5 shows "3" and "/5".
        head_count.setText(String.valueOf(position + 1));
        head_total_count.setText("/" + String.valueOf(list.size()));

        // The photo-review area appears only when every condition holds. The list must be
        // non-empty, which guards the get(position) calls. The current page must be type "3", the
        // big question must have isphoto 1, and the page must not be cloze (marjoyId null or
        // empty). Finally, either the big-question picture list returned by getBigPics(bqueid) is
        // non-empty or the page's isrevise is 1.
        if (list.size() > 0 && list.get(position).getType().equals("3") && isBigPhoto == 1 && (list.get(position).getMarjoyId() == null || list.get(position).getMarjoyId().length() == 0) && (getBigPics(bqueid).size() > 0 || list.get(position).getIsRevise() == 1)) {
            big_photo_layout.setVisibility(View.VISIBLE);
        } else {
            big_photo_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter
     */
    public class ElectronicCardItemAdapter extends FragmentPagerAdapter {
        public ElectronicCardItemAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            Bundle bundle = new Bundle();
            // The page model is passed as a Serializable argument under the key "data".
            bundle.putSerializable("data", (Serializable) list.get(index));
            bundle.putBoolean("isPublic",isPublic);
            bundle.putBoolean("isCorrect",isCorrect);
            bundle.putInt("isself",isself);
            bundle.putBoolean("fromAnalysis",fromAnalysis);
            // Puts the shell's bigModel first. The loop below replaces it with the matching entry
            // from mList whenever mList holds one for bqueid.
            bundle.putSerializable("bigModel", bigModel);
            bundle.putInt("position",index);
            // mList is only filled by getInfo. If several main models share bqueid, the last match
            // wins.
            for(int bIndex = 0; bIndex < mList.size(); bIndex++){
                if(((HomeworkDetailMainModel) mList.get(bIndex)).getMainId().equals(bqueid)){
                    bundle.putSerializable("bigModel", (Serializable) mList.get(bIndex));
                }
            }
            // The attachment list for the fragment is the big question's attachments followed by
            // those of the sub-question at the same index. The index therefore has to be valid in
            // getHomeworkDetailSubList().
            if(bigModel != null){
                List<HomeworkDetailAttachVo> tempList = new ArrayList<HomeworkDetailAttachVo>();
                tempList.addAll(bigModel.getAttachVoList());
                tempList.addAll(bigModel.getHomeworkDetailSubList().get(index).getAttachVoList());
                bundle.putSerializable("mcvList",(Serializable)tempList);
            }

            Fragment f = null;
            // 完形填空单独处理
            if (marjoyId != null && marjoyId.length() > 0) {
                f = new ElectronicCardWithAnswerClozeFragment();
                ((ElectronicCardWithAnswerClozeFragment)f).setListener(listener);

            } else if(bigTypeId.equals("7")){
                // 自动阅卷
                f = new ElectronicCardWithAnswerAutoFillFragment();
                ((ElectronicCardWithAnswerAutoFillFragment)f).setListener(listener);

            } else if(bigTypeId.equals("1") || bigTypeId.equals("2") || bigTypeId.equals("3") || bigTypeId.equals("6")){
                // Types "1", "2", "3" and "6" share the normal answer fragment. Like the cloze and
                // auto-fill fragments, it gets the paging listener.
                f = new ElectronicCardWithAnswerNormalFragment();
                ((ElectronicCardWithAnswerNormalFragment)f).setListener(listener);
            }else{
                // 其他题型使用空白页
                f = new Fragment();
            }
            // Arguments are attached before the fragment is returned, so it can read them in its
            // own lifecycle.
            f.setArguments(bundle);
            return f;
        }
        
        @Override
        public int getCount() {
            return list.size();
        }
        
        /**
         * POSITION_NONE tells ViewPager to treat every existing page as gone when the data set
         * changes, so all pages are rebuilt from the current list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    /**
     * Keeps position in step with swipes and programmatic setCurrentItem calls, so the arrow
     * handlers and the header use the page that is actually shown.
     */
    @Override
    public void onPageSelected(int arg0) {
        position = arg0;
        refreshTitle();
    }

    @Override
    public void onDestroy() {
        // Super runs first, then the "refresh" event tells listeners of the homework detail to
        // reload. Every exit from this shell posts it, including the error paths that call
        // finish().
        super.onDestroy();
        // 发送刷新作业详情事件
        EventBus.getDefault().post(new EventHomeworkDetail(), "refresh");
    }

    /** 获取题库数据 */
    private void getElectronicData() {
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        String mUrl = UrlFactory.getQuestionByMainId();

        // The homework id and main question id are the only parameters of the request.
        params.put("shwid", shwid);
        params.put("mainid", bqueid);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The overlay is stopped before parsing, so it also disappears when parsing fails.
                if (loading != null) {
                    loading.stopLoadingView();
                }
                try {
                    JSONObject allobj = new JSONObject(result);
                    int code = allobj.optInt("code");
                    // Only code 1 is parsed. Any other code throws on purpose so that the catch
                    // below handles it the same way as malformed JSON.
                    if (code == 1) {
                        // Cleared before refilling, so a second load (for example getInfo followed
                        // by this call) does not duplicate pages.
                        list.clear();
                        isself = allobj.optInt("isself");
                        JSONObject obj = allobj.optJSONObject("obj");
                        marjoyId = obj.optString("marjoyid");
                        picArray = obj.optJSONArray("ques");
                        bigTypeId = obj.optString("typeid");
                        isBigPhoto = obj.optInt("isphoto");
                        isBigCorrect = obj.optInt("iscorrect");
                        isBigRevise = obj.optInt("isrevise");
                        isBigNeed = obj.optInt("isneed");
                        // Example: title "A", fullscore "10" and score "8" give "A（总分：10分，共得 8分）"
                        // when graded. Otherwise the text is "A（总分：10分）".
                        if (isBigCorrect == 1) {
                            head_title.setText(obj.optString("title") + "（总分：" + obj.optString("fullscore") + "分，共得 " + obj.optString("score") + "分）");
                        } else {
                            head_title.setText(obj.optString("title") + "（总分：" + obj.optString("fullscore") + "分）");
                        }

                        ArrayList<String> bigImgList = new ArrayList<>();
                        // For a non-cloze type "3" photo question, the student's whole-question
                        // pictures go into the shared list from getBigPics(bqueid). It is cleared
                        // first so reloads do not stack pictures, and refreshTitle checks its
                        // size.
                        if(bigTypeId.equals("3") && isBigPhoto == 1 && (marjoyId == null || marjoyId.length() == 0)) {
                            // 如果是简答题的大照片批阅
                            getBigPics(bqueid).clear();
                            JSONArray bigImgsArray = obj.optJSONArray("stuanws");
                            for (int temp = 0; temp < bigImgsArray.length(); temp++) {
                                getBigPics(bqueid).add(bigImgsArray.optString(temp));
                            }
                        }else if (isBigPhoto == 1 && !bigTypeId.equals("1") && !bigTypeId.equals("2")) {
                            // 其他题型的大照片批阅
                            JSONArray bigImgsArray = obj.optJSONArray("stuanws");
                            for (int temp = 0; temp < bigImgsArray.length(); temp++) {
                                bigImgList.add(bigImgsArray.optString(temp));
                            }
                        }
                        // Each child becomes one page, except in excellent or collect mode where
                        // children missing from bigModel are skipped.
                        JSONArray childArray = obj.optJSONArray("childs");
                        for (int i = 0; i < childArray.length(); i++) {
                            JSONObject childObj = childArray.optJSONObject(i);
                            //优质作业、收藏，只显示大题中包含的小题
                            if(!fromExcellent && !isCollect) {
                                // In normal mode no child is skipped, so i equals the page index
                                // and the page whose id is squeid becomes the starting page. If no
                                // id matches, position keeps its previous value.
                                if (squeid.equals(childObj.optString("id"))) {
                                    position = i;
                                }
                            }else{
                                // In excellent or collect mode only children whose id equals some
                                // sub-question optionId in bigModel are kept, so bigModel must be
                                // non-null here. Because children are skipped, i no longer matches
                                // the page index; the starting page is found again further down.
                                String childId = childObj.optString("id");
                                boolean hasthis = false;
                                for(HomeworkDetailSubModel subModel : bigModel.getHomeworkDetailSubList()){
                                    if(subModel.getOptionId().equals(childId)){
                                        hasthis = true;
                                    }
                                }
                                if(!hasthis){
                                    continue;
                                }
                            }

                            ElectronicQuestionModel model = new ElectronicQuestionModel();
                            model.setId(childObj.optString("id"));
                            // The child's "title" must be an integer string. Anything else throws
                            // NumberFormatException and ends in the error toast and finish().
                            model.setQueSort(Integer.parseInt(childObj.optString("title")));
                            model.setType(childObj.optString("typeid"));
                            model.setTypeName(childObj.optString("typename"));
                            model.setIsPhoto(childObj.optInt("isphoto"));
                            model.setMarjoyId(marjoyId);
                            model.setIsRevise(childObj.optInt("isrevise"));
                            model.setIsNeed(childObj.optInt("isneed"));

                            // For a type "3" child of a graded big question the model gets
                            // isCorrect 0; every other child gets 1.
                            if(model.getType().equals("3") && isBigCorrect == 1){
                                model.setIsCorrect(0);
                            }else{
                                model.setIsCorrect(1);
                            }

                            model.setAnswer(childObj.optString("anwser"));
                            model.setStuAnswer(childObj.optString("stuanwser"));

                            JSONArray childPicArray = childObj.optJSONArray("ques");
                            // Only the first question picture of the child is kept as picUrl.
                            if (childPicArray.length() > 0) {
                                model.setPicUrl(childPicArray.optString(0));
                            }

                            //题库答案
                            String answerUrlStr = childObj.optString("xbanswer");
                            // Example: "u1,u2" becomes the list [u1, u2]. An empty or missing
                            // value leaves the answer list unset.
                            if(!StringUtils.isEmpty(answerUrlStr)){
                                String[] answerUrls = answerUrlStr.split(",");
                                model.setAnswerUrlList(Arrays.asList(answerUrls));
                            }
                            //题库解析
                            String analysisUrlStr = childObj.optString("xbanalysis");
                            if(!StringUtils.isEmpty(analysisUrlStr)){
                                String[] analysisUrls = analysisUrlStr.split(",");
                                model.setAnalysisUrlList(Arrays.asList(analysisUrls));
                            }

                            // optString gives "" for a missing score, and Float.parseFloat("")
                            // throws, so both scores must be present for the load to succeed.
                            model.setScore(Float.parseFloat(childObj.optString("fullscore")));
                            model.setStuScore(Float.parseFloat(childObj.optString("score")));

                            // The child's own student pictures are stored on its model; an empty
                            // array yields an empty list.
                            JSONArray stuPicArray = childObj.optJSONArray("stuanws");
                            ArrayList<String> stuAttachs = new ArrayList<>();
                            for(int j = 0; j < stuPicArray.length(); j++){
                                stuAttachs.add(stuPicArray.optString(j));
                            }
                            model.setStuAttachs(stuAttachs);
                            list.add(model);
                        }

                        // A cloze question collapses all parsed children into one
                        // ElectronicQuestionClozeModel. The pager then has a single page holding
                        // the sub-models, the question pictures and the big question's type.
                        if (marjoyId != null && marjoyId.length() > 0) {
                            ElectronicQuestionClozeModel model = new ElectronicQuestionClozeModel();
                            List<String> picList = new ArrayList<String>();
                            JSONArray picArray = obj.optJSONArray("ques");
                            for (int k = 0; k < picArray.length(); k++) {
                                picList.add(picArray.optString(k));
                            }
                            model.setSpecialPicUrls(picList);
                            model.getList().addAll(list);
                            model.setType(obj.optString("typeid"));
                            model.setTypeName(obj.optString("typename"));
                            model.setMarjoyId(marjoyId);
                            // When the big question is a photo type other than "1" or "2" and its
                            // stuanws array is non-empty, the cloze model gets bigImgList as its
                            // student attachments.
                            if (isBigPhoto == 1 && !bigTypeId.equals("1") && !bigTypeId.equals("2")) {
                                JSONArray bigImgsArray = obj.optJSONArray("stuanws");
                                for (int temp = 0; temp < bigImgsArray.length(); temp++) {
                                    model.setStuAttachs(bigImgList);
                                }
                            }
                            // The child pages are replaced by the single combined model, and
                            // position is reset because only index 0 now exists.
                            list.clear();
                            list.add(model);
                            position = 0;
                        }

                        // After filtering, the starting page is found by comparing squeid with the
                        // ids in list. Example: children [a, b, c] with b filtered out and squeid
                        // c give position 1, not the JSON index 2.
                        if((fromExcellent || isCollect) && !CommonUtils.isEmpty(list)){
                            for(int index = 0;index < list.size();index ++){
                                ElectronicQuestionModel electronicQuestionModel = list.get(index);
                                if(squeid.equals(electronicQuestionModel.getId())){
                                    position = index;
                                }
                            }
                        }

                        // The adapter is created only after list is final, because getCount and
                        // getItem read list directly.
                        adapter = new ElectronicCardItemAdapter(getSupportFragmentManager());
                        view_pager.setAdapter(adapter);
                        view_pager.setOnPageChangeListener(ElectronicCardWithAnswerPageShell.this);
                        // Setting the current item to the page already shown (such as 0) does not
                        // trigger onPageSelected, so refreshTitle is also called explicitly.
                        view_pager.setCurrentItem(position);

                        refreshTitle();
                        HomeworkState state = new HomeworkState();
                        // Entering from analysis is treated as the teacher view even when the
                        // logged-in user is not a teacher.
                        if(GlobalVariables.getCurrentUserInfo().isTeacher() || fromAnalysis){
                            state.isTeacher = true;
                        }else{
                            state.isTeacher = false;
                        }
                        state.isCorrect = isCorrect;
                        state.isPublic = isPublic;

                        // A new ReviseView for bigModel is added to the photo-review area on each
                        // successful load. refreshTitle decides whether that area is visible.
                        ReviseView reviseView = new ReviseView(ElectronicCardWithAnswerPageShell.this);
                        reviseView.setValue(bigModel, 0, state);
                        big_photo_layout.addView(reviseView);

                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    // Shared handler for non-1 codes, JSON errors, number parsing errors and null
                    // arrays: the user sees a retry toast and the shell closes.
                    Toast.makeText(ElectronicCardWithAnswerPageShell.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void fail(String result) {
                if (loading != null) {
                    loading.stopLoadingView();
                }
                Toast.makeText(ElectronicCardWithAnswerPageShell.this, "获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /** 事件响应 */
    private PageChangeListener listener;
    /**
     * Kept in a field so the dialog's own button handlers can cancel it.
     */
    private ChooseDialog uploadDialog;

    /**
     * Implemented in onCreateShell and given to the answer fragments so they can move to the
     * previous or next page.
     */
    public interface PageChangeListener{
        void onPre();
        void onNext();
    }

    /** 请教老师 */
    public void askTeacher(final String optionId,String noNeedId) {
        mLoadingDialog.show();
        String url = UrlFactory.addStuHomeworkAsk();
        RequestParams params = new RequestParams();
        params.put("stuworkId", shwid);
        params.put("mainId", bqueid);
        params.put("optionId", optionId);
        params.put("noNeedId", noNeedId);

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The callback can arrive after the screen has closed. In that case the dialog and
                // toasts are skipped.
                if (!CommonUtils.isActivityDestroyed(ElectronicCardWithAnswerPageShell.this)) {
                    mLoadingDialog.dismiss();
                    if (optionId.length() > 0){
                        XrxToastUtil.showHookToast(ElectronicCardWithAnswerPageShell.this, "已经向老师发出请教申请 ");
                    }else{
                        XrxToastUtil.showHookToast(ElectronicCardWithAnswerPageShell.this, "成功撤销请教老师");
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(ElectronicCardWithAnswerPageShell.this)) {
                    mLoadingDialog.dismiss();
                    XrxToastUtil.showErrorToast(ElectronicCardWithAnswerPageShell.this, "发出请教申请失败,请重试!");
                }
            }
        });
    }

    /** 分析进入 */
    public void getInfo(){

        loading.startLoadingView();

        String url = UrlFactory.getHomeworkDetailInfo();
        // fromExcellent takes precedence over isCollect when both are set; otherwise the normal
        // homework detail endpoint is used.
        if(fromExcellent){
            url = UrlFactory.getShareDetailInfo();
        }else if(isCollect){
            url = UrlFactory.getCollectDetailInfo();
        }
        RequestParams params = new RequestParams();
        params.put("userid",studentid);
        params.put("shwid", shwid);
        // Only the collect endpoint is filtered down to the one main question.
        if(isCollect){
            // 收藏筛选详情
            params.put("mainid", bqueid);
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack(){
            @Override
            public void success(String result) {
                try {
                    JSONObject infoObj = new JSONObject(result).optJSONObject("data");
                    JSONArray mainArray = infoObj.optJSONArray("stuCardMainAnswerVo");
                    // Server values overwrite the isPublic and isCorrect extras. Example: a
                    // workStatus of 2 makes isCorrect true, and any other value makes it false.
                    isPublic = infoObj.optBoolean("canSeeAnswer");
                    isCorrect = infoObj.optInt("workStatus") == 2;
                    mList = parseMainModel(mainArray);

                    // Picks the main model whose id equals bqueid. If none matches, bigModel stays
                    // null; if several match, the last one wins.
                    for(int bIndex = 0; bIndex < mList.size(); bIndex++){
                        if(((HomeworkDetailMainModel) mList.get(bIndex)).getMainId().equals(bqueid)){
                            bigModel = (HomeworkDetailMainModel) mList.get(bIndex);
                        }
                    }
                    // Chained here so that question data loads only after bigModel is known, which
                    // the excellent and collect filtering needs.
                    getElectronicData();

                } catch (Exception e) {
                    // Any exception, such as a missing "data" object, goes through the failure
                    // path, which stops the overlay, shows a toast and finishes.
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                if (loading != null) {
                    loading.stopLoadingView();
                }
                showToast("获取作业详情失败，请重新尝试");
                finish();
            }
        });
    }

    /** 构建MainModel数据源 */
    public List<HomeworkBaseModel> parseMainModel(JSONArray mainArray) {
        List<HomeworkBaseModel> mainList = new ArrayList<HomeworkBaseModel>();

        for (int i = 0; i < mainArray.length(); i++) {
            JSONObject mainObj = mainArray.optJSONObject(i);

            HomeworkDetailMainModel mainModel = new HomeworkDetailMainModel();
            mainModel.setMainId(mainObj.optString("mainId"));
            mainModel.setCorrectAccording(mainObj.optBoolean("isCorrectAccording"));
            mainModel.setObj(mainObj.optBoolean("isObj"));
            mainModel.setRight(mainObj.optBoolean("isRight"));
            mainModel.setStuMainScore(mainObj.optDouble("stuMainScore"));
            mainModel.setCompeleted(mainObj.optBoolean("isCompeleted"));
            mainModel.setDo(mainObj.optBoolean("isDo"));
            mainModel.setNeed(mainObj.optBoolean("isNeed"));
            mainModel.setIsRevise(mainObj.optBoolean("isRevise"));
            mainModel.setRevise(mainObj.optInt("revise"));
            mainModel.setCollection(mainObj.optBoolean("isCollection"));
            mainModel.setShare(mainObj.optBoolean("isShare"));
            mainModel.setMainReviseScore(mainObj.optDouble("mainReviseScore"));
            mainModel.setComplainStatus(mainObj.optInt("complainStatus"));
            mainModel.setComplainScore(mainObj.optDouble("complainScore"));
            mainModel.setRightCount(mainObj.optInt("rightCount"));
            // A missing "workCardMainTitle" passes null to parseMainTitle, which throws. Inside
            // getInfo that ends in its failure path.
            JSONObject mainTitleObj = mainObj.optJSONObject("workCardMainTitle");
            mainModel.setWorkCardMainTitle(parseMainTitle(mainTitleObj));
            JSONArray subArray = mainObj.optJSONArray("stuCardSubAnswerVo");
            // Missing sub-answer, resource and correction arrays are replaced with empty ones, so
            // the model always gets a list, possibly empty, instead of null.
            if (subArray == null) {
                subArray = new JSONArray();
            }
            List<HomeworkDetailSubModel> subList = new ArrayList<HomeworkDetailSubModel>();
            for (int j = 0; j < subArray.length(); j++) {
                JSONObject subObj = subArray.optJSONObject(j);

                subList.add(parseSubModel(subObj));
            }
            mainModel.setHomeworkDetailSubList(subList);

            JSONArray stuAnswerResourceArray = mainObj.optJSONArray("stuAnswerResource");
            if (stuAnswerResourceArray == null) {
                stuAnswerResourceArray = new JSONArray();
            }
            List<MongoResource> stuAnswerResourceList = new ArrayList<MongoResource>();
            for (int j = 0; j < stuAnswerResourceArray.length(); j++) {
                JSONObject stuAnswerResourceObj = stuAnswerResourceArray.optJSONObject(j);

                stuAnswerResourceList.add(parseStuAnswerResourceModel(stuAnswerResourceObj));
            }
            mainModel.setStuAnswerResourceList(stuAnswerResourceList);

            JSONArray teaCorrectResourceArray = mainObj.optJSONArray("teaCorrectResource");
            if (teaCorrectResourceArray == null) {
                teaCorrectResourceArray = new JSONArray();
            }
            List<MongoCorrect> teaCorrectResourceList = new ArrayList<MongoCorrect>();
            for (int j = 0; j < teaCorrectResourceArray.length(); j++) {
                JSONObject teaCorrectResourceObj = teaCorrectResourceArray.optJSONObject(j);

                teaCorrectResourceList.add(parseTeaCorrectResourceModel(teaCorrectResourceObj));
            }
            mainModel.setTeaCorrectResourceList(teaCorrectResourceList);

            mainList.add(mainModel);
        }
        return mainList;
    }

    /**
     * Maps the big question's title object field by field. mainTitleObj must be non-null; its
     * isphoto value later selects whole-question correction in doCorrect and uploadCorrect.
     */
    private TeaMainTitle parseMainTitle(JSONObject mainTitleObj) {
        TeaMainTitle mainTitle = new TeaMainTitle();
        mainTitle.setId(mainTitleObj.optString("id"));
        mainTitle.setCardid(mainTitleObj.optString("cardid"));
        mainTitle.setTypename(mainTitleObj.optString("typename"));
        mainTitle.setTypeid(mainTitleObj.optString("typeid"));
        mainTitle.setTitle(mainTitleObj.optString("title"));
        mainTitle.setQuescount(mainTitleObj.optInt("quescount"));
        mainTitle.setOptioncount(mainTitleObj.optInt("optioncount"));
        mainTitle.setPerscore(mainTitleObj.optDouble("perscore"));
        mainTitle.setTotalscore(mainTitleObj.optDouble("totalscore"));
        mainTitle.setSortorder(mainTitleObj.optInt("sortorder"));
        mainTitle.setIsobj(mainTitleObj.optBoolean("isobj"));
        mainTitle.setLevelcount(mainTitleObj.optInt("levelcount"));
        mainTitle.setIsphoto(mainTitleObj.optBoolean("isphoto"));
        mainTitle.setIscorrect(mainTitleObj.optBoolean("iscorrect"));
        mainTitle.setHalfscore(mainTitleObj.optDouble("halfscore"));
        mainTitle.setIscorrectbystu(mainTitleObj.optBoolean("iscorrectbystu"));
        mainTitle.setAutoresscore(mainTitleObj.optDouble("autoresscore"));
        mainTitle.setStartsort(mainTitleObj.optInt("startsort"));
        mainTitle.setQueid(mainTitleObj.optString("queid"));
        mainTitle.setIsblank(mainTitleObj.optBoolean("isblank"));
        mainTitle.setMarjoyid(mainTitleObj.optString("marjoyid"));

        return mainTitle;
    }

    /**
     * Builds one sub-answer model, including its option description and both resource lists. The
     * optionId set here is what excellent or collect filtering and per-sub-question correction key
     * on.
     */
    private HomeworkDetailSubModel parseSubModel(JSONObject subObj) {
        HomeworkDetailSubModel subModel = new HomeworkDetailSubModel();
        subModel.setMainId(subObj.optString("mainId"));
        subModel.setOptionId(subObj.optString("optionId"));
        subModel.setQuesOptionScore(subObj.optDouble("quesOptionScore"));
        subModel.setSubject(subObj.optBoolean("isSubject"));
        subModel.setQuesRightAnwser(subObj.optString("quesRightAnwser"));
        subModel.setAble(subObj.optBoolean("isAble"));
        subModel.setHalfScore(subObj.optDouble("halfScore"));
        subModel.setStuAnwser(subObj.optString("stuAnwser"));
        // optLong returns 0 for a missing time, which gives a Date at the Unix epoch.
        subModel.setSubAnswerTime(new Date(subObj.optLong("subAnswerTime")));
        subModel.setStuScore(subObj.optDouble("stuScore"));
        subModel.setCompleted(subObj.optBoolean("isCompleted"));
        subModel.setRight(subObj.optBoolean("isRight"));
        subModel.setSubmitType(subObj.optInt("submitType"));
        subModel.setCollection(subObj.optBoolean("isCollection"));
        subModel.setShare(subObj.optBoolean("isShare"));
        subModel.setDo(subObj.optBoolean("isDo"));
        subModel.setNeed(subObj.optBoolean("isNeed"));
        subModel.setIsRevise(subObj.optBoolean("isRevise"));
        subModel.setRevise(subObj.optInt("revise"));
        subModel.setOptionReviseScore(subObj.optDouble("optionReviseScore"));
        subModel.setComplainStatus(subObj.optInt("complainStatus"));
        subModel.setComplainScore(subObj.optDouble("complainScore"));
        subModel.setTypeId(subObj.optString("typeId"));

        JSONObject subTitleObj = subObj.optJSONObject("workCardOption");
        // A missing "workCardOption" hands null to parseSubTitle, which throws.
        subModel.setWorkCardOption(parseSubTitle(subTitleObj));
        JSONArray stuAnswerResourceArray = subObj.optJSONArray("stuAnswerResource");
        if (stuAnswerResourceArray == null) {
            stuAnswerResourceArray = new JSONArray();
        }
        List<MongoResource> stuAnswerResourceList = new ArrayList<MongoResource>();
        for (int j = 0; j < stuAnswerResourceArray.length(); j++) {
            JSONObject stuAnswerResourceObj = stuAnswerResourceArray.optJSONObject(j);

            stuAnswerResourceList.add(parseStuAnswerResourceModel(stuAnswerResourceObj));
        }
        subModel.setStuAnswerResourceList(stuAnswerResourceList);

        JSONArray teaCorrectResourceArray = subObj.optJSONArray("teaCorrectResource");
        if (teaCorrectResourceArray == null) {
            teaCorrectResourceArray = new JSONArray();
        }
        List<MongoCorrect> teaCorrectResourceList = new ArrayList<MongoCorrect>();
        for (int j = 0; j < teaCorrectResourceArray.length(); j++) {
            JSONObject teaCorrectResourceObj = teaCorrectResourceArray.optJSONObject(j);

            teaCorrectResourceList.add(parseTeaCorrectResourceModel(teaCorrectResourceObj));
        }
        subModel.setTeaCorrectResourceList(teaCorrectResourceList);

        return subModel;
    }

    /** 构建SubTitle */
    private TeaCardOption parseSubTitle(JSONObject subTitleObj) {
        TeaCardOption subTitle = new TeaCardOption();
        subTitle.setId(subTitleObj.optString("id"));
        subTitle.setCardid(subTitleObj.optString("cardid"));
        subTitle.setMaintitleid(subTitleObj.optString("maintitleid"));
        subTitle.setTypeid(subTitleObj.optString("typeid"));
        subTitle.setTypename(subTitleObj.optString("typename"));
        subTitle.setSortorder(subTitleObj.optInt("sortorder"));
        subTitle.setScores(subTitleObj.optDouble("scores"));
        subTitle.setIssubject(subTitleObj.optBoolean("issubject"));
        subTitle.setContent(subTitleObj.optString("content"));
        subTitle.setContentid(subTitleObj.optInt("contentid"));
        subTitle.setMaintitleorder(subTitleObj.optInt("maintitleorder"));
        subTitle.setIsable(subTitleObj.optBoolean("isable"));
        subTitle.setOptioncount(subTitleObj.optInt("optioncount"));
        subTitle.setIsphoto(subTitleObj.optBoolean("isphoto"));
        subTitle.setHalfscore(subTitleObj.optDouble("halfscore"));
        subTitle.setIscorrectbystu(subTitleObj.optBoolean("iscorrectbystu"));
        subTitle.setAutoresscore(subTitleObj.optDouble("autoresscore"));
        subTitle.setSorttitle(subTitleObj.optString("sorttitle"));
        subTitle.setQueid(subTitleObj.optString("queid"));
        subTitle.setBlankcount(subTitleObj.optInt("blankcount"));
        subTitle.setAnswer(subTitleObj.optString("answer"));
        subTitle.setQuestionId(subTitleObj.optString("questionId"));
        subTitle.setQuestionNum(subTitleObj.optString("questionNum"));

        return subTitle;
    }

    /** 构建StuAnswerResource */
    private MongoResource parseStuAnswerResourceModel(JSONObject stuAnswerResourceObj) {
        MongoResource stuAnswerResourceModel = new MongoResource();
        stuAnswerResourceModel.resType = stuAnswerResourceObj.optInt("resType");
        stuAnswerResourceModel.resId = stuAnswerResourceObj.optString("resId");
        stuAnswerResourceModel.title = stuAnswerResourceObj.optString("title");
        stuAnswerResourceModel.ext = stuAnswerResourceObj.optString("ext");
        stuAnswerResourceModel.sourcePath = stuAnswerResourceObj.optString("sourcePath");
        stuAnswerResourceModel.userId = stuAnswerResourceObj.optString("userId");
        stuAnswerResourceModel.userName = stuAnswerResourceObj.optString("userName");
        stuAnswerResourceModel.sortOrder = stuAnswerResourceObj.optInt("sortOrder");
        // A missing createTime becomes the epoch date, as with the other optLong-based times.
        stuAnswerResourceModel.createTime = new Date(stuAnswerResourceObj.optLong("createTime"));
        stuAnswerResourceModel.smallPic = stuAnswerResourceObj.optString("smallPic");
        stuAnswerResourceModel.saveType = stuAnswerResourceObj.optInt("saveType");
        stuAnswerResourceModel.innerId = stuAnswerResourceObj.optString("innerId");
        stuAnswerResourceModel.fromId = stuAnswerResourceObj.optInt("fromId");
        stuAnswerResourceModel.score = stuAnswerResourceObj.optDouble("score");
        stuAnswerResourceModel.isRevise = stuAnswerResourceObj.optBoolean("isRevise");
        stuAnswerResourceModel.saveType = stuAnswerResourceObj.optInt("saveType");
        stuAnswerResourceModel.reviSort = stuAnswerResourceObj.optInt("reviSort");

        return stuAnswerResourceModel;
    }

    /** 构建TeaCorrectResource */
    private MongoCorrect parseTeaCorrectResourceModel(JSONObject teaCorrectResourceObj) {
        MongoCorrect teaCorrectResourceModel = new MongoCorrect();
        teaCorrectResourceModel.recordId = teaCorrectResourceObj.optString("recordId");
        teaCorrectResourceModel.workId = teaCorrectResourceObj.optString("workId");
        teaCorrectResourceModel.title = teaCorrectResourceObj.optString("title");
        teaCorrectResourceModel.teacherId = teaCorrectResourceObj.optString("teacherId");
        teaCorrectResourceModel.teacherName = teaCorrectResourceObj.optString("teacherName");
        teaCorrectResourceModel.resType = teaCorrectResourceObj.optInt("resType");
        teaCorrectResourceModel.sourcePath = teaCorrectResourceObj.optString("sourcePath");
        teaCorrectResourceModel.lessonId = teaCorrectResourceObj.optInt("lessonId");
        teaCorrectResourceModel.smallPic = teaCorrectResourceObj.optString("smallPic");
        teaCorrectResourceModel.createTime = new Date(teaCorrectResourceObj.optLong("createTime"));
        teaCorrectResourceModel.versionNum = teaCorrectResourceObj.optInt("versionNum");

        return teaCorrectResourceModel;
    }


    /** 阿里云上传图片部分 */
    private OSSUploadHelper ossHelper = null;
    /**
     * Every correction resource from the shared map, in map iteration order. Uploaded URLs are
     * written back into it in that order, and getCorrectPicArrayForId reads it afterwards.
     */
    private ArrayList<MongoResource> uploadOriList = new ArrayList<MongoResource>();
    /**
     * Only the local paths from uploadOriList, in the same relative order, handed to
     * OSSUploadHelper.
     */
    private ArrayList<String> uploadUrlList = new ArrayList<String>();


    /** 订正 */
    private void doCorrect() {
        int needNum = 0;
        int doNum = 0;
        // Without a single bigModel, every main model in mList is checked. Otherwise only bigModel
        // is checked.
        if (bigModel == null && mList != null && mList.size() > 0) {
            for (int bIndex = 0; bIndex < mList.size(); bIndex++) {
                HomeworkDetailMainModel bModel = (HomeworkDetailMainModel) mList.get(bIndex);
                if (bModel.getWorkCardMainTitle().getIsphoto()) {
                    // 大题按整题订正
                    if (bModel.getIsRevise() && bModel.getRevise() == 0) {
                        needNum++;
                        // The map entry must exist and be non-empty; an empty list under the key
                        // counts as not done.
                        if (HomeworkDetailData.INSTANCE.getmCorrectMap() != null
                                && HomeworkDetailData.INSTANCE.getmCorrectMap().get(bModel.getMainId()) != null
                                && HomeworkDetailData.INSTANCE.getmCorrectMap().get(bModel.getMainId()).size() > 0) {
                            doNum++;
                        }
                    }
                } else {
                    // 按小题订正
                    for (int sIndex = 0; sIndex < bModel.getHomeworkDetailSubList().size(); sIndex++) {
                        HomeworkDetailSubModel sModel = bModel.getHomeworkDetailSubList().get(sIndex);
                        if (sModel.getIsRevise() && sModel.getRevise() == 0) {
                            needNum++;
                            if (HomeworkDetailData.INSTANCE.getmCorrectMap() != null
                                    && HomeworkDetailData.INSTANCE.getmCorrectMap().get(sModel.getOptionId()) != null
                                    && HomeworkDetailData.INSTANCE.getmCorrectMap().get(sModel.getOptionId()).size() > 0) {
                                doNum++;
                            }
                        }
                    }
                }
            }
        } else {
            HomeworkDetailMainModel bModel = bigModel;
            if (bModel.getWorkCardMainTitle().getIsphoto()) {
                if (bModel.getIsRevise() && bModel.getRevise() == 0) {
                    needNum++;
                    if (HomeworkDetailData.INSTANCE.getmCorrectMap() != null
                            && HomeworkDetailData.INSTANCE.getmCorrectMap().get(bModel.getMainId()) != null
                            && HomeworkDetailData.INSTANCE.getmCorrectMap().get(bModel.getMainId()).size() > 0) {
                        doNum++;
                    }
                }
            } else {
                for (int sIndex = 0; sIndex < bModel.getHomeworkDetailSubList().size(); sIndex++) {
                    HomeworkDetailSubModel sModel = bModel.getHomeworkDetailSubList().get(sIndex);
                    if (sModel.getIsRevise() && sModel.getRevise() == 0) {
                        needNum++;
                        if (HomeworkDetailData.INSTANCE.getmCorrectMap() != null
                                && HomeworkDetailData.INSTANCE.getmCorrectMap().get(sModel.getOptionId()) != null
                                && HomeworkDetailData.INSTANCE.getmCorrectMap().get(sModel.getOptionId()).size() > 0) {
                            doNum++;
                        }
                    }
                }
            }
        }

        // Example: needNum 3 and doNum 1 ask for confirmation with "还有2道题没订正". With needNum 2 and
        // doNum 2, the upload starts at once. With needNum 0, or doNum 0, only a notice is shown.
        if (needNum == 0) {
            XrxToastUtil.showNoticeToast(this, "没有需要订正的图片");
        } else if (needNum > 0 && doNum == 0) {
            XrxToastUtil.showNoticeToast(this, "您还没有提交订正的图片");
        } else if (needNum > doNum) {
            uploadDialog = XrxDialogUtil.createChooseDialog(this, "还有" + String.valueOf(needNum - doNum) + "道题没订正，确定要提交订正作业吗？", "取消", "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    XrxDialogUtil.cancelDialog(uploadDialog);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming starts the upload; cancelling only closes the dialog.
                    uploadAliba();
                    XrxDialogUtil.cancelDialog(uploadDialog);
                }
            }, true);
            uploadDialog.show();
        } else {
            uploadAliba();
        }
    }

    /** 上传Aliba */
    private void uploadAliba() {
        if (HomeworkDetailData.INSTANCE.getmCorrectMap() != null && HomeworkDetailData.INSTANCE.getmCorrectMap().size() != 0) {
            mLoadingDialog.show();
            if (ossHelper == null) {
                ossHelper = new OSSUploadHelper();
                // Uploads go under the "homework/" type prefix.
                ossHelper.setUploadType("homework/");
            }
            // Both lists are rebuilt on every call, so a retry after a failure starts from the
            // current map contents.
            uploadOriList.clear();
            uploadUrlList.clear();
            HashMap<String, ArrayList<MongoResource>> map = HomeworkDetailData.INSTANCE.getmCorrectMap();
            for (String key : map.keySet()) {
                uploadOriList.addAll(map.get(key));
            }
            // 只上传本地图片
            for (MongoResource mongoResource : uploadOriList) {
                // Paths starting with "http" or "aliba" count as already uploaded and are left out
                // of the upload list but kept in uploadOriList.
                if (!mongoResource.sourcePath.startsWith("http") && !mongoResource.sourcePath.startsWith("aliba")) {
                    uploadUrlList.add(mongoResource.sourcePath);
                }
            }
            // The upload is started from a worker thread; results arrive through the listener set
            // just before startUpload.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ossHelper.setOSSUploadListener(new OSSUploadListener() {
                        @Override
                        public void onSuccess(List<String> urls) {
                            // 按顺序把本地路径替换为上传后的地址
                            int j = 0;
                            // The walk uses the same local-path test as the collection step, so
                            // the j-th local resource gets the j-th returned URL. Example:
                            // [http.., /a.jpg, /b.jpg] with urls [u1, u2] gives /a.jpg→u1 and
                            // /b.jpg→u2. urls must have one entry per local path.
                            for (int i = 0; i < uploadOriList.size(); i++) {
                                if (!uploadOriList.get(i).sourcePath.startsWith("http") && !uploadOriList.get(i).sourcePath.startsWith("aliba")) {
                                    uploadOriList.get(i).sourcePath = urls.get(j);
                                    j++;
                                }
                            }
                            // Runs only after every local path has been replaced, because the
                            // submitted JSON reads sourcePath from uploadOriList.
                            uploadCorrect();
                        }

                        @Override
                        public void onProcess(int index) {

                        }

                        @Override
                        public void onFail() {
                            // On failure the dialog is closed and the map is kept, so the user can
                            // try again.
                            mLoadingDialog.dismiss();
                            XrxToastUtil.showErrorToast(ElectronicCardWithAnswerPageShell.this, "上传阿里云失败,请重试!");
                        }
                    });
                    ossHelper.startUpload(uploadUrlList);
                }
            }).start();
        } else {
            XrxToastUtil.showNoticeToast(this, "没有需要提交的订正图片");
        }
    }

    /** 上传订正图片 */
    public void uploadCorrect() {
        JSONObject correctObj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (bigModel == null && mList != null && mList.size() > 0) {
                for (int bIndex = 0; bIndex < mList.size(); bIndex++) {
                    HomeworkDetailMainModel bModel = (HomeworkDetailMainModel) mList.get(bIndex);
                    if (bModel.getWorkCardMainTitle().getIsphoto()) {
                        if (bModel.getIsRevise() && bModel.getRevise() == 0) {
                            JSONObject object = new JSONObject();
                            // quetype 0 marks a whole-question correction: mainid is set and
                            // optionid is empty, and the pictures are matched by mainId.
                            object.put("quetype", 0);
                            object.put("mainid", bModel.getMainId());
                            object.put("optionid", "");
                            object.put("pics", getCorrectPicArrayForId(bModel.getMainId()));
                            array.put(object);
                        }
                    } else {
                        for (int sIndex = 0; sIndex < bModel.getHomeworkDetailSubList().size(); sIndex++) {
                            HomeworkDetailSubModel sModel = bModel.getHomeworkDetailSubList().get(sIndex);
                            if (sModel.getIsRevise() && sModel.getRevise() == 0) {
                                JSONObject object = new JSONObject();
                                // quetype 1 marks a sub-question correction, with its pictures
                                // matched by optionId.
                                object.put("quetype", 1);
                                object.put("mainid", sModel.getMainId());
                                object.put("optionid", sModel.getOptionId());
                                object.put("pics", getCorrectPicArrayForId(sModel.getOptionId()));
                                array.put(object);
                            }
                        }
                    }
                }
            } else {
                HomeworkDetailMainModel bModel = bigModel;
                if (bModel.getWorkCardMainTitle().getIsphoto()) {
                    if (bModel.getIsRevise() && bModel.getRevise() == 0) {
                        JSONObject object = new JSONObject();
                        object.put("quetype", 0);
                        object.put("mainid", bModel.getMainId());
                        object.put("optionid", "");
                        object.put("pics", getCorrectPicArrayForId(bModel.getMainId()));
                        array.put(object);
                    }
                } else {
                    for (int sIndex = 0; sIndex < bModel.getHomeworkDetailSubList().size(); sIndex++) {
                        HomeworkDetailSubModel sModel = bModel.getHomeworkDetailSubList().get(sIndex);
                        if (sModel.getIsRevise() && sModel.getRevise() == 0) {
                            JSONObject object = new JSONObject();
                            object.put("quetype", 1);
                            object.put("mainid", sModel.getMainId());
                            object.put("optionid", sModel.getOptionId());
                            object.put("pics", getCorrectPicArrayForId(sModel.getOptionId()));
                            array.put(object);
                        }
                    }
                }
            }
            correctObj.put("sources", array);
            // The "delids" list is always sent empty.
            correctObj.put("delids", new JSONArray());
        } catch (Exception e) {
            mLoadingDialog.dismiss();
            XrxToastUtil.showErrorToast(this, "提交订正图片错误,请重试!");
        }
        String url = UrlFactory.uploadCorrect();
        RequestParams params = new RequestParams();
        params.put("shwid", shwid);
        params.put("uploadjson", correctObj.toString());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(ElectronicCardWithAnswerPageShell.this)) {
                    mLoadingDialog.dismiss();
                    // On success the shared correction map is cleared and the 1014 broadcast is
                    // sent. The shell then closes whatever code the server returns.
                    HomeworkDetailData.INSTANCE.clearCorrect();
                    AppModule.instace().broadcast(ElectronicCardWithAnswerPageShell.this, 1014, null);
                    // A request code of -2041 posts EventHomeworkDetail(7) under "more_correct";
                    // code 1 shows the success toast.
                    if (CommonJsonParse.getRequestCode(result) == -2041) {
                        EventBus.getDefault().post(new EventHomeworkDetail(7), "more_correct");
                    } else if (CommonJsonParse.getRequestCode(result) == 1) {
                        XrxToastUtil.showHookToast(ElectronicCardWithAnswerPageShell.this, "提交订正图片成功");
                    }
                    finish();
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(ElectronicCardWithAnswerPageShell.this)) {
                    mLoadingDialog.dismiss();
                    XrxToastUtil.showErrorToast(ElectronicCardWithAnswerPageShell.this, "提交订正图片失败,请重试!");
                }
            }
        });
    }

    /**
     * Collects the pictures in uploadOriList whose tempId equals the given main or option id, each
     * as {path, restype 8}. It must run after the upload success handler has replaced the local
     * paths, and it returns an empty array when no picture matches.
     */
    private JSONArray getCorrectPicArrayForId(String id) throws JSONException {
        JSONArray array = new JSONArray();
        for(MongoResource mongoResource : uploadOriList){
            if(mongoResource.tempId.equals(id)){
                JSONObject object = new JSONObject();
                object.put("path", mongoResource.sourcePath);
                object.put("restype", 8);
                array.put(object);
            }
        }

        return array;
    }

    public interface ActionListener {
        void onAsk(int first, int second, int third);
    }

}
