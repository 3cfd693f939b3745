/*
 * Small replacement of the maker's framework (utilities), written from this project's callers.
 */
package com.draterel.util.concurrent;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts tasks in and out, lets a caller wait until none is left and keeps what failed tasks threw.
 */
public class TaskCounter {

	private int count;

	private List<Throwable> failures = new ArrayList<>();

	public synchronized void taskStarted() {
		++count;
	}

	/**
	 * failure is null when the task ended normally.
	 */
	public synchronized void taskFinished(Throwable failure) {
		if (failure != null) {
			failures.add(failure);
		}
		if (--count == 0) {
			notifyAll();
		}
	}

	public synchronized void await() throws InterruptedException {
		while (count > 0) {
			wait();
		}
	}

	/**
	 * Returns the failures collected so far and forgets them.
	 */
	public synchronized List<Throwable> takeFailures() {
		List<Throwable> ret = failures;
		failures = new ArrayList<>();
		return ret;
	}

}
