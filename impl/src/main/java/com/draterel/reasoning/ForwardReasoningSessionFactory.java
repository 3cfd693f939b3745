package com.draterel.reasoning;

import java.util.Map;

/**
 * Creates sessions over one rule set.
 *
 * @param <F> fact type
 */
public interface ForwardReasoningSessionFactory<F> {

	/**
	 * @param properties session properties the rules can read; may be null
	 */
	ForwardReasoningSession<F> createSession(Map<?,?> properties) throws ReasoningException;

}
