/*
 * Declares an empty public class with no members.
 */
package com.draterel.reasoning.impl;

public class MappingTransition {}
