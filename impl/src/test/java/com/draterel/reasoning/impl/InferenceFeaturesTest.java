/*
 * Tests inference features using features.ruleset and loop.ruleset. It covers conditions and
 * accept methods that filter joins, rule priority and consumed facts, calls on the inference
 * context from inside rules, and a conclusion joined with its own input. Sessions get the property
 * user set to alice, which the Context rule reads back. The last test drives
 * NonBlockingPriorityNotifyingFutureTask directly to check how a task's tokens are reserved and
 * released at its priority gate.
 */
package com.draterel.reasoning.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draterel.config.bootstrap.ConfigurationException;
import com.draterel.config.runtime.FactoryConfig;
import com.draterel.config.runtime.ResourceLoader;
import com.draterel.flow.Flow;
import com.draterel.reasoning.Derivation;
import com.draterel.reasoning.ForwardReasoningSession;
import com.draterel.reasoning.ReasoningException;
import com.draterel.reasoning.spi.model.ModelFactory;
import com.draterel.reasoning.spi.model.Rule;
import com.draterel.reasoning.spi.model.RuleSet;
import com.draterel.util.concurrent.TaskCounter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.junit.Test;

public class InferenceFeaturesTest {

	private static final File FEATURES = new File("src/test/resources/features.ruleset");

	private static ForwardReasoningSession<Object> session() throws Exception {
		return new ForwardReasoningSessionFactoryImpl<Object>(FEATURES, new FactoryConfig()).createSession(Map.of("user", "alice"));
	}

	@Test
	public void conditionAndAcceptMethodFilterJoins() throws Exception {
		ForwardReasoningSession<Object> session = session();
		// The configured limit lies between 5 and 19, so 20 is big and 5 is not. 5 pairs with 'a';
		// 20 fails number < 10, and '1' fails the letter accept method.
		session.putAll(5, 20, 'a', '1');
		session.executeRules();
		assertTrue(session.contains("big 20"));
		assertFalse(session.contains("big 5"));
		assertTrue(session.contains("5a"));
		assertFalse("refused by the condition", session.contains("20a"));
		assertFalse("refused by the accept method", session.contains("51"));

		// Collects, in flow order, the types of the nodes named conditions.pair…: the
		// accept-method check comes first, then the condition, then the inference method itself.
		RuleSet ruleSet = (RuleSet) ResourceLoader.load(URI.createFileURI(FEATURES.getAbsolutePath())).getContents().get(0);
		Flow flow = new RuleSetToFlowCompiler().compile(ruleSet, new FactoryConfig());
		List<String> chain = new ArrayList<>();
		for (EObject element: flow.getFlowElement()) {
			if (element.eClass().getName().equals("Node") && ((com.draterel.flow.Node) element).getName().startsWith("conditions.pair")) {
				chain.add(((com.draterel.flow.Node) element).getType());
			}
		}
		assertEquals(List.of(AcceptMethodConditionNode.class.getName(), ExpressionConditionNode.class.getName(), InferenceMethodNode.class.getName()), chain);
	}

