// Stand-in for the model-checking host (not served by a registry): an in-memory state space. By default it keeps
// only the hash codes of configurations and the count of transitions; the full storage calls make it
// keep the configurations and transitions themselves, which the graph view then shows.
package plug.statespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import plug.core.IFiredTransition;
import plug.core.IStateSpaceManager;

public class SimpleStateSpaceManager<C, T> implements IStateSpaceManager<C, T>, IGraphAccess<C, T> {

	private boolean fullConfigurations;
	private boolean fullTransitions;
	private final Set<Object> known = new HashSet<>();
	private final Set<C> initial = new LinkedHashSet<>();
	private final Map<C, List<IFiredTransition<C, T>>> edges = new LinkedHashMap<>();
	private int transitionCount;

	@Override
	public void fullConfigurationStorage() {
		fullConfigurations = true;
	}

	@Override
	public void fullTransitionStorage() {
		fullTransitions = true;
	}

	@Override
	public boolean addConfiguration(C configuration, boolean isInitial) {
		if (!known.add(fullConfigurations ? configuration : configuration.hashCode())) {
			return false;
		}
		if (fullConfigurations) {
			edges.put(configuration, new ArrayList<>());
			if (isInitial) {
				initial.add(configuration);
			}
		}
		return true;
	}

	@Override
	public void addTransition(C source, IFiredTransition<C, T> transition) {
		transitionCount++;
		if (fullTransitions && edges.containsKey(source)) {
			edges.get(source).add(transition);
		}
	}

	@Override
	public int size() {
		return known.size();
	}

	@Override
	public int transitionCount() {
		return transitionCount;
	}

	@Override
	public Collection<C> getVertices() {
		return edges.keySet();
	}

	@Override
	public Collection<C> getInitialVertices() {
		return initial;
	}

	@Override
	public Collection<IFiredTransition<C, T>> getOutgoingEdges(C vertex) {
		return edges.getOrDefault(vertex, new ArrayList<>());
	}
}
