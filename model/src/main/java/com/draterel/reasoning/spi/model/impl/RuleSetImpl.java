package com.draterel.reasoning.spi.model.impl;

import com.draterel.config.impl.NamedObjectDefinitionImpl;
import com.draterel.reasoning.spi.model.ModelPackage;
import com.draterel.reasoning.spi.model.Rule;
import com.draterel.reasoning.spi.model.RuleSet;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Rule Set</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.draterel.reasoning.spi.model.impl.RuleSetImpl#getRule <em>Rule</em>}</li>
 *   <li>{@link com.draterel.reasoning.spi.model.impl.RuleSetImpl#getBase <em>Base</em>}</li>
 * </ul>
 * </p>
 */
public class RuleSetImpl extends NamedObjectDefinitionImpl implements RuleSet {
	/**
	 * The cached value of the '{@link #getRule() <em>Rule</em>}' containment reference list.
	 * @see #getRule()
	 */
	protected EList<Rule> rule;

	/**
	 * The cached value of the '{@link #getBase() <em>Base</em>}' reference list.
	 * @see #getBase()
	 */
	protected EList<RuleSet> base;

	protected RuleSetImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return ModelPackage.Literals.RULE_SET;
	}

	public EList<Rule> getRule() {
		if (rule == null) {
			// The list is created on first access. Adding a Rule here takes it out of any previous
			// container, and 17 is its feature id.
			rule = new EObjectContainmentEList<Rule>(Rule.class, this, 17);
		}
		return rule;
	}

	public EList<RuleSet> getBase() {
		if (base == null) {
			// Entries that are proxies are resolved when read.
			base = new EObjectResolvingEList<RuleSet>(RuleSet.class, this, 18);
		}
		return base;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 17: // rule
				// This is reached when a contained Rule moves to another container. basicRemove
				// drops it without sending another inverse call back.
				return ((InternalEList<?>)getRule()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 17: // rule
				return getRule();
			case 18: // base
				return getBase();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 17: // rule
				// The whole content is replaced. newValue must be a Collection, or the cast fails
				// with ClassCastException.
				getRule().clear();
				getRule().addAll((Collection<? extends Rule>)newValue);
				return;
			case 18: // base
				getBase().clear();
				getBase().addAll((Collection<? extends RuleSet>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 17: // rule
				getRule().clear();
				return;
			case 18: // base
				getBase().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 17: // rule
				// This reads the field rather than getRule(), so the check does not allocate a
				// list. An empty list counts as unset.
				return rule != null && !rule.isEmpty();
			case 18: // base
				return base != null && !base.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //RuleSetImpl
