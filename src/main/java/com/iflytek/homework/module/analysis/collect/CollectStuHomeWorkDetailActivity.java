/*
 * Shows one student's answers for a collected homework item in a swipeable pager and lets the
 * teacher step to the previous or next student. Intent extras supply the ids and a grouped list of
 * students. getAllStuInfo flattens that list into infos, initData sends the first detail request,
 * and parseCollectJson turns the reply into ExStudentInfo entries in datas. The pager shows datas
 * through either the image adapter mPagerAdapter_history, with a rotate button, or an
 * AudioAdapter, chosen by voiceType. Switching students rewrites mainid, shwid, voiceType and the
 * shared mParams, then getDataFromNet reloads, and parseCollectJson rebuilds datas and the pager.
 */
package com.iflytek.homework.module.analysis.collect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.commonlibrary.views.RotaImage;
import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.module.analysis.excellent.ExStudentInfo;
import com.iflytek.homework.module.analysis.excellent.ExcellentStuVo;
import com.iflytek.homework.module.analysis.excellent.ExcellentVo;
import com.iflytek.homework.module.analysis.excellent.InfoVo;
import com.iflytek.homework.module.analysis.excellent_adapter.AudioAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

import uk.co.senab.photoview.PhotoView;

/**
 * Handles clicks itself through onClick for the back button and the two student-switch arrows; the
 * rotate button gets its listener from the image adapter instead.
 */
public class CollectStuHomeWorkDetailActivity extends BaseShellEx implements View.OnClickListener{

    private ImageButton back;

    private ImageButton rotate;
    private ImageView pre_btn;
    private ImageView next_btn;

    private MarqueeTextView center_title;
    private TextView title_count_tv;
    private TextView tv_page;
    private ViewPagerCompat viewpager;

    private String studentid;
    private String mainid;
    private String shwid;
    private String typeName;
    private String name;

    /**
     * The field is replaced with the chosen student's own value on each switch, so the adapter
     * choice can change from one student to the next.
     */
    private String voiceType; //"0" 时显示图片，否则显示音频
    private AudioAdapter audioAdapter;

    /**
     * Pages for the student now shown. parseCollectJson clears and refills it on every load, and
     * both pager adapters and the page listener read it live.
     */
    private ArrayList<ExStudentInfo> datas = new ArrayList<>();
    /**
     * Grouped input from the intent: each ExcellentStuVo carries a type id and its own list of
     * student entries.
     */
    private ArrayList<ExcellentStuVo> list;
    /**
     * Flat, ordered list of every student entry across all groups; the switch arrows move one step
     * along it.
     */
    private ArrayList<InfoVo> infos = new ArrayList<>();
    protected LoadingView mLoadingView = null;

    /**
     * Shared by the first request and every switch; each load puts the same keys again, so the
     * newest values replace the old ones.
     */
    protected RequestParams mParams = new RequestParams();

