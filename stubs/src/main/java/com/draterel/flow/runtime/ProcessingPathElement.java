/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.runtime;

/**
 * A step a token went through; only a type here.
 */
public interface ProcessingPathElement {
}
