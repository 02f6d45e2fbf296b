// Stand-in for the model-checking host (not served by a registry): a state space read as a graph.
package plug.statespace;

import java.util.Collection;

import plug.core.IFiredTransition;

public interface IGraphAccess<V, E> {

	Collection<V> getVertices();

	Collection<V> getInitialVertices();

	Collection<IFiredTransition<V, E>> getOutgoingEdges(V vertex);
}
