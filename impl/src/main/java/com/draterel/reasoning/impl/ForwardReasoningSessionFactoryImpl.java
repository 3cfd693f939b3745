/*
 * Builds a compiled flow once from a rule set file, a URI string, an EMF URI or an already loaded
 * model object, then creates sessions from it. The File and String constructors copy the config
 * with the rule set location as the default context URL. They then delegate to the URI
 * constructor, which loads the resource and hands its first root object to the EObject
 * constructor. That constructor compiles a RuleSet into a Flow, takes a Flow as it is, and runs
 * the flow compiler if the result is not compiled yet. Each createSession call gives the flow a
 * clone of the stored config, not the stored instance.
 */
package com.draterel.reasoning.impl;

import com.draterel.config.bootstrap.ConfigurationException;
import com.draterel.config.runtime.FactoryConfig;
import com.draterel.config.runtime.ResourceLoader;
import com.draterel.flow.Flow;
import com.draterel.flow.runtime.FlowCompiler;
import com.draterel.reasoning.ForwardReasoningSession;
import com.draterel.reasoning.ForwardReasoningSessionFactory;
import com.draterel.reasoning.ReasoningException;
import com.draterel.reasoning.spi.model.RuleSet;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Reasoning session factory just contains a flow config. 
 * Thread safe.
 */
public class ForwardReasoningSessionFactoryImpl<F> implements ForwardReasoningSessionFactory<F>  {		

	private Flow flowDef;
	private FactoryConfig factoryConfig;
	
	/**
	 * Clones master and sets the context URL only when the clone has none, so a context already in
	 * the config takes precedence over the rule set location. A clone failure is wrapped in
	 * ReasoningException.
	 */
	private static FactoryConfig cloneConfig(FactoryConfig master, URL contextURL) throws ReasoningException {
		try {
			FactoryConfig ret = (FactoryConfig) master.clone();
			if (ret.getContextUrl()==null) {
				ret.setContextUrl(contextURL);
			}
			
			return ret;
		} catch (CloneNotSupportedException e) {
			throw new ReasoningException(e);			
		}
	}

	public ForwardReasoningSessionFactoryImpl(File ruleSetFile, FactoryConfig factoryConfig) throws ReasoningException, MalformedURLException {
		// The absolute path becomes the EMF file URI, and the same file, as a java.net.URL,
		// becomes the default context.
		this(URI.createFileURI(ruleSetFile.getAbsolutePath()), cloneConfig(factoryConfig, ruleSetFile.toURI().toURL()));
	}

	public ForwardReasoningSessionFactoryImpl(String ruleSetUri, FactoryConfig factoryConfig) throws ReasoningException, MalformedURLException {
		// The string must parse both as an EMF URI and as a java.net.URL; a string without a known
		// protocol makes new URL throw MalformedURLException before anything is loaded.
		this(URI.createURI(ruleSetUri), cloneConfig(factoryConfig, new URL(ruleSetUri)));
	}

	public ForwardReasoningSessionFactoryImpl(URI ruleSetUri, FactoryConfig factoryConfig) throws ReasoningException {
		// Only the first root object of the loaded resource is used and any others are ignored; an
		// empty resource makes get(0) throw.
		this(ResourceLoader.load(ruleSetUri).getContents().get(0), factoryConfig);
	}
	
	public ForwardReasoningSessionFactoryImpl(EObject def, FactoryConfig factoryConfig) throws ReasoningException {
		try {
			// Sessions are cloned from this stored copy, while the RuleSet compilation below
			// receives the caller's config argument.
			this.factoryConfig = (FactoryConfig) factoryConfig.clone();
		} catch (CloneNotSupportedException e) {
			throw new ReasoningException(e);
		}
		
		if (def instanceof RuleSet) {
			RuleSetToFlowCompiler ruleSetCompiler = new RuleSetToFlowCompiler();
			try {
				flowDef = ruleSetCompiler.compile((RuleSet) def, factoryConfig);
			} catch (ConfigurationException e) {
				throw new ReasoningException(e);
			}
		} else if (def instanceof Flow) {
			flowDef = (Flow) def;
		}
		
		// Both the RuleSet path and the Flow path end here, so a Flow model that arrives
		// uncompiled is compiled before any session uses it.
		if (!FlowCompiler.isCompiled(flowDef)) {		
			FlowCompiler flowCompiler = new FlowCompiler();
			try {
				flowDef = flowCompiler.compile(flowDef);
			} catch (ConfigurationException e) {
				throw new ReasoningException(e);
			}
		}
	}

	@Override
	public ForwardReasoningSession<F> createSession(Map<?,?> properties) throws ReasoningException {
		try {
			// catch Exception also wraps a ReasoningException thrown by the session constructor
			// inside another ReasoningException.
			return new ForwardReasoningSessionImpl<F>(flowDef.create((FactoryConfig) factoryConfig.clone()), properties);
		} catch (Exception e) {
			throw new ReasoningException(e);
		}
	}

}
