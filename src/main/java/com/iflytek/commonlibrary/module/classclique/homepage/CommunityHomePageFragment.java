/*
 * Shows the community home page: the first time the activity is created it sets up the title bar,
 * adds a banner slideshow, loads the homepage counts and avatar lists, and fetches the current
 * user's student ids. The root view is inflated once and reused whenever the view is rebuilt.
 * Network callbacks do nothing when CommonUtils.isFragmentDetached reports true. Parsed totals and
 * today counts are kept in fields and passed as extras when the quiz or share row is tapped.
 * onDestroy stops the slideshow and releases its bitmaps.
 */
package com.iflytek.commonlibrary.module.classclique.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.AvatarInfo;
import com.iflytek.commonlibrary.models.BannerInfo;
import com.iflytek.commonlibrary.module.classclique.message.MyMessageHomepageShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.BannerUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.SlideShowView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 社区主页面
 */
public class CommunityHomePageFragment extends Fragment implements View.OnClickListener {
    // 是否加载过了
    private boolean mIsLoaded = false;
    // 轮播图
    private SlideShowView mSlideShowView;
    /**
     * Containers for the banner slideshow and for the two rows of avatar images, looked up once in
     * initView.
     */
    private LinearLayout mSlideshowView_lly, mQuizavatar_lly, mShareavatar_lly;
    private TextView mQuizcout_tv, mShareCount_tv;
    private List<AvatarInfo> mQuizAvatarInfo = new ArrayList<AvatarInfo>();
    private List<AvatarInfo> mShareAvatarInfo = new ArrayList<AvatarInfo>();
    private View mRootView;
    /**
     * Counts stay null until a successful homepage response fills them; optString stores "" for a
     * missing key.
     */
    private String mShareAlcount, mSharetodaycount, mQuizAlcount, mQuiztodaycount;
    // 加载提示
    protected LoadingView mLoadingView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 有时会出现重叠，即 父类不为空
        if (null == mRootView) {
            // Inflated only once, so the views found in initView stay valid when onCreateView runs
            // again.
            mRootView = inflater.inflate(R.layout.communityhomepage_main, container, false);
        }
        // A reused root view can still be attached to its previous container; detaching it lets
        // the framework add it to the new one without an "already has a parent" error.
        ViewGroup p = (ViewGroup) mRootView.getParent();
        if (p != null) {
            p.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guard so a second onActivityCreated does not repeat the requests or add a second
        // slideshow and duplicate avatars. initView must run before showSlideView and getData,
        // because they use mSlideShowView and mLoadingView, which it assigns.
        if (!mIsLoaded) {
            // 初始化数据
            inithead();
            initView();
            showSlideView();// 轮播图
            getData();// 获取数据
            getStudentIds();// 获取学生ids
        }
        mIsLoaded = true;
    }

    private void initView() {
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        // The slideshow is built in code and placed inside the placeholder layout, not declared in
        // the XML.
        mSlideShowView = new SlideShowView(getActivity());
        mSlideshowView_lly = (LinearLayout) mRootView.findViewById(R.id.slideshowView_lly);
        mSlideshowView_lly.addView(mSlideShowView);
        mQuizavatar_lly = (LinearLayout) mRootView.findViewById(R.id.quizavatar_lly);
        mShareavatar_lly = (LinearLayout) mRootView.findViewById(R.id.shareavatar_lly);
        mQuizcout_tv = (TextView) mRootView.findViewById(R.id.quizcount);
        mShareCount_tv = (TextView) mRootView.findViewById(R.id.sharecount);
        // Both rows are routed to onClick, which tells them apart by view id.
        mRootView.findViewById(R.id.quiz_rly).setOnClickListener(this);
        mRootView.findViewById(R.id.share_rly).setOnClickListener(this);

    }

