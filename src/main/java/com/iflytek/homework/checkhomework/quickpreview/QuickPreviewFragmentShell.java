/*
 * Opens for one homework and one class and fetches every student's answers. It parses them into
 * the shared QuickPreviewInfoInstance, and only then builds a four-tab pager of
 * QuickPreviewCommonFragment pages. onCreateShell registers with the event bus and binds the
 * upload service, and onDestroy undoes both. Upload events go to the service binder once it is
 * connected. A completed-correction event refreshes the homework lists and may start a new fetch,
 * which clears and refills the shared data and notifies the existing pager.
 */
package com.iflytek.homework.checkhomework.quickpreview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.quickpreview.event.RefreshCorrectWorkListEvent;
import com.iflytek.homework.checkhomework.quickpreview.event.RefreshWorkListEvent;
import com.iflytek.homework.common_ui.ComViewPagerAdapter;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.model.UploadQuickInfo;
import com.iflytek.homework.upload.helpers.QuickBinder;
import com.iflytek.homework.utils.QuickPreviewInfoInstance;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快速批阅: loads one class's answers of a homework into QuickPreviewInfoInstance, then shows
 * them in four tabs of QuickPreviewCommonFragment (all, unchecked, checked, revised). While open
 * it hands the corrections posted on "upload_quick" to the upload service, and reloads when a
 * student's correction is completed.
 */
