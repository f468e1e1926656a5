/*
 * Shows statistics for one homework in one class: a header with submit counts and scores, two tabs
 * (a ranking view and a correctness or voice-report view), and rows of student avatars.
 * onCreateShell reads intent extras, binds the views and calls httpGet. The response reaches
 * success, which fills mGeneralInfo in place, shows or rebuilds the current tab, fills the header
 * through loadData and, depending on voicetype, starts the excellent-list or collected-list
 * requests. Picking a class in the popup stores it per homework and user and calls httpGet again.
 * handleMessage forwards every incoming message to each tab view built so far, and also drives
 * scrolling and the export badge.
 */
package com.iflytek.homework.module.analysis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.dialogs.CommonPopupWindow;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentHomeWorkList;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ExcellentItemDetails;
import com.iflytek.commonlibrary.models.ExcellentWriter;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.DeviceTools;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.AnimationUtils;
import com.iflytek.homework.common_ui.DownLoadScoreDialog;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisGeneralInfo;
import com.iflytek.homework.module.analysis.collect.CollectStuListActivity;
import com.iflytek.homework.module.analysis.excellent.ExcellentVo;
import com.iflytek.homework.module.analysis.excellent.FirstEvent;
import com.iflytek.homework.module.analysis.excellent_list.ExcellentStuListActivity;
import com.iflytek.homework.module.readanalysis.Cn_New_AnalyticalTableView;
import com.iflytek.homework.module.readanalysis.En_AnalyticalTableView;
import com.iflytek.homework.module.readanalysis.En_NoText_AnalyticalTableView;
import com.iflytek.homework.submitlist.StudentListFragmentShell;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.AnalysisJsonParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * The class itself is the HttpCallBack for the class-info request sent by httpGet, while the list
 * requests use their own anonymous callbacks; the ViewPager page callbacks have empty bodies.
 */
