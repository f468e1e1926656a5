/*
 * Serializable holder of a question id, a title and a list of writer entries, built either empty
 * or in one constructor call.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.List;

public class ExcellentItemDetails implements Serializable {
    private String queid;
    private String title;
    /**
     * Null after the no-argument constructor until setWriters is called.
     */
    private List<ExcellentWriter> writers;

    public String getQueid() {
        return queid;
    }

    public void setQueid(String queid) {
        this.queid = queid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ExcellentWriter> getWriters() {
        return writers;
    }

    public void setWriters(List<ExcellentWriter> writers) {
        this.writers = writers;
    }

    public ExcellentItemDetails(String queid, String title, List<ExcellentWriter> writers) {
        this.queid = queid;
        this.title = title;
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through getWriters.
        this.writers = writers;
    }

    public ExcellentItemDetails() {
    }
}
