/*
 * Guards a rule with a boolean expression compiled by Janino. afterConnect compiles the condition
 * once, with one parameter per condition argument plus a trailing rule parameter, and it must run
 * before any evaluation. sortInputs puts the pins carrying condition arguments first and records
 * the last such position. partialJoin collects argument facts from the pins up to that position
 * and evaluates the expression there.
 */
package com.draterel.reasoning.impl;

import com.draterel.config.bootstrap.ConfigurationException;
import com.draterel.reasoning.ExceptionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.janino.CompileException;
import org.codehaus.janino.ExpressionEvaluator;
import org.codehaus.janino.Parser;
import org.codehaus.janino.Scanner;

public class ExpressionConditionNode<F> extends ConditionNode<F> {
	
	private static final Logger logger = Logger.getLogger(ExpressionConditionNode.class.getName());	
	/**
	 * Checked once at construction, so FINE logging turned on later is not picked up by this node.
	 */
	private boolean isFine = logger.isLoggable(Level.FINE);
	
	private String condition;
	
	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	/**
	 * This order fixes the expression's parameter order, and the same order is used to fill cArgs.
	 */
	private List<ConditionArgument> conditionArguments = new ArrayList<ConditionArgument>();
	
	public void addConditionArgument(ConditionArgument conditionArgument) {
		this.conditionArguments.add(conditionArgument);
	}
	
	@Override
	public String toString() {
		return super.toString()+" condition='"+condition+"'";
	}
	
	@Override
	protected boolean partialJoin(List<InferenceToken<F>>[] inputs, int index) throws Exception {		
		// Evaluates only at the last pin carrying a condition argument, or at the last pin when
		// none carries one. Earlier pins pass.
		if (index==lastConditionPin || (lastConditionPin<0 && index==inputs.length-1)) {
			// One slot per condition argument plus a final slot for the rule instance, matching
			// the parameters compiled in afterConnect.
			Object[] cArgs = new Object[conditionArguments.size()+1];
			int i = 0;
			for (Iterator<ConditionArgument> cit = conditionArguments.iterator(); cit.hasNext(); ++i) {
				ConditionArgument ca = cit.next();
				outer: for (int j=0; j<=index; ++j) {
					List<TokenInfo> pinConfig = getInputPins().get(j).config;
					if (pinConfig.size()!=inputs[j].size()) {
						throw new IllegalArgumentException("Number of input tokens is different from number of token infos");
					}
					for (int k=0, l=pinConfig.size(); k<l; ++k) {
						TokenInfo ti = pinConfig.get(k);
						if (ti.getParameterIndex()==ca.getParameterIndex()) {
							InferenceToken<F> it = inputs[j].get(k);
							// A consumed token, or a fact no longer in the knowledge base, rejects
							// the combination before evaluation.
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
			cArgs[cArgs.length-1] = rule;
		
			try {			
				boolean result = Boolean.TRUE.equals(evaluator.evaluate(cArgs));
				if (isFine) {
					StringBuilder sb = new StringBuilder("Condition '"+condition+"' was evaluated to "+result+" for arguments ");
					for (Object o: cArgs) {
						sb.append(Constants.LINE_SEPARATOR+"\t"+o);
					}
					logger.fine(sb.toString());
				}
				return result;
			} catch (Exception e) {
				// With no exception handler configured, the evaluation error propagates; otherwise
				// it is passed to the handler and the combination is rejected.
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
			for (ConditionArgument ca: conditionArguments) {
				if (ca.getParameterIndex()==ti.getParameterIndex()) {
					return true;
				}
			}
		}
		return false;
	}

	private int lastConditionPin = -1;
	
	private ExpressionEvaluator evaluator;

	@Override
	protected void sortInputs() {
		// Condition pins first 
		Collections.sort(getInputPins(), new Comparator<PinEntry<F>>() {

			@Override
			public int compare(PinEntry<F> pe1, PinEntry<F> pe2) {
				// Example: pins with index 0 (no arguments), 1 and 2 (arguments) sort to 1, 2, 0,
				// and lastConditionPin becomes 1, which is a position in the sorted list rather
				// than a pin index.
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

	@Override
	public void afterConnect() throws ConfigurationException {
		super.afterConnect();		
		try {
			String[] pNames = new String[conditionArguments.size()+1];
			Class<?>[] pTypes = new Class<?>[pNames.length];				
			for (int i=0; i<conditionArguments.size(); ++i) {
				ConditionArgument ca = conditionArguments.get(i);
				pNames[i] = ca.getName();
				pTypes[i] = ca.getType();
			}
			// The rule parameter is typed with the rule's runtime class so expressions can reach
			// its members; rule must be set before this runs.
			pNames[conditionArguments.size()] = "rule";
			pTypes[conditionArguments.size()] = rule.getClass();
			evaluator = new ExpressionEvaluator(condition, Boolean.TYPE, pNames, pTypes);
		} catch (CompileException e) {
			throw new ConfigurationException("Problem with condition '"+condition+"': "+e, e);
		} catch (Parser.ParseException e) {
			throw new ConfigurationException("Problem with condition '"+condition+"': "+e, e);
		} catch (Scanner.ScanException e) {
			throw new ConfigurationException("Problem with condition '"+condition+"': "+e, e);
		}			
	}		
	
}
