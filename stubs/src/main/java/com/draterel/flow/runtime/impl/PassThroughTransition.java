/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.runtime.impl;

/**
 * Has no members: a transition type whose tokens the runtime forwards unchanged.
 */
public class PassThroughTransition {}
