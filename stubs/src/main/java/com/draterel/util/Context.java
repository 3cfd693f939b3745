/*
 * Small replacement of the maker's framework (utilities), written from this project's callers.
 */
package com.draterel.util;

/**
 * A context the flow's calls carry; this project passes none.
 */
public interface Context {
}
