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
	
	@Override
	public String toString() {
		return "TokenInfo(" + (type == null ? null : type.getName()) + ", " + parameterIndex + ")";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + parameterIndex;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TokenInfo other = (TokenInfo) obj;
		if (parameterIndex != other.parameterIndex)
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

}
