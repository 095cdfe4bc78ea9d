/*
 * Runs stream callbacks on ten long-lived workers, each with its own task queue and its own pool
 * thread. StreamSelector binds every stream to a worker chosen by dispatch and queues work through
 * offerTask. It gets back a StreamPromise that run marks finished once the task is done.
 */
package com.aliyun.iotx.edge.tunnel.core.common.io;

import com.aliyun.iotx.edge.tunnel.core.common.constant.LoggerName;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步任务工作器
 */
class StreamWorker implements Runnable {

    private static final Logger ERROR_LOGGER = LoggerFactory.getLogger(LoggerName.ERROR);

    private static final int NUM_WORKER = 10;

    private static final ThreadFactory NAMED_THREAD_FACTORY = new ThreadFactoryBuilder().setNameFormat("STREAM-WORKER-ASYNC-t-%d").build();
    /**
     * The pool size equals NUM_WORKER because each worker's run loops forever and holds its
     * thread. With fewer threads, some workers would never start and their tasks would never run.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
        NUM_WORKER,
        NUM_WORKER,
        0,
        TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<>(),
        NAMED_THREAD_FACTORY
    );

    /**
     * The list is filled once during class initialization and only read after that.
     */
    private static final List<StreamWorker> STREAM_WORKERS = Lists.newArrayList();
    private static final Random RANDOM = new Random();

    static {
        for (int i = 0; i < NUM_WORKER; i++) {
            final StreamWorker streamWorker = new StreamWorker();
            STREAM_WORKERS.add(streamWorker);
            EXECUTOR.execute(streamWorker);
        }
    }

    private final BlockingQueue<StreamTask> taskQueue = new LinkedBlockingQueue<>();

    /**
     * Each worker has an equal chance. The choice is stored in the stream, so all of that stream's
     * tasks run on one thread in queue order.
     */
    static StreamWorker dispatch() {
        return STREAM_WORKERS.get(RANDOM.nextInt(NUM_WORKER));
    }

    StreamPromise offerTask(final Runnable task) throws RejectedExecutionException {
        final StreamTask streamTask = new StreamTask(new StreamPromise(), task);
        // The queue is unbounded, so offer fails only once it holds Integer.MAX_VALUE tasks.
        if (!taskQueue.offer(streamTask)) {
            throw new RejectedExecutionException("stream task is rejected");
        }
        return streamTask.getPromise();
    }

    @Override
    public void run() {
        while (true) {
            try {
                StreamTask task = taskQueue.take();
                try {
                    task.getTask().run();
                } finally {
                    // The promise is finished even when the task throws; without this,
                    // StreamSelector would never queue another onSelected for that stream.
                    task.getPromise().finish();
                }

            } catch (Throwable ex) {
                // Errors, including an interrupt during take, are logged and the loop carries on,
                // which keeps the worker running.
                ERROR_LOGGER.error("stream worker catch unexpected error. errorMsg={}", ex.getMessage(), ex);
            }
        }
    }

    private static final class StreamTask {

        private final StreamPromise promise;
        private final Runnable task;

        private StreamTask(final StreamPromise promise, final Runnable task) {
            this.promise = promise;
            this.task = task;
        }

        private StreamPromise getPromise() {
            return promise;
        }

        private Runnable getTask() {
            return task;
        }
    }
}
