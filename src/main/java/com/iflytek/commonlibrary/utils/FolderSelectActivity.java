/*
 * A directory picker screen built in code: a title, a label with the current path, a list of
 * subfolder names and a confirm button. showDir is the single place that changes the browsed
 * folder: it sets mCurrentDir, the label and mNames, and the adapter displays mNames directly.
 * Tapping a row enters that folder, or its parent for "..". The button returns the current
 * folder's absolute path under RESULT with RESULT_OK and closes the screen.
 */
package com.iflytek.commonlibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 目录选择：从intent的data路径开始浏览子目录（".."返回上级），确定后以"result"返回所选目录
 */
public class FolderSelectActivity extends Activity {

    /**
     * Optional intent extra for the header text; without it a default title is shown.
     */
    public static final String EXTRA_TITLE = "explorer_title";
    public static final String RESULT = "result";

    /**
     * Set only by showDir and read by both click handlers, both to resolve a tapped name and to
     * build the result.
     */
    private File mCurrentDir;
    private TextView mPathView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Shared with mAdapter as its backing list, so it is changed in place and never replaced.
     */
    private final List<String> mNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        String t = getIntent().getStringExtra(EXTRA_TITLE);
        title.setText(t == null ? "选择目录" : t);
        title.setTextSize(18);
        root.addView(title);

        mPathView = new TextView(this);
        root.addView(mPathView);

        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = mNames.get(position);
                // ".." maps to the parent, which is null at the root. A folder deleted since it
                // was listed fails isDirectory, so such taps are ignored.
                File next = "..".equals(name) ? mCurrentDir.getParentFile() : new File(mCurrentDir, name);
                if (next != null && next.isDirectory()) {
                    showDir(next);
                }
            }
        });
        // Height 0 with weight 1 lets the list fill the space left between the labels and the
        // button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The folder currently on screen is the answer; rows are only for navigation, not
                // selection.
                data.putExtra(RESULT, mCurrentDir.getAbsolutePath());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);

        Uri uri = getIntent().getData();
        // The start folder is the path of the intent's data Uri. A missing Uri, a missing path or
        // a non-directory falls back to the external storage root.
        File start = uri != null && uri.getPath() != null ? new File(uri.getPath()) : null;
        if (start == null || !start.isDirectory()) {
            start = Environment.getExternalStorageDirectory();
        }
        showDir(start);
    }

    private void showDir(File dir) {
        mCurrentDir = dir;
        mPathView.setText(dir.getAbsolutePath());
        mNames.clear();
        // A ".." row appears only when a parent exists, so the filesystem root shows none.
        if (dir.getParentFile() != null) {
            mNames.add("..");
        }
        // listFiles is null for an unreadable folder, which then lists only "..".
        File[] children = dir.listFiles();
        List<String> dirs = new ArrayList<String>();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    dirs.add(child.getName());
                }
            }
        }
        String[] sorted = dirs.toArray(new String[dirs.size()]);
        // String order is case-sensitive, so uppercase names come first; for example "Zip" sorts
        // before "apps".
        Arrays.sort(sorted);
        mNames.addAll(Arrays.asList(sorted));
        mAdapter.notifyDataSetChanged();
    }
}
