/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.impl;

import com.draterel.config.impl.NamedObjectDefinitionImpl;
import com.draterel.flow.FlowPackage;
import com.draterel.flow.Node;
import com.draterel.flow.Pin;
import com.draterel.flow.Transition;

import org.eclipse.emf.common.util.EList;

/**
 * Its features are dynamic, kept by EMF past the static NamedObjectDefinition ones.
 */
public class PinImpl extends NamedObjectDefinitionImpl implements Pin {

	protected PinImpl() {
		super();
		eSetClass(FlowPackage.Literals.PIN);
	}

	@SuppressWarnings("unchecked")
	public EList<Transition> getInput() {
		return (EList<Transition>)eGet(FlowPackage.Literals.PIN__INPUT, true);
	}

	@SuppressWarnings("unchecked")
	public EList<Transition> getOutput() {
		return (EList<Transition>)eGet(FlowPackage.Literals.PIN__OUTPUT, true);
	}

	public Node getNode() {
		return (Node)eGet(FlowPackage.Literals.PIN__NODE, true);
	}

	@SuppressWarnings("unchecked")
	public EList<Object> getConfig() {
		return (EList<Object>)eGet(FlowPackage.Literals.PIN__CONFIG, true);
	}

}
