/*
 * Process-wide coordinator for the app's shells. It records the first and current display shell,
 * keeps a MessageCenter of registered handlers for broadcast and targeted messages, and starts
 * shell activities by class name with an optional one-shot bundle. The same handler list drives
 * screen-orientation changes and finishing activities at exit. setDisplayShell must run before
 * switchShell, which starts activities from that shell's context.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.iflytek.elpmobile.framework.msg.entity.MessageCenter;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseShell;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseViewGroup;
import com.iflytek.elpmobile.framework.ui.interfaces.IMobileApkEvent;

import java.util.Hashtable;

public class AppModule {

    public static AppModule sAppModule = null;
    private static String TAG = "AppModule";

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static AppModule instace() {
        if (sAppModule == null)
            sAppModule = new AppModule();
        return sAppModule;
    }

    /**
     * Set only by the first setDisplayShell call; later calls change mDisplayShell alone.
     */
    private IBaseShell mStartShell = null;
    private IBaseShell mDisplayShell = null;

    private MessageCenter mMessageCenter = new MessageCenter();

    private Bundle mBundle = null;

    /**
     * Maps a controller name to a class name; the first registration of a name wins.
     */
    private Hashtable<String, String> mControllerList = new Hashtable<String, String>();

    private IMobileApkEvent mMobileApkEvent = null;

    public void setDisplayShell(IBaseShell shell) {
        if (mStartShell == null)
            mStartShell = shell;
        mDisplayShell = shell;
    }

    public void registerControllor(String controllerName, Class<?> cls) {
        if (controllerName == null) {
            Log.d(TAG, "registerControllor controllerName is null");
        }
        if (!mControllerList.containsKey(controllerName)) {
            mControllerList.put(controllerName, cls.getName());
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from whatever context the display shell
     * returns, not only from an Activity.
     */
    public void switchShell(String shellClsName) {

        Intent intent = new Intent();
        intent.setClassName(mDisplayShell.getContext(), shellClsName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The bundle goes with the next switch only and is then cleared. For example,
        // SetBundle(b), then switchShell("A"), then switchShell("B") sends b to A and nothing to
        // B.
        if (mBundle != null) {
            intent.putExtra(BUNDLE_KEY, mBundle);
            mBundle = null;
        }
        mDisplayShell.getContext().startActivity(intent);
    }

    /**
     * The extra key under which a started shell finds the bundle passed by switchShell.
     */
    public static final String BUNDLE_KEY = "Director_Bundle_Key";

    public void SetBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Handlers registered here receive broadcast and sendMessage, and they are the items that
     * setRequestedOrientation and exitApp walk.
     */
    public void RegisterShell(IMsgHandler shell) {
        mMessageCenter.SubscribeMsgHandler(shell);
    }

    public void UnRegisterShell(IMsgHandler shell) {
        mMessageCenter.UnsubscribeMsgHandler(shell);
    }

    public void broadcast(Context context, int what, Object obj) {
        mMessageCenter.broadcast(context, what, obj);
    }

    public boolean sendMessage(Class<?> clss, Context context, int what,
                               Object obj) {
        return mMessageCenter.sendMessage(clss, context, what, obj);
    }

    /**
     * Applies the orientation to each registered handler that is an Activity; other handlers are
     * skipped.
     */
    public void setRequestedOrientation(int requestOrientation) {
        int n = mMessageCenter.getCount();
        for (int i = 0; i < n; ++i) {
            Object obj = mMessageCenter.getItem(i);
            if (obj instanceof Activity) {
                ((Activity) obj).setRequestedOrientation(requestOrientation);
            }
        }
    }

    /**
     * Finishes only registered BaseShell instances whose runtime class is exactly aliveCls.
     * Subclasses and all other handlers stay open.
     */
    public void exitApp(Class<?> aliveCls) {
        int n = mMessageCenter.getCount();
        for (int i = 0; i < n; ++i) {
            Object obj = mMessageCenter.getItem(i);
            if (obj instanceof BaseShell) {
                if (aliveCls == obj.getClass())
                    ((BaseShell) obj).finish();
            }
        }
    }

    /**
     * Finishes every registered BaseShell or FragmentActivity; handlers of any other type are left
     * alone.
     */
    public void exitApp() {
        int n = mMessageCenter.getCount();
        for (int i = 0; i < n; ++i) {
            Object obj = mMessageCenter.getItem(i);
            if (obj instanceof BaseShell) {
                ((BaseShell) obj).finish();
            } else if (obj instanceof FragmentActivity) {
                ((FragmentActivity) obj).finish();
            }
        }
    }

    public void setMobileApkEvent(IMobileApkEvent event) {
        mMobileApkEvent = event;
    }

    /**
     * When no listener is set, returns a new no-op listener each time, so callers never need a
     * null check. The no-op is not stored.
     */
    public IMobileApkEvent getMobileApkEvent() {
        if (mMobileApkEvent == null)
            return new IMobileApkEvent() {

                @Override
                public void onActorStart(IBaseViewGroup actor) {
                }

                @Override
                public void onActorEnd(IBaseViewGroup actor) {
                }

                @Override
                public void onActorEndMe(IBaseViewGroup actor) {
                }

                @Override
                public void onShellResume(Context context) {
                }

                @Override
                public void onShellPause(Context context) {
                }
            };
        else
            return mMobileApkEvent;
    }

    /**
     * Null until setDisplayShell is first called.
     */
    public IBaseShell getDisplayShell() {
        return mDisplayShell;
    }

}
