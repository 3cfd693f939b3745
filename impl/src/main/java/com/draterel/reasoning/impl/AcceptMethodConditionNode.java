/*
 * Guards a rule by calling a rule method with selected input facts, and lets tokens pass only when
 * that call returns true. sortInputs moves the pins that carry a mapped parameter to the front and
 * records the position of the last such pin. partialJoin is called with the current pin position:
 * earlier positions pass unchecked, and the method is invoked once that position is reached. It
 * uses the inherited method, rule, parameterTypes and knowledgeBase.
 */
package com.draterel.reasoning.impl;

import com.draterel.reasoning.ExceptionHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AcceptMethodConditionNode<F> extends ConditionNode<F> {

	/**
	 * Parameter indexes in the order of the method's arguments; entry i supplies argument i.
	 */
	private List<Integer> parameterMap;
	
	public void setParameterMap(List<Integer> parameterMap) {
		this.parameterMap = parameterMap;
	}
	
	@Override
	protected boolean partialJoin(List<InferenceToken<F>>[] inputs, int index) throws Exception {		
		// Only pins 0..index are searched, because sortInputs placed every pin carrying a mapped
		// parameter at or before lastConditionPin.
		if (index==lastConditionPin) {
			Object[] cArgs = new Object[parameterTypes.length];			
			int i = 0;
			for (Iterator<Integer> pmit = parameterMap.iterator(); pmit.hasNext(); ++i) {
				Integer pIdx = pmit.next();
				outer: for (int j=0; j<=index; ++j) {
					List<TokenInfo> pinConfig = getInputPins().get(j).config;
					if (pinConfig.size()!=inputs[j].size()) {
						throw new IllegalArgumentException("Number of input tokens is different from number of token infos");
					}
					for (int k=0, l=pinConfig.size(); k<l; ++k) {
						TokenInfo ti = pinConfig.get(k);
						if (ti.getParameterIndex()==pIdx) {
							InferenceToken<F> it = inputs[j].get(k);
							// A consumed token, or a handle that no longer resolves to a fact,
							// rejects the combination without invoking the method.
							if (it.isConsumed()) {
								return false;
							}
							cArgs[i] = knowledgeBase.get(it.getHandle());
							if (cArgs[i]==null) {
								return false;
							}
							break outer;
						}
					}
				}				
			}
		
			try {
				// Only a Boolean TRUE result accepts; false, null or any other value rejects.
				return Boolean.TRUE.equals(method.invoke(rule, cArgs));
			} catch (Exception e) {
				ExceptionHandler exceptionHandler = knowledgeBase.getExceptionHandler();
				if (exceptionHandler == null) {
					throw e;
				} else {
					exceptionHandler.handleException(e);
					return false; 
				}
			}
		}
		return true;
	}

	private boolean hasConditionArgument(PinEntry<F> pin) {
		for (TokenInfo ti: pin.config) {
			for (Integer pIdx: parameterMap) {
				if (pIdx==ti.getParameterIndex()) {
					return true;
				}
			}
		}
		return false;
	}

	private int lastConditionPin = -1;

	@Override
	protected void sortInputs() {
		// Condition pins first 
		Collections.sort(getInputPins(), new Comparator<PinEntry<F>>() {

			@Override
			public int compare(PinEntry<F> pe1, PinEntry<F> pe2) {
				if (hasConditionArgument(pe1)) {
					if (hasConditionArgument(pe2)) {
						return pe1.index-pe2.index; // Order parameter is not significant here
					} else {
						return -1;
					}					
				}
				
				if (hasConditionArgument(pe2)) {
					return 1;
				}
				
				return pe1.index-pe2.index; // Order parameter is not significant here
			}
		});
		
		for (int i=0; i<getInputPins().size(); ++i) {
			if (hasConditionArgument(getInputPins().get(i))) {
				lastConditionPin = i;
			}
		}				
	}

	
}
