/*
 * Shows one student's excellent homework, either a reading (text) or a dictation (word), on a
 * single-page ViewPager. A teacher can mark the work as excellent or cancel that mark. There are
 * two entry points. startActivity reads the homework list cached as JSON under "details" in the
 * "HomeWorkDetails" preferences. startActivityAndHttp fetches the list from the server with workId
 * and classId, then builds the page through handler message 0. DETAILS and mPosition select the
 * entry to render, and wordOrText decides between the text and the word page. A rate or cancel tap
 * sends isShare 1 or 0. On success, handler messages 1 or 2 set the button and mIsExcellented,
 * then write the new share flag back into the cached list.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.HomeWorkDetails;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.CricleProgressBig;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ExcellentWatch extends BaseShellEx implements View.OnClickListener {
    private static final String EXTRA_IS_TEXT = "isText";
    private ListView mWordList;
    private ListView mTextList;
    private ViewPager mPageExcellent;
    private AllSizeListView playViewList;
    private boolean mIsText = false;
    /**
     * May be null when the cache could not be parsed into a list. Every read checks for null, for
     * an empty list and for mPosition being within range.
     */
    private List<HomeWorkDetails> DETAILS;
    private ExcellentListHelper helper = new ExcellentListHelper();
    private Context mContext;
    private LoadingView mLoadingView;/*做个旋转的指示器*/
    private static final String EXTRA_POSITION = "position";
    private int mPosition = 0;
    private static final String EXTRA_SEND_REQUEST = "STATIC_SEND_REQUEST";
    private static final String EXTRA_MCUR_STU_NAME = "MCUR_STU_NAME";
    private static final String EXTRA_HOMEWORK_DETAILS_FROM_SP = "EXTRA_HOMEWORK_DETAILS_FROM_SP";
    private MarqueeTextView mTitle;
    private String S_MCUR_STU_NAME;
    /**
     * True only for the startActivityAndHttp launch. It selects the server fetch and the "2"
     * variants of the helper's rendering methods.
     */
    private boolean STATIC_SEND_REQUEST = false;
    private static final String EXTRA_WORK_ID = "workId";
    private static final String EXTRA_CLASS_ID = "classId";
    private String STATIC_WORKID;
    private String STATIC_CLASSID;
    private TextView rightBtn;
    private static final String KEY_HOMEWORK_DETAILS = "HomeWorkDetails";
    /**
     * The three codes serve two roles. 1 and 0 are sent as the isShare value, marking or
     * cancelling. 1 and 2 are the handler codes that set the marked and unmarked states
     * afterwards. 2 is needed because 0 is already the render code.
     */
    private static int STATIC_EX = 1;
    private static int STATIC_CANCEL_EX = 0;
    private static int STATIC_CANCEL_EX_HELPER = 2;
    private boolean mIsExcellented = false;
    /**
     * Handler codes are 0 to render the page, 1 to switch into the marked state, and 2 to switch
     * into the unmarked state. Codes 1 and 2 also rewrite the cached list.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    wordOrText();
                    break;
                case 1:
                    rightBtn.setText("取消评优");
                    mIsExcellented = true;
                    changeExcellentStatus();
                    break;
                case 2:
                    rightBtn.setText("评优");
                    mIsExcellented = false;
                    changeExcellentStatus();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static void startActivity(Context mContext, String S_MCUR_STU_NAME, int isText, int position) {
        Intent i = new Intent(mContext, ExcellentWatch.class);
        i.putExtra(EXTRA_POSITION, position);
        // Any non-zero isText selects the reading page; for example, isText 3 gives true and
        // isText 0 gives the dictation page.
        i.putExtra(EXTRA_IS_TEXT, isText != 0);
        i.putExtra(EXTRA_MCUR_STU_NAME, S_MCUR_STU_NAME);
        i.putExtra(EXTRA_SEND_REQUEST, false);
        // This launch never hits the network. The page is built at once from the list cached in
        // SharedPreferences, and mPosition indexes into it.
        i.putExtra(EXTRA_HOMEWORK_DETAILS_FROM_SP, true);
        mContext.startActivity(i);
    }

    public static void startActivityAndHttp(Context mContext, String S_MCUR_STU_NAME, int isText, int position, String workId, String classId) {
        Intent i = new Intent(mContext, ExcellentWatch.class);
        i.putExtra(EXTRA_POSITION, position);
        i.putExtra(EXTRA_IS_TEXT, isText != 0);
        i.putExtra(EXTRA_MCUR_STU_NAME, S_MCUR_STU_NAME);
        i.putExtra(EXTRA_SEND_REQUEST, true);
        i.putExtra(EXTRA_WORK_ID, workId);
        i.putExtra(EXTRA_CLASS_ID, classId);
        i.putExtra(EXTRA_HOMEWORK_DETAILS_FROM_SP, false);
        mContext.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read before setContentView and initView because initView branches on
        // STATIC_SEND_REQUEST and uses DETAILS and the title name.
        handleIntent(getIntent());
        setContentView(R.layout.excellent_item_details_check);
        EventBus.getDefault().register(this);
        mContext = this;
        initView();
    }

    private void handleIntent(Intent i){
        mPosition = i.getIntExtra(EXTRA_POSITION,0);
        mIsText = i.getBooleanExtra(EXTRA_IS_TEXT,false);
        S_MCUR_STU_NAME = i.getStringExtra(EXTRA_MCUR_STU_NAME);
        STATIC_SEND_REQUEST = i.getBooleanExtra(EXTRA_SEND_REQUEST,false);
        STATIC_WORKID = i.getStringExtra(EXTRA_WORK_ID);
        STATIC_CLASSID = i.getStringExtra(EXTRA_CLASS_ID);
        boolean isUseSP = i.getBooleanExtra(EXTRA_HOMEWORK_DETAILS_FROM_SP,false);
        // The cache is read through the application context. If nothing parseable is stored,
        // DETAILS can end up null, which later checks handle.
        if(isUseSP){
            SharedPreferences sp = NetworkUtils.getApplicationContext().getSharedPreferences(KEY_HOMEWORK_DETAILS,Context.MODE_PRIVATE);
            Gson gson = new Gson();
            DETAILS = gson.fromJson(sp.getString("details",""),new TypeToken<List<HomeWorkDetails>>(){}.getType());
        }else{
            // The server path starts with an empty list. getClassAvgGrade replaces it after a
            // successful response.
            DETAILS = new ArrayList<>();
        }
    }

    private void initView() {
        mPageExcellent = (ViewPager) findViewById(R.id.vpage_excellent);
        findViewById(R.id.head_linear).setVisibility(View.VISIBLE);
        mTitle = (MarqueeTextView) findViewById(R.id.title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(S_MCUR_STU_NAME);
        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.rightText);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();
        // The cached path renders straight away and sets the button from the cached share flag.
        // The server path renders later from the response and leaves the button as the layout
        // defines it.
        if(!STATIC_SEND_REQUEST){
            wordOrText();
            // The button is shown only when the user type is "0". It reads as "mark" when there is
            // no usable entry or the entry is not shared, and as "cancel" when it is shared.
            // Because the first test already failed, DETAILS is known non-null and in range by the
            // second test.
            if(GlobalVariables.getCurrentUserInfo().getmUserType().equals("0") && (DETAILS == null || mPosition >= DETAILS.size() || !DETAILS.get(mPosition).isShare())){
                rightBtn.setText("评优");
                rightBtn.setOnClickListener(this);
                rightBtn.setVisibility(View.VISIBLE);
                mIsExcellented = false;
            }else if(GlobalVariables.getCurrentUserInfo().getmUserType().equals("0") && DETAILS.get(mPosition).isShare()){
                rightBtn.setText("取消评优");
                rightBtn.setOnClickListener(this);
                rightBtn.setVisibility(View.VISIBLE);
                mIsExcellented = true;
            }else{
                rightBtn.setVisibility(View.GONE);
            }
        } else{
            getClassAvgGrade(mContext, STATIC_WORKID, STATIC_CLASSID);
        }
    }

    private void wordOrText(){
        // The list always holds exactly one view, which matches the adapter's fixed count of 1.
        List<View> views = new ArrayList<>();
        View viewTemp;
        if (mIsText) {
            viewTemp = chooseText();
        } else {
            viewTemp = chooseWord();
        }
        views.add(viewTemp);
        prepareAdapter(mPageExcellent, views, this);
    }

    /*展示精彩朗读界面*/
    private View chooseText() {
        View viewTemp = LayoutInflater.from(this).inflate(R.layout.report_en_text_com, null);
        View viewTempHelder = LayoutInflater.from(this).inflate(R.layout.detials_back_mark, null);
        mTextList = (ListView) viewTemp.findViewById(R.id.text_list);
        TextView get_score_value = (TextView) viewTempHelder.findViewById(R.id.get_score_value);
        ImageView star1 = (ImageView) viewTempHelder.findViewById(R.id.star1);
        ImageView star2 = (ImageView) viewTempHelder.findViewById(R.id.star2);
        ImageView star3 = (ImageView) viewTempHelder.findViewById(R.id.star3);
        CricleProgressBig progress = (CricleProgressBig) viewTempHelder.findViewById(R.id.simi_cirle);
        playViewList = (AllSizeListView) viewTempHelder.findViewById(R.id.audio_play_list);
        //level
        TextView flue_lever = (TextView) viewTempHelder.findViewById(R.id.flue_lever);
        TextView get_score_prompt = (TextView) viewTempHelder.findViewById(R.id.get_score_prompt);
        TextView complete_level = (TextView) viewTempHelder.findViewById(R.id.complete_level);
        TextView accuracy_level = (TextView) viewTempHelder.findViewById(R.id.accuracy_level);
        TextView standard_level = (TextView) viewTempHelder.findViewById(R.id.standard_level);
        // With no entries, the page becomes the bare score header with nothing filled in, and the
        // list layout is dropped.
        if(DETAILS == null || DETAILS.size() == 0){
            viewTemp = viewTempHelder;
        }else{
            if (DETAILS != null && DETAILS.size() > 0 && mPosition < DETAILS.size()) {
                // Server-sourced data uses the second text renderer and hides the level rows.
                // Cached data uses the first renderer, which also receives this activity.
                if (STATIC_SEND_REQUEST) {
                    helper.changeStarDetailsText2(get_score_value, star1, star2, star3, progress, playViewList, get_score_prompt, flue_lever, complete_level, accuracy_level, standard_level, DETAILS.get(mPosition));
                    viewTempHelder.findViewById(R.id.level_liner_title).setVisibility(View.GONE);
                    viewTempHelder.findViewById(R.id.level_liner).setVisibility(View.GONE);
                    viewTempHelder.findViewById(R.id.liner_interval).setVisibility(View.VISIBLE);
                } else {
                    helper.changeStarDetailsText(get_score_value, star1, star2, star3, progress, playViewList, get_score_prompt, flue_lever, complete_level, accuracy_level, standard_level, DETAILS.get(mPosition), this);
                }
                // The header is added before the adapter is set inside textListShow, so the score
                // header scrolls as the list's first row.
                mTextList.addHeaderView(viewTempHelder);//第一行水印背景
                helper.textListShow(mTextList, this, DETAILS.get(mPosition));
                //隐藏分割线
                mTextList.setHeaderDividersEnabled(false);
            }
        }

        return viewTemp;
    }

    /*展示听写情况界面*/
    private View chooseWord() {
        View viewTemp = LayoutInflater.from(this).inflate(R.layout.report_en_word_com, null);
        View viewTempHelder = LayoutInflater.from(this).inflate(R.layout.detials_back_mark, null);
        TextView get_score_value = (TextView) viewTempHelder.findViewById(R.id.get_score_value);
        ImageView star1 = (ImageView) viewTempHelder.findViewById(R.id.star1);
        ImageView star2 = (ImageView) viewTempHelder.findViewById(R.id.star2);
        ImageView star3 = (ImageView) viewTempHelder.findViewById(R.id.star3);
        CricleProgressBig progress = (CricleProgressBig) viewTempHelder.findViewById(R.id.simi_cirle);
        mWordList = (ListView) viewTemp.findViewById(R.id.word_list);
        TextView get_score_prompt = (TextView) viewTempHelder.findViewById(R.id.get_score_prompt);
        // Here the header is attached before the emptiness check. In the empty case, the header
        // layout itself is still returned as the page.
        mWordList.addHeaderView(viewTempHelder);//第一行水印背景
        if(DETAILS == null || DETAILS.size() == 0){
            viewTemp = viewTempHelder;
        }else{
            if (DETAILS != null && DETAILS.size() > 0 && mPosition < DETAILS.size()) {
                helper.changeStarDetailsWord(get_score_value, star1, star2, star3, progress, get_score_prompt, DETAILS.get(mPosition));
                // Server-sourced data uses wordListShow2, while cached data uses wordListShow.
                if (STATIC_SEND_REQUEST) {
                    helper.wordListShow2(mWordList, this, DETAILS.get(mPosition));
                } else {
                    helper.wordListShow(mWordList, this, DETAILS.get(mPosition));
                }
                //隐藏分割线
                mWordList.setHeaderDividersEnabled(false);
            }
            //隐藏错题标题
            viewTempHelder.findViewById(R.id.level_liner_title).setVisibility(View.GONE);
            viewTempHelder.findViewById(R.id.level_liner).setVisibility(View.GONE);
            viewTempHelder.findViewById(R.id.liner_interval).setVisibility(View.GONE);
            viewTempHelder.findViewById(R.id.text_item_title).setVisibility(View.GONE);
        }

        return viewTemp;
    }

    //必要的代码，一般在这准备好数据源和adapter
    private void prepareAdapter(ViewPager viewPager, List<View> vatchs, Context context) {
        //创建adapter对象
        if (vatchs == null || viewPager == null) {
            // If either the pager or the list is missing, no adapter is set and the pager stays
            // blank.
            return;
        }
        ExcellentViewPager adapter = new ExcellentViewPager(vatchs);
        viewPager.setAdapter(adapter);
    }

    private class ExcellentViewPager extends PagerAdapter {
        private List<View> mListViews;

        public ExcellentViewPager(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            // The pager holds a single page, so position is always 0 in instantiateItem and
            // destroyItem.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, because instantiateItem returns the view it
            // added.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);//添加页卡
            return mListViews.get(position);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.leftImg) {
            onBackPressed();
        } else if (id == R.id.rightText) {
            // A missing entry, or an entry with an empty getCerSectionList, shows a toast and
            // disables the button for the rest of this screen. Nothing is sent to the server.
            if (DETAILS == null || DETAILS.size() == 0 || mPosition >= DETAILS.size() ||  DETAILS.get(mPosition).getCerSectionList().length == 0) {
                ToastUtil.showShort(getContext(), "对不起，你未做该部分作业");
                view.setEnabled(false);
            } else {
                // The current state picks the request. A marked entry sends 0 to cancel, and an
                // unmarked one sends 1 to mark.
                if(mIsExcellented){
                    beExcellent(STATIC_CANCEL_EX);
                }else{
                    beExcellent(STATIC_EX);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void startLoading(){
        if(mLoadingView != null){
            mLoadingView.startLoadingView();
        }
    }

    private void stopLoading(){
        if(mLoadingView != null){
            mLoadingView.stopLoadingView();
        }
    }

    @Override
    public void onBackPressed() {
        // In text mode, the audio players are closed only if the play list has built child views.
        // In word mode, the helper's MP3 playback is closed.
        if(mIsText && playViewList != null && playViewList.getChildCount() != 0){
            helper.closeAllPlayer();
        }
        if(!mIsText) {
            helper.closeAllMp3();
        }
        super.onBackPressed();
    }

    /**
     * The cached list is reloaded from preferences rather than using DETAILS, and only the share
     * flag at mPosition is changed. The list is then saved with a blocking commit, so a later
     * startActivity launch reads the new flag. mPosition must index a stored entry.
     */
    private void changeExcellentStatus(){
        //修改缓存
        SharedPreferences sp = getSharedPreferences(KEY_HOMEWORK_DETAILS, MODE_PRIVATE);
        Gson gson = new Gson();
        DETAILS = gson.fromJson(sp.getString("details",""),new TypeToken<List<HomeWorkDetails>>(){}.getType());
        DETAILS.get(mPosition).setShare(mIsExcellented);
        SharedPreferences.Editor editor = sp.edit();
        gson = new Gson();
        editor.putString("details", gson.toJson(DETAILS));
        editor.commit();
    }

    //评优
    private void beExcellent(int STATUS) {
        //评优标记
        rightBtn.setEnabled(false);
        String mainid = DETAILS.get(mPosition).getMainId();
        String shwid = DETAILS.get(mPosition).getShwid();
        RequestParams params = new RequestParams();
        params.put("mainid",mainid);
        params.put("shwid",shwid);
        params.put("isShare",String.valueOf(STATUS));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.ShareStuhomeworkByMainid(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int code = CommonJsonParse.getRequestCode(result);
                if(code == 1){
                    // mIsExcellented still holds the state from before the request, because the
                    // handler changes it only after this message is handled. For example, false
                    // here means the mark succeeded, so message 1 is sent.
                    if(!mIsExcellented){ /*评优*/
                        ToastUtil.showShort(mContext,"评优成功");
                        Message message = new Message();
                        message.what = STATIC_EX;
                        myHandler.sendMessage(message);
                    }else{ /*取消评优*/
                        ToastUtil.showShort(mContext,"取消成功");
                        Message message = new Message();
                        message.what = STATIC_CANCEL_EX_HELPER;
                        myHandler.sendMessage(message);
                    }
                }else{
                    // A reply with a code other than 1 takes the same toast path as a network
                    // failure.
                    fail(result);
                }
                rightBtn.setEnabled(true);
            }

            @Override
            public void fail(String result) {
                if(!mIsExcellented){/*评优*/
                    ToastUtil.showShort(mContext,"评优失败");
                }else{/*取消评优*/
                    ToastUtil.showShort(mContext,"取消失败");
                }
                rightBtn.setEnabled(true);
            }
        });
    }

    private void getClassAvgGrade(final Context context, String workId, String classId){
        startLoading();
        RequestParams params = new RequestParams();
        params.put("workid",workId);
        params.put("classid",classId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getExcellentDetails(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The response is dropped once the activity is destroyed, so no views are touched
                // afterwards.
                if(!CommonUtils.isActivityDestroyed(ExcellentWatch.this)){
                    int code = CommonJsonParse.getRequestCode(result);
                    if(code == 1){
                        String listJson = CommonJsonParse.getRequestData2(result);
                        // The parsed list replaces DETAILS. Message 0 then builds the page, using
                        // the server-variant renderers because STATIC_SEND_REQUEST is true.
                        DETAILS = helper.getHomeWorkDetails2(listJson);
                        Message message = new Message();
                        message.what = 0;
                        myHandler.sendMessage(message);
                    }else{
                        // A non-1 code is handled as a failure, so the failure toast is shown and
                        // the spinner is stopped there. The spinner is then stopped again below.
                        fail(result);
                    }
                    stopLoading();
                }
            }

            @Override
            public void fail(String result) {
                if(!CommonUtils.isActivityDestroyed(ExcellentWatch.this)){
                    com.iflytek.playvideo.util.ToastUtil.showShort(context,"获取作业信息失败");
                    stopLoading();
                }
            }
        });
    }

}
