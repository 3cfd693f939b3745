/*
 * Set view over a set of handles; it adds only the Set type to HandleCollection.
 */
package com.draterel.reasoning.impl;

import com.draterel.reasoning.Handle;

import java.util.Set;

public class HandleSet<E> extends HandleCollection<E> implements Set<E> {
	public HandleSet(KnowledgeBase<E> kb, Set<Handle<E>> handleCollection) {
		super(kb, handleCollection);
	}

}
