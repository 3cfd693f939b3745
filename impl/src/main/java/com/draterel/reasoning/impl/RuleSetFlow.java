/*
 * Builds the runtime network of one compiled flow. The constructor creates the knowledge base and
 * collects the rules. It makes a PinEntry for every pin, instantiates the node classes and turns
 * each transition into an Output on its source pin. initRules must run next: it creates the rule
 * objects, gives them to their nodes and calls afterConnect on each node. The task counter and
 * executor are shared by all reasoning nodes, so join waits for work started anywhere in the flow,
 * and checkCollectedExceptions reports failures from anywhere in it.
 */
package com.draterel.reasoning.impl;

import com.draterel.config.NamedObjectDefinition;
import com.draterel.config.bootstrap.ConfigurationException;
import com.draterel.config.runtime.FactoryConfig;
import com.draterel.flow.Flow;
import com.draterel.flow.Node;
import com.draterel.flow.Pin;
import com.draterel.flow.Transition;
import com.draterel.flow.runtime.Invocable;
import com.draterel.reasoning.ReasoningException;
import com.draterel.reasoning.spi.model.Rule;
import com.draterel.util.concurrent.NonBlockingNotifyingFutureTask;
import com.draterel.util.concurrent.TaskCounter;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The runtime of a compiled rule-set flow, one per session: the knowledge base, the nodes with
 * their pins, and each transition as an Output that hands tokens to the pin it leads to.
 */
public class RuleSetFlow<F> {

	private final Flow flow;
	private final FactoryConfig config;
	private final InMemoryKnowledgeBase<F> knowledgeBase;
	/**
	 * Every task created by this flow or its nodes registers here. join waits on it, and failures
	 * are collected here.
	 */
	private final TaskCounter taskCounter = new TaskCounter();
	/**
	 * Grows as needed: a task's creator may wait for a higher-priority task on the same token.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		// Daemon threads let the JVM exit even if release is never called.
		Thread thread = new Thread(runnable, "reasoning");
		thread.setDaemon(true);
		return thread;
	});
	/**
	 * A node's RULE_INDEX property indexes this list and also the list of rule objects built in
	 * the same order in initRules.
	 */
	private final List<Rule> rules = new ArrayList<>();
	/**
	 * Insertion order follows the flow elements, so node numbering and the afterConnect order do
	 * too.
	 */
	private final Map<Node, ReasoningNodeBase<F>> nodes = new LinkedHashMap<>();
	private final Map<Pin, PinEntry<F>> pinEntries = new LinkedHashMap<>();

	public RuleSetFlow(Flow flow, FactoryConfig config) throws ConfigurationException {
		this.flow = flow;
		this.config = config;
		knowledgeBase = new InMemoryKnowledgeBase<>(flow.getName(), flow.getDescription(), false);
		// Rules are collected first because addNode reads a rule's priority. The flow's own pins,
		// "put" among them, are added before any node.
		for (NamedObjectDefinition element: flow.getFlowElement()) {
			if (element instanceof Rule) {
				rules.add((Rule) element);
			}
		}
		addPins(flow, null);
		for (NamedObjectDefinition element: flow.getFlowElement()) {
			if (element instanceof Node) {
				addNode((Node) element);
			}
		}
		// Transitions are wired only once every pin has an entry. An Output carries the priority
		// of its target node, or 0 when the target pin belongs to the flow or to a node that is
		// not a ReasoningNodeBase.
		for (NamedObjectDefinition element: flow.getFlowElement()) {
			if (element instanceof Transition) {
				Transition transition = (Transition) element;
				ReasoningNodeBase<F> target = nodes.get(transition.getToPin().getNode());
				pinEntries.get(transition.getFromPin()).outputs.add(new Output<>(pinEntries.get(transition.getToPin()), target == null ? 0 : target.priority));
			}
		}
		// getInvocable throws ConfigurationException if the flow has no "put" pin.
		Invocable<KnowledgeBase<F>, InferenceToken<F>> put = getInvocable(Constants.PUT, null);
		for (PinEntry<F> pinEntry: pinEntries.values()) {
			for (Output<F> output: pinEntry.outputs) {
				// Each pin's invocable is a distinct lambda, so the reference comparison picks out
				// exactly the outputs that lead to "put". The other outputs call their target pin
				// directly.
				output.setInvocable(output.pinEntry.invocable != put ? output.pinEntry.invocable : (state, tokens, properties, context, processingPath) -> {
					// A conclusion going back to "put" is handed on in a task of its own, so the
					// task that made it ends and releases its tokens.
					NonBlockingNotifyingFutureTask<Collection<Future<?>>> task = new NonBlockingNotifyingFutureTask<>(
							() -> put.invoke(state, tokens, properties, context, processingPath), taskCounter);
					task.execute(executor);
					return Collections.singletonList(task);
				});
			}
			// Outputs are sorted only after all of them exist and have their invocables.
			Collections.sort(pinEntry.outputs);
		}
	}

