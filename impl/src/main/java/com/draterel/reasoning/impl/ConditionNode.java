/*
 * Routes tokens that passed a condition to output pins. process walks every pin whose name starts
 * with the output prefix, tries each of its alternative token layouts in order, and forwards the
 * first layout that match can fill to every transition of that pin. match fills each output slot
 * with the input token carrying the same parameter index, searching input pins in getInputPins
 * order, which the inputs array must follow.
 */
package com.draterel.reasoning.impl;

import com.draterel.flow.runtime.ProcessingPathElement;
import com.draterel.flow.runtime.PropertySet;
import com.draterel.flow.runtime.impl.Joiner;
import com.draterel.reasoning.ReasoningException;
import com.draterel.util.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Implements pass-through logic
 */
public abstract class ConditionNode<F> extends ReasoningNodeBase<F> {

	@Override
	protected Collection<Future<?>> process(KnowledgeBase<F> flowState, List<InferenceToken<F>>[] inputs,
			PropertySet properties, Context context, List<ProcessingPathElement> processingPath,
			Joiner.InputConsumer consumer, int activator) throws Exception {
		Collection<Future<?>> ret = new ArrayList<Future<?>>();
		boolean dispatched = false;
		for (PinEntry<F> pin: pins) {
			if (pin.getName().startsWith(Constants.OUTPUT)) {				
				for (Object alt: pin.config) {
					@SuppressWarnings("unchecked")
					List<TokenInfo> lti = (List<TokenInfo>) alt;
					// A null result means this alternative does not fit (a consumed token or a
					// wrong type), so the next alternative is tried.
					InferenceToken<F>[] out = match(inputs, lti);
					if (out!=null) {
						dispatched = true;
						for (Output<F> output: pin.outputs) {
							ret.addAll(output.invocable.invoke(flowState, out, properties, context, processingPath));
						}
						break; // Output output, break out of alternatives
					}		
				}				
			}				
		}	
		// Each call must reach at least one output pin; having no fitting alternative on any pin
		// is treated as an error.
		if (!dispatched) {
			throw new IllegalArgumentException("Condition output was not dispatched to any output pins");
		}
		return ret;
	}

	private InferenceToken<F>[] match(List<InferenceToken<F>>[] inputs, List<TokenInfo> outputConfig) throws ReasoningException {
		@SuppressWarnings("unchecked")
		InferenceToken<F>[] out = new InferenceToken[outputConfig.size()]; // Trying to find input token for each output one.
		Iterator<TokenInfo> outputConfigIterator = outputConfig.iterator();
		for (int outputIdx = 0; outputConfigIterator.hasNext(); ++outputIdx) { 
			TokenInfo outputTokenInfo = outputConfigIterator.next();
			boolean found = false;
			Iterator<PinEntry<F>> inputPinIterator = getInputPins().iterator();			
			for (int inputPinIndex = 0; !found && inputPinIterator.hasNext(); ++inputPinIndex) { // Search each pin
				PinEntry<F> inputPin = inputPinIterator.next();
				List<TokenInfo> pinConfig = inputPin.config;
				Iterator<TokenInfo> inputTokenInfoIterator = pinConfig.iterator();
				for (int inputTokenIndex = 0; inputTokenInfoIterator.hasNext(); ++inputTokenIndex) {
					TokenInfo inputTokenInfo = inputTokenInfoIterator.next();
					// Example: with output slots for parameters 0 and 2 and input pins configured
					// [0,1] and [2], slot 0 takes inputs[0].get(0) and slot 2 takes
					// inputs[1].get(0).
					if (outputTokenInfo.getParameterIndex()==inputTokenInfo.getParameterIndex()) {						
						InferenceToken<F> it = inputs[inputPinIndex].get(inputTokenIndex);
						if (it.isConsumed()) {
							return null;
						}
						found = true;
						// The type check is made on the current fact, so the same token can fit
						// one alternative and not another.
						if (outputTokenInfo.getType().isInstance(knowledgeBase.get(it.getHandle()))) {
							out[outputIdx] = it;
						} else {
							return null;
						}
						break;
					}					
				}
			}
			if (!found) {
				throw new IllegalArgumentException("Could not find input for output index "+outputIdx);
			}
		}
		return out;
	}

}
