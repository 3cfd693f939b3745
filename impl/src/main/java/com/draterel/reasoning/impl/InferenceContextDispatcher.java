/*
 * Forwards every InferenceContext call to the context bound to the calling thread through a
 * thread-local, so a single shared instance serves all threads while each sees its own context. A
 * context must be bound with setThreadInferenceContext on a thread before any call there; after
 * unsetThreadInferenceContext, or with none bound, each call throws IllegalStateException.
 */
package com.draterel.reasoning.impl;

import com.draterel.reasoning.ReasoningException;
import com.draterel.reasoning.spi.InferenceContext;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

/**
 * Inference context implementation which dispatches operations to the context set for the current thread.
 */
public class InferenceContextDispatcher implements InferenceContext {
	
	/**
	 * Static, so the binding is per thread and shared by all dispatcher instances.
	 */
	private static ThreadLocal<InferenceContext> inferenceContextHolder=new ThreadLocal<>();
	
	static void setThreadInferenceContext(InferenceContext context) {
		inferenceContextHolder.set(context);
	}
	
	/**
	 * Stores null instead of removing the entry; getDelegate treats both the same way.
	 */
	static void unsetThreadInferenceContext() {
		inferenceContextHolder.set(null);
	}
	
	/**
	 * Looked up on every call, so a context rebound between calls takes effect immediately.
	 */
	private InferenceContext getDelegate() {
		InferenceContext delegate = inferenceContextHolder.get();
		if (delegate==null) {
			throw new IllegalStateException("No inference context is set for current thread.");
		}
		return delegate;
	}

	@Override
	public void addUndo(Runnable undoCommand) {
		getDelegate().addUndo(undoCommand);
	}

	@Override
	public boolean consumeInput(int position, boolean local) {
		return getDelegate().consumeInput(position, local);
	}

	@Override
	public boolean contains(Object fact) throws ReasoningException {
		return getDelegate().contains(fact);
	}

	@Override
	public Collection<?> getObjects() throws ReasoningException {
		return getDelegate().getObjects();
	}

	@Override
	public Map<String, ?> getProperties() throws ReasoningException {
		return getDelegate().getProperties();
	}

	@Override
	public int[] parameterIndices() {
		return getDelegate().parameterIndices();
	}

	@Override
	public void post(Object... conclusions) {
		getDelegate().post(conclusions);
	}

	@Override
	public void remove(Object fact) throws ReasoningException {
		getDelegate().remove(fact);
	}

	@Override
	public Method targetMethod() {
		return getDelegate().targetMethod();
	}

	@Override
	public void put(Object fact) throws ReasoningException {
		getDelegate().put(fact);
	}

	@Override
	public void update(Object fact) throws ReasoningException {
		getDelegate().update(fact);
	}

	@Override
	public void update(Object originalFact, Object newFact) throws ReasoningException {
		getDelegate().update(originalFact, newFact);
	}

}
