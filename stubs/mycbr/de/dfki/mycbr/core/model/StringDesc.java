/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.model;

/**
 * An attribute that takes any text.
 */
public class StringDesc extends AttributeDesc {

	public StringDesc(String name) {
		super(name);
	}
}