	private void addNode(Node definition) throws ConfigurationException {
		Object node;
		try {
			// The node class is loaded through the config's class loader and needs a public
			// no-argument constructor; any reflective failure becomes a ConfigurationException
			// naming the node and its type.
			node = Class.forName(definition.getType(), true, config.getClassLoader()).getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ConfigurationException("Cannot create node '" + definition.getName() + "' of type " + definition.getType() + ": " + e, e);
		}
		// The pins of a non-reasoning node are handled like the flow's own pins: they only fan
		// tokens out.
		if (!(node instanceof ReasoningNodeBase)) {
			addPins(definition, null);
			return;
		}
		@SuppressWarnings("unchecked")
		ReasoningNodeBase<F> reasoningNode = (ReasoningNodeBase<F>) node;
		// The name prefixes the knowledge-base lists that afterConnect uses as join memory, so it
		// must be unique. The count of reasoning nodes so far gives that; for example, the third
		// one becomes "node2:" followed by its definition name.
		reasoningNode.name = "node" + nodes.size() + ":" + definition.getName();
		reasoningNode.knowledgeBase = knowledgeBase;
		reasoningNode.taskCounter = taskCounter;
		reasoningNode.executor = executor;
		// Without a RULE_INDEX property the priority stays 0.
		String ruleIndex = definition.getProperty().get(Constants.RULE_INDEX);
		if (ruleIndex != null) {
			reasoningNode.priority = rules.get(Integer.parseInt(ruleIndex)).getPriority();
		}
		nodes.put(definition, reasoningNode);
		addPins(definition, reasoningNode);
	}

	/**
	 * A node's input pin joins in the node; any other pin hands its tokens to all its outputs.
	 */
	private void addPins(Node definition, ReasoningNodeBase<F> node) {
		// Only input pins are counted, so PinEntry.index equals the pin's position in
		// getInputPins(). For pins input0, output0, input1 the indices are 0 and 1.
		int inputIndex = 0;
		for (Pin pin: definition.getPin()) {
			PinEntry<F> pinEntry = new PinEntry<>(pin.getName(), pin.getConfig());
			pinEntries.put(pin, pinEntry);
			if (node == null) {
				// The fan-out returns the futures of all outputs; a pin with no outputs drops its
				// tokens and returns an empty list.
				pinEntry.invocable = (state, tokens, properties, context, processingPath) -> {
					Collection<Future<?>> ret = new ArrayList<>();
					for (Output<F> output: pinEntry.outputs) {
						ret.addAll(output.invocable.invoke(state, tokens, properties, context, processingPath));
					}
					return ret;
				};
				continue;
			}
			node.pins.add(pinEntry);
			// Input pins feed the node's join. The node's other pins get no invocable here and are
			// used as the source ends of transitions.
			if (pin.getName().startsWith(Constants.INPUT)) {
				pinEntry.index = inputIndex++;
				node.getInputPins().add(pinEntry);
				pinEntry.invocable = (state, tokens, properties, context, processingPath) -> node.input(pinEntry, tokens, properties, context, processingPath);
			}
		}
	}

	/**
	 * The invocable of a pin of the named node, or of the flow's own pin when node is null.
	 */
	public Invocable<KnowledgeBase<F>, InferenceToken<F>> getInvocable(String pin, String node) throws ConfigurationException {
		// Flow pins are matched by the owner's identity with the flow, node pins by the node's
		// name; the first match is returned.
		for (Map.Entry<Pin, PinEntry<F>> entry: pinEntries.entrySet()) {
			Node owner = entry.getKey().getNode();
			if (pin.equals(entry.getKey().getName()) && (node == null ? owner == flow : node.equals(owner.getName()))) {
				return entry.getValue().invocable;
			}
		}
		throw new ConfigurationException("Flow '" + flow.getName() + "' has no pin " + pin + (node == null ? "" : " on node " + node));
	}

	public KnowledgeBase<F> getKnowledgeBase() {
		return knowledgeBase;
	}

