/*
 * Shows the activity_score_calculate_ruler layout under the title "分值计算方式" with the finish button
 * hidden. initView runs from onCreate after setContentView, so the ids can be found, and wires the
 * fh back button to close the screen. startActivity launches the screen from a Context.
 */
package com.iflytek.commonlibrary.voicescorecalculateruler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

/**
 * 朗读评分规则
 */
public class ReadScoreRulerShell extends BaseShellEx implements View.OnClickListener {

    private ImageButton mFh;
    private Button mFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_calculate_ruler);
        initView();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ReadScoreRulerShell.class);
        context.startActivity(intent);
    }

    private void initView() {
        mFh = (ImageButton) findViewById(R.id.fh);

        TextView centerTitle = (TextView) findViewById(R.id.center_title);
        centerTitle.setText("分值计算方式");

        mFinish = (Button) findViewById(R.id.finish);
        mFinish.setVisibility(View.GONE);

        mFh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only fh is registered with this listener, so it is the one view whose click closes the
        // screen.
        if (v.getId() == R.id.fh) {
            finish();
        }
    }
}
