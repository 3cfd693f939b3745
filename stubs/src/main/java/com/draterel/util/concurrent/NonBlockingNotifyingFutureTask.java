/*
 * Small replacement of the maker's framework (utilities), written from this project's callers.
 */
package com.draterel.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * A task that tells its counter when it ends and how. It is counted in when it is handed to an
 * executor (see execute), so a task whose construction throws leaves the counter as it was.
 */
public class NonBlockingNotifyingFutureTask<V> extends FutureTask<V> {

	private final TaskCounter taskCounter;

	public NonBlockingNotifyingFutureTask(Callable<V> callable, TaskCounter taskCounter) {
		super(callable);
		this.taskCounter = taskCounter;
	}

	/**
	 * Counts the task in and hands it to the executor.
	 */
	public void execute(Executor executor) {
		taskCounter.taskStarted();
		try {
			executor.execute(this);
		} catch (RuntimeException e) {
			taskCounter.taskFinished(e);
			throw e;
		}
	}

	@Override
	protected void done() {
		Throwable failure = null;
		try {
			get();
		} catch (ExecutionException e) {
			failure = e.getCause();
		} catch (CancellationException | InterruptedException e) {
			failure = e;
		}
		taskCounter.taskFinished(failure);
	}

}
