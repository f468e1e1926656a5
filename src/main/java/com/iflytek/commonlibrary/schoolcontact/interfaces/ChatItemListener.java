/*
 * Receives clicks and long clicks on a chat item's content, with the view and its position.
 */
package com.iflytek.commonlibrary.schoolcontact.interfaces;

import android.view.View;

/**
 * 聊天 Item 各类控件监听
 */

public interface ChatItemListener {

    void onContentClick(View v, int pos);

    void onContentLongClick(View v, int pos);
}
