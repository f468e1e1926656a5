/*
 * Shows one excellent student's answer to a question as a swipeable pager: answer images with a
 * rotate button, or audio answers through AudioAdapter. Start-up reads the question, student and
 * list extras, flattens the passed groups into infos for previous/next navigation, and requests
 * the answer detail. parseJson refills the shared datas list, which both pager adapters and the
 * page listener read. The previous and next buttons find the current shwid in infos, rewrite
 * mParams and voiceType for the neighbour and request again, so the same parseJson path rebuilds
 * the pager. For short-answer questions, answers are grouped by title so the pager can open at the
 * requested question's first image.
 */
package com.iflytek.homework.module.analysis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
 * 优秀学生作答界面
 */
public class StuHomeWorkDetailActivity extends BaseShellEx implements View.OnClickListener {
    private ImageButton back;
    private ImageButton rotate;
    private ImageView pre_btn, next_btn;
    private MarqueeTextView center_title;
    private ViewPagerCompat viewpager;
    private TextView title_count_tv, tv_page;

    /**
     * Answer pages for the student being shown; parseJson clears and refills this list in place,
     * and mPagerAdapter_history, AudioAdapter and the page listener all read it.
     */
    private ArrayList<ExStudentInfo> datas = new ArrayList<ExStudentInfo>();
    /**
     * Flat sequence of every student entry across all groups of list, in order; previous/next
     * navigation steps through positions in this list.
     */
    private ArrayList<InfoVo> infos = new ArrayList<InfoVo>();
    // 加载动画
    protected LoadingView mLoadingView = null;
    /**
     * Answers grouped by runs of equal title; set only for short-answer questions.
     */
    private List<List<ExStudentInfo>> lists;

    private AudioAdapter audioAdapter;

    /**
     * Shared request parameters; navigation overwrites the same keys on this object before each
     * new request.
     */
    protected RequestParams mParams = new RequestParams();
    private String mainid;
    private String studentid;
    private String voiceType;// 是图片还是音频  0：图片  1：音频
    private String shwid;
    /**
     * 1-based question page requested by the caller; getCurrentImgIndex lowers it while walking
     * back through the groups.
     */
    private int mPageIndex;
    private String name, typeName;
    private String quesType = "0";
    private String bigId;

    private ArrayList<ExcellentStuVo> list;
    private boolean isSimpleAnswerProb;
    /**
     * Pager position of the first image of the requested question, computed only for short-answer
     * questions.
     */
    private int currentImgIndex;

    /**
     * Image pager over datas; each page is a freshly inflated zoomable image layout.
     */
    PagerAdapter mPagerAdapter_history = new PagerAdapter() {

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
            return datas.size();
        }

