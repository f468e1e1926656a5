/*
 * Shows how a class answered one homework question. Questions with type id 1 have labelled
 * options: for them the screen shows an option chart, an option selector and a grid of the
 * students who picked the selected option, plus lists of fully and half right students when two or
 * more options are right. Every other question gets a four-band pie of score shares and a grid of
 * the students in the selected band. onCreateView reads the launch extras, then httpGet starts a
 * chain of requests whose callbacks build one of the two layouts. loadStuView keeps studentInfos
 * and mHomeworkInfos in step with the grid, so that a tapped cell opens that student's answer in a
 * screen chosen by homeType.
 */
package com.iflytek.homework.module.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.ExpandView;
import com.iflytek.commonlibrary.volumedetaillook.activity.VolumeDetailLookActivity;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.analysis.PieChartView;
import com.iflytek.homework.auto_alter.auto_alter_view.AntoChartView;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AnalysisSmallQuestionInfo;
import com.iflytek.homework.model.OptionModel;
import com.iflytek.homework.model.QueOptionInfo;
import com.iflytek.homework.model.QueOptionStuInfo;
import com.iflytek.homework.module.analysis.excellent.ExcellentStuVo;
import com.iflytek.homework.module.analysis.excellent.ExcellentVo;
import com.iflytek.homework.module.analysis.excellent_list.ExcellentStuHomeWorkDetailActivity;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.model.StudentOptionModel;
import com.iflytek.homework.utils.jsonparse.AnalysisJsonParse;
import com.iflytek.nimsdk.util.ScreenUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.XEnum;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 描述: 题目各选项的选择情况
 */
public class StatisticalQueDetailActor extends BaseViewWrapperEx {
    /**
     * Toggles that collapse a grid to its first two rows. mExpandNormal serves the option grid;
     * mExpandAll and mExpandHalf serve the fully and half right grids.
     */
    private ExpandView mExpandNormal, mExpandAll, mExpandHalf;
    private TextView mContentTv;
    private TextView mSelectTv;
    /**
     * Holds one ExcellentStuVo, which getDatas rebuilds. It is passed as the "list" extra when a
     * student's answer detail is opened.
     */
    private ArrayList<ExcellentStuVo> mHomeworkInfos = new ArrayList<>();
    /**
     * One entry per student currently behind the option grid. getDatas wraps these entries into
     * mHomeworkInfos.
     */
    private ArrayList<ExcellentVo> datas = new ArrayList<>();
    /**
     * 大题还是小题，true 是大题，false 是小题
     */
    private boolean bigOrsmall = true;
    /**
     * Sent as the "quesType" extra. initView sets it to "1" when bigOrsmall is true and "0"
     * otherwise.
     */
    private String quesType = "1";
    /**
     * Fully and half right student lists, parsed with Gson. The field is null until
     * requestAllHalfRightStuList succeeds, and the click handlers of both of those grids read from
     * it.
     */
    private StudentOptionModel mOptionModel;
    /**
     * Mirror of the full list behind mGridView. Grid positions line up with it because the adapter
     * only ever shows a prefix of the same list.
     */
    private List<QueOptionStuInfo> studentInfos = new ArrayList<>();
    private View mNodata;
    /**
     * Sent as "mainid", "mainId" or "bqueid", depending on which detail screen opens, and also
     * stored in each ExcellentStuVo.
     */
    private String mainId;
    private String bigId;
    /**
     * The question being analysed, taken from the required "data" launch extra. Its options,
     * option id, full score and rates feed every request and label.
     */
    private AnalysisSmallQuestionInfo mSInfo;
    private LinearLayout mTuLl, mSelectLl;
    private String mWorkId, title, type, homeType, voiceType;
    /**
     * Three percentages of the full score, used in order as the excellent, good and pass cut-offs.
     * They are set only on the non-type-1 path, before any band lookup or pie is built.
     */
    private float[] mScoreSet;
    private LoadingView mLoadingView;
    /**
     * Type id of the question. The value 1 selects the option-based layout and requests; any other
     * value selects the score-band layout.
     */
    private int mQueType;
    /**
     * Score intervals and their students, as parsed from httpOtherSet's response. getStuInfos and
     * getDeFenLv read it.
     */
    private List<QueOptionInfo> mSelectOptionInfos;
    /**
     * Students who chose the currently selected option, as returned by the latest choice request.
     */
    private List<QueOptionStuInfo> mChoiceInfos;
    private String mClsId;
    private QueOptioStuAdapter mAdapter;
    private GridView mGridView;
    private TextView mAllRightTv,mHalfRightTv;
    private GridView mAllRightGv,mHalfRightGv;

    /**
     * Parameter keys used only by requestAllHalfRightStuList.
     */
    private static final String WORK_ID="workId";
    private static final String CLASS_ID="classId";
    private static final String OPTION_ID="optionId";
    /**
     * Indexes from the "bindex" and "sindex" extras. They are passed on only when the paper view
     * opens for homeType 6 or 7.
     */
    private int mBigIndex=0;
    private int mSmallIndex=0;
    private StudentOptGradViewAdapter mAllRightAdapter;
    private StudentOptGradViewAdapter mHalfRightAdapter;
    private boolean mIsMultipleChoise=false;

    /**
     * Passes the context and id straight to BaseViewWrapperEx, which supplies findViewById,
     * getIntent and the other view helpers used here.
     */
    public StatisticalQueDetailActor(Context context, int id) {
        super(context, id);
    }

    @Override
    public int getLayoutId() {
        return R.layout.quedetail_layout;
    }

