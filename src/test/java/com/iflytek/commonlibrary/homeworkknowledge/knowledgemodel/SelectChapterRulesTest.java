/*
 * Checks that SelectChapterUtil flattens a Gson-parsed knowledge tree into chapter nodes in
 * pre-order. Levels start at 1, and each node gets a parent link and a leaf flag.
 * filterVisibleNode then keeps top-level nodes, plus the children of expanded parents only.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectChapterRulesTest {

    @Test
    public void treeFlattensInPreOrderAndShowsChildrenOfExpandedNodesOnly() {
        // Tree shape: u1 holds l1 (which holds p1) and l2, while u2 has no units, giving five
        // nodes in all.
        String json = "[{\"code\":\"u1\",\"name\":\"Unit 1\",\"units\":[{\"code\":\"l1\",\"name\":\"Lesson 1\","
                + "\"units\":[{\"code\":\"p1\",\"name\":\"Part 1\"}]},{\"code\":\"l2\",\"name\":\"Lesson 2\"}]},"
                + "{\"code\":\"u2\",\"name\":\"Unit 2\"}]";
        List<KnowledgeTreeEntity> tree = new Gson().fromJson(json, new TypeToken<List<KnowledgeTreeEntity>>() {
        }.getType());

        List<KnowledgeChapterNode> nodes = SelectChapterUtil.parse(tree);

        assertEquals(5, nodes.size());
        String[] codes = {"u1", "l1", "p1", "l2", "u2"};
        int[] levels = {1, 2, 3, 2, 1};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], nodes.get(i).getData().getCode());
            assertEquals(levels[i], nodes.get(i).getLevel());
        }
        // p1's parent is the very l1 node in the list, not a copy, and p1 has no units, so it is a
        // leaf.
        assertSame(nodes.get(1), nodes.get(2).getParent());
        assertTrue(nodes.get(2).isLeaf());
        // With nothing expanded, only u1 and u2 are visible.
        assertEquals(2, SelectChapterUtil.filterVisibleNode(nodes).size());

        nodes.get(0).setExpand(true);
        List<KnowledgeChapterNode> visible = SelectChapterUtil.filterVisibleNode(nodes);

        // Expanding u1 shows l1 and l2 but not p1, because l1 stays collapsed. That gives u1, l1,
        // l2, u2, with l2 at index 2.
        assertEquals(4, visible.size());
        assertEquals("l2", visible.get(2).getData().getCode());
        // A null tree gives an empty list rather than an exception.
        assertTrue(SelectChapterUtil.parse(null).isEmpty());
    }
}
