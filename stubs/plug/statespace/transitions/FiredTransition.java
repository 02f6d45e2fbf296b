// Stand-in for the model-checking host (not served by a registry): a transition fired from a source to one target.
package plug.statespace.transitions;

import java.util.Collection;
import java.util.Collections;

import plug.core.IFiredTransition;

public class FiredTransition<C, T> implements IFiredTransition<C, T> {

	private final C source;
	private final C target;
	private final T action;

	public FiredTransition(C source, C target, T action) {
		this.source = source;
		this.target = target;
		this.action = action;
	}

	@Override
	public Collection<C> getTargets() {
		return Collections.singleton(target);
	}
}
