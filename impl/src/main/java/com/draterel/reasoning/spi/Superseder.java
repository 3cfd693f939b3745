package com.draterel.reasoning.spi;

/**
 * A fact's view that says which other facts it makes redundant, so that they can be left out of
 * a compacted result.
 */
public interface Superseder {

	boolean supersedes(Object fact);

}
