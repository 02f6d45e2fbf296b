// Stand-in for the model-checking host (not served by a registry): the semantics the explorer walks.
package plug.core;

import java.util.Collection;
import java.util.Set;

public interface ITransitionRelation<C, T> {

	Set<C> initialConfigurations();

	Collection<T> fireableTransitionsFrom(C configuration);

	IFiredTransition<C, T> fireOneTransition(C source, T transition);
}
