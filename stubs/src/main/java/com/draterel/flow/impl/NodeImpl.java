/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.impl;

import com.draterel.config.impl.NamedObjectDefinitionImpl;
import com.draterel.flow.FlowPackage;
import com.draterel.flow.Node;
import com.draterel.flow.Pin;

import org.eclipse.emf.common.util.EList;

/**
 * The pins are a dynamic feature, kept by EMF past the static NamedObjectDefinition ones.
 */
public class NodeImpl extends NamedObjectDefinitionImpl implements Node {

	protected NodeImpl() {
		super();
		eSetClass(FlowPackage.Literals.NODE);
	}

	@SuppressWarnings("unchecked")
	public EList<Pin> getPin() {
		return (EList<Pin>)eGet(FlowPackage.Literals.NODE__PIN, true);
	}

}