public class QuickPreviewFragmentShell extends FragmentBaseShellEx implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Extra keys shared by startActivity, which writes them, and onCreateShell, which reads them
     * back.
     */
    private static final String EXTRA_CLASS_ID = "classId";
    private static final String EXTRA_CLASS_STRING = "classString";
    private static final String EXTRA_WORK_ID = "workId";
    private static final String EXTRA_HOMEWORK_COARSE_INFO = "homeworkCoarseInfo";

    /**
     * Tab ids are the fragment types ("tag"): 0 all, 1 unchecked, 2 checked, 3 revised. They
     * double as pager positions.
     */
    private static final int TAB_ALL = 0;
    private static final int TAB_UNCHECKED = 1;
    private static final int TAB_CHECKED = 2;
    private static final int TAB_REVISED = 3;

    private TitleIndicator mIndicator;
    private ViewPager mPager;
    /**
     * Built once by initViewPage and handed to both the pager adapter and the title indicator.
     */
    private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private LoadingDialog mLoadingDialog;

    private String mClassId;
    private String mClassString;
    private String mWorkId;
    private HomeworkCoarseInfo mHomeworkCoarseInfo;
    /**
     * Null until onServiceConnected runs and again after a disconnect; upload events that arrive
     * while it is null are not forwarded.
     */
    private QuickBinder mQuickBinder;
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mQuickBinder = (QuickBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mQuickBinder = null;
        }
    };

    /**
     * @param classString the homework's classes as [{"clsid":…,"clsname":…}]; the title shows the
     *                    name of classId
     */
    public static void startActivity(Context context, String classId, String classString,
                                     String workId, HomeworkCoarseInfo homeworkCoarseInfo) {
        Intent intent = new Intent(context, QuickPreviewFragmentShell.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_CLASS_STRING, classString);
        intent.putExtra(EXTRA_WORK_ID, workId);
        // Travels as a Serializable extra and is read back with getSerializableExtra.
        intent.putExtra(EXTRA_HOMEWORK_COARSE_INFO, homeworkCoarseInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Must come before setContentView, since the framework rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quick_preview_fragment_shell);
        Intent intent = getIntent();
        mClassId = intent.getStringExtra(EXTRA_CLASS_ID);
        mClassString = intent.getStringExtra(EXTRA_CLASS_STRING);
        mWorkId = intent.getStringExtra(EXTRA_WORK_ID);
        mHomeworkCoarseInfo = (HomeworkCoarseInfo) intent.getSerializableExtra(EXTRA_HOMEWORK_COARSE_INFO);
        findViewById(R.id.fh).setOnClickListener(this);
        ((TextView) findViewById(R.id.center_title)).setText(getClassName());
        // Created before getData, which shows it.
        mLoadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中");
        EventBus.getDefault().register(this);
        Intent service = new Intent();
        // The service is named explicitly by package and class, and setPackage keeps the intent
        // inside this app.
        service.setComponent(new ComponentName("com.iflytek.homework", "com.iflytek.homework.upload.helpers.UploadQuickService"));
        service.setPackage(getPackageName());
        // Binding is asynchronous: mQuickBinder stays null until mConn's onServiceConnected runs,
        // and BIND_AUTO_CREATE starts the service if it isn't running.
        bindService(service, mConn, BIND_AUTO_CREATE);
        getData();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register and the bind in onCreateShell.
        EventBus.getDefault().unregister(this);
        unbindService(mConn);
        super.onDestroy();
    }

    /**
     * Corrections and remarks made in the preview are queued for upload here.
     */
    @Subscriber(tag = "upload_quick")
    public void onUploadQuickInfo(UploadQuickInfo info) {
        if (mQuickBinder != null) {
            mQuickBinder.setCheckHwInfo(info);
        }
    }

    /**
     * A student's work was completed: the homework lists below refresh, and the preview reloads
     * when the event asks for it.
     */
    @Subscriber
    public void onRefreshCorrectWorkListEvent(RefreshCorrectWorkListEvent event) {
        // Posted on every completion event, whether or not the preview itself reloads.
        EventBus.getDefault().post(new RefreshWorkListEvent());
        if (event.isNeedRefreshWaterFall()) {
            getData();
        }
    }

    /**
     * Returns the clsname of the entry whose clsid equals mClassId:
     * [{"clsid":"c1","clsname":"Class 1"}] with c1 gives Class 1. An empty string, bad JSON or no
     * match falls back to 快速批阅, and a match without clsname gives an empty title.
     */
    private String getClassName() {
        if (!TextUtils.isEmpty(mClassString)) {
            try {
                JSONArray array = new JSONArray(mClassString);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cls = array.optJSONObject(i);
                    if (cls != null && TextUtils.equals(cls.optString("clsid"), mClassId)) {
                        return cls.optString("clsname");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "快速批阅";
    }

    /**
     * Fetches every student's answers of this class and homework. The tabs are built only after
     * the shared data is filled, because the fragments read it when they are created.
     */
    private void getData() {
        // Each outcome dismisses the dialog unless the activity is finishing.
        mLoadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("workid", mWorkId);
        params.put("classid", mClassId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getWaitCorrectInfosAll(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // A response that arrives after finish touches no views.
                        if (isFinishing()) {
                            return;
                        }
                        mLoadingDialog.dismiss();
                        // Any code other than 1 is handled as a failure and shows the same error
                        // toast.
                        if (CommonJsonParse.getRequestCode(result) != 1) {
                            fail(result);
                            return;
                        }
                        // Cleared first, so a reload replaces the previous answers instead of
                        // adding to them.
                        QuickPreviewInfoInstance.getInstance().clear();
                        JSONParse.parseWaitCorrectInfos(result, QuickPreviewInfoInstance.getInstance().getmQuickPreviewInfos());
                        // The first successful load builds the pager, and later loads reuse it.
                        if (mPager == null) {
                            initViewPage();
                        } else {
                            // the pages are rebuilt from the reloaded data
                            mPager.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void fail(String result) {
                        if (isFinishing()) {
                            return;
                        }
                        mLoadingDialog.dismiss();
                        XrxToastUtil.showErrorToast(QuickPreviewFragmentShell.this, "获取数据失败，请重新尝试");
                    }
                });
    }

    private void initViewPage() {
        // Cleared so the list holds exactly the four tabs added below.
        mTabs.clear();
        addTab(TAB_ALL, "全部");
        addTab(TAB_UNCHECKED, "未批");
        addTab(TAB_CHECKED, "已批");
        addTab(TAB_REVISED, "订正");
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new ComViewPagerAdapter(this, getSupportFragmentManager(), mTabs));
        mPager.setOnPageChangeListener(this);
        mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
        mIndicator.init(TAB_ALL, mTabs, mPager);
        // Opens on the all tab, matching the indicator's start position.
        mPager.setCurrentItem(TAB_ALL);
    }

    private void addTab(int type, String name) {
        TabInfo tab = new TabInfo(type, name, QuickPreviewCommonFragment.class);
        Bundle data = new Bundle();
        data.putInt("tag", type);
        data.putString("workId", mWorkId);
        data.putSerializable("homeworkCoarseInfo", mHomeworkCoarseInfo);
        // The arguments are set before the pager attaches the fragment. They carry the tab type
        // under "tag", the homework id and the coarse info.
        tab.createFragment().setArguments(data);
        mTabs.add(tab);
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // No messages are handled here.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator offset in pixels: at position 1 of a 720 px pager with no margin and 100
        // px into the swipe, it is 720 + 0 + 100 = 820.
        mIndicator.onScrolled(mPager.getWidth() * position + mPager.getPageMargin() * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.onSwitched(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Only the fh view is registered with this listener, and a click on it closes the screen.
        if (v.getId() == R.id.fh) {
            finish();
        }
    }
}
