/*
 * View callbacks for a user's own paper list: result models for listing, deleting, downloading,
 * papers and types, plus progress-dialog control and a cancel check.
 */
package com.iflytek.homework.createhomework.volumelibrary.inter;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IMyVolumeLibraryList extends BaseMvpView {
    void getMyVolumeList(BaseModel baseModel);
    void deleteVolume(BaseModel baseModel);
    void downloadVolume(BaseModel baseModel);
    void showProgressDialog(int percent);
    boolean isCancel();
    void dismissDialog();

    void paperlist(BaseModel baseModel);

    void typelist(BaseModel baseModel);
}
