/*
 * Callback for storing a CheckHwInfo at a position, setting the current object along with its
 * list, and saving all of them.
 */
package com.iflytek.commonlibrary.utils.interfaces;

import com.iflytek.commonlibrary.models.CheckHwInfo;

import java.util.List;

public interface UploadTypeInterface {

    void setResultData(int position, CheckHwInfo info);
    void saveAllObjs();
    void setCurObj(CheckHwInfo checkHwInfo, List<CheckHwInfo> curInfo);

}
