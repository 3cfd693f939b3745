/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow;

import com.draterel.flow.impl.FlowFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface FlowFactory extends EFactory {

	FlowFactory eINSTANCE = new FlowFactoryImpl();

	Flow createFlow();

	Node createNode();

	Pin createPin();

	Transition createTransition();

}
