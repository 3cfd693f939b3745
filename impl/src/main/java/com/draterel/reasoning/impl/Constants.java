/*
 * Shared pin-name prefixes, property keys and the platform line separator used in diagnostic text.
 */
package com.draterel.reasoning.impl;

public interface Constants {
	
	String CONDITION_NO = "conditionNo";

	String INPUT = "input:";
	
	String OUTPUT = "output:";
	
	String DEFAULT = "default";
	
	String RULE_INDEX = "ruleIndex";
	
	String PUT = "put";
	
	String LINE_SEPARATOR = System.getProperty("line.separator");
}
