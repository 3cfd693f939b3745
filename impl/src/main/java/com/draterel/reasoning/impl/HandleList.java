/*
 * List view over a list of handles that shows the facts behind them. Each write first stores the
 * element through knowledgeBase.put and inserts the returned handle. Reads unwrap handles with
 * HandleImpl.get, so a vanished fact appears as null. A ReasoningException becomes a
 * RuntimeReasoningException because List methods cannot throw checked exceptions. subList and
 * listIterator wrap the underlying list's own subList and listIterator.
 */
package com.draterel.reasoning.impl;

import com.draterel.reasoning.Handle;
import com.draterel.reasoning.ReasoningException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public class HandleList<E> extends HandleCollection<E> implements List<E> {
	public HandleList(KnowledgeBase<E> kb, List<Handle<E>> handleCollection) {
		super(kb, handleCollection);
	}
	
	@Override
	public void add(int index, E element) {
		try {
			((List<Handle<E>>) handleCollection).add(index, knowledgeBase.put(element));
		} catch (ReasoningException e) {
			throw new RuntimeReasoningException(e);
		}		
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {		
		// Every element is put into the knowledge base first; if one fails, the earlier ones stay
		// in the knowledge base but none are inserted into this list.
		ArrayList<Handle<E>> hc = new ArrayList<Handle<E>>();
		for (E e: c) {
			try {
				hc.add(knowledgeBase.put(e));
			} catch (ReasoningException ex) {
				throw new RuntimeReasoningException(ex);
			}
		}
		return ((List<Handle<E>>) handleCollection).addAll(index, hc);
	}

	@Override
	public E get(int index) {
		// Works only with HandleImpl elements; any other Handle implementation fails the cast.
		return ((HandleImpl<E>) ((List<Handle<E>>) handleCollection).get(index)).get();
	}

	@Override
	public int indexOf(Object o) {
		// An object the knowledge base has no handle for gives -1 without a search; otherwise the
		// search uses HandleImpl.equals, which compares the facts.
		Handle<E> h = knowledgeBase.getHandle(o);
		return h==null ? -1 : ((List<Handle<E>>) handleCollection).indexOf(h);
	}

	@Override
	public int lastIndexOf(Object o) {
		Handle<E> h = knowledgeBase.getHandle(o);
		return h==null ? -1 : ((List<Handle<E>>) handleCollection).lastIndexOf(h);
	}
	
	private class HandleIterator implements ListIterator<E> {
		
		ListIterator<Handle<E>> master;
		
		HandleIterator(ListIterator<Handle<E>> master) {
			this.master = master;
		}

		@Override
		public void add(E e) {
			try {
				master.add(knowledgeBase.put(e));
			} catch (ReasoningException ex) {
				throw new RuntimeReasoningException(ex);
			}		
		}

		@Override
		public boolean hasNext() {
			return master.hasNext();
		}

		@Override
		public boolean hasPrevious() {
			return master.hasPrevious();
		}

		@Override
		public E next() {
			// Returns null for a handle whose fact has vanished, so hasNext alone does not
			// guarantee a non-null element.
			return ((HandleImpl<E>) master.next()).get();
		}

		@Override
		public int nextIndex() {
			return master.nextIndex();
		}

		@Override
		public E previous() {
			return ((HandleImpl<E>) master.previous()).get();
		}

		@Override
		public int previousIndex() {
			return master.previousIndex();
		}

		@Override
		public void remove() {
			master.remove();
		}

		@Override
		public void set(E e) {
			try {
				master.set(knowledgeBase.put(e));
			} catch (ReasoningException ex) {
				throw new RuntimeReasoningException(ex);
			}		
		}
		
	}
	
	public ListIterator<E> listIterator() {
		return new HandleIterator(((List<Handle<E>>) handleCollection).listIterator());
	}
	
	public ListIterator<E> listIterator(int index) {
		return new HandleIterator(((List<Handle<E>>) handleCollection).listIterator(index));
	}

	@Override
	public E remove(int index) {
		try {
			// Removes the handle from this list only and returns its fact resolved through the
			// knowledge base; the fact is not removed from the knowledge base.
			return knowledgeBase.get(((List<Handle<E>>) handleCollection).remove(index));
		} catch (ReasoningException e) {
			throw new RuntimeReasoningException(e);
		}
	}

	@Override
	public E set(int index, E element) {
		try {
			// The replaced handle comes back from the underlying set and is resolved to the old
			// fact.
			Handle<E> h = ((List<Handle<E>>) handleCollection).set(index, knowledgeBase.put(element));
			return knowledgeBase.get(h);
		} catch (ReasoningException e) {
			throw new RuntimeReasoningException(e);
		}
	}

	@Override
	public List<E> subList(int fromIndex, int toIndex) {
		// The sub-list shares this list's knowledge base.
		return new HandleList<E>(knowledgeBase, ((List<Handle<E>>) handleCollection).subList(fromIndex, toIndex));
	}

}
