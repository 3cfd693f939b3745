/*
 * Checks that KnowledgeCompactor.compact drops a fact when an instance of a subclass with the same
 * data is also present, and keeps the other facts in their order.
 */
package com.draterel.reasoning.impl;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class KnowledgeCompactorTest {

	public static class Animal {
		private final String name;

		public Animal(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public static class Dog extends Animal {
		public Dog(String name) {
			super(name);
		}
	}

	@Test
	public void subclassInstanceWithSameDataSupersedes() {
		// rex is dropped in favour of dogRex; tom stays, because dogTom's name is "tom2".
		Animal rex = new Animal("rex");
		Dog dogRex = new Dog("rex");
		Animal tom = new Animal("tom");
		Dog dogTom = new Dog("tom2");
		assertEquals(List.of(dogRex, tom, dogTom), KnowledgeCompactor.compact(List.of(rex, dogRex, tom, dogTom)));
	}

}
