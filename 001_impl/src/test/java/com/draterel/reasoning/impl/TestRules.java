package com.draterel.reasoning.impl;

import com.draterel.reasoning.Infer;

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
		private int factor;

		public void setFactor(int factor) {
			this.factor = factor;
		}

		@Infer
		public Long multiply(Integer number) {
			return (long) factor * number;
		}
	}

	public static class Failing {
		@Infer
		public void fail(Double value) {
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

}
