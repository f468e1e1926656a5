/*
 * Five-star rating control. Clicking a star sets starNum to that star's position and redraws the
 * row so that this star and every star before it show as checked. Callers read the result through
 * getStarNum.
 */
package com.iflytek.commonlibrary.homeworkknowledge.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.R;

/**
 * 星级评分view
 */
public class StarView extends LinearLayout {

    /**
     * Stars in layout order as found by id; mIvStar0 stands for rating 1 and mIvStar4 for rating
     * 5.
     */
    private ImageView mIvStar0,mIvStar1,mIvStar2,mIvStar3,mIvStar4;

    /**
     * Stays 0 until a star is clicked or setStarNum is called.
     */
    private int starNum = 0;

    private Context mContext;
    /**
     * The layout must be inflated before initView, because initView finds the stars by id inside
     * it.
     */
    public StarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_star, this);
        // isInEditMode is true in the layout preview; initView is skipped there, so the star
        // fields stay null and no listeners are set.
        if (!isInEditMode()) {
            initView();

        }
    }

    /**
     * Delegates with null attributes, for creation from code.
     */
    public StarView(Context context) {
        this(context, null);
    }

    private void initView() {

        mIvStar0 = (ImageView)findViewById(R.id.iv_star0);
        mIvStar1 = (ImageView)findViewById(R.id.iv_star1);
        mIvStar2 = (ImageView)findViewById(R.id.iv_star2);
        mIvStar3 = (ImageView)findViewById(R.id.iv_star3);
        mIvStar4 = (ImageView)findViewById(R.id.iv_star4);

        // Each listener stores its fixed rating before redrawing, so getStarNum matches the stars
        // shown; clicking the third star sets 3.
        mIvStar0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                starNum = 1;
                updateCheckState(starNum);
            }
        });

        mIvStar1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                starNum = 2;
                updateCheckState(starNum);
            }
        });

        mIvStar2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                starNum = 3;
                updateCheckState(starNum);
            }
        });

        mIvStar3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                starNum = 4;
                updateCheckState(starNum);
            }
        });

        mIvStar4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                starNum = 5;
                updateCheckState(starNum);
            }
        });
    }

    /**
     * Redraws all five stars for ratings 1 to 5: for num 3, stars 0 to 2 get star_check and stars
     * 3 and 4 get star_no_check. Any other value, including 0, leaves the images unchanged.
     */
    private void updateCheckState(int num){
        if(num == 1){
            mIvStar0.setImageResource(R.drawable.star_check);
            mIvStar1.setImageResource(R.drawable.star_no_check);
            mIvStar2.setImageResource(R.drawable.star_no_check);
            mIvStar3.setImageResource(R.drawable.star_no_check);
            mIvStar4.setImageResource(R.drawable.star_no_check);
        }else if(num == 2){
            mIvStar0.setImageResource(R.drawable.star_check);
            mIvStar1.setImageResource(R.drawable.star_check);
            mIvStar2.setImageResource(R.drawable.star_no_check);
            mIvStar3.setImageResource(R.drawable.star_no_check);
            mIvStar4.setImageResource(R.drawable.star_no_check);
        }else if(num == 3){
            mIvStar0.setImageResource(R.drawable.star_check);
            mIvStar1.setImageResource(R.drawable.star_check);
            mIvStar2.setImageResource(R.drawable.star_check);
            mIvStar3.setImageResource(R.drawable.star_no_check);
            mIvStar4.setImageResource(R.drawable.star_no_check);
        }else if(num == 4){
            mIvStar0.setImageResource(R.drawable.star_check);
            mIvStar1.setImageResource(R.drawable.star_check);
            mIvStar2.setImageResource(R.drawable.star_check);
            mIvStar3.setImageResource(R.drawable.star_check);
            mIvStar4.setImageResource(R.drawable.star_no_check);
        }else if(num == 5){
            mIvStar0.setImageResource(R.drawable.star_check);
            mIvStar1.setImageResource(R.drawable.star_check);
            mIvStar2.setImageResource(R.drawable.star_check);
            mIvStar3.setImageResource(R.drawable.star_check);
            mIvStar4.setImageResource(R.drawable.star_check);
        }
    }

    public int getStarNum() {
        return starNum;
    }

    /**
     * Stores the value only and does not call updateCheckState, so the images keep showing the
     * earlier rating until a star is clicked.
     */
    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }
}
