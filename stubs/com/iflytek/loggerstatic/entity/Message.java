/*
 * Stand-in for iFlytek's big-data logger SDK (com.iflytek.loggerstatic), a service that can't be
 * reached here: one reported event. The app subclasses it.
 */
package com.iflytek.loggerstatic.entity;

/**
 * A plain holder for the fields of one event, with no checks on any of them; LoggerStatic.onEvent
 * in these stubs logs only the event, object type and id, module and user, and ignores completion,
 * response time, timestamp, extensions and input data.
 */
public class Message {

    private String event;
    private String objectId;
    private String objectType;
    private String moduleId;
    private boolean completion;
    private int responseTime;
    private String timestamp;
    private String extensions;
    private String userId;
    private String inputData;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isCompletion() {
        return completion;
    }

    public void setCompletion(boolean completion) {
        this.completion = completion;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtensions() {
        return extensions;
    }

    public void setExtensions(String extensions) {
        this.extensions = extensions;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInputData() {
        return inputData;
    }

    public void setInputData(String inputData) {
        this.inputData = inputData;
    }
}
