/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow;

import com.draterel.config.NamedObjectDefinition;

/**
 * Connects two pins; setting a pin updates that pin's input or output list.
 */
public interface Transition extends NamedObjectDefinition {

	Pin getFromPin();

	void setFromPin(Pin value);

	Pin getToPin();

	void setToPin(Pin value);

}
