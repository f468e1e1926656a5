package com.iflytek.homework.createhomework.add.speech.model;

import java.io.Serializable;

/**
 * A publisher to filter the book list by; an empty code stands for all publishers.
 */
public class BookPublishEntity implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
