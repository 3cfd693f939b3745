/*
 * Forward-chaining session that ties a knowledge base of facts to a running rule flow. The
 * constructor builds the flow from the factory closure, takes its PUT invocable and its knowledge
 * base, copies the properties, and starts the rules with initRules; a failed PUT lookup or a
 * non-String property key releases the flow before throwing. put and updateObject store the fact
 * in the knowledge base and then push an InferenceToken for its handle into the flow together with
 * the session properties. executeRules waits in flow.join and then lets checkCollectedExceptions
 * report failures. Queries, listeners and removal go straight to the knowledge base. close shuts
 * the knowledge base, releases the flow and destroys the closure's destroyable.
 */
package com.draterel.reasoning.impl;

import com.draterel.config.bootstrap.ConfigurationException;
import com.draterel.config.bootstrap.Destroyable;
import com.draterel.config.bootstrap.FactoryClosure;
import com.draterel.flow.runtime.Invocable;
import com.draterel.flow.runtime.PropertySet;
import com.draterel.flow.runtime.impl.MapPropertySet;
import com.draterel.reasoning.Derivation;
import com.draterel.reasoning.ExceptionHandler;
import com.draterel.reasoning.ForwardReasoningSession;
import com.draterel.reasoning.Handle;
import com.draterel.reasoning.InferenceListener;
import com.draterel.reasoning.ReasoningException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

class ForwardReasoningSessionImpl<F> implements ForwardReasoningSession<F> {
	private static final Logger logger = Logger.getLogger(ForwardReasoningSessionImpl.class.getName());
	private RuleSetFlow<F> flow;
	private KnowledgeBase<F> knowledgeBase;
	/**
	 * Flow entry point named by Constants.PUT; every put of a new fact and every updateObject
	 * sends its token through it.
	 */
	private Invocable<KnowledgeBase<F>,InferenceToken<F>> flowInput;
	/**
	 * Built once in the constructor and passed unchanged with every invocation.
	 */
	private PropertySet properties;
	/**
	 * May be null; close destroys it only when it is present.
	 */
	private Destroyable flowDestroyable;
	
	ForwardReasoningSessionImpl(FactoryClosure<?> factoryClosure, Map<?,?> properties) throws ReasoningException {
		try {
			// A closure that builds something other than a RuleSetFlow fails here with a
			// ClassCastException, which this catch does not wrap.
			flow = (RuleSetFlow<F>) factoryClosure.create();
			flowDestroyable = factoryClosure.getDestroyable();
		} catch (ConfigurationException e) {
			throw new ReasoningException(e);
		}
		try {
			flowInput = flow.getInvocable(Constants.PUT, null);
		} catch (ConfigurationException e) {
			flow.release();
			throw new ReasoningException(e);
		}
		knowledgeBase = flow.getKnowledgeBase();
		
		Map<String, Object> props = new HashMap<>();
		if (properties!=null) {
			for (Map.Entry<?, ?> entry: properties.entrySet()) {
				// A null key passes the cast and is stored, since HashMap allows one null key; any
				// other key type aborts. Example: {"a"=1, 2="x"} copies "a", then releases the
				// flow and throws on key 2.
				if (entry.getKey() instanceof String || entry.getKey()==null) {
					props.put((String) entry.getKey(), entry.getValue());							
				} else {
					flow.release();
					throw new ReasoningException("This session implementation supports only String property keys");											
				}
			}
		}
		this.properties = new MapPropertySet(props);
		
		// Rules start only after the invocable, the knowledge base and the properties are all in
		// place.
		flow.initRules();
	}

	@Override
	public boolean contains(Object fact) throws ReasoningException {
		// The raw cast lets a plain Object be looked up without being typed as F.
		return ((KnowledgeBase) knowledgeBase).contains(fact);
	}

	@Override
	public boolean contains(Handle<F> handle) throws ReasoningException {		
		return knowledgeBase.contains(handle);
	}

	@Override
	public void executeRules() throws ReasoningException {
		try {
			// An interrupt while waiting becomes a ReasoningException, and collected exceptions
			// are then not checked.
			flow.join();
		} catch (InterruptedException e) {
			throw new ReasoningException(e);
		}
		flow.checkCollectedExceptions();		
	}

	@Override
	public F get(Handle<F> handle) throws ReasoningException {
		return knowledgeBase.get(handle);
	}

