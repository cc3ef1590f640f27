/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.model;

/**
 * An interval attribute. The app only tells it apart from the other types.
 */
public class IntervalDesc extends AttributeDesc {

	public IntervalDesc(String name) {
		super(name);
	}
}
