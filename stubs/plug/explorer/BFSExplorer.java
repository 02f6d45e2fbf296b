// Stand-in for the model-checking host (not served by a registry): breadth-first exploration from the initial
// configurations, each configuration expanded once, every fired transition recorded in the manager.
package plug.explorer;

import java.util.ArrayDeque;
import java.util.Queue;

import plug.core.IFiredTransition;
import plug.core.IStateSpaceManager;
import plug.core.ITransitionRelation;

public class BFSExplorer<C, T> {

	private final ITransitionRelation<C, T> runtime;
	private final IStateSpaceManager<C, T> manager;

	public BFSExplorer(ITransitionRelation<C, T> runtime, IStateSpaceManager<C, T> manager) {
		this.runtime = runtime;
		this.manager = manager;
	}

	public void execute() {
		Queue<C> queue = new ArrayDeque<>();
		for (C configuration : runtime.initialConfigurations()) {
			if (manager.addConfiguration(configuration, true)) {
				queue.add(configuration);
			}
		}
		while (!queue.isEmpty()) {
			C source = queue.poll();
			for (T transition : runtime.fireableTransitionsFrom(source)) {
				IFiredTransition<C, T> fired = runtime.fireOneTransition(source, transition);
				manager.addTransition(source, fired);
				for (C target : fired.getTargets()) {
					if (manager.addConfiguration(target, false)) {
						queue.add(target);
					}
				}
			}
		}
	}
}
