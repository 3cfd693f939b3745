/*
 * Reports order 20 among rule-set flow optimizers. optimize returns without change on an empty
 * flow and throws UnsupportedOperationException as soon as the flow has any contents.
 */
package com.draterel.reasoning.impl;

import com.draterel.flow.Flow;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;

public class InliningOptimizer implements RuleSetFlowOptimizer {
    
    @Override
    public void optimize(Flow ruleSetFlow) {
        boolean optimized;
        do {
            optimized = false;
            TreeIterator<EObject> rcit = ruleSetFlow.eAllContents();
            if (rcit.hasNext()) {
                // Inlining is not supported yet
                throw new UnsupportedOperationException();
            }            
        } while (optimized);
    }

    @Override
    public int getOrder() {
        return 20; 
    }

}
