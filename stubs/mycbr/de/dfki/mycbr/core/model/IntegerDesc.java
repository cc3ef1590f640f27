/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.model;

/**
 * A whole-number attribute with a range, compared like a decimal one.
 */
public class IntegerDesc extends FloatDesc {

	public IntegerDesc(String name, int min, int max) {
		super(name, min, max);
	}

	@Override
	protected Number parseNumber(String value) {
		return Integer.valueOf(value);
	}
}
