/*
 * Combines collection management and a forward-reasoning session with a method that stores a rule
 * conclusion alongside the rule, method and dependency handles that produced it.
 */
package com.draterel.reasoning.impl;

import com.draterel.reasoning.ForwardReasoningSession;
import com.draterel.reasoning.Handle;

import java.lang.reflect.Method;
import java.util.List;

public interface KnowledgeBase<F> extends CollectionManager<Object>, ForwardReasoningSession<F> {
	
	interface PutDerivedResult<F> {

	    /**
	     * Handle of the stored conclusion, used to wrap it in a new token when isNew is true.
	     */
	    Handle<F> getHandle();

	    boolean isNew();
	    
	}
	
	/**
	 * Puts derived object in the knowledge base.
	 */
    PutDerivedResult<F> putConclusion(F object, Object rule, String ruleName, String ruleDescription, Method method, List<Handle<F>> dependencies);

}
