/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.impl;

import com.draterel.flow.Flow;
import com.draterel.flow.FlowFactory;
import com.draterel.flow.FlowPackage;
import com.draterel.flow.Node;
import com.draterel.flow.Pin;
import com.draterel.flow.Transition;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class FlowFactoryImpl extends EFactoryImpl implements FlowFactory {

	/**
	 * Used by loading and copying, which create objects by class.
	 */
	@Override
	public EObject create(EClass eClass) {
		if (eClass == FlowPackage.Literals.FLOW) return createFlow();
		if (eClass == FlowPackage.Literals.NODE) return createNode();
		if (eClass == FlowPackage.Literals.PIN) return createPin();
		if (eClass == FlowPackage.Literals.TRANSITION) return createTransition();
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	public Flow createFlow() {
		return new FlowImpl();
	}

	public Node createNode() {
		return new NodeImpl();
	}

	public Pin createPin() {
		return new PinImpl();
	}

	public Transition createTransition() {
		return new TransitionImpl();
	}

}
