package com.draterel.reasoning.impl;

/**
 * A parameter of the inference method that a condition expression uses: its name in the
 * expression, its type and its index among the method's parameters.
 */
public class ConditionArgument {
	
	private String name;
	private Class<?> type;
	private int parameterIndex;
	
	public ConditionArgument(String name, Class<?> type, int parameterIndex) {
		this.name = name;
		this.type = type;
		this.parameterIndex = parameterIndex;
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	public int getParameterIndex() {
		return parameterIndex;
	}

}
