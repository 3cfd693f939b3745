/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow;

import com.draterel.config.NamedObjectDefinition;

import org.eclipse.emf.common.util.EList;

/**
 * A node made of nodes and transitions; its own pins are its inputs and outputs. The elements also
 * hold the definitions the nodes use.
 */
public interface Flow extends Node {

	EList<NamedObjectDefinition> getFlowElement();

}
