/*
 * Rule classes used by the test rule sets. Each @Infer method takes facts matched to its parameter
 * types, and a non-void return value becomes a conclusion. Several rules call
 * InferenceContextDispatcher to post, consume or edit facts while they run. Recorder and Context
 * keep static lists, which the tests clear and then inspect.
 */
package com.draterel.reasoning.impl;

import com.draterel.reasoning.Infer;
import com.draterel.reasoning.ReasoningException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rule classes of the test rule sets.
 */
public class TestRules {

	public static class Length {
		@Infer
		public Integer length(String text) {
			return text.length();
		}
	}

	public static class Multiply {
		/**
		 * Set from the rule set; the tests turn 3 into 6L, so it is 2 there.
		 */
		private int factor;

		public void setFactor(int factor) {
			this.factor = factor;
		}

		@Infer
		public Long multiply(Integer number) {
			// Casting to long before multiplying keeps the product from overflowing int.
			return (long) factor * number;
		}
	}

	public static class Failing {
		@Infer
		public void fail(Double value) {
			// Posts before throwing, so the tests can check that a conclusion of a failed
			// invocation is dropped.
			new InferenceContextDispatcher().post(-1);
			throw new IllegalStateException("fails on " + value);
		}
	}

	public static class Pair {
		@Infer
		public String pair(Character character, Boolean flag) {
			return character + "" + flag;
		}
	}

	public static class Conditions {
		private int limit;

		public void setLimit(int limit) {
			this.limit = limit;
		}

		public int getLimit() {
			return limit;
		}

		/**
		 * The condition reaches this rule object as rule and compares against its getLimit.
		 */
		@Infer(condition = "number > rule.getLimit()")
		public String big(Integer number) {
			return "big " + number;
		}

		public boolean letter(Character character) {
			return Character.isLetter(character);
		}

		/**
		 * Only characters accepted by letter and numbers below 10 reach this method.
		 */
		@Infer(accept = "letter", condition = "number < 10")
		public String pair(Integer number, Character character) {
			return number + "" + character;
		}
	}

	public static class Recorder {
		static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<>());
		private String name;

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * A negative value is consumed for every rule.
		 */
		@Infer
		public void record(Long value) {
			// Prefixes the configured name, so the tests can tell the two Recorder rules apart.
			RECORDED.add(name + " " + value);
			if (value < 0) {
				// Consumes parameter 0 for every rule, so lower-priority rules no longer receive
				// the negative value.
				new InferenceContextDispatcher().consumeInput(0, false);
			}
		}
	}

	public static class Context {
		static final List<Object> SEEN = Collections.synchronizedList(new ArrayList<>());
		/**
		 * Created with the rule object; each call acts on whatever invocation is running at that
		 * moment.
		 */
		private final InferenceContextDispatcher context = new InferenceContextDispatcher();

		@Infer
		public void post(Character character) throws ReasoningException {
			context.post(character + "1", character + "2");
			context.addUndo(() -> SEEN.add("undo " + character));
			SEEN.add(context.getProperties().get("user"));
		}

		@Infer
		public void edit(Byte command) throws ReasoningException {
			context.put("put" + command);
			context.remove("removed");
			context.update("before", "after");
		}

		/**
		 * Each Short joins one Float only.
		 */
		@Infer
		public String once(Short number, Float value) {
			// Consumes parameter 0 only from this rule's join memory, so a later Float finds no
			// Short here.
			context.consumeInput(0, true);
			return number + "/" + value;
		}
	}

	public record Order(String id) {
	}

	public record Audit(String id) {
	}

	public record Ship(String id) {
	}

	/**
	 * Of higher priority than Low, which joins its conclusion with its own input.
	 */
	public static class High {
		@Infer
		public Audit audit(Order order) {
			return new Audit(order.id());
		}
	}

	public static class Low {
		/**
		 * Joins only an Order and an Audit with the same id, so each Ship's inputs are its own
		 * Order and Audit.
		 */
		@Infer(condition = "order.id().equals(audit.id())")
		public Ship ship(Order order, Audit audit) {
			return new Ship(order.id());
		}
	}

}
