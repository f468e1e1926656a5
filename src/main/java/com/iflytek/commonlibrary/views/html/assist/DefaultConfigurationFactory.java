/*
 * Builds the executor for parse tasks; each call returns a new cached pool whose threads are
 * created on demand and named with a counter that starts at 1 for that pool.
 */
package com.iflytek.commonlibrary.views.html.assist;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Html解析引擎的默认配置
 */
public class DefaultConfigurationFactory {

    /**
     * 解析任务的线程池：按需创建后台线程，空闲线程会被回收
     */
    public static Executor createTaskDistributor() {
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "html-parse-" + mCount.getAndIncrement());
                // Daemon threads do not keep the JVM alive; the priority is one step below normal.
                t.setDaemon(true);
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });
        return executor;
    }
}
