/*
 * Tests two steps of rule-set flow optimization. First, PassThroughOptimizer removes pass-through
 * nodes and reconnects the transitions around them. Second, RuleSetToFlowCompiler runs the
 * registered RuleSetFlowOptimizer instances in ascending getOrder. Early and Late write their
 * order values into the shared static ORDER list, which the second test clears before it compiles
 * and checks afterwards.
 */
package com.draterel.reasoning.impl;

import static org.junit.Assert.assertEquals;

import com.draterel.config.runtime.FactoryConfig;
import com.draterel.flow.Flow;
import com.draterel.flow.FlowFactory;
import com.draterel.flow.Node;
import com.draterel.flow.Pin;
import com.draterel.flow.Transition;
import com.draterel.flow.runtime.impl.PassThroughNode;
import com.draterel.flow.runtime.impl.PassThroughTransition;
import com.draterel.reasoning.spi.model.ModelFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FlowOptimizerTest {

	/**
	 * Registered as services, listed late one first.
	 */
	static final List<Integer> ORDER = new ArrayList<>();

	/**
	 * Late inherits this optimize, so each optimizer records the value of whichever getOrder it
	 * has.
	 */
	public static class Early implements RuleSetFlowOptimizer {
		public void optimize(Flow ruleSetFlow) {
			ORDER.add(getOrder());
		}

		public int getOrder() {
			return -1;
		}
	}

	public static class Late extends Early {
		@Override
		public int getOrder() {
			return 15;
		}
	}

	/**
	 * Creates a pin and adds it to the node's pins; pins are not flow elements, so they never
	 * count toward the flow's element list.
	 */
	private static Pin pin(Node node) {
		Pin pin = FlowFactory.eINSTANCE.createPin();
		node.getPin().add(pin);
		return pin;
	}

	/**
	 * Stores the type as the class name string and adds the transition to the flow's elements.
	 */
	private static Transition connect(Flow flow, Pin from, Pin to, Class<?> type) {
		Transition transition = FlowFactory.eINSTANCE.createTransition();
		transition.setType(type.getName());
		transition.setFromPin(from);
		transition.setToPin(to);
		flow.getFlowElement().add(transition);
		return transition;
	}

	/**
	 * a -> pass-through -> b and c; then d and e -> pass-through -> f.
	 */
	@Test
	public void passThroughNodesAreFused() {
		Flow flow = FlowFactory.eINSTANCE.createFlow();
		Node[] nodes = new Node[7];
		for (int i = 0; i < nodes.length; ++i) {
			nodes[i] = FlowFactory.eINSTANCE.createNode();
			// Nodes 1 and 4 are the two pass-through nodes; the other five are inference method
			// nodes.
			nodes[i].setType(i == 1 || i == 4 ? PassThroughNode.class.getName() : InferenceMethodNode.class.getName());
			flow.getFlowElement().add(nodes[i]);
		}
		Pin a = pin(nodes[0]), first = pin(nodes[1]), b = pin(nodes[2]), c = pin(nodes[3]);
		connect(flow, a, first, PassThroughTransition.class);
		Transition toB = connect(flow, first, b, MappingTransition.class);
		Transition toC = connect(flow, first, c, MappingTransition.class);
		// f is a second pin on node 0, so the second chain ends back on the first node.
		Pin second = pin(nodes[4]), d = pin(nodes[5]), e = pin(nodes[6]), f = pin(nodes[0]);
		Transition fromD = connect(flow, d, second, MappingTransition.class);
		Transition fromE = connect(flow, e, second, MappingTransition.class);
		connect(flow, second, f, PassThroughTransition.class);

		// The flow starts with 13 elements: 7 nodes and 6 transitions. Removing both pass-through
		// nodes and both PassThroughTransitions leaves 9, while the four mapping transitions are
		// moved onto a and f.
		new PassThroughOptimizer().optimize(flow);
		assertEquals(List.of(toB, toC), a.getOutput());
		assertEquals(a, toB.getFromPin());
		assertEquals(List.of(fromD, fromE), f.getInput());
		assertEquals(f, fromE.getToPin());
		assertEquals(9, flow.getFlowElement().size());
	}

	@Test
	public void compilerRunsRegisteredOptimizersInOrder() throws Exception {
		ORDER.clear();
		// Even an empty rule set runs every registered optimizer, so ORDER holds -1 from Early and
		// then 15 from Late.
		new RuleSetToFlowCompiler().compile(ModelFactory.eINSTANCE.createRuleSet(), new FactoryConfig());
		assertEquals(List.of(-1, 15), ORDER);
	}

}
