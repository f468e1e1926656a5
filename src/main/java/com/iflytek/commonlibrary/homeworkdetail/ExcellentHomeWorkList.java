/*
 * Lists excellent or collected homework as an expandable list whose groups are all expanded and
 * cannot be collapsed. The detail list and a subject type arrive through the intent from one of
 * two startActivity overloads. Tapping a child opens the English or the Chinese pager activity at
 * that group and child and passes the same list along. The type decides which activity opens, and
 * any other type opens nothing. The isCollect flag picks the header title.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.homeworkdetail.adapter.ExcellentHomeWorkListAdapter;
import com.iflytek.commonlibrary.models.ExcellentItemDetails;
import com.iflytek.commonlibrary.views.MarqueeTextView;

import java.io.Serializable;
import java.util.List;

public class ExcellentHomeWorkList extends BaseShellEx implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private ImageButton mFh;
    private MarqueeTextView mTitleText;
    private PullToRefreshExpandableListView mRefreshListView;
    private ExpandableListView mList;
    private List<ExcellentItemDetails> mDetailsList;
    /**
     * initView overwrites this with the intent's type, which defaults to 0 there, so a missing
     * extra matches neither subject code.
     */
    private int mType = -1;//默认类型
    /**
     * Public, non-final codes that callers pass to startActivity: 0x01 leads to the English pager
     * and 0x03 to the Chinese one.
     */
    public static int ENGLISH_TYPE = 0X01;
    public static int CHINESE_TYPE = 0X03;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excellent_homework_list);
        mContext = this;
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mDetailsList = (List<ExcellentItemDetails>) intent.getSerializableExtra("details");
        mType = intent.getIntExtra("type", 0);
        // When this is false or missing, the title is the excellent-student list; when it is true,
        // the title is the collected-homework list.
        boolean isCollect = intent.getBooleanExtra("isCollect", false);
        mTitleText = (MarqueeTextView) findViewById(R.id.center_title);
        findViewById(R.id.finish).setVisibility(View.GONE);
        if (!isCollect) {
            mTitleText.setText("优秀学生列表");
        } else {
            mTitleText.setText("收藏作业列表");
        }
        mFh = (ImageButton) findViewById(R.id.fh);
        mRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.excellent_expand_list);
        mList = mRefreshListView.getRefreshableView();
        mFh.setOnClickListener(this);
        // The adapter has to be set before exListViewExpand runs, because that method reads the
        // group count from it.
        mList.setAdapter(new ExcellentHomeWorkListAdapter(this, mDetailsList));
        exListViewExpand(mList);
    }

    private void exListViewExpand(ExpandableListView expandableListView) {
        // 展开所有分组
        int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
        // Each group from 0 to the count minus one is expanded once; an empty list expands
        // nothing.
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
        // 拦截分组点击，分组不可收起
        expandableListView.setOnGroupClickListener(this);
        // 设置子条目的点击事件
        expandableListView.setOnChildClickListener(this);
    }

    /**
     * This overload leaves out isCollect, so initView reads false and shows the excellent-student
     * title.
     */
    public static void startActivity(Context context, List<ExcellentItemDetails> details, int type) {
        Intent intent = new Intent(context, ExcellentHomeWorkList.class);
        intent.putExtra("details", (Serializable) details);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, List<ExcellentItemDetails> details, int type, boolean isCollect) {
        Intent intent = new Intent(context, ExcellentHomeWorkList.class);
        intent.putExtra("details", (Serializable) details);
        intent.putExtra("type", type);
        intent.putExtra("isCollect", isCollect);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fh) {
            onBackPressed();
        }
    }

    /**
     * The true result tells the list the click is already handled, so its built-in expand/collapse
     * toggle never runs.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (mType == ENGLISH_TYPE) {
            EnglishExcellentListItemActivity.startActivity(mContext, groupPosition, childPosition, mDetailsList);
        } else if (mType == CHINESE_TYPE) {
            ChineseExcellentListItemActivity.startActivity(mContext, groupPosition, childPosition, mDetailsList);
        }
        return false;
    }
}
