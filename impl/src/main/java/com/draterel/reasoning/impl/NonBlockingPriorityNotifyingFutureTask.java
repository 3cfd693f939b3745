package com.draterel.reasoning.impl;

import com.draterel.util.concurrent.NonBlockingNotifyingFutureTask;
import com.draterel.util.concurrent.TaskCounter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class NonBlockingPriorityNotifyingFutureTask<V, A> extends NonBlockingNotifyingFutureTask<V> implements Comparable<NonBlockingPriorityNotifyingFutureTask<V, A>> {
    private static final AtomicInteger counter = new AtomicInteger();
    private List<InferenceToken<Object>> inferenceTokens = new ArrayList<>();
    private int priority;
    private int serno;
    
    /**
     * Registers with every InferenceToken argument and may block here until higher-priority tasks
     * on a shared token finish. Other arguments are ignored. If a token refuses the task or the
     * wait is interrupted, the tokens that counted it are released before the exception is thrown.
     */
    public NonBlockingPriorityNotifyingFutureTask(Callable<V> callable, TaskCounter taskCounter, A[] args, int priority) throws InterruptedException {
        super(callable, taskCounter);
        this.priority = priority;        
        for (A arg:args) {
            if (arg instanceof InferenceToken) {
                try {
                    ((InferenceToken<Object>)arg).taskCreated(priority);
                } catch (InterruptedException | RuntimeException e) {
                    // The task will not run, so the tokens that already counted it are released.
                    for (InferenceToken<Object> it:inferenceTokens) {
                        it.taskFinished(priority);
                    }
                    throw e;
                }
                inferenceTokens.add((InferenceToken<Object>) arg);
            }
        }
        serno = counter.incrementAndGet();
    }
        
    @Override
    public void run() {
        try {
            super.run();
        } finally {
            for (InferenceToken<Object> it:inferenceTokens) {
                it.taskFinished(priority);
            }
        }
    }

    /**
     * High priority comes first, consistent ordering otherwise
     */
    @Override
    public int compareTo(NonBlockingPriorityNotifyingFutureTask<V, A> o) {
        // Higher priority sorts first; equal priorities follow creation order.
        int priorityDifference = o.priority-priority;
        if (priorityDifference != 0) {
            return priorityDifference;
        }
        return serno - o.serno;
    }
    
}
