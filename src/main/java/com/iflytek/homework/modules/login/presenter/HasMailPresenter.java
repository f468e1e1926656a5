/*
 * Connects an IHasMailView to HasMailHttp. getHasMail fires the request and relays its start and
 * finish callbacks to whatever view is attached when each callback runs. The view is attached in
 * the constructor, and detachMvpView releases it. Each callback checks getView() for null, so a
 * reply that arrives with no view is dropped.
 */
package com.iflytek.homework.modules.login.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.modules.login.http.HasMailHttp;
import com.iflytek.homework.modules.login.iview.IHasMailView;

public class HasMailPresenter extends BaseMvpPresenter<IHasMailView> {

    /**
     * There is one HasMailHttp per presenter, and each getHasMail call replaces its body params
     * before sending.
     */
    private HasMailHttp mHasMailHttp = new HasMailHttp();

    public HasMailPresenter(IHasMailView view) {
        attachView(view);
    }

    public void detachMvpView() {
        detachView();
    }

    public void getHasMail(String userid, String mailid) {
        mHasMailHttp.getHasMail(userid, mailid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onHasMailStart();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel resp) {
                if (getView() != null) {
                    getView().onHasMailReturned(resp);
                }
            }
        });
    }
}
