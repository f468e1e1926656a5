package com.iflytek.nimsdk.doodle;

import java.util.List;

/**
 * 事务回调操作
 *
 */

public interface TransactionObserver {

    /**
     * 收到远端发过来的事务消息
     * @param transactions
     */
    void onTransaction(List<Transaction> transactions);
}
