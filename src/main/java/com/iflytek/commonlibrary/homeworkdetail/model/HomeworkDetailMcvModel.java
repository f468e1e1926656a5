/*
 * Holds the attachment list for a video explanation of a homework. The parser constructor fills
 * the object and marks it initialised; the no-argument one leaves attachList null and the init
 * flag untouched.
 */
package com.iflytek.commonlibrary.homeworkdetail.model;

import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailParser;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachModel;

import java.io.Serializable;
import java.util.List;

/**
 * 视频评讲对话
 */

public class HomeworkDetailMcvModel extends HomeworkBaseModel implements Serializable {

    private List<HomeworkDetailAttachModel> attachList;

    public HomeworkDetailMcvModel(HomeworkDetailParser parser){
        parser.parse(this);
        setInit(true);
    }

    public HomeworkDetailMcvModel() {

    }

    public List<HomeworkDetailAttachModel> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<HomeworkDetailAttachModel> attachList) {
        this.attachList = attachList;
    }
}
