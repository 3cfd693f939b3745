/*
 * Runs the example end to end: it builds a session factory from the family.ruleset resource,
 * asserts four parent facts and runs the rules to completion. It then prints every grandparent
 * conclusion and the derivations of one of them, and closes the session. The only rule in
 * FamilyRules joins two Parent facts when the child of the first is the parent of the second. Here
 * that happens only through Ben, so Anna is the grandparent of Carl and of Dora, while Eve and
 * Fred join with nothing.
 */
package com.draterel.reasoning.example;

import com.draterel.config.runtime.FactoryConfig;
import com.draterel.reasoning.Derivation;
import com.draterel.reasoning.ForwardReasoningSession;
import com.draterel.reasoning.example.FamilyRules.Grandparent;
import com.draterel.reasoning.example.FamilyRules.Parent;
import com.draterel.reasoning.impl.ForwardReasoningSessionFactoryImpl;

/**
 * Loads family.ruleset, puts a few parent facts, executes the rules and prints the conclusions and
 * how one of them was derived.
 */
public class FamilyExample {

	public static void main(String[] args) throws Exception {
		String ruleSet = FamilyExample.class.getResource("/family.ruleset").toString();
		// The factory's createSession takes null to mean no session properties.
		ForwardReasoningSession<Object> session = new ForwardReasoningSessionFactoryImpl<Object>(ruleSet, new FactoryConfig()).createSession(null);
		session.putAll(new Parent("Anna", "Ben"), new Parent("Ben", "Carl"), new Parent("Ben", "Dora"), new Parent("Eve", "Fred"));
		// The rules run in tasks, so this call must come before getObjects; it waits for every
		// conclusion and rethrows what the rules threw.
		session.executeRules();
		System.out.println("Conclusions:");
		for (Object fact: session.getObjects()) {
			if (fact instanceof Grandparent) {
				System.out.println("  " + fact);
			}
		}
		// Records compare by their components, so this new instance equals the concluded fact and
		// can be used to look it up.
		Grandparent conclusion = new Grandparent("Anna", "Carl");
		for (Derivation<Object> derivation: session.getDerivations(conclusion)) {
			System.out.println("How " + conclusion + " was derived, by rule '" + derivation.getRuleName() + "':");
			System.out.println(derivation);
		}
		session.close();
	}

}
