/*
 * Shows the signed-in teacher's own micro-lesson list, with week, month and total counts, an edit
 * mode for deleting lessons and a grid for recording new ones. onActivityCreated registers for bus
 * events and shell messages, then loads the counts and the grade list, while initView wires the
 * views and sends taps through onClick. To delete, marked rows are pulled from the loaded list,
 * their ids are joined with commas and sent to the server, and the outcome either reloads the
 * counts or reloads the whole list. To record, a name dialog leads to the recorder, and a
 * recording message opens the settings screen. A "setting" bus event tagged "create" then reloads
 * the list.
 */
package com.iflytek.homework.mcv;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.models.McvInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.McvUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.McvListNameDIalog;
import com.iflytek.homework.common_ui.RedactPopupWindow;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.mcv.question.McvGridAdapter;
import com.iflytek.homework.model.SimpleStudentInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的微课
 */
@Deprecated
public class MyMcvFragment extends BaseMcvFragment implements View.OnClickListener, McvListRedactInterface, IMsgHandler {

    /**
     * Grid of lessons picked for recording; it is separate from the paged list that mAdapter
     * shows.
     */
    private GridView mGridView = null;

    /**
     * Fed mSelectAirMvcInfos in inituploadmcv; its edit flag follows isEdit through compileMcv.
     */
    private McvGridAdapter mGridViewAdapter = null;

    private static final String C_EDIT_S = "完成编辑";

    private static final String EDIT_S = "编辑";

    private Button mFinish;

    /**
     * The label on this button chooses the branch in checkRedact; checkDelMcv sets it to the done
     * text when the button is present.
     */
    private Button mRedact;

    private RedactPopupWindow mPopup;

    /**
     * Panel for adding lessons; checkAddMcv shows it and the cancel tap hides it again, except
     * while the grid is in edit mode.
     */
    private RelativeLayout mAddMcv_rly;

    /**
     * Found through the hosting activity, not mRootView, so this fragment can hide the activity's
     * tab bar while a panel or delete mode is open.
     */
    private RelativeLayout mTab_lly;

    private LinearLayout mScreen_lly;

    private TextView mWeek_count;

    private TextView mMonth_count;

    private TextView mAll_count;

    private TextView mDel_tv;

    private TextView mMvc_title_tv;

    private TextView mMvc_cancel_tv;

    private TextView mMvc_sure_tv;

    public static final String AllSTU = "全体同学";

    private static final String SpecialSTU = "指定学生";

    /**
     * Holds two fixed entries, "all students" and "specified students", which setAcceptorDatas
     * rebuilds.
     */
    private List<AcceptorInfo> mAcceptorlist = new ArrayList<AcceptorInfo>();

    /**
     * Filled by getWorikCommitedStulist with the students of every class of the current user,
     * flattened into one list.
     */
    private List<SimpleStudentInfo> mStuInfos = new ArrayList<SimpleStudentInfo>();

    /**
     * Filled by initDatas; the first entry's name and id are saved to the ini store.
     */
    private List<GradeInfo> mGradeInfos2 = new ArrayList<GradeInfo>();

    /**
     * List handed to the grid adapter; finishRecord appends to it and then notifies the adapter.
     * compileMcv uses its size to refuse edit mode when it is empty.
     */
    private List<McvInfo> mSelectAirMvcInfos = new ArrayList<McvInfo>();

    private McvListNameDIalog mMcvDialog;

    /**
     * Created by checkMcvName with the chosen title and filled in later by finishRecord, so
     * finishRecord needs checkMcvName to have run first.
     */
    private McvInfo mAirMcvInfo = null;

    /**
     * Edit state of the recording grid; it blocks the cancel tap and is passed to the grid
     * adapter.
     */
    private boolean isEdit = false;

    /**
     * Keeps the shell registration in onActivityCreated to once per instance, even if the activity
     * is created again.
     */
    private boolean isFirst = false;

    /**
     * Query for this fragment's list: the current teacher's id, the current page number and lesson
     * type "1".
     */
    @Override
    protected void setUrl() {
        mUrl = UrlFactoryEx.getMcvListUrl();
        mParams.put("teacherid", GlobalVariables.getCurrentUserInfo().getUserId());
        mParams.put("page", "" + mCurrentPageNum);
        mParams.put("lessontype", "1");
    }

