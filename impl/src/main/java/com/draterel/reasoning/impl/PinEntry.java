/*
 * Holds a pin's name, token configuration, index, invocable and attached outputs.
 */
package com.draterel.reasoning.impl;

import com.draterel.flow.runtime.Invocable;

import java.util.ArrayList;
import java.util.List;

class PinEntry<F> {
    String name;
    List<TokenInfo> config;
    int index;
    Invocable<KnowledgeBase<F>,InferenceToken<F>> invocable;

    public String getName() {
        return name;
    }

    public List<?> getConfig() {
        return config;
    }

    @SuppressWarnings("unchecked")
    public PinEntry(String name, List<?> config) {
        this.name = name;
        // Unchecked cast: InferenceMethodNode reads input-pin entries as TokenInfo but output-pin
        // entries as lists of TokenInfo.
        this.config = (List<TokenInfo>) config;
    }
    
    List<Output<F>> outputs = new ArrayList<>();

}
