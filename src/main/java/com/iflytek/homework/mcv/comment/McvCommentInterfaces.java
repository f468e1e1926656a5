package com.iflytek.homework.mcv.comment;

/**
 * 讲评回复的接口
 */
public interface McvCommentInterfaces {

    /**
     * 默认回复
     * @param position 位置
     */
    public void checkReply(int position);

    /**
     * 回复具体对象
     * @param groupPosition 评论位置
     * @param childPosition 回复位置
     */
    public void checkByReply( int groupPosition , int childPosition );
}
