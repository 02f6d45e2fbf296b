// Stand-in for the model-checking host (not served by a registry): evaluates registered atomic propositions.
package plug.core;

public interface IAtomicPropositionsEvaluator<C, T> {

	int[] registerAtomicPropositions(String[] propositions);

	boolean[] getAtomicPropositionValuations(C configuration);
}
