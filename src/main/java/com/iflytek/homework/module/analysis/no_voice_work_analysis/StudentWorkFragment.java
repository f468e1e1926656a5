/*
 * Shows the students in one class who fall into a given score level for a homework set.
 * newInstance stores the four identifying strings in the fragment arguments. When the view is
 * initialised, initData reads them back, the list and empty-state views are looked up, and
 * requestData posts the same four values to the level-student endpoint. A response whose code is 1
 * is parsed into modelList, which MyListAdapter then renders as avatar, name and score rows. A
 * failed request shows a short toast.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.model.StudentWorkLevelModel;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.mcv.widget.LoadingView;

import java.util.List;

/**
 * 学生作业的列表
 */
public class StudentWorkFragment extends BaseFragment {

    /**
     * These keys serve as both Bundle keys and HTTP parameter names, so renaming one changes the
     * request the server receives.
     */
    private static final String WORK_ID = "workid";
    private static final String CLASS_ID = "classid";
    private static final String SCORE_TYPE = "scoretype";
    private static final String SCORE_LEVEL = "scorelevel";

    private ListView mListView;
    private ImageView mNoDataImg;
    private TextView mNoDataTv;

    private List<StudentWorkLevelModel> modelList;
    private String mWorkId, mClassId, mSourseType, mScoreLevel;
    private LoadingView mLoadingView;

    /**
     * @param workid     作业套ID
     * @param classid    班级ID
     * @param scoreType  成绩类型
     * @param scorelevel 成绩档次
     */
    public static StudentWorkFragment newInstance(String workid, String classid, String scoreType,
                                                  String scorelevel) {
        Bundle args = new Bundle();
        args.putString(WORK_ID, workid);
        args.putString(CLASS_ID, classid);
        args.putString(SCORE_TYPE, scoreType);
        args.putString(SCORE_LEVEL, scorelevel);
        StudentWorkFragment fragment = new StudentWorkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_work_level_view;
    }

    @Override
    protected void initView() {

        // Arguments must be read before requestData, because the request is built from the fields
        // that initData fills.
        initData();
        mListView = (ListView) mRootView.findViewById(R.id.list_view);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.load_view);
        mNoDataImg = (ImageView) mRootView.findViewById(R.id.no_data_img);
        mNoDataTv = (TextView) mRootView.findViewById(R.id.no_data_text);
        mLoadingView.loadView();

        requestData();
    }

    @Override
    protected void initPresenter() {

    }

    private void initData() {

        mWorkId = getArguments().getString(WORK_ID);
        mClassId = getArguments().getString(CLASS_ID);
        mSourseType = getArguments().getString(SCORE_TYPE);
        mScoreLevel = getArguments().getString(SCORE_LEVEL);

    }

    private void requestData() {
        mLoadingView.startLoadingView();
        RequestParams params = new RequestParams();
        params.put(WORK_ID, mWorkId);
        params.put(CLASS_ID, mClassId);
        params.put(SCORE_TYPE, mSourseType);
        params.put(SCORE_LEVEL, mScoreLevel);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getLevelStudentList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                mLoadingView.stopLoadingView();
                // Only a response code of 1 is handled. For any other code the loading view is
                // stopped, but no adapter is set and no message is shown.
                if (1 == CommonJsonParse.getRequestCode(result)) {
                    modelList = JsonParse.parseScoreLevel(result, StudentWorkLevelModel.class);
                    // An empty result shows the no-data image and text. The adapter is still
                    // attached, and its getCount returns 0.
                    if (CommonUtils.isEmpty(modelList)) {
                        mNoDataTv.setVisibility(View.VISIBLE);
                        mNoDataImg.setVisibility(View.VISIBLE);
                    }
                    mListView.setAdapter(new MyListAdapter());

                }
            }

            @Override
            public void fail(String result) {
                mLoadingView.stopLoadingView();
                ToastUtil.showShort(getContext(), "数据请求失败");
            }
        });
    }


    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null modelList counts as zero rows.
            return modelList == null ? 0 : modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.student_work_item, parent, false);
                holder.headImg = (ImageView) convertView.findViewById(R.id.head_photo);
                holder.nameTv = (TextView) convertView.findViewById(R.id.name);
                holder.scoreTv = (TextView) convertView.findViewById(R.id.score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Glide loads the avatar URL and crops it to a circle with GlideCircleTransform before
            // placing it in the row's image view.
            Glide.with(getContext()).load(modelList.get(position).getAvator())
                    .transform(new GlideCircleTransform(getContext())).into(holder.headImg);
            // The score is shown with the unit character "分" appended.
            holder.scoreTv.setText(modelList.get(position).getScore() + "分");
            holder.nameTv.setText(modelList.get(position).getDisplayname());
            return convertView;
        }


    }

    class ViewHolder {
        ImageView headImg;
        TextView nameTv;
        TextView scoreTv;

    }
}
