package com.draterel.reasoning.impl;

import com.draterel.flow.Flow;

/**
 * Rewrites the flow compiled from a rule set. Optimizers are registered as services of this
 * interface and run in getOrder() order.
 */
public interface RuleSetFlowOptimizer {

	void optimize(Flow ruleSetFlow);

	/**
	 * Lower runs first.
	 */
	int getOrder();

}
