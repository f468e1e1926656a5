/*
 * Contract for headers that ZYPTBaseActivity places into its header container.
 */
package com.iflytek.commonlibrary.baseactivity.header;

import android.view.View;

public interface IHeaderView {

    View getHeaderView();

    void headerBackPressed(View.OnClickListener backListener);
}
