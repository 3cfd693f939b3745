/*
 * Checks the rule-set model end to end: a rule set file is loaded through ResourceLoader, and its
 * name, rules, rule properties and base are read back. A deep copy is then saved as XMI to a
 * temporary file and loaded again. A second test checks that ModelSwitch reaches the most specific
 * overridden case, and that ModelAdapterFactory accepts this model's package and objects but not
 * an Ecore class.
 */
package com.draterel.reasoning.spi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draterel.config.NamedObjectDefinition;
import com.draterel.config.runtime.ResourceLoader;
import com.draterel.reasoning.spi.model.util.ModelAdapterFactory;
import com.draterel.reasoning.spi.model.util.ModelSwitch;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.junit.Test;

public class RuleSetModelTest {

	/**
	 * Relative paths resolve against the working directory, so the test paths assume the module
	 * folder; the first root object of the resource is cast to RuleSet.
	 */
	private static RuleSet load(String path) {
		return (RuleSet) ResourceLoader.load(URI.createFileURI(new File(path).getAbsolutePath())).getContents().get(0);
	}

	@Test
	public void loadsRuleSetFileWithItsBaseAndKeepsRulesWhenSavedOrCopied() throws Exception {
		RuleSet ruleSet = load("src/test/resources/main.ruleset");
		assertEquals("main", ruleSet.getName());
		assertEquals("Main rules", ruleSet.getDescription());
		assertEquals(2, ruleSet.getRule().size());
		Rule first = ruleSet.getRule().get(0);
		assertEquals("first", first.getName());
		assertEquals("com.example.FirstRule", first.getType());
		assertEquals(5, first.getPriority());
		assertEquals("10", first.getProperty().get("limit"));
		assertEquals(0, ruleSet.getRule().get(1).getPriority());
		assertEquals(1, ruleSet.getBase().size());
		assertEquals("inherited", ruleSet.getBase().get(0).getRule().get(0).getName());

		// The copy, not the loaded object, goes into the new resource, because adding ruleSet
		// itself would move it out of the resource it was loaded from.
		RuleSet copy = EcoreUtil.copy(ruleSet);
		assertEquals(2, copy.getRule().size());
		assertEquals("10", copy.getRule().get(0).getProperty().get("limit"));

		File saved = File.createTempFile("saved", ".ruleset");
		saved.deleteOnExit();
		Resource resource = new XMIResourceImpl(URI.createFileURI(saved.getAbsolutePath()));
		resource.getContents().add(copy);
		resource.save(null);
		// A temp file path is already absolute, so load keeps it as it is; the checks show that an
		// int attribute and a string attribute survive the XMI round trip.
		RuleSet reloaded = load(saved.getPath());
		assertEquals(5, reloaded.getRule().get(0).getPriority());
		assertEquals("com.example.SecondRule", reloaded.getRule().get(1).getType());
	}

	@Test
	public void switchDispatchesByClassAndFallsBackToNamedObjectDefinition() {
		ModelSwitch<String> modelSwitch = new ModelSwitch<String>() {
			@Override
			public String caseRuleSet(RuleSet object) {
				return "rule set";
			}
			@Override
			public String caseNamedObjectDefinition(NamedObjectDefinition object) {
				return "definition";
			}
		};
		assertEquals("rule set", modelSwitch.doSwitch(ModelFactory.eINSTANCE.createRuleSet()));
		// No caseRule is overridden here, so the expected "definition" means that dispatching a
		// Rule falls through to the NamedObjectDefinition case.
		assertEquals("definition", modelSwitch.doSwitch(ModelFactory.eINSTANCE.createRule()));
		assertEquals("rule", new ModelSwitch<String>() {
			@Override
			public String caseRule(Rule object) {
				return "rule";
			}
		}.doSwitch(ModelFactory.eINSTANCE.createRule()));

		ModelAdapterFactory adapterFactory = new ModelAdapterFactory();
		assertTrue(adapterFactory.isFactoryForType(ModelPackage.eINSTANCE));
		assertTrue(adapterFactory.isFactoryForType(ModelFactory.eINSTANCE.createRule()));
		// An Ecore EClass belongs to another package, so the factory is expected to refuse it.
		assertFalse(adapterFactory.isFactoryForType(EcorePackage.eINSTANCE.getEClass()));
	}

}
