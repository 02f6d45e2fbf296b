package plug.language.emi.model;

import emi.analysis.model.EMIConfiguration;

import java.util.Objects;

/**
 * A state of the state space: wraps one EMI configuration. Two are equal when their
 * configurations are, so an explorer visits each state once.
 */
public class PlugRuntimeConfiguration {

	private final EMIConfiguration configuration;

	public PlugRuntimeConfiguration(EMIConfiguration configuration) {
		this.configuration = configuration;
	}

	public EMIConfiguration getEMIConfiguration() {
		return configuration;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PlugRuntimeConfiguration
				&& Objects.equals(configuration, ((PlugRuntimeConfiguration) other).configuration);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(configuration);
	}
}
