/*
 * Wraps a fact handle with a consumed flag and a per-token priority gate for tasks that use the
 * token. Tasks register through taskCreated and must later call taskFinished with the same
 * priority. A task blocks while higher-priority tasks are pending on the token, and finishing the
 * last task of a priority wakes the next lower priority that has an entry.
 */
package com.draterel.reasoning.impl;

import com.draterel.reasoning.Handle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class InferenceToken<F> {
    private Handle<F> handle;
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Guarded by a read/write lock so a consume on one thread is visible to isConsumed on another.
     */
    private boolean consumed;
    
    InferenceToken(Handle<F> handle) {
        this.handle = handle;
    }
    
    Handle<F> getHandle() {
        return handle;
    }
    
    boolean isConsumed() {
        lock.readLock().lock();
        try {
            return consumed;
        } finally {
            lock.readLock().unlock();
        }
    }
    
    void consume() {
        lock.writeLock().lock();
        try {
            consumed = true;
        } finally {
            lock.writeLock().unlock();
        }
        
    }
    
    /**
     * Waiting and pending task count for one priority level; all access happens under taskLock.
     */
    private class PriorityEntry {
        int priority;
        int tasks;
        Condition condition;
    }
    
    /**
     * Holds at most one entry per priority. An entry is removed once its count drops to zero in
     * taskFinished or after an interrupted wait.
     */
    private List<PriorityEntry> priorityEntries = new ArrayList<>();
    private Lock taskLock = new ReentrantLock();
        
    /**
     * A task may not be created at a higher priority while lower-priority tasks are pending; that
     * throws. If higher-priority tasks are pending, the caller blocks until they finish. The count
     * is raised before waiting, and taken back if the wait is interrupted.
     */
    void taskCreated(int priority) throws InterruptedException {
        taskLock.lock();
        try {
            // Example: with two tasks pending at priority 5, taskCreated(7) throws here, while
            // taskCreated(3) passes and later waits.
            for (PriorityEntry pe:priorityEntries) {
                if (pe.tasks>0 && pe.priority < priority) {
                    throw new IllegalArgumentException("Tasks with higher priority (" + priority + ") shall be created before tasks with lower priority (" + pe.priority + ")");
                }
            }

            boolean hasHigherPriority = false;
            PriorityEntry thisPriorityEntry = null;
            for (PriorityEntry pe:priorityEntries) {
                if (pe.tasks>0 && pe.priority > priority) {
                    hasHigherPriority = true;
                }
                if (pe.priority == priority) {
                    thisPriorityEntry = pe;
                }
            }
            // The entry is created before waiting so that taskFinished on a higher level can find
            // it and signal its condition.
            if (thisPriorityEntry == null) {
                thisPriorityEntry = new PriorityEntry();
                thisPriorityEntry.condition = taskLock.newCondition();
                thisPriorityEntry.priority = priority;
                priorityEntries.add(thisPriorityEntry);
            }
            ++thisPriorityEntry.tasks;
    
            if (hasHigherPriority) {
                try {
                    // A single await with no recheck loop; the thread resumes after one signal.
                    thisPriorityEntry.condition.await();
                } catch (InterruptedException e) {
                    // An interrupted wait takes its count back; an emptied entry goes, so the
                    // next finish wakes the priority below it.
                    if (--thisPriorityEntry.tasks == 0) {
                        priorityEntries.remove(thisPriorityEntry);
                    }
                    throw e;
                }
            }
        } finally {
            taskLock.unlock();
        }
    }
    
    /**
     * An unknown priority is ignored and returns silently.
     */
    void taskFinished(int priority) {
        taskLock.lock();
        try {
            Iterator<PriorityEntry> it = priorityEntries.iterator();
            PriorityEntry pe;
            do {
                if (!it.hasNext()) {
                    return;
                }
                pe = it.next();
            } while (pe.priority != priority);
            
            --pe.tasks;
            
            if (pe.tasks==0) {
                PriorityEntry candidate = null;
                for (PriorityEntry cpe:priorityEntries) {
                    // Picks the highest priority below the one that emptied. Example: entries 5, 3
                    // and 1, with 5 reaching zero, wake 3 only; 1 waits until 3 empties.
                    if (cpe.priority<pe.priority && (candidate == null || candidate.priority < cpe.priority)) { 
                        candidate = cpe;
                    }
                }
                // Removes the emptied entry through the scanning iterator, which the candidate
                // loop read but did not modify.
                it.remove();
                if (candidate != null) {
                    candidate.condition.signalAll();    
                }            
            }
        } finally {
            taskLock.unlock();
        }
    }

    @Override
    public String toString() {
        // Reads the flag through isConsumed, so it takes the read lock.
        return getClass().getName() + " (" + getHandle() + ", consumed=" + isConsumed() + ")";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The consumed flag is part of both hash and equality, so consume() changes a token's hash
        // code and equality.
        result = prime * result + (consumed ? 1231 : 1237);
        result = prime * result + ((handle == null) ? 0 : handle.hashCode());
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        InferenceToken<F> other = (InferenceToken<F>) obj;
        if (consumed != other.consumed)
            return false;
        if (handle == null) {
            return other.handle == null;
        } else  {
            return handle.equals(other.handle);
        }
    }
    
    
}