public class StatisticalAnalysisShell extends FragmentBaseShellEx implements
        ViewPager.OnPageChangeListener, View.OnClickListener, HomeworkHttpHandler.HttpCallBack {
    private TextView mHwClassTv = null;// 班级文字
    private ImageView mHwClassIv = null;// 班级图标

    /**
     * Holds the "voicetype" extra as a string. It is compared with "1", "2", "3" and the
     * ExcellentHomeWorkList type constants to pick tab labels, the second tab view and which
     * avatar rows load. initGeneralView and tabStyle also parse it with Integer.parseInt, so a
     * missing or non-numeric extra throws there.
     */
    private String voicetype;

    private LoadingView mLoadingView;
    /**
     * Passed unchanged to the tab views through tabBundle under "homeType".
     */
    private String homeType;
    /**
     * Read from the collected-list response by parseCollectResult and split into minutes and
     * seconds by setHwAvaTime.
     */
    private int avgtime;

    private RelativeLayout youxiu_rl;
    private RelativeLayout collect_rl;

    /**
     * True from onCreateShell until a class is picked in the popup, so httpGet takes its
     * first-load path with the remembered class. The "getCount" event subscriber reuses whatever
     * value it holds.
     */
    private boolean isFirstLoad = false;

    /**
     * The only instance is created in initHeadView and then filled in place by each class-info
     * response and by class picks, so StatisticalAnalysisExport, which receives this same
     * reference, sees later changes.
     */
    private AnalysisGeneralInfo mGeneralInfo = null;// 头部界面数据

    private TextView mHwNameTv = null;
    private TextView mCountTv = null;
    private TextView mFScoreTv = null;
    private TextView mTScoreTv = null;
    private TextView mBScoreTv = null;
    private TextView mAScoreTv = null;

    private LinearLayout mTabViews;
    private View mTopView;// 下拉框显示在头部相对布局的下方

    private Dialog mSwitchClsDialog = null;
    private float aveScore = (float) 0.0;

    /**
     * mCureentTab holds one of these two values, or -1 before the first response.
     */
    private static final int STURANK_TAB = 0;
    private static final int CORRATE_TAB = 1;

    private ImageView iv_back;

    private ScrollView mScorllview;

    /**
     * re_excellent and re_collect wrap the two avatar rows and are hidden when their list is
     * empty. iv_back belongs to both rows, which is why parseCollectResult only hides it when
     * re_excellent is not visible.
     */
    private RelativeLayout re_excellent, re_collect,re_avage;

    private TextView mSturank, mCorrate, mTip;
    private TextView tv_min_length,tv_second_length,tv_min,tv_second;

    private View mCorrate_bar, mSturank_bar;
    private View mOverlap;

    private StudentRankingView mTab1View;// 学生排名

    private AnalyticalTableView mTab2View;// 正确率分析
    private En_AnalyticalTableView mEnTab2View;// 英语正确率分析
    private En_NoText_AnalyticalTableView mEn_NoTextTab2View;// 英语(录音题)正确率分析
    private Cn_New_AnalyticalTableView mCnTab2View;// 语文朗读正确率分析
    /**
     * Read by addVoiceCollectStuView and handed to ExcellentHomeWorkList by jumpToCollectList when
     * voicetype is "1" or "3".
     */
    private List<ExcellentItemDetails> models;
    /**
     * Filled by initReadExcellentList from the excellent-list response. Only the writers of its
     * first entry are drawn, while jumpToExcellentList passes the whole list on.
     */
    private List<ExcellentItemDetails> detailsList;

    /**
     * -1 means no tab is shown yet; the first successful response then selects CORRATE_TAB through
     * tabStyle.
     */
    private int mCureentTab = -1;
    /**
     * Set by loadData after each class-info response so that the next tabView call re-adds the tab
     * view even when the tab did not change; tabView clears it again.
     */
    private boolean isClass = false;
    private boolean isLanHw = false;

    /**
     * datas holds the excellent students and mDatas the collected ones after the device cap.
     * dataStus is a scratch list that both parseJson and parseCollectResult clear and refill.
     * mDataStus holds the writers drawn for the voice rows.
     */
    private ArrayList<ExcellentVo> datas = new ArrayList<>();
    private ArrayList<ExcellentVo> dataStus = new ArrayList<>();
    private ArrayList<ExcellentWriter> mDataStus = new ArrayList<>();
    private ArrayList<ExcellentVo> mDatas = new ArrayList<>();


    /**
     * Created on the first confirmed export and reused for every later one.
     */
    private StatisticalAnalysisExport mExportControll = null;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Registered here for the "getCount" subscriber and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Must come before initHeadView and initGeneralView, which look up views in this layout.
        setContentView(R.layout.statistical_analysis_layout_main);
        // islan switches httpGet to its separate URL and parameters, and is passed to the tab
        // views through tabBundle.
        isLanHw = getIntent().getBooleanExtra("islan", false);
        // initHeadView reads voicetype from the intent and initGeneralView parses it, so this
        // order is required.
        initHeadView();
        initGeneralView();
        isFirstLoad = true;
        // The first request sends the class remembered for this homework and user, if one is
        // stored.
        httpGet(isFirstLoad);
    }

    /**
     * Loads the excellent students for the current homework and class. On result code 1, parseJson
     * fills datas and draws the row; on any other code or a failed request a toast is shown. Both
     * callbacks do nothing once the activity is destroyed.
     */
    private void initListDatasFromNet() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        RequestParams params = new RequestParams();
        params.put("safeid", GlobalVariables.getCurrentUserInfo()
                .getUserId());
        params.put("workid", mGeneralInfo.getHwId());
        params.put("classid", mGeneralInfo.getCurClassId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(
                params,
                UrlFactoryEx.getExceStu(),
                new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void fail(String result) {
                        if (!CommonUtils
                                .isActivityDestroyed(StatisticalAnalysisShell.this)) {
                            if (mLoadingView != null) {
                                mLoadingView.stopLoadingView();
                            }
                            Toast.makeText(StatisticalAnalysisShell.this,
                                    "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void success(String result) {
                        if (!CommonUtils
                                .isActivityDestroyed(StatisticalAnalysisShell.this)) {
                            if (mLoadingView != null) {
                                mLoadingView.stopLoadingView();
                            }
                            // Result code 1 is treated as success here and in every other request
                            // of this screen.
                            if (CommonJsonParse.getRequestCode(result) == 1) {
                                parseJson(result);
                            } else {
                                ToastUtil.showShort(StatisticalAnalysisShell.this,
                                        "获取数据失败");
                            }
                        }
                    }
                });
    }

    /**
     * Loads the collected students and the average time for the current class. It sends the same
     * three parameters as initListDatasFromNet, but to a different URL.
     */
    private void initCollectStuFromNet(){
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        RequestParams params = new RequestParams();
        params.put("safeid", GlobalVariables.getCurrentUserInfo()
                .getUserId());
        params.put("workid", mGeneralInfo.getHwId());
        params.put("classid", mGeneralInfo.getCurClassId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(
                params,
                UrlFactoryEx.getCollectStu(),
                new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void fail(String result) {
                        if (!CommonUtils
                                .isActivityDestroyed(StatisticalAnalysisShell.this)) {
                            if (mLoadingView != null) {
                                mLoadingView.stopLoadingView();
                            }
                            Toast.makeText(StatisticalAnalysisShell.this,
                                    "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void success(String result) {
                        if (!CommonUtils
                                .isActivityDestroyed(StatisticalAnalysisShell.this)) {
                            if (mLoadingView != null) {
                                mLoadingView.stopLoadingView();
                            }
                            if (CommonJsonParse.getRequestCode(result) == 1) {
                                // parseCollectResult sets avgtime before setHwAvaTime reads it, so
                                // these two calls must stay in this order.
                                parseCollectResult(result);
                                setHwAvaTime();
                            } else {
                                ToastUtil.showShort(StatisticalAnalysisShell.this,
                                        "获取数据失败");
                            }
                        }
                    }
                });
    }

    /**
     * Shows avgtime as whole minutes followed by a ' mark and leftover seconds followed by a "
     * mark, all enlarged. For avgtime 125 the four texts are "2", "'", "5" and the double quote;
     * for 59 the minutes text is "0" and the seconds text is "59".
     */
    private void setHwAvaTime() {
        re_avage.setVisibility(View.VISIBLE);

        int length = avgtime;

        // The enlarged size is 1.3 times the current text size of tv_min_length, truncated to int.
        // A size of 20 px gives 26 px, and that one value is used for all four texts.
        int bigSize = (int) (tv_min_length.getTextSize() * 1.3);
        tv_min_length.setText(String.valueOf(length/60));
        tv_min.setText("'");
        tv_second_length.setText(String.valueOf(length%60));
        tv_second.setText("\"");
        // Each text is wrapped in a SpannableString whose single span covers it from start to end,
        // then set back on its view.
        Spannable timeMinLenSpannable = new SpannableString(tv_min_length.getText());
        timeMinLenSpannable.setSpan(new AbsoluteSizeSpan(bigSize), 0,
                tv_min_length.getText().length(), 0);
        tv_min_length.setText(timeMinLenSpannable);

        Spannable timeMinSpannable = new SpannableString(tv_min.getText());
        timeMinSpannable.setSpan(new AbsoluteSizeSpan(bigSize), 0,
                tv_min.getText().length(), 0);
        tv_min.setText(timeMinSpannable);

        Spannable timeSecondLenSpannable = new SpannableString(tv_second_length.getText());
        timeSecondLenSpannable.setSpan(new AbsoluteSizeSpan(bigSize), 0,
                tv_second_length.getText().length(), 0);
        tv_second_length.setText(timeSecondLenSpannable);

        Spannable timeSecondSpannable = new SpannableString(tv_second.getText());
        timeSecondSpannable.setSpan(new AbsoluteSizeSpan(bigSize), 0,
                tv_second.getText().length(), 0);
        tv_second.setText(timeSecondSpannable);
    }

    /**
     * 语文，英文，语音一起获取
     */
    private void initReadExcellentList() {
        // Starts the loader, then requests the excellent list for the current homework and class.
        // Unlike the other two list requests, it sends no safeid.
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        RequestParams params = new RequestParams();
        params.put("workid", mGeneralInfo.getHwId());
        params.put("classid", mGeneralInfo.getCurClassId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params,
                UrlFactoryEx.getExcellentList(), new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void success(String result) {
                        if (!CommonUtils
                                .isActivityDestroyed(StatisticalAnalysisShell.this)) {
                            if (CommonJsonParse.getRequestCode(result) != 1) {
                                Toast.makeText(StatisticalAnalysisShell.this,
                                        "获取数据失败", Toast.LENGTH_SHORT).show();
                                if (mLoadingView != null) {
                                    mLoadingView.stopLoadingView();
                                }
                            } else {
                                // getRequestData2 yields the JSON text parsed by jsonParseExList;
                                // addVoiceGoodStuView then decides whether the row is shown.
                                detailsList = jsonParseExList(CommonJsonParse
                                        .getRequestData2(result));
                                addVoiceGoodStuView();

                                if (mLoadingView != null) {
                                    mLoadingView.stopLoadingView();
                                }
                            }

                        }
                    }

                    @Override
                    public void fail(String result) {
                        if (!CommonUtils
                                .isActivityDestroyed(StatisticalAnalysisShell.this)) {
                            if (mLoadingView != null) {
                                mLoadingView.stopLoadingView();
                            }
                            Toast.makeText(StatisticalAnalysisShell.this,
                                    "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Expects an object whose "data" holds "avgtime" and a "collectlist" array of students. An
     * empty result only shows a toast and leaves the earlier lists and views untouched.
     */
    private void parseCollectResult(String result) {
        if (StringUtils.isEmpty(result)) {
            ToastUtil.showShort(this, "暂无数据");
        } else {
            // Both lists are cleared first, so a reload after a class switch does not append to
            // the previous class.
            mDatas.clear();
            dataStus.clear();
            try {
                JSONObject collectListJSONObject = new JSONObject(result).optJSONObject("data");
                avgtime = collectListJSONObject.optInt("avgtime");
                JSONArray collectlist = collectListJSONObject.optJSONArray("collectlist");
                // Any failure inside the try, including a missing "collectlist" array, is printed,
                // and only the entries read before it are kept.
                for (int i = 0; i < collectlist.length(); i++) {
                    JSONObject dataObject = collectlist.optJSONObject(i);
                    String studentid = dataObject.optString("studentid");
                    String studentname = dataObject.optString("studentname");
                    String shwid = dataObject.optString("shwid");
                    String photo = dataObject.optString("photo");
                    ExcellentVo vo = new ExcellentVo(studentid, studentname, shwid, photo, "", "");
                    mDatas.add(vo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            /***
             * 手机端、平板端控制展示
             */
            for (int j = 0; j < mDatas.size(); j++) {
                // Keeps at most five entries on a phone and ten on a pad. With 12 entries, a phone
                // keeps indexes 0 to 4 and a pad keeps 0 to 9.
                if(!DeviceTools.isPad(StatisticalAnalysisShell.this) && j<5) {
                    dataStus.add(mDatas.get(j));
                } else if(DeviceTools.isPad(StatisticalAnalysisShell.this) && j<10) {
                    dataStus.add(mDatas.get(j));
                }
            }

            // mDatas is replaced by the capped copy, so later readers see only the kept entries.
            mDatas.clear();
            mDatas.addAll(dataStus);

            if (mDatas == null || mDatas.size() == 0) {
                re_collect.setVisibility(View.GONE);
                // iv_back is shared with the excellent row, so it stays visible while that row is
                // shown.
                if (re_excellent.getVisibility() != View.VISIBLE) {
                    iv_back.setVisibility(View.GONE);
                }

            } else {
                // 如果集合中篇数不为0：数据显示在下方，如果列表中没有数据，则显示无数据。
                iv_back.setVisibility(View.VISIBLE);
                re_collect.setVisibility(View.VISIBLE);
            }

            // Called even when the list is empty, so avatars left over from a previous class are
            // removed.
            addCollectStuView();
        }
    }

    /**
     * Draws up to five avatars from mDatas into collect_rl. Each is aligned to the parent's right
     * edge and pushed left by a margin that grows with its index.
     */
    private void addCollectStuView() {
        collect_rl.removeAllViews();
        int size = mDatas.size();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The offsets below depend only on this density.
        float scale = getContext().getResources().getDisplayMetrics().density;

        // The row shows at most five avatars even though a pad keeps ten entries in mDatas.
        if (size > 5) {
            size = 5;
        }

        for (int i = 0; i < size; i++) {
            ExcellentVo stu = mDatas.get(i);
            View view = View.inflate(getContext(),R.layout.exce_student_list, null);
            CircleProgressBar iv_left = (CircleProgressBar) view.findViewById(R.id.iv_left);
            ImageLoader.getInstance().displayImage(stu.getPhoto(), iv_left);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // The offset is index times (36 / density + 0.5) below density 3, and index times (120
            // / density + 0.5) from 3 up, truncated to pixels. At density 2, avatar 2 gets (int)(2
            // * 18.5) = 37; at density 3 it gets (int)(2 * 40.5) = 81.
            if (scale < 3) {
                lp.rightMargin = (int) (i * (36 / scale + 0.5f));
            } else {
                lp.rightMargin = (int) (i * (120 / scale + 0.5f));
            }

            view.setLayoutParams(lp);
            collect_rl.addView(view);

        }
    }

    /**
     * Expects a top-level "data" array of students with studentid, studentname, shwid and photo;
     * each becomes an ExcellentVo whose last two fields are empty. An empty result only shows a
     * toast.
     */
    private void parseJson(String result) {
        if (StringUtils.isEmpty(result)) {
            ToastUtil.showShort(this, "暂无数据");
        } else {
            datas.clear();
            dataStus.clear();
            try {
                JSONObject jsostr = new JSONObject(result);
                JSONArray dataJsonArray = jsostr.optJSONArray("data");
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject dataObject = dataJsonArray.optJSONObject(i);
                    String studentid = dataObject.optString("studentid");
                    String studentname = dataObject.optString("studentname");
                    String shwid = dataObject.optString("shwid");
                    String photo = dataObject.optString("photo");
                    ExcellentVo vo = new ExcellentVo(studentid, studentname, shwid, photo, "", "");
                    datas.add(vo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            /***
             * 手机端、平板端控制展示
             */
            for (int j = 0; j < datas.size(); j++) {
                // Same cap as in parseCollectResult: five entries on a phone, ten on a pad.
                if(!DeviceTools.isPad(StatisticalAnalysisShell.this) && j<5) {
                    dataStus.add(datas.get(j));
                } else if(DeviceTools.isPad(StatisticalAnalysisShell.this) && j<10) {
                    dataStus.add(datas.get(j));
                }
            }
            datas.clear();
            datas.addAll(dataStus);

            // Unlike parseCollectResult, an empty excellent list hides iv_back whatever the state
            // of the collect row.
            if (datas == null || datas.size() == 0) {
                re_excellent.setVisibility(View.GONE);
                iv_back.setVisibility(View.GONE);
            } else {
                iv_back.setVisibility(View.VISIBLE);
                re_excellent.setVisibility(View.VISIBLE);
            }
            // Redraws even when the list is empty, so old avatars are cleared.
            addGoodStuView();
        }
    }

    /**
     * Same layout and five-avatar cap as addCollectStuView, but reads datas and draws into
     * youxiu_rl.
     */
    private void addGoodStuView() {
        youxiu_rl.removeAllViews();
        int size = datas.size();
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float scale = getContext().getResources().getDisplayMetrics().density;

        if (size > 5) {
            size = 5;
        }

        for (int i = 0; i < size; i++) {
            ExcellentVo stu = datas.get(i);
            // 头像
            View view = View.inflate(getContext(), R.layout.exce_student_list, null);
            CircleProgressBar iv_left = (CircleProgressBar) view.findViewById(R.id.iv_left);
            ImageLoader.getInstance().displayImage(stu.getPhoto(), iv_left);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (scale < 3) {
                lp.rightMargin = (int) (i * (36 / scale + 0.5f));
            } else {
                lp.rightMargin = (int) (i * (120 / scale + 0.5f));
            }

            view.setLayoutParams(lp);
            youxiu_rl.addView(view);
        }
    }

    /**
     * Because && binds tighter than ||, the row is hidden when voicetype is neither the Chinese
     * nor the English type, or when detailsList is non-null and empty. Otherwise, for those two
     * types, the first entry's writers are drawn as avatars. If detailsList is null or its first
     * entry has no writers, no avatars are added, but the row is still shown.
     */
    private void addVoiceGoodStuView() {
        //语文英语朗读款和默写款展示 如果集合中篇数为0：显示暂无数据，且超链接无效点击
        if (!voicetype.equals(ExcellentHomeWorkList.CHINESE_TYPE + "")
                && !voicetype.equals(ExcellentHomeWorkList.ENGLISH_TYPE + "")
                || (detailsList != null && detailsList.size() == 0)) {
            iv_back.setVisibility(View.GONE);
            re_excellent.setVisibility(View.GONE);
        } else if(voicetype.equals(ExcellentHomeWorkList.CHINESE_TYPE + "") || voicetype.equals(ExcellentHomeWorkList.ENGLISH_TYPE + "")){
            //语文英语朗读款和默写款展示 如果集合中篇数不为0：数据显示在下方，如果列表中没有数据，则显示无数据。
            mDataStus.clear();
            // Only the writers of the first item are drawn; the other items reach
            // ExcellentHomeWorkList only through the click in jumpToExcellentList.
            if(detailsList != null && detailsList.size() != 0  && detailsList.get(0).getWriters().size() != 0) {
                for (int j = 0; j < detailsList.get(0).getWriters().size(); j++) {
                    ExcellentWriter userVo = detailsList.get(0).getWriters().get(j);
                    mDataStus.add(userVo);
                }
                youxiu_rl.removeAllViews();
                // Capped at five avatars, with the same density-based right margins as
                // addGoodStuView.
                int size = mDataStus.size();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float scale = getContext().getResources().getDisplayMetrics().density;
                if (size > 5) {
                    size = 5;
                }
                for (int i = 0; i < size; i++) {
                    ExcellentWriter stu = mDataStus.get(i);
                    // 头像
                    View view = View.inflate(getContext(),R.layout.exce_student_list, null);
                    CircleProgressBar iv_left = (CircleProgressBar) view.findViewById(R.id.iv_left);
                    ImageLoader.getInstance().displayImage(stu.getPhoto(),iv_left);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    if (scale < 3) {
                        lp.rightMargin = (int) (i * (36 / scale + 0.5f));
                    } else {
                        lp.rightMargin = (int) (i * (120 / scale + 0.5f));
                    }

                    view.setLayoutParams(lp);
                    youxiu_rl.addView(view);
                }
            }
            // Reached for both reading types whether or not avatars were added above.
            iv_back.setVisibility(View.VISIBLE);
            re_excellent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors addVoiceGoodStuView for voicetype "1" and "3". It reads models and draws into
     * collect_rl, with the same precedence in the hide condition.
     */
    private void addVoiceCollectStuView() {
        //其他语音评测款和批注款展示 如果集合中篇数为0：显示暂无数据，且超链接无效点击
        if (!voicetype.equals("1") && !voicetype.equals("3")
                || (models != null && models.size() == 0)) {
            iv_back.setVisibility(View.GONE);
            re_collect.setVisibility(View.GONE);
        } else if(voicetype.equals("1") || voicetype.equals("3")){
            //其他语音评测款和批注款展示 如果集合中篇数不为0：数据显示在下方，如果列表中没有数据，则显示无数据。
            mDataStus.clear();
            if(models != null && models.size() != 0  && models.get(0).getWriters().size() != 0) {
                for (int j = 0; j < models.get(0).getWriters().size(); j++) {
                    ExcellentWriter userVo = models.get(0).getWriters().get(j);
                    mDataStus.add(userVo);
                }
                collect_rl.removeAllViews();
                int size = mDataStus.size();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float scale = getContext().getResources().getDisplayMetrics().density;
                if (size > 5) {
                    size = 5;
                }
                for (int i = 0; i < size; i++) {
                    ExcellentWriter stu = mDataStus.get(i);
                    // 头像
                    View view = View.inflate(getContext(),R.layout.exce_student_list, null);
                    CircleProgressBar iv_left = (CircleProgressBar) view.findViewById(R.id.iv_left);
                    ImageLoader.getInstance().displayImage(stu.getPhoto(),iv_left);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    if (scale < 3) {
                        lp.rightMargin = (int) (i * (36 / scale + 0.5f));
                    } else {
                        lp.rightMargin = (int) (i * (120 / scale + 0.5f));
                    }

                    view.setLayoutParams(lp);
                    collect_rl.addView(view);
                }
            }
            iv_back.setVisibility(View.VISIBLE);
            re_collect.setVisibility(View.VISIBLE);
        }
    }

    // 头部设置
    private void initHeadView() {
        // Created only once; later calls keep the existing instance.
        if (mGeneralInfo == null) {
            mGeneralInfo = new AnalysisGeneralInfo();
        }
        if (getIntent() != null) {
            Intent intent = getIntent();
            // Reads the voice type, homework type, homework id and title; later requests and
            // bundles read them from these fields.
            voicetype = intent.getStringExtra("voicetype");
            homeType = intent.getStringExtra("type");
            mGeneralInfo.setHwId(intent.getStringExtra("workid"));
            mGeneralInfo.setHwTitle(intent.getStringExtra("worktitle"));
        }

        mHwClassTv = (TextView) findViewById(R.id.center_title);
        mHwClassIv = (ImageView) findViewById(R.id.center_title_iv);

        mLoadingView = (LoadingView) this.findViewById(R.id.loadview);
        // Prepares the loading view; each request starts it and each callback stops it.
        mLoadingView.loadView();

        findViewById(R.id.center_title_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.fh).setOnClickListener(this);
        // center_title_ll opens the class popup. fh, download_iv and export_list_iv are also
        // dispatched in onClick.
        findViewById(R.id.center_title_ll).setOnClickListener(this);
        findViewById(R.id.download_iv).setOnClickListener(this);
        findViewById(R.id.export_list_iv).setOnClickListener(this);
    }

    /**
     * Binds the header, tab and avatar-row views, sets the tab labels from voicetype and wires
     * their click handlers.
     */
    private void initGeneralView() {
        mScorllview = (ScrollView) findViewById(R.id.statistical_scorllview);
        mHwNameTv = (TextView) findViewById(R.id.analysis_hwtitle_tv);
        mCountTv = (TextView) findViewById(R.id.analysis_mancount_tv);
        mFScoreTv = (TextView) findViewById(R.id.analysis_fscore_tv);
        mTScoreTv = (TextView) findViewById(R.id.analysis_tscore_tv);
        mBScoreTv = (TextView) findViewById(R.id.analysis_bscore_tv);
        mAScoreTv = (TextView) findViewById(R.id.analysis_ascore_tv);
        // 半圆布局数据填充
        mTabViews = (LinearLayout) findViewById(R.id.tab_views);
        mSturank = (TextView) findViewById(R.id.sturank);
        mCorrate = (TextView) findViewById(R.id.corrate);
        mTip = (TextView) findViewById(R.id.tip);
        mOverlap = findViewById(R.id.overlap);
        mTopView = findViewById(R.id.head_top);

        // Inflated once and reused by iniPopData each time the class popup opens.
        mPopContentView = LayoutInflater.from(getContext()).inflate(
                R.layout.popupwindow_list, null);
        // Any voicetype above 0 hides the tip; tabStyle applies the same check when the correction
        // tab is chosen.
        if(Integer.parseInt(voicetype)>0){
            mTip.setVisibility(View.GONE);
        }

        re_excellent = (RelativeLayout) findViewById(R.id.re_excellent);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        youxiu_rl = (RelativeLayout) findViewById(R.id.youxiu_rl);
        re_collect = (RelativeLayout) findViewById(R.id.re_collect);
        collect_rl = (RelativeLayout) findViewById(R.id.collect_rl);
        re_avage = (RelativeLayout) findViewById(R.id.re_avage);
        tv_min_length = (TextView)findViewById(R.id.tv_min_length);
        tv_second_length = (TextView)findViewById(R.id.tv_second_length);
        tv_min = (TextView)findViewById(R.id.tv_min);
        tv_second = (TextView)findViewById(R.id.tv_second);
        // Types "1", "2" and "3" get the voice report and student ranking labels; every other
        // value gets the correctness and total-score labels.
        if (voicetype.equals("1")||voicetype.equals("2")||voicetype.equals("3")){//点读、语音评测、语音批注页面
            mCorrate.setText("语音评测报告");
            mSturank.setText("学生排名");
        }else {
            mCorrate.setText("正确率分析");
            mSturank.setText("成绩总排名");
        }

        mSturank_bar = findViewById(R.id.sturank_bar);
        mCorrate_bar = findViewById(R.id.corrate_bar);

        mSturank.setOnClickListener(this);
        mCorrate.setOnClickListener(this);
        // Marks the ranking tab as selected at start, though the first response switches to
        // CORRATE_TAB.
        mSturank.setSelected(true);

        re_excellent.setOnClickListener(this);
        re_collect.setOnClickListener(this);
        findViewById(R.id.analysis_mancount_rl).setOnClickListener(this);
    }

    private View mPopContentView;

    /**
     * Gives the chosen tab the selected look and the other tab the plain look, sets the tip, then
     * shows the view. Choosing the tab that is already current does nothing.
     */
    private void tabStyle(int tab) {
        // 被点击状态的tab
        if (mCureentTab == tab) {
            return;
        }
        boolean isSturank = false, isCorrate = false;
        if (tab == STURANK_TAB) {
            isSturank = true;
            mTip.setVisibility(View.GONE);
        } else if (tab == CORRATE_TAB) {
            isCorrate = true;
            // On the correction tab, the tip shows only for voicetype 0 or below.
            if(Integer.parseInt(voicetype)>0){
                mTip.setVisibility(View.GONE);
            }else{
                mTip.setVisibility(View.VISIBLE);
            }
        }
        tabStyleTwo(isSturank, mSturank, mSturank_bar);
        tabStyleTwo(isCorrate, mCorrate, mCorrate_bar);
        tabView(tab);
    }

    /**
     * Both states give the label a white background. They differ in the selected flag and in the
     * bar below, which takes head_bg_color when selected and white otherwise.
     */
    private void tabStyleTwo(boolean isSelcted, TextView textView, View view) {
        if (isSelcted) {
            textView.setSelected(true);
            textView.setBackgroundColor(Color.WHITE);
            view.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        } else {
            textView.setSelected(false);
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 填充TABView
     *
     * @param tab
     */
    private void tabView(int tab) {
        // Rebuilds the tab area only when the tab changed or loadData set isClass. Each tab view
        // is created once, with the bundle of that moment, and then cached, so later calls re-add
        // the same view without passing a new bundle.
        if (isClass || mCureentTab != tab) {
            isClass = false;
            Bundle bundle = tabBundle(tab);// 数据传到各个tab里
            mTabViews.removeAllViews();
            if (tab == STURANK_TAB) {
                if (mTab1View == null) {
                    mTab1View = new StudentRankingView(this, bundle);
                }
                mTabViews.addView(mTab1View);
            } else if (tab == CORRATE_TAB) {
                // The second tab view depends on voicetype: "1", "2" and "3" each get their own
                // reading view, and all other values get AnalyticalTableView.
                if(voicetype.equals("1")){
                    if (mEnTab2View == null) {
                        mEnTab2View = new En_AnalyticalTableView(this, bundle);
                    }
                    // The layout params object of mTabViews is changed in place, so these zero
                    // margins remain for every later tab.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTabViews.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);//去掉左右的间距
                    mTabViews.setLayoutParams(params);
                    mTabViews.addView(mEnTab2View);

                }else if(voicetype.equals("2")){
                    if (mEn_NoTextTab2View == null) {
                        mEn_NoTextTab2View = new En_NoText_AnalyticalTableView(this,
                                bundle);
                    }
                    mTabViews.addView(mEn_NoTextTab2View);
                }else if(voicetype.equals("3")){
                    if (mCnTab2View == null) {
                        mCnTab2View = new Cn_New_AnalyticalTableView(this,
                                bundle);
                    }
                    mTabViews.addView(mCnTab2View);
                }else{
                    if (mTab2View == null) {
                        mTab2View = new AnalyticalTableView(this, bundle);
                    }
                    mTabViews.addView(mTab2View);
                }
            }
            // Recorded only after a rebuild, which lets tabStyle skip repeated clicks on the same
            // tab.
            mCureentTab = tab;
        }
    }

    /**
     * Builds the arguments handed to a tab view when it is created. Both tabs get the homework,
     * class, counts, title, scores and types; the average score goes in twice, once as a string
     * and once as a double.
     */
    private Bundle tabBundle(int tab) {
        Bundle bundle = new Bundle();
        // tab1,tab2两用
        bundle.putString("workid", mGeneralInfo.getHwId());
        bundle.putString("classid", mGeneralInfo.getCurClassId());
        bundle.putInt("count", mGeneralInfo.getAllCount());
        bundle.putString("title", mGeneralInfo.getHwTitle());
        bundle.putBoolean("islan", isLanHw);
        bundle.putString("avGrade", String.valueOf(mGeneralInfo.getAvgScore()));
        bundle.putDouble("readAvGrade",mGeneralInfo.getAvgScore());
        bundle.putString("fullscore", String.valueOf(mGeneralInfo.getFullScore()));
        bundle.putString("voicetype", String.valueOf(voicetype));
        bundle.putString("homeType", homeType);
        bundle.putInt("submitCount", mGeneralInfo.getSubmitCount());
        // Only the correction tab also gets every class id, joined by getClasses, and type
        // "corrate"; the ranking tab gets an empty type.
        if (tab == CORRATE_TAB) {// tab2有班级类型数据
            bundle.putString("classids", getClasses());
            bundle.putString("type", "corrate");
        } else {
            bundle.putString("type", "");
        }

        return bundle;
    }

    /**
     * 发送http请求
     */
    private void httpGet(boolean isfirst) {
        // Requests the class info for the homework. The first load calls getHwClassInfo with the
        // remembered class if one is stored; later loads call getHwClassInfoByClsId with the
        // current class. For a homework opened with islan, both are replaced by getHwAnaByLan with
        // homeworkid and the current class id.
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        RequestParams params = new RequestParams();
        params.put("workid", mGeneralInfo.getHwId());
        String url = UrlFactoryEx.getHwClassInfo();
        if (!isfirst) {
            params.put("classid", mGeneralInfo.getCurClassId());
            url = UrlFactoryEx.getHwClassInfoByClsId();
        } else {
            String rememberclsid = getRememberCls();
            if (!TextUtils.isEmpty(rememberclsid)) {
                params.put("classid", rememberclsid);
            }
        }
        if (isLanHw) {
            url = UrlFactoryEx.getHwAnaByLan();
            // A fresh RequestParams drops the workid key set above, since this URL takes
            // homeworkid instead.
            params = new RequestParams();
            params.put("homeworkid", mGeneralInfo.getHwId());
            params.put("classid", mGeneralInfo.getCurClassId());
        }
        // Passing this routes the response to this class's success or fail.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, this);
    }

    /**
     * Handles the class-info response: it fills mGeneralInfo, shows the tab, fills the header and
     * then starts the list requests that match voicetype.
     */
    @Override
    public void success(String result) {
        if (!CommonUtils.isActivityDestroyed(StatisticalAnalysisShell.this)) {
            if (mLoadingView != null) {
                mLoadingView.stopLoadingView();
            }
            int code = CommonJsonParse.getRequestCode(result);
            // Any code other than 1 stops here without touching the views.
            if (1 != code) {
                ToastUtil.showShort(StatisticalAnalysisShell.this, "");
                return;
            }
            // Fills the same mGeneralInfo in place, including the class ids and the current class.
            AnalysisJsonParse.parseAnaGeneralInfoJson(mGeneralInfo, result);
            // A response with no classes closes the screen and shows a toast.
            if (mGeneralInfo.getClassIds().size() == 0) {
                finish();
                ToastUtil.showShort(StatisticalAnalysisShell.this, "班级信息获取失败，请重试");
            }
            // The first response selects the correction tab. Later responses call tabView with the
            // current tab, which re-adds the view only if isClass is still set from the previous
            // loadData.
            if (mCureentTab == -1) {
                tabStyle(CORRATE_TAB);
            } else {
                tabView(mCureentTab);
            }
            // loadData sets isClass, so the next response will rebuild the tab area.
            loadData();
            // If voicetype matches the English or Chinese reading type, the combined excellent
            // list is loaded. Otherwise, any value other than "1", "2" and "3" loads both the
            // excellent and the collected students.
            if (voicetype.equals(ExcellentHomeWorkList.ENGLISH_TYPE+"")||voicetype.equals(ExcellentHomeWorkList.CHINESE_TYPE+"")) {//英语朗读,语文朗读
                initReadExcellentList();
            }else if(!voicetype.equals("1")&&!voicetype.equals("2")&&!voicetype.equals("3")){
                initListDatasFromNet();
                initCollectStuFromNet();
            }
        }
    }

    /**
     * Fills the header only when a current class is set. It then broadcasts the class data with
     * code 2102787 and sets isClass so that the next tabView call rebuilds.
     */
    private void loadData() {
        if (mGeneralInfo.getCurClassId() != null) {
            mHwClassTv.setText(mGeneralInfo.getClassInfos().get(
                    mGeneralInfo.getCurClassId()));
            mHwNameTv.setText(mGeneralInfo.getHwTitle());
            // Unsubmitted is all minus submitted: with 40 students and 35 submitted, the text is
            // "已交35人  未交5人".
            String counttxt = "已交" + mGeneralInfo.getSubmitCount() + "人  未交"
                    + (mGeneralInfo.getAllCount() - mGeneralInfo.getSubmitCount())
                    + "人";
            mCountTv.setText(counttxt);
            mFScoreTv.setText(String.valueOf(mGeneralInfo.getFullScore()));
            mTScoreTv.setText(String.valueOf(mGeneralInfo.getTopScore()));
            mBScoreTv.setText(String.valueOf(mGeneralInfo.getBottomScore()));
            mAScoreTv.setText(String.valueOf(CommonUtilsEx.getNumber(
                    mGeneralInfo.getAvgScore(), 1)));
            // 把当前班级信息传递给mPageViews
            JSONObject obj = new JSONObject();
            // Put failures are only printed; the object is broadcast with whatever keys were
            // added.
            try {
                obj.put("workid", mGeneralInfo.getHwId());
                obj.put("classid", mGeneralInfo.getCurClassId());
                obj.put("totalcount", mGeneralInfo.getAllCount());
                obj.put("avgrade", mGeneralInfo.getAvgScore());
                obj.put("fullscore", mGeneralInfo.getFullScore());
                obj.put("submitCount", mGeneralInfo.getSubmitCount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isClass = true;
            AppModule.instace().broadcast(this, 2102787, obj);
        }
    }

    /**
     * Refreshes the class list, rotates the arrow icon from 0 to 180 and shows the popup below
     * mTopView with mOverlap visible. Dismissing it hides mOverlap and rotates the icon from 180
     * to 360.
     */
    private void clickSwitchClass() {
        iniPopData();
        Animation animation = AnimationUtils.getInstance()
                .showRotateAnimation(0, 180);
        mHwClassIv.startAnimation(animation);
        mPopList = new CommonPopupWindow.PopupWindowBuilder(this)
                .setView(mPopContentView)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mOverlap.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.getInstance()
                                .showRotateAnimation(180, 360);
                        mHwClassIv.startAnimation(animation);
                    }
                }).setAnimationStyle(R.style.common_popwindow_anim)
                .size(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).create()
                .showAsDropDown(mTopView);
        mOverlap.setVisibility(View.VISIBLE);
    }

    /**
     * Sets a new adapter with the class names each time the popup opens.
     */
    private void iniPopData() {
        ListView classListView = (ListView) mPopContentView
                .findViewById(R.id.list_view);
        List<String> classItemList = getClassItems();
        classListView.setAdapter(new ChooseClassAdapter(classItemList));// 适配器
        classListView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The position indexes the class id list, which has the same order as the
                        // names built by getClassItems.
                        String clsid = mGeneralInfo.getClassIds().get(position);
                        String clsname = mGeneralInfo.getClassInfos().get(clsid);
                        mGeneralInfo.setCurClassId(clsid);
                        mHwClassTv.setText(clsname);
                        mPopList.hidePopupWindow();
                        // Stores the pick, so a later first load of this homework starts on this
                        // class.
                        rememberCls(clsid);
                        // Clears the first-load flag so httpGet queries by the current class id.
                        isFirstLoad = false;
                        httpGet(isFirstLoad);
                        mOverlap.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Joins the class ids with commas and no trailing comma: ids a, b and c give "a,b,c", and an
     * empty list gives an empty string.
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

    /**
     * The key combines the homework id and the current user id, so each user keeps one remembered
     * class per homework.
     */
    private void rememberCls(String clsid) {
        String key = "key_homework_analysis_class" + "_" + mGeneralInfo.getHwId()
                + "_" + GlobalVariables.getCurrentUserInfo().getUserId();
        IniUtils.putString(key, clsid);
    }

    /**
     * Reads the same key as rememberCls and returns an empty string when nothing is stored.
     */
    private String getRememberCls() {
        String key = "key_homework_analysis_class" + "_" + mGeneralInfo.getHwId()
                + "_" + GlobalVariables.getCurrentUserInfo().getUserId();
        return IniUtils.getString(key, "");
    }

    /**
     * Holds the item label so that getView skips findViewById on reused rows.
     */
    class ClassViewHolder {
        TextView mClassItemTv;
    }

    /**
     * Returns an empty list when there are no class ids. ChooseClassAdapter needs a non-null list, since
     * getCount calls size on it.
     */
    private List<String> getClassItems() {
        List<String> classList;// 班级名字数组
        if (mGeneralInfo.getClassIds().size() == 0) {
            classList = new ArrayList<String>();
        } else {
            classList = new ArrayList<String>();
            int size = mGeneralInfo.getClassIds().size();
            for (int i = 0; i < size; i++) {
                classList.add(mGeneralInfo.getClassInfos().get(
                        mGeneralInfo.getClassIds().get(i)));
            }
        }
        return classList;
    }

    /**
     * Lists the class names in the popup; each item id is its position.
     */
    class ChooseClassAdapter extends BaseAdapter {
        private List<String> mClasslist;

        public ChooseClassAdapter(List<String> classlist) {
            this.mClasslist = classlist;
        }

        @Override
        public int getCount() {
            return mClasslist.size();
        }

        @Override
        public Object getItem(int position) {
            return mClasslist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and tagged with a holder; recycled rows reuse the holder from
            // their tag.
            ClassViewHolder holder = null;
            // 复用convertView
            if (convertView == null) {
                holder = new ClassViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.popupwindow_list_item, null);
                holder.mClassItemTv = (TextView) convertView
                        .findViewById(R.id.item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }
            holder.mClassItemTv.setText(mClasslist.get(position));
            return convertView;
        }

    }

    /**
     * Counts exported files for the badge on export_list_tv. Message 2185 in handleMessage raises
     * it, and opening the export list resets it.
     */
    private int mDownLoadFileCount = 0;

    /**
     * Set each time the class popup opens; the item click hides it.
     */
    private CommonPopupWindow mPopList;

    /**
     * Resets the export counter and hides its badge, then shows the downloaded-scores dialog,
     * which can be cancelled.
     */
    private void clickOpenExportList() {
        mDownLoadFileCount = 0;
        findViewById(R.id.export_list_tv).setVisibility(View.GONE);
        DownLoadScoreDialog downLoadScoreDialog = new DownLoadScoreDialog(getContext());
        Dialog dialog = downLoadScoreDialog.createDialog();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void clickshowExport() {
        //防止多次导出
        findViewById(R.id.download_iv).setClickable(false);
        // The download icon stays unclickable until the dialog reports back through exportAction,
        // whether the choice was confirm or cancel.
        ShowExportDialog dialog = new ShowExportDialog(getContext(), R.style.FullScreemDialog);
        dialog.setListener(new ShowExportDialog.exportSelectListener() {
            @Override
            public void exportAction(boolean isAll, boolean isCancel) {
                findViewById(R.id.download_iv).setClickable(true);
                // Only a confirmed choice starts a download; isAll is passed through unchanged.
                if (!isCancel) {// 点击确认
                    if (mExportControll == null) {
                        mExportControll = new StatisticalAnalysisExport(
                                StatisticalAnalysisShell.this, mGeneralInfo);
                    }
                    mExportControll.downLoadAction(isAll);
                }
            }
        });
        dialog.show();
    }

    /**
     * Dispatches clicks from the header icons, the two avatar rows, the submit-count area and the
     * two tab labels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_title_ll:///班级筛选
                clickSwitchClass();
                break;

            case R.id.fh:
                finish();
                break;

            case R.id.download_iv:///导出成绩右上角的哪个图标（下载）
                clickshowExport();
                break;

            case R.id.export_list_iv:///导出出来的图标（打开）
                clickOpenExportList();
                break;

            case R.id.re_excellent:///优秀分享
                jumpToExcellentList();
                break;
            case R.id.analysis_mancount_rl:///未交人数
                clickSubOrUnSubStu();
                break;
            case R.id.re_collect:
                jumpToCollectList();
                break;

            case R.id.corrate:
                tabStyle(CORRATE_TAB);
                break;

            case R.id.sturank:
                tabStyle(STURANK_TAB);
                break;
        }
    }

    /**
     * Voice types "1" and "3" open ExcellentHomeWorkList with models and true; all other types
     * open CollectStuListActivity with the homework and class ids.
     */
    private void jumpToCollectList() {
        Intent intent = new Intent();
        if(voicetype.equals("1") || voicetype.equals("3")){
            ExcellentHomeWorkList.startActivity(this, models, Integer.parseInt(voicetype), true);
        } else {
            intent.setClass(this, CollectStuListActivity.class);
            intent.putExtra("workid", mGeneralInfo.getHwId());
            intent.putExtra("classId", mGeneralInfo.getCurClassId());
            startActivity(intent);
        }
    }

    /**
     * 打开优秀作业
     */
    private void jumpToExcellentList() {
        // Reading types open ExcellentHomeWorkList with the parsed detailsList; other types open
        // ExcellentStuListActivity with the homework and class ids.
        Intent intent = new Intent();
        if(voicetype.equals(ExcellentHomeWorkList.ENGLISH_TYPE+"") || voicetype.equals(ExcellentHomeWorkList.CHINESE_TYPE+"")){
            ExcellentHomeWorkList.startActivity(this, detailsList, Integer.parseInt(voicetype));
        } else {
            intent.setClass(this, ExcellentStuListActivity.class);
            intent.putExtra("workid", mGeneralInfo.getHwId());
            intent.putExtra("classId", mGeneralInfo.getCurClassId());
            startActivity(intent);
        }
    }


    /**
     * Opens the submitted and unsubmitted student list for the current class; the counts are
     * passed as strings.
     */
    private void clickSubOrUnSubStu() {
        Intent intent = new Intent();
        intent.setClass(this, StudentListFragmentShell.class);
        intent.putExtra("id", mGeneralInfo.getCurClassId());
        intent.putExtra("homeworkId", mGeneralInfo.getHwId());
        intent.putExtra("submitCount", "" + mGeneralInfo.getSubmitCount());

        intent.putExtra("voiceType", voicetype);

        // Same difference as in loadData: 40 students with 35 submitted gives "5".
        String unCommitCount =""+(mGeneralInfo.getAllCount() - mGeneralInfo.getSubmitCount());
        intent.putExtra("NoneSubmitCount", unCommitCount);
        startActivity(intent);

    }

    /**
     * A failed class-info request stops the loader and shows a toast; the views keep their
     * previous content.
     */
    @Override
    public void fail(String result) {
        if (!CommonUtils.isActivityDestroyed(StatisticalAnalysisShell.this)) {
            if (mLoadingView != null) {
                mLoadingView.stopLoadingView();
            }
            ToastUtil.showShort(StatisticalAnalysisShell.this, "");
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Forwards each message to every tab view built so far, not only the one on screen, then
     * handles three codes itself. It always returns false.
     */
    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        if (mTab1View != null) {
            mTab1View.handleMsg(context, what, obj);
        }
        if (mTab2View != null) {
            mTab2View.handleMsg(context, what, obj);
        }
        if (mEnTab2View != null) {
            mEnTab2View.handleMsg(context, what, obj);
        }
        if (mEn_NoTextTab2View != null) {
            mEn_NoTextTab2View.handleMsg(context, what, obj);
        }
        if (mCnTab2View != null) {
            mCnTab2View.handleMsg(context, what, obj);
        }

        switch (what) {
            case 281:// 滚动到顶部
                mScorllview.smoothScrollTo(0, 0);
                break;
            case 2184:// 刷新数量
                if (mTab2View != null) {
                    mTab2View.httpMcvCount();
                }
                break;
            case 2185:// 导出文件数加一
                // The badge appears with the first exported file and shows the running count, for
                // example 3 after three 2185 messages since the export list was last opened.
                TextView tv = (TextView) findViewById(R.id.export_list_tv);
                if (tv.getVisibility() == View.GONE) {
                    tv.setVisibility(View.VISIBLE);
                }
                mDownLoadFileCount++;
                tv.setText("" + mDownLoadFileCount);
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class cleanup and pairs with the register call in onCreateShell.
        EventBus.getDefault().unregister(this);

    }

    /**
     * 订阅方法，重新获取数据重新加载界面
     * @param event  事件对象
     */
    @Subscriber(tag = "getCount")
    public void onEventMainThread(FirstEvent event) {
        // Only the message "getCounts" triggers a reload. It reuses isFirstLoad, so before any
        // class pick the remembered class is requested again.
        String msg = event.getMsg();
        if (msg != null && msg.equals("getCounts")) {
            httpGet(isFirstLoad);
        }
    }

    //解析优秀列表
    private List<ExcellentItemDetails> jsonParseExList (String data) {
        // Reads the "list" array of items, each with queid, title and an "employees" array of
        // writers carrying userid, shwid, displayname and photo. A JSONException stops parsing and
        // returns the items completed so far.
        List<ExcellentItemDetails> detailsList = new ArrayList<>();
        try {
            JSONObject jsonObject1 = new JSONObject(data);
            // A missing "list" gives an empty string, which the JSONArray constructor rejects, so
            // an empty list comes back.
            String list = jsonObject1.optString("list", "");
            JSONArray array1 = new JSONArray(list);
            for (int i = 0; i < array1.length(); i++) {
                ExcellentItemDetails detail = new ExcellentItemDetails();
                List<ExcellentWriter> writerList = new ArrayList<>();
                JSONObject jsonObject2 = array1.getJSONObject(i);

                detail.setQueid(jsonObject2.optString("queid", ""));
                detail.setTitle(jsonObject2.optString("title", ""));

                // employees is read as a string and parsed again; an item without it throws, which
                // ends the loop before that item is added.
                JSONArray array3 = new JSONArray(jsonObject2.optString("employees", ""));

                for (int j = 0; j < array3.length(); j++) {
                    ExcellentWriter writer = new ExcellentWriter();
                    JSONObject jsonObject3 = array3.getJSONObject(j);

                    writer.setUserid(jsonObject3.optString("userid", ""));
                    // A missing shwid becomes 0.
                    writer.setShwid(jsonObject3.optLong("shwid", 0L));
                    writer.setDisplayname(jsonObject3.optString("displayname", ""));
                    writer.setPhoto(jsonObject3.optString("photo", ""));
                    writerList.add(writer);

                }
                detail.setWriters(writerList);
                detailsList.add(detail);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return detailsList;
    }

    /**
     * Same structure as jsonParseExList, but it reads "collectlist" and maps each employee's
     * studentid and studentname into the writer's userid and displayname.
     */
    private List<ExcellentItemDetails> jsonParseCollectList(String requestData2) {
        List<ExcellentItemDetails> detailsList = new ArrayList<>();
        try {
            JSONObject jsonObject1 = new JSONObject(requestData2);
            String list = jsonObject1.optString("collectlist", "");
            JSONArray array1 = new JSONArray(list);
            for (int i = 0; i < array1.length(); i++) {
                ExcellentItemDetails detail = new ExcellentItemDetails();
                List<ExcellentWriter> writerList = new ArrayList<>();
                JSONObject jsonObject2 = array1.getJSONObject(i);

                detail.setQueid(jsonObject2.optString("queid", ""));
                detail.setTitle(jsonObject2.optString("title", ""));

                JSONArray array3 = new JSONArray(jsonObject2.optString("employees", ""));
                for (int j = 0; j < array3.length(); j++) {
                    ExcellentWriter writer = new ExcellentWriter();
                    JSONObject jsonObject3 = array3.getJSONObject(j);

                    writer.setUserid(jsonObject3.optString("studentid", ""));
                    writer.setShwid(jsonObject3.optLong("shwid", 0L));
                    writer.setDisplayname(jsonObject3.optString("studentname", ""));
                    writer.setPhoto(jsonObject3.optString("photo", ""));
                    writerList.add(writer);

                }
                detail.setWriters(writerList);
                detailsList.add(detail);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return detailsList;
    }
}
