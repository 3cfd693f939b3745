package com.draterel.reasoning;

/**
 * Checked exception of the reasoning API: a session, its knowledge base or a rule failed.
 */
public class ReasoningException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReasoningException(String message) {
		super(message);
	}

	public ReasoningException(Throwable cause) {
		super(cause);
	}

}
