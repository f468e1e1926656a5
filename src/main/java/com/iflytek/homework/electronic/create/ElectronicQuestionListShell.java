/*
 * Shows one chapter's question bank as a selectable list and hands the chosen questions on to a
 * send screen. On creation it reads the chapter id and title from the intent and posts the chapter
 * id to the list endpoint. The success callback flattens the nested JSON into one shared list of
 * header, half-pack and small-question rows, which the adapter draws. Selections live in the
 * ElectronicData singleton, so the select-all label and the floating counter are recomputed from
 * it after each item toggle and on every resume. Tapping the draggable floating button converts
 * the selection and opens ElectronicQuestionSendListShell.
 */
package com.iflytek.homework.electronic.create;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.electronic.common.ElectronicQuestionBaseShell;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionSpecialModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.electronic.adapter.ElectronicQuesitionListAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ElectronicQuestionListShell extends ElectronicQuestionBaseShell {
    private PullToRefreshListView listview;
    private ElectronicQuesitionListAdapter adapter = null;
    /**
     * The same list instance is given to the adapter, so the in-place clear and add calls during
     * parsing appear after a notify call without passing a new list.
     */
    private List<ElectronicQuestionModel> list = new ArrayList<ElectronicQuestionModel>();
    private String mTitleStr = "校本作业";

    private MarqueeTextView title;
    private LoadingView loading;
    /**
     * Holds the in-layout floating button after createNewFloatView, or an inflated window view if
     * createFloatView runs; removeFloatView sets it back to null.
     */
    private View view;
    /**
     * Only createFloatView assigns this, so hideFloatView, showFloatView and removeFloatView do
     * nothing while it is null.
     */
    private WindowManager wm;
    private TextView float_text;
    private String mCataId = "";
    /**
     * Formats correct rates to one decimal place, e.g. 0.87 becomes "0.9" and 1 becomes "1.0".
     */
    private DecimalFormat df;
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        setContentView(R.layout.electronic_question_list_shell);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The chapter id is used three ways: as the request parameter, as the adapter's context,
        // and in select-all when adding to ElectronicData. A missing title extra replaces the
        // default title with null.
        mCataId = getIntent().getStringExtra("cataid");
        mTitleStr = getIntent().getStringExtra("title");
        df  = new DecimalFormat("######0.0");
        // The singleton is prepared before initUI and the adapter read selection state from it.
        ElectronicData.INSTANCE.init();
        initUI();
        // The request is sent before the adapter exists, and its callbacks call adapter and
        // listview methods, so the adapter must be set by the time a response arrives.
        getElectronicList();
        // actionListener is a field initializer, so it is already built when this line runs during
        // onCreateShell.
        adapter = new ElectronicQuesitionListAdapter(this, list, actionListener, mCataId);
        listview.setAdapter(adapter);
    }

    public void initUI() {
        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        title = (MarqueeTextView) findViewById(R.id.title);
        title.setText(mTitleStr);

        findViewById(R.id.rightText).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setText("全选本章");
        findViewById(R.id.rightText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label picks the branch, and refreshCount keeps that label
                // in step with the selection.
                if (((TextView) v).getText().equals("全选本章")) {
                    for (int i = 0; i < list.size(); i++) {
                        // Each row is removed before it is added, so every add call starts from an
                        // unselected row.
                        ElectronicData.INSTANCE.removeSelectedElectronic(list.get(i));
                        ElectronicData.INSTANCE.addSelectedElectronic(list.get(i), mCataId, list);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        ElectronicData.INSTANCE.removeSelectedElectronic(list.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
                refreshCount();
            }
        });
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        createNewFloatView();
    }

    private void createNewFloatView() {
        view = findViewById(R.id.float_layout);
        float_text = (TextView) findViewById(R.id.num);
        view.setOnTouchListener(addBtnTouchListener);
        view.setVisibility(View.VISIBLE);
    }

    private void  refreshCount(){
        // The cancel label needs a non-empty list in which every row is selected. For example,
        // with three rows of which two are selected, the loop finds the unselected one and puts
        // back the select-all label.
        if(list.size()>0){
            ((TextView) findViewById(R.id.rightText)).setText("取消全选");
        }else{
            ((TextView) findViewById(R.id.rightText)).setText("全选本章");
        }
        for(int i=0;i<list.size();i++){
            if(!ElectronicData.INSTANCE.isSelectedElectronic(list.get(i))){
                ((TextView) findViewById(R.id.rightText)).setText("全选本章");
                break;
            }
        }
        // The count comes from ElectronicData, not from this list, so it reflects whatever the
        // singleton holds as selected.
        float_text.setText(String.valueOf(ElectronicData.INSTANCE.getSelectedCount(true)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selections may change while this screen is in the background, so the rows are redrawn
        // and the label and counter recomputed on each resume.
        adapter.notifyDataSetInvalidated();
        refreshCount();
    }

    /**
     * 加载校本作业列表
     */
    private void getElectronicList() {
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("cataid", mCataId);
        String mUrl = UrlFactory.getElectronicList();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result){
                try {
                    // Clearing first means a repeated response replaces the rows instead of
                    // appending to them.
                    list.clear();
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    // Any code other than 1 closes the screen. The finally block below still stops
                    // the loading view on this early return.
                    if (code != 1) {
                        showToast("获取题目列表失败，请重新尝试");
                        finish();
                        return;
                    }
                    // Two counters are used. bigSort numbers only the header rows 1, 2, 3…, while
                    // sort numbers half-pack rows and non-whole small questions one after another
                    // across all big questions.
                    int bigSort=1;//大题排序
                    int sort = 1;//小题排序
                    JSONArray array = obj.optJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject bigObj = array.optJSONObject(i);
                        //对大题进行处理,判断大题是不是半包
                        String bigId = bigObj.optString("id");
                        String bigTitle = bigObj.optString("title");
                        String bigTypeId = bigObj.optString("typeid");
                        int bigIsBlank = bigObj.optInt("isblank");
                        int bigIsWhole = bigObj.optInt("iswhole");
                        int bigIsPhote = bigObj.optInt("isphoto");
                        JSONArray bigPics = bigObj.optJSONArray("pics");
                        JSONArray smallArray = bigObj.optJSONArray("ques");
                        ElectronicQuestionSpecialModel specialModel = new ElectronicQuestionSpecialModel();
                        specialModel.setQueSort(bigSort++);
                        specialModel.setType("10");
                        specialModel.setSpecialBigTitle(bigTitle);//大题阅读材料
                        // For a whole big question the header counts the extra half-pack row as
                        // well. With three small questions and iswhole 1, the header holds 4, the
                        // half-pack row holds 3, and five rows are added in total.
                        if(bigIsWhole == 1)
                            specialModel.setSpecialContainNum(smallArray.length() + 1);//大题包含题目数量
                        else
                            specialModel.setSpecialContainNum(smallArray.length());
                        list.add(specialModel);
                        // These keep their defaults of 0 and "" unless the big question is whole,
                        // and only the whole branch reads them.
                        int tempSpecialSendNums = 0;
                        String tempSpecialAccuracy = "";
                        if(bigIsWhole == 1){
                            //插入半包
                            ElectronicQuestionSpecialModel specialModel2 = new ElectronicQuestionSpecialModel();
                            specialModel2.setBigId(bigId);
                            specialModel2.setBigTitle(bigTitle);
                            specialModel2.setId(bigId);
                            specialModel2.setQueSort(sort++);
                            specialModel2.setType("11");
                            specialModel2.setSpecialContainNum(smallArray.length());//半包包含题目数
                            specialModel2.setWhole(true);
                            specialModel2.setIsPhoto(bigIsPhote);
                            tempSpecialSendNums = bigObj.optInt("usecount");
                            // A missing or non-numeric rightrate makes parseFloat throw, which
                            // falls to the catch and closes the screen.
                            tempSpecialAccuracy = df.format(Float.parseFloat(bigObj.optString("rightrate")));
                            specialModel2.setSendNums(tempSpecialSendNums);
                            specialModel2.setAccuracy(tempSpecialAccuracy);
                            List<String> urlList = new ArrayList<String>();
                            for(int k=0;k<bigPics.length();k++){
                                urlList.add(bigPics.optString(k));
                            }
                            specialModel2.setSpecialPicUrls(urlList);
                            // The half-pack row takes the first small question's score, or 2.0
                            // when the big question has no small questions.
                            if(smallArray.length() > 0)
                            specialModel2.setScore(Float.parseFloat(smallArray.optJSONObject(0).optString("score")));
                            else
                                specialModel2.setScore(2.0f);

                            list.add(specialModel2);
                        }

                        for (int j = 0; j < smallArray.length(); j++) {
                            JSONObject smallObj = smallArray.optJSONObject(j);
                            ElectronicQuestionModel model = new ElectronicQuestionModel();
                            model.setBigId(bigId);
                            model.setBigTitle(bigTitle);
                            model.setId(smallObj.optString("id"));
                            model.setAnswer(smallObj.optString("answer"));
                            model.setScore(Float.parseFloat(smallObj.optString("score")));
                            // The server quesort is kept only for small questions in a whole big
                            // question. Others get the running sort value further down.
                            model.setQueSort(smallObj.optInt("quesort"));
                            model.setType(smallObj.optString("type"));
                            model.setPicUrl(smallObj.optString("picurl"));
                            model.setOptionCount(smallObj.optInt("OptionCount"));
                            model.setSendNums(smallObj.optInt("usecount"));
                            model.setAccuracy(df.format(Float.parseFloat(smallObj.optString("rightrate"))));
                            String answerUrlStr = smallObj.optString("answerUrl");
                            // A JSON null comes back from optString as the text "null", so both an
                            // empty string and "null" mean no URLs. Otherwise "a,b" becomes the
                            // list [a, b].
                            if(!StringUtils.isEmpty(answerUrlStr) && !answerUrlStr.equalsIgnoreCase("null")) {
                                List<String> result1 = Arrays.asList(answerUrlStr.split(","));
                                model.setAnswerUrlList(result1);
                            }
                            String analysisUrlStr = smallObj.optString("analysisUrl");
                            if(!StringUtils.isEmpty(analysisUrlStr) && !analysisUrlStr.equalsIgnoreCase("null")) {
                                List<String> result2 = Arrays.asList(analysisUrlStr.split(","));
                                model.setAnalysisUrlList(result2);
                            }
                            model.setIsBlank(bigIsBlank);
                            model.setWhole(bigIsWhole==1);
                            // Only the last small question of a whole big question is flagged as
                            // last.
                            if(j == smallArray.length() - 1 && model.isWhole())
                            model.setLast(true);
                            if (!model.isWhole()) {
                                model.setQueSort(sort++);
                                // The photo flag is stored inverted for standalone small
                                // questions: 1 from the big question gives 0, and anything else
                                // gives 1. Small questions inside a whole big question get no
                                // photo flag here, and their half-pack row keeps bigIsPhote
                                // unchanged.
                                if (bigIsPhote == 1)
                                    model.setIsPhoto(0);
                                else
                                    model.setIsPhoto(1);
                            } else {
                                // This overwrites the usecount and rate set above with the
                                // half-pack's values, but only on the last small question of the
                                // group.
                                if(model.isWhole() && j == smallArray.length() - 1){
                                    //最后一小题引用半包的使用和正确率
                                    model.setSendNums(tempSpecialSendNums);
                                    model.setAccuracy(tempSpecialAccuracy);
                                }
                            }
                            // For type "7" the answer text must be a JSON object. The score
                            // becomes blank count times per-blank score, e.g. 4 blanks at "1.5"
                            // gives 6.0. An answer that does not parse throws and ends the screen
                            // through the catch.
                            if (model.getType().equals("7")) {
                                JSONObject answerObj = new JSONObject(model.getAnswer());
                                model.setBlankCount(answerObj.optInt("blankCount"));
                                model.setBlankScore(Float.parseFloat(answerObj.optString("score")));
                                model.setScore(model.getBlankCount() * model.getBlankScore());
                            }
                            list.add(model);
                        }
                    }
                    // A single notify after the whole response is parsed, rather than one per row.
                    adapter.notifyDataSetInvalidated();
                } catch (Exception e) {
                    showToast("获取题目列表失败，请重新尝试");
                    finish();
                } finally {
                    loading.stopLoadingView();
                    listview.onRefreshComplete();
                }

            }

            @Override
            public void fail(String result) {
                showToast("获取题目列表失败，请重新尝试");
                loading.stopLoadingView();
                listview.onRefreshComplete();
                finish();
            }
        });

    }

    /**
     * 监听item状态改变
     */
    private ElectronicQuesitionListAdapter.ActionListener actionListener = new ElectronicQuesitionListAdapter.ActionListener() {

        @Override
        public void onSelectItemChanged(int pos, boolean checked) {
            // Toggling a single row can complete or break a full selection, so the label and
            // counter are recomputed.
            refreshCount();
        }

        @Override
        public void onItemClick(int pos) {
        }
    };


    protected void createFloatView() {//创建浮动布局
        // getDimension returns pixels, which matches the pixel units of the window parameters
        // below.
        int paddingBottom = (int)getResources().getDimension(R.dimen.dimen_50);
        int paddingRight = (int)getResources().getDimension(R.dimen.dimen_50);//按钮离屏幕外边框的距离，如果需要改变悬浮按钮离屏幕边框的距离则修改这两个数值
        int w = (int)getResources().getDimension(R.dimen.dimen_140);//获取悬浮按钮的宽度
        wm=(WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);//设置Android系统的WindowManager->WINDOW_SERVICE
        view=getContext().getLayoutInflater().inflate(R.layout.electronic_float_view, null);//获取浮动窗口视图所在布局
        float_text = ((TextView) view.findViewById(R.id.num));
        final WindowManager.LayoutParams params=new WindowManager.LayoutParams();//获取浮动窗口视图的布局参数
        params.type=WindowManager.LayoutParams.TYPE_BASE_APPLICATION;//设置悬浮按钮的窗口类型
        params.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//设置弹出窗口失去焦点
        params.format = PixelFormat.TRANSLUCENT;//设置背景透明
        params.width = w;
        params.height = w;
        params.gravity = Gravity.TOP|Gravity.LEFT;//浮动窗口的位置
        int w_screen=getResources().getDisplayMetrics().widthPixels;//获得屏幕的宽 单位是像素，代码中的单位其实都是像素
        int h_screen=getResources().getDisplayMetrics().heightPixels;//获得屏幕的高
        // Puts the button's top-left corner so that the button sits inset from the bottom-right
        // corner. On a 1080×1920 screen with w 140 and padding 50, x is 890 and y is 1730.
        params.x = w_screen - w - paddingRight; //悬浮按钮放置在屏幕右面
        params.y = h_screen - w - paddingBottom;//悬浮按钮放置在屏幕下方

        view.setBackgroundColor(Color.TRANSPARENT);//视图背景色为透明色
        view.setVisibility(View.GONE);//进入程序时悬浮按钮处于隐藏状态

        View.OnTouchListener listener = new View.OnTouchListener() {//为窗口的视图设置触摸监听回调

            float lastX;//用于记录上次的X坐标
            float lastY;//用于记录上次的Y坐标
            int oldOffsetX;//用于记录上次的X的偏移量
            int oldOffsetY;//用于记录上次的Y的偏移量
            int tag=0;//0为可点击，1为可拖动，初始状态为0

            public boolean onTouch(View v, MotionEvent event) {
                int action=event.getAction();//获取触摸事件的类型
                float x=event.getX();//获取触摸事件触摸位置的 X坐标
                float y=event.getY();//获取触摸事件触摸位置的 Y坐标
                // While tag is 0 the start position is re-captured on every event. After the first
                // move, tag 1 freezes it, so the release is measured against where the drag began.
                if(tag==0){
                    oldOffsetX=params.x;//记录悬浮窗口当前的 x 位置
                    oldOffsetY=params.y;//记录悬浮窗口当前的 y 位置
                }

                if(action==MotionEvent.ACTION_DOWN){
                    lastX=x;//获得上次的X坐标
                    lastY=y;//获得上次的Y坐标
                }else if(action==MotionEvent.ACTION_MOVE){
                    // lastX is set only on ACTION_DOWN, so each move adds a third of the distance
                    // from the down point. The int cast happens before the division, so a 10.7 px
                    // offset gives 10/3 = 3.
                    params.x+=(int)(x-lastX)/3;//通过偏移量来修改view控件的位置
                    params.y+=(int)(y-lastY)/3;
                    tag=1;
                    wm.updateViewLayout(view,params);//更新屏幕中view控件的位置
                }else if(action==MotionEvent.ACTION_UP){
                    int newOffsetX=params.x;
                    int newOffsetY=params.y;
                    // Within 20 px of the start position on both axes, the release counts as a
                    // tap. Either way tag returns to 0 for the next gesture.
                    if(Math.abs(oldOffsetX-newOffsetX)<=20&&Math.abs(oldOffsetY-newOffsetY)<=20){//如果手指离开屏幕前，x轴和y轴的位移在20以内的话，则视为点击事件
                        tag=0;
                        onFloatViewClick();
                    }else{
                        tag=0;
                    }

                }
                // Returning true claims the whole gesture, so the view gets the move and up events
                // after the down.
                return true;
            }
        };


        view.setOnTouchListener(listener);//设置监听方法
        wm.addView(view, params);//将该视图显示出来
    }
    /**
     * 悬浮按钮的点击事件
     */
    protected void onFloatViewClick() {
        // The send screen is opened only when at least one question is selected.
        // convertSelectedList runs first, before that screen starts.
        if (ElectronicData.INSTANCE.getSelectedCount(true) <= 0) {
            showToast("您还没有选择题目");
        } else {
            ElectronicData.INSTANCE.convertSelectedList();
            Intent intent = new Intent(this, ElectronicQuestionSendListShell.class);
            startActivity(intent);
        }
    }

    protected void removeFloatView() { //移除悬浮按钮
        if (wm != null && view != null) {
            // Removes the view from the window at once. Clearing both references stops hide, show
            // and a second remove from touching a detached view.
            wm.removeViewImmediate(view);
            view = null;
            wm = null;
        }
    }
    protected void hideFloatView() {
        if (wm != null && view != null) {
            if(view.isShown()) {
                view.setVisibility(View.GONE);
            }
        }
    }
    protected void showFloatView() {
        if (wm != null && view != null) {
            if(!view.isShown()) {
                view.setVisibility(View.VISIBLE);
                // The counter is refreshed only when the button goes from hidden to shown, because
                // selections may have changed while it was hidden.
                float_text.setText(String.valueOf(ElectronicData.INSTANCE.getSelectedCount(true)));
            }
        }
    }

    @Override
    public boolean handleMessage(Context context, int action, Object obj) {
        // 769: 关闭校本作业页面
        if (action == 769) {
            // Closes this screen and still passes the message to the base class, so the base
            // handling runs as well.
            finish();
        }
        return super.handleMessage(context, action, obj);
    }

    /**
     * 悬浮按钮拖动逻辑
     */
    View.OnTouchListener addBtnTouchListener = new View.OnTouchListener() {
        float mX = 0;
        float mY = 0;
        float mLastX = 0;
        float mLastY = 0;
        float mOriPWidth = 0;
        float mOriPHeight = 0;
        float mCurLeft = -1;
        float mCurTop = -1;
        int mWidth = 0;
        int mHeight = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used because translating the view moves its own
            // coordinate frame, which would skew view-relative positions.
            float x = event.getRawX();
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // -1 marks "not captured yet", so the view's position is recorded once, on the
                    // first touch, and reused as the fixed base for clamping.
                    if (mCurLeft == -1) {
                        mCurLeft = v.getX();
                    }
                    if (mCurTop == -1) {
                        mCurTop = v.getY();
                    }
                    mX = x;
                    mY = y;
                    // The translation at touch-down is the reference for the tap test on
                    // ACTION_UP.
                    mLastX = v.getTranslationX();//相对于左边的原始位置X轴的偏移量
                    mLastY = v.getTranslationY();
                    break;
                case MotionEvent.ACTION_UP:
                    //点击事件的判断
                    if (Math.abs(v.getTranslationX() - mLastX) <= 20 &&
                            Math.abs(v.getTranslationY() - mLastY) <= 20) {
                        onFloatViewClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float offsetX = x - mX;
                    float offsetY = y - mY;
                    moveSelf(offsetX, offsetY, v);
                    // Updating the last point after each move makes every offset incremental, so
                    // the view follows the finger one step at a time.
                    mX = x;
                    mY = y;
                    break;
            }
            return true;
        }

        /**
         * 限制在父布局范围内移动
         */
        private void moveSelf(float offsetX, float offsetY, View view) {

            // The parent's size is measured on the first move and reused after that. The parent
            // must be a RelativeLayout, or the cast throws.
            if (mOriPWidth == 0) {
                RelativeLayout parent = (RelativeLayout) view.getParent();
                mOriPWidth = parent.getWidth();
                mOriPHeight = parent.getHeight();
            }
            mWidth = view.getWidth();
            mHeight = view.getHeight();
            float curTX = view.getTranslationX();
            float curTY = view.getTranslationY();
            float toTX = curTX + offsetX;
            float toTY = curTY + offsetY;
            // Keeps the translation within the parent. With a parent width of 1080, mCurLeft 900
            // and a view width of 140, toTX stays between -900 and 40.
            if (toTX <= -mCurLeft) {
                toTX = -mCurLeft;
            }
            if (toTX >= mOriPWidth-mCurLeft-mWidth) {
                toTX = mOriPWidth-mCurLeft-mWidth;
            }
            if (toTY <= -mCurTop) {
                toTY = -mCurTop;
            }
            if (toTY >= mOriPHeight-mCurTop-mHeight) {
                toTY = mOriPHeight-mCurTop-mHeight;
            }
            ObjectAnimator ani1 = ObjectAnimator.ofFloat(view, "translationX", new float[]{curTX, toTX});
            ObjectAnimator ani2 = ObjectAnimator.ofFloat(view, "translationY", new float[]{curTY, toTY});
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(ani1).with(ani2);
            // A zero duration applies the clamped translation at once. The animator is used only
            // to set both properties together.
            animSet.setDuration(0);
            animSet.start();
        }
    };
}
