/*
 * Lazily builds one process-wide thread pool that every encode and decode task is submitted to.
 * getInstance uses double-checked locking on the volatile field, so concurrent first calls create
 * only one executor.
 */
package app.crypt.task;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public ThreadPoolExecutor pool;
    public volatile static TaskExecutor instance;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public TaskExecutor() {
        // The deque is unbounded, so work beyond the three core threads waits in the queue and the
        // pool never grows toward its maximum of ten.
        pool = new ThreadPoolExecutor(3, 10,
                30L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new PlainThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());
    }

    public void shutdown() {
        if (!pool.isShutdown()) {
            pool.shutdown();
        }
    }

    public ThreadPoolExecutor getPool() {
        return pool;
    }

    public static class PlainThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable);
        }
    }
}
