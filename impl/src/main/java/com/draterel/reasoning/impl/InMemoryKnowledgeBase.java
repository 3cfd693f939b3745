/*
 * Keeps facts in a map from each fact to its handle, guarded by one read-write lock, optionally
 * with weak keys so facts no longer referenced elsewhere can be dropped by the garbage collector.
 * put asserts a fact and clears its derived and removed flags, while putConclusion records a rule
 * derivation on a handle and rejects self-inference and inference loops. A non-strict remove keeps
 * a fact as derived while any valid derivation remains and otherwise removes it strictly. Named
 * lists and sets are cached under weak references, emptied by reset and pruned by cleanup. An
 * optional listener is notified of puts and of strict removals of a live fact.
 */
package com.draterel.reasoning.impl;

import com.draterel.reasoning.Derivation;
import com.draterel.reasoning.ExceptionHandler;
import com.draterel.reasoning.Handle;
import com.draterel.reasoning.InferenceListener;
import com.draterel.reasoning.ReasoningException;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Fact storage
 *
 * @param <F> fact type
 */
public class InMemoryKnowledgeBase<F> implements KnowledgeBase<F> {
	private static final Logger logger=Logger.getLogger(InMemoryKnowledgeBase.class.getName());
	private String name;
	private String description;
	
	/**
	 * Passed to each handle's onRemove on strict removal; it stays null unless setExecutor is
	 * called.
	 */
	private Executor executor;
	public void setExecutor(Executor executor) {
		this.executor = executor;
	}
	public Executor getExecutor() {
		return executor;
	}

	/**
	 * The weak flag only picks the map kind. isFine is read once here, so changing the logger
	 * level later does not switch duplicate-derivation logging on or off.
	 */
	public InMemoryKnowledgeBase(String name, String description, boolean weak) {
		this.name = name;
		this.description = description;
		storage=weak ? new WeakHashMap<F, HandleImpl<F>>() : new HashMap<F, HandleImpl<F>>();
		isFine=logger.isLoggable(Level.FINE);
	}
	
	/**
	 * Cache of collections by id, held through weak references so an entry lapses once callers
	 * drop the collection; a later request with the same id then gets a fresh empty one. Lists and
	 * sets share this one id space.
	 */
	private Map<String, Reference<Collection<?>>> collections=new HashMap<String, Reference<Collection<?>>>();
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> getList(String id, Class<T> elementType) {
		synchronized (collections) {
			Reference<Collection<?>> ref = collections.get(id);		
			List<T> ret = (List<T>) (ref==null ? null : ref.get());
			if (ret==null) {
				// Handles, inference tokens, collections and arrays of these are stored as they
				// are in a plain ArrayList; any other non-array type is wrapped in a HandleList
				// that keeps handles into this knowledge base.
				if (doNotWrap(elementType)) {
					ret = new ArrayList<T>();	
				} else if (elementType.isArray()) {
					throw new UnsupportedOperationException("Collections of arrays are not supported yet");
				} else {
					ret = new HandleList<T>((KnowledgeBase<T>) this, new ArrayList<Handle<T>>());
				}
				collections.put(id, new WeakReference<Collection<?>>(ret));
			}
			
			return ret;
		}
	}
	
