/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.iflytek.commonlibrary.schoolcontact.model;

public class LabelModel {
}
