/*
 * Activity base that hosts registered view groups and drives them from the activity lifecycle.
 * Groups are stored in mPlayActors under their instance names, and each gets the next index.
 * onCreate runs the onCreateShell hook and then calls onCreateView on every group registered so
 * far. onResume loads each group not yet loaded, onPause closes each loaded one, and onDestroy
 * releases them all and empties the map. The shell also registers itself with AppModule, forwards
 * options-menu calls to an optional IBaseMenu and offers a screen wake lock.
 */
package com.iflytek.elpmobile.framework.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.BaseActivity;
import com.iflytek.elpmobile.framework.ui.entity.SDCardBroadCastReceiverCenter;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseMenu;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseShell;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseViewGroup;
import com.iflytek.elpmobile.framework.ui.interfaces.IMobileApkEvent;
import com.iflytek.elpmobile.framework.ui.interfaces.IViewWrapper;
import com.iflytek.elpmobile.utils.NetworkUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 功能：Activity基础类
 */
public class BaseShell extends BaseActivity implements IBaseShell, IMsgHandler{

    /**
     * Registry keyed by each group's instance name; a second group with the same name replaces the
     * first.
     */
    protected HashMap<String, IBaseViewGroup> mPlayActors = new HashMap<String, IBaseViewGroup>();

    private PowerManager.WakeLock mWakeLock = null;

    private IMobileApkEvent mIMobileApkEvent = null;

    /**
     * 当前窗口id
     */
    private int mIndex = 0;

    /**
     * 菜单项目标识
     */
    protected IBaseMenu mBaseMenu = null;

    protected boolean mIsShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsDestroyedFlag = false;

        initData();

        // 注册窗口
        AppModule.instace().RegisterShell(this);
        // Becomes the displayed shell at creation; onResume sets it again each time this shell
        // returns to the front.
        AppModule.instace().setDisplayShell(this);

        onCreateShell(savedInstanceState);

        // Runs after onCreateShell, so groups registered inside that hook get onCreateView here;
        // groups registered later in a subclass's onCreate do not.
        createViewGroups();

