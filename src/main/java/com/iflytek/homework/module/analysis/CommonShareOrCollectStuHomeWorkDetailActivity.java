/*
 * Shows one student's submitted answer for a shared or collected homework item and lets the user
 * step to the previous or next student. On start, the intent extras supply the current ids and a
 * grouped student list, which is flattened into infos. A request with mainId, studentid, shwId and
 * optionId then fetches the answer resources. The reply fills datas and chooses either an image
 * pager with a rotate button or an AudioAdapter, depending on the resource type. Switching
 * students rewrites the shared mParams and the current ids, then goes through the same request and
 * parse path again.
 */
package com.iflytek.homework.module.analysis;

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
 * 分享跟收藏界面的学生作答详情界面
 */

public class CommonShareOrCollectStuHomeWorkDetailActivity extends BaseShellEx implements View.OnClickListener {
    /**
     * Current item ids and display values. mainid and shwid also locate the current student inside
     * infos, so they are updated before each switch request.
     */
    private String mainid, shwid, optionId, studentid, voiceType, typeName, name;
    private String quesType = "0";
    private ImageButton back, rotate;
    private TextView title_count_tv, tv_page;
    private ImageView pre_btn, next_btn;
    private MarqueeTextView center_title;

    /**
     * Created on the first audio reply and reused for every later one.
     */
    private AudioAdapter audioAdapter;
    private ArrayList<ExcellentStuVo> list;
    /**
     * Resources of the student currently shown, one page per element. The list is cleared and
     * refilled in place on each reply, so both pager adapters keep reading the same list object.
     */
    private ArrayList<ExStudentInfo> datas = new ArrayList<>();
    /**
     * Flat list of every student across all groups, in group order. Previous/next navigation walks
     * this list.
     */
    private ArrayList<InfoVo> infos = new ArrayList<>();
    private ViewPagerCompat viewpager;
    protected LoadingView mLoadingView = null;
    /**
     * One parameter set is shared by the first request and every later switch. Each switch
     * overwrites the same four keys before resending it.
     */
    protected RequestParams mParams = new RequestParams();
    /**
     * Set once the missing-image toast has been shown. It is reset on each student switch so the
     * toast can appear again for the new student.
     */
    private boolean isForOneCom = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_studetail);
        initView();
    }

    private void initView() {

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        typeName = intent.getStringExtra("typeName");
        shwid = intent.getStringExtra("shwid");
        mainid = intent.getStringExtra("mainid");
        studentid = intent.getStringExtra("studentid");
        voiceType = intent.getStringExtra("voiceType");
        quesType = intent.getStringExtra("quesType");
        optionId = intent.getStringExtra("optionId");
        // Grouped student list passed by the caller. It may be null, which getAllStuInfo handles
        // with a toast.
        list = (ArrayList) intent.getSerializableExtra("list");

        back = (ImageButton) findViewById(R.id.back);
        rotate = (ImageButton) findViewById(R.id.rotate);
        pre_btn = (ImageView) findViewById(R.id.iv_switch_pre_student);
        pre_btn.setVisibility(View.VISIBLE);
        next_btn = (ImageView) findViewById(R.id.iv_switch_next_student);
        next_btn.setVisibility(View.VISIBLE);
        center_title = (MarqueeTextView) findViewById(R.id.tv_head_title);
        viewpager = (ViewPagerCompat) findViewById(R.id.viewpager);
        this.center_title.setVisibility(View.VISIBLE);
        title_count_tv = (TextView) this.findViewById(R.id.title_count_tv);//题目描述
        tv_page = (TextView) this.findViewById(R.id.tv_page);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();
        title_count_tv.setAlpha(0.8f);
        back.setOnClickListener(this);
        pre_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        //保存所有学生信息，用于切换学生
        getAllStuInfo();
        // Runs after all extras are read, because the first request sends mainid, studentid, shwid
        // and optionId.
        initData();
    }

    /**
     * Flattens the grouped list into infos, pairing each group's type id with every student in
     * that group. For example, groups of 3 and 2 students give 5 entries, the first three from the
     * first group. With no list, infos stays empty, so both switch buttons only show their
     * first/last toast.
     */
    private void getAllStuInfo() {
        infos.clear();
        if (list == null || list.size() == 0) {
            ToastUtil.showShort(this, "暂无数据");
            return;
        } else {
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
                    InfoVo vo = new InfoVo(id, studentId, shwId, workType, voiceType, excellentStu.getmOptionId(), excellentStu.getmName());
                    infos.add(vo);
                }
            }
        }

    }

    /**
     * Starts the first load and registers the page listener once. getDataFromNet later relies on
     * this same listener and repeats the same success handling.
     */
    private void initData() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        mParams.put("mainId", mainid);
        mParams.put("studentid", studentid);
        mParams.put("shwId", shwid);
        mParams.put("optionId", optionId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getShareOrCollectDetailInfo(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {
                // Skips all UI work if the activity was destroyed before the reply arrived.
                if (!CommonUtils.isActivityDestroyed(CommonShareOrCollectStuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    Toast.makeText(CommonShareOrCollectStuHomeWorkDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(CommonShareOrCollectStuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    int requestCode = CommonJsonParse.getRequestCode(result);//获取请求状态
                    // Only a request code of 1 is parsed. Any other code shows the failure toast
                    // and leaves the current pages unchanged.
                    if (requestCode == 1) {
                        parseCollectJson(result);
                    } else {
                        ToastUtil.showShort(CommonShareOrCollectStuHomeWorkDetailActivity.this, "获取数据失败");
                    }
                }

            }
        });

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The modulo keeps the index inside the data range. For example, with 3 pages,
                // selecting index 2 shows "3/3" and the third element's title.
                int pre_pos = arg0 % datas.size();
                title_count_tv.setText(datas.get(pre_pos).getWorkTitle());
                tv_page.setText((pre_pos + 1) + "/" + datas.size());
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
     * 解析请求到的json并显示界面
     *
     * @param result
     */
    private void parseCollectJson(String result) {
        // An empty reply returns before datas is cleared, so the previous student's pages stay in
        // place.
        if (StringUtils.isEmpty(result)) {
            ToastUtil.showShort(this, "暂无数据");
            return;
        } else {
            datas.clear();
        }
        try {
            JSONObject infoObj = new JSONObject(result);
            JSONArray jsonArray = null;
            if (infoObj != null) {
                jsonArray = infoObj.optJSONArray("data");
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    long totaltime = object.optLong("totaltime");
                    String url = object.optString("url");
                    // voiceType is rewritten for every element, so the last element's restype
                    // decides the adapter. If data is missing or empty, the value from the intent
                    // or the last switch is kept.
                    if (object.optInt("restype") == 3) {
                        this.voiceType = "1";
                    } else {
                        this.voiceType = "0";
                    }
                    // Each page reuses the student's name; only url and totaltime come from the
                    // reply.
                    ExStudentInfo info = new ExStudentInfo(name, "", url, totaltime);
                    datas.add(info);
                }

            }
            String displayname = name;

            center_title.setText(displayname);
            // With no resources the page counter is hidden. Otherwise the counter restarts at 1,
            // because the adapter is set again and starts from the first page.
            if (datas.size() == 0) {
                tv_page.setVisibility(View.GONE);
                ToastUtil.showShort(CommonShareOrCollectStuHomeWorkDetailActivity.this, "该题目学生没有作答");
            } else {
                title_count_tv.setText(typeName);
                tv_page.setVisibility(View.VISIBLE);
                tv_page.setText("1/" + datas.size());
            }

            // Type "0" shows images with the rotate button. Any other value, including null, uses
            // the audio adapter.
            if (voiceType != null && voiceType.equals("0")) {
                rotate.setVisibility(View.VISIBLE);
                viewpager.setAdapter(mPagerAdapter_history);
            } else {
                rotate.setVisibility(View.GONE);
                //设置语音作答题的adapter
                if (audioAdapter == null) {
                    // Built once with datas. Later replies refill that same list, so setting the
                    // adapter again and notifying redraws from the new contents.
                    audioAdapter = new AudioAdapter(datas, this);
                    viewpager.setAdapter(audioAdapter);
                } else {
                    viewpager.setAdapter(audioAdapter);
                    audioAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Parse errors are only logged. The views keep whatever state was set before the
            // exception.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_switch_pre_student:
                // Clearing the flag lets the missing-image toast show again for the student being
                // switched to.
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
     * 切换到上一个学生的作答
     */
    private void getPreStuHomeHomeWork() {
        //并集中循环
        int position = 0;
        // Finds the current student by matching both mainid and shwid. If nothing matches,
        // position stays 0.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getMianId().equals(mainid) && infos.get(i).getShwId().equals(shwid)) {
                position = i;
                break;
            }
        }
        // Index 0, including the no-match case, is treated as the first student, and no request is
        // sent.
        if (position == 0) {
            ToastUtil.showShort(CommonShareOrCollectStuHomeWorkDetailActivity.this, "已经是第一个学生了");
            return;
        } else {
            // The current ids are updated before the request so the next switch searches from the
            // new student. voiceType and name are preset here, and the reply may overwrite
            // voiceType.
            mainid = infos.get(position - 1).getMianId();
            shwid = infos.get(position - 1).getShwId();
            mParams.put("mainId", infos.get(position - 1).getMianId());
            mParams.put("studentid", infos.get(position - 1).getStudentId());
            mParams.put("shwId", infos.get(position - 1).getShwId());
            mParams.put("optionId", infos.get(position - 1).getmOptionId());
            this.voiceType = infos.get(position - 1).getVoiceType();
            this.name = infos.get(position - 1).getmName();
            getDataFromNet();
        }
    }

    /**
     * Sends the already-filled mParams. The reply passes through the same destroyed check,
     * request-code check and parseCollectJson as the first load.
     */
    private void getDataFromNet() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getShareOrCollectDetailInfo(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(CommonShareOrCollectStuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    Toast.makeText(CommonShareOrCollectStuHomeWorkDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(CommonShareOrCollectStuHomeWorkDetailActivity.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    int requestCode = CommonJsonParse.getRequestCode(result);//获取请求状态
                    if (requestCode == 1) {
                        parseCollectJson(result);
                    } else {
                        ToastUtil.showShort(CommonShareOrCollectStuHomeWorkDetailActivity.this, "获取数据失败");
                    }
                }

            }
        });
    }

    private void getNextStuHomeHomeWork() {
        //并集中循环
        int position = 0;
        // Same lookup as the previous-student switch. When nothing matches, position 0 makes this
        // step move to index 1 if that entry exists.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getMianId().equals(mainid) && infos.get(i).getShwId().equals(shwid)) {
                position = i;
                break;
            }
        }
        // With 5 entries the last index is 4, so a current position of 4 stops here. An empty
        // infos gives a limit of -1 and also stops.
        if (position >= infos.size() - 1) {
            ToastUtil.showShort(CommonShareOrCollectStuHomeWorkDetailActivity.this, "已经是最后一个学生了");
            return;
        }
        mainid = infos.get(position + 1).getMianId();
        shwid = infos.get(position + 1).getShwId();
        mParams.put("mainId", infos.get(position + 1).getMianId());
        mParams.put("studentid", infos.get(position + 1).getStudentId());
        mParams.put("shwId", infos.get(position + 1).getShwId());
        mParams.put("optionId", infos.get(position + 1).getmOptionId());
        this.voiceType = infos.get(position + 1).getVoiceType();
        this.name = infos.get(position + 1).getmName();
        getDataFromNet();
    }

    /**
     * 设置滑动的adapter
     */

    PagerAdapter mPagerAdapter_history = new PagerAdapter() {

        // Image of the page the pager currently marks as primary.
        private ImageView mImageView;

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            View currentView = (View) object;
            container.removeView(currentView);
        }

        @Override
        public int getCount() {
            // Reads datas directly, so the count follows each refill.
            return datas.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // Rebinds the single rotate button to the primary page's PhotoView each time, so
            // rotating always acts on the visible image.
            if (object != null) {
                mImageView = (ImageView) ((View) object)
                        .findViewById(R.id.zoom_image_view);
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
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each call builds a fresh page from datas; pages are not recycled between positions.
            String url = datas.get(position).getWorkUrl();
            ImageView contentView = getContentView(position);
            contentView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (CommonUtils.isURL(url)) {
                ImageLoader.getInstance().displayImage(url, contentView, CommonLibraryApplication.getDisplayOption(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
                ImageLoader.getInstance().displayImage("file://" + url, contentView, CommonLibraryApplication.getDisplayOption());
                // 学生未提交图片时只提示一次
                if (TextUtils.isEmpty(url) && !isForOneCom) {
                    XrxToastUtil.showErrorToast(CommonShareOrCollectStuHomeWorkDetailActivity.this, "该题学生未提交图片哦");
                    isForOneCom = true;
                }
            }

            // The pager works with the PhotoView's parent from the inflated page, not the
            // PhotoView itself. Returning that same view lets isViewFromObject and destroyItem
            // match it.
            container.addView((View) contentView.getParent());
            return (View) contentView.getParent();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager rebuild all pages after a data change,
            // instead of keeping stale images.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * 得到放在ViewPager中的图片对象
     */

    public ImageView getContentView(int position) {
        // Each call inflates a new page and returns its PhotoView. The caller reaches the page
        // through the PhotoView's parent.
        View inflate = View.inflate(this, R.layout.rote_img2, null);
        // The save button in the shared layout is hidden on this screen.
        inflate.findViewById(R.id.save_image_btn).setVisibility(View.GONE);
        ImageButton rote_btn = (ImageButton) inflate.findViewById(R.id.rote_btn);
        PhotoView imageView = (PhotoView) inflate.findViewById(R.id.zoom_image_view);
        imageView.setWillNotCacheDrawing(false);
        //去掉缓存，以免占用太多内存
        imageView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        imageView.setDrawingCacheEnabled(false);
        return imageView;
    }
}
