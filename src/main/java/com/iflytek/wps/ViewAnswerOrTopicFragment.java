/*
 * A dialog that pages through one of two lists of image paths, question images or answer images,
 * and lets the user switch between the lists with a radio group. newInstance stores both lists in
 * the arguments, and setQueSelect picks the starting list; it only has an effect if called before
 * onCreateView. onCreateView reads the lists, sizes the image frame, checks the matching radio
 * button, and wires the previous and next buttons. The shared dataList field is what MyAdapter
 * pages over, so swapping it and calling notifyDataSetChanged rebuilds the pages.
 */
package com.iflytek.wps;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 答案和题目展示的界面fragment
 */
public class ViewAnswerOrTopicFragment extends DialogFragment {
    //题目的路径
    private static String KEY_IMAGE_PATHS_QUE = "key_image_paths_que";
    //答案的路径
    private static String KEY_IMAGE_PATHS_ANSWER = "key_image_paths_answer";
    /**
     * Both lists are filled from the arguments in onCreateView and are never left null, so the
     * size() calls elsewhere are safe to make.
     */
    private ArrayList<String> queList;
    private ArrayList<String> answerList;
    //当前显示的数据集合
    private ArrayList<String> dataList;
    //题目和答案的切换VIEWPAGER使用到的一个adapter
    private MyAdapter myAdapter = new MyAdapter();
    //是否切换到了题目
    private boolean isQueSelect = true;


    /**
     * 新建fragment
     */
    public static ViewAnswerOrTopicFragment newInstance(ArrayList<String> queList, ArrayList<String> answerList) {
        // Passing the lists as arguments lets onCreateView read them again if the dialog is
        // recreated from its saved state.
        ViewAnswerOrTopicFragment fragment = new ViewAnswerOrTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_IMAGE_PATHS_QUE, queList);
        bundle.putStringArrayList(KEY_IMAGE_PATHS_ANSWER, answerList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置是否为题目
     */
    public void setQueSelect(boolean queSelect) {
        // Only read in onCreateView, so calling this after the view exists changes neither the
        // shown list nor the checked button.
        isQueSelect = queSelect;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Runs inside onCreateView, before the view is returned; the dialog has no title bar and a
        // transparent window, so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        queList = getArguments().getStringArrayList(KEY_IMAGE_PATHS_QUE);
        answerList = getArguments().getStringArrayList(KEY_IMAGE_PATHS_ANSWER);
        // A missing list becomes empty, so getCount returns 0 and the next button cannot move.
        queList = queList == null ? new ArrayList<String>() : queList;
        answerList = answerList == null ? new ArrayList<String>() : answerList;

        View mainView = inflater.inflate(R.layout.view_answer_or_topic_layout, container, false);
        final ViewPager viewPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        View frame_layout = mainView.findViewById(R.id.frame_layout);
        Point outSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
        int screenWidth = outSize.x;
        // Both sizes are scaled from the screen width against a base of 1334, which keeps the
        // frame at 774:482. For a width of 1080: 1080*774/1334 = 626 and 1080*482/1334 = 390, with
        // integer division truncating.
        int height = screenWidth * 482 / 1334;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                screenWidth * 774 / 1334, height);
        frame_layout.setLayoutParams(layoutParams);

        //根据是否选中题目设置当前显示的数据
        if (isQueSelect) {
            // The button is checked here, before the group's listener is attached below, so this
            // first check does not run the listener or notify the adapter.
            this.dataList = queList;
            RadioButton rb_subject = (RadioButton) mainView.findViewById(R.id.rb_subject);
            rb_subject.setChecked(true);
        } else {
            this.dataList = answerList;
            RadioButton rb_subject = (RadioButton) mainView.findViewById(R.id.rb_answer);
            rb_subject.setChecked(true);
        }


        //上一张
        mainView.findViewById(R.id.pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                // Stops at the first page; index 0 is never stepped past.
                if (currentItem > 0) {
                    viewPager.setCurrentItem(currentItem - 1, true);
                }
            }
        });
        //下一张
        mainView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                // Reads dataList at click time, so it follows list switches. With an empty list
                // the limit is -1 and nothing moves.
                if (currentItem < dataList.size() - 1) {
                    viewPager.setCurrentItem(currentItem + 1, true);
                }
            }
        });

        // Set after dataList is chosen, so the adapter's first getCount sees the right list.
        viewPager.setAdapter(myAdapter);

        RadioGroup radioGroup = (RadioGroup) mainView.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than rb_subject selects the answer list.
                dataList = checkedId == R.id.rb_subject ? queList : answerList;
                // The adapter's override makes the pager drop the current pages and build new ones
                // from the swapped list.
                myAdapter.notifyDataSetChanged();
            }
        });


        return mainView;
    }


    class MyAdapter extends PagerAdapter {


        /**
         * How many upcoming getItemPosition calls still answer POSITION_NONE after a data change.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // The new list's size is stored before the super call, because that call makes the
            // ViewPager ask getItemPosition about each page it holds.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Example: switching to a 3-image list sets the counter to 3, and the next three pages
            // asked about get POSITION_NONE, so they are destroyed and loaded again. Once the
            // counter reaches 0, the default answer keeps the page.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }


        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself, so the page key and the view are the
            // same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new full-size ImageView is added to the container before Glide loads the path at
            // this position into it, with no fade-in.
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            container.addView(imageView);
            Glide.with(getActivity()).load(dataList.get(position)).dontAnimate().into(imageView);
            return imageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed, and its Glide request is cleared so a load still in progress
            // does not land in a detached view.
            ImageView iv = (ImageView) object;
            if (iv != null) {
                container.removeView(iv);
                Glide.clear(iv);
            }
        }
    }

}
