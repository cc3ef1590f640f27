/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.explanation;

import de.dfki.mycbr.core.model.AttributeDesc;

import java.util.HashMap;

/**
 * Holds the explanations of a project's attribute descriptions.
 */
public class ExplanationManager {

	private final HashMap<AttributeDesc, Explanation> explanations = new HashMap<AttributeDesc, Explanation>();

	public void addExplanation(AttributeDesc desc, String description) {
		explanations.put(desc, new Explanation(description));
	}

	/** An attribute without one gets an empty explanation. */
	public Explanation getExplanation(AttributeDesc desc) {
		Explanation explanation = explanations.get(desc);
		return explanation != null ? explanation : new Explanation("");
	}
}
