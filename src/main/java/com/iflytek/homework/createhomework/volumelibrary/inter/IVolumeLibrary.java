/*
 * View callbacks that receive result models for the paper library: papers, grade, subject and type
 * lists, and collect actions.
 */
package com.iflytek.homework.createhomework.volumelibrary.inter;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

public interface IVolumeLibrary extends BaseMvpView {
    void volumelist(BaseModel baseModel);
    void gradelist(BaseModel baseModel);
    void subjectlist(BaseModel baseModel);
    void typelist(BaseModel baseModel);
    void collectVolume(BaseModel baseModel);
}
