/*
 * Orders jobs in a PriorityBlockingQueue that is the work queue of a fixed-size
 * ThreadPoolExecutor, whose hooks mark each job RUNNING before its run and FINISHED after it. A
 * shared three-thread instance is built lazily. The comparator and hooks cast to Job, so only Job
 * instances may be queued.
 */
package com.youku.raptor.framework.scheduler;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs on background threads, higher priority first and, within a priority, in the order
 * they were made. A group's waiting jobs can be cancelled together.
 */
public class JobScheduler {

    private static volatile JobScheduler instance;

    private final PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(16, new Comparator<Runnable>() {
        @Override
        public int compare(Runnable a, Runnable b) {
            Job ja = (Job) a;
            Job jb = (Job) b;
            // Enum order puts HIGH first; ties go to the older job.
            int c = ja.getPriority().compareTo(jb.getPriority());
            return c != 0 ? c : Long.compare(ja.getCreateTime(), jb.getCreateTime());
        }
    });

    private final ThreadPoolExecutor executor;

    public JobScheduler(int threads) {
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, queue) {
            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                ((Job) r).setState(JobState.RUNNING);
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                ((Job) r).setState(JobState.FINISHED);
            }
        };
        // Idle workers, core ones too, end after 30 seconds.
        executor.allowCoreThreadTimeOut(true);
    }

    public static JobScheduler getInstance() {
        if (instance == null) {
            synchronized (JobScheduler.class) {
                if (instance == null) {
                    instance = new JobScheduler(3);
                }
            }
        }
        return instance;
    }

    public void schedule(Job job) {
        if (job != null) {
            // Set before execute, because a worker may call beforeExecute at once; set afterwards,
            // it could overwrite RUNNING.
            job.setState(JobState.WAITING);
            executor.execute(job);
        }
    }

    /** Removes the group's jobs that have not started. */
    public void cancelGroup(String group) {
        for (Object r : queue.toArray()) {
            Job job = (Job) r;
            // Iterates a snapshot; remove fails for a job a worker already took, so only jobs
            // truly dropped become CANCELED.
            if (group != null && group.equals(job.getGroup()) && queue.remove(job)) {
                job.setState(JobState.CANCELED);
            }
        }
    }
}
