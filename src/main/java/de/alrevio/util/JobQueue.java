/*
 * Runs queued jobs on their own threads, with a semaphore capping how many run at once. enqueueJob
 * adds a job to an insertion-ordered set and, if no dispatcher is alive, starts a thread that
 * executes run(). The dispatcher removes jobs in insertion order, waits for a permit, then starts
 * a JobRunnerThread that runs the job, prints any failure and releases the permit. All shared
 * state is guarded by queueLock, and threadFinished records whether a dispatcher is alive.
 */
package de.alrevio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

public class JobQueue<T extends Job> implements Runnable {

    private static final int DEFAULT_PARALLEL_THREADS = 4;

    /**
     * Pending jobs in insertion order; a set, so a job equal to one already pending is held only
     * once.
     */
    private LinkedHashSet<T> queuedJobs;
    private volatile Thread runner;
    /**
     * Runner threads started and not yet finished; isEmpty reports the queue as busy while any
     * remain.
     */
    private Set<JobRunnerThread> currentJobs;

    private final Semaphore jobSlots;

    private volatile boolean shutdownInProgress = false;
    /**
     * True while no dispatcher runs; startThread only creates one when this is true and clears it
     * under the same lock, so at most one dispatcher exists.
     */
    private volatile boolean threadFinished;

    private Object queueLock = new Object();
    /**
     * Job removed from the queue but not yet handed to a runner; keeping it here lets isEmpty and
     * enqueueJob still see it while the dispatcher waits for a permit.
     */
    private volatile Job nextJob;

    public JobQueue() {
        this(DEFAULT_PARALLEL_THREADS);
    }

    public JobQueue(int parallelThreads) {
        queuedJobs = new LinkedHashSet<T>();
        currentJobs = new LinkedHashSet<JobRunnerThread>();
        // Each permit is one concurrent runner; with 0 permits acquire waits forever, because no
        // runner exists to release one.
        jobSlots = new Semaphore(parallelThreads);
        threadFinished = true;
    }

    public void run() {

        if (shutdownInProgress) {
            threadFinished = true;
            return;
        }

        boolean tryOne = true;

        jobLoop:
        while (tryOne) {

            // get the next Job that can be fetched !
            boolean waitForSemaphore;
            synchronized (queueLock) {
                if (queuedJobs.isEmpty()) {
                    break;
                }
                Iterator<T> iterator = queuedJobs.iterator();
                // Removed under the lock and parked in nextJob in one step, so the job is never
                // invisible to isEmpty.
                nextJob = iterator.next();
                iterator.remove();
                waitForSemaphore = true;
            }

            // now that we have a job to be done, wait for a slot
            while (waitForSemaphore) {

                try {
                    // Waits outside queueLock, so finishing runners can take the lock to release
                    // their permits; an interrupt ends the dispatcher only during shutdown,
                    // otherwise it waits again.
                    jobSlots.acquire();
                    waitForSemaphore = false;
                } catch (InterruptedException e) {
                    if (shutdownInProgress) {
                        break jobLoop;
                    }
                }
            }

            // fetch the job and run it in a new Thread
            JobRunnerThread loaderThread = new JobRunnerThread(nextJob);
            // registered before it starts, so a job that ends at once is not kept as running
            synchronized (queueLock) {
                currentJobs.add(loaderThread);
                nextJob = null;
            }
            loaderThread.start();
        }

        // Marks the dispatcher finished and re-checks the queue under one lock, so a job enqueued
        // after the loop found the queue empty still gets a new dispatcher.
        synchronized (queueLock) {
            threadFinished = true;
            startThread();
        }
    }

    private void startThread() {
        synchronized (queueLock) {
            if (threadFinished && !queuedJobs.isEmpty()) {
                threadFinished = false;
                runner = new Thread(this);
                runner.start();
            }
        }
    }

    public void enqueueJob(T job) {
        synchronized (queueLock) {
            boolean doEnqueue = !queuedJobs.contains(job) && !currentJobs.contains(job) && !job.equals(nextJob);
            if (doEnqueue) {
                queuedJobs.add(job);
                startThread();
            }
        }
    }

    /**
     * Holding queueLock across the loop keeps a dispatcher started by the first job from taking
     * jobs until the whole batch is queued.
     */
    public void enqueueJobs(Collection<T> jobs) {
        synchronized (queueLock) {
            for (T t : jobs) {
                enqueueJob(t);
            }
        }
    }

    /**
     * Polls isEmpty every 100 ms; an interrupt is printed and polling continues.
     */
    public void join() {
        while (!isEmpty()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private class JobRunnerThread extends Thread {
        private Job job;

        private JobRunnerThread(Job job) {
            super(job.getName());
            this.job = job;
        }

        public void run() {

            boolean success = false;
            Throwable throwable = null;
            try {
                this.job.run();
                success = this.job.success();
                // A job that returns normally but reports no success is treated as failed, and its
                // own exception is printed.
                if (!success) throwable = this.job.getException();
            } catch (Throwable t) {
                throwable = t;
            }
            if (throwable != null) throwable.printStackTrace();

            synchronized (queueLock) {
                // Leaving the running set and releasing the permit together lets the dispatcher
                // start the next job.
                currentJobs.remove(this);
                jobSlots.release();
            }
        }
    }

    public boolean isEmpty() {
        synchronized (queueLock) {
            return queuedJobs.isEmpty() && currentJobs.isEmpty() && nextJob == null;
        }
    }

    /**
     * Returns and drops only the jobs still waiting; the parked and running jobs carry on.
     */
    public List<Job> clearQueuedJobs() {
        List<Job> list;
        synchronized (queueLock) {
            list = new ArrayList<Job>(queuedJobs);
            queuedJobs.clear();
        }
        return list;
    }

    protected Object getQueueLock(){
        return queueLock;
    }

    /**
     * Returns the live set, not a copy; subclasses should hold getQueueLock() while using it.
     */
    protected LinkedHashSet<T> getQueuedJobs() {
        return queuedJobs;
    }
}
