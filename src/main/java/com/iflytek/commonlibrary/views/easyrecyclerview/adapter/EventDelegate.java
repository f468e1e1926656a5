/*
 * Contract an adapter uses to control load-more: stop, pause, resume, clear, and show the more,
 * no-more or error footer views.
 */
package com.iflytek.commonlibrary.views.easyrecyclerview.adapter;

import android.view.View;

public interface EventDelegate {
	void stopLoadMore();
	void pauseLoadMore();
	void resumeLoadMore();
	void addData(int position, int size);
	void clear();
	void setMore(View view, RecyclerArrayAdapter.OnLoadMoreListener listener);
	void setNoMore(View view);
	void setErrorMore(View view);
}
