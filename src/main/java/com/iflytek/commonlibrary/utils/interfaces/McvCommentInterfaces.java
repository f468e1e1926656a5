/*
 * Callbacks keyed by one parent position, or by a parent and child position.
 */
package com.iflytek.commonlibrary.utils.interfaces;

public interface McvCommentInterfaces {
    void checkReply(int parentPos);

    void checkByReply(int parentPos , int childPos);
}
