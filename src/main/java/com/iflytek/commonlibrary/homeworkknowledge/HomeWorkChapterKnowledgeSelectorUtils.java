/*
 * Static entry points that open the textbook, chapter and knowledge selection screens. Each
 * overload only forwards its arguments to a static starter on one screen and adds a fixed true
 * flag. select opens SelectTeachingMaterialShell, ChooseKnowledgeChapterTreeActivity or
 * SelectChapterKnowledgeTreeActivity, depending on its arguments. selectChapter starts
 * SelectChapterKnowledgeTreeActivity for a result, with or without a book code and name.
 */
package com.iflytek.commonlibrary.homeworkknowledge;

import android.content.Context;

import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.ChooseKnowledgeChapterTreeActivity;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.SelectChapterKnowledgeTreeActivity;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.SelectTeachingMaterialShell;

/**
 * desc: 作业选择章节知识点界面跳转管理类
 */


public class HomeWorkChapterKnowledgeSelectorUtils {
  //选择教材
  public static void select(Context mContext) {
    // Delegates to the four-code overload with every code null, so no class, grade, edition or
    // book is handed on.
    select(mContext, null,null,null,null);
  }

  //选择教材，带入班级、年级、版本及教材code
  public static void select(Context mContext, String classCode, String gradeCode, String editionCode, String bookCode) {
    SelectTeachingMaterialShell.start(mContext, classCode, gradeCode, editionCode, bookCode,true);
  }


  //日常作业 选择教材章节
  public static void select(Context mContext, String classCode, String gradeCode, String editionCode, String bookCode,String bookName,boolean isTeachingmaterialToChapterKnowledge,boolean isSelcetChapterToChapterKnowledge) {
    // The trailing true becomes isOtherComeIn in ChooseKnowledgeChapterTreeActivity. With it set,
    // that screen's 确定 button does not call setHwBook, so the chosen chapter is not submitted to
    // the server from there.
    ChooseKnowledgeChapterTreeActivity.startActivity(mContext, classCode, gradeCode, editionCode, bookCode,bookName,isTeachingmaterialToChapterKnowledge,isSelcetChapterToChapterKnowledge,true);
  }

  //选择章节知识点
  public static void select(Context mContext, String classCode, String gradeCode, String editionCode, String bookCode,String bookName){
    // The only overload here that passes no extra flag to its target.
    SelectChapterKnowledgeTreeActivity.startActivity(mContext, classCode, gradeCode, editionCode, bookCode,bookName);
  }


  /**
   * 选择章节知识点
   *
   * @param mContext
   * @param userId        用户id
   * @param studeySection 学段
   * @param bankcode      题库code
   * @param bookCode      教材code
   * @param bookName      教材名称
   */
  public static void selectChapter(Context mContext, String userId, String studeySection, String bankcode, String bookCode, String bookName, SelectChapterKnowledgeTreeActivity.SelectChapterResultListener resultListener) {
    // This overload and the next differ only in the listener type, which picks the matching
    // startForResult overload at compile time. A bare null listener would be ambiguous and fail to
    // compile.
    SelectChapterKnowledgeTreeActivity.startForResult(mContext, userId, studeySection, bankcode, bookCode, bookName,true, resultListener);
  }

  public static void selectChapter(Context mContext, String userId, String studeySection, String bankcode, String bookCode, String bookName, SelectChapterKnowledgeTreeActivity.SelectChapterParentResultListener resultListener) {
    SelectChapterKnowledgeTreeActivity.startForResult(mContext, userId, studeySection, bankcode, bookCode, bookName,true, resultListener);
  }




  /**
   * 选择章节知识点（未指定教材）
   *
   * @param mContext
   * @param userId        用户id
   * @param studeySection 学段
   * @param bankcode      题库code
   */
  public static void selectChapter(Context mContext, String userId, String studeySection, String bankcode, SelectChapterKnowledgeTreeActivity.SelectChapterResultListener resultListener) {
    // Same as the book-specific variant, but without bookCode and bookName.
    SelectChapterKnowledgeTreeActivity.startForResult(mContext, userId, studeySection, bankcode,true, resultListener);
  }

  /**
   * The SelectChapterParentResultListener counterpart of the overload above.
   */
  public static void selectChapter(Context mContext, String userId, String studeySection, String bankcode, SelectChapterKnowledgeTreeActivity.SelectChapterParentResultListener resultListener) {
    SelectChapterKnowledgeTreeActivity.startForResult(mContext, userId, studeySection, bankcode,true, resultListener);
  }
}
