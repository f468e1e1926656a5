/*
 * Shows a class-management screen with a list of classes and a list of groups, each with its
 * count, plus an empty-state view shown only for groups. Each time the fragment resumes, it reuses
 * the GroupData.INSTANCE class and group lists if both are non-null. Otherwise it fetches them
 * from the server, rebuilds both shared lists and binds adapters to them. It then sends a second
 * request for the students of every class and hands each class's students to GroupData. Every
 * request callback checks that the fragment is still attached before it touches views. Item clicks
 * read the shared lists by row position, so each list view's adapter must be built over the same
 * list object that its click handler reads.
 */
package com.iflytek.homework.stumanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class StuManageFragment extends Fragment {

    private View mView;
    private TextView class_num;
    private TextView group_num;
    private AllSizeListView class_listview;
    private AllSizeListView group_listview;
    private LinearLayout group_add;
    private RelativeLayout group_empty;
    private GroupAdapter classAdapter;
    private GroupAdapter groupAdapter;
    private LoadingView loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so nothing is attached here; the returned view becomes the
        // fragment's root, and the fields set in initViews point into it.
        mView = inflater.inflate(R.layout.stumanager_homepage, null);
        // Runs before onResume in the fragment lifecycle, so the list views, count labels and
        // loading view are already set when onResume or the request callbacks use them.
        initViews();
        return mView;
    }

    private void initViews() {
        TextView mTitle = (TextView) mView.findViewById(R.id.center_title);
        mTitle.setText("班级管理");
        Button mFinish = (Button) mView.findViewById(R.id.finish);
        // This screen has no finish action, so the shared title bar's finish button is hidden.
        mFinish.setVisibility(View.GONE);

        class_num = (TextView) mView.findViewById(R.id.class_num);
        group_num = (TextView) mView.findViewById(R.id.group_num);
        class_listview = (AllSizeListView) mView.findViewById(R.id.class_listview);
        group_listview = (AllSizeListView) mView.findViewById(R.id.group_listview);

        group_add = (LinearLayout) mView.findViewById(R.id.group_add);
        group_empty = (RelativeLayout) mView.findViewById(R.id.group_empty);

        // Opens the group-creation screen; when the user comes back, onResume runs again and
        // rebinds the lists from GroupData.
        group_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupCreateShell.class);
                startActivity(intent);
            }
        });

        mView.findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
        loading = (LoadingView) mView.findViewById(R.id.loading);
        // loadView is called once here; getClassInfo later calls startLoadingView on the same
        // view, and the callbacks call stopLoadingView.
        loading.loadView();

        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEnterclassManagementModule(),
                BigDataModulelID.newInstance().getModuleIdPart1012(),true);

    }

    @Override
    public void onResume() {

        // The cached path needs both lists to be non-null. The catch block in getClassInfo sets
        // both back to null, so a parse failure makes the next resume fetch again.
        if (GroupData.INSTANCE.classList != null  && GroupData.INSTANCE.groupList != null){
            // New adapters are built on every resume, so changes that other screens make to the
            // shared lists show up when the user returns.
            classAdapter = new GroupAdapter(getActivity(), GroupData.INSTANCE.classList);
            groupAdapter = new GroupAdapter(getActivity(), GroupData.INSTANCE.groupList);

            // The label shows the list size in brackets; for example, 3 classes gives "(3个)".
            class_num.setText("(" + GroupData.INSTANCE.classList.size() + "个)");
            group_num.setText("(" + GroupData.INSTANCE.groupList.size() + "个)");

            class_listview.setAdapter(classAdapter);
            group_listview.setAdapter(groupAdapter);

            class_listview.setOnItemClickListener(new ClassItemClick());
            group_listview.setOnItemClickListener(new GroupItemClick());

            // Only the group list has an empty-state view; an empty class list simply shows no
            // rows.
            if (GroupData.INSTANCE.groupList.size() == 0){
                group_empty.setVisibility(View.VISIBLE);
            } else {
                group_empty.setVisibility(View.GONE);
            }


        } else {
            // Views are filled inside the request callback, not here; until then the loading view
            // is shown.
            getClassInfo();
        }

        super.onResume();
    }

    private void getClassInfo(){
        // The spinner stays up until the success or the fail callback stops it.
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        String mUrl = UrlFactoryEx.getClassesByUser();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The response can arrive after the user has left the screen; skipping the work
                // then avoids calling getActivity or touching views on a detached fragment.
                if (!CommonUtils.isFragmentDetached(StuManageFragment.this)){
                    try {
                        if (loading != null)
                            loading.stopLoadingView();
                        JSONObject obj = new JSONObject(result);
                        // optInt returns 0 when "code" is missing, so such a response is handled
                        // like any code other than 1: the spinner stops and GroupData is left
                        // unchanged.
                        int code = obj.optInt("code");

                        if (code == 1) {
                            // Fresh lists replace the old ones instead of being appended to, so a
                            // second fetch never duplicates entries.
                            GroupData.INSTANCE.classList = new ArrayList<GroupModel>();
                            GroupData.INSTANCE.groupList = new ArrayList<GroupModel>();

                            // Each class entry supplies classid, classname and count. A missing or
                            // empty "classlist" leaves the class list empty but non-null.
                            JSONArray classArray = obj.optJSONArray("classlist");
                            if (classArray != null && classArray.length() > 0){
                                for (int i = 0; i < classArray.length(); i++ ){
                                    // optJSONObject gives null for a non-object element; the
                                    // NullPointerException on the next line then lands in the
                                    // catch below, which clears both lists.
                                    JSONObject classObj = classArray.optJSONObject(i);
                                    GroupModel model = new GroupModel();
                                    model.setId(classObj.optString("classid"));
                                    model.setName(classObj.optString("classname"));
                                    model.setCount(classObj.optInt("count"));
                                    model.setType(GroupModel.TYPE_CLASS);
                                    GroupData.INSTANCE.classList.add(model);
                                }
                            }

                            // Group entries are read with the same classid, classname and count
                            // keys as classes; only the type set on the model differs.
                            JSONArray groupArray = obj.optJSONArray("grouplist");
                            if (groupArray != null && groupArray.length() > 0){
                                for (int i = 0; i < groupArray.length(); i++ ){
                                    JSONObject classObj = groupArray.optJSONObject(i);
                                    GroupModel model = new GroupModel();
                                    model.setId(classObj.optString("classid"));
                                    model.setName(classObj.optString("classname"));
                                    model.setCount(classObj.optInt("count"));
                                    model.setType(GroupModel.TYPE_GROUP);
                                    GroupData.INSTANCE.groupList.add(model);
                                }
                            }

                            // The same binding steps as the cached path in onResume, repeated here
                            // because the lists only exist once this callback has filled them.
                            class_num.setText("(" + GroupData.INSTANCE.classList.size() + "个)");
                            group_num.setText("(" + GroupData.INSTANCE.groupList.size() + "个)");

                            classAdapter = new GroupAdapter(getActivity(), GroupData.INSTANCE.classList);
                            groupAdapter = new GroupAdapter(getActivity(), GroupData.INSTANCE.groupList);

                            class_listview.setAdapter(classAdapter);
                            group_listview.setAdapter(groupAdapter);

                            class_listview.setOnItemClickListener(new ClassItemClick());
                            group_listview.setOnItemClickListener(new GroupItemClick());

                            if (GroupData.INSTANCE.groupList.size() == 0){
                                group_empty.setVisibility(View.VISIBLE);
                            } else {
                                group_empty.setVisibility(View.GONE);
                            }

                            // The student request comes last because it builds its id list from
                            // the classList filled above.
                            getClassStudentsInfo();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        // Nulling both lists, rather than keeping partly filled ones, forces the
                        // next onResume to fetch again.
                        GroupData.INSTANCE.classList = null;
                        GroupData.INSTANCE.groupList = null;
                        ToastUtil.showLong(getActivity(), "获取班级分层班列表失败，请稍候再试");
                    }
                }
            }

            @Override
            public void fail(String result) {
                // A failed request only stops the spinner and shows a toast; GroupData is not
                // changed, so a later resume may still find the lists null and fetch again.
                if (!CommonUtils.isFragmentDetached(StuManageFragment.this)){
                    if (loading != null)
                        loading.stopLoadingView();
                    ToastUtil.showLong(getActivity(), "获取班级分层班列表失败，请稍候再试");
                }
            }
        });
    }

    /**
     * Sends one request for the students of all loaded classes, using a comma-joined list of their
     * ids.
     */
    private void getClassStudentsInfo() {
        RequestParams params = new RequestParams();
        String mUrl = UrlFactoryEx.getStudentsByClassIds();
        String ids = "";
        // With no classes there is nothing to ask for, so no request is sent.
        if (GroupData.INSTANCE.classList == null || GroupData.INSTANCE.classList.size() == 0) {
            return;
        } else {
            for (GroupModel model : GroupData.INSTANCE.classList) {
                // Each id is followed by a comma, and the last comma is cut off below; for
                // example, ids a, b and c give "a,b,c," and then "a,b,c".
                ids = ids + model.getId() + ",";
            }

            if (ids.length() > 0) {
                ids = ids.substring(0, ids.length() - 1);
            }

            params.put("classids", ids);

            HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    if (!CommonUtils.isFragmentDetached(StuManageFragment.this)){
                        try {
                            JSONObject obj = new JSONObject(result);
                            int code = obj.optInt("code");
                            if (code == 1) {
                                // Each entry in "list" pairs a classid with its "stulist", and the
                                // students are registered per class through addClassStudent.
                                JSONArray classArray = obj.optJSONArray("list");
                                if (classArray != null && classArray.length() > 0) {
                                    for (int i = 0; i < classArray.length(); i++) {
                                        JSONObject classObj = classArray.optJSONObject(i);
                                        List<GroupStudentModel> stulist = new ArrayList<GroupStudentModel>();
                                        JSONArray stuArray = classObj.optJSONArray("stulist");
                                        // The null check sits in the loop condition, so a class
                                        // with no "stulist" is still registered, with an empty
                                        // list.
                                        for (int j = 0; stuArray != null && j < stuArray.length(); j++) {
                                            JSONObject stuObj = stuArray.optJSONObject(j);
                                            GroupStudentModel studentModel = new GroupStudentModel();
                                            studentModel.setId(stuObj.optString("studentid"));
                                            studentModel.setDisplayName(stuObj.optString("studentname"));
                                            studentModel.setAvatar(stuObj.optString("photo"));
                                            studentModel.setUserName(stuObj.optString("username"));
                                            // A student with no "cansay" value gets 1, the value
                                            // that StudentListAdapter does not treat as muted.
                                            studentModel.setCansay(stuObj.optInt("cansay", 1));

                                            stulist.add(studentModel);
                                        }
                                        GroupData.INSTANCE.addClassStudent(classObj.optString("classid"), stulist);
                                    }
                                }
                            }
                        } catch (Exception e){
                            // A parse error here is only logged; the class and group lists already
                            // shown are kept as they are.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void fail(String result) {
                }
            });
        }
    }

    class ClassItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes GroupData.INSTANCE.classList directly, which matches the
            // row because classAdapter was built over that same list.
            GroupModel groupModel = GroupData.INSTANCE.classList.get(position);
            ManageStuListActivity.start(getContext(), groupModel.getId(), groupModel.getName());
        }
    }

    class GroupItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GroupModel groupModel = GroupData.INSTANCE.groupList.get(position);
            // Groups use the five-argument start overload and pass the row position and true;
            // class rows use the three-argument form.
            ManageStuListActivity.start(getContext(), groupModel.getId(), groupModel.getName(), position, true);
        }
    }
}