	@Test
	public void conditionThatDoesNotCompileFailsTheSession() throws Exception {
		// "number >" is an incomplete condition, so creating the session fails with a
		// ConfigurationException two causes deep.
		RuleSet ruleSet = ModelFactory.eINSTANCE.createRuleSet();
		Rule rule = ModelFactory.eINSTANCE.createRule();
		rule.setType(BadCondition.class.getName());
		ruleSet.getRule().add(rule);
		try {
			new ForwardReasoningSessionFactoryImpl<Object>(ruleSet, new FactoryConfig()).createSession(null);
			fail();
		} catch (ReasoningException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause().getCause() instanceof ConfigurationException);
		}
	}

	public static class BadCondition {
		@com.draterel.reasoning.Infer(condition = "number >")
		public String test(Integer number) {
			return "never";
		}
	}

	@Test
	public void higherPriorityRuleRunsFirstAndMayConsumeTheFact() throws Exception {
		// RECORDED is static and shared by sessions, so it is cleared first. For each value from 1
		// to 5, the rule named high records before the one named low. -1 is consumed for every
		// rule by high, so low never sees it.
		TestRules.Recorder.RECORDED.clear();
		ForwardReasoningSession<Object> session = session();
		for (long value = 1; value <= 5; ++value) {
			session.put(value);
		}
		session.put(-1L);
		session.executeRules();
		List<String> recorded = TestRules.Recorder.RECORDED;
		for (long value = 1; value <= 5; ++value) {
			assertTrue(recorded.toString(), recorded.indexOf("high " + value) < recorded.indexOf("low " + value));
		}
		assertTrue(recorded.contains("high -1"));
		assertFalse(recorded.contains("low -1"));
	}

	@Test
	public void inferenceContextFromInsideRules() throws Exception {
		// SEEN is static, so it is cleared before use.
		TestRules.Context.SEEN.clear();
		ForwardReasoningSession<Object> session = session();
		// 'x' makes Context.post conclude "x1" and "x2" and register an undo. The byte 7 makes
		// edit put "put7", remove "removed" and replace "before" with "after". The short 1 joins
		// the float 1.5.
		session.putAll("removed", "before", 'x');
		session.put((byte) 7);
		session.putAll((short) 1, 1.5f);
		session.executeRules();
		assertTrue(session.contains("x1"));
		assertTrue(session.contains("x2"));
		assertTrue(session.contains("put7"));
		assertFalse(session.contains("removed"));
		assertTrue(session.contains("after"));
		assertFalse(session.contains("before"));
		assertTrue(session.contains("1/1.5"));
		assertTrue(TestRules.Context.SEEN.contains("alice"));

		// 2.5f finds no Short, because once consumed the Short from its own join memory on the
		// first join.
		session.put(2.5f);
		session.executeRules();
		assertFalse("the Short was consumed by its first join", session.contains("1/2.5"));

		// Removing 'x' strictly runs the undo that post registered for that invocation.
		session.remove((Object) 'x', true);
		assertTrue(TestRules.Context.SEEN.contains("undo x"));
		try {
			// The dispatcher throws IllegalStateException when no rule invocation is running.
			new InferenceContextDispatcher().post("outside");
			fail();
		} catch (IllegalStateException e) {
			// no rule is running
		}
	}

	@Test(timeout = 60000)
	public void conclusionJoinsItsOwnInputInALowerPriorityRule() throws Exception {
		// High audits each Order, and Low, of lower priority, joins that Audit with the same
		// Order; the timeout makes the test fail instead of hanging.
		ForwardReasoningSession<Object> session = new ForwardReasoningSessionFactoryImpl<Object>(new File("src/test/resources/loop.ruleset"), new FactoryConfig()).createSession(null);
		session.putAll(new TestRules.Order("a"), new TestRules.Order("b"));
		session.executeRules();
		for (String id: List.of("a", "b")) {
			Derivation<Object> derivation = session.getDerivations(new TestRules.Ship(id)).iterator().next();
			assertEquals(List.of(new TestRules.Order(id), new TestRules.Audit(id)), derivation.getInputs());
		}
		session.close();
	}

	@Test(timeout = 60000)
	public void taskRefusedOrInterruptedAtThePriorityGateReleasesItsTokens() throws Exception {
		TaskCounter counter = new TaskCounter();
		InferenceToken<Object> first = new InferenceToken<>(null);
		InferenceToken<Object> second = new InferenceToken<>(null);
		// A priority-1 task is pending on second. A priority-5 task needing first and second is
		// refused, and then a priority-1 task on first is accepted, which shows the refused task
		// kept no hold on first.
		new NonBlockingPriorityNotifyingFutureTask<>(() -> null, counter, new Object[] {second}, 1);
		try {
			new NonBlockingPriorityNotifyingFutureTask<>(() -> null, counter, new Object[] {first, second}, 5);
			fail();
		} catch (IllegalArgumentException e) {
			// a lower-priority task is pending on the second token
		}
		new NonBlockingPriorityNotifyingFutureTask<>(() -> null, counter, new Object[] {first}, 1);

		InferenceToken<Object> token = new InferenceToken<>(null);
		// high is pending on token, so a priority-1 task on token blocks in its constructor. The
		// loop waits for that thread to reach WAITING and then interrupts it. After high runs,
		// another priority-5 task on token is accepted, so neither task kept the token.
		NonBlockingPriorityNotifyingFutureTask<Object, Object> high = new NonBlockingPriorityNotifyingFutureTask<>(() -> null, counter, new Object[] {token}, 5);
		Thread waiter = new Thread(() -> {
			try {
				new NonBlockingPriorityNotifyingFutureTask<>(() -> null, counter, new Object[] {token}, 1);
			} catch (InterruptedException e) {
				// interrupted while the high-priority task is pending
			}
		});
		waiter.start();
		while (waiter.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		waiter.interrupt();
		waiter.join();
		high.run();
		new NonBlockingPriorityNotifyingFutureTask<>(() -> null, counter, new Object[] {token}, 5);
	}

}
