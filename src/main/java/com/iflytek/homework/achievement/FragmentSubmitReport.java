/*
 * Shows a class's homework submission report in two lists: submission rates per subject on top,
 * and each student's on-time, late and missing counts below, which the user can sort by tapping
 * three column headers. Loading runs as a chain: getClassBankSubmit fetches the subject rates, and
 * only a successful response leads to getClassStuSubmitList, whose parse fills the shared
 * studentList and stops the spinner. The class id and type come from the fragment arguments in
 * onActivityCreated or from setData, and both of these start the chain again. Sorting never
 * reorders studentList itself; it builds a sorted copy and swaps in a new student adapter.
 */
package com.iflytek.homework.achievement;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

//作业提交
public class FragmentSubmitReport extends Fragment implements View.OnClickListener {

    //成员变量
    private ArrayList<Student> studentList = new ArrayList<FragmentSubmitReport.Student>();

    /**
     * class_list_view gets one row per subject rate. student_list_view gets one row per student
     * and a new adapter after every load or sort.
     */
    private AllSizeListView class_list_view, student_list_view;
    /**
     * Sort code last applied by Sorting, 0 to 5 as in its doc. onClick compares against it to
     * toggle a column between descending and ascending. It starts at 0 before any icon is shown,
     * so the first tap on the on-time header picks ascending.
     */
    private int orderType = 0;
    private String classId = null;//班级id
    /**
     * Sent as the type parameter of both requests; 0 unless the arguments or setData give another
     * value.
     */
    private int type = 0;

	/*
     * 排序按钮
	 * sort1；按时作业
	 * sort2；迟交作业
	 * sort3；未交作业
	 */

    private LinearLayout sort1, sort2, sort3;// 排序按钮
    /**
     * Covers the lists from onCreateView until the student list is parsed or a request fails.
     */
    private LoadingView loading;
    private ImageView sort1img, sort2img, sort3img;// 按钮图标
    private StudentAdapter studentAdapter;
    private ClassAdapter classAdapter;
    /**
     * Set in onActivityCreated, so the arguments are read only once per fragment instance, even
     * if the view is recreated. The data is fetched again for each new view.
     */
    private Boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All views are looked up here. setData uses loading at once, so it must only be called
        // after this method has run.
        View root = inflater.inflate(
                R.layout.achievement_report_fragment_submit, container,
                false);
        class_list_view = (AllSizeListView) root.findViewById(R.id.class_list_view);
        student_list_view = (AllSizeListView) root
                .findViewById(R.id.student_list_view);
        sort1 = (LinearLayout) root
                .findViewById(R.id.sort1);
        sort2 = (LinearLayout) root
                .findViewById(R.id.sort2);
        sort3 = (LinearLayout) root
                .findViewById(R.id.sort3);
        sort1.setOnClickListener(this);
        sort2.setOnClickListener(this);
        sort3.setOnClickListener(this);
        sort1img = (ImageView) root
                .findViewById(R.id.sort1img);
        sort2img = (ImageView) root
                .findViewById(R.id.sort2img);
        sort3img = (ImageView) root
                .findViewById(R.id.sort3img);
        loading = (LoadingView) root.findViewById(R.id.loading);
        loading.loadView();
        loading.setBackgroundColor(Color.parseColor("#ebebeb"));
        loading.startLoadingView();

