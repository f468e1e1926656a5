/*
 * Holds comparison data from the web page: question entries, reference answers and student
 * answers. Gson fills each field from the JSON key of the same name, and Serializable lets the
 * object travel as an Intent extra.
 */
package com.iflytek.wps.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 与WEB交互对比数据实体对象
 */

public class ContrastiveModel implements Serializable {

  /**
   * 当前题目
   */
  private ArrayList<String> contrastQue;

  /**
   * 参考答案（可多张）
   */
  private ArrayList<String> contrastAnswer;
  /**
   * 学生答案（可多张）
   */
  private List<StudentAnswerEntity> contrastStu;


  public ArrayList<String> getContrastQue() {
    return contrastQue;
  }

  public void setContrastQue(ArrayList<String> contrastQue) {
    this.contrastQue = contrastQue;
  }

  public ArrayList<String> getContrastAnswer() {
    return contrastAnswer;
  }

  public void setContrastAnswer(ArrayList<String> contrastAnswer) {
    this.contrastAnswer = contrastAnswer;
  }

  /**
   * Returns null when the JSON has no contrastStu key, and both callers shown call size() on the
   * result directly.
   */
  public List<StudentAnswerEntity> getContrastStu() {
    return contrastStu;
  }

  public void setContrastStu(List<StudentAnswerEntity> contrastStu) {
    this.contrastStu = contrastStu;
  }
}
