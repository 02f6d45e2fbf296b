/*
 * Adapts a synchronous EMI client to the transition-relation interface. The constructor switches
 * the client into diff mode, initialConfigurations resets it to obtain the single start state, and
 * fireableTransitionsFrom and fireOneTransition pass each wrapped configuration's EMI
 * configuration to the client. Every method that calls the client except close is synchronized on
 * the runtime, so those calls run one at a time. Client failures become RuntimeExceptions, except
 * in translation, which returns a placeholder text.
 */
package plug.language.emi.runtime;

import emi.analysis.client.EMISynchronousClient;
import emi.analysis.exception.EMIException;
import emi.analysis.model.EMIConfiguration;
import emi.analysis.model.EMIFireableTransition;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.IFiredTransition;
import plug.core.ITransitionRelation;
import plug.language.emi.diagnosis.EMIAtomicPropositionEvaluator;
import plug.language.emi.model.PlugRuntimeConfiguration;
import plug.statespace.transitions.FiredTransition;

public class EMIRuntime
		implements ITransitionRelation<PlugRuntimeConfiguration, EMIFireableTransition> {

	private EMISynchronousClient client;
	private EMIAtomicPropositionEvaluator propositionEvaluator;
	
	/**
	 * Create the EMI runtime with launching the synchronous client in diff-mode
	 * @param client is the synchronous EMI client
	 */
	public EMIRuntime(EMISynchronousClient client) {
		this.client = client;
		try {
			// A failure here is only printed, so the runtime is still built and later calls reach
			// a client that may not be in diff mode.
			this.client.startDiffMode();
		} catch (EMIException e) {
			e.printStackTrace();
		}
		// The evaluator is given the same client, so atom valuations come from whatever state the
		// client holds.
		this.propositionEvaluator = new EMIAtomicPropositionEvaluator(this.client);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize the runtime; nothing needs to be done.
	 * @return always true
	 */
	public boolean initializeRuntime() {
		return true;
	}

	public synchronized Set<PlugRuntimeConfiguration> initialConfigurations() {
		// Get initial configuration of the system
		EMIConfiguration initialConfiguration = null;
		try {
			// Each call resets the client, so the returned set always holds exactly one
			// configuration.
			initialConfiguration = client.reset();
		} catch (EMIException e) {
			throw new RuntimeException(e);
		}
		// Return PlugRuntimeConfiguration with said initial
		return Collections.singleton(new PlugRuntimeConfiguration(initialConfiguration));
	}

	@Override
	public synchronized Collection<EMIFireableTransition> fireableTransitionsFrom(PlugRuntimeConfiguration configuration) {
		// Get fireable transitions from the given configuration (wrapper)
		Collection<EMIFireableTransition> fts = null;
		try {
			fts = client.getFireableTransitions(configuration.getEMIConfiguration());
		} catch (EMIException e) {
			throw new RuntimeException(e);
		}
		
		return fts;
	}

	@Override
	public synchronized IFiredTransition<PlugRuntimeConfiguration, EMIFireableTransition> 
		fireOneTransition(PlugRuntimeConfiguration source, EMIFireableTransition transition) {
		EMIConfiguration target = null;
		try {
			// The source configuration is passed along so the client fires the transition from
			// that state.
			target = client.fireTransition(transition, source.getEMIConfiguration());
		} catch (EMIException e) {
			throw new RuntimeException(e);
		}
		// Each firing yields one target, wrapped as a new configuration.
		return new FiredTransition<PlugRuntimeConfiguration, EMIFireableTransition>(source, new PlugRuntimeConfiguration(target),
				transition);
	}

	public synchronized String getTranslation(EMIConfiguration configuration) {
		String s;
		try {
			s = client.getTranslation(configuration);
		}catch(EMIException e) {
			// Errors are turned into a fixed text so that display callers always get a string.
			s = "*** translation error ***";
		}
		return s;
	}

	public synchronized String getTranslation(EMIFireableTransition transition){
		String s;
		try {
			s = client.getTranslation(transition);
		}catch (EMIException e) {
			s = "*** translation error ***";
		}
		return s;
	}

	/**
	 * Calls made through the returned client do not take this runtime's lock.
	 */
	public EMISynchronousClient getClient() {
		return client;
	}

	public IAtomicPropositionsEvaluator<?, ?> getAtomicPropositionEvaluator() {
		return this.propositionEvaluator;
	}
}
