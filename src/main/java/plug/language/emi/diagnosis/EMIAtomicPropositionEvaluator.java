package plug.language.emi.diagnosis;

import emi.analysis.client.EMISynchronousClient;
import emi.analysis.exception.EMIException;
import emi.analysis.model.EMIAtom;
import emi.analysis.model.EMIFireableTransition;

import plug.core.IAtomicPropositionsEvaluator;
import plug.language.emi.model.PlugRuntimeConfiguration;

/**
 * Adapts the EMI client's atom evaluation to the evaluator interface; the atoms live on the client
 * side, not in the configuration.
 */
public class EMIAtomicPropositionEvaluator implements IAtomicPropositionsEvaluator<PlugRuntimeConfiguration, EMIFireableTransition> {

	private EMISynchronousClient client;

	private EMIAtom[] atoms;
	
	public EMIAtomicPropositionEvaluator(EMISynchronousClient client) {
		this.client = client;
		this.atoms = new EMIAtom[0];
	}

	/**
	 * Replaces any earlier atoms, unless a string is not an atom, which throws. The returned id of
	 * each proposition is its index in the array, e.g. three strings give ids 0, 1, 2.
	 */
	public int[] registerAtomicPropositions(String[] strings) {
		int nbAtoms = strings.length;
		int[] ids = new int[nbAtoms];
		EMIAtom[] atoms = new EMIAtom[nbAtoms];
	    for (int i = 0; i < strings.length; i++) {
	    	try {
				atoms[i] = new EMIAtom(strings[i]);
			} catch (EMIException e) {
				throw new IllegalArgumentException(e);
			}
	    	ids[i] = i;
	    }
	    this.atoms = atoms;
	    return ids;
	}

	@Override
	public boolean[] getAtomicPropositionValuations(PlugRuntimeConfiguration source) {
		// The atoms are evaluated by the client, not on the given configuration
		if(this.atoms == null) {
			return new boolean[0];
		}
		boolean [] results = null;
		try {
			results = this.client.evaluateAtoms(this.atoms);
		} catch (EMIException e) {
			throw new RuntimeException(e);
		}
		return results;
	}

}
