/*
 * Removes pass-through nodes from a rule-set flow by wiring their neighbours together directly.
 * Each pass rescans all flow contents, removes at most one node and its connecting transition, and
 * restarts. It stops after a full scan that changes nothing, and getOrder returns 0, below the 20
 * of InliningOptimizer.
 */
package com.draterel.reasoning.impl;

import com.draterel.flow.Flow;
import com.draterel.flow.Node;
import com.draterel.flow.Pin;
import com.draterel.flow.Transition;
import com.draterel.flow.runtime.impl.PassThroughNode;
import com.draterel.flow.runtime.impl.PassThroughTransition;

import java.util.ArrayList;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;

/**
 * Optimizer fuses pass through nodes by connecting preceding node and subsequent node (or pin) directly.
 */
public class PassThroughOptimizer implements RuleSetFlowOptimizer {
    
    @Override
    public void optimize(Flow ruleSetFlow) {
        boolean optimized;
        do {
            optimized = false;
            TreeIterator<EObject> rcit = ruleSetFlow.eAllContents();
            // Each change breaks out of this scan because elements have been removed from the flow
            // being iterated.
            while (rcit.hasNext()) {
                EObject next = rcit.next();
                if (!(next instanceof Node)) {
                    continue;
                }
                
                Node node = (Node) next;
                if (!PassThroughNode.class.getName().equals(node.getType())) {
                    continue;
                }
                
                // Only the node's first pin is examined.
                Pin pin = node.getPin().get(0);
                // Preferred case: a single incoming pass-through transition is bypassed, and every
                // outgoing transition starts from that transition's source pin instead.
                if (pin.getInput().size() == 1) {
                    
                    Transition input = pin.getInput().get(0);
                    if (PassThroughTransition.class.getName().equals(input.getType())) {
                        // Iterates a copy so the loop does not depend on whether setFromPin
                        // changes this pin's output list.
                        for (Transition output:new ArrayList<>(pin.getOutput())) {
                            output.setFromPin(input.getFromPin());
                        }
                        input.setFromPin(null);
                        ruleSetFlow.getFlowElement().remove(input);
                        ruleSetFlow.getFlowElement().remove(node);
                        optimized = true;
                        break;
                    }
                }
                
                // Reached when the input case does not apply, such as a node with two inputs and
                // one pass-through output.
                if (pin.getOutput().size() != 1) {
                    continue;
                }
                Transition output = pin.getOutput().get(0);
                if (!PassThroughTransition.class.getName().equals(output.getType())) {
                    continue;
                }
                // Every input is retargeted to the output's destination pin, so both inputs of
                // that example then lead past the removed node.
                for (Transition input:new ArrayList<>(pin.getInput())) {
                    input.setToPin(output.getToPin());
                }

                output.setToPin(null);
                ruleSetFlow.getFlowElement().remove(output);
                ruleSetFlow.getFlowElement().remove(node);
                optimized = true;
                break;
            }
        } while (optimized);
    }

    @Override
    public int getOrder() {
        return 0; 
    }

}
