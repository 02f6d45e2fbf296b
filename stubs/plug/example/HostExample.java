// Stand-in for the model-checking host (not served by a registry): does the host's part of loading
// and using the EMI plug-in, and no more.
// Usage: HostExample FILE.emi OUTPUT_DIR [ATOM ...], an atom being "OBJECT == STATE".
package plug.example;

import emi.analysis.model.EMIFireableTransition;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.ILanguagePlugin;
import plug.core.IRuntimeView;
import plug.core.view.ConfigurationItem;
import plug.explorer.BFSExplorer;
import plug.language.emi.EMIPlugin;
import plug.language.emi.model.PlugRuntimeConfiguration;
import plug.language.emi.runtime.EMIRuntime;
import plug.language.emi.visualization.StateSpace2Json;
import plug.statespace.SimpleStateSpaceManager;

public class HostExample {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		ILanguagePlugin<EMIRuntime> plugin = new EMIPlugin();
		File file = new File(args[0]);
		if (Arrays.stream(plugin.getExtensions()).noneMatch(file.getName()::endsWith)) {
			System.err.println(plugin.getName() + ": " + file + " is not one of " + Arrays.toString(plugin.getExtensions()));
			return;
		}
		EMIRuntime runtime = plugin.getLoader().getRuntime(file.toURI(), new HashMap<>());
		if (runtime == null) {
			System.err.println(plugin.getName() + ": no runtime for " + file);
			return;
		}

		SimpleStateSpaceManager<PlugRuntimeConfiguration, EMIFireableTransition> stateSpace = new SimpleStateSpaceManager<>();
		stateSpace.fullConfigurationStorage();
		stateSpace.fullTransitionStorage();
		new BFSExplorer<>(runtime, stateSpace).execute();
		System.out.println("size = " + stateSpace.size() + " transitions count = " + stateSpace.transitionCount());

		IRuntimeView<PlugRuntimeConfiguration, EMIFireableTransition> view =
				(IRuntimeView<PlugRuntimeConfiguration, EMIFireableTransition>) plugin.getRuntimeView(runtime);
		PlugRuntimeConfiguration initial = runtime.initialConfigurations().iterator().next();
		for (ConfigurationItem item : view.getConfigurationItems(initial)) {
			print(item, "");
		}
		for (EMIFireableTransition transition : runtime.fireableTransitionsFrom(initial)) {
			System.out.println(view.getFireableTransitionDescription(transition));
		}

		IAtomicPropositionsEvaluator<PlugRuntimeConfiguration, EMIFireableTransition> evaluator =
				(IAtomicPropositionsEvaluator<PlugRuntimeConfiguration, EMIFireableTransition>) runtime.getAtomicPropositionEvaluator();
		String[] atoms = Arrays.copyOfRange(args, 2, args.length);
		int[] ids = evaluator.registerAtomicPropositions(atoms);
		boolean[] values = evaluator.getAtomicPropositionValuations(initial);
		for (int i = 0; i < ids.length; i++) {
			System.out.println(ids[i] + " " + atoms[i] + " : " + values[i]);
		}

		StateSpace2Json.toJson(stateSpace, runtime.getClient(), args[1]);
		System.out.println("state space written to " + args[1]);
		runtime.close();
	}

	private static void print(ConfigurationItem item, String indent) {
		System.out.println(indent + (item.isExpanded() ? "- " : "+ ") + item.getName());
		for (ConfigurationItem child : item.getChildren()) {
			print(child, indent + "  ");
		}
	}
}
