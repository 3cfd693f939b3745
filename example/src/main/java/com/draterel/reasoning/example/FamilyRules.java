package com.draterel.reasoning.example;

import com.draterel.reasoning.Infer;

/**
 * The example's rule class: two parent facts, where the child of the first is the parent of the
 * second, give a grandparent fact.
 */
public class FamilyRules {

	public record Parent(String parent, String child) {
	}

	public record Grandparent(String grandparent, String grandchild) {
	}

	@Infer(condition = "older.child().equals(younger.parent())")
	public Grandparent grandparent(Parent older, Parent younger) {
		return new Grandparent(older.parent(), younger.child());
	}

}
