/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.retrieval;

import de.dfki.mycbr.core.DefaultCaseBase;
import de.dfki.mycbr.core.casebase.Instance;
import de.dfki.mycbr.core.model.Concept;
import de.dfki.mycbr.core.similarity.Similarity;
import de.dfki.mycbr.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Compares a query instance with every case of a case base, using the concept's active
 * amalgamation function at the time start() runs.
 */
public class Retrieval {

	public enum RetrievalMethod { RETRIEVE_SORTED }

	private final Concept concept;
	private final DefaultCaseBase caseBase;
	private final Instance queryInstance;
	private RetrievalMethod retrievalMethod = RetrievalMethod.RETRIEVE_SORTED;
	private final List<Pair<Instance, Similarity>> result = new ArrayList<Pair<Instance, Similarity>>();

	public Retrieval(Concept concept, DefaultCaseBase caseBase) {
		this.concept = concept;
		this.caseBase = caseBase;
		this.queryInstance = new Instance(concept, "query");
	}

	public void setRetrievalMethod(RetrievalMethod retrievalMethod) {
		this.retrievalMethod = retrievalMethod;
	}

	public Instance getQueryInstance() {
		return queryInstance;
	}

	/** Scores every case. RETRIEVE_SORTED lists the best first; equal scores keep the case order. */
	public void start() {
		result.clear();
		for (Instance caseInstance : caseBase.getCases()) {
			result.add(new Pair<Instance, Similarity>(caseInstance,
					concept.getActiveAmalgamFct().calculateSimilarity(queryInstance, caseInstance)));
		}
		if (retrievalMethod == RetrievalMethod.RETRIEVE_SORTED) {
			result.sort(Comparator.comparingDouble((Pair<Instance, Similarity> pair) -> pair.getSecond().getValue()).reversed());
		}
	}

	public int size() {
		return result.size();
	}

	public List<Pair<Instance, Similarity>> getResult() {
		return result;
	}
}
