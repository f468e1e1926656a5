/*
 * Shows one student's homework result as a vertical list and handles the student's submission of
 * revision images. Loading is a chain of four requests: rank, basic info, attachments, then time
 * used. Each request starts only when the previous one succeeds and stores its raw response in a
 * field. processData then parses all four and rebuilds the list as five fixed header rows followed
 * by question rows from index 5. Row clicks arrive as bus events and open judge, comment, ask or
 * answer-card screens, chosen by the event code and the homework type in mState. Submitting a
 * revision checks whether the work is archived, counts pending corrections, uploads local images
 * on a background thread, posts the picture paths to the server and reloads.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.electronic.card.ElectronicCardWithAnswerPageShell;
import com.iflytek.commonlibrary.homeworkdetail.adapter.HomeworkDetailAdapter;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailChartModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailCommentModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailInfoModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMcvModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailResourceModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkGetData;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailData;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailParser;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverHttp;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverModel;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.AskDialog;
import com.iflytek.commonlibrary.utils.dialog.ChooseDialog;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.BetterRecyclerView;
import com.iflytek.commonlibrary.volumedetaillook.activity.VolumeDetailLookActivity;
import com.iflytek.commonlibrary.volumedetaillook.model.AskTeacherModel;
import com.iflytek.commonlibrary.volumedetaillook.model.VolumeBigQuesModel;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.speech.media.AudioPlay;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 作业详情
 */
public class HomeworkDetailNormalFragment extends Fragment {

    /**
     * Same string as the tag on onItemViewClick, so bus events posted with this tag reach that
     * handler.
     */
    public static String EVENT_CHILD_CLICK = "child_click";

    private BetterRecyclerView recyclerView;
    private LoadingView loadingView;
    private RelativeLayout bottom_layout;

    private HomeworkDetailAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so processData clears and refills it in place and
     * then notifies the adapter instead of replacing it. Row order after a load is header chart,
     * comment, chart, resource, attachments, then question rows from index 5.
     */
    private List<HomeworkBaseModel> mList = new ArrayList<>();

    /**
     * Student work id taken from the arguments and used by the archived check behind the bottom
     * button; it stays null when the fragment has no arguments.
     */
    private String shwid;
    private String workId; //试卷ID
    private String sData; //基本信息
    private String rData; //排名
    private String mData; //多媒体信息
    private String tData; //用时信息

    /**
     * Passed to the adapter at construction and filled by mParser.parse. The rows and the click
     * handling therefore read the same type, public, correct and teacher flags.
     */
    private HomeworkState mState = new HomeworkState();
    private HomeworkDetailParser mParser = new HomeworkDetailParser();

    private HomeworkDetailChartModel headerModel;
    /**
     * Null until the first processData succeeds. Click handling, onRefresh, askTeacher and the
     * submit flow read it, so they rely on a completed load.
     */
    private HomeworkDetailInfoModel mInfoModel;

    private LoadingDialog mLoadingDialog;

    /**
     * Created on the first upload with upload type "homework/" and reused for later submits from
     * the same fragment.
     */
    private OSSUploadHelper ossHelper = null;
    /**
     * For the current submit, this holds every correction resource from the shared correction map.
     * Its local paths are rewritten to uploaded URLs before getCorrectPicArrayForId reads them.
     */
    private ArrayList<MongoResource> uploadOriList = new ArrayList<>();
    /**
     * Only the local paths from uploadOriList, in the same order, handed to the uploader; that
     * order lets onSuccess map returned URLs back.
     */
    private ArrayList<String> uploadUrlList = new ArrayList<>();

    private ChooseDialog uploadDialog;

