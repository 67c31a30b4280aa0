/*
 * Wraps one ReentrantReadWriteLock so callers run a Runnable or supplier under the shared read
 * lock or the exclusive write lock, releasing the lock in finally even when the task throws.
 */
package com.assaabloy.cliq.sdk.core.util;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Runs code under the read or the write lock of one ReentrantReadWriteLock.
 */
public class ReadWriteSynchronizer {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public interface BooleanSupplier {
        boolean get();
    }

    public interface Supplier<T> {
        T get();
    }

    public void performRead(Runnable task) {
        lock.readLock().lock();
        try {
            task.run();
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean performRead(BooleanSupplier task) {
        lock.readLock().lock();
        try {
            return task.get();
        } finally {
            lock.readLock().unlock();
        }
    }

    public <T> T performRead(Supplier<T> task) {
        lock.readLock().lock();
        try {
            return task.get();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Same as performRead with a Supplier; a null result is passed through unchanged.
     */
    public <T> T nullablePerformRead(Supplier<T> task) {
        return performRead(task);
    }

    /**
     * A thread that already holds the read lock and calls this blocks forever, since a
     * ReentrantReadWriteLock read lock cannot be upgraded.
     */
    public void performWrite(Runnable task) {
        beginWrite();
        try {
            task.run();
        } finally {
            endWrite();
        }
    }

    public boolean performWrite(BooleanSupplier task) {
        beginWrite();
        try {
            return task.get();
        } finally {
            endWrite();
        }
    }

    public <T> T performWrite(Supplier<T> task) {
        beginWrite();
        try {
            return task.get();
        } finally {
            endWrite();
        }
    }

    public <T> T nullablePerformWrite(Supplier<T> task) {
        return performWrite(task);
    }

    /**
     * beginWrite and endWrite let a caller hold the write lock over several steps; each beginWrite
     * must be matched by endWrite on the same thread, or unlock throws
     * IllegalMonitorStateException.
     */
    public void beginWrite() {
        lock.writeLock().lock();
    }

    public void endWrite() {
        lock.writeLock().unlock();
    }
}
