/*
 * Serializable holder for one big question: its number, title, shared type id, a regular/cloze
 * flag and its small questions.
 */
package com.iflytek.commonlibrary.electronic.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ElectronicBigQuestionModel implements Serializable {
    private String id = "";//大题题号
    private String title;//大题标题
    private String typeId = "";//所有小题的TypeID（现在是在第N题名字上，这个TypeID是通用的
    private int isWhole = 0;//0-常规题，1-完型
    private ArrayList<ElectronicQuestionModel> questions = new ArrayList<>();//小题列表
}