        return root;
    }

    /**
     * @param classId 班级id
     * @param type    作业类型
     */
    public void setData(String classId, int type) {
        // setData can reload for another class. The spinner restarts here and stops once the
        // student list has been parsed or a load fails.
        loading.startLoadingView();
        this.classId = classId;
        this.type = type;
        // A null id stops with a toast and sends no request. An empty id read from the arguments
        // is still sent.
        if (classId == null) {
            XrxToastUtil.showErrorToast(getActivity(), "错误的数据");
            loading.stopLoadingView();
        } else {
            getClassBankSubmit();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLoading) {
            if (this.getArguments() != null) {
                this.type = this.getArguments().getInt("type", 0);
                this.classId = this.getArguments().getString("classid", "");
            }
            isLoading = true;
        }
        // Called on every activity creation, so each new view fetches both lists again with the
        // classId and type currently held, including values left by an earlier setData.
        getClassBankSubmit();
    }

    @Override
    public void onClick(View v) {
        // Tapping the column that is already descending switches it to ascending; any other state
        // picks descending for the tapped column. Trace: orderType 0, tap sort1 gives 3; tap again
        // gives 0 because 3 is not 0; tapping sort2 from there gives 1.
        switch (v.getId()) {
            case R.id.sort1:
                if (orderType == 0) {
                    Sorting(3);
                } else {
                    Sorting(0);
                }
                break;
            case R.id.sort2:
                if (orderType == 1) {
                    Sorting(4);
                } else {
                    Sorting(1);
                }
                break;
            case R.id.sort3:
                if (orderType == 2) {
                    Sorting(5);
                } else {
                    Sorting(2);
                }
                break;
        }
    }

    /**
     * 进行排序
     *
     * @param sort：排序类型
     *                0/3 按时作业；1/4 迟交作业；2/5 未交作业；0~2 降序，3~5 升序
     */
    public void Sorting(int sort) {

        if (studentList != null) {

            // 重置图标
            sort1img.setVisibility(View.INVISIBLE);
            sort2img.setVisibility(View.INVISIBLE);
            sort3img.setVisibility(View.INVISIBLE);

            // Codes 0-2 get a gray down arrow on their column and 3-5 a blue up arrow. Any other
            // code leaves all three icons hidden, and comparePaperScoreModel then sorts ascending
            // by not-submitted count.
            switch (sort) {
                case 0:
                    sort1img
                            .setBackgroundResource(R.drawable.arrow_gray_down);
                    sort1img.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    sort2img
                            .setBackgroundResource(R.drawable.arrow_gray_down);
                    sort2img.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    sort3img
                            .setBackgroundResource(R.drawable.arrow_gray_down);
                    sort3img.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    sort1img
                            .setBackgroundResource(R.drawable.arrow_blue_up);
                    sort1img.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    sort2img
                            .setBackgroundResource(R.drawable.arrow_blue_up);
                    sort2img.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    sort3img
                            .setBackgroundResource(R.drawable.arrow_blue_up);
                    sort3img.setVisibility(View.VISIBLE);
                    break;
            }

            // 排序
            studentAdapter = new StudentAdapter(
                    comparePaperScoreModel(sort));
            // The new adapter wraps the sorted copy, so studentList keeps server order for the
            // next sort.
            student_list_view.setAdapter(studentAdapter);
            orderType = sort;
        }
    }

    // 对studentList列表进行排序（二分插入排序）
    public ArrayList<Student> comparePaperScoreModel(int sort) {
        // 复制一份列表，防止修改原列表
        ArrayList<Student> list = (ArrayList<Student>) studentList
                .clone();
        // The clone is shallow: the Student objects are shared, and only the order is separate.
        int len = list.size();
        // Binary insertion sort, always ascending by the count chosen by sort: codes 0/3 use
        // on-time, 1/4 late, anything else not-submitted.
        for (int i = 0; i < len; i++) {
            // 设置头尾下标
            int low = 0;
            int high = i - 1;
            // 当前待插入的元素
            Student index = list.get(i);
            // Searches the sorted prefix 0..i-1 for the first key greater than the current one.
            // Equal keys move low past them, so ties keep their original order and the loop ends
            // with high at the last element that is not greater.
            while (low <= high) {
                int mid = (low + high) / 2;
                if (sort == 0 || sort == 3) {
                    if (list.get(mid).ontimeCount > index.ontimeCount) {
                        high = mid - 1;
                    } else {
                        low = mid + 1;
                    }
                } else if (sort == 1 || sort == 4) {
                    if (list.get(mid).lateCount > index.lateCount) {
                        high = mid - 1;
                    } else {
                        low = mid + 1;
                    }
                } else {
                    if (list.get(mid).notsubmitCount > index.notsubmitCount) {
                        high = mid - 1;
                    } else {
                        low = mid + 1;
                    }
                }
            }
            // Shifts elements high+1..i-1 one place right, then drops the element in at high+1.
            // With on-time counts [2,5,2] at i=2 the search ends at high=0, 5 moves to index 2 and
            // the second 2 lands at index 1, giving [2,2,5].
            for (int j = i - 1; j > high; j--) {
                list.set(j + 1, list.get(j));
            }
            list.set(high + 1, index);
        }
        // Descending codes reverse the ascending result, so [2,2,5] becomes [5,2,2] and tied
        // students appear in reverse server order.
        if (sort == 0 || sort == 1 || sort == 2) {
            Collections.reverse(list);// 逆序排列
        }

        return list;
    }

    // 获取班级各科作业提交率
    private void getClassBankSubmit() {
        RequestParams params = new RequestParams();
        params.put("classId", classId);
        params.put("type", String.valueOf(type));

        String url = UrlFactoryEx.getClassBankSubmit();

        // Responses are ignored once the fragment has no activity. A result code other than 1, or
        // a failed request, shows a toast and stops the spinner; only success goes on to parsing.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String t) {
                if (getActivity() != null) {
                    if (CommonJsonParse.getRequestCode(t) != 1) {
                        XrxToastUtil.showErrorToast(getActivity(),
                                "获取各科作业提交率失败");
                        loading.stopLoadingView();
                    } else {
                        parseClassBankSubmit(t);
                    }
                }
            }

            @Override
            public void fail(String strMsg) {
                if (getActivity() != null) {
                    XrxToastUtil.showErrorToast(getActivity(),
                            "获取各科作业提交率失败");
                    loading.stopLoadingView();
                }
            }
        });
    }

    private void parseClassBankSubmit(String t) {
        classAdapter = new ClassAdapter(t);
        class_list_view.setAdapter(classAdapter);
        // The student request is sent only after the subject adapter is in place, so a failed
        // subject request leaves both lists as they were.
        getClassStuSubmitList();
    }

    // 获取学生作业提交名次
    private void getClassStuSubmitList() {
        RequestParams params = new RequestParams();
        params.put("classId", classId);
        params.put("type", String.valueOf(type));
        // Asks for page 1 of up to 512 students in server orderType 0. Any other order is applied
        // locally by Sorting.
        params.put("orderType", "0");
        params.put("pageSize", "512");
        params.put("page", "1");

        String url = UrlFactoryEx.getClassStuSubmitList();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String t) {
                if (getActivity() != null) {
                    if (CommonJsonParse.getRequestCode(t) != 1) {
                        XrxToastUtil.showErrorToast(getActivity(),
                                "获取学生提交排名失败");
                        loading.stopLoadingView();
                    } else {
                        parseClassStuSubmitList(t);
                    }
                }
            }

            @Override
            public void fail(String strMsg) {
                if (getActivity() != null) {
                    XrxToastUtil.showErrorToast(getActivity(),
                            "获取学生提交排名失败");
                    loading.stopLoadingView();
                }
            }
        });
    }

    private void parseClassStuSubmitList(String t) {
        studentList.clear();
        // Clearing first makes a reload replace the list instead of appending. A missing list
        // makes array null, and the length call throws into the empty catch, so the list stays
        // empty; a failure partway through keeps the students already added.
        try {
            JSONArray array = new JSONObject(t).optJSONArray("list");
            for (int index = 0; index < array.length(); index++) {
                JSONObject obj = array.optJSONObject(index);
                Student ss = new Student();
                ss.id = obj.optString("studentId");
                ss.name = obj.optString("studentName");
                // optInt turns missing counts into 0.
                ss.ontimeCount = obj.optInt("ontimeCount");
                ss.lateCount = obj.optInt("lateCount");
                ss.notsubmitCount = obj.optInt("notsubmitCount");
                studentList.add(ss);
            }
        } catch (Exception e) {

        }
        // This adapter wraps studentList itself, so students show in the order the server returned
        // them.
        studentAdapter = new StudentAdapter(studentList);
        student_list_view.setAdapter(studentAdapter);
        // The spinner is stopped here after a successful load.
        loading.stopLoadingView();
    }

    /**
     * Adapter over the subject-rate JSON. Each element of its list array is one row and supplies
     * bankName and a per percentage string.
     */
    private class ClassAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater = LayoutInflater
                .from(getActivity());
        private JSONArray array;

        public ClassAdapter(String t) {
            try {
                // Unparseable JSON or a missing list gives an empty list instead of an exception.
                array = new JSONObject(t).optJSONArray("list");
                if (array == null) {
                    array = new JSONArray();
                }
            } catch (Exception e) {
                array = new JSONArray();
            }
        }

        @Override
        public int getCount() {
            return array.length();
        }

        @Override
        public JSONObject getItem(int position) {
            return array.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassViewHolder viewHolder = null;
            // A recycled row keeps its looked-up children in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ClassViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.achievement_report_fragment_submit_class_item,
                        null);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.name);
                viewHolder.progress = convertView
                        .findViewById(R.id.progress);
                viewHolder.per_in = (TextView) convertView.findViewById(R.id.per_in);
                viewHolder.per_out = (TextView) convertView.findViewById(R.id.per_out);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ClassViewHolder) convertView.getTag();
            }

            viewHolder.name.setText(getItem(position).optString("bankName"));

            // A per value that is missing or not a number leaves rate at 0, which gives a
            // zero-weight bar with the text in per_out.
            float rate = 0;
            try {
                rate = Float.parseFloat(getItem(position).optString("per"));
            } catch (Exception e) {

            }
            // Rates above 20 show the text in per_in and hide per_out. 20 or less does the
            // reverse, so exactly 20 uses per_out.
            if (rate > 20) {
                viewHolder.per_in.setVisibility(View.VISIBLE);
                viewHolder.per_out.setVisibility(View.GONE);
                viewHolder.per_in.setText(getItem(position).optString("per") + "%");
            } else {
                viewHolder.per_in.setVisibility(View.GONE);
                viewHolder.per_out.setVisibility(View.VISIBLE);
                viewHolder.per_out.setText(getItem(position).optString("per") + "%");
            }

            // The bar has width 0 and layout weight rate/10, so its share of the row grows with
            // the rate: "45" gives weight 4.5.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, rate / 10f);

            viewHolder.progress.setLayoutParams(ll);

            return convertView;
        }

        class ClassViewHolder {
            TextView name, per_in, per_out;
            View progress;
        }
    }

    /**
     * Keeps the list reference it is given. Sorting passes a sorted copy, while
     * parseClassStuSubmitList passes studentList itself.
     */
    private class StudentAdapter extends BaseAdapter {

        private List<Student> adapterStudentList;
        private LayoutInflater layoutInflater = LayoutInflater
                .from(getActivity());

        public StudentAdapter(List<Student> studentList) {
            this.adapterStudentList = studentList;
        }

        @Override
        public int getCount() {
            return adapterStudentList.size();
        }

        @Override
        public Student getItem(int position) {
            return adapterStudentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StudentViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new StudentViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.achievement_report_fragment_submit_student_item,
                        null);
                viewHolder.index = (TextView) convertView
                        .findViewById(R.id.index);

                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.name);

                viewHolder.sort1 = (TextView) convertView.findViewById(R.id.sort1);
                viewHolder.sort2 = (TextView) convertView.findViewById(R.id.sort2);
                viewHolder.sort3 = (TextView) convertView.findViewById(R.id.sort3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StudentViewHolder) convertView.getTag();
            }
            // The number column is the 1-based position in the current order, so it changes with
            // each sort.
            viewHolder.index.setText(String.valueOf(position + 1));
            viewHolder.name.setText(getItem(position).name);
            viewHolder.sort1.setText(String.valueOf(getItem(position).ontimeCount));
            viewHolder.sort2.setText(String.valueOf(getItem(position).lateCount));
            viewHolder.sort3.setText(String.valueOf(getItem(position).notsubmitCount));

            return convertView;
        }

        class StudentViewHolder {
            TextView index, name, sort1, sort2, sort3;
        }
    }

    // 学生类
    class Student {
        // 成员变量
        public String id = "";
        public String name = "";
        public int ontimeCount = 0;//按时提交作业数
        public int lateCount = 0;//迟交作业数
        public int notsubmitCount = 0;//未交作业数

        // 构造函数
        public Student() {

        }
    }

}
