/*
 * Loads and shows the detail page for one homework answer sheet as a vertical recycler list. The
 * chain starts when onCreateView posts a "getInfo" event. getData then fetches ranking data into
 * rData, and getInfo fetches the answer detail into sData, decoding it into HomeWorkDetails saved
 * to SharedPreferences. Students also fetch class scores, while teachers skip that step.
 * processData builds the list models from both responses. mList, mState and mParser are shared
 * with the adapter and parser, so processData must run only after rData and sData are both set.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkdetail.adapter.HomeworkDetailAdapter;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailChartModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailCommentModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailInfoModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailResourceModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailVoiceModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailWordChapterModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkGetData;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailParser;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.CerCellList;
import com.iflytek.commonlibrary.models.HomeWorkDetails;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.BetterRecyclerView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.speech.media.AudioPlay;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class HomeworkDetailVoiceFragment extends Fragment {

    private BetterRecyclerView recyclerView;
    private LoadingView loadingView;

    /**
     * Shares mList and mState with this fragment, so processData fills mList in place and then
     * calls notifyDataSetChanged instead of creating a new adapter.
     */
    private HomeworkDetailAdapter mAdapter;
    private List<HomeworkBaseModel> mList = new ArrayList<>();

    private String mData;
    /**
     * Raw JSON of the ranking response, stored by getData before getInfo runs; processData reads
     * its "data" field.
     */
    private String rData;

    /**
     * Its isTeacher flag is set in onCreateView and decides whether getInfo fetches class scores;
     * the parser also fills it (for example voiceType) during parse.
     */
    private HomeworkState mState = new HomeworkState();
    private HomeworkDetailParser mParser = new HomeworkDetailParser();
    private String classId;
    /**
     * Both are written only by getClassAveScore; maxScore is never reset, so it keeps the largest
     * student total seen across every call.
     */
    private float avgScore = 0;
    private float maxScore = 0;
    private HomeworkDetailInfoModel mInfoModel;
    private List<HomeWorkDetails> details = new ArrayList<>();

    /**
     * The "data" part of the detail response, kept after processData so each chapter model can get
     * a copy of it.
     */
    private String sJson;

    /**
     * Holds the same string as the tag on onItemViewClick.
     */
    public static String EVENT_CHILD_CLICK = "child_click";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both plain and sticky registration are made, so a sticky event posted before this
        // fragment existed can still reach its subscribers; onDestroy makes the single unregister
        // call.
        EventBus.getDefault().register(this);
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Written by getInfo from each request and copied into every HomeWorkDetails built afterwards.
     */
    private String shwid;
    private String wordChapterData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.homework_detail_fragment, container, false);
        init(root);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // This local variable shadows the field of the same name; the field is only filled
            // once getInfo runs for this request.
            String shwid = bundle.getString("shwid");
            classId = bundle.getString("classId");
            EventHomeworkGetData event = new EventHomeworkGetData(GlobalVariables.getCurrentUserInfo().getUserId(), shwid, "");
            // Posting with tag "getInfo" reaches getData on this fragment, which starts the
            // request chain; the workid is left empty.
            EventBus.getDefault().post(event, "getInfo");
            mState.isTeacher = false;
        } else {
            mState.isTeacher = true;
        }
        if (GlobalVariables.getCurrentUserInfo().isTeacher()) {
            mState.isTeacher = true;
        }
        return root;
    }

    private void init(View root) {
        recyclerView = (BetterRecyclerView) root.findViewById(R.id.recycler_view);
        loadingView = (LoadingView) root.findViewById(R.id.loading);


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new HomeworkDetailAdapter(getActivity(), mList, mState);
        recyclerView.setAdapter(mAdapter);

        // The loading view is shown right away and is only stopped at the end of a successful
        // processData.
        loadingView.loadView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter first, then unregistering from the bus, and finally releasing the
        // shared audio player stops further events and playback after the page is gone.
        recyclerView.setAdapter(null);
        EventBus.getDefault().unregister(this);
        AudioPlay.getInstance(getContext()).release();
    }

    @Subscriber(tag = "child_click")
    public void onItemViewClick(EventHomeworkDetail event) {
        // Event code 1 opens the comment screen. It passes mList.get(1), which processData always
        // fills with the HomeworkDetailCommentModel, so this needs processData to have run at
        // least once.
        if (event.getmEvent() == 1) {
            Intent intent = new Intent(getActivity(), HomeworkDetailSendCommentActivity.class);

            intent.putExtra("model", mList.get(1));
            intent.putExtra("shwid", mInfoModel.getStuWorkId());
            startActivity(intent);

        }
    }

    @Subscriber(tag = "refresh")
    public void onRefresh(EventHomeworkDetail event) {
        // The refresh repeats only the detail request, reusing the rData fetched earlier, and
        // reads the answer-sheet id from mInfoModel, which processData must already have set.
        EventHomeworkGetData gEvent = new EventHomeworkGetData(GlobalVariables.getCurrentUserInfo().getUserId(), mInfoModel.getStuWorkId(), "");
        getInfo(gEvent);
    }


    @Subscriber(tag = "getInfo")
    public void getData(EventHomeworkGetData data) {

        loadingView.startLoadingView();

        String url = UrlFactory.getHomeworkDetailRank();

        RequestParams params = new RequestParams();
        params.put("userid", data.getUserid());
        params.put("shwid", data.getShwid());
        params.put("workid", data.getWorkid());

        // The ranking request comes first: only a response code of 1 stores rData and moves on to
        // getInfo. Any other code goes to fail, which closes the activity.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Each callback stops here if the fragment is no longer attached, because it would
                // touch the activity and views.
                if (CommonUtils.isFragmentDetached(HomeworkDetailVoiceFragment.this))
                    return;
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    rData = result;
                    getInfo(data);
                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(HomeworkDetailVoiceFragment.this))
                    return;

                getActivity().finish();
                XrxToastUtil.showErrorToast(getActivity(), "获取排名失败,请重试!");
            }
        });

    }

    private void getClassAveScore(String workId) {

        String url = UrlFactory.getClassAveScore();

        RequestParams params = new RequestParams();
        params.put("workid", workId);
        params.put("classid", classId);
        params.put("safeid", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isFragmentDetached(HomeworkDetailVoiceFragment.this))
                    return;
                // Only code 1 goes on to processData; any other code takes the fail path and
                // closes the page.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // "data" is expected to be an array with one inner array per student,
                        // holding that student's question objects, each with a "score".
                        JSONArray studentArray = jsonObject.optJSONArray("data");
                        int totalScore = 0;
                        int studentNum = studentArray.length();
                        for (int i = 0; i < studentArray.length(); i++) {
                            float studentScore = 0;
                            JSONArray questionArray = studentArray.optJSONArray(i);
                            for (int j = 0; j < questionArray.length(); j++) {
                                studentScore += questionArray.optJSONObject(j).optInt("score", 0);
                            }
                            // Example: [[{score:3},{score:4}],[{score:5}]] gives per-student sums
                            // of 7 and 5, so totalScore is 12, maxScore is 7 and avgScore is 12/2
                            // = 6. The += into an int truncates each float sum.
                            totalScore += studentScore;
                            maxScore = maxScore > studentScore ? maxScore : studentScore;
                        }
                        // Both operands are ints, so the quotient is truncated before it is stored
                        // in the float. An empty "data" array makes studentNum 0, which throws
                        // here; the catch below absorbs it, and avgScore keeps its old value.
                        avgScore = totalScore / studentNum;

                    } catch (Exception e) {
                        // class statistics are optional, the detail page is shown anyway
                    }
                    // processData still runs after a parse error, so the page is built even
                    // without class statistics.
                    processData();
                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(HomeworkDetailVoiceFragment.this))
                    return;
                if (getActivity() != null)
                    getActivity().finish();
                XrxToastUtil.showErrorToast(getActivity(), "获取数据失败,请重试!");
            }
        });
    }


    public void getInfo(EventHomeworkGetData data) {

        String url = UrlFactory.getHomeworkDetailInfo();

        RequestParams params = new RequestParams();
        // The shwid field is updated here before the request is sent, so getHomeWorkDetails, which
        // runs in the success callback, stamps this id on each entry.
        shwid = data.getShwid();
        params.put("userid", data.getUserid());
        params.put("shwid", data.getShwid());
        params.put("workid", data.getWorkid());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isFragmentDetached(HomeworkDetailVoiceFragment.this))
                    return;
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    // sData must be set before getHomeWorkDetails and processData run, because
                    // both of them read the detail response from it.
                    sData = result;

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String data = jsonObject.optString("data");
                        // The decoded details are saved to SharedPreferences as a side effect; the
                        // returned list is not used here, and a null result does not stop the page
                        // from loading.
                        getHomeWorkDetails(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!mState.isTeacher) {
                        //学生才需要
                        try {
                            // The workId needed for the class-score request is read from the same
                            // "data" object; any parse failure closes the page through fail.
                            JSONObject jsonObject = new JSONObject(sData);
                            String data = jsonObject.optString("data");
                            JSONObject object = new JSONObject(data);
                            String workId = object.optString("workId");
                            getClassAveScore(workId);

                        } catch (Exception e) {
                            fail(result);
                        }

                    } else {
                        //老师不需要
                        processData();

                    }


                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                if (CommonUtils.isFragmentDetached(HomeworkDetailVoiceFragment.this))
                    return;
                if (getActivity() != null)
                    getActivity().finish();
                XrxToastUtil.showErrorToast(getActivity(), "获取答题详情失败,请重试!");
            }
        });
    }


    private String sData;


    /**
     * Builds the list in this order: chart header, comment, chart, resource, voice model, then one
     * main model per question. For EN_TEXT and CN voice types, one chapter model per titled
     * question is appended, and the voice and main models are removed again. Only a JSONException
     * is caught; if one occurs, the loading view keeps showing.
     */
    private void processData() {
        try {
            JSONObject sObj = new JSONObject(sData);
            sJson = sObj.optString("data");
            JSONObject rObj = new JSONObject(rData);
            String rJson = rObj.optString("data");
            // The third parser input is always an empty JSON array.
            String mJson = "[]";
            mParser.init(sJson, rJson, mJson);
            mParser.parse(mState);


            mList.clear();

            mInfoModel = new HomeworkDetailInfoModel(mParser);

            HomeworkDetailChartModel headModel = new HomeworkDetailChartModel(mParser);
            mList.add(headModel);
            // This must stay at index 1, because onItemViewClick sends mList.get(1) to the comment
            // screen.
            mList.add(new HomeworkDetailCommentModel(mParser));
            mList.add(new HomeworkDetailChartModel(mParser));

            HomeworkDetailResourceModel hdrm = new HomeworkDetailResourceModel(mParser);
            mList.add(hdrm);

            List<HomeworkDetailMainModel> mainList = mParser.parseMainModel();

            int totalLength = 0;

            // Sums totalTime over every student answer resource of every sub-question, for example
            // 3 + 5 + 2 = 10, and puts the total on the header chart.
            for (HomeworkDetailMainModel model : mainList) {
                Iterator<HomeworkDetailSubModel> iterator = model.getHomeworkDetailSubList().iterator();
                while (iterator.hasNext()) {
                    for (MongoResource res : iterator.next().getStuAnswerResourceList()) {
                        totalLength += res.totalTime;
                    }
                }
            }

            headModel.setVoiceLength(totalLength);

            if (mState.voiceType != HomeworkState.VoiceType.EN_TEXT) {

            }


            HomeworkDetailVoiceModel hdvm = new HomeworkDetailVoiceModel(mParser);
            mList.add(hdvm);



            mList.addAll(mainList);



            if (mState.voiceType == HomeworkState.VoiceType.EN_TEXT || mState.voiceType == HomeworkState.VoiceType.CN) {
                // The loop bound comes from the parser's question count but indexes mainList, so
                // mainList must hold at least that many models. Questions with an empty title get
                // no chapter entry.
                for (int i = 0; i < mParser.getQuestionNum(); i++) {
                    String title = mainList.get(i).getWorkCardMainTitle().getTitle();
                    double mainSocre = mainList.get(i).getStuMainScore();
                    if (!StringUtils.isEmpty(title)) {
                        // Each chapter model carries the question's own main score as its average,
                        // plus a copy of the whole detail JSON.
                        HomeworkDetailWordChapterModel hTitle = new HomeworkDetailWordChapterModel(mInfoModel.getWorkId(), classId);
                        hTitle.setTitle(title);
                        hTitle.setAvgScore(mainSocre);
                        if (sJson != null) {
                            hTitle.setJson(sJson);
                        }
                        if (mState.voiceType == HomeworkState.VoiceType.CN)
                            hTitle.setVoiceType(3);
                        mList.add(hTitle);

                    }
                }
                // The chapter models replace the per-question models and the voice model for these
                // two voice types.
                mList.removeAll(mainList);
                mList.remove(hdvm);
            }

            if (mState.voiceType == HomeworkState.VoiceType.CN) {
            }

            mAdapter.notifyDataSetChanged();
            loadingView.stopLoadingView();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The class id is used in the class-score request and in each chapter model, so it must be set
     * before those run.
     */
    public void setNowClassId(String nowClassId) {
        classId = nowClassId;
    }

    private static String WORD = "word";

    /**
     * Public static and starts true; getHomeWorkDetails sets it to false once details have been
     * written to SharedPreferences, and nothing here sets it back.
     */
    public static boolean mIsLock = true;

    /**
     * Builds one HomeWorkDetails per evalDetail entry, paired by index with stuCardMainAnswerVo,
     * and stores the whole list as JSON under "details". It returns null, and saves nothing, on
     * any parse error, an empty cerSectionList or a detached fragment. The details field is
     * cleared at the start of each call, so entries from earlier calls are not kept.
     */
    private List<HomeWorkDetails> getHomeWorkDetails(String data) {
        details.clear();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Entries in evalDetail and stuCardMainAnswerVo are paired by index, so the answer
            // array must be at least as long as the evaluation array, or getJSONObject throws and
            // the method returns null.
            String wordAndText = jsonObject.optString("evalDetail", "");
            String stuCardMainAnswerVo = jsonObject.optString("stuCardMainAnswerVo", "");
            JSONArray array2 = new JSONArray(stuCardMainAnswerVo);
            // A single evaluation object is wrapped into an array, so "{...}" becomes "[{...}]"
            // and the loop below handles both forms.
            if (!wordAndText.startsWith("[")) {
                wordAndText = "[" + wordAndText + "]";
            }
            JSONArray array = new JSONArray(wordAndText);

            for (int i = 0; i < array.length(); i++) {
                HomeWorkDetails temp = new HomeWorkDetails();
                JSONObject jsonObject4 = array2.getJSONObject(i);
                float score = (float) jsonObject4.optDouble("stuMainScore", 0d);
                // The main score is read as a double (0 when absent) and passed through
                // CommonUtils.getNumber with one digit before it is stored as text.
                temp.setStuMainScore(String.valueOf(CommonUtils.getNumber(score, 1)));
                temp.setMainId(jsonObject4.optString("mainId", ""));
                JSONObject jsonObject1 = new JSONObject(array.getString(i));
                temp.setShwid(shwid);
                temp.setShare(jsonObject4.optBoolean("isShare", false));
                temp.setStandard_score(jsonObject1.optInt("standard_score", 0));
                temp.setIntegrity_score(jsonObject1.optInt("integrity_score", 0));
                temp.setAccuracy_score(jsonObject1.optInt("accuracy_score", 0));
                temp.setFluency_score(jsonObject1.optInt("fluency_score", 0));
                String text = jsonObject1.optString("cerSectionList", "");
                if (text.equals("")) {
                    return null;
                }
                // The first and last characters of cerSectionList are cut off, so "[{...}]"
                // becomes "{...}"; only that one section is read.
                JSONObject jsonObject2 = new JSONObject(text.substring(1,
                        text.length() - 1));
                String text2 = jsonObject2.optString("cerCellList", "");
                JSONArray jsonArray = new JSONArray(text2);
                CerCellList[] cerArray = new CerCellList[jsonArray.length()];
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject3 = (JSONObject) jsonArray.get(j);
                    CerCellList cer = new CerCellList();
                    float littleScore = (float) jsonObject3.optDouble("cerCellResultNum", 0d);
                    cer.setCerCellResultNum(CommonUtils.getNumber(littleScore, 1));
                    cer.setCerCellWord(jsonObject3.optString("cerCellWord", ""));
                    cer.setCerCellWordStatus(jsonObject3.optString(
                            "cerCellWordStatus", ""));
                    cerArray[j] = cer;
                }

                JSONArray array1 = new JSONArray(jsonObject4.optString("stuCardSubAnswerVo", ""));

                String workCardMainTitle = jsonObject4.optString("workCardMainTitle", "");
                JSONObject mian = new JSONObject(workCardMainTitle);
                String title = mian.optString("title", "");
                // For the "word" title, each sub-answer is matched to the cell at the same index.
                // Each stuAnswerResource is treated as a one-element array with its brackets
                // stripped, and more sub-answers than cells throws, which makes the method return
                // null.
                if (TextUtils.equals(title, WORD)) {
                    for (int j = 0; j < array1.length(); j++) {
                        JSONObject jsonObject3 = array1.getJSONObject(j);
                        String stuAnswerResource = jsonObject3.optString("stuAnswerResource", "");
                        JSONObject jsonObject5 = new JSONObject(stuAnswerResource.substring(1, stuAnswerResource.length() - 1));
                        cerArray[j].setWordUrl(jsonObject5.optString("sourcePath", ""));
                        // totalTime is multiplied by 1000, so 3 becomes 3000, which presumably
                        // converts seconds to milliseconds.
                        cerArray[j].setDuration(jsonObject5.optInt("totalTime", 0) * 1000);
                    }
                } else {
                    List<Map<Integer, String>> urlList = new ArrayList<>();
                    for (int j = 0; j < array1.length(); j++) {
                        JSONObject jsonObject3 = array1.getJSONObject(j);
                        String stuAnswerResource = jsonObject3.optString("stuAnswerResource", "");
                        // Sub-answers with no recording are skipped. Every resource of the others
                        // adds one map with key 1 for its path and key 2 for its duration as text,
                        // for example {1: path, 2: "5000"} for totalTime 5.
                        if (stuAnswerResource.equals("[]")) continue;
                        JSONArray sourceArray = new JSONArray(stuAnswerResource);
                        for (int o = 0; o < sourceArray.length(); o++) {
                            Map<Integer, String> DurUrl = new HashMap<>();
                            JSONObject object = sourceArray.getJSONObject(o);
                            String sourcePath = object.optString("sourcePath", "");
                            Integer duration = object.optInt("totalTime", 0) * 1000;
                            DurUrl.put(1, sourcePath);
                            DurUrl.put(2, String.valueOf(duration));
                            urlList.add(DurUrl);
                        }
                    }
                    temp.setUrlList(urlList);
                }
                temp.setCerSectionList(cerArray);
                details.add(temp);
            }
        } catch (Exception e) {
            return null;
        }


        // Without a context nothing is saved and the lock flag stays as it was.
        if(getContext()==null) return null;

        SharedPreferences preferences = getContext().getSharedPreferences(
                "HomeWorkDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();
        String json = gson.toJson(details);
        editor.putString("details", json);
        // commit writes synchronously before the lock flag is cleared, so a reader that waits for
        // mIsLock to turn false will find the saved list.
        editor.commit();
        mIsLock = false;

        return details;
    }

}
