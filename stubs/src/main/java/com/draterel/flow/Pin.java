/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow;

import com.draterel.config.NamedObjectDefinition;

import org.eclipse.emf.common.util.EList;

/**
 * A connection point of a node.
 */
public interface Pin extends NamedObjectDefinition {

	/**
	 * Transitions leading to this pin.
	 */
	EList<Transition> getInput();

	/**
	 * Transitions leaving this pin.
	 */
	EList<Transition> getOutput();

	Node getNode();

	/**
	 * Serializable values the runtime reads; saved with the flow.
	 */
	EList<Object> getConfig();

}
