/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow;

import com.draterel.flow.impl.FlowPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The flow model. Every class extends NamedObjectDefinition, so its own features follow the 17
 * inherited ones.
 */
public interface FlowPackage extends EPackage {

	String eNS_URI = "http://www.draterel.com/flow";

	FlowPackage eINSTANCE = FlowPackageImpl.init();

	EClass getNode();

	EReference getNode_Pin();

	EClass getFlow();

	EReference getFlow_FlowElement();

	EClass getPin();

	EReference getPin_Input();

	EReference getPin_Output();

	EReference getPin_Node();

	EAttribute getPin_Config();

	EClass getTransition();

	EReference getTransition_FromPin();

	EReference getTransition_ToPin();

	interface Literals {

		EClass NODE = eINSTANCE.getNode();

		EReference NODE__PIN = eINSTANCE.getNode_Pin();

		EClass FLOW = eINSTANCE.getFlow();

		EReference FLOW__FLOW_ELEMENT = eINSTANCE.getFlow_FlowElement();

		EClass PIN = eINSTANCE.getPin();

		EReference PIN__INPUT = eINSTANCE.getPin_Input();

		EReference PIN__OUTPUT = eINSTANCE.getPin_Output();

		EReference PIN__NODE = eINSTANCE.getPin_Node();

		EAttribute PIN__CONFIG = eINSTANCE.getPin_Config();

		EClass TRANSITION = eINSTANCE.getTransition();

		EReference TRANSITION__FROM_PIN = eINSTANCE.getTransition_FromPin();

		EReference TRANSITION__TO_PIN = eINSTANCE.getTransition_ToPin();

	}

}
