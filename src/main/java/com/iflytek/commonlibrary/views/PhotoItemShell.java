/*
 * Opens a full-screen page for viewing a set of pictures, and is meant to be started through the
 * static start methods below, each of which packs a different set of intent extras. onCreateShell
 * reads FROM_COURSEWARE from that intent into the static FLAGE and builds one actor on the
 * baselinelayout container: the courseware actor when the flag is true, and the plain photo actor
 * otherwise. The later lifecycle hooks pause the actor or free its picture cache, and their null
 * checks let one class serve both modes.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.courseware.model.CoursewareShareModel;

import java.util.ArrayList;

/**
 * 每个图片的点开详情后的页面框架
 */
public class PhotoItemShell extends BaseShellEx {
    private View mView = null;
    /**
     * Set only when FROM_COURSEWARE is false; otherwise coursewareActor is used and this stays
     * null.
     */
    private PhotoItemActor mActor;
    //课件来源
    public static String URLS = "urls";
    public static String TITLE = "title";
    //动态
    public static String IMG_URLS = "imgUrls";
    //动态
    public static String FROM_COURSEWARE = "fromCourseware";
    //点赞数
    public static String FLOWER_COUNT = "flowerCount";

    //学生动态中区分老师转动态和学生动态变且名称
    public static final String DOC_TITLE = "stuCoursewareDocTitle";

    //是否来自老师快照
    public static String IS_FROM_TEACHER = "isFromTheacher";
    //是否来自班级管理 课件夹中跳转
    public static final String FROM_CLASS_MINE_COURSEWARE = "from_class_mine_courseware";

    public static final String FROM_TEACHER_DYNAMIC = "from_teacher_dynamic";
    //动态id
    public static String DYNAMIC_ID = "dynamicid";
    /**
     * Static, so it holds the flag of the most recently created page and is shared by every
     * instance and any reader; onCreateShell overwrites it each time.
     */
    public static boolean FLAGE = false;

    public static final String FROM_TEACHER_COLLECTION = "fromTeacherSave";

    public static final String TEACHER_CLOUD_COURSEWARE = "isFromTeacherCollectionCloud";

    public static final String MODEL_ID = "modeId";

    public static final String COLLECTION_COUNT = "collectionCount";

    public static final String TEACHER_COLLECTION_COUNT = "teacherCollectionCount";

    public static final String TEACHER_IS_COLLECTED = "teacherIsCollection";

    public static final String TEACHER_COLLECTION_TITLE = "teacherCollectionTitle";

    public static final String TEACHER_MODEL = "teacherShareModel";
    /**
     * Set only when FROM_COURSEWARE is true; after onCreateShell exactly one of this and mActor is
     * non-null.
     */
    private PhotoItemForCoursewareActor coursewareActor;