        // Called as the shown page settles; the rotate button is rebound here so it turns the
        // PhotoView of the page now on screen rather than one created earlier.
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                mImageView = (ImageView) ((View) object).findViewById(R.id.zoom_image_view);
                final RotaImage rota = new RotaImage((PhotoView) mImageView);
                rotate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        rota.rotateImage();
                    }

                });

            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = datas.get(position).getWorkUrl();

            ImageView imageView = getContentView(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (CommonUtils.isURL(url)) {
                ImageLoader.getInstance().displayImage(
                        url,
                        imageView,
                        CommonLibraryApplication.getDisplayOption(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                                ToastUtil.showShort(getContext(), "加载失败");

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            } else {
                ImageLoader.getInstance().displayImage("file://" + url, imageView, CommonLibraryApplication.getDisplayOption());
            }
            // The inflated root, the ImageView's parent, is both the view added to the pager and
            // the page key that isViewFromObject compares against.
            container.addView((View) imageView.getParent());
            return (View) imageView.getParent();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild its pages when the data set changes,
            // so refilled datas is shown instead of old pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_studetail);

        initView();
    }

    /**
     * The extras are read first because getAllStuInfo and initData use them; the loading view and
     * click listeners are set up before the request, whose callbacks stop the loading view.
     */
    private void initView() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        typeName = intent.getStringExtra("typeName");
        shwid = intent.getStringExtra("shwid");// shwid 学生做答表Id
        mainid = intent.getStringExtra("mainid");// mainId 整张试卷的id
        bigId = intent.getStringExtra("bigId");// 父层题 id
        studentid = intent.getStringExtra("studentid");
        voiceType = intent.getStringExtra("voiceType");// 是图片还是音频 图片：0 音频：1
        quesType = intent.getStringExtra("quesType");// 是小非选还是主观大题
        mPageIndex = intent.getIntExtra("pageIndex", 0);
        list = (ArrayList<ExcellentStuVo>) intent.getSerializableExtra("list");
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
        title_count_tv.setAlpha(0.8f);
        back.setOnClickListener(this);
        pre_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        getAllStuInfo();
        initData();

    }

    /**
     * Each ExcellentVo becomes one InfoVo carrying its group's type id and given bigId as its main
     * id; e.g. groups of 2 and 3 students give 5 entries, with the second group's first student at
     * index 2.
     */
    private void getAllStuInfo() {
        infos.clear();
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                ExcellentStuVo excellentStuVo = list.get(i);
                String id = excellentStuVo.getTypeId();
                List<ExcellentVo> dats = excellentStuVo.getDats();
                for (int j = 0; j < dats.size(); j++) {
                    ExcellentVo excellentStu = dats.get(j);
                    String studentId = excellentStu.getStudentid();
                    String shwId = excellentStu.getShwid();
                    String workType = excellentStu.getWorkType();
                    String voiceType = excellentStu.getVoiceType();
                    InfoVo vo = new InfoVo(id, studentId, shwId, workType, voiceType);
                    vo.setMianId(bigId);
                    infos.add(vo);
                }
            }
        } else {
            ToastUtil.showShort(this, "暂无数据");
        }
    }

    private void initData() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        // The request identifies the answer by question, student and answer-record ids plus the
        // question type.
        mParams.put("mainid", mainid);
        mParams.put("mainid", bigId);
        mParams.put("studentid", studentid);
        mParams.put("shwid", shwid);
        mParams.put("maintype ", quesType);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getExcellentStuListDetail(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void fail(String result) {
                // The response may arrive after the activity is gone, so all UI work is skipped in
                // that case.
                if (!CommonUtils.isActivityDestroyed(StuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }

                    Toast.makeText(StuHomeWorkDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(StuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }

                    int requestCode = CommonJsonParse.getRequestCode(result);

                    // Only request code 1 counts as success and goes on to parseJson; any other
                    // code just shows a toast.
                    if (requestCode == 1) {
                        parseJson(result);
                    } else {
                        ToastUtil.showShort(StuHomeWorkDetailActivity.this, "获取数据失败");
                    }
                }
            }
        });
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The position is reduced modulo the answer count; e.g. with 4 answers, index 1 is
                // shown as 2/4.
                int pos = arg0 % datas.size();
                title_count_tv.setText(datas.get(pos).getWorkTitle());
                tv_page.setText((pos + 1) + "/" + datas.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Reads obj.displayname once and obj.list items with title, url and totaltime (0 when absent),
     * so every item gets the same display name; any exception in parsing or pager setup is caught
     * and printed.
     */
    private void parseJson(String result) {
        if (StringUtils.isEmpty(result)) {
            ToastUtil.showShort(this, "暂无数据");
        } else {
            datas.clear();
            try {
                JSONObject objJsonObject = new JSONObject(result);
                JSONObject objJsonObject2 = objJsonObject.optJSONObject("obj");
                String displayname = objJsonObject2.optString("displayname");
                JSONArray listJsonArray = objJsonObject2.optJSONArray("list");
                for (int i = 0; i < listJsonArray.length(); i++) {
                    JSONObject listJsonObject = listJsonArray.optJSONObject(i);
                    String workTitle = listJsonObject.optString("title");
                    String workUrl = listJsonObject.optString("url");
                    int time = listJsonObject.optInt("totaltime", 0);
                    ExStudentInfo info = new ExStudentInfo(displayname, workTitle, workUrl, time);
                    datas.add(info);
                }
                // Short-answer questions are grouped so the pager can start at the requested
                // question; other types use mPageIndex directly.
                if (typeName.contains("简答题")) {
                    isSimpleAnswerProb = true;
                    lists = revertDataStruct(datas);
                    // The requested page must be one of the grouped questions, or the pager stays
                    // on the first image.
                    if (lists != null && mPageIndex > 0 && mPageIndex <= lists.size()) {
                        currentImgIndex = getCurrentImgIndex(lists);
                    }
                    
                }
                center_title.setText(displayname);
                // With no answers the page counter is hidden; otherwise the header shows the first
                // answer's title and a counter such as 1/6 until a page is selected.
                if (datas.size() == 0) {
                    tv_page.setVisibility(View.GONE);
                    ToastUtil.showShort(this, "该题目学生没有作答");
                } else {
                    title_count_tv.setText(datas.get(0).getWorkTitle());
                    tv_page.setText("1" + "/" +  datas.size());
                }

                // voiceType 0 means image answers, with the rotate button and image pager; any
                // other value, including null, uses the audio adapter.
                if (voiceType != null && voiceType.equals("0")) {
                    rotate.setVisibility(View.VISIBLE);
                    viewpager.setAdapter(mPagerAdapter_history);
                    if (isSimpleAnswerProb) {
                        // Short-answer questions open at the first image of the requested group;
                        // others open at mPageIndex - 1, turning the 1-based page into a pager
                        // index.
                        viewpager.setCurrentItem(currentImgIndex );
                    }else{
                        viewpager.setCurrentItem(mPageIndex - 1);
                    }
                } else {
                    rotate.setVisibility(View.GONE);
                    // The audio adapter is created once over datas and then reused; because datas
                    // is refilled in place, notifyDataSetChanged lets it show the new student's
                    // answers.
                    if (audioAdapter == null) {
                        audioAdapter = new AudioAdapter(datas, this);
                        viewpager.setAdapter(audioAdapter);
                    } else {
                        viewpager.setAdapter(audioAdapter);
                        audioAdapter.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sums the sizes of all groups before the requested one while walking mPageIndex down to 1,
     * stopping early at an empty group. E.g. group sizes 2, 1, 4 with mPageIndex 3 add 1 then 2
     * and return 3, the pager index of the third group's first image, leaving mPageIndex at 1.
     */
    private int getCurrentImgIndex(List<List<ExStudentInfo>> lists) {
        int imgIndex = 0;
        while(true){
            int size = mPageIndex - 1;
            if(size == 0 || CommonUtils.isEmpty(lists.get(mPageIndex - 1))){
                break;
            }
            mPageIndex -= 1;
            imgIndex += lists.get(mPageIndex - 1).size();
        }
        return imgIndex;
    }
    
    // 按题目标题把连续的作答分组
    private List<List<ExStudentInfo>> revertDataStruct(ArrayList<ExStudentInfo> datas) {
        // Returns null for empty input; only adjacent entries merge, so titles A, A, B, A give
        // groups of sizes 2, 1 and 1, and no group is empty.
        List<List<ExStudentInfo>> parentList = null;
        if(CommonUtils.isEmpty(datas)){
            return parentList;
        }
        List<ExStudentInfo> childList = new ArrayList<ExStudentInfo>();
        parentList = new ArrayList<List<ExStudentInfo>>();
        String workTitle = datas.get(0).getWorkTitle();
        for (int i = 0; i < datas.size(); i++) {
            if(workTitle.equals(datas.get(i).getWorkTitle())){
                childList.add(datas.get(i));
            }else{
                parentList.add(childList);
                childList  = new ArrayList<ExStudentInfo>();
                childList.add(datas.get(i));
            }
            // The last entry closes the group in progress, which otherwise would not be added.
            if(i == datas.size() -1){
                parentList.add(childList);
            }
            workTitle = datas.get(i).getWorkTitle();
        }
        return parentList;
    }
    


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_switch_pre_student:
                // 查看上一个学生的作业
                getPreStuHomeHomeWork();
                break;
            case R.id.iv_switch_next_student:
                // 查看下一个学生的作业
                getNextStuHomeHomeWork();
                break;

            default:
                break;
        }

    }

    /**
     * Finds the shown answer in infos by main id and shwid; if none matches, index stays 0 and the
     * first-student toast is shown.
     */
    private void getPreStuHomeHomeWork() {
        int index = 0;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getMianId().equals(bigId) && infos.get(i).getShwId().equals(shwid)) {
                index = i;
                break;
            }
        }

        if (index == 0) {
            ToastUtil.showShort(this, "已经是第一个学生了");
        } else {
            // The neighbour's ids replace shwid and voiceType, so the next press searches from the
            // newly shown student and parseJson picks the matching adapter.
            mainid = infos.get(index - 1).getMianId();
            shwid = infos.get(index - 1).getShwId();
            mParams.put("mainid", infos.get(index - 1).getMianId());
            mParams.put("studentid", infos.get(index - 1).getStudentId());
            mParams.put("shwid", infos.get(index - 1).getShwId());
            mParams.put("maintype ", quesType);
            voiceType = infos.get(index - 1).getVoiceType();
            getDataFromNet();
        }

    }

    /**
     * Same request and callbacks as initData, but it uses mParams as already rewritten by
     * navigation and does not add the page listener again.
     */
    private void getDataFromNet() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getExcellentStuListDetail(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(StuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    Toast.makeText(StuHomeWorkDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(StuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }

                    int requestCode = CommonJsonParse.getRequestCode(result);

                    if (requestCode == 1) {
                        parseJson(result);
                    } else {
                        ToastUtil.showShort(StuHomeWorkDetailActivity.this, "获取数据失败");
                    }
                }
            }
        });
    }

    /**
     * If no entry matches, index stays 0 and this moves to entry 1; when the current entry is the
     * last one, or infos is empty, the last-student toast is shown.
     */
    private void getNextStuHomeHomeWork() {
        int index = 0;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getMianId().equals(bigId) && infos.get(i).getShwId().equals(shwid)) {
                index = i;
                break;
            }
        }

        if (index >= infos.size() - 1) {
            ToastUtil.showShort(this, "已经是最后一个学生了");
        } else {
            mainid = infos.get(index + 1).getMianId();
            shwid = infos.get(index + 1).getShwId();
            mParams.put("mainid", infos.get(index + 1).getMianId());
            mParams.put("studentid", infos.get(index + 1).getStudentId());
            mParams.put("shwid", infos.get(index + 1).getShwId());
            mParams.put("maintype ", quesType);
            voiceType = infos.get(index + 1).getVoiceType();
            getDataFromNet();
        }
    }

    /**
     * 获取显示图片的view
     */
    public ImageView getContentView(int position) {
        // 通过inflate rote_img2
        View rootView = View.inflate(this, R.layout.rote_img2, null);

        // The caller relies on this PhotoView's parent being the inflated root, which it adds to
        // the pager.
        PhotoView image = (PhotoView) rootView.findViewById(R.id.zoom_image_view);
        rootView.findViewById(R.id.save_image_btn).setVisibility(View.GONE);
        ImageButton rota_btn = (ImageButton) rootView.findViewById(R.id.rote_btn);
        image.setWillNotCacheDrawing(false);
        image.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        image.setDrawingCacheEnabled(false);
        return image;
    }

}
