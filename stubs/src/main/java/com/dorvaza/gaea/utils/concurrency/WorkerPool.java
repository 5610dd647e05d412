package com.dorvaza.gaea.utils.concurrency;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's worker pool: runs each task on a thread of its own pool.
 */
public class WorkerPool {

    private static final Logger log = LoggerFactory.getLogger(WorkerPool.class);

    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "worker-pool");
        thread.setDaemon(true);
        return thread;
    });

    public <T> Worker<T> allocate(Callable<T> task) {
        return new Worker<>(executor.submit(task));
    }

    public static class Worker<T> {

        private final Future<T> future;

        private Worker(Future<T> future) {
            this.future = future;
        }

        /**
         * Waits for the task; empty when it failed or gave null.
         */
        public Optional<T> getValue() {
            try {
                return Optional.ofNullable(future.get());
            } catch (Exception e) {
                log.error("worker task failed", e);
                return Optional.empty();
            }
        }
    }
}
