/*
 * Wraps one KnowledgeTreeEntity as a node of a display tree, linking it to its parent and child
 * nodes and recording its depth, expanded state and selection. Leafness is read from the entity's
 * units, not from the children list. The root and parent-expanded checks look only at the direct
 * parent.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

import com.iflytek.commonlibrary.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeChapterNode {

    private int level;

    private boolean isExpand;

    //是否被选中
    private boolean isSelected;

    //上级目录
    private KnowledgeChapterNode parent;

    //下级目录
    private List<KnowledgeChapterNode> children = new ArrayList<>();

    //目录数据
    private KnowledgeTreeEntity data;

    /**
     * The level is stored as given; SelectChapterUtil passes 1 for top-level entries and adds one
     * for each step down.
     */
    public KnowledgeChapterNode(KnowledgeTreeEntity data, KnowledgeChapterNode parent, int level) {
        this.data = data;
        this.parent = parent;
        this.level = level;
    }

    public KnowledgeTreeEntity getData() {
        return data;
    }

    public void setData(KnowledgeTreeEntity data) {
        this.data = data;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public KnowledgeChapterNode getParent() {
        return parent;
    }

    public void setParent(KnowledgeChapterNode parent) {
        this.parent = parent;
    }

    public List<KnowledgeChapterNode> getChildren() {
        return children;
    }

    public void setChildren(List<KnowledgeChapterNode> children) {
        this.children = children;
    }

    /**
     * Decided by the wrapped entity's units, so data must be set before this is called, or the
     * call throws.
     */
    public boolean isLeaf() {
        return CommonUtils.isEmpty(data.getUnits());
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Package-private; a root returns false, and only the immediate parent's flag is checked, not
     * the flags of higher ancestors.
     */
    boolean isParentExpand() {
        if (parent == null) {
            return false;
        }
        return parent.isExpand();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
