/*
 * Supplies an expandable list of the questions selected for a homework being built. Each group is
 * a section model whose index picks one list in the shared ElectronicData selection, and each
 * child row is read from that list by position. Rows of type "11" are drawn as group titles that
 * show pictures, and the other rows show a score, a send count, an accuracy and delete, up and
 * down controls. The controls edit the shared lists in place and then ask the host context, which
 * must be an ElectronicQuestionSendListShell, to refresh. Rows flagged whole belong to a question
 * group that starts at its "11" title and moves or is deleted as one block.
 */
package com.iflytek.homework.electronic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionSpecialModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.electronic.create.ElectronicQuestionSendListShell;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的电子题库-创建页面数据适配器
 */
public class ElectronicQuesitionSendListAdapter extends BaseExpandableListAdapter {

    // 类型总数
    final int VIEW_TYPE = 2;

    // 普通
    final int TYPE_NORMAL = 0;

    // 题组标题
    final int TYPE_SPECIAL_TITLE = 1;

    private LayoutInflater layoutInflater;

    /**
     * Its order gives the header numbering, and its positions are used as group ids.
     */
    private List<ElectronicQuestionSpecialModel> groupList = new ArrayList<>();
    private Context context;

    /**
     * 构造方法
     */
    public ElectronicQuesitionSendListAdapter(Context context, List<ElectronicQuestionSpecialModel> groupList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

        // Keeps the caller's list by reference without copying it, so the empty ArrayList on the
        // field is discarded here.
        this.groupList = groupList;
    }

    /**
     * Chooses the layout for a child row: "11" marks a group title and any other type is a normal
     * question. getChildView then casts a "11" row to ElectronicQuestionSpecialModel.
     */
    public int getItemViewType(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getType().equals("11") ? TYPE_SPECIAL_TITLE : TYPE_NORMAL;
    }

