/*
 * Exercises forward reasoning sessions built from rules.ruleset. Judging by the assertions, its
 * rules turn a String into its length and an Integer into a Long twice its value. Sessions are
 * created from a File, a URL string, a loaded RuleSet, a compiled Flow and a saved flow file. The
 * tests check chaining, derivations, truth maintenance on removal and update, rule failures, reset
 * and knowledge-base collections. Each test builds its own session, so no facts are shared between
 * tests.
 */
package com.draterel.reasoning.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draterel.config.runtime.FactoryConfig;
import com.draterel.config.runtime.ResourceLoader;
import com.draterel.flow.Flow;
import com.draterel.reasoning.Derivation;
import com.draterel.reasoning.ForwardReasoningSession;
import com.draterel.reasoning.Handle;
import com.draterel.reasoning.InferenceListener;
import com.draterel.reasoning.ReasoningException;
import com.draterel.reasoning.spi.model.RuleSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.junit.Test;

public class ForwardReasoningSessionTest {

	private static final File RULES = new File("src/test/resources/rules.ruleset");

	/**
	 * Null properties give a session with no properties; a non-null map must have String keys.
	 */
	private static ForwardReasoningSession<Object> session() throws Exception {
		return new ForwardReasoningSessionFactoryImpl<Object>(RULES, new FactoryConfig()).createSession(null);
	}

	/**
	 * "abc" yields 3 through Length and 6L through Multiply, so exactly these three facts are
	 * present and each handle returns its fact; the session is closed at the end.
	 */
	private static void assertChained(ForwardReasoningSession<Object> session) throws Exception {
		Handle<Object> handle = session.put("abc");
		session.executeRules();
		assertTrue(session.contains(3));
		assertTrue(session.contains(6L));
		assertEquals(new HashSet<Object>(List.of("abc", 3, 6L)), new HashSet<Object>(session.getObjects()));
		assertEquals("abc", session.get(handle));
		assertEquals(6L, session.get(session.getHandle(6L)));
		session.close();
	}

	@Test
	public void sessionsFromFileUrlRuleSetAndFlowChainRulesOfTheRuleSetAndItsBase() throws Exception {
		FactoryConfig config = new FactoryConfig();
		assertChained(session());
		assertChained(new ForwardReasoningSessionFactoryImpl<Object>(RULES.toURI().toString(), config).createSession(null));
		// Loads the rule set as an EMF resource, so the factory receives an in-memory RuleSet
		// rather than a location.
		RuleSet ruleSet = (RuleSet) ResourceLoader.load(URI.createFileURI(RULES.getAbsolutePath())).getContents().get(0);
		assertChained(new ForwardReasoningSessionFactoryImpl<Object>(ruleSet, config).createSession(null));

		// Compiles the rule set to a flow and saves it as XMI in a temporary file, so the last
		// session is read back from a saved flow.
		Flow flow = new RuleSetToFlowCompiler().compile(ruleSet, config);
		assertChained(new ForwardReasoningSessionFactoryImpl<Object>(flow, config).createSession(null));
		File saved = File.createTempFile("rules", ".flow");
		saved.deleteOnExit();
		Resource resource = new XMIResourceImpl(URI.createFileURI(saved.getAbsolutePath()));
		resource.getContents().add(flow);
		resource.save(null);
		assertChained(new ForwardReasoningSessionFactoryImpl<Object>(URI.createFileURI(saved.getAbsolutePath()), config).createSession(null));

		try {
			new ForwardReasoningSessionFactoryImpl<Object>(EcoreFactory.eINSTANCE.createEClass(), config);
			fail();
		} catch (ReasoningException e) {
			// neither a rule set nor a flow
		}
	}

	@Test
	public void derivationOfSecondLevelConclusion() throws Exception {
		ForwardReasoningSession<Object> session = session();
		session.put("abc");
		session.executeRules();
		// 6L has a single derivation through multiply with input 3; its depth is 2 because 3 was
		// itself derived from "abc", and isDerivedFrom follows that chain back to "abc". A fact
		// that was only put, like "abc", has no derivations.
		List<Derivation<Object>> derivations = new ArrayList<>(session.getDerivations(6L));
		assertEquals(1, derivations.size());
		Derivation<Object> derivation = derivations.get(0);
		assertEquals("multiply", derivation.getRuleName());
		assertEquals(List.of(3), derivation.getInputs());
		assertEquals(2, derivation.getDepth());
		assertEquals(2, derivation.getCardinality());
		assertTrue(derivation.isDerivedFrom("abc"));
		assertFalse(derivation.isDerivedFrom("xyz"));
		assertTrue(derivation.toString(), derivation.toString().contains("multiply(java.lang.Integer)"));
		assertTrue(derivation.toString(), derivation.toString().contains("abc"));
		assertTrue(session.getDerivations("abc").isEmpty());
	}