    /**
     * @param context
     * @param urls(课件模型地址)
     */
    public static void start(Context context, ArrayList<String> urls, String title) {
        Intent intent = new Intent(context, PhotoItemShell.class);
        intent.putStringArrayListExtra(URLS, urls);
        // Passing false here is what makes onCreateShell choose PhotoItemActor; every other
        // starter in this class passes true.
        intent.putExtra(FROM_COURSEWARE, false);
        intent.putExtra(IS_FROM_TEACHER, true);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param imgUrls(模糊url 学生课件 动态)
     * @param dynamicId
     */
    public static void startFromStudent(Context context, ArrayList<String> imgUrls, String dynamicId,
                                        String title, int flowerCount, int fromClassMineCourseware) {
        Intent intent = new Intent(context, PhotoItemShell.class);
        intent.putStringArrayListExtra(IMG_URLS, imgUrls);
        intent.putExtra(DYNAMIC_ID, dynamicId);
        intent.putExtra(FROM_COURSEWARE, true);
        intent.putExtra(IS_FROM_TEACHER, false);
        intent.putExtra(DOC_TITLE, title);
        // Stored as an int extra, so the reader has to fetch it as an int under this key.
        intent.putExtra(FROM_CLASS_MINE_COURSEWARE, fromClassMineCourseware);
        intent.putExtra(FLOWER_COUNT, flowerCount);
        context.startActivity(intent);
    }

    public static void startFromTeacher(Context context, CoursewareShareModel shareModel) {
        Intent intent = new Intent(context, PhotoItemShell.class);
        // The picture list comes from the share model, and the whole model is also attached under
        // TEACHER_MODEL.
        intent.putStringArrayListExtra(IMG_URLS, (ArrayList<String>) shareModel.getPirurls());
        intent.putExtra(FROM_COURSEWARE, true);
        intent.putExtra(FROM_TEACHER_DYNAMIC, true);
        intent.putExtra(IS_FROM_TEACHER, true);
        intent.putExtra(TEACHER_MODEL, shareModel);
        context.startActivity(intent);
    }

    /**
     * Unlike the teacher and student starters, neither collection starter puts IS_FROM_TEACHER, so
     * that extra is absent from these intents.
     */
    public static void startFromTeacherCollection(Context context, String modeId, int count, ArrayList<String> imgUrls, boolean isCollection, String title) {
        Intent intent = new Intent(context, PhotoItemShell.class);
        intent.putExtra(FROM_COURSEWARE, true);
        intent.putExtra(FROM_TEACHER_COLLECTION, true);
        intent.putExtra(MODEL_ID, modeId);
        intent.putStringArrayListExtra(IMG_URLS, imgUrls);
        intent.putExtra(TEACHER_COLLECTION_COUNT, count);
        intent.putExtra(TEACHER_IS_COLLECTED, isCollection);
        intent.putExtra(TEACHER_COLLECTION_TITLE, title);
        context.startActivity(intent);
    }


    /**
     * Puts the same extras as startFromTeacherCollection, plus TEACHER_CLOUD_COURSEWARE set to
     * true; that is the only difference between the two intents.
     */
    public static void startFromTeacherCollectionCloud(Context context, String modeId, int count, ArrayList<String> imgUrls, boolean isCollection, String title) {
        Intent intent = new Intent(context, PhotoItemShell.class);
        intent.putExtra(FROM_COURSEWARE, true);
        intent.putExtra(FROM_TEACHER_COLLECTION, true);
        intent.putExtra(MODEL_ID, modeId);
        intent.putStringArrayListExtra(IMG_URLS, imgUrls);
        intent.putExtra(TEACHER_COLLECTION_COUNT, count);
        intent.putExtra(TEACHER_IS_COLLECTED, isCollection);
        intent.putExtra(TEACHER_COLLECTION_TITLE, title);
        intent.putExtra(TEACHER_CLOUD_COURSEWARE, true);
        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        mView = View.inflate(this, R.layout.baselinelayout, null);
        setContentView(mView);
        Intent intent = getIntent();
        // Read with default false, so an intent built without FROM_COURSEWARE falls into the
        // PhotoItemActor branch.
        FLAGE = intent.getBooleanExtra(FROM_COURSEWARE, false);
        if (FLAGE) {
            // Both actors are given R.id.baselinelayout, the container inside the layout set as
            // content just above.
            coursewareActor = new PhotoItemForCoursewareActor(this, R.id.baselinelayout);
            registerViewGroup(coursewareActor);
        } else {
            mActor = new PhotoItemActor(this, R.id.baselinelayout);
            registerViewGroup(mActor);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only one actor exists per instance, so each pause is guarded by its own null check.
        if (coursewareActor != null) {
            coursewareActor.pause();
        }
        if (mActor != null) {
            mActor.pause();
        }
    }


    /**
     * 先销毁各 actor 的图片缓存，再调用基类
     */
    @Override
    public Bitmap getDrawingCache(Bitmap bm) {
        if (mActor != null) {
            mActor.destroyDrawingCache();
        }
        if (coursewareActor != null){
            coursewareActor.destroyDrawingCache();
        }
        return super.getDrawingCache(bm);

    }

}
