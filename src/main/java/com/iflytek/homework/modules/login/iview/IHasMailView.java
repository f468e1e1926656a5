/*
 * Callbacks HasMailPresenter calls on the view when the has-mail request starts and when it
 * returns.
 */
package com.iflytek.homework.modules.login.iview;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IHasMailView extends BaseMvpView {
    void onHasMailStart();

    void onHasMailReturned(BaseModel resp);
}
