/*
 * Sends a module status check for a user and forwards its progress to an ICheckModuleStatView. The
 * constructor builds the HTTP helper and attaches the view. getCheckModuleStat hands the request a
 * listener that relays the start and the finish to the view.
 */
package com.iflytek.commonlibrary.schoolcontact.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.schoolcontact.http.CheckModuleStatHttp;
import com.iflytek.commonlibrary.schoolcontact.iview.ICheckModuleStatView;

//校外模块权限状态检查
public class CheckModuleStatPresenter extends BaseMvpPresenter<ICheckModuleStatView> {

    private CheckModuleStatHttp mCheckModuleStatHttp;


    public CheckModuleStatPresenter(ICheckModuleStatView view) {
        mCheckModuleStatHttp = new CheckModuleStatHttp();
        this.attachView(view);
    }

    @Override
    public void detachMvpView() {
        this.detachView();
    }

    public void getCheckModuleStat(String userid, int moduleid) {
        mCheckModuleStatHttp.getCheckModuleStat(userid, moduleid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // Each callback checks getView() first, so the view is called only when getView()
                // is non-null.
                if (getView() != null) {
                    getView().onCheckModuleStatStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    // The response arrives as a plain BaseModel and is passed on without a cast.
                    getView().onCheckModuleStatReturned(response);
                }
            }
        });
    }
}
