/*
 * Builds the list shown on one grading-status tab of the quick preview. When the view is created,
 * the fragment reads its tab code, work id and coarse homework info from the arguments. getData
 * then filters the shared student data held by QuickPreviewInfoInstance by grading status, and
 * parseStuPicInfo flattens each student into rows: a student row, a header row per big question,
 * then one picture row per resource or a placeholder. That flat mRecyclerItems list is used by the
 * adapter, by the sticky header callback and by the event subscribers, so any lookup by position
 * depends on its order. Event bus subscribers patch grading results and uploaded voice comment
 * paths in place, then refresh the adapter. initView must run before getData, because getData uses
 * the views, layout manager and menu dialog that initView creates.
 */
package com.iflytek.homework.checkhomework.quickpreview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.BaseStikyItemModel;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.stickyitemdecoration.DividerHelper;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.stickyitemdecoration.StickyHeadContainer;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.stickyitemdecoration.StickyItemDecoration;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.quickpreview.event.RefreshCorrectStatusEvent;
import com.iflytek.homework.checkhomework.quickpreview.event.UploadQuickInfoEvent;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.model.QuickPreviewInfo;
import com.iflytek.homework.model.QuickPreviewQuestionsInfo;
import com.iflytek.homework.model.QuickPreviewRessourcesInfo;
import com.iflytek.homework.model.QuickPreviewStuCardInfos;
import com.iflytek.homework.model.UploadQuickInfo;
import com.iflytek.homework.utils.QuickPreviewInfoInstance;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 各个批阅状态公共界面
 */
public class QuickPreviewCommonFragment extends Fragment {
    /**
     * Set true at the end of the first onCreateView. It stops the arguments being read again and
     * stops item decorations being added again when the cached view is re-created.
     */
    protected boolean mIsLoaded = false;//是否第一次加载
    /**
     * The inflated layout is kept and reused across onCreateView calls, so the RecyclerView inside
     * it is the same instance each time.
     */
    private View mRootView;
    /**
     * Tab code from the "tag" argument: 0 shows all students, 1 unmarked, 2 marked and 3 revision,
     * as the getData switch and the empty hints in initView show.
     */
    private int mCurrType;
    private String mWorkId;
    private HomeworkCoarseInfo mHomeworkCoarseInfo;
    /**
     * Replaced in initView by the numeric tag of the RecyclerView and passed to the adapter as its
     * large land item size.
     */
    private int landItemSize = 2;
    /**
     * One model per shown student, in list order. Its indexes match the positions in the menu
     * dialog, which receives this list in parseStuPicInfo.
     */
    private List<QuickPreviewStudentModel> mCurrStudentList = new ArrayList<>();
    private List<QuickPreviewInfo> mCurrQuickPreviewInfos = new ArrayList<>();// 筛选之后的
    /**
     * Flattened rows in the order student, big-question header, picture rows. Positions in this
     * list are what the sticky callback receives and what each student's start index points at.
     */
    private List<BaseStikyItemModel> mRecyclerItems = new ArrayList<>();
    private QuickPreviewMenuDialog menuDialog;

    private View mEmptyView;
    private ImageView mMenuExpand;

