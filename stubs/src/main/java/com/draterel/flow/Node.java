/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow;

import com.draterel.config.NamedObjectDefinition;

import org.eclipse.emf.common.util.EList;

/**
 * A step of a flow; its type names the runtime class.
 */
public interface Node extends NamedObjectDefinition {

	EList<Pin> getPin();

}