    /**
     * The bus registration here has to happen before createSuccess can receive "setting" events,
     * and onDestroy undoes both registrations.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        if (!isFirst) {
            AppModule.instace().RegisterShell(this);
            isFirst = true;
        }
        httpRequestDataCount();
        initDatas();
    }

    /**
     * Clears the grade list before the request so a reload does not append to old entries. On code
     * 1 the parsed first grade is saved, and any other code or a failed request shows a toast.
     */
    private void initDatas() {
        mGradeInfos2.clear();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getGetGrade(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Every callback here first checks that the fragment is still attached, so
                // getActivity and the views are not touched after it leaves.
                if (!CommonUtils.isFragmentDetached(MyMcvFragment.this)) {
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        JSONParse.parseGrade(mGradeInfos2, result);
                        if (!mGradeInfos2.isEmpty()) {
                            IniUtils.putString("grade", mGradeInfos2.get(0).getGradeName());
                            IniUtils.putString("gradid", mGradeInfos2.get(0).getGradeId());
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), "年级信息获取失败");
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(MyMcvFragment.this)) {
                    ToastUtil.showShort(getActivity(), "年级信息获取失败");
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        mScreen_lly = (LinearLayout) mRootView.findViewById(R.id.screen_lly);
        mScreen_lly.setVisibility(View.VISIBLE);
        mAddMcv_rly = (RelativeLayout) mRootView.findViewById(R.id.mvc_ex_rly);
        mWeek_count = (TextView) mRootView.findViewById(R.id.week_count);
        mMonth_count = (TextView) mRootView.findViewById(R.id.month_count);
        mAll_count = (TextView) mRootView.findViewById(R.id.all_count);
        mDel_tv = (TextView) mRootView.findViewById(R.id.del_tv);
        mMvc_title_tv = (TextView) mRootView.findViewById(R.id.mvc_title_tv);
        mMvc_cancel_tv = (TextView) mRootView.findViewById(R.id.mvc_cancel_tv);
        mDel_tv.setVisibility(View.GONE);
        mMvc_sure_tv = (TextView) mRootView.findViewById(R.id.mvc_sure_tv);

        // The tab bar belongs to the activity's layout, so it is looked up there.
        mTab_lly = (RelativeLayout) getActivity().findViewById(R.id.tab_rl);
        mDel_tv.setOnClickListener(this);
        mMvc_cancel_tv.setOnClickListener(this);
        mMvc_title_tv.setOnClickListener(this);
        mMvc_sure_tv.setOnClickListener(this);
        inituploadmcv();
    }

    private void inituploadmcv() {
        mGridView = (GridView) mRootView.findViewById(R.id.mvc_gv);
        // A fully transparent drawable (colour 0) removes the grid's default selection highlight.
        mGridView.setSelector(new ColorDrawable(0));
        mGridViewAdapter = new McvGridAdapter(getActivity());
        mGridViewAdapter.setData(mSelectAirMvcInfos);
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the last grid position opens the name dialog, which reports back
                // through checkMcvName. Any other position plays that item.
                if (position == mGridViewAdapter.getCount() - 1) {
                    mMcvDialog = new McvListNameDIalog(getActivity(), MyMcvFragment.this);
                    mMcvDialog.createDialog().show();
                } else {
                    McvInfo info = (McvInfo) mGridViewAdapter.getItem(position);
                    clickPlaying(info.getType(), info);
                }
            }
        });
    }

    /**
     * A null or empty url stops with a "file not found" toast. Otherwise type 0 passes true to the
     * player and any other type passes false; for example, type 0 gives true and type 2 gives
     * false.
     */
    private void clickPlaying(int id, McvInfo info) {
        String path = info.getUrl();
        if (path == null || StringUtils.isEmpty(path)) {
            ToastUtil.showShort(getActivity(), "找不到该文件");
            return;
        }
        if (id == 0) {
            CommonUtils.startCoursewareBasePlayerActivity(getActivity(), true, path, info.getLessonId());
        } else {
            CommonUtils.startCoursewareBasePlayerActivity(getActivity(), false, path, info.getLessonId());
        }
    }

    /**
     * Loads the three counts into their labels, and only when code is 1. getString throws if any
     * of the three keys is missing, and the catch then leaves all three labels as they were.
     */
    private void httpRequestDataCount() {
        RequestParams params = new RequestParams();
        String url = UrlFactoryEx.getMcvListCount();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(MyMcvFragment.this)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        String weekcount = json.getString("weekcount");
                        String monthcount = json.getString("monthcount");
                        String allcount = json.getString("allcount");
                        if (code == 1) {
                            mWeek_count.setText(weekcount);
                            mMonth_count.setText(monthcount);
                            mAll_count.setText(allcount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    /**
     * Opens the add panel in place of the tab bar and closes the popup if one is showing.
     */
    @Override
    public void checkAddMcv() {
        mAddMcv_rly.setVisibility(View.VISIBLE);
        mTab_lly.setVisibility(View.GONE);
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    /**
     * Puts the list into delete mode: the adapter is given the "redact" type, the delete button
     * appears, and the tab and filter bars are hidden so only the list and delete stay in view.
     */
    @Override
    public void checkDelMcv() {
        mType = "redact";
        mAdapter.setData(mCurInfos, mType);
        mAdapter.notifyDataSetChanged();
        mDel_tv.setVisibility(View.VISIBLE);
        mTab_lly.setVisibility(View.GONE);
        mScreen_lly.setVisibility(View.GONE);
        if (mRedact != null) {
            mRedact.setText("完成");
        }
    }

    /**
     * Only message 0x112 with a non-empty payload is handled, and the payload is cast to
     * JSONObject, so a different object type there would throw. It acts only when the payload's
     * class name matches the activity now running. Every path returns false.
     */
    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        if (what == 0x112 && obj != null && !StringUtils.isEmpty(obj.toString())) {
            JSONObject json = (JSONObject) obj;
            String path = json.optString("path");
            String time = json.optString("time");
            String clsname = json.optString("clsname");
            if (StringUtils.isEqual(clsname, CommonUtilsEx.getRunningActivityName(getActivity()))) {
                IniUtils.putString("path", path);
                IniUtils.putString("time", time);
                // Gives the new lesson a default title made from today's date.
                DateFormat df = new SimpleDateFormat("yyyy年MM月dd日微课");
                String gradeId = "";
                String studySection = GlobalVariables.getCurrentUserInfo().getStudySection();
                String onceuseid = IniUtils.getString("onceuseid", "");
                // A saved grade id is used only if the stored user id matches the current user.
                // Otherwise it stays empty and falls through to the study-section default.
                if (onceuseid.equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
                    gradeId = IniUtils.getString("gradeid", "");
                }
                // Fallback grade per study section: section "1" gives grade "1", section "2" gives
                // "7", and anything else, null included, gives "10".
                if (gradeId.length() == 0) {
                    if (StringUtils.isEqual("1", studySection)) {
                        gradeId = "1";
                    } else if (StringUtils.isEqual("2", studySection)) {
                        gradeId = "7";
                    } else {
                        gradeId = "10";
                    }
                }
                Intent intent = new Intent(getContext(), McvSettings.class);
                intent.putExtra("title", df.format(new Date()));
                intent.putExtra("gradeId", gradeId);
                intent.putExtra("type", "create");
                getContext().startActivity(intent);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                checkRedact();
                break;
            case R.id.finish:
                CommonUtils.startCoursewareRecorderActivity(getActivity(), null, GlobalVariables.getMcvRecordPath());
                break;
            // The delete runs only from the dialog's confirm button; cancel just closes the
            // dialog.
            case R.id.del_tv:
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                String text = "确定删除微课？";
                dialog.createDialog(text).show();
                dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
                    @Override
                    public void onSureClick() {
                        delLessonids();
                    }

                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.mvc_cancel_tv:
                // While the grid is in edit mode the add panel cannot be closed; the user must
                // leave edit mode first.
                if (isEdit) {
                    ToastUtil.showShort(getActivity(), "正在编辑状态,请完成编辑");
                } else {
                    mAddMcv_rly.setVisibility(View.GONE);
                    mTab_lly.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mvc_title_tv:
                compileMcv();
                break;
            case R.id.mvc_sure_tv:
                uploadingMcv();
                break;

        }
    }

    private void uploadingMcv() {

    }

    /**
     * Switches the grid between normal and edit mode, but only when at least one lesson is
     * selected. The button label and the adapter flag change together so the two stay in step.
     */
    private void compileMcv() {
        if (mSelectAirMvcInfos.size() == 0) {
            ToastUtil.showShort(getActivity(), "还没有选择微课哦！");
        } else {
            if (isEdit) {
                mMvc_title_tv.setText("编辑");
                isEdit = false;
            } else {
                mMvc_title_tv.setText("完成编辑");
                isEdit = true;
            }
            mGridViewAdapter.setIsEdit(isEdit);
            mGridViewAdapter.notifyDataSetChanged();
        }
    }

    //--------------------------------------------
    // 删除选中
    //--------------------------------------------
    private void delLessonids() {
        // Walks mCurInfos, removing each row marked for deletion and adding its id plus a comma.
        // The index only advances when nothing was removed, because a removal shifts the next row
        // into the same slot. For example, flags true, false, true on ids 5, 6, 7 give "5,7," and
        // leave only 6.
        String delID = "";
        int i = 0;
        while (i < mCurInfos.size()) {
            boolean isTure = mCurInfos.get(i).isIsdel();
            if (isTure) {
                int lessonid = mCurInfos.get(i).getMcvID();
                delID = delID + String.valueOf(lessonid) + ",";
                mCurInfos.remove(i);
            } else {
                i++;
            }
        }
        // Rows are dropped from the local list before the server answers. A failure code from the
        // server reloads the list, while a failed request leaves them gone locally.
        mAdapter.notifyDataSetChanged();
        // An empty id string means nothing was marked, so no request is sent.
        if (delID.length() > 0) {
            delMcvRequest(delID);
        } else {
            Toast.makeText(getActivity(), "请选择需要删除的微课", Toast.LENGTH_SHORT).show();
        }
    }

    private void delMcvRequest(String delID) {
        String ids = delID;
        // Drops the trailing comma that delLessonids leaves, so "5,7," becomes "5,7". The caller's
        // length check keeps this from being called with an empty string.
        String lessid = ids.substring(0, ids.length() - 1);
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("lessonids", lessid);
        String url = UrlFactoryEx.delMcv();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(MyMcvFragment.this)) {
                    // Code 1 reloads only the counts, because the rows are already gone locally.
                    // Any other code reloads the list from the server so the removed rows come
                    // back.
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        httpRequestDataCount();
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "删除失败,请重试", Toast.LENGTH_SHORT).show();
                        isRefresh = true;
                        httpRequest();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(MyMcvFragment.this)) {
                    Toast.makeText(getActivity(), "删除失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The current button label chooses the direction: the edit label enters delete mode through
     * checkDelMcv, and any other label restores normal mode and every bar hidden by checkDelMcv.
     */
    private void checkRedact() {
        if (mRedact.getText().equals("编辑")) {
            checkDelMcv();
        } else {
            mType = "normal";
            mAdapter.setData(mCurInfos, mType);
            mAdapter.notifyDataSetChanged();
            mDel_tv.setVisibility(View.GONE);
            mScreen_lly.setVisibility(View.VISIBLE);
            mTab_lly.setVisibility(View.VISIBLE);
            mRedact.setText("编辑");
        }
    }

    /**
     * Starts a new lesson with the chosen name and opens the recorder with no initial file;
     * finishRecord completes the same object later.
     */
    @Override
    public void checkMcvName(String name) {
        mAirMcvInfo = new McvInfo();
        mAirMcvInfo.setTitle(name);
        CommonUtils.startCoursewareRecorderActivity(getActivity(), null, GlobalVariables.getMcvRecordPath());
    }

    //本地录制
    private void finishRecord(String msg) {
        // Null or empty input is ignored. Otherwise the path, duration and type 0 come from the
        // JSON, the thumbnail sits next to the recording, and the packed file's path is stored
        // before the item is added to the grid.
        if (msg != null && !StringUtils.isEmpty(msg)) {
            try {
                JSONObject json = new JSONObject(msg);
                mAirMcvInfo.setUrl(json.optString("path"));
                mAirMcvInfo.setDurationTime(json.optLong("time"));
                mAirMcvInfo.setType(0);
                // The thumbnail path is the url plus "thumbnail.jpg", so a url of "/rec/a/" gives
                // "/rec/a/thumbnail.jpg"; this only forms a valid path when the url ends with a
                // separator.
                mAirMcvInfo.setPhoto(mAirMcvInfo.getUrl() + "thumbnail.jpg");
                String path = McvUtils.pckMcv(json.optString("path"), GlobalVariables.getMcvPackagePath());
                mAirMcvInfo.setPakagePath(path);
                mSelectAirMvcInfos.add(mAirMcvInfo);
                mGridViewAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public interface RefreshMvcList {
        void refreshMvcList();
    }

    /**
     * Reloads the list from the first page: isRefresh is set before httpRequest, as in the other
     * reload paths.
     */
    private RefreshMvcList listener = new RefreshMvcList() {
        @Override
        public void refreshMvcList() {
            isRefresh = true;
            httpRequest();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the two acceptor choices in a fixed order, all students first and then specified
     * students; clearing first keeps repeat calls from adding duplicates.
     */
    private void setAcceptorDatas() {
        mAcceptorlist.clear();
        AcceptorInfo allStu = new AcceptorInfo();
        allStu.setType(AcceptorInfo.AcceptType.ALL_STU);
        allStu.setTitle(AllSTU);
        AcceptorInfo speciStu = new AcceptorInfo();
        speciStu.setType(AcceptorInfo.AcceptType.SPECIFIED);
        speciStu.setTitle(SpecialSTU);

        mAcceptorlist.add(allStu);
        mAcceptorlist.add(speciStu);
    }

    private void getWorikCommitedStulist() {
        RequestParams param = new RequestParams();
        List<String> classIds = GlobalVariables.getCurrentUserInfo().getClassIds();
        StringBuffer sb = new StringBuffer();
        // Joins the class ids with commas and no trailing comma, so ["a","b"] gives "a,b" and an
        // empty list gives "".
        for (int i = 0; i < classIds.size(); i++) {
            if (i == classIds.size() - 1) {
                sb.append(classIds.get(i));
            } else {
                sb.append(classIds.get(i)).append(",");
            }
        }
        param.put("classids", sb.toString());
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactoryEx.getStudentByWorkClassId(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(MyMcvFragment.this)) {
                    // The student list is cleared before parsing, so a reply with a non-1 code or
                    // bad JSON leaves it empty, or partly filled if parsing fails midway.
                    mStuInfos.clear();
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.optString("code");
                            if ("1".equals(code)) {
                                JSONArray list = json.getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject jObject = list.optJSONObject(i);
                                    // Each class entry carries its own student array, and every
                                    // student in it is appended to one flat list.
                                    JSONArray stulist = jObject.getJSONArray("stulist");
                                    for (int j = 0; j < stulist.length(); j++) {
                                        JSONObject jsonObject = stulist.optJSONObject(j);
                                        String studentname = jsonObject.optString("studentname");
                                        String photo = jsonObject.optString("photo");
                                        String studentid = jsonObject.optString("studentid");
                                        SimpleStudentInfo info = new SimpleStudentInfo();
                                        info.setStuid(studentid);
                                        info.setStuname(studentname);
                                        info.setPhoto(photo);
                                        mStuInfos.add(info);
                                    }
                                }
                            } else {
                                ToastUtil.showShort(getActivity(), "没有数据");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), "没有数据");
                    }
                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    /**
     * Reached through the bus registered in onActivityCreated. Only the "create" tag reloads the
     * list; a null tag or any other tag is ignored.
     */
    @Subscriber(tag = "setting")
    public void createSuccess(McvEvent event) {
        if (event.getmTag() != null) {
            if (event.getmTag().equals("create")) {
                isRefresh = true;
                httpRequest();
            }
        }
    }

    /**
     * Tab type "1", the same value that setUrl sends as the lesson type.
     */
    @Override
    public String getmTapType() {
        return "1";
    }
}
