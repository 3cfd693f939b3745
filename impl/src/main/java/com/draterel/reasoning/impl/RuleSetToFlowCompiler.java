/*
 * Translates a rule set into a flow model. It adds a "put" pin to the flow and copies of all
 * rules, base rule sets first. For each @Infer method it adds a chain of nodes: the first node
 * gets one input pin per parameter, fed from "put", pass-through transitions link the nodes, and
 * the last node's output leads back to "put". Each node records its rule index and method
 * signature, plus its condition or parameter map, in properties that RuleSetFlow.initRules reads
 * back. Optimizers found with ServiceLoader then run in ascending getOrder.
 */
package com.draterel.reasoning.impl;

import com.draterel.config.bootstrap.ConfigurationException;
import com.draterel.config.runtime.FactoryConfig;
import com.draterel.flow.Flow;
import com.draterel.flow.FlowFactory;
import com.draterel.flow.Node;
import com.draterel.flow.Pin;
import com.draterel.flow.Transition;
import com.draterel.flow.runtime.impl.PassThroughTransition;
import com.draterel.reasoning.Infer;
import com.draterel.reasoning.spi.model.Rule;
import com.draterel.reasoning.spi.model.RuleSet;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Translates a rule set into a flow run by RuleSetFlow: for each @Infer method of each rule a chain
 * [AcceptMethodConditionNode] -> [ExpressionConditionNode] -> InferenceMethodNode, fed from the
 * flow's "put" pin and sending conclusions back to it. Then the registered optimizers run.
 */
public class RuleSetToFlowCompiler {

	/**
	 * Node properties: the method the node calls (or whose parameters a condition names), as
	 * given by signature(Method); the condition expression; the inference method's parameter
	 * index of each accept method parameter.
	 */
	static final String METHOD = "method";
	static final String CONDITION = "condition";
	static final String PARAMETER_MAP = "parameterMap";

