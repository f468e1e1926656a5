/*
 * Per-answer PK update: correctness, running right/wrong/done counts, timestamps and both players'
 * ids.
 */
package com.iflytek.udp.message;

/**
 * PK题目消息
 *
 */
public class PkQuestionRightMessage
{
	public long currTime;
    public long startTime;
    public boolean isCorrect;
    public int right_count;
    public int wrong_count;
    public int done_count;
    public String userFromId;
    public String userToId;
}
