/*
 * Registers the EMI language for ".emi" files. Each plugin instance hands out a single EMILoader,
 * so its runtime cache lasts across loads, and each runtime is wrapped in a new EMIRuntimeView.
 */
package plug.language.emi;

import plug.core.ILanguagePlugin;
import plug.core.IRuntimeView;
import plug.language.emi.runtime.EMIRuntime;

public class EMIPlugin implements ILanguagePlugin<EMIRuntime> {

	EMILoader loader = new EMILoader();

	public String[] getExtensions() {
		return new String[]{".emi"};
	}

	public String getName() {
		return "EMI";
	}

	@Override
	public EMILoader getLoader() {
		return loader;
	}

	@Override
	public IRuntimeView<?, ?> getRuntimeView(EMIRuntime runtime) { return new EMIRuntimeView(runtime);}
}
