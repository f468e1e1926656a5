/*
 * Gson target for the search reply; data holds the matching students.
 */
package com.iflytek.homework.modules.interaction.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class SearchStudentModel extends BaseModel {

    public long responsetime;
    public List<ItemModel> data;
}
