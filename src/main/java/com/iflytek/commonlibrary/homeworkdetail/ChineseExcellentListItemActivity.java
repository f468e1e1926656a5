/*
 * Pages horizontally through the excellent submissions of one question group, opening on the entry
 * the user tapped. startActivity packs the whole detail list and the group and child indexes into
 * the intent. initView reads them back, builds a ChinesePageAdapter over the list and jumps the
 * pager to the child index. Each page change updates the header title with that writer's display
 * name. Scroll-state changes show toasts when the group has only one entry or the user is at the
 * first or last one.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.homeworkdetail.adapter.ChinesePageAdapter;
import com.iflytek.commonlibrary.models.ExcellentItemDetails;
import com.iflytek.commonlibrary.models.ExcellentWriter;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.playvideo.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

public class ChineseExcellentListItemActivity extends FragmentBaseShellEx
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private List<ExcellentItemDetails> mDetails;
    private int mGroupPosition;
    private int mChildPosition;
    private MarqueeTextView mTitle;
    private View mBack;
    /**
     * True until a page is selected. It is set back to true after settling on the last page, so
     * the end-of-list toast appears only on a later idle there.
     */
    private boolean mIsFirst = true;
    /**
     * Starts at 0 and changes only in onPageSelected; the starting child index does not set it.
     */
    private int mPosition = 0;
    private ViewPager mVp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_excellent_list_item);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mDetails = (List<ExcellentItemDetails>) intent.getSerializableExtra("details");
        mGroupPosition = intent.getIntExtra("groupPosition", 0);
        mChildPosition = intent.getIntExtra("childPosition", 0);
        View header = findViewById(R.id.header);
        View textButton = header.findViewById(R.id.leftButtonText);
        mBack = header.findViewById(R.id.leftButton);
        mBack.setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        textButton.setVisibility(View.GONE);
        mTitle = (MarqueeTextView) findViewById(R.id.title);
        // The title comes from the writer at the child index within the group at the group index,
        // so both indexes must lie inside the serialized list.
        mTitle.setText(mDetails.get(mGroupPosition).getWriters().get(mChildPosition).getDisplayname());
        mTitle.setVisibility(View.VISIBLE);

        mVp = (ViewPager) findViewById(R.id.vp_chinese);
        mVp.addOnPageChangeListener(this);
        // The adapter gets the full detail list plus both indexes and the group's question id, not
        // just this group's writers.
        ChinesePageAdapter adapter = new ChinesePageAdapter(
                getSupportFragmentManager(), mDetails, mDetails.get(mGroupPosition).getQueid(),
                mChildPosition, mGroupPosition);
        mVp.setAdapter(adapter);
        mVp.setCurrentItem(mChildPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        List<ExcellentWriter> students = mDetails.get(mGroupPosition).getWriters();
        // Returns early, leaving the title and both flags unchanged, when the group has no writer
        // list or the starting child index lies past its end.
        if (students == null || mChildPosition > students.size() - 1) {
            return;
        }
        mTitle.setText(students.get(position).getDisplayname());
        mPosition = position;
        mIsFirst = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is the pager's idle state. Trace with three writers: selecting page 2 sets
        // mIsFirst to false, so the idle that follows only resets it to true. A further swipe past
        // the end settles idle again at page 2, now with mIsFirst true, and shows the last-entry
        // toast. A group with a single writer shows its toast on every state change.
        if (mDetails.get(mGroupPosition).getWriters().size() == 1) {
            ToastUtil.showShort(getContext(), "仅一个优秀作业哦");
        } else if (state == 0 && mPosition == 0) {
            ToastUtil.showShort(getContext(), "已经是第一个了哦");
        } else if (mPosition == mDetails.get(mGroupPosition).getWriters().size() - 1
                && state == 0 && mIsFirst) {
            ToastUtil.showShort(getContext(), "已经是最后一个了哦");
        } else if (mPosition == mDetails.get(mGroupPosition).getWriters().size() - 1
                && state == 0 && !mIsFirst) {
            mIsFirst = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftButton) {
            onBackPressed();
        }
    }

    /**
     * The list travels as a Serializable extra, so the cast throws ClassCastException if the
     * caller's list type does not implement Serializable.
     */
    public static void startActivity(Context context,
                                     int groupPosition,
                                     int childPosition,
                                     List<ExcellentItemDetails> titles) {
        Intent intent = new Intent(context, ChineseExcellentListItemActivity.class);
        intent.putExtra("details", (Serializable) titles);
        intent.putExtra("groupPosition", groupPosition);
        intent.putExtra("childPosition", childPosition);
        context.startActivity(intent);
    }
}