	public Flow compile(RuleSet ruleSet, FactoryConfig config) throws ConfigurationException {
		Flow flow = FlowFactory.eINSTANCE.createFlow();
		flow.setName(ruleSet.getName());
		flow.setDescription(ruleSet.getDescription());
		flow.setType(RuleSetFlow.class.getName());
		// Every asserted fact and every conclusion enters the network through this pin.
		Pin put = addPin(flow, Constants.PUT);

		List<Rule> rules = new ArrayList<>();
		// The done set adds each rule set only once, even when two bases share it, and stops
		// cycles; the position in this list becomes the rule index.
		collectRules(ruleSet, new HashSet<RuleSet>(), rules);
		for (Rule rule: rules) {
			// Adding an EMF object to another containment list takes it out of its old container,
			// so copies keep the rule set intact. RuleSetFlow collects the rules from the flow
			// elements in this same order.
			flow.getFlowElement().add(EcoreUtil.copy(rule));
		}
		for (int ruleIndex = 0; ruleIndex < rules.size(); ++ruleIndex) {
			Rule rule = rules.get(ruleIndex);
			Class<?> ruleClass;
			try {
				ruleClass = Class.forName(rule.getType(), true, config.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new ConfigurationException("Class of rule '" + rule.getName() + "' not found: " + rule.getType(), e);
			}
			// getMethods returns public methods, inherited ones included, in no order Java
			// specifies.
			for (Method method: ruleClass.getMethods()) {
				Infer infer = method.getAnnotation(Infer.class);
				if (infer != null) {
					compileMethod(flow, put, rule.getName(), ruleIndex, ruleClass, method, infer);
				}
			}
		}

		List<RuleSetFlowOptimizer> optimizers = new ArrayList<>();
		ServiceLoader.load(RuleSetFlowOptimizer.class, RuleSetToFlowCompiler.class.getClassLoader()).forEach(optimizers::add);
		optimizers.sort(Comparator.comparingInt(RuleSetFlowOptimizer::getOrder));
		for (RuleSetFlowOptimizer optimizer: optimizers) {
			optimizer.optimize(flow);
		}
		return flow;
	}

	/**
	 * Base rule sets first, each rule set once.
	 */
	private void collectRules(RuleSet ruleSet, Set<RuleSet> done, List<Rule> rules) {
		if (done.add(ruleSet)) {
			for (RuleSet base: ruleSet.getBase()) {
				collectRules(base, done, rules);
			}
			rules.addAll(ruleSet.getRule());
		}
	}

	private void compileMethod(Flow flow, Pin put, String ruleName, int ruleIndex, Class<?> ruleClass, Method method, Infer infer) throws ConfigurationException {
		Parameter[] parameters = method.getParameters();
		List<TokenInfo> tokenInfos = new ArrayList<>();
		for (int i = 0; i < parameters.length; ++i) {
			// Boxing lets a primitive parameter match fact objects; for example, int becomes
			// Integer.
			tokenInfos.add(new TokenInfo(box(parameters[i].getType()), i));
		}
		String name = ruleName + "." + method.getName();

		List<Node> chain = new ArrayList<>();
		if (!infer.accept().isEmpty()) {
			Method accept = null;
			for (Method m: ruleClass.getMethods()) {
				// If several public boolean methods share the name, the last one listed wins.
				if (m.getName().equals(infer.accept()) && m.getReturnType() == boolean.class) {
					accept = m;
				}
			}
			if (accept == null) {
				throw new ConfigurationException("Rule '" + ruleName + "' has no public boolean method " + infer.accept());
			}
			StringBuilder parameterMap = new StringBuilder();
			for (Parameter acceptParameter: accept.getParameters()) {
				// Accept parameters are matched to inference parameters by name. For
				// grandparent(Parent older, Parent younger) and an accept method taking younger,
				// the map is "1".
				int index = indexOf(parameters, acceptParameter.getName());
				if (index < 0) {
					throw new ConfigurationException("Parameter " + acceptParameter.getName() + " of " + accept + " is not a parameter of " + method);
				}
				parameterMap.append(parameterMap.length() == 0 ? "" : ",").append(index);
			}
			// The accept node comes first in the chain, so it filters before the condition
			// expression is evaluated.
			Node node = addNode(flow, chain, name + ":accept", AcceptMethodConditionNode.class, ruleIndex, accept);
			node.getProperty().put(PARAMETER_MAP, parameterMap.toString());
		}
		if (!infer.condition().isEmpty()) {
			Node node = addNode(flow, chain, name + ":condition", ExpressionConditionNode.class, ruleIndex, method);
			node.getProperty().put(CONDITION, infer.condition());
		}
		addNode(flow, chain, name, InferenceMethodNode.class, ruleIndex, method);

		for (TokenInfo tokenInfo: tokenInfos) {
			// Only the first node of the chain gets one input pin per parameter. Each later node
			// receives the whole join on a single input0 pin.
			Pin input = addPin(chain.get(0), Constants.INPUT + tokenInfo.getParameterIndex());
			input.getConfig().add(tokenInfo);
			addTransition(flow, put, input);
		}
		for (int i = 0; i < chain.size(); ++i) {
			Pin output = addPin(chain.get(i), Constants.OUTPUT + 0);
			if (i < chain.size() - 1) {
				output.getConfig().add(new ArrayList<>(tokenInfos));
				Pin input = addPin(chain.get(i + 1), Constants.INPUT + 0);
				input.getConfig().addAll(tokenInfos);
				addTransition(flow, output, input);
			} else {
				List<TokenInfo> conclusion = new ArrayList<>();
				// Void inference methods produce Object-typed conclusions; otherwise the
				// conclusion has the boxed return type.
				conclusion.add(new TokenInfo(method.getReturnType() == void.class ? Object.class : box(method.getReturnType()), 0));
				output.getConfig().add(conclusion);
				// Sending the conclusion back to "put" is what makes the chaining go forward:
				// conclusions are matched against every rule again.
				addTransition(flow, output, put);
			}
		}
	}

	private static int indexOf(Parameter[] parameters, String name) {
		for (int i = 0; i < parameters.length; ++i) {
			if (parameters[i].getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private static Class<?> box(Class<?> type) {
		// wrap maps a primitive to its wrapper (void to Void) and leaves other types as they are.
		return MethodType.methodType(type).wrap().returnType();
	}

	/**
	 * The name and parameter types of a method, e.g. infer(java.lang.String,java.lang.Integer).
	 */
	static String signature(Method method) {
		StringBuilder ret = new StringBuilder(method.getName()).append('(');
		for (Class<?> type: method.getParameterTypes()) {
			// A separator is added unless the last character is '('. Array types use Class.getName
			// form, so m(int, String[]) gives "m(int,[Ljava.lang.String;)".
			ret.append(ret.charAt(ret.length() - 1) == '(' ? "" : ",").append(type.getName());
		}
		return ret.append(')').toString();
	}

	private static Node addNode(Flow flow, List<Node> chain, String name, Class<?> type, int ruleIndex, Method method) {
		Node node = FlowFactory.eINSTANCE.createNode();
		node.setName(name);
		node.setType(type.getName());
		// Every node gets both RULE_INDEX and METHOD, which RuleSetFlow.initRules needs in order
		// to resolve the method.
		node.getProperty().put(Constants.RULE_INDEX, String.valueOf(ruleIndex));
		node.getProperty().put(METHOD, signature(method));
		flow.getFlowElement().add(node);
		chain.add(node);
		return node;
	}

	private static Pin addPin(Node node, String name) {
		Pin pin = FlowFactory.eINSTANCE.createPin();
		pin.setName(name);
		node.getPin().add(pin);
		return pin;
	}

	private static void addTransition(Flow flow, Pin from, Pin to) {
		Transition transition = FlowFactory.eINSTANCE.createTransition();
		transition.setType(PassThroughTransition.class.getName());
		transition.setFromPin(from);
		transition.setToPin(to);
		flow.getFlowElement().add(transition);
	}

}
