/*
 * Records one rule firing: the rule instance and method that produced a fact, and the handles of
 * the facts it consumed, resolved through the knowledge base. Input facts and their own
 * derivations are reached through the knowledge base or HandleImpl, so isDerivedFrom, getDepth,
 * getCardinality and toString walk the derivation tree recursively. Depth and cardinality are
 * computed on first request and cached.
 */
package com.draterel.reasoning.impl;

import com.draterel.reasoning.Derivation;
import com.draterel.reasoning.Handle;
import com.draterel.reasoning.ReasoningException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

class DerivationImpl<F> implements Derivation<F> {
	
	private Method method;
	private KnowledgeBase<F> knowledgeBase;
	/**
	 * Handles of the facts the rule consumed; a handle whose fact is gone makes the derivation
	 * invalid.
	 */
	private List<Handle<F>> handleList;
	
	private String ruleDescription;
	private Object rule;
	private String ruleName;
	private Integer depth;
	private Integer cardinality;
	
	DerivationImpl(Object rule, String ruleName, String ruleDescription, Method method, List<Handle<F>> handleList, KnowledgeBase<F> knowledgeBase) {
		this.rule = rule;
		this.ruleName = ruleName;
		this.ruleDescription = ruleDescription;
		this.method = method;
		this.handleList = handleList;
		this.knowledgeBase = knowledgeBase;
	}

	public Method getInferenceMethod() {
		return method;
	}

	public List<Handle<F>> getInputHandles() {
		return handleList;
	}
	
	/**
	 * Resolves each handle at call time; a ReasoningException is rethrown wrapped in the unchecked
	 * RuntimeReasoningException.
	 */
	public List<F> getInputs() {
		List<F> ret = new ArrayList<F>();
		for (Handle<F> h: handleList) {
			try {
				ret.add(knowledgeBase.get(h));
			} catch (ReasoningException e) {
				throw new RuntimeReasoningException(e);
			}
		}
		return ret;
	}

	public String getRuleDescription() {
		return ruleDescription;
	}

	public Object getRuleInstance() {
		return rule;
	}

	public String getRuleName() {
		return ruleName;
	}
	
	@Override
	public boolean isDerivedFrom(F fact) {
		for (Handle<F> h: handleList) {
			@SuppressWarnings("unchecked")
			HandleImpl<F> hImpl = (HandleImpl<F>) h;
			F sFact = hImpl.get();
			if (sFact!=null) {
				if (sFact.equals(fact)) {
					return true;
				}
				Lock lock = hImpl.derivationsLock.readLock();
				lock.lock();
				try {								
					for (Derivation<F> d: hImpl.derivations) {
						if (d.isDerivedFrom(fact)) {
							return true;
						}
					}
				} finally {
					lock.unlock();
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean isValid() {
		for (Handle<F> h: handleList) {
			@SuppressWarnings("unchecked")
			HandleImpl<F> hImpl = (HandleImpl<F>) h;
			if (hImpl.get()==null) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public String toString() {
		return toString("  ", -1);
	}

	String toString(String indent, int derivationNumber) {
		StringBuilder ret = new StringBuilder();
		ret.append(indent);
		if (derivationNumber!=-1) {
			ret.append(derivationNumber+": ");
		}
		// The identity hash in base 36 gives each derivation a short tag that tells entries of the
		// printed tree apart.
		ret.append("Derivation "+Integer.toString(System.identityHashCode(this), 36)+" (depth="+getDepth()+", cardinality="+getCardinality()+") "+getInferenceMethod());
		for (Handle<F> h: getInputHandles()) {
			try {
				ret.append(Constants.LINE_SEPARATOR+indent+"  "+knowledgeBase.get(h));
				int dc = 0;
				for (Derivation<F> d: knowledgeBase.getDerivations(h)) {
					if (d instanceof DerivationImpl) {
						// Nested derivations are indented four more spaces and numbered from 1 for
						// each input.
						ret.append(Constants.LINE_SEPARATOR+((DerivationImpl<F>) d).toString(indent+"    ", ++dc));
					} else {
						ret.append(Constants.LINE_SEPARATOR+indent+"    "+d);
					}
				}
			} catch (ReasoningException e) {
				ret.append(Constants.LINE_SEPARATOR+indent+"  Exception: "+e);
			}
		}
		return ret.toString();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same four fields as equals; name, description and the cached depth and
		// cardinality are left out, so they don't affect identity.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((handleList == null) ? 0 : handleList.hashCode());
		result = prime * result
				+ ((knowledgeBase == null) ? 0 : knowledgeBase.hashCode());
		result = prime * result + ((method == null) ? 0 : method.hashCode());
		result = prime * result + ((rule == null) ? 0 : rule.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		@SuppressWarnings("unchecked")
		DerivationImpl<F> other = (DerivationImpl<F>) obj;
		if (handleList == null) {
			if (other.handleList != null)
				return false;
		} else if (!handleList.equals(other.handleList))
			return false;
		if (knowledgeBase == null) {
			if (other.knowledgeBase != null)
				return false;
		} else if (!knowledgeBase.equals(other.knowledgeBase))
			return false;
		if (method == null) {
			if (other.method != null)
				return false;
		} else if (!method.equals(other.method))
			return false;
		if (rule == null) {
			if (other.rule != null)
				return false;
		} else if (!rule.equals(other.rule))
			return false;
		return true;
	}

	@Override
	public synchronized int getDepth() {
		// Depth is 1 plus the largest depth among the derivations of the inputs. Example: inputs
		// derived at depths 1 and 2 give 3, and inputs with no derivations give 1.
		if (depth==null) {
			depth = 0; // Leaf derivation is at level 1.
			for (Handle<F> h: getInputHandles()) {
				try {
					for (Derivation<F> d: knowledgeBase.getDerivations(h)) {
						int dd = d.getDepth();
						if (dd>depth) {
							depth = dd;
						}
					}
				} catch (ReasoningException e) {
					throw new RuntimeReasoningException(e);
				}
			}
			depth+=1;
		}
		return depth;
	}

	@Override
	public synchronized int getCardinality() {
		// Counts this derivation plus the cardinality of every derivation of every input, so a
		// shared sub-derivation is counted once per path. Example: two inputs, each with one leaf
		// derivation, give 1+1+1=3.
		if (cardinality==null) {
			cardinality = 1;
			for (Handle<F> h: getInputHandles()) {
				try {
					for (Derivation<F> d: knowledgeBase.getDerivations(h)) {
						cardinality+=d.getCardinality();
					}
				} catch (ReasoningException e) {
					throw new RuntimeReasoningException(e);
				}
			}
		}
		return cardinality;
	}
			

}
