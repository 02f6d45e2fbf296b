// Stand-in for the model-checking host (not served by a registry): stores what an explorer finds.
package plug.core;

public interface IStateSpaceManager<C, T> {

	/** Keep the configurations themselves, not only their hash codes. */
	void fullConfigurationStorage();

	/** Keep every fired transition, not only their count. */
	void fullTransitionStorage();

	/** @return true when the configuration was not known yet */
	boolean addConfiguration(C configuration, boolean initial);

	void addTransition(C source, IFiredTransition<C, T> transition);

	int size();

	int transitionCount();
}
