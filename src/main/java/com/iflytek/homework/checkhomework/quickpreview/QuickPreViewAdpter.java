/*
 * Binds a flat list in which each student header row (view type 4) is followed by that student's
 * question-card rows (view type 2), each followed by its picture rows (view type 5), and lets a
 * teacher mark pictures right, half right or wrong. bindData finds a picture's card and student by
 * walking backwards through mData, works out completion from iscompleted or, in revise mode,
 * revisecompleted, and sets icons, borders and panels from that. correctStatus writes the chosen
 * score into the card or question models, posts an upload payload and refresh events on the
 * EventBus, reruns the whole-student completion check and rebinds every row. mData is handed to
 * the QuickPreviewInfoInstance singleton before the detail screen opens, and a student's
 * completion is mirrored into that singleton's QuickPreviewInfo list.
 */
package com.iflytek.homework.checkhomework.quickpreview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.BaseStikyItemModel;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.RecyclerViewAdapter;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.holder.RecyclerViewHolder;
import com.iflytek.commonlibrary.views.recyclerview.stikyitem.stickyitemdecoration.FullSpanUtil;
import com.iflytek.elpmobile.utils.DensityUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.quickcorrect.QuickCorrectDetailActivity;
import com.iflytek.homework.checkhomework.quickpreview.event.RefreshCorrectStatusEvent;
import com.iflytek.homework.checkhomework.quickpreview.event.RefreshCorrectWorkListEvent;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.model.QuickPreviewInfo;
import com.iflytek.homework.model.QuickPreviewQuestionsInfo;
import com.iflytek.homework.model.QuickPreviewRessourcesInfo;
import com.iflytek.homework.model.QuickPreviewStuCardInfos;
import com.iflytek.homework.model.UploadQuickInfo;
import com.iflytek.homework.utils.QuickPreviewInfoInstance;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every lookup below reads the inherited mData list by position, so the header, card, picture
 * order must hold for the backward searches to find the right card and student for a row.
 */
public class QuickPreViewAdpter extends RecyclerViewAdapter<BaseStikyItemModel> {
    private Context mContext;
    /**
     * View type of a student header row, laid out with quickpreview_item_header. Question-card
     * rows use the literal view type 2, which has no constant here.
     */
    public static final int TYPE_DATA_STUDENT = 4;
    /**
     * View type of a picture row; the grid span lookup gives it 2 / landItemSize of the 2 spans.
     */
    public static final int TYPE_DATA_PIC = 5;
    /**
     * Tag values stored on the check icon. The CORRECT pair marks an item not yet completed and
     * the CORRECTED pair a completed one. Each tap on check swaps between the expand and collapse
     * form of the same pair.
     */
    private static final int TAG_CORRECT_EXPAND = 4;
    private static final int TAG_CORRECT_COLLAPSE = 3;
    private static final int TAG_CORRECTED_EXPAND = 2;
    private static final int TAG_CORRECTED_COLLAPSE = 1;
    /**
     * Button states passed to setImgState and correctStatus. In correctStatus, RIGHT gives the
     * full total score, HALF_RIGHT half of it and WRONG zero.
     */
    public static final int CORRECT_STATUS_NONE = 0;
    public static final int CORRECT_STATUS_RIGHT = 1;
    public static final int CORRECT_STATUS_HALF_RIGHT = 2;
    public static final int CORRECT_STATUS_WRONG = 3;
    /**
     * Passed unchanged to QuickCorrectDetailActivity when a picture is tapped. If
     * setWorkIdAndHomeworkCoarseInfo has not been called, the activity receives null for both.
     */
    private String mWorkId;
    private HomeworkCoarseInfo mHomeworkCoarseInfo;
    /**
     * Forwarded to each CorrectMultiView and to the EventHomeworkDetail posted after a whole-card
     * correction. This adapter does not branch on it.
     */
    private int mCurrType;

    public QuickPreViewAdpter(Context context, List<BaseStikyItemModel> data) {
        super(data);
        mContext = context;
    }

    /**
     * Number of picture rows per grid line. A value of 1 gives each picture both spans, and 2
     * gives each one span so two sit side by side. The border logic in bindData treats only the
     * value 2 as two-column.
     */
    private int landItemSize = 1;

    /**
     * Takes effect on the next layout pass and rebind, since getSpanSize and bindData read the
     * field each time.
     */
    public void setLargeLandItemSize(int size) {
        landItemSize = size;
    }

    public void setWorkIdAndHomeworkCoarseInfo(String workId, HomeworkCoarseInfo homeworkCoarseInfo) {
        mWorkId = workId;
        mHomeworkCoarseInfo = homeworkCoarseInfo;
    }