	/**
	 * Creates the rule objects from their definitions, hands them to their nodes and lets each
	 * node finish its setup.
	 */
	public void initRules() throws ReasoningException {
		try {
			// Rule objects are created in the order of rules, so a RULE_INDEX selects matching
			// entries in both lists.
			List<Object> ruleObjects = new ArrayList<>();
			for (Rule rule: rules) {
				ruleObjects.add(rule.create(config).create());
			}
			for (Map.Entry<Node, ReasoningNodeBase<F>> entry: nodes.entrySet()) {
				Map<String, String> properties = entry.getKey().getProperty().map();
				ReasoningNodeBase<F> node = entry.getValue();
				if (properties.containsKey(Constants.RULE_INDEX)) {
					int ruleIndex = Integer.parseInt(properties.get(Constants.RULE_INDEX));
					node.rule = ruleObjects.get(ruleIndex);
					node.ruleName = rules.get(ruleIndex).getName();
					node.ruleDescription = rules.get(ruleIndex).getDescription();
				}
				// The method is looked up on the rule object's class, so this relies on RULE_INDEX
				// having been set on the same node; the compiler sets both on every node.
				if (properties.containsKey(RuleSetToFlowCompiler.METHOD)) {
					node.method = findMethod(node.rule.getClass(), properties.get(RuleSetToFlowCompiler.METHOD));
					node.parameterTypes = node.method.getParameterTypes();
				}
				if (node instanceof ExpressionConditionNode) {
					ExpressionConditionNode<F> conditionNode = (ExpressionConditionNode<F>) node;
					// The condition may name any parameter of the inference method, so all of them
					// are passed with their reflected names. Those names are argN unless the rule
					// class was compiled with -parameters.
					conditionNode.setCondition(properties.get(RuleSetToFlowCompiler.CONDITION));
					Parameter[] parameters = node.method.getParameters();
					for (int i = 0; i < parameters.length; ++i) {
						conditionNode.addConditionArgument(new ConditionArgument(parameters[i].getName(), parameters[i].getType(), i));
					}
				}
				if (node instanceof AcceptMethodConditionNode) {
					List<Integer> parameterMap = new ArrayList<>();
					// The map is comma-joined indices, such as "1,0". An accept method without
					// parameters stores "", which splits to a single empty string that is skipped
					// here, leaving an empty map.
					for (String index: properties.get(RuleSetToFlowCompiler.PARAMETER_MAP).split(",")) {
						if (!index.isEmpty()) {
							parameterMap.add(Integer.valueOf(index));
						}
					}
					((AcceptMethodConditionNode<F>) node).setParameterMap(parameterMap);
				}
			}
			// afterConnect runs only once every node has its rule and method, since it builds the
			// join memory from the node's name and inputs.
			for (ReasoningNodeBase<F> node: nodes.values()) {
				node.afterConnect();
			}
		} catch (ConfigurationException e) {
			throw new ReasoningException(e);
		}
	}

	private static Method findMethod(Class<?> type, String signature) throws ConfigurationException {
		// getMethods lists public methods, inherited ones included; the first one whose signature
		// matches is returned.
		for (Method method: type.getMethods()) {
			if (RuleSetToFlowCompiler.signature(method).equals(signature)) {
				return method;
			}
		}
		throw new ConfigurationException(type.getName() + " has no public method " + signature);
	}

	/**
	 * Waits until no task is left.
	 */
	public void join() throws InterruptedException {
		taskCounter.await();
	}

	/**
	 * Throws what tasks threw since the last call, then forgets it.
	 */
	public void checkCollectedExceptions() throws ReasoningException {
		// takeFailures also clears the failures. With three failures, the first becomes the cause
		// and the other two are added as suppressed.
		List<Throwable> failures = taskCounter.takeFailures();
		if (!failures.isEmpty()) {
			ReasoningException e = new ReasoningException(failures.get(0));
			for (Throwable failure: failures.subList(1, failures.size())) {
				e.addSuppressed(failure);
			}
			throw e;
		}
	}

	public void reset() {
		// Drops failures collected so far, so they are not reported after a reset.
		taskCounter.takeFailures();
	}

	public void release() {
		// shutdownNow interrupts running tasks and accepts no new ones, so the flow cannot run
		// rules afterwards.
		executor.shutdownNow();
	}

	public String getName() {
		return flow.getName();
	}

	public String getDescription() {
		return flow.getDescription();
	}

}
