/*
 * Serializable holder for one student's name and answer image address, so it can be put in an
 * Intent or Bundle as a Serializable.
 */
package com.iflytek.wps.model;

import java.io.Serializable;

/**
 * 对比讲解中一名学生的答案：学生姓名与答案图片地址
 */
public class StudentAnswerEntity implements Serializable {
  private String stuname;
  private String src;

  public String getStuname() {
    return stuname;
  }

  public void setStuname(String stuname) {
    this.stuname = stuname;
  }

  public String getSrc() {
    return src;
  }

  public void setSrc(String src) {
    this.src = src;
  }
}