    private QuickPreViewAdpter mAdapter;
    private RecyclerView recycler_view;
    private GridLayoutManager layoutManager;
    private TextView mTvEmptyNoHomeworkHint;
    private StickyHeadContainer container;
    /**
     * Adapter position of the big-question header currently pinned at the top; -1 until the sticky
     * container first reports one.
     */
    private int mStickyPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_quick_preview_common, container, false);
        }
        // A view can have only one parent, so the reused root view is detached from its previous
        // container before it is returned again; otherwise adding it would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // Arguments are read only on the first creation; later creations keep the values already
        // in the fields.
        if (!mIsLoaded) {
            Bundle bundle = getArguments();
            mCurrType = bundle.getInt("tag", 0);
            mWorkId = bundle.getString("workId");
            mHomeworkCoarseInfo = (HomeworkCoarseInfo) bundle.getSerializable("homeworkCoarseInfo");
        }
        // initView runs first because getData needs the recycler view, empty view, layout manager,
        // sticky container and menu dialog that it creates.
        initView();
        getData();
        mIsLoaded = true;
        return mRootView;
    }

    private void initView() {
        //注册事件
        EventBus.getDefault().register(this);
        EventBus.getDefault().registerSticky(this);

        // The menu dialog lists the students of this tab and is told the tab code.
        menuDialog = new QuickPreviewMenuDialog(getActivity());
        menuDialog.setType(mCurrType);
        mMenuExpand = (ImageView) mRootView.findViewById(R.id.menu_expand);
        mMenuExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.show();
            }
        });
        menuDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        recycler_view = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        // The layout stores the column setting as a string tag on the RecyclerView; a missing or
        // non-numeric tag makes Integer.valueOf throw NumberFormatException.
        landItemSize = Integer.valueOf((String) recycler_view.getTag());
        mEmptyView = mRootView.findViewById(R.id.empty_view);

        mTvEmptyNoHomeworkHint = (TextView) mEmptyView.findViewById(R.id.tv_no_homework_hint);
        // The empty-state hint is chosen by tab code, with the generic "no homework" text for 0 or
        // any other value.
        if (mCurrType == 1) {
            mTvEmptyNoHomeworkHint.setText("没有未批的作业哦");
        } else if (mCurrType == 2) {
            mTvEmptyNoHomeworkHint.setText("没有已批的作业哦");
        } else if (mCurrType == 3) {
            mTvEmptyNoHomeworkHint.setText("没有订正的作业哦");
        } else {
            mTvEmptyNoHomeworkHint.setText("没有作业哦");
        }

        layoutManager = new GridLayoutManager(getActivity(), 2);
        menuDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog position indexes mCurrStudentList, because that list was given to the
                // dialog. The grid scrolls so that the student's row sits 60 px below the top. For
                // example, a second student whose start index is 7 brings adapter position 7 to
                // offset 60.
                menuDialog.setPosition(position);
                layoutManager.scrollToPositionWithOffset(mCurrStudentList.get(position).getStartIndex(), 60);
            }
        });

        //悬浮头部视图
        container = (StickyHeadContainer) mRootView.findViewById(R.id.shc);
        final ImageView img = (ImageView) container.findViewById(R.id.viewcheck);
        final TextView title = (TextView) container.findViewById(R.id.title);
        final TextView tv_tips = (TextView) container.findViewById(R.id.tv_tips);

        // The callback receives the adapter position of the pinned big-question header. The row
        // after it is read as that question's first picture row, and the owning student is found
        // by scanning back from the row before it. parseStuPicInfo adds a header only when at
        // least one picture or placeholder row follows it, so pos + 1 is a picture row.
        container.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int pos) {
                mStickyPosition = pos;

                QuickPreviewStuCardInfos cardInfo = (QuickPreviewStuCardInfos) mRecyclerItems.get(mStickyPosition);
                QuickPreviewRessourcesInfo sourceInfo = (QuickPreviewRessourcesInfo) mRecyclerItems.get(mStickyPosition + 1);
                QuickPreviewStudentModel studentModel = getStudentModel(mStickyPosition - 1);
                // The result icon shows only when the question is marked as a whole (iscorrect)
                // and that marking is complete. Otherwise it is hidden.
                if (checkBigQuestionIsCompleted(sourceInfo, cardInfo, studentModel)) {
                    if (cardInfo.iscorrect()) {
                        boolean isReviseWork = isReviseWork(sourceInfo, studentModel);
                        img.setVisibility(View.VISIBLE);
                        // Normal work uses the right flag and the score. For example, a wrong
                        // answer scoring 3 gets the half-right icon, and one scoring 0 gets the
                        // wrong icon.
                        if (!isReviseWork) {
                            //非订正
                            if (cardInfo.isright()) {
                                img.setImageResource(R.drawable.view_right);
                            } else {
                                if (cardInfo.getScore() > 0.0) {
                                    img.setImageResource(R.drawable.view_halfright);
                                } else {
                                    img.setImageResource(R.drawable.view_wrong);
                                }
                            }
                        } else {
                            // Revision work compares the revise score with the total score. With a
                            // total of 10, a revise score of 10 shows right, 4 shows half-right
                            // and 0 shows wrong.
                            if (cardInfo.getRevisescore() == cardInfo.getTotalscore()) {
                                img.setImageResource(R.drawable.view_right);
                            } else {
                                if (cardInfo.getRevisescore() > 0.0) {
                                    img.setImageResource(R.drawable.view_halfright);
                                } else {
                                    img.setImageResource(R.drawable.view_wrong);
                                }
                            }
                        }

                    } else {
                        img.setVisibility(View.GONE);
                    }
                } else {
                    img.setVisibility(View.GONE);
                }
                title.setText(cardInfo.getTitle());
                // The hint combines how photos were taken (per big question when isphoto,
                // otherwise per sub-question) with how marking is done (per big question when
                // iscorrect, otherwise per sub-question).
                if (cardInfo.iscorrect()) {
                    if (cardInfo.isphoto()) {
                        tv_tips.setText("(大题拍照，大题批改)");
                    } else {
                        tv_tips.setText("(小题拍照，大题批改)");
                    }
                } else {
                    if (cardInfo.isphoto()) {
                        tv_tips.setText("(大题拍照，小题批改)");
                    } else {
                        tv_tips.setText("(小题拍照，小题批改)");
                    }
                }

            }
        });
    }

    /**
     * 检查大题是否批阅完毕
     */
    private boolean checkBigQuestionIsCompleted(final QuickPreviewRessourcesInfo sourcesInfo,
                                                final QuickPreviewStuCardInfos quickPreviewStuCardInfos,
                                                final QuickPreviewStudentModel quickPreviewStudentModel) {
        // Returns false for a null card. The student model must be non-null, because isReviseWork
        // reads its status. Normal work checks the completed flags; revision work requires a
        // revise-completed value of 2 instead.
        boolean isCompleted = false;//默认大题未批阅
        if (quickPreviewStuCardInfos != null) {
            boolean isReviseWork = isReviseWork(sourcesInfo, quickPreviewStudentModel);

            //1、当前是不订正
            if (!isReviseWork) {
                if (quickPreviewStuCardInfos.iscorrect()) {
                    //当前是大题批改  只需要检查是否被批阅
                    if (quickPreviewStuCardInfos.iscompleted()) {
                        isCompleted = true;
                    }
                } else {//当前是小题批改
                    // In per-sub-question marking the card counts as complete unless some question
                    // is not. A null or empty question list therefore yields true.
                    isCompleted = true;
                    List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = quickPreviewStuCardInfos.getmQuickPreviewQuestionsInfo();
                    if (quickPreviewQuestionsInfoList != null && !quickPreviewQuestionsInfoList.isEmpty()) {
                        for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                            if (!quickPreviewQuestionsInfo.iscompleted()) {
                                isCompleted = false;
                                break;
                            }
                        }
                    }
                }
            } else {//订正作业
                if (quickPreviewStuCardInfos.iscorrect()) {//大题批改
                    if (quickPreviewStuCardInfos.getRevisecompleted() == 2) {//此大题批阅完毕
                        isCompleted = true;
                    }
                } else {//小题批改
                    isCompleted = true;
                    List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = quickPreviewStuCardInfos.getmQuickPreviewQuestionsInfo();
                    if (quickPreviewQuestionsInfoList != null && !quickPreviewQuestionsInfoList.isEmpty()) {
                        for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                            if (quickPreviewQuestionsInfo.getRevisecompleted() != 2) {
                                isCompleted = false;
                                break;
                            }
                        }
                    }
                }
            }

        }


        return isCompleted;
    }

    private QuickPreviewStudentModel getStudentModel(int position) {
        // Scans backwards from the given row to the nearest student row (item type 4). Each
        // student's row comes before its question rows, so this finds the student who owns them.
        // For rows [student 0, header 1, picture 2] and a pinned header at 1, getStudentModel(0)
        // returns the student at 0. A negative position or no student row gives null.
        for (int i = position; i >= 0; i--) {
            // 4: 学生条目
            if (mRecyclerItems.get(i).getItemType() == 4) {
                return (QuickPreviewStudentModel) mRecyclerItems.get(i);
            }
        }
        return null;
    }

    private boolean isReviseWork(QuickPreviewRessourcesInfo sourcesInfo, QuickPreviewStudentModel quickPreviewStudentModel) {
        // A student counts as doing revision work when either the current revise status or its
        // backed-up copy equals 2; the resource argument plays no part in the result.
        return quickPreviewStudentModel.getReviseStatus() == 2 || quickPreviewStudentModel.getReviseStatusBackUp() == 2;
    }

    /**
     * 获取相应批阅状态数据
     */
    private void getData() {
        // The filtered list is rebuilt from the shared data on each call. A tab code outside 0..3
        // matches no case and leaves the list empty, so the empty view is shown.
        mCurrQuickPreviewInfos.clear();
        List<QuickPreviewInfo> tmpInfos = QuickPreviewInfoInstance.getInstance().getmQuickPreviewInfos();
        switch (mCurrType) {
            case 0:
                mCurrQuickPreviewInfos.addAll(tmpInfos);
                break;
            case 1:
                getCheckData(tmpInfos, 1);
                break;
            case 2:
                getCheckData(tmpInfos, 2);
                break;
            case 3:
                getCheckData(tmpInfos, 3);
                break;
        }
        parseStuPicInfo();
        // The empty view depends on the flattened rows, not on the student count. Since every
        // added student also adds a row, both are empty together.
        mEmptyView.setVisibility(mRecyclerItems.size() == 0 ? View.VISIBLE : View.GONE);
        // A new adapter is built over mRecyclerItems each time and given the column count, work
        // id, coarse info and tab code before it is attached.
        mAdapter = new QuickPreViewAdpter(mRootView.getContext(), mRecyclerItems);
        mAdapter.setLargeLandItemSize(landItemSize);
        mAdapter.setWorkIdAndHomeworkCoarseInfo(mWorkId, mHomeworkCoarseInfo);
        mAdapter.setCurrType(mCurrType);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(mAdapter);
        //添加分割线
        if (!mIsLoaded) {
            recycler_view.addItemDecoration(new StickyItemDecoration(container, 2));
            recycler_view.addItemDecoration(new SpaceItemDecoration(recycler_view.getContext()));
        }
    }

    /**
     * Draws the theme's list divider along the bottom of every visible child through
     * DividerHelper. It reserves the divider's height below a row only for view types 1 and 3, and
     * reserves no space for other types.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        private Drawable mDivider;

        public SpaceItemDecoration(Context context) {
            // Reads android:listDivider from the context's theme; the TypedArray is recycled right
            // after the drawable is taken from it.
            final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
            mDivider = typedArray.getDrawable(0);
            typedArray.recycle();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                DividerHelper.drawBottomAlignItem(c, mDivider, child, params);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The spacing is decided by the adapter's view type at the child's adapter position.
            int type = parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(view));
            if (type == 1 || type == 3) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * 若为其他状态，则筛选批阅状态
     */
    private void getCheckData(List<QuickPreviewInfo> tmpInfos, int type) {
        // Sorts each student by completion state and revise backup status. IsCompleted 0 or 1
        // belongs to tab 1. IsCompleted 2 with backup 0 or 3 belongs to tab 2, and IsCompleted 2
        // with backup 2 belongs to tab 3. Any other combination appears in no filtered tab. Only
        // students whose category equals the requested type are added, in their original order.
        // For example, IsCompleted 2 with backup 3 appears only on tab 2.
        for (QuickPreviewInfo quickPreviewInfo : tmpInfos) {
            // type == 1，即为未批状态 iscompleted == 0 未批, 1 部分
            if (quickPreviewInfo.getIsCompleted() == 0 || quickPreviewInfo.getIsCompleted() == 1) {
                if (type == 1) {
                    mCurrQuickPreviewInfos.add(quickPreviewInfo);
                }
                // type == 2,即为已批状态 iscompleted != 0,1即为批阅完毕状态 ReviseStatusBackUp 0:未批阅(正常批阅) 3:未批阅（订正收回）
            } else if (quickPreviewInfo.getIsCompleted() == 2 && (quickPreviewInfo.getReviseStatusBackUp() == 0 ||
                    quickPreviewInfo.getReviseStatusBackUp() == 3)) {
                if (type == 2) {
                    mCurrQuickPreviewInfos.add(quickPreviewInfo);
                }
                // type == 3,即为订正状态 iscompleted == 2即为批阅完毕状态 ReviseStatusBackUp 2:批阅完毕（订正批阅）
            } else if (quickPreviewInfo.getIsCompleted() == 2 && quickPreviewInfo.getReviseStatusBackUp() == 2) {
                if (type == 3) {
                    mCurrQuickPreviewInfos.add(quickPreviewInfo);
                }
            }
        }
    }

    /**
     * picIndex is increased once for every row added, so each item's mIndex and each student's
     * start index equal its position in mRecyclerItems. A student with one photo question of two
     * pictures takes rows 0 to 3, and the next student starts at 4.
     */
    private void parseStuPicInfo() {

        mCurrStudentList.clear();
        mRecyclerItems.clear();

        int picIndex = 0;

        for (int i = 0; i < mCurrQuickPreviewInfos.size(); i++) {
            QuickPreviewInfo quickPreviewInfo = mCurrQuickPreviewInfos.get(i);

            QuickPreviewStudentModel studentModel = new QuickPreviewStudentModel();
            studentModel.setStudentId(quickPreviewInfo.getStudentId());
            studentModel.setStartIndex(picIndex);
            studentModel.setStudentName(quickPreviewInfo.getStudentName());
            studentModel.setAvatar(quickPreviewInfo.getPhoto());
            // Every student shown here is recorded as submitted and not collected.
            studentModel.setIssubmit(1);//已提交
            studentModel.setIsCollection(0);//不收藏
            studentModel.setReviseStatus(quickPreviewInfo.getReviseStatus());
            studentModel.setReviseStatusBackUp(quickPreviewInfo.getReviseStatusBackUp());
            studentModel.setIsCompleted(quickPreviewInfo.getIsCompleted());
            studentModel.setHasRated(quickPreviewInfo.isHasRated());
            mRecyclerItems.add(studentModel);
            picIndex++;

            for (int j = 0; j < quickPreviewInfo.getmQuickPreviewStuCardInfos().size(); j++) {
                QuickPreviewStuCardInfos binfo = quickPreviewInfo.getmQuickPreviewStuCardInfos().get(j);

                // A question that is neither photographed as a whole nor has sub-questions adds no
                // header and no rows.
                if (!binfo.isphoto() && binfo.getmQuickPreviewQuestionsInfo().size() == 0) {
                    continue;
                }

                binfo.setmIndex(picIndex);
                mRecyclerItems.add(binfo);
                picIndex++;
                // picPosition numbers the pictures inside one question, starting from 1.
                // totalPicCount counts them and is stored on the header after the question's rows
                // are built.
                int picPosition = 1;
                int totalPicCount = 0;
                if (binfo.isphoto()) {//大题拍照
                    // A photographed question without resources still gets one placeholder row
                    // with empty paths, so the header always has a picture row after it. Its photo
                    // flag is the negation of the header's, which is false in this branch.
                    if (binfo.getmRessources().size() == 0) {
                        QuickPreviewRessourcesInfo tmpInfo = new QuickPreviewRessourcesInfo();
                        tmpInfo.setSourcepath("");
                        tmpInfo.setCommentpath("");
                        tmpInfo.setCommentpathBackUp("");
                        tmpInfo.setTotalscore(binfo.getTotalscore());
                        tmpInfo.setTitle(binfo.getTitle());
                        tmpInfo.setIscompleted(binfo.iscompleted());
                        tmpInfo.setIsphoto(!binfo.isphoto());
                        tmpInfo.setIsright(binfo.isright());
                        tmpInfo.setmBigID(binfo.getId());//大题ID
                        tmpInfo.setmPicPosition(picPosition);
                        tmpInfo.setId(binfo.getId());
                        tmpInfo.setScore(binfo.getScore());
                        tmpInfo.setTypeid(binfo.getTypeid());
                        tmpInfo.setIscorrect(binfo.iscorrect());
                        tmpInfo.setShwid(quickPreviewInfo.getShwId());
                        tmpInfo.setShowCheck(true);
                        tmpInfo.setmIndex(picIndex);
                        tmpInfo.setReviseFlag(0);
                        tmpInfo.setmIsFristPic(true);
                        mRecyclerItems.add(tmpInfo);
                        picIndex++;

                        totalPicCount++;
                        picPosition++;
                    } else {
                        // One row per uploaded picture. The current comment path is also copied
                        // into the backup field, and only the first picture is flagged as the
                        // question's first picture.
                        for (int k = 0; k < binfo.getmRessources().size(); k++) {
                            QuickPreviewRessourcesInfo tmpInfo = new QuickPreviewRessourcesInfo();
                            QuickPreviewRessourcesInfo picInfo = binfo.getmRessources().get(k);
                            tmpInfo.setSourcepath(picInfo.getSourcepath());
                            tmpInfo.setCommentpath(picInfo.getCommentpath());
                            tmpInfo.setCommentpathBackUp(picInfo.getCommentpath());
                            tmpInfo.setmTimelength(picInfo.getmTimelength());
                            tmpInfo.setTotalscore(binfo.getTotalscore());
                            tmpInfo.setTitle(binfo.getTitle());
                            tmpInfo.setIscompleted(binfo.iscompleted());
                            tmpInfo.setIsphoto(false);
                            tmpInfo.setIsright(binfo.isright());
                            tmpInfo.setmBigID(binfo.getId());
                            tmpInfo.setScore(binfo.getScore());
                            tmpInfo.setTypeid(binfo.getTypeid());
                            tmpInfo.setmPicPosition(picPosition);
                            tmpInfo.setIscorrect(binfo.iscorrect());
                            tmpInfo.setShwid(quickPreviewInfo.getShwId());
                            tmpInfo.setmIndex(picIndex);
                            tmpInfo.setReviseFlag(picInfo.getReviseFlag());
                            if (k == 0) {
                                tmpInfo.setmIsFristPic(true);
                            } else {
                                tmpInfo.setmIsFristPic(false);
                            }
                            mRecyclerItems.add(tmpInfo);
                            picIndex++;

                            totalPicCount++;
                            picPosition++;
                        }
                    }
                } else {
                    // In per-sub-question photo mode each sub-question adds either a placeholder
                    // or one row per picture. The first-picture flag is set only when the question
                    // is marked as a whole and the row is the first row of its first sub-question.
                    for (int k = 0; k < binfo.getmQuickPreviewQuestionsInfo().size(); k++) {
                        QuickPreviewQuestionsInfo sInfo = binfo.getmQuickPreviewQuestionsInfo().get(k);

                        // This list is shared by reference among all picture rows of one
                        // sub-question. A grading update matched on one row can then be copied to
                        // its sibling pictures in onRefreshCorrectStatusEvent. Placeholder rows
                        // are not given this list.
                        List<QuickPreviewRessourcesInfo> childPic = new ArrayList<>();
                        if (sInfo.getmRessources().size() == 0) {
                            QuickPreviewRessourcesInfo tmpInfo = new QuickPreviewRessourcesInfo();
                            tmpInfo.setSourcepath("");
                            tmpInfo.setCommentpath("");
                            tmpInfo.setCommentpathBackUp("");
                            tmpInfo.setTotalscore(sInfo.getTotalscore());
                            tmpInfo.setTitle(sInfo.getTitle());
                            tmpInfo.setIscompleted(sInfo.iscompleted());
                            tmpInfo.setIsphoto(sInfo.isphoto());
                            tmpInfo.setIsright(sInfo.isright());
                            tmpInfo.setmBigID(sInfo.getmBigID());//大题ID
                            tmpInfo.setmPicPosition(picPosition);
                            tmpInfo.setId(sInfo.getId());
                            tmpInfo.setScore(sInfo.getScore());
                            tmpInfo.setTypeid(sInfo.getTypeid());
                            tmpInfo.setIscorrect(binfo.iscorrect());
                            tmpInfo.setShwid(quickPreviewInfo.getShwId());
                            tmpInfo.setShowCheck(true);
                            tmpInfo.setmIndex(picIndex);
                            tmpInfo.setReviseFlag(0);
                            if (k == 0 && binfo.iscorrect()) {
                                tmpInfo.setmIsFristPic(true);
                            } else {
                                tmpInfo.setmIsFristPic(false);
                            }
                            mRecyclerItems.add(tmpInfo);
                            picIndex++;

                            totalPicCount++;
                            picPosition++;
                        } else {
                            for (int l = 0; l < sInfo.getmRessources().size(); l++) {
                                QuickPreviewRessourcesInfo tmpInfo = new QuickPreviewRessourcesInfo();
                                QuickPreviewRessourcesInfo picInfo = sInfo.getmRessources().get(l);
                                tmpInfo.setSourcepath(picInfo.getSourcepath());
                                tmpInfo.setCommentpath(picInfo.getCommentpath());
                                tmpInfo.setCommentpathBackUp(picInfo.getCommentpath());
                                tmpInfo.setmTimelength(picInfo.getmTimelength());
                                tmpInfo.setmPicPosition(picPosition);
                                tmpInfo.setTotalscore(sInfo.getTotalscore());
                                tmpInfo.setTitle(sInfo.getTitle());
                                tmpInfo.setIscompleted(sInfo.iscompleted());
                                tmpInfo.setIsphoto(sInfo.isphoto());
                                tmpInfo.setIsright(sInfo.isright());
                                tmpInfo.setmBigID(sInfo.getmBigID());//大题ID
                                tmpInfo.setId(sInfo.getId());
                                tmpInfo.setScore(sInfo.getScore());
                                tmpInfo.setTypeid(sInfo.getTypeid());
                                tmpInfo.setIscorrect(binfo.iscorrect());
                                tmpInfo.setShwid(quickPreviewInfo.getShwId());
                                tmpInfo.setmChildPic(childPic);
                                tmpInfo.setReviseFlag(picInfo.getReviseFlag());
                                // Only the last picture of a sub-question is given showCheck true
                                // here.
                                if (l == sInfo.getmRessources().size() - 1) {
                                    tmpInfo.setShowCheck(true);
                                }
                                if (k == 0 && l == 0 && binfo.iscorrect()) {
                                    tmpInfo.setmIsFristPic(true);
                                } else {
                                    tmpInfo.setmIsFristPic(false);
                                }
                                childPic.add(tmpInfo);
                                tmpInfo.setmIndex(picIndex);
                                mRecyclerItems.add(tmpInfo);
                                picIndex++;

                                totalPicCount++;
                                picPosition++;
                            }
                        }
                    }
                }
                binfo.setmTotalPicCount(totalPicCount);
            }

            // The student is added after its rows are built, so mCurrStudentList keeps the same
            // order as the student rows and the dialog positions.
            mCurrStudentList.add(studentModel);
        }
        menuDialog.setData(mCurrStudentList);
    }

    /**
     * 数据变更通知
     */
    @Subscriber(tag = "update_quick")
    public void getData(EventHomeworkDetail event) {
        // Handles the "update_quick" tag. The adapter is notified only when the event names a
        // different tab, and the rows are not rebuilt here.
        if (event.getCurrType() != mCurrType) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscriber
    public void onRefreshCorrectStatusEvent(RefreshCorrectStatusEvent refreshCorrectStatusEvent) {
        // Nothing happens for a null resource or when no rows exist.
        QuickPreviewRessourcesInfo quickPreviewRessourcesInfo = refreshCorrectStatusEvent.getQuickPreviewRessourcesInfo();
        if (quickPreviewRessourcesInfo == null || mRecyclerItems == null || mRecyclerItems.isEmpty()) {
            return;
        }
        for (BaseStikyItemModel baseStikyItemModel : mRecyclerItems) {
            if (baseStikyItemModel instanceof QuickPreviewRessourcesInfo) {
                QuickPreviewRessourcesInfo baseStikyItemModelResourceInfo = (QuickPreviewRessourcesInfo) baseStikyItemModel;
                // Meeting the same object means the row was already changed in place by the
                // sender, so the search stops there.
                if (baseStikyItemModelResourceInfo == quickPreviewRessourcesInfo) {
                    return;
                }
                // The first picture row whose id, big-question id and source path all match takes
                // the new completed flag, right flag and score. Its sibling pictures get them too,
                // and then the list is refreshed once.
                if (TextUtils.equals(baseStikyItemModelResourceInfo.getId(), quickPreviewRessourcesInfo.getId())
                        && TextUtils.equals(baseStikyItemModelResourceInfo.getmBigID(), quickPreviewRessourcesInfo.getmBigID())
                        && TextUtils.equals(baseStikyItemModelResourceInfo.getSourcepath(), quickPreviewRessourcesInfo.getSourcepath())) {
                    baseStikyItemModelResourceInfo.setIscompleted(quickPreviewRessourcesInfo.iscompleted());
                    baseStikyItemModelResourceInfo.setIsright(quickPreviewRessourcesInfo.isright());
                    baseStikyItemModelResourceInfo.setScore(quickPreviewRessourcesInfo.getScore());
                    for (QuickPreviewRessourcesInfo childpic : baseStikyItemModelResourceInfo.getmChildPic()) {
                        childpic.setIsright(quickPreviewRessourcesInfo.isright());
                        childpic.setScore(quickPreviewRessourcesInfo.getScore());
                        childpic.setIscompleted(quickPreviewRessourcesInfo.iscompleted());
                    }
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 上传成功时刷新对应的item
     */
    @Subscriber
    private void onUploadQuickInfoEvent(UploadQuickInfoEvent uploadQuickInfoEvent) {
        // Failed uploads, empty lists, missing remark data and empty new comment paths are
        // ignored.
        if (!uploadQuickInfoEvent.isSuccess()) {
            return;
        }
        if (mRecyclerItems == null || mRecyclerItems.isEmpty()) {
            return;
        }
        UploadQuickInfo uploadQuickInfo = uploadQuickInfoEvent.getUploadQuickInfo();
        UploadQuickInfo.CorrectRemarkData correctRemarkData = uploadQuickInfo.getCorrectRemarkData();

        //存在新评语为null的情况 
        if (correctRemarkData == null) {
            return;
        }
        String newCommentPath = correctRemarkData.getNewCommentPath();
        if (TextUtils.isEmpty(newCommentPath)) {
            return;
        }
        String shwId = uploadQuickInfo.getmShwid();
        boolean hasNewCommentPath = false;
        //遍历所有的ResourceInfo来重置语音评语路径地址
        for (BaseStikyItemModel baseStikyItemModel : mRecyclerItems) {
            if (!(baseStikyItemModel instanceof QuickPreviewRessourcesInfo)) {
                continue;
            }
            QuickPreviewRessourcesInfo baseStikyItemModelResourceInfo = (QuickPreviewRessourcesInfo) baseStikyItemModel;
            // The first row with the same student homework id and source path gets the new voice
            // comment path in both its current and backup fields; later matches are not visited.
            if (TextUtils.equals(baseStikyItemModelResourceInfo.getShwid(), shwId)
                    && TextUtils.equals(baseStikyItemModelResourceInfo.getSourcepath(), correctRemarkData.getSourcePath())) {
                baseStikyItemModelResourceInfo.setCommentpath(newCommentPath);//设置语音评语路径
                baseStikyItemModelResourceInfo.setCommentpathBackUp(newCommentPath);//设置备份的语音评语路径路径
                hasNewCommentPath = true;
                break;
            }
        }

        //保存新的语音路径 让reInstall时不会在使用旧的语音评语地址
        updateResourceCommentPath(correctRemarkData, shwId);

        // The local recording at correctRemarkPath is deleted only after a row here took the
        // uploaded path, and the list is then refreshed.
        if (hasNewCommentPath) {
            String correctRemarkPath = correctRemarkData.getCorrectRemarkPath();
            if (!TextUtils.isEmpty(correctRemarkPath)) {
                File file = new File(correctRemarkPath);
                if (file.exists()) {
                    file.delete();//删除语音评论缓存
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 将最新的语音评语地址保存起来
     */
    private void updateResourceCommentPath(UploadQuickInfo.CorrectRemarkData correctRemarkData,
                                           String shwId) {
        // Searches the shared data for the student with the given homework id. Within each card it
        // checks the card's own resources before its sub-questions' resources. The first resource
        // with the same source path gets the new path in both fields, and the labelled break ends
        // every loop at once. Students with no cards are skipped.
        String newCommentPath = correctRemarkData.getNewCommentPath();
        if (TextUtils.isEmpty(newCommentPath)) {
            return;
        }
        List<QuickPreviewInfo> tmpInfos = QuickPreviewInfoInstance.getInstance().getmQuickPreviewInfos();
        if (tmpInfos == null || tmpInfos.isEmpty()) {
            return;
        }
        //遍历全局学生数据 来设置新的语音评论地址
        loop:
        for (QuickPreviewInfo quickPreviewInfo : tmpInfos) {
            if (TextUtils.equals(quickPreviewInfo.getShwId(), shwId)) {
                List<QuickPreviewStuCardInfos> quickPreviewStuCardInfosList = quickPreviewInfo.getmQuickPreviewStuCardInfos();
                if (quickPreviewStuCardInfosList == null || quickPreviewStuCardInfosList.isEmpty()) {
                    continue;
                }
                for (QuickPreviewStuCardInfos quickPreviewStuCardInfos : quickPreviewStuCardInfosList) {
                    List<QuickPreviewRessourcesInfo> ressources = quickPreviewStuCardInfos.getmRessources();
                    //遍历大题资源
                    if (ressources != null && !ressources.isEmpty()) {
                        for (QuickPreviewRessourcesInfo quickPreviewRessourcesInfo : ressources) {
                            if (TextUtils.equals(quickPreviewRessourcesInfo.getSourcepath(), correctRemarkData.getSourcePath())) {
                                quickPreviewRessourcesInfo.setCommentpath(newCommentPath);
                                quickPreviewRessourcesInfo.setCommentpathBackUp(newCommentPath);
                                break loop;
                            }
                        }
                    }
                    //遍历出小题资源
                    List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = quickPreviewStuCardInfos.getmQuickPreviewQuestionsInfo();
                    if (quickPreviewQuestionsInfoList != null && !quickPreviewQuestionsInfoList.isEmpty()) {
                        for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                            List<QuickPreviewRessourcesInfo> ressourcesList = quickPreviewQuestionsInfo.getmRessources();
                            if (ressourcesList != null && !ressourcesList.isEmpty()) {
                                for (QuickPreviewRessourcesInfo quickPreviewRessourcesInfo : ressourcesList) {
                                    if (TextUtils.equals(quickPreviewRessourcesInfo.getSourcepath(), correctRemarkData.getSourcePath())) {
                                        quickPreviewRessourcesInfo.setCommentpath(newCommentPath);
                                        quickPreviewRessourcesInfo.setCommentpathBackUp(newCommentPath);
                                        break loop;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscriptions made in initView are removed when the fragment is destroyed, not when
        // its view is.
        EventBus.getDefault().unregister(this);
    }
}
