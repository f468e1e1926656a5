/*
 * Empty base type with no fields or methods, extended by KnowledgeChapterClassModel.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

public class KnowledgeChapterBaseModel {
}
