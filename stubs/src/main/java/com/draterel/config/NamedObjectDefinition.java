/*
 * Small replacement of the maker's framework (configuration layer), written from this project's callers.
 */
package com.draterel.config;

import com.draterel.party.CommonObject;

public interface NamedObjectDefinition extends Named, ObjectDefinition, Factory, PropertySource, CommonObject {
}
