/*
 * Small replacement of the maker's framework (flow layer), written from this project's callers.
 */
package com.draterel.flow.runtime.impl;

/**
 * Has no members: a node type whose tokens the runtime forwards unchanged.
 */
public class PassThroughNode {}
