/*
 * Shows the revision images of one homework question, either a whole photo-answered question or
 * one sub-question, as a row of item views, and lets a student add photos up to a limit of nine.
 * setValue picks the question's student resource list, overlays teacher correction paths onto
 * entries with matching titles, merges in locally added photos kept in HomeworkDetailData, and
 * draws the row. The handler is the way back into this view: ReviseActivity and every item view
 * receive it. Each message updates both resource lists, stores the local list back in
 * HomeworkDetailData and redraws.
 */
package com.iflytek.commonlibrary.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.ReviseActivity;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailData;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoCorrect;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 大小题订正控件
 */

public class ReviseView extends LinearLayout {
    private HomeworkDetailMainModel model;
    private HomeworkDetailSubModel subModel;
    /**
     * Resource list taken from the model or sub-model in setValue, then sorted and edited in
     * place; it is null until setValue runs, so the handler and openCamera depend on setValue
     * being called first.
     */
    private List<MongoResource> mongoResources;
    /**
     * Photos added on this device, in the same order as the leading isAddLocal entries of
     * mongoResources; addSubView rebuilds it from the sorted list, which lets DELETE_PHOTO use one
     * index for both lists.
     */
    private ArrayList<MongoResource> localMongoResources = new ArrayList<>();
    /**
     * Handler message codes: ADD_PHOTO carries one path in obj, ADD_PHOTO_FROM_ALBUM a List of
     * paths in obj, and DELETE_PHOTO the position to remove in arg1.
     */
    public final static int ADD_PHOTO = 100;
    public final static int ADD_PHOTO_FROM_ALBUM = 101;
    public static int DELETE_PHOTO = 102;

