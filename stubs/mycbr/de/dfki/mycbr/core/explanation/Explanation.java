/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.explanation;

/**
 * The text that the model gives to explain one of its parts.
 */
public class Explanation {

	private final String description;

	public Explanation(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