	/**
	 * Arrays are checked by recursing on the component type: Handle[][] leads to Handle[], then
	 * Handle, and is true, while String[] is false, so getList and getSet throw for it.
	 */
	private <T> boolean doNotWrap(Class<T> elementType) {
		return Handle.class.isAssignableFrom(elementType) || InferenceToken.class.isAssignableFrom(elementType) || (elementType.isArray() && doNotWrap(elementType.getComponentType())) || Collection.class.isAssignableFrom(elementType);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> Set<? extends T> getSet(String id, Class<T> elementType) {
		synchronized (collections) {
			Reference<Collection<?>> ref = collections.get(id);		
			Set<T> ret = (Set<T>) (ref==null ? null : ref.get());
			if (ret==null) {
				if (doNotWrap(elementType)) {
					ret = new HashSet<T>();
				} else if (elementType.isArray()) {
					throw new UnsupportedOperationException("Collections of arrays are not supported yet");
				} else {
					ret = new HandleSet<>((KnowledgeBase<T>) this, new HashSet<Handle<T>>());
				}
				collections.put(id, new WeakReference<Collection<?>>(ret));
			}
			
			return ret;
		}
	}


	private ReadWriteLock storageLock=new ReentrantReadWriteLock();
	/**
	 * Keyed by the fact itself, so fact equality and hashCode decide which handle a fact maps to.
	 */
	private Map<F,HandleImpl<F>> storage;
	private InferenceListener<F> listener;
	private ExceptionHandler exceptionHandler;
	
	@Override
	public Handle<F> put(F fact) throws ReasoningException {
		Lock lock = storageLock.writeLock();
		lock.lock();
		try {
			HandleImpl<F> ret = storage.get(fact);
			if (ret==null) {
				ret=new HandleImpl<F>(fact);
				storage.put(fact, ret);
			}
			ret.derived.set(false);
			ret.removed.set(false);
			if (listener!=null) {
				listener.onPut(fact, ret);
			}
			return ret;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Collection<Derivation<F>> getDerivations(F obj) throws ReasoningException {
		Lock lock = storageLock.readLock();
		lock.lock();
		try {
			HandleImpl<F> handle = storage.get(obj);
			if (handle==null) {
				return Collections.emptyList();
			}
			
			return getDerivations(handle);
		} finally {
			lock.unlock();
		}		
	}

	@Override
	public Collection<Derivation<F>> getDerivations(Handle<F> handle) throws ReasoningException {
		if (handle == null) {
			return Collections.emptyList();
		}
		Collection<Derivation<F>> ret = new ArrayList<Derivation<F>>();
		Set<Derivation<F>> derivations = ((HandleImpl<F>) handle).derivations;
		ReadWriteLock dLock = ((HandleImpl<F>) handle).derivationsLock;
		Lock lock = dLock.readLock();
		lock.lock();
		try {
			for (Iterator<Derivation<F>> dit=derivations.iterator(); dit.hasNext();) {
				Derivation<F> next = dit.next();
				if (next.isValid()) {
					ret.add(next);
				}			
			}
		} finally {
			lock.unlock();
		}
		return Collections.unmodifiableCollection(ret);
	}

	@Override
	public F get(Handle<F> handle) throws ReasoningException {
		if (handle==null) {
			return null;
		}
		
		return ((HandleImpl<F>) handle).get();
	}

	@Override
	public Collection<F> getObjects() throws ReasoningException {
		// Handles whose fact reads as null are skipped, so the result lists only live facts.
		List<F> ret=new ArrayList<>();
		Lock lock = storageLock.readLock();
		lock.lock();
		try {
			for (HandleImpl<F> hImpl: storage.values()) {
				F o = hImpl.get();
				if (o!=null) {
					ret.add(o);
				}
			}
		} finally {
			lock.unlock();
		}
		return Collections.unmodifiableCollection(ret);
	}

	@Override
	public void remove(F obj, boolean strict) throws ReasoningException {
		Lock lock = storageLock.writeLock();
		lock.lock();
		try {
			// Strict mode takes the entry out of the map first; non-strict mode leaves it and lets
			// the handle-based remove decide. The storage write lock is reentrant, so the nested
			// call can lock it again.
			HandleImpl<F> handle = (strict ? storage.remove(obj) : storage.get(obj));
			if (handle!=null) {
				remove(handle, strict);			
			}
			// The handle is cleared only after the nested removal, because that removal reads the
			// fact from the handle; clearing first would skip the listener and the handle's
			// onRemove.
			if (strict && handle!=null) {
				handle.clear();
			}
		} finally {
			lock.unlock();
		}
		
	}

	@Override
	public void remove(Handle<F> handle, boolean strict) throws ReasoningException {
		if (handle!=null) {
			HandleImpl<F> hImpl = (HandleImpl<F>) handle;
			if (strict) {
				// The fact is read before the removed flag is set, which is set even when the fact
				// is no longer available and the storage entry cannot be located.
				F obj = hImpl.get();
				hImpl.removed.set(true);				
				if (obj!=null) {
					Lock lock = storageLock.writeLock();
					lock.lock();
					try {
						// A no-op when remove(F, true) already took the entry out.
						storage.remove(obj);
					} finally {
						lock.unlock();
					}
					if (listener!=null) {
						listener.onRemove(obj, hImpl);
					}
					// Runs after the listener has been told, with the executor possibly null.
					hImpl.onRemove(executor);
				}
			} else {
				// Flagged removed while its derivations are checked, then cleared again. If any
				// valid derivation remains, the fact stays as derived rather than asserted.
				// Otherwise it is removed strictly.
				hImpl.removed.set(true);
				boolean hasValidDerivation=false;
				Set<Derivation<F>> derivations = hImpl.derivations;
				Lock lock=hImpl.derivationsLock.readLock();
				lock.lock();
				try {
					for (Iterator<Derivation<F>> dit = derivations.iterator(); dit.hasNext();) {
						Derivation<F> next = dit.next();
						if (next.isValid()) {
							hasValidDerivation=true;
							break;
						}			
					}
				} finally {
					lock.unlock();
				}
				hImpl.removed.set(false);
				if (hasValidDerivation) {			
					hImpl.derived.set(true);
				} else {
					// Example: a fact asserted and also concluded by a still valid rule firing
					// stays, marked derived; with no valid derivation it goes through the strict
					// branch above.
					remove(handle, true);
				}
			}
		}		
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void close() throws ReasoningException {	
	}

	@Override
	public void reset() throws ReasoningException {
		// Unlike strict removal, no listener is notified and the handles themselves are not
		// cleared.
		Lock lock = storageLock.writeLock();
		lock.lock();
		try {
			storage.clear();
		} finally {
			lock.unlock();
		}
		synchronized (collections) {
			for (Iterator<Reference<Collection<?>>> cit = collections.values().iterator(); cit.hasNext();) {
				Reference<Collection<?>> next = cit.next();
				Collection<?> c = next.get();
				if (c==null) {
					cit.remove();
				} else {
					// Collections that are their own ReadWriteLock are cleared under their write
					// lock, all others under their monitor; entries whose collection has been
					// collected are dropped.
					if (c instanceof ReadWriteLock) {
						Lock lck = ((ReadWriteLock) c).writeLock();
						lck.lock();
						try {
							c.clear();
						} finally {
							lck.unlock();
						}
					} else {
						synchronized (c) {
							c.clear();
						}
					}
				}
			}
		}		
	}

	@Override
	public void executeRules() throws ReasoningException {
		throw new UnsupportedOperationException("This method shall not be invoked on knowledge base.");
	}

	@Override
	public InferenceListener<F> getInferenceListener() throws ReasoningException {
		return listener;
	}

	@Override
	public void setInferenceListener(InferenceListener<F> listener) throws ReasoningException {
		this.listener=listener;
	}
	
	/**
	 * Numbers duplicate-derivation log messages across the life of this knowledge base.
	 */
	private AtomicInteger duplicateDerivationCounter=new AtomicInteger();
	private boolean isFine;
	
	private class PutDerivedResultImpl implements PutDerivedResult<F>{
		private boolean isNew;
		private Handle<F> handle;

		PutDerivedResultImpl(Handle<F> handle, boolean isNew){
			this.handle=handle;
			this.isNew = isNew;
		}
		
		@Override
		public Handle<F> getHandle() {
			return handle;
		}

		@Override
		public boolean isNew() {
			return isNew;
		}		
	}
	
	@Override
	public PutDerivedResult<F> putConclusion(F conclusion, Object rule, String ruleName, String ruleDescription,
			Method method, List<Handle<F>> handleList) {

		Lock lock = storageLock.writeLock();
		lock.lock();
		try {
			HandleImpl<F> hImpl = storage.get(conclusion);
			boolean isNew=false;
			if (hImpl==null) {
				isNew=true;
				hImpl=new HandleImpl<>(conclusion);
				hImpl.derived.set(true);
				storage.put(conclusion, hImpl);
				if (listener!=null) {
					listener.onPut(conclusion, hImpl);
				}
			} else {
				// Inference loop and self-inference detection
				for (Handle<F> h: handleList) {
					if (h.equals(hImpl)) {
						logger.fine(conclusion+" - discarded, self-inference");
						return new PutDerivedResultImpl(hImpl, false);
					}
					try {
						for (Derivation<F> d: getDerivations(h)) {											
							if (d.isDerivedFrom(conclusion)) {
								logger.fine(conclusion+" - discarded, inference loop");
								return new PutDerivedResultImpl(hImpl, false);
							}
						}
					} catch (ReasoningException e) {
						// Wrapped because this method declares no checked exception.
						throw new RuntimeReasoningException(e);
					}
				}					
			}
			
			Derivation<F> derivation = new DerivationImpl<F>(rule, ruleName, ruleDescription, method, handleList, this);
			Lock lck = hImpl.derivationsLock.writeLock();
			lck.lock();
			try {
				// Duplicates are decided by the derivation set's equality; they are looked up and
				// reported only when FINE logging was enabled at construction, yet the message
				// goes out at INFO level.
				if (!hImpl.derivations.add(derivation) && isFine) {
					Derivation<F> existingDerivation=null;
					// Only used for the log message; if several entries match, the last one found
					// is shown.
					for (Derivation<F> d: hImpl.derivations) {
						if (d.equals(derivation)) {
							existingDerivation=d;
						}
					}
					logger.info("Duplicate derivation #"+duplicateDerivationCounter.incrementAndGet()+" of "+conclusion+Constants.LINE_SEPARATOR+
							"  --- New derivation ---"+Constants.LINE_SEPARATOR+derivation+Constants.LINE_SEPARATOR+
							"  --- Existing derivation ---"+Constants.LINE_SEPARATOR+existingDerivation);
				}
			} finally {
				lck.unlock();
			}
			// A fresh derivation revives a handle that a prior removal had flagged.
			hImpl.removed.set(false);
			return new PutDerivedResultImpl(hImpl, isNew);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Handle<F> getHandle(Object fact) {
		Lock lock = storageLock.readLock();
		lock.lock();
		try {
			HandleImpl<F> ret = storage.get(fact);
			// Returns null both for an unknown fact and for a handle whose fact now reads as null.
			return ret==null || ret.get()==null ? null : ret;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * First drops storage entries whose handle no longer yields a fact, then prunes every cached
	 * collection of null elements and of handles whose fact is gone, using the same locking choice
	 * as reset.
	 */
	public void cleanup() throws ReasoningException {
		Lock lock = storageLock.writeLock();
		lock.lock();
		try {
			for (Iterator<Map.Entry<F, HandleImpl<F>>> eit = storage.entrySet().iterator(); eit.hasNext();) {
				Map.Entry<F, HandleImpl<F>> entry = eit.next();
				if (entry.getValue().get()==null) {
					eit.remove();
				}
			}
		} finally {
			lock.unlock();
		}
		synchronized (collections) {
			for (Iterator<Reference<Collection<?>>> cit = collections.values().iterator(); cit.hasNext();) {
				Reference<Collection<?>> next = cit.next();
				Collection<?> c = next.get();
				if (c==null) {
					cit.remove();
				} else {
					if (c instanceof ReadWriteLock) {
						Lock lck = ((ReadWriteLock) c).writeLock();
						lck.lock();
						try {
							for (Iterator<?> it = c.iterator(); it.hasNext();) {
								Object nxt = it.next();
								// get casts to HandleImpl, so any handle found in a cached
								// collection is assumed to come from this implementation.
								if (nxt==null || ((nxt instanceof Handle) && get((Handle<F>) nxt)==null)) {
									it.remove();
								}
							}
						} finally {
							lck.unlock();
						}
					} else {
						synchronized (c) {
							for (Iterator<?> it = c.iterator(); it.hasNext();) {
								Object nxt = it.next();
								if (nxt==null || ((nxt instanceof Handle) && get((Handle<F>) nxt)==null)) {
									it.remove();
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean contains(Object fact) throws ReasoningException {
		Lock lock = storageLock.readLock();
		lock.lock();
		try {
			HandleImpl<?> h = storage.get(fact);
			return h!=null && h.get()!=null;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public ExceptionHandler getExceptionHandler() throws ReasoningException {
		return exceptionHandler;
	}

	@Override
	public void setExceptionHandler(ExceptionHandler handler) throws ReasoningException {
		exceptionHandler=handler;
	}

	@Override
	public boolean contains(Handle<F> handle) throws ReasoningException {
		// True only if the handle still holds a fact and an equal fact is still mapped in storage.
		F obj = ((HandleImpl<F>) handle).get();
		return obj == null ? false : contains(obj);
	}

	@Override
	public Collection<Handle<F>> getHandles() throws ReasoningException {
		List<Handle<F>> ret=new ArrayList<>();
		Lock lock = storageLock.readLock();
		lock.lock();
		try {
			for (HandleImpl<F> hImpl: storage.values()) {
				F o = hImpl.get();
				if (o!=null) {
					ret.add(hImpl);
				}
			}
		} finally {
			lock.unlock();
		}
		return Collections.unmodifiableCollection(ret);
	}

	@Override
	public List<Handle<F>> putAll(List<? extends F> facts) throws ReasoningException {
		List<Handle<F>> ret=new ArrayList<>();
		for (F fact: facts) {
			ret.add(put(fact));
		}
		return ret;
	}

	@Override
	public Handle<F>[] putAll(F... facts) throws ReasoningException {
		@SuppressWarnings("unchecked")
		Handle<F>[] ret=new Handle[facts.length];
		for (int i=0; i<ret.length; ++i) {
			ret[i] = put(facts[i]);
		}
		return ret;
	}

	@Override
	public void updateObject(Handle<F> handle, F fact) throws ReasoningException {
		Lock lock = storageLock.writeLock();
		lock.lock();
		try {
			remove(handle, true);			
			((HandleImpl<F>) handle).init(fact);
			storage.put(fact, (HandleImpl<F>) handle);
			if (listener!=null) {
				listener.onPut(fact, handle);
			}
		} finally {
			lock.unlock();
		}		
	}

	@Override
	public Map<Class<F>, Set<Class<F>>> getConclusionMap() {
		throw new UnsupportedOperationException("Knowledge base doesn't implement this operation");
	}

}
