package com.galsanix.www.wificonnect.Utiltools;

import java.util.concurrent.ThreadPoolExecutor;

final class QueueingRejectionHandler extends ThreadPoolExecutor.AbortPolicy {
    final ThreadPoolManager manager;

    QueueingRejectionHandler(final ThreadPoolManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * Replaces AbortPolicy's exception: a rejected task is added to the manager's taskQueue, which
     * the pool's threads drain as they finish. A null task is ignored.
     */
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) { 
		if (r != null) {
			try {
				synchronized (manager.taskQueue) {
					manager.taskQueue.offer(r);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
    }
}
