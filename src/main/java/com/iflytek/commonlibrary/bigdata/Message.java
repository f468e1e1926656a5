/*
 * Carries one event record for a logging superclass: string fields, a completion flag and a
 * response time, exposed through overridden accessors. Each string getter returns an empty string
 * when its field is null or empty, while setters store values unchanged, so the null-to-empty
 * mapping is applied on every read rather than on write.
 */
package com.iflytek.commonlibrary.bigdata;

import android.text.TextUtils;

public class Message extends com.iflytek.loggerstatic.entity.Message {
    private String event;
    private String objectId;
    private String objectType;
    private String moduleId;
    /**
     * Defaults to true, so a message whose completion is never set reads as completed.
     */
    private boolean completion = true;
    /**
     * Defaults to 0 when never set; the setter accepts any int, including negative values, without
     * checking.
     */
    private int responseTime;
    /**
     * Held as a string, not a number, so no format is enforced here; an unset timestamp reads back
     * as an empty string.
     */
    private String timestamp;
    private String extensions;
    private String userId;
    private String inputData;

    @Override
    public String getEvent() {
        // Null and empty both map to "", and the same rule holds for every string getter below, so
        // a field set to null and one set to "" cannot be told apart.
        return TextUtils.isEmpty(event) ? "" : event;
    }

    @Override
    public void setEvent(String event) {
        this.event = event;
    }

    @Override
    public String getObjectId() {
        return TextUtils.isEmpty(objectId) ? "" : objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String getObjectType() {
        return TextUtils.isEmpty(objectType) ? "" : objectType;
    }

    @Override
    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    @Override
    public String getModuleId() {
        return TextUtils.isEmpty(moduleId) ? "" : moduleId;
    }

    @Override
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public boolean isCompletion() {
        return completion;
    }

    @Override
    public void setCompletion(boolean completion) {
        this.completion = completion;
    }

    @Override
    public int getResponseTime() {
        return responseTime;
    }

    @Override
    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    @Override
    public String getTimestamp() {
        return TextUtils.isEmpty(timestamp) ? "" : timestamp;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getExtensions() {
        return TextUtils.isEmpty(extensions) ? "" : extensions;
    }

    @Override
    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }

    @Override
    public String getUserId() {
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getInputData() {
        return TextUtils.isEmpty(inputData) ? "" : inputData;
    }

    @Override
    public void setInputData(String inputData) {
        this.inputData = inputData;
    }
}