    /**
     * Two view types, one for each branch of getChildView.
     */
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the selected list at the group's index in ElectronicData rather than anything
        // this adapter holds, so the count matches the shared selection at the moment of the call.
        return ElectronicData.INSTANCE.getAllSelectedElectronicList().get(getGroup(groupPosition).getIndex()).size();
    }

    @Override
    public ElectronicQuestionSpecialModel getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public ElectronicQuestionModel getChild(int groupPosition, int childPosition) {
        // Reads through ElectronicData by the group's index and the row position. The move and
        // delete handlers use the same lookup while they reorder, so each call sees the list as it
        // stands at that step.
        return ElectronicData.INSTANCE.getElectronic(getGroup(groupPosition).getIndex(), childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so after a reorder an id refers to whichever row now sits at
        // that position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder groupHolder;

        // Inflates the header and caches its views in a holder on first use; a recycled header
        // takes its holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.electronic_question_sendlist_headitem, null);
            groupHolder = new GroupHolder();

            groupHolder.headtitle = (TextView) convertView.findViewById(R.id.headtitle);
            groupHolder.set = (ImageView) convertView.findViewById(R.id.set);
            groupHolder.main = (LinearLayout) convertView.findViewById(R.id.main);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // The header text is the section label for groupPosition + 1 (position 0 passes 1),
        // followed by the group's big title and content.
        groupHolder.headtitle.setText(ElectronicData.getBigSortStr(groupPosition + 1) + getGroup(groupPosition).getSpecialBigTitle()
                + getGroup(groupPosition).getSpecialBigContent());

        // A new listener is set on every bind, so the captured groupPosition matches the header
        // currently shown; a tap hands that group to the host's setHead.
        groupHolder.set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ElectronicQuestionSendListShell) context).setHead(getGroup(groupPosition));
            }
        });

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        switch (getItemViewType(groupPosition, childPosition)) {
            case TYPE_NORMAL: {
                ChildHolder childHolder;
                // Each row kind stores its holder under its own tag key. A recycled title view
                // therefore has no tag_normal holder and is inflated again instead of being
                // misread.
                if (convertView == null || convertView.getTag(R.id.tag_normal) == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.electronic_question_sendlist_item, null);
                    childHolder = new ChildHolder();

                    childHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
                    childHolder.sort_layout = (RelativeLayout) convertView.findViewById(R.id.sort_layout);
                    childHolder.info_layout = (LinearLayout) convertView.findViewById(R.id.info_layout);
                    childHolder.divider = convertView.findViewById(R.id.divider);
                    childHolder.control_divider = convertView.findViewById(R.id.control_divider);
                    childHolder.control_layout = (LinearLayout) convertView.findViewById(R.id.control_layout);

                    childHolder.sort = (TextView) convertView.findViewById(R.id.sort);
                    childHolder.score = (TextView) convertView.findViewById(R.id.score);
                    childHolder.num = (TextView) convertView.findViewById(R.id.num);
                    childHolder.correct = (TextView) convertView.findViewById(R.id.correct);

                    childHolder.img = (ImageView) convertView.findViewById(R.id.img);

                    childHolder.button_del = (LinearLayout) convertView.findViewById(R.id.button_del);
                    childHolder.button_up = (LinearLayout) convertView.findViewById(R.id.button_up);
                    childHolder.button_down = (LinearLayout) convertView.findViewById(R.id.button_down);

                    convertView.setTag(R.id.tag_normal, childHolder);
                } else {
                    childHolder = (ChildHolder) convertView.getTag(R.id.tag_normal);
                }

                final ElectronicQuestionModel model = getChild(groupPosition, childPosition);

                childHolder.sort.setText(model.getQueSort() + "." + ElectronicData.INSTANCE.getTypeName(model));

                // Type "7" rows show and edit a score per blank; the boolean passed to setScore
                // tells the host which of the two scores is being set.
                if (model.getType().equals("7")) {
                    childHolder.score.setText(Html.fromHtml("每空<u>" + model.getBlankScore() + "</u> 分"));
                } else {
                    childHolder.score.setText(Html.fromHtml("<u>" + model.getScore() + "</u> 分"));
                }

                childHolder.score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the group's data index, not groupPosition, together with the row
                        // position, so the host can find the same entry in ElectronicData.
                        if (model.getType().equals("7")) {
                            ((ElectronicQuestionSendListShell) context).setScore(true, groupList.get(groupPosition).getIndex(), childPosition,
                                    model.getBlankScore());
                        } else {
                            ((ElectronicQuestionSendListShell) context).setScore(false, groupList.get(groupPosition).getIndex(), childPosition, model.getScore());
                        }
                    }
                });

                // Group rows shrink to a bare white strip, except the group's last row, which
                // keeps only the delete, up and down bar. A whole-group action therefore starts
                // from the last row. Single questions show every part on the item background.
                if (model.isWhole() && !model.isLast()) {
                    childHolder.divider.setVisibility(View.GONE);
                    childHolder.sort_layout.setVisibility(View.GONE);
                    childHolder.info_layout.setVisibility(View.GONE);
                    childHolder.control_divider.setVisibility(View.GONE);
                    childHolder.control_layout.setVisibility(View.GONE);
                    childHolder.main.setBackgroundColor(Color.WHITE);
                } else if (model.isLast()) {
                    childHolder.divider.setVisibility(View.GONE);
                    childHolder.sort_layout.setVisibility(View.GONE);
                    childHolder.info_layout.setVisibility(View.GONE);
                    childHolder.control_divider.setVisibility(View.VISIBLE);
                    childHolder.control_layout.setVisibility(View.VISIBLE);
                    childHolder.main.setBackgroundColor(Color.WHITE);
                } else {
                    childHolder.divider.setVisibility(View.VISIBLE);
                    childHolder.sort_layout.setVisibility(View.VISIBLE);
                    childHolder.info_layout.setVisibility(View.VISIBLE);
                    childHolder.control_divider.setVisibility(View.VISIBLE);
                    childHolder.control_layout.setVisibility(View.VISIBLE);
                    childHolder.main.setBackgroundResource(R.drawable.electronic_question_sendlist_item_bg);
                }

                ElectronicLoadImageUtil.loadImage(context, model.getPicUrl(), childHolder.img);

                childHolder.num.setText("出过" + model.getSendNums() + "次");
                childHolder.correct.setText("正确率" + model.getAccuracy() + "%");

                childHolder.button_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting from a group row walks back to the group's "11" title, removing
                        // each row on the way and the title last. Removing a later row leaves
                        // earlier positions unchanged, so tempPosition-- reaches the next row:
                        // with the title at 3 and rows at 4 and 5, a tap on 5 removes 5, then 4,
                        // then 3.
                        if (model.isWhole()) {
                            int tempPosition = childPosition;
                            while (!getChild(groupPosition, tempPosition).getType().equals("11")) {
                                ElectronicData.INSTANCE.removeSelectedElectronic(getChild(groupPosition, tempPosition));
                                tempPosition--;
                            }
                            ElectronicData.INSTANCE.removeSelectedElectronic(getChild(groupPosition, tempPosition));
                        } else {
                            ElectronicData.INSTANCE.removeSelectedElectronic(model);
                        }
                        ((ElectronicQuestionSendListShell) context).refreshData();
                    }
                });

                childHolder.button_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single question at row 0 cannot move up; a group row goes on to the
                        // walk below, which checks the title's position instead.
                        if (childPosition <= 0 && !model.isWhole()) {
                            ((ElectronicQuestionSendListShell) context).showToast("已经是第一题了");
                            return;
                        }

                        if (model.isWhole()) {
                            // Walks back to this group's "11" title; if that title is row 0, the
                            // group is already first.
                            int titlePosition = childPosition;
                            while (true) {
                                if (getChild(groupPosition, titlePosition).getType().equals("11") && titlePosition <= 0) {
                                    ((ElectronicQuestionSendListShell) context).showToast("已经是第一题了");
                                    return;
                                }
                                if (getChild(groupPosition, titlePosition).getType().equals("11")) {
                                    // The row just before this title is stepped onto. If it ends
                                    // a question group, the walk continues back to that group's
                                    // "11" row; either way the row reached becomes the insertion
                                    // point.
                                    titlePosition--;
                                    while (getChild(groupPosition, titlePosition).isWhole()
                                            && !getChild(groupPosition, titlePosition).getType().equals("11")) {
                                        titlePosition--;
                                    }

                                    // 每次移走后，前一题会移到 tempPosition 位置，故无需递减
                                    int tempPosition = childPosition;
                                    // Example: rows [A, T, m1, m2] with title T and a tap on m2 at
                                    // 3. The title is found at 1, so the insertion point becomes
                                    // 0. m2 at row 3 moves to 0, then m1, now at row 3, moves to
                                    // 0, and then row 3 holds T, which ends the loop.
                                    while (!getChild(groupPosition, tempPosition).getType().equals("11")) {
                                        ElectronicQuestionModel tempModel = getChild(groupPosition, tempPosition);
                                        ElectronicData.INSTANCE.removeSelectedElectronic(tempModel);
                                        ElectronicData.INSTANCE.getSelectedElectronicListByIndex(getGroup(groupPosition).getIndex()).add(titlePosition, tempModel);
                                    }
                                    // The title moves last so that it lands in front of its
                                    // members: the example above ends as [T, m1, m2, A].
                                    ElectronicQuestionModel tempModel = getChild(groupPosition, tempPosition);
                                    ElectronicData.INSTANCE.removeSelectedElectronic(tempModel);
                                    ElectronicData.INSTANCE.getSelectedElectronicListByIndex(getGroup(groupPosition).getIndex()).add(titlePosition, tempModel);
                                    break;
                                }
                                titlePosition--;
                            }
                        } else {
                            // A single question moves up by being removed and reinserted one
                            // position earlier.
                            int pos = childPosition - 1;
                            ElectronicData.INSTANCE.getSelectedElectronicListByIndex(getGroup(groupPosition).getIndex()).remove(model);
                            ElectronicData.INSTANCE.getSelectedElectronicListByIndex(getGroup(groupPosition).getIndex()).add(pos, model);
                        }

                        ((ElectronicQuestionSendListShell) context).refreshData();
                    }
                });

                childHolder.button_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last row of the list cannot move down; for a group, that row is the
                        // one holding the controls.
                        if (childPosition >= ElectronicData.INSTANCE.getSelectedElectronicListByIndex(getGroup(groupPosition).getIndex()).size() - 1) {
                            ((ElectronicQuestionSendListShell) context).showToast("已经是最后一题了");
                            return;
                        }

                        if (model.isWhole()) {
                            // The target is the first row after this one whose isLast flag is set,
                            // which ends the next block.
                            int titlePosition = childPosition + 1;
                            while (!getChild(groupPosition, titlePosition).isLast()) {
                                titlePosition++;
                            }

                            // Rows move from the tapped one back to the title, each inserted at
                            // titlePosition; both indices step back because each removal shifts
                            // the rows ahead one place left. Example: [T, m1, m2, U, x1, x2] with
                            // x2 last and a tap on m2 at 2 gives titlePosition 5. m2 goes to 5, m1
                            // to 4 and T to 3, giving [U, x1, x2, T, m1, m2].
                            int tempPosition = childPosition;
                            while (!getChild(groupPosition, tempPosition).getType().equals("11")) {
                                ElectronicQuestionModel tempModel = getChild(groupPosition, tempPosition);
                                ElectronicData.INSTANCE.removeSelectedElectronic(tempModel);
                                ElectronicData.INSTANCE.getSelectedElectronicListByIndex(getGroup(groupPosition).getIndex()).add(titlePosition, tempModel);
                                tempPosition--;
                                titlePosition--;
                            }
                            ElectronicQuestionModel tempModel = getChild(groupPosition, tempPosition);
                            ElectronicData.INSTANCE.removeSelectedElectronic(tempModel);
                            ElectronicData.INSTANCE.getSelectedElectronicListByIndex(getGroup(groupPosition).getIndex()).add(titlePosition, tempModel);
                        } else {
                            // A single question moves down by being reinserted one position later.
                            int pos = childPosition + 1;
                            ElectronicData.INSTANCE.getSelectedElectronicListByIndex(getGroup(groupPosition).getIndex()).remove(model);
                            ElectronicData.INSTANCE.getSelectedElectronicListByIndex(getGroup(groupPosition).getIndex()).add(pos, model);
                        }

                        ((ElectronicQuestionSendListShell) context).refreshData();
                    }
                });

                break;
            }
            case TYPE_SPECIAL_TITLE: {
                ChildClozeTitleHolder titleHolder;
                if (convertView == null || convertView.getTag(R.id.tag_title) == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.electronic_question_sendlist_item_title, null);
                    titleHolder = new ChildClozeTitleHolder();

                    titleHolder.main = (LinearLayout) convertView.findViewById(R.id.main);
                    titleHolder.sort_layout = (RelativeLayout) convertView.findViewById(R.id.sort_layout);
                    titleHolder.info_layout = (LinearLayout) convertView.findViewById(R.id.info_layout);
                    titleHolder.divider = convertView.findViewById(R.id.divider);

                    titleHolder.sort = (TextView) convertView.findViewById(R.id.sort);
                    titleHolder.score = (TextView) convertView.findViewById(R.id.score);
                    titleHolder.num = (TextView) convertView.findViewById(R.id.num);
                    titleHolder.correct = (TextView) convertView.findViewById(R.id.correct);

                    titleHolder.ll_pic = (LinearLayout)convertView.findViewById(R.id.ll_pic);

                    convertView.setTag(R.id.tag_title, titleHolder);
                } else {
                    titleHolder = (ChildClozeTitleHolder) convertView.getTag(R.id.tag_title);
                }

                // Title rows are cast to the section model so that their picture list can be
                // reached.
                final ElectronicQuestionSpecialModel model = (ElectronicQuestionSpecialModel) getChild(groupPosition, childPosition);

                titleHolder.sort.setText(model.getQueSort() + "." + ElectronicData.INSTANCE.getTypeName(model));
                // The title holds a score for each sub-question, so setScore is passed true here.
                titleHolder.score.setText(Html.fromHtml("每小题<u>" + model.getScore() + "</u> 分"));

                titleHolder.score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ElectronicQuestionSendListShell) context).setScore(true, groupList.get(groupPosition).getIndex(), childPosition, model.getScore());
                    }
                });

                // A recycled title still holds the previous row's pictures, so it is cleared
                // before one wrap_content ImageView is added for each picture URL; an empty list
                // leaves the strip empty.
                titleHolder.ll_pic.removeAllViews();
                for (int i = 0; i < model.getSpecialPicUrls().size(); i++) {
                    ImageView img = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    img.setLayoutParams(params);
                    ElectronicLoadImageUtil.loadImage(context, model.getSpecialPicUrls().get(i), img);
                    titleHolder.ll_pic.addView(img);
                }

                titleHolder.num.setText("出过" + model.getSendNums() + "次");
                titleHolder.correct.setText("正确率" + model.getAccuracy() + "%");

                break;
            }
        }
        // Returns the view that the branch for this row's type built or reused.
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views of a header row, cached in the view's default tag.
     */
    class GroupHolder {
        TextView headtitle;
        ImageView set;
        LinearLayout main;
    }

    /**
     * Views of a normal question row, cached under tag_normal.
     */
    class ChildHolder {
        LinearLayout main;
        RelativeLayout sort_layout;
        LinearLayout info_layout;
        View divider;
        View control_divider;
        LinearLayout control_layout;

        TextView sort;
        TextView score;
        TextView num;
        TextView correct;
        ImageView img;

        LinearLayout button_del;
        LinearLayout button_up;
        LinearLayout button_down;
    }

    /**
     * Title rows reuse the normal holder's fields plus the picture container, and are cached under
     * tag_title so that a recycled view of one kind is not read as the other.
     */
    class ChildClozeTitleHolder extends ChildHolder {
        LinearLayout ll_pic;
    }
}
