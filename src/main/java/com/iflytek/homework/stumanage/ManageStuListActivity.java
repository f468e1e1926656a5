/*
 * Shows a class's students in a list and lets the teacher open a student's module settings, select
 * students for batch operations and, for a group class, manage or dissolve that group. initUI
 * fetches the roster into mStuList, which backs MyAdapter and every selection helper; selection
 * lives in each ManageStuModel's checked flag plus the selectAll field. Group mode (mIsFromGroup)
 * reads and writes the shared GroupData.INSTANCE.groupList entry at mGroupPosition, also loads
 * that group's roster, and replaces the header's batch toggle with a menu. EventBus events posted
 * elsewhere reload the list, leave batch mode or refresh the head count in the title.
 */
package com.iflytek.homework.stumanage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseRightTextHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.ConvertDataUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.model.ManageStuModel;
import com.iflytek.homework.stumanage.event.HideBatchOptEvent;
import com.iflytek.homework.stumanage.event.RefershDataListEvent;
import com.iflytek.homework.stumanage.event.RefershGroupHeadTitleStuCountEvent;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageStuListActivity extends ZYPTBaseActivity {

    private ListView mStuListView;

    /**
     * Intent extra keys; CLASS_ID doubles as the request parameter name in requestStuListData.
     */
    private static final String CLASS_ID = "classid";
    private static final String CLASS_NAME = "classname";
    private static final String IS_FROM_GROUP = "isFromGroup";
    private static final String GROUP_POSITION = "groupPosition";
    /**
     * Base prepended to every avatar path in setHeadPhoto; the server returns only the relative
     * part.
     */
    private static final String SUB_PATH = "http://fs.files.example/";

    private String mClassName;
    private String mClassId;
    /**
     * Request parameter key for the current user's id, not a user id value.
     */
    private String USER_ID = "userid";
    private LoadingView mLoadingView;
    /**
     * Single source of truth for rows: the adapter, the select-all logic and the id collection all
     * read this list, and requestStuListData clears and refills it on every reload.
     */
    private List<ManageStuModel> mStuList = new ArrayList<>();
    private MyAdapter mAdapter;
    private View mSelectAllRl;
    private ImageView mCheckAllImg;
    private Button mBatchOpt;
    /**
     * True only when every row is checked; changeAllSelectState recomputes it after single taps,
     * and the select-all row flips it directly.
     */
    private boolean selectAll = false;
    private RelativeLayout mNoneDataRl;
    private TextView mEmptyTv;
    private TextView mEmptyTvClass;
    private BaseRightTextHeaderView headerView;
    /**
     * Captured once from the ListView and mutated in place, so later margin changes reuse the same
     * object.
     */
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Tracks the non-group header toggle only; group mode drives batch mode through the menu
     * instead.
     */
    private boolean isBatchSelect = false;
    private boolean mIsFromGroup;
    private static final String MORE_TEXT = "更多";
    private GroupModel mGroupModel;
    private MenuDialog mDialogStuCreate;
    private int mGroupPosition;
    private ProgressDialog mDealLoading;
    private SafeDialog mSafeDialog;
    private String mStudentIds;

    /**
     * Opens the plain class view; group mode stays off because handleIntent defaults IS_FROM_GROUP
     * to false.
     */
    public static void start(Context context, String classId, String className) {
        Intent starter = new Intent(context, ManageStuListActivity.class);
        starter.putExtra(CLASS_ID, classId);
        starter.putExtra(CLASS_NAME, className);
        context.startActivity(starter);
    }

    /**
     * Opens the view for a group class; groupPosition must be a valid index into
     * GroupData.INSTANCE.groupList, since group mode reads that entry without checks.
     */
    public static void start(Context context, String classId, String className, int groupPosition, boolean isFromGroup) {
        Intent starter = new Intent(context, ManageStuListActivity.class);
        starter.putExtra(CLASS_ID, classId);
        starter.putExtra(CLASS_NAME, className);
        starter.putExtra(IS_FROM_GROUP, isFromGroup);
        starter.putExtra(GROUP_POSITION, groupPosition);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the @Subscriber handlers live only
        // while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        headerView = new BaseRightTextHeaderView(this, parent);
        headerView.setTitle(mClassName);

        if (mIsFromGroup) {
            headerView.setTitle(mClassName + "(" + GroupData.INSTANCE.groupList.get(mGroupPosition).getCount() + "人)");
            headerView.setRightText(MORE_TEXT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogStuCreate.show();
                    hideBatchOptTextView(true);
                }
            });
        } else {
            headerView.setRightText("批量", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBatchSelect) {
                        hideOptView(true);
                        headerView.setRightText("批量");
                        isBatchSelect = false;
                    } else {
                        hideOptView(false);
                        headerView.setRightText("取消");
                        isBatchSelect = true;
                    }
                }
            });
        }

        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manage_stu_list;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Missing extras fall back to null names, false and -1; -1 is only harmless outside group
        // mode, because initUI and getHeaderView index groupList with it.
        mClassName = intent.getStringExtra(CLASS_NAME);
        mClassId = intent.getStringExtra(CLASS_ID);
        mIsFromGroup = intent.getBooleanExtra(IS_FROM_GROUP, false);
        mGroupPosition = intent.getIntExtra(GROUP_POSITION, -1);
    }

    @Override
    protected void initUI() {
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.loadView();

        // Group mode also needs the group's student roster and a progress dialog for dissolving,
        // and builds the "More" menu; both modes still load the displayed list at the end of
        // initUI.
        if (mIsFromGroup) {

            mDealLoading = new ProgressDialog(getContext());
            mGroupModel = GroupData.INSTANCE.groupList.get(mGroupPosition);

            getAllGroupStus();

            //分组班级更多弹框
            ArrayList<String> list = new ArrayList<>();
            list.add("新建学生账号");
            list.add("添加已有学生");
            list.add("批量操作");
            list.add("解散分层班");
            mDialogStuCreate = new MenuDialog(getContext(), list);
            mDialogStuCreate.setButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Values handled: 0 only closes the menu, 1 opens GroupCreateStudentShell, 2
                    // opens GroupAddStudentShell for this group position, 3 enters batch mode, and
                    // 4 asks for confirmation before dissolving the group.
                    switch (which) {
                        case 0:
                            mDialogStuCreate.dismiss();
                            break;
                        case 1:
                            GroupCreateStudentShell
                                    .start(ManageStuListActivity.this, mClassId, true);
                            mDialogStuCreate.dismiss();
                            break;
                        case 2:
                            GroupAddStudentShell
                                    .start(ManageStuListActivity.this, mClassId, mGroupPosition, true);
                            mDialogStuCreate.dismiss();
                            break;
                        case 3:
                            // Enter batch mode and turn the right text into "cancel"; tapping it
                            // leaves batch mode and restores "More", whose restored listener only
                            // shows the menu.
                            hideOptView(false);
                            headerView.setRightText("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideOptView(true);
                                    headerView.setRightText(MORE_TEXT, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mDialogStuCreate.show();
                                        }
                                    });
                                }
                            });
                            mDialogStuCreate.dismiss();
                            break;
                        case 4:
                            mDialogStuCreate.dismiss();
                            mSafeDialog = new SafeDialog(getContext());
                            mSafeDialog.setConfirmText("确定");
                            mSafeDialog.setCancelText("取消");
                            mSafeDialog.setContentText("是否确认解散该分层班？");
                            // Only a confirm triggers removeClass; cancel leaves everything
                            // unchanged.
                            mSafeDialog.setListener(new SafeDialog.Callback() {
                                @Override
                                public void onConfirmClick() {
                                    removeClass();
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });
                            if (!mSafeDialog.isShowing()) {
                                mSafeDialog.show();
                            }
                            break;
                    }
                }
            });

        }
        mSelectAllRl = findViewById(R.id.select_all_rl);
        mCheckAllImg = (ImageView) findViewById(R.id.check_all);
        mStuListView = (ListView) findViewById(R.id.listview);
        mLayoutParams = (RelativeLayout.LayoutParams) mStuListView.getLayoutParams();
        mBatchOpt = (Button) findViewById(R.id.batch_opt);
        mNoneDataRl = (RelativeLayout) findViewById(R.id.nonedata_rl);
        mEmptyTv = (TextView) findViewById(R.id.empty_text2);
        mEmptyTvClass = (TextView) findViewById(R.id.empty_text1);
        // Sends the comma-joined ids and the current selectAll flag to BatchOptActivity; the group
        // overload adds true. An empty id string means nothing is checked, so a toast is shown
        // instead.
        mBatchOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(getAllSelectedStuIds())) {
                    if (mIsFromGroup) {
                        BatchOptActivity.start(getContext(), mClassName, getAllSelectedStuIds(), true, selectAll);
                    } else {
                        BatchOptActivity.start(getContext(), mClassName, getAllSelectedStuIds(), selectAll);
                    }
                } else {
                    ToastUtil.showShort(getContext(), "还没有选择班级哦");
                }
            }
        });

        findViewById(R.id.select_all_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip the shared flag first, because selectAllStudents reads it to decide both
                // the row states and the header icon.
                if (selectAll) {
                    selectAll = false;
                } else {
                    selectAll = true;
                }
                selectAllStudents();
            }
        });

        // Rows map one-to-one onto mStuList positions, so the tapped position selects the student
        // whose id, name and module list open ModuleManagerActivity; group mode also passes true
        // and the class id.
        mStuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mIsFromGroup) {
                    ManageStuModel model = mStuList.get(position);
                    ModuleManagerActivity.start(getContext(), model.getUserid(), model.getDisplayname(), model.getModule(), true, mClassId);
                } else {
                    ManageStuModel model = mStuList.get(position);
                    ModuleManagerActivity.start(getContext(), model.getUserid(), model.getDisplayname(), model.getModule());
                }
            }
        });
        requestStuListData();
    }

    /**
     * Loads the group's roster by sending mClassId as "classids". Each returned class's "stulist"
     * replaces mGroupModel's students, so with several classes the last one wins. A class lacking
     * "stulist" throws inside the try, which shows a toast and closes the activity, as a failed
     * request does.
     */
    private void getAllGroupStus() {
        mLoadingView.startLoadingView();

        RequestParams params = new RequestParams();
        String mUrl = UrlFactoryEx.getStudentsByClassIds();
        params.put("classids", mClassId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The callback can arrive after the activity is gone; touching views or finishing
                // then is skipped.
                if (!CommonUtils.isActivityDestroyed(ManageStuListActivity.this)) {
                    try {
                        if (mLoadingView != null) {
                            mLoadingView.stopLoadingView();
                        }
                        JSONObject obj = new JSONObject(result);
                        int code = obj.optInt("code");
                        if (code == 1) {
                            JSONArray classArray = obj.optJSONArray("list");
                            if (null != classArray && classArray.length() > 0) {

                                for (int i = 0; i < classArray.length(); i++) {
                                    JSONObject classObj = classArray.optJSONObject(i);

                                    List<GroupStudentModel> stulist = new ArrayList<GroupStudentModel>();
                                    JSONArray stuArray = classObj.optJSONArray("stulist");

                                    for (int j = 0; j < stuArray.length(); j++) {
                                        JSONObject stuObj = stuArray.optJSONObject(j);
                                        GroupStudentModel studentModel = new GroupStudentModel();
                                        studentModel.setId(stuObj.optString("studentid"));
                                        studentModel.setDisplayName(stuObj.optString("studentname"));
                                        studentModel.setAvatar(stuObj.optString("photo"));
                                        studentModel.setUserName(stuObj.optString("username"));
                                        // Defaults to 1 when the server omits "cansay".
                                        studentModel.setCansay(stuObj.optInt("cansay", 1));
                                        stulist.add(studentModel);
                                    }
                                    mGroupModel.setStudents(stulist);
                                }
                            }
                        } else {
                            ToastUtil.showLong(ManageStuListActivity.this, "获取学生列表失败，请稍候再试");
                        }
                    } catch (Exception e) {
                        ToastUtil.showLong(ManageStuListActivity.this, "获取学生列表失败，请稍候再试");
                        finish();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(ManageStuListActivity.this)) {
                    mLoadingView.stopLoadingView();

                    ToastUtil.showLong(ManageStuListActivity.this, "获取学生列表失败，请稍候再试");
                    finish();
                }
            }
        });
    }

    /**
     * Both branches push selectAll onto every row and redraw; the icon matches the one getView
     * uses for a checked row (im_choose_b) or an unchecked one.
     */
    private void selectAllStudents() {
        if (selectAll) {
            selectAllStu(selectAll);
            mAdapter.notifyDataSetChanged();
            mCheckAllImg.setImageResource(R.drawable.im_choose_b);
        } else {
            selectAllStu(selectAll);
            mAdapter.notifyDataSetChanged();
            mCheckAllImg.setImageResource(R.drawable.im_choose_g);
        }
    }

    /**
     * 全选或全不选
     */
    private void selectAllStu(boolean selectAll) {
        for (int i = 0; i < mStuList.size(); i++) {
            mStuList.get(i).setChecked(selectAll);
        }
    }

    /**
     * 获取班级所有选择的学生id
     */
    private String getAllSelectedStuIds() {
        // Produces each checked student's id followed by a comma, e.g. checked ids 12 and 40 give
        // "12,40,"; with no row checked the result is empty, which the batch button treats as
        // "nothing selected".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mStuList.size(); i++) {
            if (mStuList.get(i).isChecked()) {
                buffer.append(mStuList.get(i).getUserid() + ",");
            }
        }
        return buffer.toString();
    }

    /**
     * 请求学生列表数据
     */
    private void requestStuListData() {
        mLoadingView.startLoadingView();
        RequestParams params = new RequestParams();
        params.put(CLASS_ID, mClassId);
        params.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.manageStuByClassId(), new
                HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        // The loading view stops before the destroyed check, so it is stopped even
                        // if the rest is skipped.
                        mLoadingView.stopLoadingView();
                        if (!CommonUtils.isActivityDestroyed(ManageStuListActivity.this)) {
                            // A response code other than 1, or a data payload that is not a JSON
                            // array, is routed to fail() so the user sees the same error toast.
                            if (CommonJsonParse.getRequestCode(result) == 1) {
                                try {
                                    JSONArray arr = new JSONArray(CommonJsonParse.getRequestData2(result));
                                    Gson gson = new Gson();
                                    mStuList.clear();
                                    for (int i = 0; i < arr.length(); i++) {
                                        ManageStuModel manageStuModule = gson.fromJson(arr.opt(i).toString(),
                                                ManageStuModel.class);
                                        mStuList.add(manageStuModule);
                                    }
                                    // A fresh adapter is built and attached on every successful
                                    // load, even when empty, so hideOptView and the header actions
                                    // always find a non-null mAdapter afterwards.
                                    mAdapter = new MyAdapter();
                                    if (!CommonUtils.isEmpty(mStuList)) {
                                        mNoneDataRl.setVisibility(View.GONE);
                                        mStuListView.setAdapter(mAdapter);

                                    } else {
                                        mNoneDataRl.setVisibility(View.VISIBLE);
                                        mStuListView.setAdapter(mAdapter);
                                        if (mIsFromGroup) {
                                            // In group mode the existing empty-state text is kept
                                            // but its "More" part is recolored to point at the
                                            // header action.
                                            mEmptyTv.setText(optStringText(mEmptyTv.getText().toString()));

                                        } else {
                                            // An empty plain class has nothing to batch, so the
                                            // right action's label is cleared.
                                            headerView.setRightText("");
                                            mEmptyTv.setVisibility(View.GONE);
                                            mEmptyTvClass.setText("该班级还没有学生哦！");
                                        }
                                    }
                                    // Title always shows the freshly loaded count, e.g. 23 rows
                                    // give "name(23人)".
                                    headerView.setTitle(mClassName + "(" + mStuList.size() + "人)");
                                    if (mIsFromGroup) {
                                        // Writes the count back into the shared group entry so the
                                        // group view and the header read the same number.
                                        GroupData.INSTANCE.groupList.get(mGroupPosition).setCount(mStuList.size());
                                    }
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
                        mLoadingView.stopLoadingView();
                        if (!CommonUtils.isActivityDestroyed(ManageStuListActivity.this)) {
                            ToastUtil.showShort(getContext(), "请求学生列表数据失败");
                        }
                    }
                });
    }

    /**
     * 设置一个字符串中部分的字体颜色
     */
    private SpannableString optStringText(String s) {
        // The text must contain MORE_TEXT, otherwise indexOf returns -1 and setSpan rejects the
        // range. The span covers exactly the label, e.g. label at index 5 colors characters 5 to 6
        // (end 7 exclusive).
        int index = s.indexOf(MORE_TEXT);
        SpannableString sb = new SpannableString(s);
        ForegroundColorSpan span = new ForegroundColorSpan(
                Color.parseColor("#297fdf"));
        sb.setSpan(span, index, index + MORE_TEXT.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * 根据各学生的选中状态更新全选状态
     */
    private void changeAllSelectState() {
        // Starts true and drops to false at the first unchecked row; an empty list therefore
        // counts as all selected.
        selectAll = true;
        for (int i = 0; i < mStuList.size(); i++) {
            if (!mStuList.get(i).isChecked()) {
                selectAll = false;
                break;
            }
        }
        if (selectAll) {
            mCheckAllImg.setImageResource(R.drawable.im_choose_b);
        } else {
            mCheckAllImg.setImageResource(R.drawable.im_choose_g);
        }
    }

    /**
     * Caches one row's child views on the row via setTag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView headPhotoImg;
        TextView nameTv;
        TextView moduleTv;
        TextView nameSub;

        ImageView checkImg;
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Off by default, so the check boxes stay hidden until hideOptView(false) enters batch
         * mode.
         */
        boolean canCheck = false;

        public void setCanCheck(boolean check) {
            canCheck = check;
        }

        @Override
        public int getCount() {
            return mStuList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflate and cache only for a new row; a recycled convertView already carries its
            // holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ManageStuListActivity.this.getContext()).inflate(R.layout
                        .activity_manage_stu_list_item, null);
                holder.headPhotoImg = (ImageView) convertView.findViewById(R.id.head_photo);
                holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.nameSub = (TextView) convertView.findViewById(R.id.name_tv_sub);
                holder.moduleTv = (TextView) convertView.findViewById(R.id.module_name_tv);
                holder.checkImg = (ImageView) convertView.findViewById(R.id.check_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ManageStuModel stuModel = mStuList.get(position);
            holder.nameTv.setText(stuModel.getDisplayname());
            holder.moduleTv.setText(handleModuleName(stuModel.getModule()));
            holder.nameSub.setText("(" + stuModel.getUsername() + ")");
            setHeadPhoto(holder.headPhotoImg, stuModel.getAvatorurl());
            // Visibility follows batch mode, while the icon always follows the row's own checked
            // flag, so states survive leaving and re-entering batch mode until selectAllStudents
            // resets them.
            if (canCheck) {
                holder.checkImg.setVisibility(View.VISIBLE);
            } else {
                holder.checkImg.setVisibility(View.GONE);
            }
            if (stuModel.isChecked()) {
                holder.checkImg.setImageResource(R.drawable.im_choose_b);
            } else {
                holder.checkImg.setImageResource(R.drawable.im_choose_g);
            }
            // A new listener is set on every bind so a recycled view toggles the row it currently
            // shows. Each tap flips that student's flag, recomputes the select-all state and icon,
            // then redraws.
            holder.checkImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStuList.get(position).isChecked()) {
                        mStuList.get(position).setChecked(false);
                        changeAllSelectState();
                        notifyDataSetChanged();
                    } else {
                        mStuList.get(position).setChecked(true);
                        changeAllSelectState();
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Loads the avatar from SUB_PATH plus the relative path and crops it to a circle.
     */
    private void setHeadPhoto(ImageView headPhotoImg, String avatorurl) {
        Glide.with(getContext())
                .load(SUB_PATH + avatorurl)
                .transform(new GlideCircleTransform(getContext()))
                .into(headPhotoImg);
    }

    /**
     * 处理模块名称
     */
    private String handleModuleName(List<ManageStuModel.ModuleBean> module) {
        // Builds "已禁用:" followed by the converted name of each disabled module, then drops the
        // final character of the result; when no module is disabled it returns an empty string so
        // the row shows nothing.
        int banCount = 0;
        StringBuffer str = new StringBuffer();
        str.append("已禁用:");
        for (int i = 0; i < module.size(); i++) {
            if (module.get(i).isUnable()) {
                banCount++;
                str.append(ConvertDataUtils.convertModuleType(module.get(i).getModuleid()));
            }
        }
        return banCount == 0 ? "" : String.valueOf(str.toString().subSequence(0, str.length() - 1));
    }

    /**
     * 隐藏或显示上边的选项
     */
    private void hideOptView(boolean ishide) {

        // Both branches clear selectAll, and the closing selectAllStudents call then unchecks
        // every row, so entering or leaving batch mode always starts from an empty selection.
        // Needs mAdapter, which exists only after a successful load.
        if (ishide) {
            mSelectAllRl.setVisibility(View.GONE);
            mBatchOpt.setVisibility(View.GONE);
            mAdapter.setCanCheck(false);
            mAdapter.notifyDataSetChanged();
            hideBatchOptTextView(true);
            selectAll = false;
        } else {
            mSelectAllRl.setVisibility(View.VISIBLE);
            mCheckAllImg.setImageResource(R.drawable.im_choose_g);
            mBatchOpt.setVisibility(View.VISIBLE);
            mAdapter.setCanCheck(true);
            mAdapter.notifyDataSetChanged();
            hideBatchOptTextView(false);
            selectAll = false;
        }
        selectAllStudents();
    }

    /**
     * 根据批量操作按钮是否显示调整列表底部边距
     */
    private void hideBatchOptTextView(boolean isHide) {
        // While the batch button is visible the list keeps a bottom margin of dimen_90 so its last
        // rows stay reachable; hiding the button removes it.
        if (isHide) {
            mLayoutParams.setMargins(0, 0, 0, 0);
            mStuListView.setLayoutParams(mLayoutParams);
        } else {
            mLayoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen_90));
            mStuListView.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * 解散分层班
     */
    private void removeClass() {
        // Used only in group mode, where mDealLoading and mGroupModel were set in initUI. The
        // dialog cannot be dismissed by the user while the request runs.
        mDealLoading.setCanceledOnTouchOutside(false);
        mDealLoading.setCancelable(false);
        mDealLoading.show();
        // The custom layout is set after show() because AlertDialog installs its own content when
        // first shown, which would replace an earlier setContentView.
        mDealLoading.setContentView(R.layout.login_dialog);
        ((TextView) mDealLoading.findViewById(R.id.msg_txt)).setText("解散分层班中");

        RequestParams params = new RequestParams();
        String mUrl = UrlFactoryEx.deleteClass();
        params.put("classid", mGroupModel.getId());
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isActivityDestroyed(ManageStuListActivity.this)) {
                    if (mDealLoading.isShowing()) {
                        mDealLoading.dismiss();
                    }
                    try {
                        // On success the group is removed both from AssignmentInfo's class list
                        // and from GroupData.INSTANCE.groupList before the activity closes, so
                        // other screens stop listing it.
                        if (CommonJsonParse.getRequestCode(result) == 1) {

                            ClassInfo classInfo = new ClassInfo();
                            classInfo.setClassId(mGroupModel.getId());
                            classInfo.setClassName(mGroupModel.getName());
                            classInfo.setSchoolId(GlobalVariables.getCurrentUserInfo().getSchoolId());
                            AssignmentInfo.getInstance().removeClass(classInfo);

                            GroupData.INSTANCE.groupList.remove(mGroupModel);

                            ToastUtil.showLong(ManageStuListActivity.this, "当前分层班已解散");

                            // The group no longer exists, so the screen closes instead of
                            // reloading.
                            finish();

                        } else {
                            ToastUtil.showLong(ManageStuListActivity.this, "分层班解散失败，请稍候再试");
                        }
                    } catch (Exception e) {
                        ToastUtil.showLong(ManageStuListActivity.this, "分层班解散异常，请稍候再试");
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isActivityDestroyed(ManageStuListActivity.this)) {
                    if (mDealLoading.isShowing()) {
                        mDealLoading.dismiss();
                    }
                    ToastUtil.showLong(ManageStuListActivity.this, "分层班解散失败，请稍候再试");
                }
            }
        });
    }

    /**
     * Posted when students change elsewhere; reloading rebuilds rows, title and count.
     */
    @Subscriber
    public void onEventMainThread(RefershDataListEvent event) {
        requestStuListData();
    }

    /**
     * Leaves batch mode, reloads the roster, and restores the right action for the current mode,
     * since batch mode may have replaced it with "cancel".
     */
    @Subscriber
    public void onEventMainThread(HideBatchOptEvent event) {
        hideOptView(true);

        requestStuListData();

        if (mIsFromGroup) {
            headerView.setRightText(MORE_TEXT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogStuCreate.show();
                }
            });
        } else {
            headerView.setRightText("批量");
        }
    }

    @Subscriber
    public void onEventMainThread(RefershGroupHeadTitleStuCountEvent event) {
        // Only the title changes here; the stored group count is updated by the next
        // requestStuListData.
        final int stuCount = event.getStuCount();
        headerView.setTitle(mClassName + "(" + stuCount + "人)");
    }
}
