/*
 * Creates the cb push implementation by reflection on the first request and keeps it in a static
 * field for later calls.
 */
package com.iflytek.common;

import android.util.Log;

import com.iflytek.cloud.thirdparty.cb;

final class PushFactory {
    static cb pushInstance = null;

    // Loads the push implementation by reflection and caches it
    protected static cb getPushInstance() {
        if(pushInstance != null){
            return pushInstance;
        }
        try {
            pushInstance = (cb) Class.forName("com.iflytek.common.push.impl.PushImpl").newInstance();


            if (pushInstance != null)
                return pushInstance;
        } catch(Exception e)
        {
            Log.e("PushFactory", "getPushInstance not found push instance.");
        }

        // Reached only when the class could not be loaded, created or cast; pushInstance stays
        // null, so the next call tries again.
        return null;
    }

}
