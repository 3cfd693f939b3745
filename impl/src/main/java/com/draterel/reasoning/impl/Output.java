/*
 * Links a pin entry to the invocable that receives its tokens, with a required priority.
 */
package com.draterel.reasoning.impl;

import com.draterel.flow.runtime.Invocable;
import com.draterel.flow.runtime.Invoker;

class Output<F> implements Invoker<KnowledgeBase<F>, InferenceToken<F>>, Comparable<Output<F>> {
    Invocable<KnowledgeBase<F>,InferenceToken<F>> invocable;
    private Integer priority;

    public Output(PinEntry<F> pinEntry, Integer priority) {
        // A null priority throws here, so compareTo never unboxes null.
        if (priority == null) {
            throw new NullPointerException("Priority is not set");
        }
        this.priority = priority;
        this.pinEntry = pinEntry;
    }
    
    PinEntry<F> pinEntry;
    
    @Override
    public void setInvocable(Invocable<KnowledgeBase<F>,InferenceToken<F>> invocable) throws IllegalStateException {
        this.invocable = invocable;
    }

    @Override
    public int compareTo(Output<F> o) {
        // Orders higher priority first: sorting outputs with priorities 1 and 5 puts 5 first.
        return o.priority-priority;
    }
    
    
}
