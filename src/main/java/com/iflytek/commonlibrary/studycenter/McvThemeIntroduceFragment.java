/*
 * Fragment that fills a static introduction screen for a lecture and its teacher: the description,
 * the teacher's avatar, name, lecture count, school and bank names line, praise text, the creation
 * time and the phase. onCreateView inflates the root view once, caches it and binds the widgets.
 * onActivityCreated then reads the lecture and the teacher from the arguments, substitutes empty
 * models when they lack ids, and calls init once to copy their values into the views. Tapping the
 * teacher area calls clickforTea, an empty hook that subclasses can override.
 */
package com.iflytek.commonlibrary.studycenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 微课简介
 */
public class McvThemeIntroduceFragment extends Fragment {
    private LectureModel lecture;// 微课程
    /**
     * Protected so that subclasses overriding clickforTea can read the teacher.
     */
    protected TeacherModel teacher;// 教师
    private TextView text,time,name,num,info,praise,grade;
    private ImageView avatar, recommend;
    private LinearLayout teacher_layout;
    private static final int INTRODUCE_CODE = 1;

    private View mRootView;
    /**
     * Guards init so that it runs only on the first onActivityCreated.
     */
    private boolean mIsLoaded = false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, lecture and teacher stay null, and init reads both.
        if (getArguments() != null) {
            LectureModel model = (LectureModel)getArguments().getParcelable("lecture");
            // This local shadows the field, so the field is set through this.teacher.
            TeacherModel teacher = (TeacherModel) getArguments().getParcelable("teacher");
            if (model != null && model.getId() != null) {
                lecture = model;
            } else {
                lecture = new LectureModel();
            }
            // A teacher without an id is replaced by an empty model.
            if (teacher != null && teacher.getTeacherId() != null) {
                this.teacher = teacher;
            } else {
                this.teacher = new TeacherModel();
            }
        }
        if (!mIsLoaded) {
            init();
        }
        mIsLoaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once and reused; it is removed from any previous parent before it is
        // returned.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.lecture_detail_info_fragment, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        teacher_layout = (LinearLayout) mRootView.findViewById(R.id.teacher_layout);
        avatar = (ImageView) mRootView.findViewById(R.id.avatar);
        recommend = (ImageView) mRootView.findViewById(R.id.recommend);
        name = (TextView) mRootView.findViewById(R.id.name);
        num = (TextView) mRootView.findViewById(R.id.num);
        info = (TextView) mRootView.findViewById(R.id.info);
        praise = (TextView) mRootView.findViewById(R.id.praise);
        time = (TextView) mRootView.findViewById(R.id.time);
        text = (TextView) mRootView.findViewById(R.id.text);
        grade= (TextView) mRootView.findViewById(R.id.grade);
        return mRootView;
    }

    private void init() {

        // A null or empty description shows placeholder text instead.
        if(lecture.getDescription()==null||lecture.getDescription().length()==0){
            text.setText("暂无介绍");
        }else{
            text.setText(lecture.getDescription());
        }

        if (teacher.getAvatar() != null && teacher.getAvatar().length() != 0) {
            ImageLoader.getInstance().displayImage(teacher.getAvatar(), avatar, CommonLibraryApplication.getCircleImageOptions(), null);
        } else {
            ImageLoader.getInstance().displayImage("" + "drawable://" + R.drawable.user_avatar_default, avatar,
                    CommonLibraryApplication.getCircleImageOptions(), null);
        }
        name.setText(teacher.getTeacherName());
        num.setText(teacher.getLectureNum() + "节");
        // Joins the school and bank names with a bar; string concatenation shows a null part as
        // the text null.
        info.setText(teacher.getSchoolName()+" | "+teacher.getBankNames());
        praise.setText(teacher.getTeaPraise());
        time.setText(lecture.getCreateTime());
        // The click goes through clickforTea, so subclasses decide what the teacher area does;
        // here it does nothing.
        teacher_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickforTea();
            }
        });
        grade.setText(lecture.getPhaseName());
    }

    //点击进入老师详情
    protected void clickforTea(){
    }
}
