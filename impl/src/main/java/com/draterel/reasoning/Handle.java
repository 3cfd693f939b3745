package com.draterel.reasoning;

/**
 * Opaque reference to a fact held by a session. A session gives handles out and takes them back
 * in get, getDerivations, remove and updateObject.
 *
 * @param <T> fact type
 */
public interface Handle<T> {

}
