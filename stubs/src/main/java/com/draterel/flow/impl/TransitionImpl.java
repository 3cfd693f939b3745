/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.impl;

import com.draterel.config.impl.NamedObjectDefinitionImpl;
import com.draterel.flow.FlowPackage;
import com.draterel.flow.Pin;
import com.draterel.flow.Transition;

/**
 * Its pins are dynamic features whose other ends are the pins' output and input lists.
 */
public class TransitionImpl extends NamedObjectDefinitionImpl implements Transition {

	protected TransitionImpl() {
		super();
		eSetClass(FlowPackage.Literals.TRANSITION);
	}

	public Pin getFromPin() {
		return (Pin)eGet(FlowPackage.Literals.TRANSITION__FROM_PIN, true);
	}

	public void setFromPin(Pin value) {
		eSet(FlowPackage.Literals.TRANSITION__FROM_PIN, value);
	}

	public Pin getToPin() {
		return (Pin)eGet(FlowPackage.Literals.TRANSITION__TO_PIN, true);
	}

	public void setToPin(Pin value) {
		eSet(FlowPackage.Literals.TRANSITION__TO_PIN, value);
	}

}
