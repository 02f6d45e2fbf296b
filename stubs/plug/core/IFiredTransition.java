// Stand-in for the model-checking host (not served by a registry): the result of firing a transition.
package plug.core;

import java.util.Collection;

public interface IFiredTransition<C, T> {

	Collection<C> getTargets();
}