    /**
     * Sent as the maintype parameter; initView replaces this default with the intent extra.
     */
    private String quesType = "0";
    /**
     * Limits the no-picture toast to one per student: it is set when the toast is shown and
     * cleared by each switch click.
     */
    private boolean isForOneCom = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_studetail);
        initView();
    }

    /**
     * Reads the ids and the grouped list from the intent, binds views and click listeners, then
     * builds the switch list and starts the first load.
     */
    private void initView() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        typeName = intent.getStringExtra("typeName");
        shwid = intent.getStringExtra("shwid");
        mainid = intent.getStringExtra("mainid");
        studentid = intent.getStringExtra("studentid");
        voiceType = intent.getStringExtra("voiceType");
        quesType = intent.getStringExtra("quesType");
        list = (ArrayList<ExcellentStuVo>) intent.getSerializableExtra("list");


        //查找ID
        back = (ImageButton) findViewById(R.id.back);
        rotate = (ImageButton) findViewById(R.id.rotate);
        pre_btn = (ImageView) findViewById(R.id.iv_switch_pre_student);
        pre_btn.setVisibility(View.VISIBLE);
        next_btn = (ImageView) findViewById(R.id.iv_switch_next_student);
        next_btn.setVisibility(View.VISIBLE);
        center_title = (MarqueeTextView) findViewById(R.id.tv_head_title);
        viewpager = (ViewPagerCompat) findViewById(R.id.viewpager);
        center_title.setVisibility(View.VISIBLE);
        title_count_tv = (TextView) findViewById(R.id.title_count_tv);
        tv_page = (TextView) findViewById(R.id.tv_page);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();

        // 设置透明度
        title_count_tv.setAlpha(0.8f);

        //点击
        back.setOnClickListener(this);
        pre_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);

        //初始化数据
        getAllStuInfo();
        initData();
    }

    /**
     * 获取所有题目Id和学生Id信息，用于切换学生
     */
    private void getAllStuInfo() {
        // Clearing first keeps repeated calls from duplicating entries. For example, two groups
        // with 3 and 2 students give five entries, with group one's three first, each tagged with
        // its group's type id.
        infos.clear();
        if ((list != null) && (list.size() != 0)) {
            for (int i = 0; i < list.size(); i++) {
                ExcellentStuVo excellentStuVo = list.get(i);
                String id = excellentStuVo.getTypeId();
                List<ExcellentVo> dats = excellentStuVo.getDats();
                for (int j = 0; j < dats.size(); j++) {
                    ExcellentVo excellentStu = dats.get(j);
                    String studentId = excellentStu.getStudentid();
                    String shwId = excellentStu.getShwid();
                    // Each entry keeps its own voiceType, which later decides whether the pager
                    // shows images or audio for that student.
                    String workType = excellentStu.getWorkType();
                    String voiceType = excellentStu.getVoiceType();
                    InfoVo vo = new InfoVo(id,studentId,shwId,workType,voiceType);
                    infos.add(vo);
                }
            }
        } else {
            // With no list, infos stays empty, and each arrow then only shows its first-student or
            // last-student toast.
            ToastUtil.showShort(CollectStuHomeWorkDetailActivity.this, "暂无数据");
        }
    }

    /**
     * Sends the detail request for the student from the intent and installs the page listener that
     * keeps the title and page counter in step with the pager.
     */
    private void initData() {
        //添加请求参数
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        mParams.put("mainid", mainid);
        mParams.put("studentid", studentid);
        mParams.put("shwid", shwid);
        mParams.put("maintype ", quesType);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getCollectDetailInfo(), new HomeworkHttpHandler.HttpCallBack() {
            public void fail(String result) {
                // Both callbacks skip all view work once the activity is destroyed, because the
                // reply can arrive after the user has left.
                if (!CommonUtils.isActivityDestroyed(CollectStuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    Toast.makeText(CollectStuHomeWorkDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(CollectStuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    // Only code 1 counts as success; any other code leaves datas and the pager as
                    // they were.
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        parseCollectJson(result);
                    } else {
                        ToastUtil.showShort(CollectStuHomeWorkDetailActivity.this, "获取数据失败");
                    }
                }
            }
        });
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index within datas; with 5 entries, a position of 7 maps to
                // 2 and the counter reads 3/5.
                position = position % datas.size();
                title_count_tv.setText(datas.get(position).getWorkTitle());
                tv_page.setText((position + 1) + "/" + datas.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 解析当前学生作业详情json数据
     * @param result 当前学生整个作业详情json数据
     */
    private void parseCollectJson(String result) {
        if (StringUtils.isEmpty(result)) {
            ToastUtil.showShort(CollectStuHomeWorkDetailActivity.this, "暂无数据");
        } else {
            // datas is emptied before parsing, so a reload for another student never mixes in the
            // previous student's pages.
            datas.clear();
            try {
                JSONObject data = new JSONObject(result);
                //取出data数据
                JSONObject infoObj = data.optJSONObject("data");
                //取出个人姓名
                String displayname = infoObj.optString("studentName");
                //取出stuCardMainAnswerVo数据
                JSONArray array = infoObj.optJSONArray("stuCardMainAnswerVo");
                // Each array element is one answer card; the isphoto and iscorrect flags in its
                // workCardMainTitle decide where its resources are read from.
                int length = array.length();

                //解析作业的每个答题卡
                for (int i = 0; i < length; i++) {
                    JSONObject arrayObject = array.optJSONObject(i);
                    JSONObject workCardMainTitleObj = arrayObject.optJSONObject("workCardMainTitle");
                    String title = workCardMainTitleObj.optString("title");
                    boolean isphoto = workCardMainTitleObj.optBoolean("isphoto");
                    boolean iscorrect = workCardMainTitleObj.optBoolean("iscorrect");
                    //需要拍照且 iscorrect 为 true：取主问题的答题资源
                    if (isphoto && iscorrect) {
                        //视为主问题
                        JSONArray stuCardMainAnswerVoarray = arrayObject.optJSONArray("stuAnswerResource");
                        // Photo cards read resources straight from the card, one entry per
                        // resource, each titled with the plain card title.
                        int length3 = stuCardMainAnswerVoarray.length();
                        //主问题中的答题图片
                        for (int m = 0; m < length3; m++) {
                            JSONObject stuCardMainAnswerObj = stuCardMainAnswerVoarray.optJSONObject(m);
                            String sourcePath = stuCardMainAnswerObj.optString("sourcePath");
                            int totalTime = stuCardMainAnswerObj.optInt("totalTime");
                            String workTitle = title;
                            //将学生姓名，作业标题，图片地址，录音时长封装数据源
                            ExStudentInfo info = new ExStudentInfo(displayname, workTitle, sourcePath, totalTime);
                            datas.add(info);
                        }
                    }
                    //不需要拍照且 iscorrect 为 false：取各子答案的答题资源
                    else if (!isphoto && !iscorrect) {
                        // Non-photo cards walk their sub answers. Each resource becomes an entry
                        // titled with the card title and the option's sorttitle, so title Q3 and
                        // sorttitle 2 give Q3-2.
                        JSONArray stuCardSubAnswerVoarray = arrayObject.optJSONArray("stuCardSubAnswerVo");
                        int length1 = stuCardSubAnswerVoarray.length();
                        //解析子答案
                        for (int j = 0; j < length1; j++) {
                            JSONObject jsonObject = stuCardSubAnswerVoarray.optJSONObject(j);
                            JSONObject workCardOption = jsonObject.optJSONObject("workCardOption");
                            String sortorder = workCardOption.optString("sorttitle");
                            //取出答题卡的图片地址
                            JSONArray stuAnswerResource = jsonObject.optJSONArray("stuAnswerResource");
                            int length2 = stuAnswerResource.length();
                            //没有答题资源时添加一个空条目
                            if (length2 == 0) {
                                // A sub answer with no resources still gets one page, with an
                                // empty title and path and zero duration, so the page count
                                // includes it.
                                ExStudentInfo info = new ExStudentInfo(displayname, "", "", 0L);
                                datas.add(info);
                            } else {
                                for (int k = 0; k < length2; k++) {
                                    JSONObject stuAnswerResourceObj = stuAnswerResource.optJSONObject(k);
                                    String sourcePath = stuAnswerResourceObj.optString("sourcePath");
                                    int totalTime = stuAnswerResourceObj.optInt("totalTime");
                                    String workTitle = title + "-" + sortorder;
                                    ExStudentInfo info = new ExStudentInfo(displayname, workTitle, sourcePath, totalTime);
                                    datas.add(info);
                                }
                            }
                        }
                    }
                    //需要拍照且 iscorrect 为 false：取主问题的答题资源
                    else if (isphoto && !iscorrect) {
                        //视为主问题
                        JSONArray stuCardMainAnswerVoarray = arrayObject.optJSONArray("stuAnswerResource");
                        // Same handling as the first photo branch: for photo cards, iscorrect does
                        // not change what is read.
                        int length4 = stuCardMainAnswerVoarray.length();
                        //主问题中的答题图片
                        for (int stuindex = 0; stuindex < length4; stuindex++) {
                            JSONObject stuCardMainAnswerObj = stuCardMainAnswerVoarray.optJSONObject(stuindex);
                            String sourcePath = stuCardMainAnswerObj.optString("sourcePath");
                            int totalTime = stuCardMainAnswerObj.optInt("totalTime");
                            String workTitle = title;
                            //将学生姓名，作业标题，图片地址，录音时长封装数据源
                            ExStudentInfo info = new ExStudentInfo(displayname, workTitle, sourcePath, totalTime);
                            datas.add(info);
                        }

                    }
                    //不需要拍照且 iscorrect 为 true：取各子答案的答题资源
                    else if (!isphoto && iscorrect) {
                        // Same handling as the earlier non-photo branch; together the four
                        // branches cover every pair of isphoto and iscorrect values.
                        JSONArray stuCardSubAnswerVoarray = arrayObject.optJSONArray("stuCardSubAnswerVo");
                        int length5 = stuCardSubAnswerVoarray.length();
                        //解析子答案
                        for (int length5index = 0; length5index < length5; length5index++) {
                            JSONObject jsonObject = stuCardSubAnswerVoarray.optJSONObject(length5index);
                            JSONObject workCardOption = jsonObject.optJSONObject("workCardOption");
                            String sortorder = workCardOption.optString("sorttitle");
                            //取出答题卡的图片地址
                            JSONArray stuAnswerResource = jsonObject.optJSONArray("stuAnswerResource");
                            int length6 = stuAnswerResource.length();
                            //没有答题资源时添加一个空条目
                            if (length6 == 0) {
                                ExStudentInfo info = new ExStudentInfo(displayname, "", "", 0L);
                                datas.add(info);
                            } else {
                                for (int length6index = 0; length6index < length6; length6index++) {
                                    JSONObject stuAnswerResourceObj = stuAnswerResource.optJSONObject(length6index);
                                    String sourcePath = stuAnswerResourceObj.optString("sourcePath");
                                    int totalTime = stuAnswerResourceObj.optInt("totalTime");
                                    String workTitle = title + "-" + sortorder;
                                    ExStudentInfo info = new ExStudentInfo(displayname, workTitle, sourcePath, totalTime);
                                    datas.add(info);
                                }
                            }


                        }
                    }
                }
                //设置学生姓名
                center_title.setText(displayname);
                // With no pages the counter is hidden. Otherwise the title and counter are set
                // here for page one, since the pager does not call onPageSelected for its initial
                // page.
                if (datas.size() == 0) {
                    tv_page.setVisibility(View.GONE);
                    ToastUtil.showShort(CollectStuHomeWorkDetailActivity.this, "该题目学生没有作答");
                } else {
                    tv_page.setVisibility(View.VISIBLE);
                    //显示作业的第一个标题
                    title_count_tv.setText(datas.get(0).getWorkTitle());
                    tv_page.setText("1/" + datas.size());
                }
                //数据源加载完毕，显示适配器
                if ((voiceType != null) && (voiceType.equals("0"))) {
                    // A voiceType of 0 selects the image adapter and shows the rotate button; null
                    // or any other value selects audio. Setting an adapter again makes the pager
                    // rebuild from the refilled datas.
                    rotate.setVisibility(View.VISIBLE);
                    viewpager.setAdapter(mPagerAdapter_history);
                } else {
                    rotate.setVisibility(View.GONE);
                    // The audio adapter is created once over datas and is reused on later loads
                    // with a refresh call.
                    if (audioAdapter == null) {
                        audioAdapter = new AudioAdapter(datas, CollectStuHomeWorkDetailActivity.this);
                        viewpager.setAdapter(audioAdapter);
                    } else {
                        viewpager.setAdapter(audioAdapter);
                        audioAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Any exception, including a missing JSON object, stops parsing here. Entries
                // added so far are dropped, the counter is hidden and the attached adapter is
                // notified.
                e.printStackTrace();
                datas.clear();
                tv_page.setVisibility(View.GONE);
                if (viewpager.getAdapter() != null) {
                    viewpager.getAdapter().notifyDataSetChanged();
                }
                ToastUtil.showShort(CollectStuHomeWorkDetailActivity.this, "获取数据失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.iv_switch_pre_student:
                // Resetting the flag lets the next student's first empty picture show its toast
                // again.
                isForOneCom = false;
                getPreStuHomeHomeWork();
                break;
            case R.id.iv_switch_next_student:
                isForOneCom = false;
                getNextStuHomeHomeWork();
                break;
            default:
                break;
        }
    }

    /**
     * 点击切换学生，获取上一个学生的作业内容
     */
    private void getPreStuHomeHomeWork(){
        // Finds the current student's place by matching mainid and shwid; if nothing matches,
        // index stays 0 and the first-student toast is shown.
        int index = 0;
        for (int i=0;i<infos.size();i++){
            if((infos.get(i).getMianId().equals(mainid)) && (infos.get(i).getShwId().equals(shwid))){
                index = i;
                break;
            }
        }

        if (index == 0){
            ToastUtil.showShort(CollectStuHomeWorkDetailActivity.this,"已经是第一个学生了");
        }else{
            // Moves one step back and updates the fields as well as the request parameters, so the
            // next search starts from the new student.
            mainid = infos.get(index-1).getMianId();
            shwid = infos.get(index-1).getShwId();
            mParams.put("mainid",infos.get(index-1).getMianId());
            mParams.put("studentid",infos.get(index-1).getStudentId());
            mParams.put("shwid", infos.get(index-1).getShwId());
            mParams.put("maintype ",quesType);
            // Takes the new student's voiceType so parseCollectJson picks the matching adapter
            // after the reply.
            voiceType = infos.get(index-1).getVoiceType();
            getDataFromNet();
        }

    }

    /**
     * 从网络获取学生作业详情
     */
    private void getDataFromNet() {
        // Sends whatever mParams holds now, so callers must fill it first; replies pass the same
        // destroyed-activity and code checks as the first load in initData.
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getCollectDetailInfo(), new HomeworkHttpHandler.HttpCallBack() {
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(CollectStuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    Toast.makeText(CollectStuHomeWorkDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(CollectStuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        parseCollectJson(result);
                    } else {
                        ToastUtil.showShort(CollectStuHomeWorkDetailActivity.this, "获取数据失败");
                    }
                }
            }
        });
    }

    /**
     * 点击切换学生，获取下一个学生的作业内容
     */
    private void getNextStuHomeHomeWork(){
        int index = 0;
        for (int i=0;i<infos.size();i++){
            if((infos.get(i).getMianId().equals(mainid)) && (infos.get(i).getShwId().equals(shwid))){
                index = i;
                break;
            }
        }
        // Uses the same search as getPreStuHomeHomeWork. With three entries, index 2 is the last
        // because 2 >= 3 - 1, so the toast is shown instead of a request.
        if (index >= infos.size() - 1){
            ToastUtil.showShort(CollectStuHomeWorkDetailActivity.this,"已经是最后一个学生了");
        }else{
            mainid = infos.get(index+1).getMianId();
            shwid = infos.get(index+1).getShwId();
            mParams.put("mainid",infos.get(index+1).getMianId());
            mParams.put("studentid",infos.get(index+1).getStudentId());
            mParams.put("shwid", infos.get(index+1).getShwId());
            mParams.put("maintype ",quesType);
            voiceType = infos.get(index+1).getVoiceType();
            getDataFromNet();
        }
    }

    //数据源主体
    PagerAdapter mPagerAdapter_history = new PagerAdapter() {
        // Image pager over datas, one zoomable page per entry; mImageView holds the image of the
        // page now shown and is refreshed by setPrimaryItem.
        private ImageView mImageView;

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // The count is read live, so it follows whatever parseCollectJson last put in datas.
            return datas.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs as the shown page changes and rebinds the single rotate button to this page's
            // PhotoView, so rotation always acts on the visible image.
            if (object != null) {
                mImageView = (ImageView) ((View) object).findViewById(R.id.zoom_image_view);
                RotaImage rota = new RotaImage((PhotoView) mImageView);
                rotate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        rota.rotateImage();
                    }
                });
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is the parent of the PhotoView from getContentView. That parent is
            // added to the container and returned as the page key, which matches the view ==
            // object test in isViewFromObject and the removal in destroyItem.
            String url = datas.get(position).getWorkUrl();
            ImageView imageView = getContentView(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (CommonUtils.isURL(url)) {
                ImageLoader.getInstance().displayImage(url, imageView,
                        CommonLibraryApplication.getDisplayOption(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ToastUtil.showShort(getContext(), "加载失败");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                ImageLoader.getInstance().displayImage("file://" + url, imageView,
                        CommonLibraryApplication.getDisplayOption());
                // An empty path shows the no-picture toast once; the flag blocks repeats while the
                // pager builds the other pages of the same student.
                if (TextUtils.isEmpty(url) && !isForOneCom) {
                    XrxToastUtil.showErrorToast(CollectStuHomeWorkDetailActivity.this, "该题学生未提交图片哦");
                    isForOneCom = true;
                }
            }


            container.addView((View) imageView.getParent());
            return (View) imageView.getParent();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a reload for a new student never keeps old images.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Inflates a fresh page layout on each call, hides its save button and returns the PhotoView
     * inside it; instantiateItem relies on that view having the layout root as its parent.
     */
    public ImageView getContentView(int position) {
        View rootView = View.inflate(this, R.layout.rote_img2, null);
        rootView.findViewById(R.id.save_image_btn).setVisibility(View.GONE);
        ImageButton button = (ImageButton) rootView.findViewById(R.id.rote_btn);
        PhotoView image = (PhotoView) rootView.findViewById(R.id.zoom_image_view);
        // Drawing cache is turned off for the page image; the transparent cache background only
        // matters if caching is turned on later.
        image.setWillNotCacheDrawing(false);
        image.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        image.setDrawingCacheEnabled(false);
        return image;
    }
}
