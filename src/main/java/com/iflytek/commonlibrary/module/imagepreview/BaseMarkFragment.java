/*
 * Base for the image-preview fragments. A subclass puts its image view in mT and supplies its own
 * rotation. By default, saving stores mT's image through CommonUtils and shows a success or
 * wait-for-loading toast.
 */
package com.iflytek.commonlibrary.module.imagepreview;

import android.support.v4.app.Fragment;
import android.view.View;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;

public abstract class BaseMarkFragment<T extends View> extends Fragment {
    protected static final String IMG_URL = "url";
    protected T mT;
    protected String imgUrl;

    public abstract void rotate90();

    /**
     * delayedSend is ignored in this default; subclasses that override saveImage use it. The
     * method returns false whenever saveGlidImage reports that nothing was stored.
     */
    public boolean saveImage(boolean delayedSend) {
        if (CommonUtils.saveGlidImage(mT)) {
            XrxToastUtil.showHookToast(getActivity(), "保存成功！");
            return true;
        } else {
            XrxToastUtil.showErrorToast(getActivity(), "等待图片加载成功,才可保存！");
        }
        return false;
    }
}