	@Test
	public void truthMaintenance() throws Exception {
		ForwardReasoningSession<Object> session = session();
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		session.setInferenceListener(new InferenceListener<Object>() {
			public void onPut(Object fact, Handle<Object> handle) {
				events.add("put " + fact);
			}
			public void onRemove(Object fact, Handle<Object> handle) {
				events.add("remove " + fact);
			}
		});
		// 3 is first put directly and later also derived from "abc", so removing the put 3 with
		// false keeps it while that derivation stands.
		session.put(3);
		session.executeRules();
		Handle<Object> text = session.put("abc");
		session.executeRules();
		session.remove((Object) 3, false);
		assertTrue("3 is still derived from abc", session.contains(3));
		assertTrue(session.contains(6L));

		// Updating the handle to "abcd" retracts what was derived from "abc" (reported as "remove
		// abc") and derives 4 and then 8L.
		session.updateObject(text, "abcd");
		session.executeRules();
		assertTrue(session.contains(4));
		assertTrue(session.contains(8L));
		assertTrue(events.toString(), events.contains("remove abc"));

		// Removing with true drops "abcd" and, with it, the 4 and 8L derived from it.
		session.remove(text, true);
		assertFalse(session.contains("abcd"));
		assertFalse(session.contains(4));
		assertFalse(session.contains(8L));
		assertTrue(events.toString(), events.containsAll(List.of("put 3", "put abc", "put 6", "put abcd", "remove abcd")));

		// 5 is only put, so removing it with true also takes away its conclusion 10L.
		session.put(5);
		session.executeRules();
		session.remove((Object) 5, true);
		assertFalse(session.contains(10L));
		assertTrue(events.toString(), events.contains("remove 5"));
	}

	@Test
	public void failingRuleIsReportedOrHandled() throws Exception {
		ForwardReasoningSession<Object> session = session();
		// 1.5 reaches Failing, which posts -1 and then throws; with no handler set, executeRules
		// rethrows with the IllegalStateException two causes deep.
		session.put(1.5);
		try {
			session.executeRules();
			fail();
		} catch (ReasoningException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause().getCause() instanceof IllegalStateException);
		}
		// A second run after the failure does not throw, so the failed invocation is not retried.
		session.executeRules();

		List<Exception> handled = new ArrayList<>();
		// Once a handler is set, the failure for 2.5 goes to the handler instead, and the -1
		// posted before the throw is not kept.
		session.setExceptionHandler(handled::add);
		session.put(2.5);
		session.executeRules();
		assertEquals(1, handled.size());
		assertFalse("the posted conclusion is dropped", session.contains(-1));

		try {
			// A property map with a non-String key makes createSession fail.
			new ForwardReasoningSessionFactoryImpl<Object>(RULES, new FactoryConfig()).createSession(Collections.singletonMap(1, "one"));
			fail();
		} catch (ReasoningException e) {
			// only String keys
		}
	}

	@Test
	public void resetForgetsFactsAndPendingJoins() throws Exception {
		ForwardReasoningSession<Object> session = session();
		// 'x' waits in Pair's join memory for a Boolean. reset must clear that memory as well as
		// the facts: true alone then forms no "xtrue", while a new 'y' does join it into "ytrue".
		session.put('x');
		session.executeRules();
		session.reset();
		assertTrue(session.getObjects().isEmpty());
		session.put(true);
		session.executeRules();
		assertFalse(session.contains("xtrue"));
		session.put('y');
		session.executeRules();
		assertTrue(session.contains("ytrue"));
		session.close();
	}

	@Test
	public void knowledgeBaseCollectionsHoldFactsThroughHandles() throws Exception {
		// The same name always returns the same collection. A fact removed with true leaves a null
		// in its list slot until cleanup compacts the list, so "b" moves from index 1 to 0.
		InMemoryKnowledgeBase<String> knowledgeBase = new InMemoryKnowledgeBase<>("kb", null, false);
		List<String> list = knowledgeBase.getList("names", String.class);
		Set<? extends String> set = knowledgeBase.getSet("set", String.class);
		assertTrue(list == knowledgeBase.getList("names", String.class));
		assertTrue(set == knowledgeBase.getSet("set", String.class));
		list.add("a");
		list.add("b");
		assertTrue(knowledgeBase.contains("a"));
		assertEquals("b", list.get(1));
		knowledgeBase.remove("a", true);
		assertNull(list.get(0));
		knowledgeBase.cleanup();
		assertEquals(List.of("b"), new ArrayList<>(list));
	}

}
