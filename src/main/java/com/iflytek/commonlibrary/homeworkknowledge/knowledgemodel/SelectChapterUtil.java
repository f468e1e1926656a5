/*
 * Flattens a forest of KnowledgeTreeEntity objects into a pre-order list of linked
 * KnowledgeChapterNode objects, then trims that list to the nodes a collapsible tree should show.
 * filterVisibleNode relies on each parent coming before its children, which parse's ordering
 * guarantees.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

import com.iflytek.commonlibrary.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * 把 树model转成为 node
 */
public class SelectChapterUtil {

    //转换成node
    public static List<KnowledgeChapterNode> parse(List<KnowledgeTreeEntity> dataList) {
        List<KnowledgeChapterNode> nodeList = new ArrayList<>();

        if (!CommonUtils.isEmpty(dataList)) {
            for (KnowledgeTreeEntity entity : dataList) {
                addNode(nodeList, entity, null, 1);
            }
        }
        return nodeList;
    }

    /**
     * The node is added before recursing, which gives pre-order: for A with units B and C, the
     * list is A, B, C. Each entity's units must be non-null for the loop.
     */
    private static KnowledgeChapterNode addNode(List<KnowledgeChapterNode> nodeList, KnowledgeTreeEntity entity, KnowledgeChapterNode parent, int currentLevel) {
        KnowledgeChapterNode node = new KnowledgeChapterNode(entity, parent, currentLevel);
        nodeList.add(node);

        for (KnowledgeTreeEntity child : entity.getUnits()) {
            node.getChildren().add(addNode(nodeList, child, node, currentLevel + 1));
        }
        return node;
    }

    /**
     * Keeps roots and nodes whose ancestors are all expanded, in input order.
     */
    public static List<KnowledgeChapterNode> filterVisibleNode(List<KnowledgeChapterNode> nodes) {
        List<KnowledgeChapterNode> result = new ArrayList<>();
        // Compared by reference; it collects the children of nodes already accepted, so a node
        // passes only if its parent passed earlier.
        Set<KnowledgeChapterNode> visibleChildren = Collections.newSetFromMap(new IdentityHashMap<KnowledgeChapterNode, Boolean>());
        for (KnowledgeChapterNode node : nodes) {
            // Example: with A expanded and its child B collapsed, A and B pass, but B's child
            // fails because B is not expanded.
            if (node.isRoot() || (node.isParentExpand() && visibleChildren.contains(node))) {
                result.add(node);
                visibleChildren.addAll(node.getChildren());
            }
        }
        return result;
    }
}