    /**
     * 获取学生ids
     */
    private void getStudentIds() {
        String url = UrlFactory.getStudentIds();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(CommunityHomePageFragment.this)) {
                    // Any request code other than 1 goes to fail, which here does nothing, so
                    // stuIds keeps its previous value.
                    if (CommonJsonParse.getRequestCode(result) != 1) {
                        fail("");
                    } else {
                        JSONTokener jsonTokener = new JSONTokener(result);
                        try {
                            // Reads the top-level object and stores its "ids" string on the
                            // current user info.
                            JSONObject jsonobject = (JSONObject) jsonTokener.nextValue();
                            String datestr = jsonobject.optString("ids");
                            GlobalVariables.getCurrentUserInfo().setStuIds(datestr);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    /**
     * 获取主页面数据
     */
    private void getData() {
        mLoadingView.startLoadingView();
        // No request parameters are sent for the homepage call.
        HomeworkHttpHandler.getInstance().sendRequestUrl(null, UrlFactory.getCommunityHomepage(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(CommunityHomePageFragment.this)) {
                    if (CommonJsonParse.getRequestCode(result) != 1) {
                        mLoadingView.stopLoadingView();
                        ToastUtil.showShort(getActivity(), "网络异常请重试");
                    } else {
                        // Both avatar lists are filled from the same response before the counts
                        // are read.
                        JsonParse.parsePostHomepageImage(mQuizAvatarInfo, mShareAvatarInfo, result);
                        try {
                            // The "quanzi" counts go to the share fields and the "wenda" counts to
                            // the quiz fields. getJSONObject throws when a key is missing: if
                            // "quanzi" is absent, none of the four fields is updated, but the code
                            // below still runs.
                            JSONObject jsonObj = new JSONObject(result);
                            JSONObject quanzi = jsonObj.getJSONObject("quanzi");
                            JSONObject wenda = jsonObj.getJSONObject("wenda");
                            mShareAlcount = quanzi.optString("totalcount");
                            mSharetodaycount = quanzi.optString("daycount");
                            mQuizAlcount = wenda.optString("totalcount");
                            mQuiztodaycount = wenda.optString("daycount");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // String concatenation shows a null count as the text "null", for example
                        // when the catch above skipped the assignment.
                        mQuizcout_tv.setText("" + mQuizAlcount);
                        mShareCount_tv.setText("" + mShareAlcount);
                        setAvatar();
                        // The loading indicator is stopped only after the avatars have been added.
                        mLoadingView.stopLoadingView();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(CommunityHomePageFragment.this)) {
                    mLoadingView.stopLoadingView();
                    ToastUtil.showShort(getActivity(), "网络异常请重试");
                }
            }
        });
    }

    /**
     * 获取图片滚动地址及点击地址
     */
    private void showSlideView() {
        BannerUtils bannerUtils = new BannerUtils(getActivity());
        // The banner list comes back through the callback and goes straight to the slideshow.
        bannerUtils.getBannerInfo("vxb", new BannerUtils.BannerOnCompletionListener() {
            @Override
            public void onCompleteAction(List<BannerInfo> listbanner) {
                mSlideShowView.initData(listbanner);
            }
        });
    }

    /**
     * 设置学生头像
     */
    private void setAvatar() {
        // One LayoutParams object is shared by every avatar view: 150 by 150 pixels with 5-pixel
        // left and right margins.
        LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(150, 150);
        imageparams.setMargins(5, 0, 5, 0);
        // Avatars are added in list order. Nothing clears the rows first, so this relies on
        // getData running only once per fragment instance.
        for (int i = 0; i < mQuizAvatarInfo.size(); i++) {
            ImageView imageview = new ImageView(getActivity());
            imageview.setLayoutParams(imageparams);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(mQuizAvatarInfo.get(i).getPhoto(), imageview,
                    CommonLibraryApplication.getDisplayOption());
            mQuizavatar_lly.addView(imageview);
        }
        for (int i = 0; i < mShareAvatarInfo.size(); i++) {
            ImageView imageview = new ImageView(getActivity());
            imageview.setLayoutParams(imageparams);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            // Share avatars get ids equal to their list index (0, 1, 2, ...); quiz avatars keep
            // the default id.
            imageview.setId(i);
            ImageLoader.getInstance().displayImage(mShareAvatarInfo.get(i).getPhoto(), imageview,
                    CommonLibraryApplication.getDisplayOption());
            mShareavatar_lly.addView(imageview);
        }
    }

    /**
     * 初始化title
     */
    private void inithead() {
        TextView center = (TextView) mRootView.findViewById(R.id.center_title);
        center.setText("社区");
        // The back button is hidden, and the right-hand title button is turned into a transparent
        // text button that onClick handles.
        mRootView.findViewById(R.id.back).setVisibility(View.GONE);
        Button finish = (Button) mRootView.findViewById(R.id.finish);
        finish.setBackgroundColor(Color.TRANSPARENT);
        finish.setText("我的");
        finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The "finish" button opens MyMessageHomepageShell. The quiz and share rows both open
        // CommunityFragmentShell, told apart by the "tag" extra and each carrying its own pair of
        // counts.
        if (v.getId() == R.id.finish) {
            Intent intent = new Intent().setClass(getActivity(), MyMessageHomepageShell.class);
            startActivity(intent);
        } else if (v.getId() == R.id.quiz_rly) {
            Intent intent = new Intent().setClass(getActivity(), CommunityFragmentShell.class);
            intent.putExtra("tag", "quiz");
            // These extras are null when the homepage data has not loaded yet or its parsing
            // failed.
            intent.putExtra("quizalcount", mQuizAlcount);
            intent.putExtra("quiztodaycount", mQuiztodaycount);
            startActivity(intent);
        } else if (v.getId() == R.id.share_rly) {
            Intent intent = new Intent().setClass(getActivity(), CommunityFragmentShell.class);
            intent.putExtra("tag", "share");
            intent.putExtra("sharealcount", mShareAlcount);
            intent.putExtra("sharetodaycount", mSharetodaycount);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSlideShowView is null if the fragment is destroyed before onActivityCreated has run.
        // Playback is stopped before the bitmaps are released.
        if (mSlideShowView != null) {
            mSlideShowView.stopPlay();
            mSlideShowView.destoryBitmaps();
        }
    }
}