    /**
     * Nothing is released here. Callbacks that are still pending rely on their own
     * destroyed-activity checks before touching views.
     */
    @Override
    public void onReleaseView() {

    }

    @Override
    public void onCreateView() {
        // initView must run before httpGet, because httpGet reads mSInfo, mWorkId and mClsId and
        // starts mLoadingView, all of which initView sets.
        super.onCreateView();
        initView();

        httpGet();
    }

    /**
     * Reads every launch extra, binds the views, decides whether the multi-right section appears,
     * and installs click handlers on the three student grids.
     */
    private void initView() {
        Intent intent = getIntent();
        mWorkId = intent.getStringExtra("workid");
        mClsId = intent.getStringExtra("clsid");
        mSInfo = (AnalysisSmallQuestionInfo) intent.getSerializableExtra("data");
        // The "data" extra must be present, because mSInfo is dereferenced here with no null
        // check.
        mQueType = mSInfo.getTypeid();
        title = intent.getStringExtra("title");
        mainId = intent.getStringExtra("mainId");
        bigId = intent.getStringExtra("bigId");
        type = intent.getStringExtra("type");
        homeType = intent.getStringExtra("homeType");
        voiceType = intent.getStringExtra("voiceType");;
        bigOrsmall = intent.getBooleanExtra("bigOrsmall", true);
        mBigIndex=intent.getIntExtra("bindex",0);
        mSmallIndex=intent.getIntExtra("sindex",0);
        if (bigOrsmall) {
            quesType = "1";
        } else {
            quesType = "0";
        }


        TextView titletv = (TextView) findViewById(R.id.center_title);
        mAllRightGv= (GridView) findViewById(R.id.all_right_gv);
        mHalfRightGv= (GridView) findViewById(R.id.half_right_gv);

        // Only the back control of the title bar stays active, and onClick handles it.
        findViewById(R.id.finish).setVisibility(View.GONE);
        findViewById(R.id.fh).setOnClickListener(this);
        titletv.setText(title);

        mLoadingView = (LoadingView) findViewById(R.id.load_view);
        // The loading view is prepared here. Each request then starts and stops it around its own
        // call.
        mLoadingView.loadView();
        mTuLl = (LinearLayout) findViewById(R.id.tubiao_ll);
        mSelectLl = (LinearLayout) findViewById(R.id.select_ll);
        mContentTv = (TextView) findViewById(R.id.content_tv);
        mSelectTv = (TextView) findViewById(R.id.select_tv);
        mGridView = (GridView) findViewById(R.id.stu_gv);
        mExpandNormal= (ExpandView) findViewById(R.id.expand_normal);
        mExpandAll= (ExpandView) findViewById(R.id.expand_all);
        mExpandHalf= (ExpandView) findViewById(R.id.expand_half);
        mAllRightTv= (TextView) findViewById(R.id.all_right_tv);
        mHalfRightTv=(TextView) findViewById(R.id.half_right_tv);
        mNodata = findViewById(R.id.option_nodata);
        // Only type 1 questions with at least two right options get the fully and half right
        // section. Its request runs alongside httpGet, and both drive the same loading view.
        if(mQueType==1&&isMultipleChoice(mSInfo.getOptions())){
            requestAllHalfRightStuList();
            mExpandNormal.setVisibility(View.VISIBLE);
            findViewById(R.id.multiple_choise_view_sub).setVisibility(View.VISIBLE);
        }else{
            mExpandNormal.setVisibility(View.GONE);
            findViewById(R.id.multiple_choise_view_sub).setVisibility(View.GONE);
        }

        //item单击事件
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes studentInfos directly. That list holds every student even
                // when the grid shows only its first two rows, and the visible prefix keeps the
                // same positions.
                QueOptionStuInfo queOptionStuInfo = studentInfos.get(position);
                if (!StringUtils.isEmpty(homeType) && (homeType.equals("0") || homeType.equals("3"))) {
                    //分析页面-全部（非模拟考试），全部-普通作业
                    if (StringUtils.isEmpty(type) || type.equals("1") || type.equals("2") || type.equals("7")) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), StuHomeWorkDetailActivity.class);
                    intent.putExtra("name", queOptionStuInfo.getStuName());
                    intent.putExtra("shwid", queOptionStuInfo.getShwId());
                    intent.putExtra("studentid", queOptionStuInfo.getStuId());
                    if (!StringUtils.isEmpty(type) && type.equals("4")  || type.equals("5")) {
                        intent.putExtra("voiceType", type);
                    } else {
                        intent.putExtra("voiceType", voiceType);
                    }
                    intent.putExtra("typeName", title);
                    intent.putExtra("mainid", mainId);
                    intent.putExtra("bigId", bigId);
                    intent.putExtra("quesType", quesType);
                    // Carries the ExcellentStuVo that getDatas built for the students currently
                    // listed, so the detail screen receives the same roster.
                    intent.putExtra("list", mHomeworkInfos);
                    // pageIndex is added only when mSInfo is present, and comes from the
                    // question's number.
                    if (mSInfo != null)
                        intent.putExtra("pageIndex", mSInfo.getNum());
                    startActivity(intent);
                } else if (!StringUtils.isEmpty(homeType) && homeType.equals("1")) {
                    //分析页面-纸质版
                    Intent intent=new Intent(getContext(), BankCardPageWithAnswerShell.class);
                    intent.putExtra("studentid",queOptionStuInfo.getStuId());
                    intent.putExtra("stuName",queOptionStuInfo.getStuName());
                    intent.putExtra("shwid",queOptionStuInfo.getShwId());
                    intent.putExtra("workId",mWorkId);
                    intent.putExtra("mainId",mainId);
                    intent.putExtra("subId",mSInfo.getOptionId());
                    intent.putExtra("isSelf",false);
                    intent.putExtra("fromAnalysis",true);
                    startActivity(intent);
                } else if (!StringUtils.isEmpty(homeType) && (homeType.equals("4") || homeType.equals("5"))) {
                    //电子书
                    Intent intent=new Intent(getContext(), ElectronicCardWithAnswerPageShell.class);
                    intent.putExtra("shwid",queOptionStuInfo.getShwId());
                    intent.putExtra("stuName",queOptionStuInfo.getStuName());
                    intent.putExtra("bqueid",mainId);
                    intent.putExtra("squeid",mSInfo.getOptionId());
                    intent.putExtra("fromAnalysis",true);
                    startActivity(intent);
                } else if (!StringUtils.isEmpty(homeType) && (homeType.equals("6") || homeType.equals("7"))) {
                    //卷面
                    VolumeDetailLookActivity.startFromAnalysis((Activity) getContext(),
                            queOptionStuInfo.getStuName(),mBigIndex,mSmallIndex,queOptionStuInfo.getShwId());

                }
            }
        });

        // Same homeType dispatch as the option grid, but for fully right students; the 0/3 branch
        // opens the excellent-student detail instead. The position indexes the full getAll list,
        // since the adapter shows a prefix of it.
        mAllRightGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StudentOptionModel.StuBean stuAllRight=mOptionModel.getAll().get(position);

                if (!StringUtils.isEmpty(homeType) && (homeType.equals("0") || homeType.equals("3"))) {
                    //分析页面-全部（非模拟考试），全部-普通作业
                    if (StringUtils.isEmpty(type) || type.equals("1") || type.equals("2") || type.equals("7")) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), ExcellentStuHomeWorkDetailActivity.class);
                    intent.putExtra("name", stuAllRight.getStuname());
                    intent.putExtra("shwid", stuAllRight.getShwid());
                    intent.putExtra("studentid", stuAllRight.getStudentid());
                    if (!StringUtils.isEmpty(type) && type.equals("4") || type.equals("5")) {
                        intent.putExtra("voiceType", type);
                    } else {
                        intent.putExtra("voiceType", voiceType);
                    }
                    intent.putExtra("typeName", title);
                    intent.putExtra("mainid", mainId);
                    intent.putExtra("quesType", quesType);
                    intent.putExtra("list", mHomeworkInfos);
                    startActivity(intent);
                } else if (!StringUtils.isEmpty(homeType) && homeType.equals("1")) {
                    //分析页面-纸质版
                    Intent intent=new Intent(getContext(), BankCardPageWithAnswerShell.class);
                    intent.putExtra("name",stuAllRight.getStuname());
                    intent.putExtra("shwid",stuAllRight.getShwid());
                    intent.putExtra("studentid",stuAllRight.getStudentid());
                    intent.putExtra("workId",mWorkId);
                    intent.putExtra("mainId",mainId);
                    intent.putExtra("subId",mSInfo.getOptionId());
                    intent.putExtra("isSelf",false);
                    intent.putExtra("fromAnalysis",true);
                    startActivity(intent);
                } else if (!StringUtils.isEmpty(homeType) && (homeType.equals("4") || homeType.equals("5"))) {
                    //电子书
                    Intent intent=new Intent(getContext(), ElectronicCardWithAnswerPageShell.class);
                    intent.putExtra("shwid",stuAllRight.getShwid());
                    intent.putExtra("stuName",stuAllRight.getStuname());
                    intent.putExtra("bqueid",mainId);
                    intent.putExtra("squeid",mSInfo.getOptionId());
                    intent.putExtra("fromAnalysis",true);
                    startActivity(intent);
                } else if (!StringUtils.isEmpty(homeType) && (homeType.equals("6") || homeType.equals("7"))) {
                    //卷面
                    VolumeDetailLookActivity.startFromAnalysis((Activity) getContext(),
                            stuAllRight.getStuname(),mBigIndex,mSmallIndex,stuAllRight.getShwid());

                }
            }
        });
        // Same dispatch as the fully right grid, applied to mOptionModel's half right list.
        mHalfRightGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StudentOptionModel.StuBean stuAllRight=mOptionModel.getHalf().get(position);

                if (!StringUtils.isEmpty(homeType) && (homeType.equals("0") || homeType.equals("3"))) {
                    //分析页面-全部（非模拟考试），全部-普通作业
                    if (StringUtils.isEmpty(type) || type.equals("1") || type.equals("2") || type.equals("7")) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), ExcellentStuHomeWorkDetailActivity.class);
                    intent.putExtra("name", stuAllRight.getStuname());
                    intent.putExtra("shwid", stuAllRight.getShwid());
                    intent.putExtra("studentid", stuAllRight.getStudentid());
                    if (!StringUtils.isEmpty(type) && type.equals("4") || type.equals("5")) {
                        intent.putExtra("voiceType", type);
                    } else {
                        intent.putExtra("voiceType", voiceType);
                    }
                    intent.putExtra("typeName", title);
                    intent.putExtra("mainid", mainId);
                    intent.putExtra("quesType", quesType);
                    intent.putExtra("list", mHomeworkInfos);
                    startActivity(intent);
                } else if (!StringUtils.isEmpty(homeType) && homeType.equals("1")) {
                    //分析页面-纸质版
                    Intent intent=new Intent(getContext(), BankCardPageWithAnswerShell.class);
                    intent.putExtra("name",stuAllRight.getStuname());
                    intent.putExtra("shwid",stuAllRight.getShwid());
                    intent.putExtra("studentid",stuAllRight.getStudentid());
                    intent.putExtra("workId",mWorkId);
                    intent.putExtra("mainId",mainId);
                    intent.putExtra("subId",mSInfo.getOptionId());
                    intent.putExtra("isSelf",false);
                    intent.putExtra("fromAnalysis",true);
                    startActivity(intent);
                } else if (!StringUtils.isEmpty(homeType) && (homeType.equals("4") || homeType.equals("5"))) {
                    //电子书
                    Intent intent=new Intent(getContext(), ElectronicCardWithAnswerPageShell.class);
                    intent.putExtra("shwid",stuAllRight.getShwid());
                    intent.putExtra("stuName",stuAllRight.getStuname());
                    intent.putExtra("bqueid",mainId);
                    intent.putExtra("squeid",mSInfo.getOptionId());
                    intent.putExtra("fromAnalysis",true);
                    startActivity(intent);
                } else if (!StringUtils.isEmpty(homeType) && (homeType.equals("6") || homeType.equals("7"))) {
                    //卷面
                    VolumeDetailLookActivity.startFromAnalysis((Activity) getContext(),stuAllRight.getStuname(),mBigIndex,mSmallIndex,stuAllRight.getShwid());

                }
            }
        });
    }

    /**
     * Counts the options flagged right. Two or more means several answers are right, so an empty
     * list or a single right option returns false. Example: A and C right out of four options
     * gives a count of 2, which returns true.
     */
    private boolean isMultipleChoice(List<OptionModel> options) {
        int rightCount=0;
        for (int i = 0; i < options.size(); i++) {
            OptionModel temp=options.get(i);
            if(temp.getIsRight()) ++rightCount;
        }
        return rightCount>=2;
    }

    /**
     * Starts the first request. For type 1 it asks for the class's students who picked option A of
     * this option id, matching the A that loadChartView preselects. For other types it asks for
     * the homework's score-band settings. Both requests carry workid.
     */
    private void httpGet() {
        mLoadingView.startLoadingView();
        RequestParams params = new RequestParams();
        String url;
        if (mQueType == 1) {
            url = UrlFactoryEx.getChoiceDetail();
            params.put("choice", "A");
            params.put("optionid", mSInfo.getOptionId());
            params.put("classid", mClsId);
        } else {
            url = UrlFactoryEx.getQueScoreSetting();
        }
        params.put("workid", mWorkId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Callbacks can arrive after the screen closes. Returning when there is no context
                // or the activity is destroyed keeps this code from touching views of a finished
                // screen.
                if (getContext() == null || getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())) {
                    return;
                }
                // A request code of 1 marks success in the response envelope. Only then is the
                // body parsed into charts.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    loadChartView(result);
                } else {
                    ToastUtil.showShort(getContext(), "请求数据失败，请退出重试！");
                }
            }

            @Override
            public void fail(String result) {
                if (getContext() == null || getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())) {
                    return;
                }
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(getContext(), "请求数据失败，请退出重试！");
            }
        });
    }
    /**
     * Fetches the fully and half right student lists in one response. It parses them with Gson
     * into mOptionModel, labels both counts and builds both grids at the same column count.
     */
    private void requestAllHalfRightStuList() {
        RequestParams params=new RequestParams();
        params.put(WORK_ID,mWorkId);
        params.put(CLASS_ID,mClsId);
        params.put(OPTION_ID,mSInfo.getOptionId());
        mLoadingView.startLoadingView();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getAllHalfRightStuList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                mLoadingView.stopLoadingView();
                if (getContext() == null || getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())) {
                    return;
                }
                if(CommonJsonParse.getRequestCode(result)==1){
                    String data=CommonJsonParse.getRequestData2(result);
                    Gson gson=new Gson();
                    mOptionModel= gson.fromJson(data,StudentOptionModel.class);
                    // The counts come from the full lists, so they stay the same whether or not
                    // the grids are collapsed.
                    mAllRightTv.setText("全对的学生共"+mOptionModel.getAll().size()+"人");
                    mHalfRightTv.setText("半对的学生共"+mOptionModel.getHalf().size()+"人");
                    // One column count for both grids makes them collapse at the same two-row
                    // size.
                    int columNum=getGrideColumNum();
                    // Both adapters must exist before setAdapter. In a grid's empty case its
                    // adapter stays null while that grid is hidden.
                    initAllRightOption(columNum);
                    initHalfRightOption(columNum);
                    mAllRightGv.setAdapter(mAllRightAdapter);
                    mHalfRightGv.setAdapter(mHalfRightAdapter);
                }else{
                    ToastUtil.showShort(getContext(), "数据解析失败请重试");
                }
            }

            @Override
            public void fail(String result) {
                if (getContext() == null || getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())) {
                    return;
                }
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(getContext(), "请求数据失败，请退出重试！");
            }
        });
    }

    /**
     * Handles three cases by the size of the fully right list. An empty list shows the no-data
     * view. At least two full rows (columNum*2) shows a collapsed grid with an expand toggle.
     * Fewer shows everyone with no toggle. Example: with 5 columns, 10 or more students collapse
     * to the first 10, while 9 students all show.
     */
    private void initAllRightOption(final int columNum) {
        if(CommonUtils.isEmpty(mOptionModel.getAll())){
            mAllRightGv.setVisibility(View.GONE);
            mExpandAll.setVisibility(View.GONE);
            findViewById(R.id.option_all_nodata).setVisibility(View.VISIBLE);
        }else if(mOptionModel.getAll().size()>=columNum*2){
            mAllRightGv.setVisibility(View.VISIBLE);
            findViewById(R.id.option_all_nodata).setVisibility(View.GONE);
            mAllRightAdapter=new StudentOptGradViewAdapter(getContext(),mOptionModel.getAll().subList(0,columNum*2));
            mExpandAll.setVisibility(View.VISIBLE);
            mExpandAll.setOnExpandListener(new ExpandView.ExpandListener() {
                @Override
                public void expand() {
                    // The toggle's reported state picks between the two-row prefix and the whole
                    // list. notifyDataSetChanged then redraws the grid.
                    if(mExpandAll.ismIsExpand()){
                        mAllRightAdapter.setmStuList(mOptionModel.getAll().subList(0,columNum*2));
                    }else {
                        mAllRightAdapter.setmStuList(mOptionModel.getAll());
                    }
                    mAllRightAdapter.notifyDataSetChanged();
                }
            });
        }else {
            findViewById(R.id.option_all_nodata).setVisibility(View.GONE);
            mAllRightAdapter=new StudentOptGradViewAdapter(getContext(),mOptionModel.getAll());
            mAllRightGv.setVisibility(View.VISIBLE);
            mExpandAll.setVisibility(View.GONE);
        }
    }
    /**
     * Same three cases as initAllRightOption, applied to the half right list with its own no-data
     * view and toggle.
     */
    private void initHalfRightOption(final int columNum) {
        if(CommonUtils.isEmpty(mOptionModel.getHalf())){
            mHalfRightGv.setVisibility(View.GONE);
            mExpandHalf.setVisibility(View.GONE);
            findViewById(R.id.option_half_nodata).setVisibility(View.VISIBLE);
        }else if(mOptionModel.getHalf().size()>=columNum*2){
            mHalfRightGv.setVisibility(View.VISIBLE);
            findViewById(R.id.option_half_nodata).setVisibility(View.GONE);
            mHalfRightAdapter=new StudentOptGradViewAdapter(getContext(),mOptionModel.getHalf().subList(0,columNum*2));
            mExpandHalf.setVisibility(View.VISIBLE);
            mExpandHalf.setOnExpandListener(new ExpandView.ExpandListener() {
                @Override
                public void expand() {
                    if(mExpandHalf.ismIsExpand()){
                        mHalfRightAdapter.setmStuList(mOptionModel.getHalf().subList(0,columNum*2));
                    }else{
                        mHalfRightAdapter.setmStuList(mOptionModel.getHalf());
                    }
                    mHalfRightAdapter.notifyDataSetChanged();
                }
            });
        }else {
            mHalfRightGv.setVisibility(View.VISIBLE);
            findViewById(R.id.option_half_nodata).setVisibility(View.GONE);
            mHalfRightAdapter=new StudentOptGradViewAdapter(getContext(),mOptionModel.getHalf());
            mExpandHalf.setVisibility(View.GONE);
        }
    }

    /**
     * Rounds to one decimal by formatting with DecimalFormat(".0"), which rounds half-even, and
     * parsing the text back; any exception leaves 0. Example: 8.46 formats as "8.5" and returns
     * 8.5f. Every threshold passes through here, so separately computed thresholds come out
     * identical.
     */
    private float getFloatValue(double value) {
        float f = 0;
        try {
            DecimalFormat df = new DecimalFormat(".0");
            f = StringUtils.parseFloat(df.format(value), 0);
        } catch (Exception e) {

        }
        return f;
    }


    /**
     * Builds the top section from the first response. Type 1 parses the students who chose A,
     * draws a static option chart, shows the right rate to one decimal, builds the selector with A
     * selected and fills the grid. Other types store the band percentages and hand over to
     * httpOtherSet, which draws later.
     */
    private void loadChartView(String json) {
        if (mQueType == 1) {
            mChoiceInfos = AnalysisJsonParse.parseQueOptionStuInfo(json);
            AntoChartView view = new AntoChartView(getContext());
            // The chart is built from mSInfo's option models as a non-interactive display.
            view.isStatic(true);
            view.initView(mSInfo.getOptions());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mTuLl.addView(view, params);
            mContentTv.setText(Html.fromHtml("得分率：<font color=#297fdf>" + CommonUtils.getNumber(mSInfo.getRightRate(), 1) + "</font>%"));
            loadSelectChoiceView("A");
            loadStuView(mChoiceInfos);
            // The count is the size of the full list, not of the collapsed grid.
            mSelectTv.setText(Html.fromHtml("选<font color=#297fdf>" + "A" + "</font>共" + mChoiceInfos.size() + "人"));
            mLoadingView.stopLoadingView();
        } else {
            // mScoreSet must be filled before httpOtherSet, because that method and every later
            // band lookup derive thresholds from it.
            mScoreSet = AnalysisJsonParse.parseQueScoreSet(json);
            httpOtherSet();
        }
    }

    /**
     * Requests the students in each score band. When small questions are checked it sends the
     * option id; otherwise it sends the big question's main id. isCorrect carries the negated flag
     * as text, for example "false" when small questions are checked.
     */
    private void httpOtherSet() {
        String url = UrlFactoryEx.getOtherDetail();
        RequestParams params = new RequestParams();
        params.put("workid", mWorkId);
        String qid = "";
        if (mSInfo.getBigQuetionInfo().isCheckSmall()) {
            qid = mSInfo.getOptionId();
        } else {
            qid = mSInfo.getBigQuetionInfo().getMainId();
        }
        params.put("quesid", qid);
        params.put("isCorrect", !mSInfo.getBigQuetionInfo().isCheckSmall() + "");
        params.put("workid", mWorkId);
        params.put("classid", mClsId);
        float fullscore = mSInfo.getFullScore();
        // Converts the mScoreSet percentages into points. Example: a full score of 10 with 85, 70
        // and 60 gives 8.5, 7.0 and 6.0, so score is "0,6.0,7.0,8.5,10.0": four ascending bands
        // from zero to full.
        float youxiu = getFloatValue((mScoreSet[0] * fullscore * 0.01));
        float liang = getFloatValue((mScoreSet[1] * fullscore * 0.01));
        float jige = getFloatValue((mScoreSet[2] * fullscore * 0.01));
        String score = "0," + jige + "," + liang + "," + youxiu + "," + fullscore;
        params.put("score", score);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (getContext() == null || getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())) {
                    return;
                }
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    loadOtherChartView(result);
                } else {
                    ToastUtil.showShort(getContext(), "请求数据失败，请退出重试！");
                }
                // Reached after either a success or an error code, so the spinner stops in both
                // cases.
                mLoadingView.stopLoadingView();
            }

            @Override
            public void fail(String result) {
                if (getContext() == null || getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())) {
                    return;
                }
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(getContext(), "请求数据失败，请退出重试！");
            }
        });
    }


    /**
     * Parses the bands and draws a pie of each band's share in the order excellent, good, pass,
     * fail, with the same four colors the band selector uses. It shows the average score to one
     * decimal, then selects band 0 in both the selector and the grid.
     */
    private void loadOtherChartView(String json) {
        mSelectOptionInfos = AnalysisJsonParse.parseQueOptionInfo(json);
        PieChartView pieview = new PieChartView(getContext());
        LinkedList<PieData> datas = new LinkedList<>();
        float[] defenlv = getDeFenLv(mSelectOptionInfos);
        // Each slice is labelled with its share followed by "%", for example "25.0%".
        datas.add(new PieData(defenlv[0] + "%", defenlv[0], Color.parseColor("#28CD88")));
        datas.add(new PieData(defenlv[1] + "%", defenlv[1], Color.parseColor("#2675EC")));
        datas.add(new PieData(defenlv[2] + "%", defenlv[2], Color.parseColor("#FDB94B")));
        datas.add(new PieData(defenlv[3] + "%", defenlv[3], Color.parseColor("#FF5F61")));
        pieview.setLabelStyle(XEnum.SliceLabelStyle.INSIDE);
        // The pie's data must be complete before initView, which receives the four slices.
        pieview.initView(datas, 0, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mTuLl.addView(pieview, params);
        mContentTv.setText(Html.fromHtml("平均分：<font color=#297fdf>" + CommonUtils.getNumber(mSInfo.getAvgScore(), 1) + "</font>分"));
        // loadSelectView reads mAdapter only in its click handlers. Building the selector before
        // loadStuView creates the adapter is therefore fine.
        loadSelectView(0);
        loadStuView(getStuInfos(0, mSelectOptionInfos));
    }

    /**
     * Rebuilds the option row from scratch: a "选项" caption, then one equal-width button per
     * option. Only the button whose label equals label is selected. Each button's tag holds its
     * OptionModel for choiceClick.
     */
    private void loadSelectChoiceView(String label) {
        mSelectLl.removeAllViews();
        List<OptionModel> options = mSInfo.getOptions();
        TextView texttv = new TextView(getContext());
        texttv.setText("选项");
        texttv.setTextSize(20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(20, 0, 20, 0);
        texttv.setGravity(Gravity.CENTER);
        mSelectLl.addView(texttv, params);
        for (int i = 0; i < options.size(); i++) {
            OptionModel option = options.get(i);
            TextView optiontv = new TextView(getContext());
            optiontv.setBackgroundResource(R.drawable.queoption_selector);
            optiontv.setText(option.getLabel());
            optiontv.setTextSize(20);
            optiontv.setSelected(StringUtils.isEqual(label, option.getLabel()));
            optiontv.setTag(option);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params2.weight = 1;
            optiontv.setGravity(Gravity.CENTER);
            optiontv.setOnClickListener(choiceClick);
            mSelectLl.addView(optiontv, params2);
        }
    }

    /**
     * Shared by every option button. The tag set in loadSelectChoiceView tells it which option was
     * tapped.
     */
    View.OnClickListener choiceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshChoice((OptionModel) v.getTag());
        }
    };

    /**
     * Fetches the students who chose this option's label. On success it rebuilds the row so the
     * selection moves, then refills the grid and the count. The row is rebuilt only on success, so
     * a failed request keeps the previous selection highlighted.
     */
    private void refreshChoice(final OptionModel option) {
        mLoadingView.startLoadingView();
        String url = UrlFactoryEx.getChoiceDetail();
        RequestParams params = new RequestParams();
        params.put("choice", option.getLabel());
        params.put("optionid", mSInfo.getOptionId());
        params.put("classid", mClsId);
        params.put("workid", mWorkId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (getContext() == null || getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())) {
                    return;
                }
                mChoiceInfos = AnalysisJsonParse.parseQueOptionStuInfo(result);
                loadSelectChoiceView(option.getLabel());
                loadStuView(mChoiceInfos);
                mSelectTv.setText(Html.fromHtml("选<font color=#297fdf>" + option.getLabel() + "</font>共" + mChoiceInfos.size() + "人"));
                mLoadingView.stopLoadingView();
            }

            @Override
            public void fail(String result) {
                if (getContext() == null || getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())) {
                    return;
                }
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(getContext(), "请求数据失败，请退出重试！");
            }
        });
    }

    /**
     * Rebuilds the four band buttons with index selected and shows that band's student count. The
     * grid shows when the band has students; the no-data view shows when it has none.
     */
    private void loadSelectView(int index) {
        mSelectLl.removeAllViews();
        String[] colors = {"#28CD88", "#2675EC", "#FDB94B", "#FF5F61"};
        String[] texts = {"优秀", "良好", "及格", "不及格"};
        List<QueOptionStuInfo> infos = getStuInfos(index, mSelectOptionInfos);
        mGridView.setVisibility(infos.size() > 0 ? View.VISIBLE : View.GONE);
        mNodata.setVisibility(infos.size() == 0 ? View.VISIBLE : View.GONE);
        mSelectTv.setText(Html.fromHtml(texts[index] + "共 <font color=#32D1AB>" + (infos == null ? 0 : infos.size()) + "</font>人"));

        // The four buttons match the four pie slices. Each button's tag is its band index, which
        // the click handler reads back.
        for (int i = 0; i < 4; i++) {
            View view = ActivityCenter.getView(getContext(), R.layout.option_item);
            view.setSelected(i == index);
            view.setTag(i);
            ImageView coloriv = (ImageView) view.findViewById(R.id.option_color_iv);
            TextView texttv = (TextView) view.findViewById(R.id.option_text_tv);
            coloriv.setBackgroundColor(Color.parseColor(colors[i]));
            texttv.setText(texts[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until loadStuView has created mAdapter. The handler
                    // refills the adapter and studentInfos for the tapped band and rebuilds
                    // mHomeworkInfos. It then calls loadSelectView again, which moves the
                    // selection and updates the count.
                    if (mAdapter != null) {
                        int index = StringUtils.parseInt(v.getTag().toString());
                        mAdapter.setData(getStuInfos(index, mSelectOptionInfos));
                        studentInfos.clear();
                        studentInfos.addAll(getStuInfos(index, mSelectOptionInfos));
                        getDatas(studentInfos);
                        mAdapter.notifyDataSetChanged();
                        loadSelectView(index);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            ((LinearLayout) view).setGravity(Gravity.CENTER);
            mSelectLl.addView(view, params);
        }
    }

    /**
     * Fills the option grid with infos and syncs studentInfos and mHomeworkInfos to it. The
     * adapter is created once, on the first call, and reused after that.
     */
    private void loadStuView(final List<QueOptionStuInfo> infos) {
        if (mAdapter == null) {
            mAdapter = new QueOptioStuAdapter(getContext());
            mGridView.setAdapter(mAdapter);
        }
        // Type 1 has three cases. An empty list shows the no-data view. More than two full rows
        // collapses the grid and adds a toggle whose listener captures this infos. Otherwise all
        // students show with no toggle.
        if (mQueType == 1) {
            final int columNum=getGrideColumNum();
            if(CommonUtils.isEmpty(infos)){
                mGridView.setVisibility(View.GONE);
                mExpandNormal.setVisibility(View.GONE);
                findViewById(R.id.option_nodata).setVisibility(View.VISIBLE);
            }else if(infos.size()>columNum*2){
                mGridView.setVisibility(View.VISIBLE);
                mExpandNormal.setVisibility(View.VISIBLE);
                mNodata.setVisibility(View.GONE);
                mAdapter.setData(infos.subList(0,columNum*2));
                mExpandNormal.setOnExpandListener(new ExpandView.ExpandListener() {
                    @Override
                    public void expand() {
                        if(mExpandNormal.ismIsExpand()){
                            mAdapter.setData(infos.subList(0,columNum*2));
                        }else {
                            mAdapter.setData(infos);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }else {
                mGridView.setVisibility(View.VISIBLE);
                mNodata.setVisibility(View.GONE);
                mAdapter.setData(infos);
                mExpandNormal.setVisibility(View.GONE);
            }
            // Whichever case ran, the shown data is reset here from the toggle's current state:
            // the full list when it reports expanded, else at most the first two rows. Example:
            // with 5 columns and 12 students collapsed, 10 show; 7 students all show.
            if(mExpandNormal.ismIsExpand()){
                mAdapter.setData(infos);
            }else {
                mAdapter.setData(infos.size()>=columNum*2?infos.subList(0,columNum*2):infos);
            }
        } else {
            // Other types show every student of the band with no collapsing, and set the adapter
            // again.
            mGridView.setVisibility(infos.size() > 0 ? View.VISIBLE : View.GONE);
            mAdapter.setData(infos);
            mGridView.setAdapter(mAdapter);
        }
        // studentInfos receives the full list, even when the grid shows a prefix, so grid
        // positions stay valid for clicks.
        studentInfos.clear();
        studentInfos.addAll(infos);
        getDatas(studentInfos);
        mAdapter.notifyDataSetChanged();
    }
    /**计算每行放几个item项*/
    private int getGrideColumNum() {
        // Screen metrics are refreshed before reading the width, so the column count follows the
        // current screen.
        ScreenUtil.initScreenInfo(getContext());
        int screenWidth=ScreenUtil.getScreenWidth();
        screenWidth=screenWidth-getResources().getDimensionPixelSize(R.dimen.dimen_10)
                -getResources().getDimensionPixelSize(R.dimen.dimen_10);
        int columSize=getResources()
                .getDimensionPixelSize(R.dimen.dimen_160)+getResources()
                .getDimensionPixelSize(R.dimen.dimen_40);
        // Removes two dimen_10 margins from the screen width, then divides by one cell of
        // dimen_160 plus dimen_40, truncating. Example: 1080 px wide with 10 px margins and a 200
        // px cell gives 1060 / 200 = 5 columns.
        return screenWidth/columSize;
    }

    /**
     * Rebuilds mHomeworkInfos as one ExcellentStuVo made of title, mainId, mWorkId and one entry
     * per student. Each entry carries type when type is 4 or 5, and voiceType otherwise.
     */
    private void getDatas(List<QueOptionStuInfo> studentInfos) {
        mHomeworkInfos.clear();
        datas.clear();

        for(int i=0;i<studentInfos.size();i++){
            QueOptionStuInfo queOptionStuInfo=studentInfos.get(i);
            if(!StringUtils.isEmpty(type)&&(type.equals("4")||type.equals("5"))){
                ExcellentVo excellentVo = new ExcellentVo(queOptionStuInfo.getStuId(), queOptionStuInfo.getStuName(), queOptionStuInfo.getShwId(), "", "",type);
                datas.add(excellentVo);

            }else{
                ExcellentVo excellentVo = new ExcellentVo(queOptionStuInfo.getStuId(), queOptionStuInfo.getStuName(), queOptionStuInfo.getShwId(), "", "",voiceType);
                datas.add(excellentVo);
            }
        }
        ExcellentStuVo vo = new ExcellentStuVo(title, mainId, mWorkId, datas);
        mHomeworkInfos.add(vo);
    }

    /**
     * 优秀、良好、及格、不及格
     */
    private List<QueOptionStuInfo> getStuInfos(int type, List<QueOptionInfo> infos) {

        // Maps band 0 to 3 to an interval by exact float equality, using thresholds recomputed as
        // in httpOtherSet. Band 0 runs from excellent to full, 1 from good to excellent, 2 from
        // pass to good, and 3 from zero to pass. The first matching interval's list is returned;
        // no match gives a new empty list. Example: full score 10 with 85, 70 and 60 makes band 1
        // look for min 7.0 and max 8.5.
        float fullscore = mSInfo.getFullScore();
        float youxiu = getFloatValue((mScoreSet[0] * fullscore * 0.01));
        float liang = getFloatValue((mScoreSet[1] * fullscore * 0.01));
        float jige = getFloatValue((mScoreSet[2] * fullscore * 0.01));
        List<QueOptionStuInfo> sinfos = null;
        for (QueOptionInfo info : infos) {
            if (type == 0 && info.getMin() == youxiu && info.getMax() == fullscore) {
                sinfos = info.getStuInfo();
                break;
            }
            else if (type == 1 && info.getMin() == liang && info.getMax() == youxiu) {
                sinfos = info.getStuInfo();
                break;
            }
            else if (type == 2 && info.getMin() == jige && info.getMax() == liang) {
                sinfos = info.getStuInfo();
                break;
            }
            else if (type == 3 && info.getMin() == 0.0f && info.getMax() == jige) {
                sinfos = info.getStuInfo();
                break;
            }
        }
        return sinfos == null ? new ArrayList<QueOptionStuInfo>() : sinfos;
    }

    /**
     * Works out each band's share of students in percent, to one decimal, ordered excellent, good,
     * pass, fail like the pie. allcount totals the students of every interval, with null lists
     * counting as zero. Intervals that match no band count toward the total but toward no share.
     * Example: 10 of 40 students in the excellent interval gives 0.25, which becomes 25.0.
     */
    private float[] getDeFenLv(List<QueOptionInfo> infos) {
        float[] datas = new float[4];
        int allcount = 0;
        float fullscore = mSInfo.getFullScore();
        float youxiu = getFloatValue((mScoreSet[0] * fullscore * 0.01));
        float liang = getFloatValue((mScoreSet[1] * fullscore * 0.01));
        float jige = getFloatValue((mScoreSet[2] * fullscore * 0.01));

        float youxiulv = 0, lianglv = 0, jigelv = 0, bujigelv = 0;
        for (QueOptionInfo info : infos) {
            allcount += info.getStuInfo() == null ? 0 : info.getStuInfo().size();
        }
        for (QueOptionInfo info : infos) {
            int count = 0;
            if (info.getStuInfo() == null)
                count = 0;
            else
                count = info.getStuInfo().size();
            if (info.getMin() == 0.0f && info.getMax() == jige) {
                bujigelv = count / (1.0f * allcount);
            } else if (info.getMin() == jige && info.getMax() == liang) {
                jigelv = count / (1.0f * allcount);
            } else if (info.getMin() == liang && info.getMax() == youxiu) {
                lianglv = count / (1.0f * allcount);
            } else if (info.getMin() == youxiu && info.getMax() == fullscore) {
                youxiulv = count / (1.0f * allcount);
            }
        }
        // Each share is scaled to percent before rounding, so the pie labels read like 25.0 rather
        // than 0.25.
        datas[0] = getFloatValue(youxiulv * 100);
        datas[1] = getFloatValue(lianglv * 100);
        datas[2] = getFloatValue(jigelv * 100);
        datas[3] = getFloatValue(bujigelv * 100);
        return datas;
    }

    /**
     * Only the title bar's back control is handled here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                clickBack();
                break;
        }
    }

    /**
     * Treats the context as an Activity and finishes it to leave the screen.
     */
    private void clickBack() {
        ((Activity) getContext()).finish();
    }
}
