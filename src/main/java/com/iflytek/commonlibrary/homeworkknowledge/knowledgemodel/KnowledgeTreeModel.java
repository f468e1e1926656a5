/*
 * A plain mutable holder with no logic. Nothing here keeps its fields consistent with each other,
 * so whoever builds the rows must set level, the parent fields and hasChild together.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

/**
 * One row of the flattened chapter tree: a chapter with its level, its parent's code and
 * name, whether it has children, and its expanded and visible state in the list.
 */
public class KnowledgeTreeModel {

    private String code;
    private String name;
    /**
     * Depth in the tree. No base value is set here, so a row that is never assigned a level reads
     * 0.
     */
    private int level;
    private String parentCode;
    private String parentName;
    private boolean hasChild;
    /**
     * Starts false, so a newly created row is collapsed.
     */
    private boolean expanded;
    /**
     * Starts true, so a row that is never touched is shown. This is the only flag whose start
     * value differs from the Java default.
     */
    private boolean visible = true;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
