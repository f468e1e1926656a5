/*
 * Shows the statistical analysis of one homework, one class at a time, in a two-page pager: page 0
 * holds a WorkSituationFragment and page 1 a MasterySituationFragment. On create it reads the
 * work's ids and types from the intent and requests class info. The first request may carry a
 * class id remembered from an earlier visit. Choosing a class in the drop-down popup saves it and
 * requests again with that class id. Each successful response rebuilds both fragments and the
 * pager adapter. Header icons open an export dialog and a list of exported files, whose badge
 * count is raised through handleMessage.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.dialogs.CommonPopupWindow;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.homework.common_ui.DownLoadScoreDialog;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisGeneralInfo;
import com.iflytek.homework.module.analysis.ShowExportDialog;
import com.iflytek.homework.module.analysis.StatisticalAnalysisExport;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.event.RefershDataByClassId;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.AnalysisJsonParse;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class WorkAnalysis extends FragmentBaseShellEx implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Pages for the pager, index 0 the work page and index 1 the mastery page; ViewPageAdapter
     * reads this list directly, so it is cleared and refilled only just before a new adapter is
     * set.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Shared model that every request fills through AnalysisJsonParse; the order of its class ids
     * decides both the popup rows and the comma list handed to the mastery page.
     */
    private AnalysisGeneralInfo mGeneralInfo = null;//对应整个页面model
    private CommonPopupWindow mPopList;
    /**
     * Badge number beside the export list icon; raised once per handled message and reset to zero
     * when the list is opened.
     */
    private int mDownLoadFileCount = 0;
    private View mPopContentView;
    private View mTopView;
    private View mOverlap;
    private TextView mHwClassTv = null;//显示当前班级
    private ImageView mHwClassIv = null;//点击后角度转换
    private TextView left_title, right_title;
    private ImageView mLeftStrap, mRightStrap;
    private ViewPager mViewPager;
    private String mVoiceType, mWorkType, mWorkId, mWorkTitle;
    private LoadingView mLoadingView;
    private StatisticalAnalysisExport mExportControll;
    /**
     * Stays false for the first load, so httpGet uses the remembered class; set true on the first
     * class pick and never reset, which sends later requests to the by-class URL.
     */
    private boolean isUpdateByClass = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.work_analysis);
        initView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        if (mGeneralInfo == null) {
            mGeneralInfo = new AnalysisGeneralInfo();
        }
        // Any missing extra leaves its field null, and that null is passed on to the request and
        // both fragments.
        if (getIntent() != null) {
            Intent intent = getIntent();
            mVoiceType = intent.getStringExtra("voicetype");
            mWorkType = intent.getStringExtra("type");
            mWorkId = intent.getStringExtra("workid");
            mWorkTitle = intent.getStringExtra("worktitle");
            mGeneralInfo.setHwId(mWorkId);
            mGeneralInfo.setHwTitle(mWorkTitle);
        }
        mPopContentView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_list, null);
        mTopView = findViewById(R.id.head_top);
        mOverlap = findViewById(R.id.overlap);
        left_title = (TextView) findViewById(R.id.left_title);
        right_title = (TextView) findViewById(R.id.right_title);
        mLeftStrap = (ImageView) findViewById(R.id.left_strap);
        mRightStrap = (ImageView) findViewById(R.id.right_strap);
        mHwClassTv = (TextView) findViewById(R.id.center_title);
        mHwClassIv = (ImageView) findViewById(R.id.center_title_iv);
        findViewById(R.id.download_iv).setOnClickListener(this);
        findViewById(R.id.export_list_iv).setOnClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        // The loading view is prepared here, and httpGet starts and stops its animation around
        // each request.
        mLoadingView.loadView();
        findViewById(R.id.center_title_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.center_title_ll).setOnClickListener(this);
        findViewById(R.id.fh).setOnClickListener(this);
        findViewById(R.id.left_tab_ll).setOnClickListener(this);
        findViewById(R.id.right_tab_ll).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // First load always passes false, so the request may use a remembered class id rather than
        // a chosen one.
        httpGet(isUpdateByClass);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_title_ll:
                clickSwitchClass();
                break;
            case R.id.fh:
                finish();
                break;
            case R.id.download_iv:
                clickshowExport();
                break;
            case R.id.export_list_iv:
                clickOpenExportList();
                break;
            case R.id.left_tab_ll:
                // The tab highlight does not change here; it follows through onPageSelected once
                // this activity is registered as the page listener.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.right_tab_ll:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Recolours the tab strips and titles for the selected page; choosing page 1 also reports
        // a big-data click event every time it is shown.
        switch (i) {
            case 0:
                mLeftStrap.setBackgroundColor(Color.parseColor("#297FDF"));
                left_title.setTextColor(Color.parseColor("#297FDF"));
                mRightStrap.setBackgroundColor(Color.parseColor("#ffffff"));
                right_title.setTextColor(Color.parseColor("#222222"));
                break;
            case 1:
                mLeftStrap.setBackgroundColor(Color.parseColor("#ffffff"));
                mRightStrap.setBackgroundColor(Color.parseColor("#297FDF"));
                left_title.setTextColor(Color.parseColor("#222222"));
                right_title.setTextColor(Color.parseColor("#297fdf"));
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickCheckTheSituation(), BigDataModulelID.newInstance().getModuleIdPart1006(), true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    private void clickSwitchClass() {
        iniPopData();
        // The arrow turns 0 to 180 degrees when the popup opens and 180 to 360 on dismiss, ending
        // in its starting position.
        Animation animation = AnimationUtils.getInstance().showRotateAnimation(0, 180f);
        mHwClassIv.startAnimation(animation);
        // A new popup is built on every open and anchored under the header, while the overlap view
        // dims the page until dismiss hides it.
        mPopList = new CommonPopupWindow.PopupWindowBuilder(this)
                .setView(mPopContentView)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mOverlap.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.getInstance().showRotateAnimation(180, 360);
                        mHwClassIv.startAnimation(animation);
                    }
                })
                .setAnimationStyle(R.style.common_popwindow_anim)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create().showAsDropDown(mTopView);
        mOverlap.setVisibility(View.VISIBLE);
    }

    private void iniPopData() {
        // The adapter is rebuilt on each open, so the rows always match the class ids from the
        // latest response.
        ListView classListView = (ListView) mPopContentView.findViewById(R.id.list_view);
        List<String> classItemList = getClassItems();
        classListView.setAdapter(new ChooseClassAdapter(classItemList));
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position maps straight into the class id list, which works because
                // getClassItems builds the names in that same index order.
                String clsid = mGeneralInfo.getClassIds().get(position);
                String clsname = mGeneralInfo.getClassInfos().get(clsid);//对应的名称
                mGeneralInfo.setCurClassId(clsid);
                mHwClassTv.setText(clsname);
                mPopList.hidePopupWindow();
                // Saved before the request, so the choice is kept even if the request fails.
                rememberCls(clsid);
                //通知刷新start
                isUpdateByClass = true;
                // The field is set before the call so that every later load also uses the chosen
                // class.
                httpGet(isUpdateByClass);
                //通知刷新end
                mOverlap.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 记住当前选择的班级id
     */
    private void rememberCls(String clsid) {
        // Key is scoped by work id and user id, e.g. work "w1" and user "u9" give
        // "key_homework_analysis_class_w1_u9", so each teacher remembers one class per homework.
        String key = "key_homework_analysis_class_" + mWorkId + "_" + GlobalVariables.getCurrentUserInfo().getUserId();
        IniUtils.putString(key, clsid);
    }

    /**
     * 读取记住的班级id
     */
    private String getRememberCls() {
        String key = "key_homework_analysis_class_" + mWorkId + "_" + GlobalVariables.getCurrentUserInfo().getUserId();
        // An empty default means nothing is stored, and httpGet then sends no classid.
        return IniUtils.getString(key, "");
    }

    /**
     * 获取班级名称
     */
    private List<String> getClassItems() {
        // Returns null when there are no class ids; ChooseClassAdapter then shows zero rows.
        List<String> classNameList = null;
        if (mGeneralInfo.getClassIds().size() != 0) {
            classNameList = new ArrayList<String>();
            int size = mGeneralInfo.getClassIds().size();
            for (int i = 0; i < size; i++) {
                // A class id with no entry in the name map yields a null name for that row.
                classNameList.add(mGeneralInfo.getClassInfos().get(mGeneralInfo.getClassIds().get(i)));
            }
        }
        return classNameList;
    }

    /**
     * Sends the work id, plus a class id taken from the chosen class or from storage, and on
     * success rebuilds the pager for the class the server reports as current.
     */
    private void httpGet(final boolean isUpdateByClass) {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        RequestParams params = new RequestParams();
        params.put("workid", mGeneralInfo.getHwId());
        String url = UrlFactoryEx.getHwClassInfo();
        if (isUpdateByClass) {//按所选班级请求
            // Uses the class picked in the popup, already stored in the model by the item click.
            params.put("classid", mGeneralInfo.getCurClassId());
            url = UrlFactoryEx.getHwClassInfoByClsId();
        } else {//默认进入第一次加载，查看记住的班级id
            String rememberclsid = getRememberCls();
            if (!TextUtils.isEmpty(rememberclsid)) {
                params.put("classid", rememberclsid);
            }
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Callbacks may arrive after the activity is destroyed; touching views then is
                // skipped.
                if (!CommonUtils.isActivityDestroyed(WorkAnalysis.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    int code = CommonJsonParse.getRequestCode(result);
                    // Only code 1 updates anything; other codes and failures just stop the loading
                    // view.
                    if (1 == code) {
                        AnalysisJsonParse.parseAnaGeneralInfoJson(mGeneralInfo, result);
                        // An empty class list leaves nothing to show, so the page closes after a
                        // toast.
                        if (mGeneralInfo.getClassIds().size() == 0) {
                            ToastUtil.showShort(WorkAnalysis.this, "班级信息获取失败，请重试");
                            finish();
                        } else if (mGeneralInfo.getCurClassId() != null) {
                            mHwClassTv.setText(mGeneralInfo.getClassInfos().get(mGeneralInfo.getCurClassId()));
                            // Kept so a class switch stays on the page the user was viewing.
                            int currentItem = mViewPager.getCurrentItem();
                            //must reset list
                            mFragments.clear();
                            mFragments.add(WorkSituationFragment.newInstance(mGeneralInfo.getCurClassId(), mVoiceType, mWorkType, mWorkId, mWorkTitle));
                            mFragments.add(MasterySituationFragment.newInstance(mWorkId, mGeneralInfo.getCurClassId(), mWorkType, mWorkTitle, mVoiceType, getClasses(), mGeneralInfo.getSubmitCount()));
                            // Removing first prevents this activity from being added once more on
                            // every successful response.
                            mViewPager.removeOnPageChangeListener(WorkAnalysis.this);
                            mViewPager.addOnPageChangeListener(WorkAnalysis.this);
                            // A new adapter is set because the fragment list was replaced; the old
                            // adapter would still describe the previous pages.
                            mViewPager.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
                            mViewPager.setCurrentItem(currentItem);
                            // Posted only after a class switch, so pages created on the first load
                            // get no refresh event.
                            if (isUpdateByClass) {
                                EventBus.getDefault().post(new RefershDataByClassId(mGeneralInfo.getCurClassId()));
                            }
                        }
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(WorkAnalysis.this)) {
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                }
            }
        });
    }

    /**
     * Joins the class ids with commas in list order, e.g. ids a, b, c give "a,b,c"; an empty list
     * gives "".
     */
    private String getClasses() {
        String clses = "";
        int size = mGeneralInfo.getClassIds().size();
        for (int i = 0; i < size; i++) {
            String cls = mGeneralInfo.getClassIds().get(i);
            clses += cls;
            if (i != size - 1) {
                clses += ",";
            }
        }
        return clses;
    }

    private void clickshowExport() {
        // Disabled until the dialog reports back, so a second tap cannot open another dialog.
        findViewById(R.id.download_iv).setClickable(false);
        ShowExportDialog dialog = new ShowExportDialog(getContext(), R.style.FullScreemDialog);
        dialog.setListener(new ShowExportDialog.exportSelectListener() {
            @Override
            public void exportAction(boolean isAll, boolean iscancel) {
                findViewById(R.id.download_iv).setClickable(true);
                if (!iscancel) {
                    if (mExportControll == null) {
                        // Created on first use and then reused; it is given the shared model
                        // object, not a snapshot.
                        mExportControll = new StatisticalAnalysisExport(WorkAnalysis.this, mGeneralInfo);
                    }
                    mExportControll.downLoadAction(isAll);
                }
            }
        });
        dialog.show();
    }

    private void clickOpenExportList() {
        // Opening the list counts as viewing the finished files, so the badge is cleared and
        // hidden.
        mDownLoadFileCount = 0;//刷新下载文件数为0
        findViewById(R.id.export_list_tv).setVisibility(View.GONE);
        DownLoadScoreDialog downLoadScoreDialog = new DownLoadScoreDialog(getContext());
        Dialog dialog = downLoadScoreDialog.createDialog();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Holds the row text view so recycled rows skip a second lookup.
     */
    class ClassViewHolder {
        TextView mClassItemTv;
    }

    class ChooseClassAdapter extends BaseAdapter {
        private List<String> mClasslist;

        public ChooseClassAdapter(List<String> classlist) {
            mClasslist = classlist;
        }

        @Override
        public int getCount() {
            // A null list from getClassItems gives zero rows, so getView is never reached with it.
            return mClasslist != null ? mClasslist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns "" instead of failing when no list was supplied.
            return mClasslist != null ? mClasslist.get(position) : "";

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused through the tag holder when the list view passes
            // back a recycled view.
            View view = convertView;
            ClassViewHolder holder = null;
            if (view == null) {
                holder = new ClassViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_list_item, null);
                holder.mClassItemTv = (TextView) view.findViewById(R.id.item_tv);
                view.setTag(holder);
            } else {
                holder = (ClassViewHolder) view.getTag();
            }
            holder.mClassItemTv.setText(mClasslist.get(position));
            return view;
        }
    }

    /**
     * Reads mFragments live, so the list must not change while this adapter is still set; httpGet
     * sets a fresh adapter after each refill.
     */
    public class ViewPageAdapter extends FragmentStatePagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }


    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        switch (what) {
            case 2185: {
                // 导出文件下载完成，更新角标数量
                TextView tv = (TextView) findViewById(R.id.export_list_tv);
                if (tv.getVisibility() == View.GONE) {
                    tv.setVisibility(View.VISIBLE);
                }
                mDownLoadFileCount++;
                tv.setText(mDownLoadFileCount + "");
            }
            break;
        }
        return false;
    }
}
