/*
 * Runs one rule method as a reasoning node. Tokens arriving on input pins are unwrapped into the
 * method's arguments, and the method is invoked with a thread-bound InferenceContext through which
 * it can post conclusions, consume inputs, register undo actions, and read or change the knowledge
 * base. Each conclusion is stored through putConclusion. Conclusions the knowledge base reports as
 * new are wrapped in a token and pushed to every output pin whose configuration matches their
 * type, and the futures from those pushes are returned. Subclasses can observe conclusions through
 * onConclusion and absorb failures through handleException.
 */
package com.draterel.reasoning.impl;

import com.draterel.flow.runtime.ProcessingPathElement;
import com.draterel.flow.runtime.PropertySet;
import com.draterel.flow.runtime.impl.Joiner;
import com.draterel.flow.runtime.impl.PropertySetMap;
import com.draterel.reasoning.ExceptionHandler;
import com.draterel.reasoning.Handle;
import com.draterel.reasoning.ReasoningException;
import com.draterel.reasoning.spi.InferenceContext;
import com.draterel.util.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * Rule method
 */
public class InferenceMethodNode<F> extends ReasoningNodeBase<F> {
    private static final Logger logger = Logger.getLogger(InferenceMethodNode.class.getName());
    /**
     * Shared by every node of this class; it only numbers fine-level log entries and advances only
     * when fine logging is on.
     */
    private static AtomicInteger invocationCounter = new AtomicInteger();

