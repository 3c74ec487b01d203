package com.galsanix.www.wificonnect.Utiltools;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs 2 core threads and grows to at most 5. Up to 10 tasks wait in the bounded queue, and
 * anything beyond that goes to the rejection handler instead of throwing; a thread that finishes a
 * task then takes the oldest of those.
 */
public final class ThreadPoolManager {
    private static ThreadPoolManager instance;

    private int corePoolSize = 2;
    private int maxPoolSize = 5;
    /**
     * With zero keep-alive, threads above the core size end as soon as they are idle.
     */
    private int keepAliveSeconds = 0;

    //Task queue
    Queue<Runnable> taskQueue;
    //Rejection-handler that stores rejected work items in the task queue
    private final RejectedExecutionHandler rejectionHandler;
    
    private ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        //Create the queue
        taskQueue = new LinkedList<Runnable>();
        //Create rejection-handler
        rejectionHandler = new QueueingRejectionHandler(this);

        // 初始化核心线程大小
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                keepAliveSeconds, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(
                        10), rejectionHandler) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                Runnable rejected;
                synchronized (taskQueue) {
                    rejected = taskQueue.poll();
                }
                if (rejected != null) {
                    execute(rejected);
                }
            }
        };

        // The constructor publishes itself here, so getInstance only needs to call new.
        instance = this;
    }
    
    /**
     * Retrieves the singleton instance of ThreadPoolManager.
     *
     * @return the singleton instance
     */
    public static synchronized ThreadPoolManager getInstance()   {
        if (instance ==  null) {
            new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * Enqueues a work-piece, and attempts to execute it on the thread pool.
     * 
     * @param r The worker to be run
     */
    public void execute(final Runnable r) {
        // Starts a core thread if fewer than 2 exist. Otherwise it queues the task, then adds
        // threads up to 5, and only then rejects it into taskQueue.
        executor.execute(r);
    }
}
