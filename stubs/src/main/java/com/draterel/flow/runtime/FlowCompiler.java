/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.runtime;

import com.draterel.config.NamedObjectDefinition;
import com.draterel.config.bootstrap.ConfigurationException;
import com.draterel.flow.Flow;
import com.draterel.flow.Pin;
import com.draterel.flow.Transition;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Checks a flow's wiring and marks it compiled. The mark is an adapter, so neither copies nor
 * loaded flows carry it.
 */
public class FlowCompiler {

	private static class CompiledMark extends AdapterImpl {

		@Override
		public boolean isAdapterForType(Object type) {
			return type == FlowCompiler.class;
		}

	}

	public static boolean isCompiled(Flow flow) {
		return flow != null && EcoreUtil.getExistingAdapter(flow, FlowCompiler.class) != null;
	}

	/**
	 * Each transition must have both pins, on the flow itself or on nodes inside it.
	 */
	public Flow compile(Flow flow) throws ConfigurationException {
		if (flow == null) {
			throw new ConfigurationException("No flow to compile");
		}
		for (NamedObjectDefinition element: flow.getFlowElement()) {
			if (element instanceof Transition) {
				checkPin(flow, (Transition)element, ((Transition)element).getFromPin());
				checkPin(flow, (Transition)element, ((Transition)element).getToPin());
			}
		}
		if (!isCompiled(flow)) {
			flow.eAdapters().add(new CompiledMark());
		}
		return flow;
	}

	private static void checkPin(Flow flow, Transition transition, Pin pin) throws ConfigurationException {
		if (pin == null || pin.getNode() == null || !EcoreUtil.isAncestor(flow, pin.getNode())) {
			throw new ConfigurationException("Transition " + transition.getName() + " of flow " + flow.getName() + " does not connect two pins inside the flow");
		}
	}

}