    /**
     * Returns an empty list without invoking the method when any input token is already consumed
     * or any handle yields null; otherwise it returns the futures produced by downstream outputs.
     */
    @Override
    protected Collection<Future<?>> process(
            final KnowledgeBase<F> flowState, 
            List<InferenceToken<F>>[] inputs, 
            PropertySet properties, 
            Context context,
            List<ProcessingPathElement> processingPath, 
            Joiner.InputConsumer consumer, 
            int activator) throws Exception {
        // Four arrays indexed by method parameter position hold the argument value, its handle,
        // its token and the input pin it came from.
        Object[] args = new Object[parameterTypes.length];
        final HandleImpl<F>[] handles = new HandleImpl[args.length];
        final InferenceToken<F>[] inferenceTokens = new InferenceToken[args.length];
        final int[] argToInputMap = new int[args.length];
        int actualArgs = 0;
        for (int i=0; i<inputs.length; ++i) {
            PinEntry<F> pe = getInputPins().get(i);
            for (int j=0; j<inputs[i].size(); ++j) {
                // The input pin's config maps the j-th token to a parameter position. For example,
                // if input 0 carries two tokens configured with indices 1 and 0, the first token
                // fills args[1] and the second fills args[0].
                TokenInfo ti = pe.config.get(j);
                InferenceToken<F> it = inputs[i].get(j);
                // A token consumed by an earlier activation suppresses this one completely, so no
                // partial argument list is ever invoked.
                if (it.isConsumed()) {
                    return Collections.emptyList();
                }
                HandleImpl<F> h = (HandleImpl<F>) it.getHandle();
                Object arg = h.get();
                if (arg == null) {
                    return Collections.emptyList();
                }
                args[ti.getParameterIndex()] = arg;
                handles[ti.getParameterIndex()] = h;
                inferenceTokens[ti.getParameterIndex()] = inputs[i].get(j);
                argToInputMap[ti.getParameterIndex()] = i;
                ++actualArgs;
            }
        }        
        // Counts filled positions. A three-parameter method fed only two tokens throws here before
        // anything runs.
        if (actualArgs != args.length) {
            throw new IllegalArgumentException("Number of inputs (" + actualArgs + ") doesn't match number of method arguments " + method);
        }

        final List<F> conclusions = new ArrayList<>();
        InferenceContext inferenceContext = new InferenceContext() {            
            
            // Built once per invocation, so getProperties returns the same map for the whole call.
            private Map<String,?> icProperties = new PropertySetMap(properties);

            @Override
            public void addUndo(Runnable undoCommand) {
                // One FutureTask is shared by all handles, and a FutureTask runs at most once, so
                // the undo command executes a single time even if several handles trigger it.
                FutureTask<F> ft = new FutureTask<F>(undoCommand, null);
                for (HandleImpl<F> handle:handles) {
                    handle.addUndo(ft);
                }
            }

            @Override
            public boolean consumeInput(int position, boolean local) {
                if (local) {
                    if (consumer==null) {
                        return false;
                    }
                    consumer.consume(argToInputMap[position]);
                    return true;
                }
                if (argToInputMap[position] == activator) {
                    inferenceTokens[position].consume();
                    return true;
                }                
                return false;
            }

            @Override
            public boolean contains(Object fact) throws ReasoningException {
                return knowledgeBase.contains(fact);
            }

            @Override
            public Collection<?> getObjects() throws ReasoningException {
                return knowledgeBase.getObjects();
            }

            @Override
            public Map<String, ?> getProperties() throws ReasoningException {
                return icProperties;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void post(Object... aConclusions) {
                for (Object conclusion:aConclusions) {
                    if (conclusion == null) {
                        throw new NullPointerException("Conclusion can not be null");
                    }
                    conclusions.add((F) conclusion);
                    onConclusion(args, (F) conclusion);
                }
            }
            
            @Override
            public int[] parameterIndices() {
                return null;
            }

            @Override
            public void remove(Object fact) throws ReasoningException {
                knowledgeBase.remove(fact, true);                
            }

            @Override
            public Method targetMethod() {
                return null;
            }

            @Override
            public void put(Object fact) throws ReasoningException {
                knowledgeBase.put(fact);
            }

            @Override
            public void update(Object fact) throws ReasoningException {
                // Uses the fact itself to look up the handle and as the replacement value.
                update(fact, fact);
            }

            @Override
            public void update(Object originalFact, Object newFact) throws ReasoningException {
                Handle<F> handle = knowledgeBase.getHandle(originalFact);
                if (handle==null) {
                    throw new ReasoningException("Fact not found in the knowledge base, can't update");
                }
                knowledgeBase.updateObject(handle, newFact);
            }            
        };

        // Set before the invoke and cleared in finally, so context calls are reachable from this
        // thread only while the rule method runs.
        InferenceContextDispatcher.setThreadInferenceContext(inferenceContext);
        try {                            
            @SuppressWarnings("unchecked")
            F conclusion = (F) method.invoke(rule, args);
            if (conclusion!=null) {
                conclusions.add(conclusion);
                onConclusion(args, conclusion);
            }
        } catch (Exception e) {
            // Reflection wraps exceptions thrown by the rule in InvocationTargetException, which
            // is what the handler receives. When handled, conclusions already posted are
            // discarded, even though onConclusion has already seen them.
            if (!handleException(args, e)) {
                throw e;
            }
            conclusions.clear();
        } finally {                                            
            InferenceContextDispatcher.unsetThreadInferenceContext();      
        }
        Collection<Future<?>> ret = new ArrayList<>();
        // The builder exists only when fine logging is on; every use is guarded by the same flag.
        StringBuilder sb = isFine ? new StringBuilder() : null;
        if (isFine) {
            sb.append("Invocation #" + invocationCounter.getAndIncrement() + ": " + method);
            sb.append("\n\tArguments");
            for (Object arg:args) {
                sb.append("\n\t\t" + arg);
            }
            sb.append("\n\tConclusions");
        }
        for (F conclusion:conclusions) {
            // Every input token's handle, in pin order, is recorded as a dependency of each
            // conclusion.
            List<Handle<F>> handleList = new ArrayList<>();
            for (List<InferenceToken<F>> itl:inputs) {
                for (InferenceToken<F> it:itl) {
                    handleList.add(it.getHandle());
                }
            }
            KnowledgeBase.PutDerivedResult<F> putDerivedResult = knowledgeBase.putConclusion(conclusion, rule, ruleName, ruleDescription, method, handleList);
            // Only conclusions the knowledge base accepts as new are dispatched; duplicates are
            // just logged.
            if (putDerivedResult.isNew()) {
                if (isFine) {
                    logger.fine(conclusion+" - dispatching");
                }
                InferenceToken<F> inferenceToken = new InferenceToken<>(putDerivedResult.getHandle());
                boolean dispatched = false;
                for (PinEntry<F> pin:pins) {
                    // Output pins are recognised by their name prefix.
                    if (pin.getName().startsWith(Constants.OUTPUT)) {
                        boolean matches = false;
                        for (Object alt:pin.config) {
                            @SuppressWarnings("unchecked")
                            List<TokenInfo> lti = (List<TokenInfo>) alt;
                            // Each config alternative is a list, and only single-element
                            // alternatives are type-matched. isInstance lets a subtype conclusion
                            // match a supertype pin, and a conclusion matching several pins is
                            // sent to all of them.
                            if (lti.size() == 1) {
                                TokenInfo ti = lti.get(0);
                                if (ti.getType().isInstance(conclusion)) {
                                    matches = true;
                                    break;
                                }
                            }
                        }    
                        if (matches) {
                            dispatched = true;
                            for (Output<F> output:pin.outputs) {
                                // Every output receives the same token object, so a consume
                                // through one path is seen by all the others.
                                ret.addAll(output.invocable.invoke(flowState, new InferenceToken[] { inferenceToken }, properties, context, processingPath));
                            }
                        }
                    }
                }    
                if (!dispatched) {
                    // Thrown after putConclusion has already stored the conclusion; futures
                    // collected so far are not returned.
                    throw new IllegalArgumentException("Conclusion of type " + conclusion.getClass() + " was not dispatched to any output pins");
                }
            } else {
                if (isFine) {
                    logger.fine(conclusion+" - rejected by the knowledge base");
                }
            }
        }
        
        if (isFine) {
            logger.fine(sb.toString());
        }

        return ret;
    }
    
    /**
     * Override this method to capture conclusions produced by this rule.
     * This method is called before conclusion is added to the knowledge base
     * @param args
     * @param conclusion
     */
    protected void onConclusion(Object[] args, F conclusion) {        
    }

    /**
     * Override this method to handle exceptions. Method shall return true if it handled the exception
     */
    protected boolean handleException(Object[] args, Exception e) throws Exception {
        // Without a knowledge-base handler the exception is reported as unhandled and rethrown by
        // process. With one, it is always reported as handled, and anything the handler throws
        // propagates.
        ExceptionHandler exceptionHandler = knowledgeBase.getExceptionHandler();
        if (exceptionHandler == null) {
            return false;
        }
        exceptionHandler.handleException(e);
        return true;
    }

}
