/*
 * Stand-in for Umeng share's WeChat callback screen (com.umeng.weixin.callback). WeChat and the
 * share service can't be reached here, so no callback ever carries a result: the screen closes.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
