package com.draterel.reasoning.impl;

import com.draterel.reasoning.Handle;
import com.draterel.reasoning.ReasoningException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Collection view of facts backed by a collection of handles. Each added element is put into the
 * knowledge base and the returned handle stored; removing an element takes out only its handle,
 * the fact stays in the knowledge base. A handle whose fact is gone yields null.
 */
public class HandleCollection<E> implements Collection<E> {
	
	protected KnowledgeBase<E> knowledgeBase;
	protected Collection<Handle<E>> handleCollection;
	
	public HandleCollection(KnowledgeBase<E> knowledgeBase, Collection<Handle<E>> handleCollection) {
		this.knowledgeBase = knowledgeBase;
		this.handleCollection = handleCollection;
	}

	@Override
	public int size() {
		return handleCollection.size();
	}

	@Override
	public boolean isEmpty() {
		return handleCollection.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		// A fact unknown to the knowledge base is in no collection.
		Handle<E> h = knowledgeBase.getHandle(o);
		return h!=null && handleCollection.contains(h);
	}

	@Override
	public Iterator<E> iterator() {
		final Iterator<Handle<E>> master = handleCollection.iterator();
		return new Iterator<E>() {

			@Override
			public boolean hasNext() {
				return master.hasNext();
			}

			@Override
			public E next() {
				return ((HandleImpl<E>) master.next()).get();
			}

			@Override
			public void remove() {
				master.remove();
			}
		};
	}

	@Override
	public Object[] toArray() {
		Object[] ret = new Object[handleCollection.size()];
		int i = 0;
		for (Handle<E> h: handleCollection) {
			ret[i++] = ((HandleImpl<E>) h).get();
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(T[] a) {
		Object[] facts = toArray();
		T[] ret = a.length>=facts.length ? a : (T[]) Array.newInstance(a.getClass().getComponentType(), facts.length);
		System.arraycopy(facts, 0, ret, 0, facts.length);
		if (ret.length>facts.length) {
			ret[facts.length] = null;
		}
		return ret;
	}

	@Override
	public boolean add(E e) {
		try {
			return handleCollection.add(knowledgeBase.put(e));
		} catch (ReasoningException ex) {
			throw new RuntimeReasoningException(ex);
		}
	}

	@Override
	public boolean remove(Object o) {
		Handle<E> h = knowledgeBase.getHandle(o);
		return h!=null && handleCollection.remove(h);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		for (Object o: c) {
			if (!contains(o)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		// All elements are put before the collection changes, as in HandleList.addAll(int, ..).
		ArrayList<Handle<E>> hc = new ArrayList<Handle<E>>();
		for (E e: c) {
			try {
				hc.add(knowledgeBase.put(e));
			} catch (ReasoningException ex) {
				throw new RuntimeReasoningException(ex);
			}
		}
		return handleCollection.addAll(hc);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return handleCollection.removeAll(handles(c));
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return handleCollection.retainAll(handles(c));
	}

	@Override
	public void clear() {
		handleCollection.clear();
	}
	
	/**
	 * Handles of the facts of c that the knowledge base knows.
	 */
	private Collection<Handle<E>> handles(Collection<?> c) {
		Collection<Handle<E>> ret = new ArrayList<Handle<E>>();
		for (Object o: c) {
			Handle<E> h = knowledgeBase.getHandle(o);
			if (h!=null) {
				ret.add(h);
			}
		}
		return ret;
	}

}