    /**
     * True when the question is answered with photos as a whole, so resources and the
     * HomeworkDetailData key come from the main model (main id) rather than the sub-model (option
     * id).
     */
    private boolean isBigQuestionType;
    private Handler handler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == ADD_PHOTO) {
                        MongoResource resource = new MongoResource();
                        resource.sourcePath = msg.obj.toString();
                        resource.isAddLocal = true;
                        // Highest sort key, so the descending sort in addSubView keeps new photos
                        // at the front, ahead of the server images.
                        resource.reviSort = Integer.MAX_VALUE;
                        mongoResources.add(0, resource);
                        if (isBigQuestionType) {
                            resource.tempId = model.getMainId();
                            localMongoResources.add(0, resource);
                        } else {
                            resource.tempId = subModel.getOptionId();
                            localMongoResources.add(0, resource);
                        }
                        // Stores the whole local list under the question's id so the photos
                        // outlive this binding; setValue reads it back.
                        HomeworkDetailData.INSTANCE.addCorrectList(resource.tempId, localMongoResources);
                        addSubView();
                    } else if (msg.what == ADD_PHOTO_FROM_ALBUM) {
                        List<String> paths = (List<String>) msg.obj;
                        for (String path : paths) {
                            MongoResource resource = new MongoResource();
                            resource.sourcePath = path;
                            resource.isAddLocal = true;
                            resource.reviSort = Integer.MAX_VALUE;
                            mongoResources.add(0, resource);
                            if (isBigQuestionType) {
                                resource.tempId = model.getMainId();
                                localMongoResources.add(0, resource);
                            } else {
                                resource.tempId = subModel.getOptionId();
                                localMongoResources.add(0, resource);
                            }
                            HomeworkDetailData.INSTANCE.addCorrectList(resource.tempId, localMongoResources);
                        }
                        // Redraws once after the whole batch rather than once per path.
                        addSubView();
                    } else if (msg.what == DELETE_PHOTO) {
                        mongoResources.remove(msg.arg1);
                        // The key is read before removing, since the list may be empty afterwards;
                        // index arg1 fits both lists because local photos sort to the front of
                        // mongoResources.
                        String id = localMongoResources.get(0).tempId;
                        localMongoResources.remove(msg.arg1);
                        HomeworkDetailData.INSTANCE.addCorrectList(id, localMongoResources);
                        addSubView();
                    }
                }
            };

    public ReviseView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.revise_layout, this);
    }

    public ReviseView(
            Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.revise_layout, this);
    }

    /**
     * 根据作业状态设置订正按钮，并合并老师订正图片与本地临时添加的订正图片
     */
    public void setValue(HomeworkDetailMainModel model, int position, HomeworkState mHomeworkState) {
        TeaMainTitle teaMainTitle = model.getWorkCardMainTitle();
        // The add-photo button shows only for a student on a revisable homework, and then only
        // when the question, or the sub-question at position, is flagged for revision and
        // getRevise() is 0.
        if (!mHomeworkState.isTeacher && model.isHomeworkCanRevise()) {
            if (teaMainTitle.getIsphoto()) {
                findViewById(R.id.revisePhotoView)
                        .setVisibility(model.getIsRevise() && model.getRevise() == 0 ? VISIBLE : GONE);
            } else {
                List<HomeworkDetailSubModel> homeworkDetailSubList = model.getHomeworkDetailSubList();
                HomeworkDetailSubModel subModel = homeworkDetailSubList.get(position);
                findViewById(R.id.revisePhotoView).setVisibility(subModel.getIsRevise() && subModel.getRevise() == 0 ? VISIBLE : GONE);
            }
            findViewById(R.id.revisePhotoView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });
        } else {
            findViewById(R.id.revisePhotoView).setVisibility(GONE);
        }
        this.model = model;
        // For a whole question, the main model's lists are used and position is ignored.
        if (teaMainTitle.getIsphoto()) {//大题
            isBigQuestionType = true;
            mongoResources = model.getStuAnswerResourceList();
            List<MongoCorrect> mongoCorrects = model.getTeaCorrectResourceList();
            if (mongoCorrects != null && mongoCorrects.size() > 0) {
                int rightIndex = 0;//老师订正数据角标
                for (int j = 0; j < mongoResources.size(); j++) {
                    // Teacher corrections are matched to student images by title and in order:
                    // rightIndex advances only on a match, so with student titles A, B, C and
                    // teacher titles A, C, j=0 takes A, B is skipped and j=2 takes C.
                    if (rightIndex < mongoCorrects.size() && mongoResources.get(j).title != null && mongoResources.get(j).title.equals(mongoCorrects.get(rightIndex).title)) {
                        // The teacher's image path replaces the student's only on the teacher
                        // side, for a public homework, or for an image already revised; the index
                        // advances either way.
                        if (mHomeworkState.isTeacher || mHomeworkState.isPublic || mongoResources.get(j).isRevise) {
                            mongoResources.get(j).sourcePath = mongoCorrects.get(rightIndex).sourcePath;
                        }
                        rightIndex++;
                    }
                }
            }
        } else {
            // For a sub-question, position selects the sub-model, which also supplies the option
            // id used as the storage key.
            isBigQuestionType = false;
            List<HomeworkDetailSubModel> homeworkDetailSubList = model.getHomeworkDetailSubList();
            HomeworkDetailSubModel subModel = homeworkDetailSubList.get(position);
            this.subModel = subModel;
            mongoResources = subModel.getStuAnswerResourceList();
            List<MongoCorrect> mongoCorrects = subModel.getTeaCorrectResourceList();
            if (mongoCorrects != null && mongoCorrects.size() > 0) {
                int rightIndex = 0;//老师订正数据角标
                for (int j = 0; j < mongoResources.size(); j++) {
                    if (rightIndex < mongoCorrects.size() && mongoResources.get(j).title != null && mongoResources.get(j).title.equals(mongoCorrects.get(rightIndex).title)) {
                        //老师端、公开状态或学生已订正时，显示老师订正图片
                        if (mHomeworkState.isTeacher || mHomeworkState.isPublic || mongoResources.get(j).isRevise) {
                            mongoResources.get(j).sourcePath = mongoCorrects.get(rightIndex).sourcePath;
                        }
                        rightIndex++;
                    }
                }
            }
        }

        /*临时添加订正图片*/
        ArrayList<MongoResource> tmpList = HomeworkDetailData.INSTANCE.getCorrectList(isBigQuestionType? model.getMainId() : subModel.getOptionId());
        // The containsAll check stops a repeated setValue on the same list from prepending the
        // stored local photos again.
        if (tmpList != null && tmpList.size() > 0 && !mongoResources.containsAll(tmpList)) {
            mongoResources.addAll(0, tmpList);
        }
        addSubView();
    }

    /**
     * Sorts by reviSort descending, rebuilds the whole row from scratch, and recomputes
     * localMongoResources from the sorted list so its order matches the front of mongoResources;
     * each item gets its index, the full list and the handler.
     */
    private void addSubView() {
        Collections.sort(mongoResources, new Comparator<MongoResource>() {
            @Override
            public int compare(MongoResource lhs, MongoResource rhs) {
                return rhs.reviSort - lhs.reviSort;
            }
        });
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.containerLayout);
        containerLayout.removeAllViews();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 10dp gap to the right of each image.
        params.setMargins(0, 0, BitmapUtils.dip2px(getContext(), 10), 0);
        int len = mongoResources.size();
        localMongoResources.clear();
        for (int i = 0; i < len; i++) {
            MongoResource resource = mongoResources.get(i);
            ReviseItemView itemView = new ReviseItemView(getContext());
            itemView.setValue(resource, i, mongoResources, handler);
            containerLayout.addView(itemView, params);
            if(resource.isAddLocal) {
                localMongoResources.add(resource);
            }
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Only locally added photos count toward the limit of nine; server images do not.
        int selectPicSize = 0;
        for (MongoResource resource : mongoResources) {
            if (resource.isAddLocal) {
                selectPicSize++;
            }
        }
        if (selectPicSize >= 9) {
            XrxToastUtil.showNoticeToast(getContext(), "最多只能添加9张图片哦！");
            return;
        }
        Intent intent = new Intent(getContext(), ReviseActivity.class);
        // Passes the remaining room, so 3 local photos give a picSize of 6.
        intent.putExtra("picSize", (9 - selectPicSize));
        // The activity gets this view's handler through a static setter and posts the new photos
        // back to it.
        ReviseActivity.setHandler(handler);
        // Nothing is started when the view's context is not an Activity.
        if (getContext() instanceof Activity) {
            getContext().startActivity(intent);
        }
    }
}