        // 设置音量进入，媒体以外的音量控制声音
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // 监听sd卡状态
        SDCardBroadCastReceiverCenter.getInstance().register(this);
        // Fetched only at the end of onCreate; onResume and onPause call it, so they rely on
        // onCreate having completed.
        mIMobileApkEvent = AppModule.instace().getMobileApkEvent();
    }

    public boolean isShow() {
        return mIsShow;
    }

    /**
     * 初始化特定的参数
     */
    private void initData() {
        NetworkUtils.onInitActivity(this);
        NetworkUtils.onInitContext(this);
    }

    private boolean mIsDestroyedFlag = false;

    public boolean isDestroyedFlag() {
        return mIsDestroyedFlag;
    }


    @Override
    public String getShellName(){
        return getClass().getSimpleName();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Passes this activity to NetworkUtils again on every restart, as onCreate does.
        initData();
    }

    @Override
    public void onDestroy() {

        // Unregisters first, then releases the groups and runs the hook; the destroyed flag is set
        // before the platform's own teardown.
        AppModule.instace().UnRegisterShell(this);
        SDCardBroadCastReceiverCenter.getInstance().unRegister(this);

        releaseViewGroups();

        onReleaseShell();

        mIsDestroyedFlag = true;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so AppModule already treats this shell as displayed while
        // resume runs.
        AppModule.instace().setDisplayShell(this);
        super.onResume();
        mIMobileApkEvent.onShellResume(this);
        // Groups load before the onLoadShell hook, and mIsShow turns true only after both.
        loadViewGroups();
        onLoadShell();
        mIsShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIMobileApkEvent.onShellPause(this);
        // Mirrors onResume: groups close before onCloseShell, and mIsShow turns false last.
        closeViewGroups();
        onCloseShell();
        mIsShow = false;
    }

    /**
     * 获取应用程序数据管理器
     *
     * @return
     */
    @Override
    public AppModule getAppModule() {
        return AppModule.instace();
    }


    /**
     * 注册视图包装器，
     *
     * @param viewWrapper
     */
    public void registerViewGroup(IViewWrapper viewWrapper) {
        // A null wrapper, or one without a group, is ignored. The wrapper is linked into its group
        // first so that the group's later lifecycle calls reach it.
        if (viewWrapper != null && viewWrapper.getViewGroup() != null) {
            viewWrapper.getViewGroup().setViewWrapper(viewWrapper);
            registerViewGroup(viewWrapper.getViewGroup());
        }
    }


    /**
     * 注册模块
     *
     * @param actor
     */
    public void registerViewGroup(IBaseViewGroup actor) {
        // Pre-increment gives 1 to the first group registered in this shell and 2 to the next,
        // never 0, so a fresh BaseLinearView accepts it. A group that already has an index keeps
        // it, and its instance name then uses that old index.
        actor.setViewIndex(++mIndex);
        AppModule.instace().registerControllor(actor.getViewName(), actor.getClass());
        mPlayActors.put(actor.getInstanceName(), actor);
    }


    /**
     * 注销Actor
     */
    public void unRegisterViewGroup(IBaseViewGroup actor) {
        // Removes the group from this shell's map only; the group gets no close or release call
        // here.
        mPlayActors.remove(actor.getInstanceName());
    }

    /**
     * 获取注册的模块
     */
    public IBaseViewGroup GetViewGroup(String clsName, int index) {
        // Matches BaseLinearView names only when clsName is the fully qualified class name:
        // "pkg.MyView" with index 2 looks up "pkg.MyView.2". Returns null when nothing is
        // registered under that name.
        String instanceName = clsName + "." + index;
        if (mPlayActors.containsKey(instanceName)) {
            return mPlayActors.get(instanceName);
        }
        return null;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK) ? super.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化窗口管理
     */
    private void createViewGroups() {
        Collection<IBaseViewGroup> viewGroups = mPlayActors.values();
        Iterator<IBaseViewGroup> itor = viewGroups.iterator();
        while (itor.hasNext()) {
            IBaseViewGroup viewgroup = itor.next();
            viewgroup.onCreateView();
        }
    }

    /**
     * 加载窗口管理
     */
    private void loadViewGroups() {
        Collection<IBaseViewGroup> viewGroups = mPlayActors.values();
        Iterator<IBaseViewGroup> itor = viewGroups.iterator();
        while (itor.hasNext()) {
            IBaseViewGroup viewgroup = itor.next();
            // Skips groups that are already loaded, so repeated resumes never load a group twice.
            if (!viewgroup.isLoadView()) {
                viewgroup.onLoadView();
            }
        }
    }

    /**
     * 关闭窗口管理
     */
    public void closeViewGroups() {
        Collection<IBaseViewGroup> viewGroups = mPlayActors.values();
        Iterator<IBaseViewGroup> itor = viewGroups.iterator();
        while (itor.hasNext()) {
            IBaseViewGroup viewgroup = itor.next();
            // Only loaded groups are closed, so a group that was never loaded gets no close call.
            if (viewgroup.isLoadView()) {
                viewgroup.onCloseView();
            }
        }
    }

    /**
     * 释放窗口管理
     */
    private void releaseViewGroups() {
        Collection<IBaseViewGroup> viewGroups = mPlayActors.values();
        Iterator<IBaseViewGroup> itor = viewGroups.iterator();
        while (itor.hasNext()) {
            IBaseViewGroup viewgroup = itor.next();
            // Every group is released whatever its load state, and the map is then emptied so the
            // shell keeps no references to them.
            viewgroup.onReleaseView();
        }
        mPlayActors.clear();
    }


    protected void acquireWakeLock() {
        if (mWakeLock == null) {
            Log.i("PaperDictate WakeLock is:", "acquiring!");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getCanonicalName());
            // Not reference counted, so any number of acquire calls is undone by a single release.
            mWakeLock.setReferenceCounted(false);
        }
        // Runs on every call, including when the lock already exists.
        mWakeLock.acquire();
    }

    protected void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            // Dropping the lock makes the next acquireWakeLock build a new one.
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without an IBaseMenu this returns false, so the platform shows no options menu.
        return mBaseMenu != null ? mBaseMenu.onCreateOptionsMenu(menu) : false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mBaseMenu != null ? mBaseMenu.onOptionsItemSelected(item) : false;

    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        if (mBaseMenu != null) {
            mBaseMenu.onOptionsMenuClosed(menu);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return mBaseMenu != null ? mBaseMenu.onPrepareOptionsMenu(menu) : false;
    }

    @Override
    public boolean handleMessage(Context context, int msgId, Object msg) {
        // Returns false, meaning the message is not handled at this level; subclasses override
        // this to handle messages.
        return false;
    }

    /**
     * Empty hooks for subclasses. onCreateShell runs in onCreate before groups get onCreateView,
     * onLoadShell runs after groups load in onResume, onCloseShell after they close in onPause,
     * and onReleaseShell after they are released in onDestroy.
     */
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
    }


    @Override
    public void onLoadShell() {
    }


    @Override
    public void onCloseShell() {
    }


    @Override
    public void onReleaseShell() {
    }


}
