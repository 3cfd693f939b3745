/*
 * Handle that holds its fact only weakly and records whether the fact was derived or removed,
 * which derivations support it, and undo tasks to run on removal. get returns the fact only while
 * it is not removed and, for a derived fact, while at least one derivation is valid. hashCode,
 * equals and toString all go through get, so a handle's identity follows whether its fact is still
 * visible. init resets every piece of state so an instance can be reused for another fact. A
 * read-write lock guards the derivations, and synchronizing on the list guards the undo tasks.
 */
package com.draterel.reasoning.impl;

import com.draterel.reasoning.Derivation;
import com.draterel.reasoning.Handle;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Weak handle implementation. Note that this handle must not be used by comparators
 * in sorted collections
 * since it loses hashcode and equals after garbage collection.
 */
class HandleImpl<T> implements Handle<T> {
	HandleImpl(T obj) {
		ref = new WeakReference<T>(obj);
	}
	
	void init(T obj) {
		ref = new WeakReference<T>(obj);
		derivationsLock.writeLock().lock();
		try {
			derivations.clear();
		} finally {
			derivationsLock.writeLock().unlock();
		}
		derived.set(false);
		removed.set(false);
		synchronized (undoTasks) {
			undoTasks.clear();
		}
	}
	
	private Reference<T> ref;
	
	/**
	 * When true, get also requires at least one valid derivation.
	 */
	AtomicBoolean derived = new AtomicBoolean(false);
	AtomicBoolean removed = new AtomicBoolean(false);
	ReadWriteLock derivationsLock = new ReentrantReadWriteLock();
	Set<Derivation<T>> derivations = new HashSet<Derivation<T>>(); // Does not need to be concurrent since locking is handled by the lock.
	
	/**
	 * Each undo action is wrapped in a FutureTask, so onRemove can skip tasks that are already
	 * done or cancelled.
	 */
	private Collection<FutureTask<?>> undoTasks = new ArrayList<FutureTask<?>>();
	
	/**
	 * Adds undo action, which is executed on removal.
	 */
	void addUndo(Runnable undoTask) {
		synchronized (undoTasks) {
			undoTasks.add(new FutureTask<Object>(undoTask, null));
		}
	}
	
	void onRemove(Executor executor) {
		synchronized (undoTasks) {
			for (FutureTask<?> undoTask: undoTasks) {
				// With no executor, tasks run on the calling thread while the list is locked;
				// otherwise they are handed to the executor. The list is cleared either way, so a
				// second onRemove runs nothing.
				if (!(undoTask.isCancelled() || undoTask.isDone())) {
					if (executor==null) {
						undoTask.run();
					} else {
						executor.execute(undoTask);
					}
				}
			}
			undoTasks.clear();
		}
	}
	
	T get() {
		if (removed.get()) {
			return null;
		}
		
		// Example: a derived handle with two derivations that are both invalid returns null even
		// while its referent is still reachable.
		if (derived.get()) {
			boolean hasValidDerivation = false;
			Lock lock = derivationsLock.readLock();
			lock.lock();
			try {
				for (Derivation<T> next: derivations) {
					if (next.isValid()) {
						hasValidDerivation = true;
						break;
					}
				}
			} finally {
				lock.unlock();
			}
			if (!hasValidDerivation) {
				return null;
			}
		}		
		// Null after clear(), or after the referent has been garbage collected.
		return ref==null ? null : ref.get();
	}
		
	void clear() {
		ref = null;
	}
	
	@Override
	public String toString() {
		return getClass().getName()+"("+get()+")";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Once the fact is gone, for example removed, collected, cleared or left without a valid
		// derivation, the result drops to 31 * 1 + 0 = 31.
		T obj = get();
		result = prime * result + ((obj == null) ? 0 : obj.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		@SuppressWarnings("unchecked")
		HandleImpl<T> other = (HandleImpl<T>) obj;
		T myFact = get();
		T otherFact = other.get();
		// Two handles whose facts have both vanished compare equal.
		if (myFact == null) {
			return otherFact==null;
		} else {
			return myFact.equals(otherFact);
		}				
	}

}
