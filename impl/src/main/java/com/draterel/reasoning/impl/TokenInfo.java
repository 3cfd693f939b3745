package com.draterel.reasoning.impl;

import java.io.Serializable;

/**
 * Pin configuration entry: a token position carries a fact of the type, bound to the inference
 * method's parameter at the index. Serializable, as pin configurations are saved with a flow.
 */
public class TokenInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Class<?> type;
	private int parameterIndex;
	
	public TokenInfo(Class<?> type, int parameterIndex) {
		this.type = type;
		this.parameterIndex = parameterIndex;
	}

	public Class<?> getType() {
		return type;
	}

	public int getParameterIndex() {
		return parameterIndex;
	}

}
