package com.draterel.reasoning.impl;

import com.draterel.config.bootstrap.ConfigurationException;
import com.draterel.flow.runtime.ProcessingPathElement;
import com.draterel.flow.runtime.PropertySet;
import com.draterel.flow.runtime.impl.Joiner;
import com.draterel.util.Context;
import com.draterel.util.concurrent.TaskCounter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A node of a rule-set flow: joins what its input pins receive and processes each full join in a
 * task of its rule's priority. RuleSetFlow sets the fields.
 */
public abstract class ReasoningNodeBase<F> {
	private static final Logger logger = Logger.getLogger(ReasoningNodeBase.class.getName());

	protected List<PinEntry<F>> pins = new ArrayList<>();
	private List<PinEntry<F>> inputPins = new ArrayList<>();
	protected Class<?>[] parameterTypes;
	protected Method method;
	protected Object rule;
	/**
	 * Raw, as the inference context passes facts as Object.
	 */
	@SuppressWarnings("rawtypes")
	protected KnowledgeBase knowledgeBase;
	protected String ruleName;
	protected String ruleDescription;
	protected boolean isFine = logger.isLoggable(Level.FINE);

	String name;
	int priority;
	TaskCounter taskCounter;
	Executor executor;
	private Joiner<InferenceToken<F>> joiner;

	/**
	 * Input pins in join order: inputs[i] and activator of process follow it.
	 */
	List<PinEntry<F>> getInputPins() {
		return inputPins;
	}

	/**
	 * Called while a join is built, after inputs[index] is set; false refuses it.
	 */
	protected boolean partialJoin(List<InferenceToken<F>>[] inputs, int index) throws Exception {
		return true;
	}

	/**
	 * Reorders getInputPins() before joining starts.
	 */
	protected void sortInputs() {
	}

	/**
	 * Called once the node has its rule: sorts the inputs and each pin's outputs, highest
	 * priority first, and sets up the join memory, which the knowledge base empties on reset.
	 */
	@SuppressWarnings("unchecked")
	public void afterConnect() throws ConfigurationException {
		sortInputs();
		List<List<InferenceToken<F>>>[] memory = new List[inputPins.size()];
		for (int i = 0; i < memory.length; ++i) {
			memory[i] = knowledgeBase.getList(name + Constants.INPUT + i, List.class);
		}
		joiner = new Joiner<>(memory);
		for (PinEntry<F> pin: pins) {
			Collections.sort(pin.outputs);
		}
	}

	/**
	 * Tokens arriving on an input pin. Facts not of the pin's types are ignored; each join they
	 * complete is processed in a task, created outside the joiner's lock.
	 */
	Collection<Future<?>> input(PinEntry<F> pin, InferenceToken<F>[] tokens, PropertySet properties, Context context, List<ProcessingPathElement> processingPath) throws Exception {
		for (int i = 0; i < tokens.length; ++i) {
			if (!pin.config.get(i).getType().isInstance(knowledgeBase.get(tokens[i].getHandle()))) {
				return Collections.emptyList();
			}
		}
		Collection<Future<?>> ret = new ArrayList<>();
		for (Joiner.Join<InferenceToken<F>> join: joiner.add(inputPins.indexOf(pin), Arrays.asList(tokens), this::partialJoin)) {
			List<InferenceToken<F>> args = new ArrayList<>();
			for (List<InferenceToken<F>> input: join.inputs) {
				args.addAll(input);
			}
			@SuppressWarnings("unchecked")
			NonBlockingPriorityNotifyingFutureTask<Collection<Future<?>>, InferenceToken<F>> task = new NonBlockingPriorityNotifyingFutureTask<>(
					() -> process(knowledgeBase, join.inputs, properties, context, processingPath, join, join.activator),
					taskCounter, args.toArray(new InferenceToken[args.size()]), priority);
			task.execute(executor);
			ret.add(task);
		}
		return ret;
	}

	/**
	 * Processes a full join: inputs[i] holds the tokens of input pin i; activator is the input
	 * whose arrival completed it.
	 */
	protected abstract Collection<Future<?>> process(KnowledgeBase<F> flowState, List<InferenceToken<F>>[] inputs,
			PropertySet properties, Context context, List<ProcessingPathElement> processingPath,
			Joiner.InputConsumer consumer, int activator) throws Exception;

}
