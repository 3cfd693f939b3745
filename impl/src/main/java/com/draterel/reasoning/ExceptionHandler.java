package com.draterel.reasoning;

/**
 * Receives exceptions thrown by rules and their conditions. With a handler set, such an
 * exception is passed to it and the inference or condition counts as failed; without one it
 * propagates.
 */
public interface ExceptionHandler {

	void handleException(Exception e);

}
