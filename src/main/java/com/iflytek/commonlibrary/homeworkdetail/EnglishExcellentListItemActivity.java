/*
 * Pages through the excellent submissions of one question group, which is either word type or text
 * type, starting at the tapped entry. startActivity works out the type from the group's title and
 * packs the list and indexes into the intent. initView passes the group's writers, the type and
 * the question id to an ExDetailsVPagerAdapter, then jumps to the child index. The activity
 * registers with the event bus in onCreate and unregisters in onDestroy. Page changes update the
 * header title, and scroll-state changes show toasts at the single, first or last entry.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.homeworkdetail.adapter.ExDetailsVPagerAdapter;
import com.iflytek.commonlibrary.models.ExcellentItemDetails;
import com.iflytek.commonlibrary.models.ExcellentWriter;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.playvideo.util.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.Serializable;
import java.util.List;

public class EnglishExcellentListItemActivity extends FragmentBaseShellEx
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private List<ExcellentItemDetails> mDetails;

    /**
     * Type codes handed to the pager adapter. WORD_TYPE is also the default when the intent
     * carries no type.
     */
    private static int WORD_TYPE = 0X01, TEXT_TYPE = 0X02;
    private int mType;

    private int mGroupPosition;
    private int mChildPosition;
    private MarqueeTextView mTitle;

    private ViewPager mPageExcellent;

    /**
     * Set from the starting child index in initView, then updated in onPageSelected.
     */
    private int mPosition=0;
    private boolean mIsFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excellent_item_details_check);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mGroupPosition = intent.getIntExtra("groupPosition", 0);
        mChildPosition = intent.getIntExtra("childPosition", 0);
        mType = intent.getIntExtra("type", WORD_TYPE);
        mDetails = (List<ExcellentItemDetails>) intent.getSerializableExtra("detailsList");
        mPageExcellent = (ViewPager) findViewById(R.id.vpage_excellent);

        findViewById(R.id.head_linear).setVisibility(View.VISIBLE);
        mTitle = (MarqueeTextView) findViewById(R.id.title);
        mTitle.setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(this);

        ExDetailsVPagerAdapter adapter = new ExDetailsVPagerAdapter(
                getSupportFragmentManager(), mDetails.get(mGroupPosition).getWriters(),
                mType, mDetails.get(mGroupPosition).getQueid());
        mPageExcellent.setAdapter(adapter);
        // The page-change listener is added only after this jump, so it is not told about the
        // jump. That is why mPosition is set by hand at the end of initView.
        mPageExcellent.setCurrentItem(mChildPosition);
        // The group index and child index must both be in range, otherwise the lookup throws
        // before the title is set.
        mTitle.setText(mDetails.get(mGroupPosition).getWriters().get(mChildPosition).getDisplayname());
        mPageExcellent.addOnPageChangeListener(this);
        mPosition = mChildPosition;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            onBackPressed();
        }
    }

    public static void startActivity(Context context,
                                     int groupPosition,
                                     int childPosition,
                                     List<ExcellentItemDetails> titles) {
        Intent intent = new Intent(context, EnglishExcellentListItemActivity.class);
        intent.putExtra("groupPosition", groupPosition);
        intent.putExtra("childPosition", childPosition);
        intent.putExtra("detailsList", (Serializable) titles);
        // The extras are put in first, but a null list or a group index past its end returns
        // without starting anything. For example, group 2 of a two-element list is out of range.
        if (titles == null || groupPosition > titles.size() - 1) {
            return;
        }
        // Only a group whose title is exactly "word" gets WORD_TYPE; every other title, including
        // one that differs only in case, gets TEXT_TYPE. A null title throws NullPointerException
        // here.
        if (titles.get(groupPosition).getTitle().equals("word")) {
            intent.putExtra("type", WORD_TYPE);
        } else {
            intent.putExtra("type", TEXT_TYPE);
        }
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        List<ExcellentWriter> students = mDetails.get(mGroupPosition).getWriters();
        // Returns early, leaving the title and both flags unchanged, when the writer list is null
        // or the starting child index is past its end.
        if (students==null||mChildPosition>students.size()-1){
            return;
        }
        mTitle.setText(students.get(position).getDisplayname());
        mPosition = position;
        mIsFirst = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Example with four writers, where state 0 means idle: landing on page 3 clears mIsFirst,
        // and the idle that follows sets it again without a toast. Only a later idle while still
        // on page 3 shows the last-entry toast. Any idle on page 0 shows the first-entry toast.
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

    /**
     * Finishes the activity directly, then still lets the superclass handle the back press.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
