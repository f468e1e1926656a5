/*
 * Result type for set-read-status; the reply is read only through BaseModel fields.
 */
package com.iflytek.homework.modules.login.model;

import com.iflytek.commonlibrary.common.BaseModel;

public class SetReadStatusModel extends  BaseModel{
}
