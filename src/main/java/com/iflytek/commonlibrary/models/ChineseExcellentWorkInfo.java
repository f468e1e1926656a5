/*
 * Response body for a Chinese read-aloud excellent-work request: the BaseModel fields plus a data
 * object pairing the evaluation detail with the student's answer-card answers. The data nests as
 * data, then stuCardMainAnswerVo, then a list of StuCardSubAnswerVo, and any level stays null when
 * it was never set, so readers check each step before going deeper.
 */
package com.iflytek.commonlibrary.models;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.homeworkdetail.vo.StuCardSubAnswerVo;

import java.util.List;

/**
 * 语文朗读优秀作业的返回结果：data中含评测详情与学生的答题卡作答
 */
public class ChineseExcellentWorkInfo extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Wrapper for the data field; detail and stuCardMainAnswerVo are set separately, so either can
     * be missing while the other is present.
     */
    public static class DataBean {
        private ChineseExcellentWorkInfoDetails detail;
        private StuCardMainAnswerVoBean stuCardMainAnswerVo;

        public ChineseExcellentWorkInfoDetails getDetail() {
            return detail;
        }

        public void setDetail(ChineseExcellentWorkInfoDetails detail) {
            this.detail = detail;
        }

        public StuCardMainAnswerVoBean getStuCardMainAnswerVo() {
            return stuCardMainAnswerVo;
        }

        public void setStuCardMainAnswerVo(StuCardMainAnswerVoBean stuCardMainAnswerVo) {
            this.stuCardMainAnswerVo = stuCardMainAnswerVo;
        }
    }

    /**
     * 学生的大题作答：得分（文本）与各小题作答
     */
    public static class StuCardMainAnswerVoBean {
        /**
         * The main score is text, so it must be parsed before any arithmetic or comparison.
         */
        private String stuMainScore;
        /**
         * Not initialized here, so the list is null until setStuCardSubAnswerVo is called.
         */
        private List<StuCardSubAnswerVo> stuCardSubAnswerVo;

        public String getStuMainScore() {
            return stuMainScore;
        }

        public void setStuMainScore(String stuMainScore) {
            this.stuMainScore = stuMainScore;
        }

        public List<StuCardSubAnswerVo> getStuCardSubAnswerVo() {
            return stuCardSubAnswerVo;
        }

        public void setStuCardSubAnswerVo(List<StuCardSubAnswerVo> stuCardSubAnswerVo) {
            this.stuCardSubAnswerVo = stuCardSubAnswerVo;
        }
    }
}