    private SafeDialog mTipsInfoDialog;
    private boolean mIsOver; //作业是否已归档

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations happen before the view exists, so the "getInfo" post made in
        // onCreateView reaches getData on this same instance.
        EventBus.getDefault().register(this);
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homework_detail_fragment, container, false);
        // The list, adapter and loading dialog are created before any data exists; rows only
        // appear after processData fills mList.
        init(view);

        final Bundle bundle = getArguments();
        // With arguments, the shwid starts the load through the bus and the viewer is marked
        // non-teacher. Without arguments no load is started here and the viewer is marked teacher.
        if (bundle != null) {
            shwid = bundle.getString("shwid"); //答题id
            // The work id is sent empty here; getTimeInfo later uses the workId parsed from the
            // info response instead.
            EventHomeworkGetData mEvent = new EventHomeworkGetData(
                    GlobalVariables.getCurrentUserInfo().getUserId(),
                    shwid, "");
            EventBus.getDefault().post(mEvent, "getInfo");
            mState.isTeacher = false;
        } else {
            mState.isTeacher = true;
        }

        // A teacher account overrides the rule above, so teacher mode is set even when arguments
        // were supplied.
        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
            mState.isTeacher = true;
        }
        return view;
    }

    private void init(View view) {
        recyclerView = (BetterRecyclerView) view.findViewById(R.id.recycler_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        bottom_layout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new HomeworkDetailAdapter(getActivity(), mList, mState);
        recyclerView.setAdapter(mAdapter);
        loadingView.loadView();
        // This single dialog is shown by askTeacher and by the submit flow and dismissed when
        // their requests end.
        mLoadingDialog = XrxDialogUtil.createLoadingDialog(getActivity(), "请求中");

        // The bottom bar is the submit-revision button; onResume and processData decide its
        // visibility.
        bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStuHomeWorkIsOverHttp(shwid);
            }
        });
    }

    private void showTipsInfoDialog() {
        // The dialog is built once and reused. The cancel button is hidden and confirm only
        // dismisses, and the isShowing check keeps repeated taps from stacking it.
        if (mTipsInfoDialog == null) {
            mTipsInfoDialog = new SafeDialog(getActivity());
            mTipsInfoDialog.setCancelViewVisible(false);
            mTipsInfoDialog.setConfirmText("我知道啦");
            mTipsInfoDialog.setContentText("很遗憾,该作业已被老师归档,你只能查看作业,不能提交作业哦!");
            mTipsInfoDialog.setListener(new SafeDialog.Callback() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onConfirmClick() {
                    mTipsInfoDialog.dismiss();
                }
            });
        }

        if (!mTipsInfoDialog.isShowing()) {
            mTipsInfoDialog.show();
        }
    }

    /**
     * Only a successful response with non-null data acts: archived work shows the tips dialog and
     * anything else goes on to doCorrect. A failed request or missing data leaves the screen
     * unchanged with no message.
     */
    private void checkStuHomeWorkIsOverHttp(String shwid) {
        CheckStuHomeWorkIsOverHttp http = new CheckStuHomeWorkIsOverHttp();
        http.checkStuHomeWorkIsOverHttp(shwid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (baseModel.isOk()) {
                    CheckStuHomeWorkIsOverModel mHomeWorkModel = (CheckStuHomeWorkIsOverModel) baseModel;
                    if (mHomeWorkModel != null) {
                        CheckStuHomeWorkIsOverModel.DataBean dataBean = mHomeWorkModel.getData();
                        if (dataBean != null) {
                            // The archived result is kept in mIsOver before choosing between the
                            // tips dialog and the revision flow.
                            mIsOver = dataBean.isIsover();
                            if (mIsOver) {
                                showTipsInfoDialog();
                            } else {
                                doCorrect();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //处理底部提交修订按钮
        if (GlobalVariables.getCurrentUserInfo().isStudent() && mInfoModel != null
                && mInfoModel.getReviseStatus() == 1 && mInfoModel.isNeedRevise()) {
            bottom_layout.setVisibility(View.VISIBLE);
        } else {
            bottom_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static question cache so a later instance rebuilds it, detaches the adapter,
        // leaves the bus and releases the shared audio player.
        mQuesStr = null;
        recyclerView.setAdapter(null);
        EventBus.getDefault().unregister(this);
        AudioPlay.getInstance(getContext()).release();
    }

    /**
     * Request code handed to the judge page so its result comes back to onActivityResult.
     */
    private static final int REQUEST_CODE_JUDGE = 4096; //进入评价录制界面

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A successful judge result with a non-null intent posts "refresh". This fragment's
            // onRefresh receives it and reloads from getInfo, reusing the rank data from the first
            // load.
            case REQUEST_CODE_JUDGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        EventHomeworkDetail event = new EventHomeworkDetail();
                        EventBus.getDefault().post(event, "refresh");
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void go2JudgePage() {
        // Index 1 is always the comment row in the layout processData builds, so the cast relies
        // on a completed load.
        HomeworkDetailCommentModel homeworkDetailCommentModel = (HomeworkDetailCommentModel) mList.get(1);
        List<String> evaluateids = null;
        HomeworkDetailCommentModel.TeaCommentLabel teaCommentLabel = homeworkDetailCommentModel.getTeaCommentLabel();
        // Label ids are gathered good first, then bad. For example, good [a, b] and bad [c] give
        // [a, b, c]. With no labels at all the list stays null rather than empty.
        if (teaCommentLabel != null){
            List<HomeworkDetailCommentModel.TeaCommentLabel.Item> good = teaCommentLabel.getGood();
            List<HomeworkDetailCommentModel.TeaCommentLabel.Item> bad = teaCommentLabel.getBad();
            if (good != null && !good.isEmpty()){
                for (HomeworkDetailCommentModel.TeaCommentLabel.Item item : good){
                    if (evaluateids == null){
                        evaluateids = new ArrayList<>();
                    }

                    evaluateids.add(item.getId());
                }
            }

            if (bad != null && !bad.isEmpty()){
                for (HomeworkDetailCommentModel.TeaCommentLabel.Item item : bad){
                    if (evaluateids == null){
                        evaluateids = new ArrayList<>();
                    }

                    evaluateids.add(item.getId());
                }
            }
        }
        // The application object must implement CommonLibraryInterface, or this cast throws.
        CommonLibraryInterface commonLibraryInterface = (CommonLibraryInterface) getActivity().getApplicationContext();
        // The request code and the two extra keys go to the judge page, whose OK result is handled
        // in onActivityResult.
        commonLibraryInterface.go2JudgePage(this, mInfoModel.getStuWorkId(), mInfoModel.getStudentId()
                , homeworkDetailCommentModel.getTeaComment(), evaluateids, REQUEST_CODE_JUDGE, EXTRA_RETURN_COMMENT, EXTRA_RETURN_EVALUATE_IDS, false);
    }

    /**
     * Extra keys the judge page is told to use for its returned comment and evaluation ids; this
     * fragment does not read them back.
     */
    private static final String EXTRA_RETURN_COMMENT = "EXTRA_RETURN_COMMENT";
    private static final String EXTRA_RETURN_EVALUATE_IDS = "EXTRA_RETURN_EVALUATE_IDS";

    @Subscriber(tag = "child_click")
    public void onItemViewClick(EventHomeworkDetail event) {
        // Code 1 is the comment action. Voice type 0 opens the judge page for a result; any other
        // voice type opens the send-comment screen with the comment row and the work id.
        if (event.getmEvent() == 1) { //评语评价
            if (mInfoModel.getVoiceType() == 0) {
                go2JudgePage();
            } else {
                Intent intent = new Intent(getActivity(),HomeworkDetailSendCommentActivity.class);
                intent.putExtra("model",mList.get(1));
                intent.putExtra("shwid",mInfoModel.getStuWorkId());
                startActivity(intent);
            }

        } else if (event.getmEvent() == 2) { //点击提问命令
            // Code 2 opens the ask dialog for the clicked question row, passed as the event data.
            AskDialog dialog = new AskDialog(getActivity());
            dialog.show();
            dialog.setData((HomeworkDetailMainModel) event.getmData());

        } else if (event.getmEvent() == 3) { //提问结果汇报
            // Code 3 reads mainId, optionId and noNeedId from the event's message map and sends
            // them through askTeacher.
            askTeacher(event.getMsg().get("mainId"), event.getMsg().get("optionId"), event.getMsg().get("noNeedId"));

        } else if (event.getmEvent() == 4) {
            // Code 4 opens the teacher interpretation screen with the clicked row as its model.
            Intent intent = new Intent(getActivity(), HomeWorkDetailTeacherInterpretActivity.class);
            intent.putExtra("model", event.getmData());
            startActivity(intent);
        } else if (event.getmEvent() == 5) {
            //题卡-到题目详情
            if (mState.type == HomeworkState.Type.BANK) {
                Intent intent = new Intent(getActivity(), BankCardPageWithAnswerShell.class);
                List<HomeworkDetailMainModel> tempList = new ArrayList<>();
                // For bank cards, every row from index 5 onward is copied as a question row,
                // following the layout processData builds. The clicked sub id tells the card page
                // where to start.
                if (mList.size() > 5) {
                    for (int i = 5; i < mList.size(); i++) {
                        tempList.add((HomeworkDetailMainModel) mList.get(i));
                    }
                }
                intent.putExtra("shwid", mInfoModel.getStuWorkId());
                intent.putExtra("workId", mInfoModel.getWorkId());
                intent.putExtra("list", (Serializable) tempList);
                intent.putExtra("subId", event.getMsg().get("subId"));
                intent.putExtra("isPublic", mState.isPublic);
                intent.putExtra("isCorrect", mState.isCorrect);
                intent.putExtra("stuName", mInfoModel.getStudentName());
                intent.putExtra("reviseStatus", mInfoModel.getReviseStatus());
                // isSelf is added only for a non-teacher viewing work whose student id equals the
                // current user's id; otherwise the extra is absent.
                if (!mState.isTeacher && mInfoModel.getStudentId().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                    intent.putExtra("isSelf", true);
                }
                startActivity(intent);

            } else if (mState.type == HomeworkState.Type.ELECTRONIC) { //电子卡题卡
                // Electronic cards get the clicked big question, its main id as bqueid and the
                // clicked sub id as squeid instead of the whole question list.
                Intent intent = new Intent(getActivity(), ElectronicCardWithAnswerPageShell.class);
                intent.putExtra("shwid", mInfoModel.getStuWorkId());
                intent.putExtra("bigModel", event.getmData());
                intent.putExtra("bqueid", ((HomeworkDetailMainModel) event.getmData()).getMainId());
                intent.putExtra("squeid", event.getMsg().get("subId"));
                intent.putExtra("isPublic", mState.isPublic);
                intent.putExtra("isCorrect", mState.isCorrect);
                intent.putExtra("stuName", mInfoModel.getStudentName());
                intent.putExtra("reviseStatus", mInfoModel.getReviseStatus());
                startActivity(intent);

            } else if (mState.type == HomeworkState.Type.VOLUME) {
                toVolumeDetailLookActivity(event);
            }
        }
    }

    /**
     * 跳转试卷匣查看答题情况界面
     *
     * @param event
     */
    private void toVolumeDetailLookActivity(EventHomeworkDetail event) {
        // The method returns without opening anything when the event, its data or its message map
        // is missing.
        if (event == null || event.getmData() == null || event.getMsg() == null) {
            return;
        }
        String bigId = ((HomeworkDetailMainModel) event.getmData()).getMainId();
        String smallId = event.getMsg().get("subId");

        // Indices are computed among question rows only, because the volume screen addresses
        // questions, not adapter rows.
        List<HomeworkDetailMainModel> bigQuesList = getBigQuesList();
        int[] indexs = getBigSmallQuesIndex(bigQuesList, bigId, smallId);

        String volumejson = getVolumeDetailQuestion(bigQuesList);

        // The question JSON was built from the shared correction map just above. The map is
        // cleared only after that, and before the volume screen opens.
        HomeworkDetailData.INSTANCE.clearCorrect();
        VolumeDetailLookActivity.startForResult(getActivity(), mInfoModel.getWorkTitle(), indexs[0], indexs[1],
                volumejson, mParser.getVolumeArrayStr(), mState, mInfoModel.getStuWorkId(), mInfoModel.isCheck());
    }

    /**
     * 获取当前大题列表
     *
     * @return
     */
    private List<HomeworkDetailMainModel> getBigQuesList() {
        // Filters mList by type, so returned positions count question rows only. For example, the
        // row at adapter index 5 becomes index 0 here.
        List<HomeworkDetailMainModel> bigQuesList = new ArrayList<>();
        int size = mList.size();
        HomeworkBaseModel model;
        for (int i = 0; i < size; i++) {
            model = mList.get(i);
            if (model instanceof HomeworkDetailMainModel) {
                bigQuesList.add((HomeworkDetailMainModel) model);
            }
        }
        return bigQuesList;
    }

    /**
     * 获取点击题的大题小题index
     *
     * @param bigQuesList
     * @param bigId
     * @param smallId
     * @return 0位置代表的是大题角标，1位置代表得是小题角标
     */
    private int[] getBigSmallQuesIndex(List<HomeworkDetailMainModel> bigQuesList, String bigId, String smallId) {
        // Returns {big, small} with 0 as the fallback. If bigId matches question 2 and smallId
        // matches its sub 1, the result is {2, 1}. A matching big question with no matching sub
        // gives {2, 0}, and no matching big question gives {0, 0}.
        int[] indexs = new int[2];
        int size = bigQuesList.size();
        HomeworkDetailMainModel bigQues;
        List<HomeworkDetailSubModel> smallQuesList;
        HomeworkDetailSubModel smallQues;
        for (int i = 0; i < size; i++) {
            bigQues = bigQuesList.get(i);
            if (!StringUtils.isEqual(bigId, bigQues.getMainId())) {
                continue;
            }
            indexs[0] = i;
            smallQuesList = bigQues.getHomeworkDetailSubList();
            int ssize = smallQuesList.size();
            for (int j = 0; j < ssize; j++) {
                smallQues = smallQuesList.get(j);
                if (StringUtils.isEqual(smallId, smallQues.getOptionId())) {
                    indexs[1] = j;
                    return indexs;
                }
            }
            //如果大题内方法走到此处，代表小题id获取有误
            break;
        }
        //如果方法走到此处，代表大题id获取有误
        return indexs;
    }

    /**
     * Static, so it outlives a single instance until onDestroy clears it; getVolumeDetailQuestion
     * returns it when it is not empty.
     */
    private static String mQuesStr; //题卡数据

    /**
     * 获取试卷匣题卡数据
     *
     * @param bigQuesList
     * @return
     */
    private String getVolumeDetailQuestion(List<HomeworkDetailMainModel> bigQuesList) {
        // This local variable shadows the static field. A newly built string is returned but not
        // stored in the static cache.
        String mQuesStr;
        if (!TextUtils.isEmpty(HomeworkDetailNormalFragment.mQuesStr)) {
            mQuesStr = HomeworkDetailNormalFragment.mQuesStr;
        } else if(CommonUtils.isEmpty(bigQuesList)){
            mQuesStr = null;
        }else {
            // Builds the volume card JSON from the parser's volume models and the current question
            // rows. It also passes the check flag, a student flag (the inverse of isTeacher), the
            // pending correction map and the public flag.
            List<VolumeBigQuesModel> volumeBigQuesModels = mParser.parseVolumeQuesModel();
            mQuesStr = mParser.getVolumeQuesJson(
                bigQuesList,
                volumeBigQuesModels,
                    mInfoModel.isCheck(), !mState.isTeacher,
                HomeworkDetailData.INSTANCE.getmCorrectMap(),
                mState.isPublic);
        }
        return mQuesStr;
    }

    @Subscriber(tag = "fromvolume")
    public void refreshVolumeData(String data) {
        setAskTeacherById(data);
    }

    private void setAskTeacherById(String json) {
        // A null or empty payload is ignored.
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            // Main and small indices in the payload are positions among question rows, so the rows
            // are filtered out of mList first.
            List<HomeworkDetailMainModel> quesModels = new ArrayList<>();
            int qsize = mList.size();
            HomeworkBaseModel quesModel;
            for (int i = 0; i < qsize; i++) {
                quesModel = mList.get(i);
                if (quesModel instanceof HomeworkDetailMainModel) {
                    quesModels.add((HomeworkDetailMainModel) quesModel);
                }
            }
            JSONArray array = new JSONArray(json);
            int size = array.length();
            Gson mGson = new Gson();
            for (int i = 0; i < size; i++) {
                AskTeacherModel model = mGson.fromJson(array.optJSONObject(i).toString(), AskTeacherModel.class);
                // Complex questions go through three levels: main row, then sub at optionIndex,
                // then sub-sub at smallQuesIndex. Other questions use two levels, main row then
                // sub at smallQuesIndex. In both cases the "need" flag is set on the deepest
                // addressed level.
                if (model.isComplexQues()) { //复合题
                    HomeworkDetailSubModel bigModel = quesModels.get(model.getmainIndex()).getHomeworkDetailSubList().get(model.getOptionIndex());
                    if (model.isSmallQueAsk()) {
                        bigModel.getHomeworkDetailSubSubList().get(model.getSmallQuesIndex())
                                .setNeed(model.isNeedAsk());
                    } else {//复合题只改变大题ask状态
                        bigModel.setNeed(model.isNeedAsk());
                    }
                } else { //子母题
                    HomeworkDetailMainModel bigModel = quesModels.get(model.getmainIndex());
                    if (model.isSmallQueAsk()) {
                        bigModel.getHomeworkDetailSubList().get(model.getSmallQuesIndex())
                                .setNeed(model.isNeedAsk());
                    } else {//只改变大题ask状态
                        bigModel.setNeed(model.isNeedAsk());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Subscriber(tag = "refresh")
    public void onRefresh(EventHomeworkDetail event) {
        // Restarts the chain at getInfo, not getData, so the rank response in rData from the first
        // load is kept. It needs mInfoModel from a completed load.
        EventHomeworkGetData gEvent = new EventHomeworkGetData(
                GlobalVariables.getCurrentUserInfo().getUserId(),
                mInfoModel.getStuWorkId(), "");
        getInfo(gEvent);
    }

    /**
     * 初始化获取排名（只有排名数据）
     * @param data
     */
    @Subscriber(tag = "getInfo")
    public void getData(final EventHomeworkGetData data) {
        // First link of the load chain. Result code 1 stores the rank response and calls getInfo.
        // Any other code, or a transport failure, closes the host activity with a toast.
        loadingView.startLoadingView();
        String url = UrlFactory.getHomeworkDetailRank();
        RequestParams params = new RequestParams();
        params.put("userid", data.getUserid());
        params.put("shwid", data.getShwid());
        params.put("workid", data.getWorkid());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The detached check keeps late callbacks from touching an activity this fragment
                // no longer belongs to.
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)){
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        rData = result;
                        getInfo(data);
                    } else {
                        fail(result);
                    }
                }
            }

            @Override
            public void fail(String result) {
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)){
                    getActivity().finish();
                    XrxToastUtil.showErrorToast(getActivity(),"获取排名失败,请重试!");
                }
            }
        });
    }

    /**
     * 获取作业基本信息
     *
     * @param data
     */
    public void getInfo(final EventHomeworkGetData data) {
        String url = UrlFactory.getHomeworkDetailInfo();
        RequestParams params = new RequestParams();
        params.put("userid", data.getUserid());
        params.put("shwid", data.getShwid());
        params.put("workid", data.getWorkid());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        sData = result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // workId is read from data.workId. A missing field throws
                            // JSONException and takes the fail path, which closes the screen.
                            workId = jsonObject.getJSONObject("data").getString("workId");
                            // Second link: attachments are requested only after the info response
                            // parsed.
                            getMcv(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fail(result);
                        }
                    } else {
                        fail(result);
                    }
                }
            }

            @Override
            public void fail(String result) {
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
                    getActivity().finish();
                    XrxToastUtil.showErrorToast(getActivity(),"获取答题详情失败,请重试!");
                }
            }
        });
    }

    /**
     * 获取作业附件信息
     *
     * @param data
     */
    public void getMcv(final EventHomeworkGetData data) {
        String url = UrlFactory.getHomeworkAttachment();
        RequestParams params = new RequestParams();
        params.put("userid", data.getUserid());
        params.put("shwid", data.getShwid());
        params.put("workid", data.getWorkid());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        // Third link: the attachment response is stored, then the time request
                        // follows.
                        mData = result;
                        getTimeInfo(data);
                    } else {
                        fail(result);
                    }
                }
            }

            @Override
            public void fail(String result) {
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
                    getActivity().finish();
                    XrxToastUtil.showErrorToast(getActivity(),"获取答题详情失败,请重试!");
                }
            }
        });
    }

    /**
     * 获取作业用时
     *
     * @param data
     */
    public void getTimeInfo(final EventHomeworkGetData data) {
        String url = UrlFactory.getTimeInfo();
        RequestParams params = new RequestParams();
        params.put("shwid", data.getShwid());
        // Uses the workId parsed in getInfo instead of the event's own workid, which the bus and
        // refresh paths pass empty.
        params.put("workid", workId);
        params.put("userid", data.getUserid());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        // Last link: all four responses are now stored, so processData can parse
                        // them together.
                        tData = result;
                        processData();
                    } else {
                        fail(result);
                    }
                }
            }

            @Override
            public void fail(String result) {
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
                    getActivity().finish();
                    XrxToastUtil.showErrorToast(getActivity(),"获取作业用时失败,请重试!");
                }
            }
        });
    }

    /**
     * 处理数据
     */
    private void processData() {
        try {
            // Each stored response is reduced to its "data" member as a string. The parser
            // receives them in the order info, rank, attachments, time, and parse fills mState.
            String sJson = new JSONObject(sData).optString("data");
            String rJson = new JSONObject(rData).optString("data");
            String mJson = new JSONObject(mData).optString("data");
            String tJson = new JSONObject(tData).optString("data");

            mParser.init(sJson, rJson, mJson, tJson);
            mParser.parse(mState);

            // The list is rebuilt in a fixed order: 0 header chart (kept in headerModel), 1
            // comment, 2 chart, 3 resource and 4 attachments. Question rows follow from index 5,
            // and other methods index into mList by this layout.
            mList.clear();
            mInfoModel = new HomeworkDetailInfoModel(mParser);
            headerModel = new HomeworkDetailChartModel(mParser);
            mList.add(headerModel);
            mList.add(new HomeworkDetailCommentModel(mParser));
            mList.add(new HomeworkDetailChartModel(mParser));
            mList.add(new HomeworkDetailResourceModel(mParser)); //作业资源

            List<HomeworkDetailMainModel> mainList;
            // Volume homework uses a separate parser for its question rows. They are parsed before
            // the attachment row is added but inserted after it.
            if (mState.isVolumeType()) {
                mainList = mParser.parseMainModelByVolume();
            } else {
                mainList = mParser.parseMainModel();
            }

            mList.add(new HomeworkDetailMcvModel(mParser));
            mList.addAll(mainList);
            mAdapter.notifyDataSetChanged();
            loadingView.stopLoadingView();

            //处理底部提交修订按钮
            if (GlobalVariables.getCurrentUserInfo().isStudent() && null != mInfoModel
                    && mInfoModel.getReviseStatus() == 1 && mInfoModel.isNeedRevise()) {
                bottom_layout.setVisibility(View.VISIBLE);
            } else {
                bottom_layout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提问老师接口
     * @param mainId
     * @param optionId
     * @param noNeedId
     */
    public void askTeacher(String mainId, String optionId, String noNeedId) {
        // The loading dialog stays up until the ask request answers. On success the info,
        // attachment and time requests are run again so the rows reflect the new ask state.
        mLoadingDialog.show();
        String url = UrlFactory.addStuHomeworkAsk();
        RequestParams params = new RequestParams();
        params.put("stuworkId",mInfoModel.getStuWorkId());
        params.put("mainId",mainId);
        params.put("optionId",optionId);
        params.put("noNeedId", noNeedId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
                    mLoadingDialog.dismiss();
                    XrxToastUtil.showHookToast(getActivity(), "请求成功");
                    EventHomeworkGetData gEvent = new EventHomeworkGetData(
                            GlobalVariables.getCurrentUserInfo().getUserId(),
                            mInfoModel.getStuWorkId(), "");
                    getInfo(gEvent);
                }
            }

            @Override
            public void fail(String result) {
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
                    mLoadingDialog.dismiss();
                    XrxToastUtil.showErrorToast(getActivity(), "提问失败,请重试!");
                }
            }
        });
    }

    private void setNorList(){
        // Walks mList backwards. Each question row whose title has a non-empty marjoyid is removed
        // and replaced by its sub questions converted to main rows. Example with rows 5
        // (marjoyid), 6 (none) and 7 (marjoyid with 2 subs): at i=7 row 7 is removed and
        // remembered. At i=5 the two converted subs are inserted at 7, then row 5 is removed and
        // remembered. After the loop, row 5's subs are inserted at 5.
        int index = -1;
        List<HomeworkDetailSubModel> subModels = null;
        //找到标题包含子题
        for(int i = mList.size()-1;i>=0;i--){
            HomeworkBaseModel model = mList.get(i);
            if(model instanceof HomeworkDetailMainModel){
                String marjoyid = ((HomeworkDetailMainModel)model).getWorkCardMainTitle().getMarjoyid();
                if(!TextUtils.isEmpty(marjoyid)){
                    if(!CommonUtils.isEmpty(subModels)){
                        // Each remembered group is inserted before the current row is removed.
                        // Working from the end means these insertions and removals never shift the
                        // lower indices still to be visited.
                        mList.addAll(index, mParser.changeSmallToBigQue(subModels));
                    }
                    index = i;
                    subModels =  ((HomeworkDetailMainModel) model).getHomeworkDetailSubList();
                    mList.remove(i);
                }
            }
        }
        if(!CommonUtils.isEmpty(subModels)){
            List<HomeworkDetailMainModel> list = mParser.changeSmallToBigQue(subModels);
            mList.addAll(index, list);
        }
    }

    /**
     * 点击提交修订
     */
    private void doCorrect() {
        // Counts corrections that are required but not yet revised (needNum) and those with images
        // in the shared map (doNum). A photo question counts once under its mainId. Any other
        // question counts each sub under its optionId.
        int needNum = 0; //要订正题数
        int doNum = 0; //已订正
        // For volume homework the titled groups are split into single questions first, so counting
        // and the later payload see one row per question.
        if(mState.isVolumeType()){
            setNorList();
        }
        for (int bIndex = 5; bIndex < mList.size(); bIndex++) {
            HomeworkDetailMainModel bModel = (HomeworkDetailMainModel) mList.get(bIndex);
            if (bModel.getWorkCardMainTitle().getIsphoto()) {  //大题没有小题
                if (bModel.getIsRevise() && bModel.getRevise() == 0) { //需要订正且未订正
                    needNum++;
                    if(HomeworkDetailData.INSTANCE.getmCorrectMap()!=null){
                        if(HomeworkDetailData.INSTANCE.getmCorrectMap().get(bModel.getMainId())!=null){
                            // A correction counts as done only when the map holds a non-empty
                            // image list for that id.
                            if(HomeworkDetailData.INSTANCE.getmCorrectMap().get(bModel.getMainId()).size()>0){
                                doNum++;
                            }
                        }
                    }
                }
            } else { //大题有小题
                for (int sIndex = 0; sIndex < bModel.getHomeworkDetailSubList().size(); sIndex++) {
                    HomeworkDetailSubModel sModel = bModel.getHomeworkDetailSubList().get(sIndex);
                    if (sModel.getIsRevise() && sModel.getRevise() == 0) { //需要订正且未订正
                        needNum++;
                        if(HomeworkDetailData.INSTANCE.getmCorrectMap()!=null){
                            if(HomeworkDetailData.INSTANCE.getmCorrectMap().get(sModel.getOptionId())!=null){
                                if(HomeworkDetailData.INSTANCE.getmCorrectMap().get(sModel.getOptionId()).size()>0){
                                    doNum++;
                                }
                            }
                        }
                    }
                }
            }
        }
        // With needNum 0 or doNum 0 only a toast is shown. With needNum 3 and doNum 1 a dialog
        // asks whether to submit with 2 questions still unrevised. With needNum equal to doNum the
        // upload starts directly.
        if (needNum == 0) {
            XrxToastUtil.showNoticeToast(getActivity(), "没有需要订正的图片");
        }else if(needNum > 0 && doNum == 0){
            XrxToastUtil.showNoticeToast(getActivity(), "您还没有提交订正的图片");
        }else if(needNum > doNum){
            uploadDialog = XrxDialogUtil.createChooseDialog(getActivity(),
                    "还有" + String.valueOf(needNum - doNum) + "道题没订正，确定要提交订正作业吗？",
                    "取消", "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            XrxDialogUtil.cancelDialog(uploadDialog);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            uploadAliba();
                            XrxDialogUtil.cancelDialog(uploadDialog);
                        }
                    }, true);
            uploadDialog.show();
        } else {
            //提交阿里巴巴
            uploadAliba();
        }
    }

    private void uploadAliba() {
        // The loading dialog opened here is dismissed by an upload failure or by the end of the
        // request in uploadCorrect.
        mLoadingDialog.show();
        if (ossHelper == null) {
            ossHelper = new OSSUploadHelper();
            ossHelper.setUploadType("homework/");
        }
        uploadOriList.clear();
        uploadUrlList.clear();

        String key;
        // Every image list in the shared correction map is merged into uploadOriList, key by key.
        HashMap<String, ArrayList<MongoResource>> map = HomeworkDetailData.INSTANCE.getmCorrectMap();
        for (String s : map.keySet()) {
            key = s;
            uploadOriList.addAll(map.get(key));
        }
        for (MongoResource mongoResource : uploadOriList) {
            // Paths starting with "http" or "aliba" are already remote and are not uploaded again;
            // only the rest go to the uploader.
            if (!mongoResource.sourcePath.startsWith("http") && !mongoResource.sourcePath.startsWith("aliba")) {
                uploadUrlList.add(mongoResource.sourcePath);
            }
        }

        //提交阿里巴巴
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is set on the background thread just before startUpload, so
                // callbacks from this submit use the lists filled above.
                ossHelper.setOSSUploadListener(new OSSUploadListener() {
                    @Override
                    public void onSuccess(List<String> urls) {
                        //遍历更新地址
                        int j = 0;
                        // Returned URLs are matched by order, using the same filter that built
                        // uploadUrlList. With paths [remote, local b, local c] and urls [u1, u2],
                        // b becomes u1 and c becomes u2.
                        for (int i = 0; i < uploadOriList.size(); i++) {
                            if (!uploadOriList.get(i).sourcePath.startsWith("http") && !uploadOriList.get(i).sourcePath.startsWith("aliba")) {
                                uploadOriList.get(i).sourcePath = urls.get(j);
                                j++;
                            }
                        }
                        // Posts "aliba", which uploadCorrect handles to send the now-remote paths
                        // to the server.
                        EventHomeworkDetail mEvent = new EventHomeworkDetail(6);
                        EventBus.getDefault().post(mEvent, "aliba");
                    }

                    @Override
                    public void onProcess(int i) {

                    }

                    @Override
                    public void onFail() {
                        // An upload failure dismisses the loading dialog and shows a toast; the
                        // shared correction map is left untouched.
                        if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
                            mLoadingDialog.dismiss();
                            XrxToastUtil.showErrorToast(getActivity(), "上传阿里云失败,请重试!");
                        }
                    }
                });
                ossHelper.startUpload(uploadUrlList);
            }
        }).start();
    }

    @Subscriber(tag = "aliba")
    public void uploadCorrect(EventHomeworkDetail event) {
        // Builds the payload from question rows only; the instanceof check skips the five header
        // rows. It uses the same pending rule as doCorrect: the row needs revision and its revise
        // value is 0.
        JSONObject correctObj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject object;
            for (int bIndex = 0; bIndex < mList.size(); bIndex++) {
                if(mList.get(bIndex) instanceof HomeworkDetailMainModel){
                    HomeworkDetailMainModel bModel = (HomeworkDetailMainModel) mList.get(bIndex);
                    if (bModel.getWorkCardMainTitle().getIsphoto()) {  //大题没有小题
                        if (bModel.getIsRevise() && bModel.getRevise() == 0) { //需要订正且未订正
                            object = new JSONObject();
                            // A photo question is sent as quetype 0 with its mainid, an empty
                            // optionid and the pictures stored under its mainId.
                            object.put("quetype", 0);
                            object.put("mainid", bModel.getMainId());
                            object.put("optionid", "");
                            object.put("pics", getCorrectPicArrayForId(bModel.getMainId()));
                            array.put(object);
                        }
                    } else { //大题有小题
                        for (int sIndex = 0; sIndex < bModel.getHomeworkDetailSubList().size(); sIndex++) {
                            HomeworkDetailSubModel sModel = bModel.getHomeworkDetailSubList().get(sIndex);
                            if (sModel.getIsRevise() && sModel.getRevise() == 0) { //需要订正且未订正
                                object = new JSONObject();
                                // Each pending sub question is sent as quetype 1 with both its
                                // mainid and optionid and the pictures stored under its optionId.
                                object.put("quetype", 1);
                                object.put("mainid", sModel.getMainId());
                                object.put("optionid", sModel.getOptionId());
                                object.put("pics", getCorrectPicArrayForId(sModel.getOptionId()));
                                array.put(object);
                            }
                        }
                    }

                }


            }
            correctObj.put("sources", array);
            // delids is always sent as an empty array.
            correctObj.put("delids", new JSONArray());
        } catch (Exception e1) {
            // A failure while building the JSON dismisses the loading dialog and stops before any
            // request is sent.
            mLoadingDialog.dismiss();
            XrxToastUtil.showErrorToast(getActivity(), "提交订正图片错误,请重试!");
            return;
        }

        String url = UrlFactory.uploadCorrect();
        RequestParams params = new RequestParams();
        params.put("shwid", mInfoModel.getStuWorkId());
        params.put("uploadjson",correctObj.toString());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
                    // The success callback runs for any reply: it clears the correction map, hides
                    // the button, reloads from getInfo and broadcasts module event 1014. Reply
                    // code -2014 then posts the "more_correct" notice, and code 1 shows the
                    // success toast.
                    mLoadingDialog.dismiss();
                    HomeworkDetailData.INSTANCE.clearCorrect();
                    bottom_layout.setVisibility(View.GONE);
                    EventHomeworkGetData gEvent = new EventHomeworkGetData(
                            GlobalVariables.getCurrentUserInfo().getUserId(),
                            mInfoModel.getStuWorkId(), "");
                    getInfo(gEvent);
                    AppModule.instace().broadcast(getActivity(), 1014, null);
                    if(CommonJsonParse.getRequestCode(result) == -2014){
                        EventBus.getDefault().post(new EventHomeworkDetail(7),"more_correct");
                    }else if(CommonJsonParse.getRequestCode(result) == 1){
                        XrxToastUtil.showHookToast(getActivity(), "提交订正图片成功");
                    }
                }
            }

            @Override
            public void fail(String result) {
                if(!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
                    mLoadingDialog.dismiss();
                    XrxToastUtil.showErrorToast(getActivity(), "提交订正图片失败,请重试!");
                }
            }
        });
    }

    @Subscriber(tag = "more_correct")
    public void moreCorrectNotice(EventHomeworkDetail event){
        // Only event code 7 shows the notice. It is a single-button dialog created without click
        // listeners.
        if(event.getmEvent() == 7){
            ChooseDialog dialog = XrxDialogUtil.createChooseDialog(getContext(),
                    "老师对你的作业进行了新的订正，点击刷新重新提交哦",
                    "","刷新",null,null,true);
            dialog.setSingleButtonMode(true);
            dialog.show();
        }
    }

    /**
     * Collects every resource in uploadOriList whose tempId equals the given id, so it must run
     * after uploadAliba has filled and rewritten that list. Two resources tagged with id X give a
     * two-item array, each holding its path and the fixed restype 8.
     */
    private JSONArray getCorrectPicArrayForId(String id) throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject object;
        for (MongoResource mongoResource : uploadOriList) {
            if (mongoResource.tempId.equals(id)) {
                object = new JSONObject();
                object.put("path", mongoResource.sourcePath);
                object.put("restype", 8);
                array.put(object);
            }
        }
        return array;
    }
}
