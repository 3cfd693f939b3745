/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.impl;

import com.draterel.config.ConfigPackage;
import com.draterel.flow.Flow;
import com.draterel.flow.FlowFactory;
import com.draterel.flow.FlowPackage;
import com.draterel.flow.Node;
import com.draterel.flow.Pin;
import com.draterel.flow.Transition;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds the flow model in code. Feature ids start at 17, after the inherited NamedObjectDefinition
 * ones; Flow inherits pin (17) from Node.
 */
public class FlowPackageImpl extends EPackageImpl implements FlowPackage {

	private EClass nodeEClass;

	private EClass flowEClass;

	private EClass pinEClass;

	private EClass transitionEClass;

	private static boolean isInited = false;

	private FlowPackageImpl() {
		super(eNS_URI, FlowFactory.eINSTANCE);
	}

	/**
	 * Creates, initializes and registers the package once; later calls return the registered one.
	 */
	public static FlowPackage init() {
		if (isInited) return (FlowPackage)EPackage.Registry.INSTANCE.getEPackage(eNS_URI);
		isInited = true;

		FlowPackageImpl theFlowPackage = new FlowPackageImpl();
		ConfigPackage.eINSTANCE.eClass();
		theFlowPackage.createPackageContents();
		theFlowPackage.initializePackageContents();
		theFlowPackage.freeze();

		EPackage.Registry.INSTANCE.put(eNS_URI, theFlowPackage);
		return theFlowPackage;
	}

	public EClass getNode() {
		return nodeEClass;
	}

	public EReference getNode_Pin() {
		return (EReference)nodeEClass.getEStructuralFeatures().get(0);
	}

	public EClass getFlow() {
		return flowEClass;
	}

	public EReference getFlow_FlowElement() {
		return (EReference)flowEClass.getEStructuralFeatures().get(0);
	}

	public EClass getPin() {
		return pinEClass;
	}

	public EReference getPin_Input() {
		return (EReference)pinEClass.getEStructuralFeatures().get(0);
	}

	public EReference getPin_Output() {
		return (EReference)pinEClass.getEStructuralFeatures().get(1);
	}

	public EReference getPin_Node() {
		return (EReference)pinEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getPin_Config() {
		return (EAttribute)pinEClass.getEStructuralFeatures().get(3);
	}

	public EClass getTransition() {
		return transitionEClass;
	}

	public EReference getTransition_FromPin() {
		return (EReference)transitionEClass.getEStructuralFeatures().get(0);
	}

	public EReference getTransition_ToPin() {
		return (EReference)transitionEClass.getEStructuralFeatures().get(1);
	}

	private void createPackageContents() {
		// The getters above read the features in this creation order.
		nodeEClass = createEClass(0);
		createEReference(nodeEClass, 17);

		flowEClass = createEClass(1);
		createEReference(flowEClass, 18);

		pinEClass = createEClass(2);
		createEReference(pinEClass, 17);
		createEReference(pinEClass, 18);
		createEReference(pinEClass, 19);
		createEAttribute(pinEClass, 20);

		transitionEClass = createEClass(3);
		createEReference(transitionEClass, 17);
		createEReference(transitionEClass, 18);
	}

	private void initializePackageContents() {
		setName("flow");
		setNsPrefix("com.draterel.flow");
		setNsURI(eNS_URI);

		EClass namedObjectDefinition = ConfigPackage.eINSTANCE.getNamedObjectDefinition();
		nodeEClass.getESuperTypes().add(namedObjectDefinition);
		flowEClass.getESuperTypes().add(nodeEClass);
		pinEClass.getESuperTypes().add(namedObjectDefinition);
		transitionEClass.getESuperTypes().add(namedObjectDefinition);

		initEClass(nodeEClass, Node.class, "Node", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getNode_Pin(), getPin(), getPin_Node(), "pin", null, 0, -1, Node.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(flowEClass, Flow.class, "Flow", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getFlow_FlowElement(), namedObjectDefinition, null, "flowElement", null, 0, -1, Flow.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// input and output are the other ends of Transition's toPin and fromPin.
		initEClass(pinEClass, Pin.class, "Pin", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getPin_Input(), getTransition(), getTransition_ToPin(), "input", null, 0, -1, Pin.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getPin_Output(), getTransition(), getTransition_FromPin(), "output", null, 0, -1, Pin.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getPin_Node(), getNode(), getNode_Pin(), "node", null, 0, 1, Pin.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Values are Serializable objects (Lists of them too); a value may repeat.
		initEAttribute(getPin_Config(), ecorePackage.getEJavaObject(), "config", null, 0, -1, Pin.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(transitionEClass, Transition.class, "Transition", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getTransition_FromPin(), getPin(), getPin_Output(), "fromPin", null, 0, 1, Transition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTransition_ToPin(), getPin(), getPin_Input(), "toPin", null, 0, 1, Transition.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		createResource(eNS_URI);
	}

}
