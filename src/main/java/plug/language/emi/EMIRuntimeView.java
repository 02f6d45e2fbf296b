/*
 * Presents EMI configurations and fireable transitions to plug views. It asks the runtime to
 * translate each one into a JSON string, then deserializes that string with the matching
 * translator.
 */
package plug.language.emi;

import emi.analysis.model.EMIFireableTransition;

import java.util.Collections;
import java.util.List;

import plug.core.IRuntimeView;
import plug.core.view.ConfigurationItem;
import plug.language.emi.model.PlugRuntimeConfiguration;
import plug.language.emi.runtime.EMIRuntime;
import plug.language.emi.translator.PlugConfigurationJson;
import plug.language.emi.translator.PlugTransitionJson;

public class EMIRuntimeView implements IRuntimeView<PlugRuntimeConfiguration, EMIFireableTransition> {

	private EMIRuntime runtime;

	private PlugTransitionJson transitionJson;

	private PlugConfigurationJson configurationJson;
	
	public EMIRuntimeView(EMIRuntime runtime) {
		this.runtime = runtime;
		this.transitionJson = new PlugTransitionJson();
		this.configurationJson = new PlugConfigurationJson();
	}

	@Override
	public EMIRuntime getRuntime() { return this.runtime; }

	@Override
	public List<ConfigurationItem> getConfigurationItems(final PlugRuntimeConfiguration value) {
		// The whole configuration becomes a single item, so the returned list always has exactly
		// one element.
		final String s = this.runtime.getTranslation(value.getEMIConfiguration());
		final ConfigurationItem item = this.configurationJson.deserialize(s);
		return Collections.singletonList(item);
	}

	@Override
	public String getFireableTransitionDescription(final EMIFireableTransition transition) { 
		final String s = this.runtime.getTranslation(transition);
		// The description is whatever text the transition translator extracts from the runtime's
		// JSON.
		return this.transitionJson.deserialize(s);
	}
}
