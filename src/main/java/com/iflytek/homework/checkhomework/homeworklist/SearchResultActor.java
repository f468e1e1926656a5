/*
 * Screen that shows search results. It reads the search text and the unchecked flag from its
 * launch intent and places a SearchResultFragment built from them into the content container. It
 * also wires the back button, sets the title and hides the finish button.
 */
package com.iflytek.homework.checkhomework.homeworklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.homework.R;

/**
 * 搜索结果显示的界面
 */
public class SearchResultActor extends FragmentBaseShellEx {

    /**
     * These extra keys have the same text as the fragment's argument keys, but the two are
     * separate constants.
     */
    private static final String EXTRA_SEARCH_CONTENT = "searchContent";
    private static final String EXTRA_IS_UNCHECK = "mIsUnCheck";
    public FragmentManager mFm;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.search_result_main);
        initView();
    }

    /**
     * Puts the search text and unchecked flag into the intent that initView later reads.
     */
    public static void startActivity(Activity activity, String searchContent, boolean mIsUnCheck) {
        Intent intent = new Intent(activity, SearchResultActor.class);
        intent.putExtra(EXTRA_SEARCH_CONTENT, searchContent);
        intent.putExtra(EXTRA_IS_UNCHECK, mIsUnCheck);
        activity.startActivity(intent);
    }

    private void initView() {
        Intent intent = getIntent();
        String searchContent = null;
        boolean mIsUnCheck = false;
        // Without an intent, the fragment gets a null search text and the checked list (false).
        if (intent != null) {
            searchContent = intent.getStringExtra(EXTRA_SEARCH_CONTENT);
            mIsUnCheck = intent.getBooleanExtra(EXTRA_IS_UNCHECK, false);
        }

        SearchResultFragment resultFragment = SearchResultFragment.getInstance(searchContent, mIsUnCheck);
        mFm = getSupportFragmentManager();
        // replace swaps out any fragment already in the container.
        mFm.beginTransaction().replace(R.id.content_fragment, resultFragment).commit();

        findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.center_title)).setText("搜索结果");
        findViewById(R.id.finish).setVisibility(View.GONE);
    }
}