	@Override
	public Collection<Derivation<F>> getDerivations(F obj) throws ReasoningException {
		return knowledgeBase.getDerivations(obj);
	}

	@Override
	public Collection<Derivation<F>> getDerivations(Handle<F> handle) throws ReasoningException {
		return knowledgeBase.getDerivations(handle);
	}

	@Override
	public Handle<F> getHandle(Object fact) {
		return ((KnowledgeBase) knowledgeBase).getHandle(fact);
	}

	@Override
	public Collection<Handle<F>> getHandles() throws ReasoningException {
		return knowledgeBase.getHandles();
	}

	@Override
	public InferenceListener<F> getInferenceListener() throws ReasoningException {
		return knowledgeBase.getInferenceListener();
	}

	@Override
	public Collection<? extends F> getObjects() throws ReasoningException {
		return knowledgeBase.getObjects();
	}

	@Override
	public Handle<F> put(F fact) throws ReasoningException {
		logger.fine("New input: "+fact);
		// A fact that already has a handle returns that handle without starting inference again.
		// Example: put(x) twice invokes the flow once.
		Handle<F> ret = knowledgeBase.getHandle(fact);
		if (ret==null) {
			// The fact is stored before the flow runs, so rules receive a handle that already
			// resolves.
			ret = knowledgeBase.put(fact);					
			try {
				flowInput.invoke(knowledgeBase, new InferenceToken<F>(ret), properties, null, null);
			} catch (ReasoningException e) {
				throw e;
			} catch (Exception e) {
				throw new ReasoningException(e);
			}
		}
		return ret;
	}

	@Override
	public List<Handle<F>> putAll(List<? extends F> facts) throws ReasoningException {
		List<Handle<F>> ret = new ArrayList<>();
		// Each fact goes through put, so ret.get(i) is the handle of the i-th fact; a failure
		// stops the loop and leaves the facts already put in the knowledge base.
		for (F fact: facts) {
			ret.add(put(fact));
		}
		return ret;
	}

	@Override
	public Handle<F>[] putAll(F... facts) throws ReasoningException {
		@SuppressWarnings("unchecked")
		Handle<F>[] ret = new Handle[facts.length];
		for (int i=0; i<ret.length; ++i) {
			ret[i] = put(facts[i]);
		}
		return ret;
	}

	@Override
	public void remove(F fact, boolean strict) throws ReasoningException {
		// Removal does not invoke the flow; the knowledge base alone handles the strict flag.
		knowledgeBase.remove(fact, strict);
	}

	@Override
	public void remove(Handle<F> handle, boolean strict) throws ReasoningException {
		knowledgeBase.remove(handle, strict);
	}

	@Override
	public void reset() throws ReasoningException {
		// The knowledge base is cleared before the flow is reset.
		knowledgeBase.reset();
		flow.reset();
	}

	@Override
	public void setInferenceListener(InferenceListener<F> listener) throws ReasoningException {
		knowledgeBase.setInferenceListener(listener);
	}

	@Override
	public void updateObject(Handle<F> handle, F obj) throws ReasoningException {
		// Unlike put, there is no existing-handle check: the same handle is always sent to the
		// flow again, so rules see the updated object.
		knowledgeBase.updateObject(handle, obj);
		try {
			flowInput.invoke(knowledgeBase, new InferenceToken<F>(handle), properties, null, null);
		} catch (ReasoningException e) {
			throw e;
		} catch (Exception e) {
			throw new ReasoningException(e);
		}
	}

	@Override
	public String getDescription() {
		return flow.getDescription();
	}

	@Override
	public ExceptionHandler getExceptionHandler() throws ReasoningException {
		return knowledgeBase.getExceptionHandler();
	}

	@Override
	public String getName() {
		return flow.getName();
	}

	@Override
	public void close() throws ReasoningException {
		// Order is knowledge base, then flow, then destroyable; only a ConfigurationException from
		// destroy is wrapped.
		knowledgeBase.close();
		flow.release();
		if (flowDestroyable!=null) {
			try {
				flowDestroyable.destroy();
			} catch (ConfigurationException e) {
				throw new ReasoningException(e);
			}
		}
	}

	@Override
	public void setExceptionHandler(ExceptionHandler handler) throws ReasoningException {
		knowledgeBase.setExceptionHandler(handler);
	}

	@Override
	public Map<Class<F>, Set<Class<F>>> getConclusionMap() {
		throw new UnsupportedOperationException("Not implemented yet");
	}

}
