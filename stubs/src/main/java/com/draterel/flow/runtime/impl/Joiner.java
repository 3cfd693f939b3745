/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.runtime.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Joins what a node's inputs receive: each input keeps its arrivals (each a list of tokens) in a
 * memory list handed in by the caller, and each new arrival is offered with every combination of
 * the other inputs' arrivals. Combinations are built input by input, so a partial one can be
 * refused early.
 */
public class Joiner<T> {

	/**
	 * Handed to the code that processes a combination.
	 */
	public interface InputConsumer {

		/**
		 * Drops the given input's tokens of this combination from the joiner's memory, so they
		 * join nothing more.
		 */
		void consume(int input);

	}

	public interface PartialJoin<T> {

		/**
		 * inputs[0..index] are set; false refuses this combination and all that extend it.
		 */
		boolean partialJoin(List<T>[] inputs, int index) throws Exception;

	}

	/**
	 * A full combination: the arrival of each input, which input activated it, and its consumer.
	 */
	public static class Join<T> implements InputConsumer {

		public final List<T>[] inputs;

		public final int activator;

		private final Joiner<T> joiner;

		Join(Joiner<T> joiner, List<T>[] inputs, int activator) {
			this.joiner = joiner;
			this.inputs = inputs;
			this.activator = activator;
		}

		@Override
		public void consume(int input) {
			synchronized (joiner) {
				for (Iterator<List<T>> it = joiner.memory[input].iterator(); it.hasNext();) {
					if (it.next() == inputs[input]) {
						it.remove();
					}
				}
			}
		}

	}

	private final List<List<T>>[] memory;

	public Joiner(List<List<T>>[] memory) {
		this.memory = memory;
	}

	/**
	 * Remembers the arrival on the input and returns the full combinations it completes.
	 */
	public synchronized List<Join<T>> add(int input, List<T> tokens, PartialJoin<T> partialJoin) throws Exception {
		memory[input].add(tokens);
		List<Join<T>> ret = new ArrayList<>();
		@SuppressWarnings("unchecked")
		List<T>[] current = new List[memory.length];
		combine(input, tokens, partialJoin, current, 0, ret);
		return ret;
	}

	private void combine(int input, List<T> tokens, PartialJoin<T> partialJoin, List<T>[] current, int index, List<Join<T>> ret) throws Exception {
		if (index == current.length) {
			ret.add(new Join<>(this, current.clone(), input));
			return;
		}
		List<List<T>> candidates = index == input ? List.of(tokens) : new ArrayList<>(memory[index]);
		for (List<T> candidate: candidates) {
			current[index] = candidate;
			if (partialJoin.partialJoin(current, index)) {
				combine(input, tokens, partialJoin, current, index + 1, ret);
			}
		}
		current[index] = null;
	}

}
