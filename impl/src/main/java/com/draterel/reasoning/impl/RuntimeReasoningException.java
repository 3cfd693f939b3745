package com.draterel.reasoning.impl;

import com.draterel.reasoning.ReasoningException;

/**
 * Carries a ReasoningException through methods that cannot throw checked exceptions, such as
 * those of the collections of facts.
 */
public class RuntimeReasoningException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RuntimeReasoningException(ReasoningException cause) {
		super(cause);
	}

}
