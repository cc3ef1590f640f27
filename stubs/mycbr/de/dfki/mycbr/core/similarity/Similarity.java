/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.similarity;

/**
 * A similarity value from 0 to 1.
 */
public class Similarity {

	private final double value;

	public Similarity(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	/** The value rounded to two decimals. */
	public double getRoundedValue() {
		return Math.round(value * 100) / 100.0;
	}
}
