/*
 * FragmentActivity base with the same view-group hosting as BaseShell, but with different timing.
 * Each group gets onCreateView as soon as registerActor adds it to mPlayActors, not in a single
 * pass during onCreate. onRestart closes and reloads the groups and runs both hooks again. Resume
 * and pause are also reported to FlowerCollector. As in BaseShell, groups load on resume, close on
 * pause and are released and cleared on destroy, and menu calls go to an optional IBaseMenu.
 */
package com.iflytek.elpmobile.framework.ui.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.SDCardBroadCastReceiverCenter;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseMenu;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseShell;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseViewGroup;
import com.iflytek.elpmobile.framework.ui.interfaces.IMobileApkEvent;
import com.iflytek.elpmobile.framework.ui.interfaces.IViewWrapper;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.sunflower.FlowerCollector;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 功能：Activity基础类
 */
public abstract class FragmentBaseShell extends FragmentActivity implements IBaseShell, IMsgHandler {

    private PowerManager.WakeLock mWakeLock = null;

    private IMobileApkEvent mIMobileApkEvent = null;

    /**
     * 菜单项目标识
     */
    protected IBaseMenu mBaseMenu = null;

    protected boolean mIsShow = false;

    /**
     * 当前窗口id
     */
    private int mIndex = 0;

    /**
     * Registry keyed by each group's instance name; registering a group whose name is already
     * present replaces the earlier entry.
     */
    protected HashMap<String, IBaseViewGroup> mPlayActors = new HashMap<String, IBaseViewGroup>();

    private boolean mIsDestroyedFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsDestroyedFlag = false;

        initData();
        // 注册窗口
        AppModule.instace().RegisterShell(this);
        // Becomes the displayed shell at creation, and again on each onResume.
        AppModule.instace().setDisplayShell(this);

        // Groups get onCreateView as they are registered (registerActor), in onCreateShell or
        // later in a subclass's onCreate.
        onCreateShell(savedInstanceState);

        // 设置音量进入，媒体以外的音量控制声音
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // 监听sd卡状态
        SDCardBroadCastReceiverCenter.getInstance().register(this);
        // Fetched last in onCreate; onResume and onPause call it.
        mIMobileApkEvent = AppModule.instace().getMobileApkEvent();
    }

    private void initData() {
        NetworkUtils.onInitActivity(this);
        NetworkUtils.onInitContext(this);
    }

    public boolean isDestroyedFlag() {
        return mIsDestroyedFlag;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        initData();

        // Closes loaded groups and then reloads them, with each hook running after its groups. The
        // onResume that follows finds the groups loaded and skips them, but onLoadShell runs there
        // again.
        closeViewGroups();
        onCloseShell();
        loadViewGroups();
        onLoadShell();
    }

    @Override
    public void onDestroy() {

        // Unregisters from AppModule and the SD card receiver before releasing the groups, then
        // runs the hook and sets the destroyed flag ahead of super.onDestroy.
        AppModule.instace().UnRegisterShell(this);
        SDCardBroadCastReceiverCenter.getInstance().unRegister(this);
        releaseViewGroups();

        onReleaseShell();
        mIsDestroyedFlag = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so AppModule already treats this shell as displayed.
        AppModule.instace().setDisplayShell(this);
        super.onResume();
        mIMobileApkEvent.onShellResume(this);
        // Groups load before onLoadShell, and mIsShow turns true only after both.
        loadViewGroups();
        onLoadShell();
        mIsShow = true;

        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIMobileApkEvent.onShellPause(this);
        // Groups close before onCloseShell, and mIsShow turns false afterwards.
        closeViewGroups();
        onCloseShell();
        mIsShow = false;

        FlowerCollector.onPause(this);
    }

    /**
     * 注册视图包装器，
     *
     * @param viewWrapper
     */
    public void registerViewGroup(IViewWrapper viewWrapper) {
        // A null wrapper, or one without a group, is ignored. The wrapper is linked into the group
        // before registerActor, so the onCreateView called there already reaches the wrapper.
        if (viewWrapper != null && viewWrapper.getViewGroup() != null) {
            viewWrapper.getViewGroup().setViewWrapper(viewWrapper);
            registerActor(viewWrapper.getViewGroup());
        }
    }

    /**
     * 注册模块
     *
     * @param actor
     */
    public void registerActor(IBaseViewGroup actor) {
        // The first group gets index 1, then 2 and so on, never 0; a group that already has an
        // index keeps it and its name.
        actor.setViewIndex(++mIndex);
        AppModule.instace().registerControllor(actor.getViewName(), actor.getClass());
        mPlayActors.put(actor.getInstanceName(), actor);
        // Creation follows the map insert, so the group is already in the registry during its
        // onCreateView.
        actor.onCreateView();
    }

    /**
     * 注销Actor
     */
    public void unRegisterActor(IBaseViewGroup actor) {
        // Removes the map entry only; the group gets no close or release call.
        mPlayActors.remove(actor.getInstanceName());
    }

    protected void acquireWakeLock() {
        if (mWakeLock == null) {
            Log.i("PaperDictate WakeLock is:", "acquiring!");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The lock keeps default reference counting, but it is only created and acquired when
            // none is kept. Further calls do nothing until releaseWakeLock drops it.
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getCanonicalName());
            mWakeLock.acquire();
        }
    }

    protected void releaseWakeLock() {
        // Releases only while the lock is held, then clears the field so a later acquire starts a
        // new lock.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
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

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getShellName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK) ? super.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no IBaseMenu these menu methods return false, so no options menu is shown.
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

    /**
     * 加载窗口管理
     */
    private void loadViewGroups() {
        Collection<IBaseViewGroup> viewGroups = mPlayActors.values();
        Iterator<IBaseViewGroup> itor = viewGroups.iterator();
        while (itor.hasNext()) {
            IBaseViewGroup viewgroup = itor.next();
            // Only groups not yet loaded are loaded, so the loads in onRestart and onResume are
            // not repeated for the same group.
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
            // Only loaded groups are closed.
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
            // Every group is released whatever its load state, before the map is emptied.
            viewgroup.onReleaseView();
        }
        mPlayActors.clear();
    }

    /**
     * Empty hooks: onCreateShell runs inside onCreate, onLoadShell after groups load, onCloseShell
     * after they close, and onReleaseShell after they are released in onDestroy.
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

    /**
     * 截屏操作
     */
    public Bitmap getDrawingCache() {
        getWindow().getDecorView().setDrawingCacheEnabled(true);
        // Dropping any earlier cache makes getDrawingCache build a new bitmap from the current
        // screen. The returned bitmap is the decor view's own cache and can be null if it could
        // not be built.
        getWindow().getDecorView().destroyDrawingCache();
        return getWindow().getDecorView().getDrawingCache();
    }

}
