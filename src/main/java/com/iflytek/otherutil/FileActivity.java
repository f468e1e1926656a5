/*
 * Single-screen file browser built in code from a title, the current path and a list. showDir
 * fills the shared name list with "..", then folders and then files, and refreshes the adapter. A
 * click goes up a level, enters a folder, or returns the chosen file to the caller and finishes.
 */
package com.iflytek.otherutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件选择：从intent的data路径开始浏览（目录以"/"结尾，".."返回上级），点击文件后以data(文件Uri)
 * 和"result"(文件路径)返回。标题取"explorer_title"。
 */
public class FileActivity extends Activity {

	public static final String EXTRA_TITLE = "explorer_title";
	public static final String RESULT = "result";

	private File mCurrentDir;
	private TextView mPathView;
	private ArrayAdapter<String> mAdapter;
	private final List<String> mNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		String t = getIntent().getStringExtra(EXTRA_TITLE);
		title.setText(t == null ? "打开文件" : t);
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
				// The ".." row is listed only when a parent exists; the null check also covers the
				// current folder changing in the meantime.
				if ("..".equals(name)) {
					File parentDir = mCurrentDir.getParentFile();
					if (parentDir != null) {
						showDir(parentDir);
					}
					return;
				}
				// Folder rows end in "/", which is stripped to rebuild the child path.
				File next = new File(mCurrentDir, name.endsWith("/") ? name.substring(0, name.length() - 1) : name);
				// An entry that is now neither a folder nor a file, for example one deleted since
				// listing, is ignored.
				if (next.isDirectory()) {
					showDir(next);
				} else if (next.isFile()) {
					Intent data = new Intent();
					data.setData(Uri.fromFile(next));
					data.putExtra(RESULT, next.getAbsolutePath());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		// Height 0 with weight 1 makes the list fill the space below the title and path.
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		Uri uri = getIntent().getData();
		File start = uri != null && uri.getPath() != null ? new File(uri.getPath()) : null;
		// A missing, pathless or non-folder start falls back to the external storage root.
		if (start == null || !start.isDirectory()) {
			start = Environment.getExternalStorageDirectory();
		}
		showDir(start);
	}

	private void showDir(File dir) {
		mCurrentDir = dir;
		mPathView.setText(dir.getAbsolutePath());
		// mNames backs the adapter, so it is refilled in place and the adapter notified at the
		// end.
		mNames.clear();
		// The filesystem root has no parent and therefore no ".." row.
		if (dir.getParentFile() != null) {
			mNames.add("..");
		}
		// listFiles returns null for unreadable folders, leaving only "..".
		File[] children = dir.listFiles();
		List<String> dirs = new ArrayList<String>();
		List<String> files = new ArrayList<String>();
		if (children != null) {
			for (File child : children) {
				if (child.isHidden()) {
					continue;
				}
				if (child.isDirectory()) {
					dirs.add(child.getName() + "/");
				} else {
					files.add(child.getName());
				}
			}
		}
		// Folders come before files, each sorted by String natural order, so uppercase names come
		// before lowercase ones.
		String[] sortedDirs = dirs.toArray(new String[dirs.size()]);
		Arrays.sort(sortedDirs);
		String[] sortedFiles = files.toArray(new String[files.size()]);
		Arrays.sort(sortedFiles);
		mNames.addAll(Arrays.asList(sortedDirs));
		mNames.addAll(Arrays.asList(sortedFiles));
		mAdapter.notifyDataSetChanged();
	}
}
