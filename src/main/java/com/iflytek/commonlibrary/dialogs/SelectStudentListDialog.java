/*
 * Shows a dialog listing the students tied to a homework result, fetched from the server when the
 * dialog is first built. createDialog builds the dialog once and triggers getParams, which picks
 * one of two endpoints and parameter sets from the info's type and calls httpRequest. On a
 * successful reply with code 1 the students are parsed into mStudents and the grid adapter is
 * created or refreshed; any failure shows a toast and dismisses the dialog. The list and adapter
 * are shared between the network callback and the grid, so the grid only fills once the reply
 * arrives.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.SelectStudentInfo;
import com.iflytek.commonlibrary.models.SelectStudentTypeInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择学生列表dialog
 */
public class SelectStudentListDialog implements View.OnClickListener {

    private Dialog mDialog = null;
    private Context mContext = null;
    private GridView mGridView = null;
    private MyAdapter mMyAdapter;
    private SelectStudentTypeInfo mSelectStudentTypeInfo;
    /**
     * Backing list for the adapter; it is filled by JsonParse in the success callback, and the
     * adapter reads it directly on every getCount and getView.
     */
    private List<SelectStudentInfo> mStudents = new ArrayList<SelectStudentInfo>();

    public SelectStudentListDialog(Context ctx, SelectStudentTypeInfo selectStudentTypeInfo) {
        this.mContext = ctx;
        this.mSelectStudentTypeInfo = selectStudentTypeInfo;
    }

    /**
     * Returns the same Dialog on later calls, so the student list is requested only once per
     * instance, on the first call.
     */
    public Dialog createDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.select_studentlist_main);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.findViewById(R.id.sure_btn).setOnClickListener(this);
            mGridView = (GridView) mDialog.findViewById(R.id.all_stu_gv);
            // Called after mGridView is assigned, because the response callback sets the adapter
            // on that grid.
            getParams();
        }
        return mDialog;
    }

    private void httpRequest(RequestParams params, String url) {
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String str) {
                // Any code other than 1 is treated as failure and handled like a network failure:
                // toast and dismiss.
                if (1 != CommonJsonParse.getRequestCode(str)) {
                    ToastUtil.showShort(mContext, "名单获取失败，请重试");
                    mDialog.dismiss();
                } else {
                    JsonParse.parseSelectStudentlist(mStudents, str);

                    // The first successful reply creates and attaches the adapter; later replies
                    // only notify it, since it reads mStudents live.
                    if (null == mMyAdapter) {
                        mMyAdapter = new MyAdapter();
                        mGridView.setAdapter(mMyAdapter);
                    } else {
                        mMyAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void fail(String str) {
                ToastUtil.showShort(mContext, "名单获取失败，请重试");
                mDialog.dismiss();
            }
        });
    }

    /**
     * workid is always sent. Type 0 also sends optionid, classid and choice to the choice-list
     * endpoint; any other type sends classid, isobj and level to the pie-list endpoint instead.
     */
    private void getParams() {
        RequestParams params = new RequestParams();
        params.put("workid", mSelectStudentTypeInfo.getWorkid());//作业id
        String url;
        if (mSelectStudentTypeInfo.getType() ==0){
            params.put("optionid", mSelectStudentTypeInfo.getOptionid());//选项标志
            params.put("classid", mSelectStudentTypeInfo.getClassid());//班级id
            params.put("choice", mSelectStudentTypeInfo.getChoice());
            url = UrlFactory.getChoceStudentList();
        }else{
            params.put("classid", mSelectStudentTypeInfo.getClassid());//班级id
            params.put("isobj", mSelectStudentTypeInfo.getIsobj());
            params.put("level", mSelectStudentTypeInfo.getLevel());
            url = UrlFactory.getPieStudentList();
        }
        httpRequest(params, url);
    }

    @Override
    public void onClick(View view) {
        // The confirm button only closes the dialog; it carries no selection back.
        if (view.getId() == R.id.sure_btn) {
            mDialog.dismiss();
        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mStudents.size();
        }

        @Override
        public Object getItem(int i) {
            return mStudents.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View convertView = view;
            if (convertView == null) {
                convertView = ActivityCenter.getView(mContext, R.layout.select_stu_gridview_item);
            }
            ImageView file_img = ((ImageView) convertView.findViewById(R.id.student_img));
            TextView name_tv = ((TextView) convertView.findViewById(R.id.student_name_tv));
            LinearLayout mLinearLayout = ((LinearLayout) convertView.findViewById(R.id.stu_select_linear));
            mLinearLayout.setVisibility(View.GONE);
            file_img.setBackgroundColor(0);
            SelectStudentInfo info = mStudents.get(i);
            // A null entry keeps the recycled name and image untouched, since only the reset steps
            // above run for it.
            if (null != info) {
                name_tv.setText(info.getStuname());
                ImageLoader.getInstance().displayImage(info.getPhoto(), file_img, CommonLibraryApplication.getDisplayOption(), null);
            }
            return convertView;
        }
    }

}
