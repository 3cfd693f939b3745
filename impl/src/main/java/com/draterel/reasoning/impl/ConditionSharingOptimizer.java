package com.draterel.reasoning.impl;

import com.draterel.flow.Flow;
import com.draterel.flow.Node;
import com.draterel.flow.Pin;
import com.draterel.flow.Transition;
import com.draterel.flow.runtime.impl.PassThroughTransition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;

/**
 * Finds common conditions in the rule set and builds a shared net of conditions. 
 */
public class ConditionSharingOptimizer implements RuleSetFlowOptimizer {

	/**
	 * Walks every pin in the flow and compares each pair of its outgoing pass-through or mapping
	 * transitions whose target nodes are both condition nodes.
	 */
	@Override
	public void optimize(Flow ruleSetFlow) {
		boolean optimized;
		
		do {		
			optimized = false;
			
			for (TreeIterator<EObject> rcit = ruleSetFlow.eAllContents(); rcit.hasNext();) {
				EObject next = rcit.next();
				if (next instanceof Pin) {
					Pin pin = (Pin) next;
					// Copied into an array so pairs can be addressed by index.
					Transition[] outputs = pin.getOutput().toArray(new Transition[pin.getOutput().size()]);

					for (int idx1=0; idx1<outputs.length-1; ++idx1) {
						// Starting at idx1+1 visits each unordered pair once and never pairs a
						// transition with itself. A pin with fewer than two outputs is skipped.
						for (int idx2=idx1+1; idx2<outputs.length; ++idx2) {
							if (isPassThroughOrMapping(outputs[idx1]) && isPassThroughOrMapping(outputs[idx2])) {
								Pin pin1 = outputs[idx1].getToPin();
								Pin pin2 = outputs[idx2].getToPin();
								if (ConditionNode.class.equals(pin1.getNode().getType()) && ConditionNode.class.equals(pin2.getNode().getType())) {
									
									List<Map<Integer,Integer>> paramMaps = new ArrayList<Map<Integer,Integer>>();
									if (equal(pin1.getNode(), pin2.getNode(), paramMaps)) {
										// Merge nodes here.		
										throw new UnsupportedOperationException();
									}														
								}
							}							
						}
					}
				}
			}
		} while (optimized);
	}

	/**
	 * Null-safe equality; two nulls count as equal.
	 */
	private boolean sameName(String name, String name2) {
		return name==null ? name2==null : name.equals(name2);
	}

	/**
	 * Compares two nodes, returns true if node are equal provides parameter maps for nodes
	 * @param node1
	 * @param node2
	 * @param parameterMaps
	 */
	private boolean equal(Node node1, Node node2, List<Map<Integer, Integer>> parameterMaps) {
		// TODO check that name, implementation and conditions are equal. 
		// Parameter list may differ as long as parameter names match.
		// In case of equivalent nodes, equivalent pins must have equivalent output transitions
		// Parameter can originate at different pins as long as names match - cycle through all
		// possible permutations. Number of permutations could be large, so in case of matching conditions 
		// sets of alternative parameter maps can be kept, with invalid options eliminated by incompatible 
		// output maps.
		return false;
	}

	private boolean isPassThroughOrMapping(Transition transition) {
		// Matches on the fully qualified class name, so subclasses of these transition types do
		// not match.
		return PassThroughTransition.class.getName().equals(transition.getType()) || MappingTransition.class.getName().equals(transition.getType());
	}

	@Override
	public int getOrder() {
		return 10;
	}

}