    public void setCurrType(int currType) {
        this.mCurrType = currType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // View type 2 is passed to FullSpanUtil here and again in onViewAttachedToWindow, so card
        // rows get its handling when the list attaches and when each holder attaches.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 2);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // This lookup is set after the FullSpanUtil call, so for a GridLayoutManager it is the
            // one in effect. It assumes a 2-span grid. Picture rows get 2 / landItemSize spans: 2
            // when landItemSize is 1, and 1 when it is 2. All other rows get the full 2.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    switch (type) {
                        case TYPE_DATA_PIC:
                            return 2 / landItemSize;
                        default:
                            return 2;
                    }
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, 2);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Any view type other than 2, 4 and 5 falls through and returns 0.
        int id = 0;
        switch (viewType) {

            case 2:
                id = R.layout.quickpreview_item_bigques;
                break;

            case TYPE_DATA_STUDENT:
                id = R.layout.quickpreview_item_header;
                break;
            case TYPE_DATA_PIC:
                id = R.layout.quick_preview_pic_item;
                break;
        }
        return id;

    }
    /**
     * Dispatches on the holder's own view type. Student rows show avatar and name, and card rows
     * show the card's result icon and tips. Picture rows carry most of the logic: borders,
     * content, result icons, the check toggle and the three correction buttons. All of it is
     * recomputed on every bind because holders are recycled.
     */
    @Override
    public void bindData(RecyclerViewHolder baseViewHolder, int viewType, final int position, BaseStikyItemModel recyclerItem) {
        final int type = baseViewHolder.getItemViewType();
        switch (type) {
            case TYPE_DATA_STUDENT: {
                QuickPreviewStudentModel info = (QuickPreviewStudentModel) recyclerItem;
                CircleProgressBar circleProgressBar = baseViewHolder.getView(R.id.studentpic);
                loadImage(info.getAvatar(), circleProgressBar);
                baseViewHolder.setText(R.id.name, info.getStudentName());
                break;
            }

            case 2: {
                QuickPreviewStuCardInfos cardInfo = (QuickPreviewStuCardInfos) recyclerItem;
                // Assumes the row right after a card row is one of its pictures; this card branch
                // uses it only for isReviseWork. The student is found by searching backwards from
                // the row above the card.
                final QuickPreviewRessourcesInfo sourceInfo = (QuickPreviewRessourcesInfo) getData().get(position + 1);
                final QuickPreviewStudentModel studentModel = getStudentModel(position - 1);
                ImageView img = baseViewHolder.getView(R.id.viewcheck);
                // The icon shows only when the card is complete and corrected as a whole
                // (iscorrect); otherwise it is hidden. Outside revise mode isright wins, and then
                // any positive score gives half right. In revise mode a revisescore equal to
                // totalscore is right, 4 of 10 is half right and 0 is wrong.
                if (this.checkBigQuestionIsCompleted(sourceInfo, cardInfo, studentModel)) {
                    if (cardInfo.iscorrect()) {
                        img.setVisibility(View.VISIBLE);

                        boolean isReviseWork = isReviseWork(sourceInfo, studentModel);
                        if (!isReviseWork) {
                            if (cardInfo.isright()) {
                                img.setImageResource(R.drawable.view_right);
                            } else if (cardInfo.getScore() > 0) {
                                img.setImageResource(R.drawable.view_halfright);
                            } else {
                                img.setImageResource(R.drawable.view_wrong);
                            }
                        } else {
                            if (cardInfo.getRevisescore() == cardInfo.getTotalscore()) {
                                img.setImageResource(R.drawable.view_right);
                            } else if (cardInfo.getRevisescore() > 0) {
                                img.setImageResource(R.drawable.view_halfright);
                            } else {
                                img.setImageResource(R.drawable.view_wrong);
                            }
                        }
                    } else {
                        img.setVisibility(View.GONE);
                    }
                } else {
                    img.setVisibility(View.GONE);
                }

                baseViewHolder.setText(R.id.title, cardInfo.getTitle());

                StringBuilder tipsInfo = new StringBuilder();
                // The tip text is built from two fixed label pairs, one chosen by isphoto and one
                // by iscorrect.
                tipsInfo.append(cardInfo.isphoto() ? "(大题拍照，" : "(小题拍照，").append(cardInfo.iscorrect() ? "大题批改)" : "小题批改)");
                baseViewHolder.setText(R.id.tv_tips, tipsInfo);
                break;
            }

            case TYPE_DATA_PIC: {
                final QuickPreviewRessourcesInfo sourcesInfo = (QuickPreviewRessourcesInfo) recyclerItem;
                // The card is the nearest type-2 row at or above this position, and the student is
                // the nearest header row. Both searches walk backwards through mData.
                final QuickPreviewStuCardInfos quickPreviewStuCardInfos = getStuCardInfo(position);
                final QuickPreviewStudentModel quickPreviewStudentModel = getStudentModel(position);
                // Looked up from the card by this picture's id the first time a small-question
                // branch needs it, then reused by the later branches.
                QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = null;

                // Borders are reset on every bind. Left and right are shown, the bottom one is
                // marked gone, and its height is reset to 0.5dp, because a recycled holder may
                // still carry height 0 from an earlier row.
                baseViewHolder.setViewGone(R.id.left_border, false);
                baseViewHolder.setViewGone(R.id.right_border, false);
                baseViewHolder.setViewGone(R.id.bottom_border, true);
                View bottomBorder = baseViewHolder.getView(R.id.bottom_border);
                ViewGroup.LayoutParams layoutParams = bottomBorder.getLayoutParams();
                // 0.5dp
                layoutParams.height = DensityUtil.dip2px(mContext, 0.5F);

                // Two-column layout. The card row spans the whole line, so the first picture after
                // it starts on the left. If the card sits at an even index, pictures at odd
                // positions are on the left. For example, a card at 2 puts pictures 3 and 5 on the
                // left and 4 on the right, while a card at 3 puts 4 on the left.
                if (landItemSize == 2) {
                    boolean isLeft;
                    int dataIndexOfCardInfo = mData.indexOf(quickPreviewStuCardInfos);
                    if (dataIndexOfCardInfo % 2 == 0) {
                        isLeft = position % 2 != 0;
                    } else {
                        isLeft = position % 2 == 0;
                    }
                    // A right-hand picture drops its left border so the pair shares one divider.
                    // Its bottom border is shown at 0.5dp when it is the last row. It is shown
                    // with height 0 when the next row is a header or a card.
                    if (!isLeft) {
                        baseViewHolder.setViewGone(R.id.left_border, true);

                        if (position + 1 > getItemCount() - 1) {
                            baseViewHolder.setViewGone(R.id.bottom_border, false);

                        } else if (mData.get(position + 1).getItemType() == TYPE_DATA_STUDENT || mData.get(position + 1).getItemType() == 2) {

                            baseViewHolder.setViewGone(R.id.bottom_border, false);
                            layoutParams.height = 0;
                        } else if (position + 2 <= getItemCount() - 1 && mData.get(position + 2).getItemType() != TYPE_DATA_PIC) {
                        }
                    } else {
                        // A left-hand picture shows its bottom border at 0.5dp when it is the last
                        // row or its partner is the last row. It shows it with height 0 when the
                        // next row, or the row after its partner, is a header or card. For
                        // example, left at 7, right at 8 and a header at 9 give row 7 a height-0
                        // border.
                        if (position + 1 > getItemCount() - 1) {
                            baseViewHolder.setViewGone(R.id.bottom_border, false);
                        } else if (mData.get(position + 1).getItemType() == TYPE_DATA_STUDENT || mData.get(position + 1).getItemType() == 2) {
                            baseViewHolder.setViewGone(R.id.bottom_border, false);
                            layoutParams.height = 0;
                        } else if (position + 2 <= getItemCount() - 1) {
                            if (mData.get(position + 2).getItemType() != TYPE_DATA_PIC) {
                                baseViewHolder.setViewGone(R.id.bottom_border, false);
                                layoutParams.height = 0;
                            }
                        } else {
                            baseViewHolder.setViewGone(R.id.bottom_border, false);
                        }
                    }
                } else {
                    // Single column: only the last row gets a 0.5dp bottom border. A picture
                    // followed by a header or card keeps the border at height 0, and one followed
                    // by another picture has it marked gone.
                    int itemSize = getItemCount();
                    if (position == itemSize - 1) {
                        baseViewHolder.setViewGone(R.id.bottom_border, false);
                    } else if (position + 1 <= itemSize - 1) {
                        if (mData.get(position + 1).getItemType() == TYPE_DATA_STUDENT || mData.get(position + 1).getItemType() == 2) {
                            baseViewHolder.setViewGone(R.id.bottom_border, false);
                            layoutParams.height = 0;
                        } else {
                            baseViewHolder.setViewGone(R.id.bottom_border, true);
                        }
                    } else {
                        baseViewHolder.setViewGone(R.id.bottom_border, true);
                    }
                }
                // Applies the height chosen above; without this call neither the 0.5dp nor the 0
                // value reaches the view.
                bottomBorder.setLayoutParams(layoutParams);

                // The revise-after marker shows only when the picture's reviseFlag is 2 and the
                // student is in revise mode.
                boolean isAnswerAndRevise = false;
                if (sourcesInfo.getReviseFlag() == 2) {
                    if (isReviseWork(sourcesInfo, quickPreviewStudentModel)) {
                        isAnswerAndRevise = true;
                    }
                }
                baseViewHolder.setViewGone(R.id.iv_revise_after, !isAnswerAndRevise);

                baseViewHolder.setText(R.id.sorder, sourcesInfo.getTitle());

                final ImageView img = baseViewHolder.getView(R.id.img);

                AudioPlayView audioplayview_image_play = baseViewHolder.getView(R.id.audioplayview_image_play);

                // Hands the whole row list to the singleton before opening the detail screen. That
                // screen gets this picture's mIndex rather than its adapter position.
                baseViewHolder.getView(R.id.main).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        QuickPreviewInfoInstance.getInstance().setmRecyclerItems(mData);
                        QuickCorrectDetailActivity.startActivity(mContext, sourcesInfo.getmIndex(), mWorkId, mHomeworkCoarseInfo);
                    }
                });

                // Picks the content view. For typeid other than 4, a comment image wins over the
                // source image. Typeid 4 with a source path shows the audio player, with
                // getmTimelength multiplied by 1000, so 12 becomes 12000. Empty source and comment
                // paths show the no-picture text. If no branch matches, the three views keep
                // whatever visibility the recycled holder had.
                if (!sourcesInfo.getCommentpath().isEmpty() && sourcesInfo.getTypeid() != 4) {
                    loadImage(sourcesInfo.getCommentpath(), img);
                    img.setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.no_pic_tv).setVisibility(View.GONE);
                    audioplayview_image_play.setVisibility(View.GONE);
                } else if (!sourcesInfo.getSourcepath().isEmpty() && sourcesInfo.getCommentpath().isEmpty() && sourcesInfo.getTypeid() != 4) {
                    loadImage(sourcesInfo.getSourcepath(), img);
                    img.setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.no_pic_tv).setVisibility(View.GONE);
                    audioplayview_image_play.setVisibility(View.GONE);
                } else if (sourcesInfo.getTypeid() == 4 && !TextUtils.isEmpty(sourcesInfo.getSourcepath())) {
                    img.setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.no_pic_tv).setVisibility(View.GONE);
                    audioplayview_image_play.setVisibility(View.VISIBLE);
                    audioplayview_image_play.initData(sourcesInfo.getmTimelength() * 1000L, sourcesInfo.getSourcepath(), sourcesInfo.getSourcepath(), true);
                } else if (sourcesInfo.getSourcepath().isEmpty() && sourcesInfo.getCommentpath().isEmpty()) {
                    img.setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.no_pic_tv).setVisibility(View.VISIBLE);
                    audioplayview_image_play.setVisibility(View.GONE);

                }

                // Only check's tag is read later, and every branch of the next if sets a
                // collapse-form tag. At the end of binding the tag is flipped to the expand form
                // if a panel is open.
                ImageView check = baseViewHolder.itemView.findViewById(R.id.check);
                ImageView checkimg = baseViewHolder.getView(R.id.viewcheck);

                // An incomplete picture gets the uncorrected check icon. A completed one is
                // rechecked only for a small-question photo (isphoto without iscorrect) or for
                // typeid 4. That recheck uses the card-level check when iscorrect is set and the
                // question-level check otherwise. Any other completed picture also falls back to
                // the uncorrected icon.
                if (!sourcesInfo.iscompleted()) {
                    checkimg.setVisibility(View.GONE);
                    check.setImageResource(R.drawable.correct_collapse);
                    check.setTag(TAG_CORRECT_COLLAPSE);
                } else if (sourcesInfo.isphoto() && !sourcesInfo.iscorrect() || (sourcesInfo.getTypeid() == 4)) {

                    boolean isComplete = false;
                    if (sourcesInfo.iscorrect()) {
                        isComplete = checkBigQuestionIsCompleted(sourcesInfo, quickPreviewStuCardInfos, quickPreviewStudentModel);
                    } else {
                        if (quickPreviewQuestionsInfo == null) {
                            quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(quickPreviewStuCardInfos, sourcesInfo.getId());
                        }
                        isComplete = checkSmallQuestionIsCompleted(sourcesInfo, quickPreviewQuestionsInfo, quickPreviewStudentModel);
                    }
                    if (!isComplete) {
                        checkimg.setVisibility(View.GONE);
                        check.setImageResource(R.drawable.correct_collapse);
                        check.setTag(TAG_CORRECT_COLLAPSE);
                    } else {
                        checkimg.setVisibility(View.VISIBLE);
                        check.setImageResource(R.drawable.corrected_collapse);
                        check.setTag(TAG_CORRECTED_COLLAPSE);
                        // Outside revise mode the result icon follows the picture's own isright
                        // and score. In revise mode only a small-question photo gets a new icon,
                        // from the question's revisescore against its totalscore. Other pictures
                        // keep whatever icon resource the view already had.
                        boolean isReviseWork = isReviseWork(sourcesInfo, quickPreviewStudentModel);
                        if (!isReviseWork) {
                            if (sourcesInfo.isright()) {
                                checkimg.setImageResource(R.drawable.view_right);
                            } else if (sourcesInfo.getScore() > 0) {
                                checkimg.setImageResource(R.drawable.view_halfright);
                            } else {
                                checkimg.setImageResource(R.drawable.view_wrong);
                            }
                        } else {
                            if (sourcesInfo.isphoto() && !sourcesInfo.iscorrect()) {
                                if (quickPreviewQuestionsInfo == null) {
                                    quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(quickPreviewStuCardInfos, sourcesInfo.getId());
                                }
                                if (quickPreviewQuestionsInfo.getRevisescore() == quickPreviewQuestionsInfo.getTotalscore()) {
                                    checkimg.setImageResource(R.drawable.view_right);
                                } else if (quickPreviewQuestionsInfo.getRevisescore() > 0) {
                                    checkimg.setImageResource(R.drawable.view_halfright);
                                } else {
                                    checkimg.setImageResource(R.drawable.view_wrong);
                                }
                            }
                        }
                    }
                } else {
                    checkimg.setVisibility(View.GONE);
                    check.setImageResource(R.drawable.correct_collapse);
                    check.setTag(TAG_CORRECT_COLLAPSE);
                }

                // The multi-question panel gets fresh data and a new listener on every bind. When
                // a small question is corrected in it, the listener reruns the whole-student
                // completion check. The panel starts hidden until the visibility rules below
                // decide.
                final CorrectMultiView correctMultiView = baseViewHolder.getView(R.id.correctmultiview);
                correctMultiView.setData(quickPreviewStuCardInfos, quickPreviewStudentModel, sourcesInfo, mCurrType);
                correctMultiView.setSmallQuestionCorrectListener(new CorrectMultiView.SmallQuestionCorrectListener() {
                    @Override
                    public boolean onSmallQuestionCorrected(QuickPreviewStuCardInfos cardInfo, QuickPreviewQuestionsInfo quickPreviewQuestionsInfo, int correctStatus) {
                        checkStudentWorkIsCompleted(sourcesInfo, quickPreviewStudentModel);
                        return true;
                    }
                });
                correctMultiView.setVisibility(View.GONE);

                final ImageView right_button = baseViewHolder.getView(R.id.right_button);
                final ImageView half_button = baseViewHolder.getView(R.id.half_button);
                final ImageView wrong_button = baseViewHolder.getView(R.id.wrong_button);

                // Decides whether the three buttons show a result. Whole-card correction uses the
                // card-level check; otherwise the question-level check for this picture's id is
                // used.
                boolean isSetBottomCorrectStatus = false;
                if (sourcesInfo.iscorrect()) {
                    isSetBottomCorrectStatus = checkBigQuestionIsCompleted(sourcesInfo, quickPreviewStuCardInfos, quickPreviewStudentModel);
                } else {
                    if (quickPreviewQuestionsInfo == null) {
                        quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(quickPreviewStuCardInfos, sourcesInfo.getId());
                    }
                    isSetBottomCorrectStatus = checkSmallQuestionIsCompleted(sourcesInfo, quickPreviewQuestionsInfo, quickPreviewStudentModel);
                }
                // The first picture of a card shows the card's result, from isright and score or,
                // in revise mode, from revisescore against totalscore; a total of 6 with
                // revisescore 3 selects half right. Other pictures show their own result. In
                // revise mode only small-question photos are updated, from the matching question.
                if (sourcesInfo.ismIsFristPic()) {
                    if (isSetBottomCorrectStatus) {
                        boolean isReviseWork = isReviseWork(sourcesInfo, quickPreviewStudentModel);
                        if (!isReviseWork) {
                            if (quickPreviewStuCardInfos.isright()) {
                                setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_RIGHT);
                            } else if (quickPreviewStuCardInfos.getScore() > 0) {
                                setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_HALF_RIGHT);
                            } else {
                                setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_WRONG);
                            }
                        } else {
                            if (quickPreviewStuCardInfos.getRevisescore() == quickPreviewStuCardInfos.getTotalscore()) {
                                setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_RIGHT);
                            } else if (quickPreviewStuCardInfos.getRevisescore() > 0) {
                                setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_HALF_RIGHT);
                            } else {
                                setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_WRONG);
                            }
                        }
                    } else {
                        setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_NONE);
                    }
                } else {
                    if (!isSetBottomCorrectStatus) {
                        setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_NONE);
                    } else {
                        boolean isReviseWork = isReviseWork(sourcesInfo, quickPreviewStudentModel);
                        if (!isReviseWork) {
                            if (sourcesInfo.isright()) {
                                setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_RIGHT);
                            } else if (sourcesInfo.getScore() > 0) {
                                setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_HALF_RIGHT);
                            } else {
                                setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_WRONG);
                            }
                        } else {
                            if (sourcesInfo.isphoto() && !sourcesInfo.iscorrect()) {
                                if (quickPreviewQuestionsInfo == null) {
                                    quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(quickPreviewStuCardInfos, sourcesInfo.getId());
                                }
                                if (quickPreviewQuestionsInfo.getRevisescore() == quickPreviewQuestionsInfo.getTotalscore()) {
                                    setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_RIGHT);
                                } else if (quickPreviewQuestionsInfo.getRevisescore() > 0) {
                                    setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_HALF_RIGHT);
                                } else {
                                    setImgState(right_button, half_button, wrong_button, CORRECT_STATUS_WRONG);
                                }
                            }
                        }
                    }
                }

                // The right, half and wrong button panel is hidden here and opened only by the
                // rules below or by tapping check.
                final View mainLly = baseViewHolder.getView(R.id.main_lly);
                mainLly.setVisibility(View.GONE);
                // Tapping check toggles main_lly for photos, whole-card corrections and typeid 4,
                // and toggles the multi-question panel otherwise. It then swaps the icon to the
                // other form of its pair, reading the tag that every bind path sets.
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sourcesInfo.isphoto() || sourcesInfo.iscorrect() || sourcesInfo.getTypeid() == 4) {
                            if (mainLly.getVisibility() == View.GONE) {
                                mainLly.setVisibility(View.VISIBLE);
                            } else {
                                mainLly.setVisibility(View.GONE);
                            }
                        } else {
                            if (correctMultiView.getVisibility() == View.GONE) {
                                correctMultiView.setVisibility(View.VISIBLE);
                            } else {
                                correctMultiView.setVisibility(View.GONE);
                            }
                        }
                        int tag = (int) check.getTag();
                        if (tag == TAG_CORRECT_COLLAPSE) {
                            check.setImageResource(R.drawable.correct_expand);
                            check.setTag(TAG_CORRECT_EXPAND);
                        } else if (tag == TAG_CORRECT_EXPAND) {
                            check.setImageResource(R.drawable.correct_collapse);
                            check.setTag(TAG_CORRECT_COLLAPSE);
                        } else if (tag == TAG_CORRECTED_COLLAPSE) {
                            check.setImageResource(R.drawable.corrected_expand);
                            check.setTag(TAG_CORRECTED_EXPAND);
                        } else if (tag == TAG_CORRECTED_EXPAND) {
                            check.setImageResource(R.drawable.corrected_collapse);
                            check.setTag(TAG_CORRECTED_COLLAPSE);
                        }
                    }
                });

                // Each button captures this bind's position and models. correctStatus rebinds all
                // rows, so the listeners are set again with current values after every correction.
                right_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        correctStatus(right_button, half_button, wrong_button, position, sourcesInfo, quickPreviewStudentModel, mainLly, CORRECT_STATUS_RIGHT);
                    }
                });

                half_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        correctStatus(right_button, half_button, wrong_button, position, sourcesInfo, quickPreviewStudentModel, mainLly, CORRECT_STATUS_HALF_RIGHT);
                    }
                });

                wrong_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        correctStatus(right_button, half_button, wrong_button, position, sourcesInfo, quickPreviewStudentModel, mainLly, CORRECT_STATUS_WRONG);
                    }
                });

                // The picture title shows only for photos and typeid 4.
                if (sourcesInfo.isphoto() || sourcesInfo.getTypeid() == 4) {
                    baseViewHolder.getView(R.id.sorder).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.sorder).setVisibility(View.GONE);
                }

                // && binds tighter than ||, so check shows for a small-question photo or for
                // typeid 4. A completed non-first picture leaves both panels closed. Otherwise
                // main_lly opens for iscorrect, typeid 4 or isShowCheck, and the multi-question
                // panel opens in the remaining case.
                if (!sourcesInfo.iscorrect() && sourcesInfo.isphoto() || sourcesInfo.getTypeid() == 4) {
                    check.setVisibility(View.VISIBLE);
                    if (isSetBottomCorrectStatus && !sourcesInfo.ismIsFristPic()) {
                        // 小题需要初视图隐藏，大题初始化显示出来
                    } else {
                        if (sourcesInfo.iscorrect() || sourcesInfo.getTypeid() == 4 || sourcesInfo.isShowCheck()) {
                            mainLly.setVisibility(View.VISIBLE);
                            correctMultiView.setVisibility(View.GONE);
                        } else {
                            mainLly.setVisibility(View.GONE);
                            correctMultiView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    check.setVisibility(View.GONE);
                    mainLly.setVisibility(View.GONE);
                    correctMultiView.setVisibility(View.GONE);
                }

                // The first picture of a card overrides the rules above. When the whole card is
                // complete, both panels close and the icon takes the corrected form. Otherwise the
                // result icon is hidden and the button panel or multi-question panel opens so the
                // card can be corrected. Check is always visible on this row.
                if (sourcesInfo.ismIsFristPic()) {
                    if (checkBigQuestionIsCompleted(sourcesInfo, quickPreviewStuCardInfos, quickPreviewStudentModel)) {
                        check.setImageResource(R.drawable.corrected_collapse);
                        check.setTag(TAG_CORRECTED_COLLAPSE);
                        mainLly.setVisibility(View.GONE);
                        correctMultiView.setVisibility(View.GONE);
                    } else {
                        checkimg.setVisibility(View.GONE);
                        check.setImageResource(R.drawable.correct_collapse);
                        check.setTag(TAG_CORRECT_COLLAPSE);
                        if (sourcesInfo.iscorrect() || sourcesInfo.getTypeid() == 4) {
                            mainLly.setVisibility(View.VISIBLE);
                            correctMultiView.setVisibility(View.GONE);
                        } else {
                            mainLly.setVisibility(View.GONE);
                            correctMultiView.setVisibility(View.VISIBLE);
                        }
                    }
                    check.setVisibility(View.VISIBLE);
                }

                // First pictures are exempt, so a card's own toggle stays visible even when
                // isShowCheck is false.
                if (!sourcesInfo.isShowCheck() && !sourcesInfo.ismIsFristPic()) { // isShowCheck 为false时需要隐藏
                    check.setVisibility(View.GONE);
                    mainLly.setVisibility(View.GONE);
                    correctMultiView.setVisibility(View.GONE);
                }

                // Every path above leaves a collapse-form tag, so when either panel is open this
                // turns the icon into the matching expand form.
                if (mainLly.getVisibility() == View.VISIBLE || correctMultiView.getVisibility() == View.VISIBLE) {
                    int tag = (int) check.getTag();
                    if (tag == TAG_CORRECT_COLLAPSE) {
                        check.setImageResource(R.drawable.correct_expand);
                        check.setTag(TAG_CORRECT_EXPAND);
                    } else if (tag == TAG_CORRECT_EXPAND) {
                        check.setImageResource(R.drawable.correct_collapse);
                        check.setTag(TAG_CORRECT_COLLAPSE);
                    } else if (tag == TAG_CORRECTED_COLLAPSE) {
                        check.setImageResource(R.drawable.corrected_expand);
                        check.setTag(TAG_CORRECTED_EXPAND);
                    } else if (tag == TAG_CORRECTED_EXPAND) {
                        check.setImageResource(R.drawable.corrected_collapse);
                        check.setTag(TAG_CORRECTED_COLLAPSE);
                    }
                }

                break;
            }
            default:
                break;
        }
    }

    //批改或者非批改作业进行了重批
    private boolean isReviseWork(QuickPreviewRessourcesInfo sourcesInfo, QuickPreviewStudentModel quickPreviewStudentModel) {
        // Revise mode depends only on the student model: either its reviseStatus or its backup is
        // 2. The sourcesInfo argument is not read.
        return quickPreviewStudentModel.getReviseStatus() == 2 || quickPreviewStudentModel.getReviseStatusBackUp() == 2;
    }

    /**
     * Applies a teacher's choice to the models, and the buttons update at once. The first picture
     * of a card scores the whole card, while any other picture scores its own small question.
     * After saving and posting events it closes the button panel, reruns the student completion
     * check and calls notifyDataSetChanged, so every row's icons are worked out again from the
     * updated models.
     */
    private void correctStatus(ImageView right_button, ImageView half_button, ImageView wrong_button, int position, final QuickPreviewRessourcesInfo sourcesInfo, final QuickPreviewStudentModel quickPreviewStudentModel, View mainLly, int correctStatus) {
        setImgState(right_button, half_button, wrong_button, correctStatus);
        QuickPreviewStuCardInfos cardInfo = getStuCardInfo(position);
        // 如果是重新批改作业（班级优化）或者重批作业（个人中心作业）就设置 Revise 相关的任务。
        boolean isReviseWork = isReviseWork(sourcesInfo, quickPreviewStudentModel);
        // Score comes from the status: RIGHT gives totalscore, HALF_RIGHT gives totalscore / 2.0
        // (7 gives 3.5) and WRONG gives 0. Any other status leaves score 0 and isright false.
        boolean isright = false;
        double score = 0;
        if (sourcesInfo.ismIsFristPic()) {
            if (correctStatus == CORRECT_STATUS_RIGHT) {
                score = cardInfo.getTotalscore();
                isright = true;
            } else if (correctStatus == CORRECT_STATUS_HALF_RIGHT) {
                score = cardInfo.getTotalscore() / 2.0;
                isright = false;
            } else if (correctStatus == CORRECT_STATUS_WRONG) {
                score = 0;
                isright = false;
            }

            // Revise mode writes revisescore and sets revisecompleted to 2, which
            // checkBigQuestionIsCompleted reads. Otherwise the normal isright, score and
            // iscompleted fields are set.
            if (isReviseWork) {
                cardInfo.setRevisescore(score);
                cardInfo.setRevisecompleted(2);
            } else {
                cardInfo.setIsright(isright);
                cardInfo.setScore(score);
                cardInfo.setIscompleted(true);
            }

            // When the card has an automatic score above 0, a result below it sets reviseStatus to
            // 1; any other result restores the backup value. With autoresscore 8, a score of 5
            // gives 1 and a score of 8 restores the backup. A photo card updates itself, and a
            // non-photo card updates each of its questions.
            if (cardInfo.iscorrect()) {
                if (cardInfo.isphoto()) {// 大题
                    if (cardInfo.getAutoresscore() > 0) {
                        boolean isReviseAfter = score < cardInfo.getAutoresscore();
                        // 保证正确修订状态
                        cardInfo.setReviseStatus(isReviseAfter ? 1 : cardInfo.getReviseStatusBackUpIfNeeded());
                    }
                } else {
                    if (cardInfo.getAutoresscore() > 0) {
                        boolean isReviseAfter = score < cardInfo.getAutoresscore();
                        List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = cardInfo.getmQuickPreviewQuestionsInfo();
                        if (quickPreviewQuestionsInfoList != null && !quickPreviewQuestionsInfoList.isEmpty()) {
                            for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                                // 保证正确修订状态
                                quickPreviewQuestionsInfo.setReviseStatus(isReviseAfter ? 1 : quickPreviewQuestionsInfo.getReviseStatusBackUpIfNeeded());
                            }
                        }
                    }
                }
            }

            // The card's status and its backup each move from 2 to 3; other values stay as they
            // are.
            if (cardInfo.getReviseStatus() == 2) {
                cardInfo.setReviseStatus(3); // 提交后变为已完成
            }
            if (cardInfo.getReviseStatusBackUp() == 2) {
                cardInfo.setReviseStatusBackUp(3); // 提交后变为已完成
            }

            // The upload uses quetype 0 with the card's id and shwid. It runs before
            // checkStudentWorkIsCompleted, which can move the student's reviseStatus from 2 to 3
            // and so would change setSaveJson's revise check.
            this.setSaveJson(0, cardInfo, quickPreviewStudentModel, score, isright);

            // Posted under the tag update_quick, and only for whole-card corrections.
            EventHomeworkDetail eventHomeworkDetail = new EventHomeworkDetail();
            eventHomeworkDetail.setCurrType(mCurrType);
            EventBus.getDefault().post(eventHomeworkDetail, "update_quick");

        } else {
            // This may be null when the card has no question with this picture's id. The revise
            // path below skips its update when it is null.
            QuickPreviewQuestionsInfo quickPreviewQuestionsInfo = getQuickPreviewQuestionsInfo(cardInfo, sourcesInfo.getId());

            // The small-question score comes from this picture's own totalscore, using the same
            // right, half and wrong rule as the card.
            if (correctStatus == CORRECT_STATUS_RIGHT) {
                score = sourcesInfo.getTotalscore();
                isright = true;
            } else if (correctStatus == CORRECT_STATUS_HALF_RIGHT) {
                score = sourcesInfo.getTotalscore() / 2.0;
                isright = false;
            } else if (correctStatus == CORRECT_STATUS_WRONG) {
                score = 0;
                isright = false;
            }

            // Revise mode writes only the matching question's revisescore and revisecompleted.
            // Otherwise the picture and every child picture get the same isright, score and
            // completed flag, so they all show the same result.
            if (isReviseWork) {
                if (quickPreviewQuestionsInfo != null) {
                    quickPreviewQuestionsInfo.setRevisescore(score);
                    quickPreviewQuestionsInfo.setRevisecompleted(2);
                }
            } else {
                sourcesInfo.setIscompleted(true);
                sourcesInfo.setIsright(isright);
                sourcesInfo.setScore(score);
                for (int i = 0; i < sourcesInfo.getmChildPic().size(); i++) {
                    QuickPreviewRessourcesInfo childpic = sourcesInfo.getmChildPic().get(i);
                    childpic.setIsright(isright);
                    childpic.setScore(score);
                    childpic.setIscompleted(true); // 小题下面那些点击的原件图
                }
            }

            // Uploaded with quetype 1 and the picture's id and shwid, in revise mode as well.
            this.setSaveJson(1, sourcesInfo, quickPreviewStudentModel, score, isright);

            // The matching question is always marked completed here. Its automatic-score rule and
            // its 2-to-3 status moves match the whole-card path.
            if (quickPreviewQuestionsInfo != null) {
                if (quickPreviewQuestionsInfo.getAutoresscore() > 0) {
                    boolean isReviseAfter = score < quickPreviewQuestionsInfo.getAutoresscore();
                    // 保证正确修订状态
                    quickPreviewQuestionsInfo.setReviseStatus(isReviseAfter ? 1 : quickPreviewQuestionsInfo.getReviseStatusBackUpIfNeeded());
                }
                quickPreviewQuestionsInfo.setIscompleted(true);
                if (quickPreviewQuestionsInfo.getReviseStatus() == 2) {
                    quickPreviewQuestionsInfo.setReviseStatus(3);
                }
                if (quickPreviewQuestionsInfo.getReviseStatusBackUp() == 2) {
                    quickPreviewQuestionsInfo.setReviseStatusBackUp(3);
                }
            }

            // RefreshCorrectStatusEvent is posted only outside revise mode.
            if (!isReviseWork) {
                EventBus.getDefault().post(new RefreshCorrectStatusEvent(sourcesInfo));
            }
        }
        // Closing the panel, the completion check and notifyDataSetChanged come last, after all
        // models are updated, so the rebind reads the final values.
        mainLly.setVisibility(View.GONE);
        this.checkStudentWorkIsCompleted(sourcesInfo, quickPreviewStudentModel);
        notifyDataSetChanged();
    }

    /**
     * Returns the first question of the card whose id equals smallId, compared with
     * TextUtils.equals. It returns null when the card has no questions or none match.
     */
    private QuickPreviewQuestionsInfo getQuickPreviewQuestionsInfo(QuickPreviewStuCardInfos cardInfo, String smallId) {
        QuickPreviewQuestionsInfo QuickPreviewQuestionsInfo = null;
        List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = cardInfo.getmQuickPreviewQuestionsInfo();
        if (quickPreviewQuestionsInfoList != null && !quickPreviewQuestionsInfoList.isEmpty()) {
            for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                if (TextUtils.equals(quickPreviewQuestionsInfo.getId(), smallId)) {
                    QuickPreviewQuestionsInfo = quickPreviewQuestionsInfo;
                    break;
                }
            }
        }
        return QuickPreviewQuestionsInfo;
    }

    // 获取学生预览数据中的大题
    private List<QuickPreviewStuCardInfos> getQuickPreviewStuCardInfoList(QuickPreviewStudentModel quickPreviewStudentModel) {
        // Returns null when mData is null or empty, and otherwise a list that may be empty.
        // Collecting type-2 rows starts at a header with the student's id and stops at the next
        // header of another student. A later header with the same id moves the start and
        // collecting goes on.
        List<QuickPreviewStuCardInfos> quickPreviewStuCardInfoList = null;
        if (mData != null && !mData.isEmpty()) {
            quickPreviewStuCardInfoList = new ArrayList<>();
            int size = mData.size();
            int startIndex = -1; // 表示学生数据有效开始的位置
            BaseStikyItemModel baseStikyItemModel;
            for (int i = 0; i < size; i++) {
                baseStikyItemModel = mData.get(i);

                if (baseStikyItemModel.getItemType() == TYPE_DATA_STUDENT) {
                    if (TextUtils.equals(quickPreviewStudentModel.getStudentId(), ((QuickPreviewStudentModel) baseStikyItemModel).getStudentId())) {
                        startIndex = i;
                        // 表示找到学生对应的大题起始数据
                    } else if (startIndex >= 0) {
                        // 表示已经越过学生对应的大题数据，需要中断
                        break;
                    }
                } else if (startIndex >= 0 && baseStikyItemModel.getItemType() == 2) {
                    quickPreviewStuCardInfoList.add((QuickPreviewStuCardInfos) baseStikyItemModel);
                }
            }
        }
        return quickPreviewStuCardInfoList;
    }

    /**
     * A null question counts as not completed. Outside revise mode the question's iscompleted
     * decides; in revise mode revisecompleted must be 2.
     */
    private boolean checkSmallQuestionIsCompleted(QuickPreviewRessourcesInfo sourcesInfo, QuickPreviewQuestionsInfo quickPreviewQuestionsInfo, QuickPreviewStudentModel quickPreviewStudentModel) {
        // 单独判断小题是否已批改完成
        boolean isComplete = false;
        if (quickPreviewQuestionsInfo != null) {
            boolean isReviseWork = isReviseWork(sourcesInfo, quickPreviewStudentModel);
            if (!isReviseWork) {
                isComplete = quickPreviewQuestionsInfo.iscompleted();
            } else {
                if (quickPreviewQuestionsInfo.getRevisecompleted() == 2) {
                    isComplete = true;
                }
            }
        }
        return isComplete;
    }

    /**
     * A null card is incomplete. Outside revise mode a whole-card correction needs the card's
     * iscompleted, and otherwise every question must be completed. Revise mode checks
     * revisecompleted == 2 the same way. A card without whole-card correction whose question list
     * is null or empty counts as complete.
     */
    private boolean checkBigQuestionIsCompleted(QuickPreviewRessourcesInfo sourcesInfo, QuickPreviewStuCardInfos quickPreviewStuCardInfos, QuickPreviewStudentModel quickPreviewStudentModel) {
        boolean isComplete = false;
        if (quickPreviewStuCardInfos != null) {
            boolean isReviseWork = isReviseWork(sourcesInfo, quickPreviewStudentModel);
            if (!isReviseWork) {
                if (quickPreviewStuCardInfos.iscorrect()) {
                    if (!quickPreviewStuCardInfos.iscompleted()) {
                        return isComplete;
                    }
                } else {
                    // 需要把小题也全部批改完才能判断是否批改完

                    List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = quickPreviewStuCardInfos.getmQuickPreviewQuestionsInfo();
                    if (quickPreviewQuestionsInfoList != null && !quickPreviewQuestionsInfoList.isEmpty()) {
                        for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                            if (!quickPreviewQuestionsInfo.iscompleted()) {
                                return isComplete;
                            }
                        }
                    }
                }
            } else {
                if (quickPreviewStuCardInfos.iscorrect()) {
                    if (quickPreviewStuCardInfos.getRevisecompleted() != 2) {
                        return isComplete;
                    }
                } else {
                    // 需要把小题也全部批改完才能判断是否批改完

                    List<QuickPreviewQuestionsInfo> quickPreviewQuestionsInfoList = quickPreviewStuCardInfos.getmQuickPreviewQuestionsInfo();
                    if (quickPreviewQuestionsInfoList != null && !quickPreviewQuestionsInfoList.isEmpty()) {
                        for (QuickPreviewQuestionsInfo quickPreviewQuestionsInfo : quickPreviewQuestionsInfoList) {
                            if (quickPreviewQuestionsInfo.getRevisecompleted() != 2) {
                                return isComplete;
                            }
                        }
                    }

                }
            }
            isComplete = true;
        }

        return isComplete;
    }

    /**
     * Returns true only when the student has at least one card and every card passes
     * checkBigQuestionIsCompleted. The first time that holds, isCompleted becomes 2 on the student
     * and on its singleton copy, and a RefreshCorrectWorkListEvent is posted. A reviseStatus of 2
     * likewise becomes 3 with its own event. Later calls find both values already moved and post
     * nothing.
     */
    private boolean checkStudentWorkIsCompleted(QuickPreviewRessourcesInfo sourcesInfo, QuickPreviewStudentModel quickPreviewStudentModel) {
        boolean isCorrectComplete = false;
        List<QuickPreviewStuCardInfos> quickPreviewStuCardInfoList = getQuickPreviewStuCardInfoList(quickPreviewStudentModel);
        if (quickPreviewStuCardInfoList != null && !quickPreviewStuCardInfoList.isEmpty()) {

            for (QuickPreviewStuCardInfos quickPreviewStuCardInfos : quickPreviewStuCardInfoList) {
                if (!checkBigQuestionIsCompleted(sourcesInfo, quickPreviewStuCardInfos, quickPreviewStudentModel)) {
                    return isCorrectComplete;
                }
            }

            // 整份作业批改完成
            QuickPreviewInfo quickPreviewInfo = getStuPreviewInfo(quickPreviewStudentModel);
            {
                if (quickPreviewStudentModel.getIsCompleted() != 2) {
                    quickPreviewStudentModel.setIsCompleted(2);
                    if (quickPreviewInfo != null) {
                        quickPreviewInfo.setIsCompleted(2);
                    }

                    RefreshCorrectWorkListEvent event = new RefreshCorrectWorkListEvent(false);
                    EventBus.getDefault().post(event);
                }
            }
            {
                if (quickPreviewStudentModel.getReviseStatus() == 2) {
                    quickPreviewStudentModel.setReviseStatus(3);
                    if (quickPreviewInfo != null) {
                        quickPreviewInfo.setReviseStatus(3);
                    }

                    RefreshCorrectWorkListEvent event = new RefreshCorrectWorkListEvent(false);
                    EventBus.getDefault().post(event);
                }
            }
            isCorrectComplete = true;
        }
        return isCorrectComplete;
    }

    /**
     * Finds the student's entry in the singleton list by studentId. It returns null when the list
     * is null or empty or has no match.
     */
    private QuickPreviewInfo getStuPreviewInfo(QuickPreviewStudentModel quickPreviewStudentModel) {
        QuickPreviewInfo quickPreviewInfo = null;
        List<QuickPreviewInfo> quickPreviewInfoList = QuickPreviewInfoInstance.getInstance().getmQuickPreviewInfos();

        if (quickPreviewInfoList != null && !quickPreviewInfoList.isEmpty()) {
            for (QuickPreviewInfo info : quickPreviewInfoList) {
                if (TextUtils.equals(info.getStudentId(), quickPreviewStudentModel.getStudentId())) {
                    quickPreviewInfo = info;
                    break;
                }
            }
        }
        return quickPreviewInfo;
    }

    /**
     * Walks back from position to index 1 and returns the nearest type-2 row. Index 0 is not
     * checked, and null comes back when no card is found.
     */
    private QuickPreviewStuCardInfos getStuCardInfo(int position) {
        QuickPreviewStuCardInfos infos = null;
        for (int i = position; i > 0; i--) {
            if (mData.get(i).getItemType() == 2) {
                infos = (QuickPreviewStuCardInfos) mData.get(i);
                break;
            }
        }
        return infos;
    }

    /**
     * Walks back from position to index 0 inclusive for the nearest student header row, returning
     * null when none exists.
     */
    private QuickPreviewStudentModel getStudentModel(int position) {
        QuickPreviewStudentModel stuinfos = null;
        for (int i = position; i >= 0; i--) {
            if (mData.get(i).getItemType() == TYPE_DATA_STUDENT) {
                stuinfos = (QuickPreviewStudentModel) mData.get(i);
                break;
            }
        }
        return stuinfos;
    }

    /**
     * shwid; 代表结果Id
     * quetype; 0 代表大题 ，1 代表 小题
     * score ;  本题得分
     * queid ; 题Id
     * isright; 是否打钩
     */
    private void setSaveJson(int quetype, BaseStikyItemModel sourcesInfo, QuickPreviewStudentModel quickPreviewStudentModel, double score, boolean isright) {

        // A revise upload requires the student to be completed (isCompleted 2) and in revise mode,
        // which is narrower than isReviseWork. A revise-mode student not yet marked completed
        // uploads with isright.
        boolean isRevise = false;
        String queid;
        String shwid;
        if (quickPreviewStudentModel.getIsCompleted() == 2 && (quickPreviewStudentModel.getReviseStatus() == 2 || quickPreviewStudentModel.getReviseStatusBackUp() == 2)) {
            isRevise = true;
        }

        if (quetype == 0) {
            QuickPreviewStuCardInfos QuickPreviewStuCardInfos = (com.iflytek.homework.model.QuickPreviewStuCardInfos) sourcesInfo;
            queid = QuickPreviewStuCardInfos.getId();
            shwid = QuickPreviewStuCardInfos.getmShwid();

        } else {
            com.iflytek.homework.model.QuickPreviewRessourcesInfo quickPreviewRessourcesInfo = (QuickPreviewRessourcesInfo) sourcesInfo;
            queid = quickPreviewRessourcesInfo.getId();
            shwid = quickPreviewRessourcesInfo.getShwid();
        }
        // Builds an object whose ques array holds one entry with quetype, queid, score and,
        // outside revise mode, isright, and whose pics array is empty. The string, shwid and
        // revise flag travel in an UploadQuickInfo posted under the tag upload_quick. If building
        // the JSON throws, nothing is posted.
        try {

            JSONObject SaveJsonObj = new JSONObject();
            JSONObject queseobj = new JSONObject();
            JSONArray array = new JSONArray();
            queseobj.put("quetype", quetype);
            queseobj.put("queid", queid);
            queseobj.put("score", score);

            if (!isRevise) {
                queseobj.put("isright", isright);
            }

            array.put(queseobj);
            SaveJsonObj.put("ques", array);
            JSONArray picarray = new JSONArray();
            SaveJsonObj.put("pics", picarray);

            UploadQuickInfo info = new UploadQuickInfo();
            info.setmSavejson(SaveJsonObj.toString());
            info.setmShwid(shwid);
            info.setDZInfo(isRevise);

            EventBus.getDefault().post(info, "upload_quick");
        } catch (Exception e) {
        }

    }

    /**
     * Selects exactly one of the three buttons, or none for CORRECT_STATUS_NONE. Any other state
     * leaves the images unchanged.
     */
    private void setImgState(ImageView right_button, ImageView half_button, ImageView wrong_button, int state) {
        if (state == CORRECT_STATUS_NONE) {
            right_button.setImageResource(R.drawable.right_ico_normal);
            half_button.setImageResource(R.drawable.half_normal);
            wrong_button.setImageResource(R.drawable.wrong_ico_normal);
        } else if (state == CORRECT_STATUS_RIGHT) {
            right_button.setImageResource(R.drawable.right_ico_select);
            half_button.setImageResource(R.drawable.half_normal);
            wrong_button.setImageResource(R.drawable.wrong_ico_normal);
        } else if (state == CORRECT_STATUS_HALF_RIGHT) {
            right_button.setImageResource(R.drawable.right_ico_normal);
            half_button.setImageResource(R.drawable.half_select);
            wrong_button.setImageResource(R.drawable.wrong_ico_normal);
        } else if (state == CORRECT_STATUS_WRONG) {
            right_button.setImageResource(R.drawable.right_ico_normal);
            half_button.setImageResource(R.drawable.half_normal);
            wrong_button.setImageResource(R.drawable.wrong_ico_select);
        }
    }

    private void loadImage(String url, ImageView img) {
        boolean skipMemoryCacheFlag = false;
        // 本地文件不走内存缓存
        skipMemoryCacheFlag = !TextUtils.isEmpty(url) && url.startsWith("file://");
        ImageLoadUtil.loadImageFromUrl(mContext, url, img, skipMemoryCacheFlag);
    }
}
