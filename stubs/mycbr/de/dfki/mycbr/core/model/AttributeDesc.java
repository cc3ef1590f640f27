/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.model;

import java.text.ParseException;
import java.util.List;

/**
 * Describes one attribute of a concept: parses its values and compares two of them.
 */
public abstract class AttributeDesc {

	private final String name;

	protected AttributeDesc(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the parsed value, or null when this description does not allow it
	 */
	public Object parse(String value) throws ParseException {
		return value;
	}

	/**
	 * Local similarity of a query value to a case value, from 0 to 1. A case value that holds
	 * several values counts with the best of them.
	 */
	public double similarity(Object queryValue, Object caseValue) {
		if (caseValue instanceof List) {
			double best = 0;
			for (Object value : (List<?>) caseValue) {
				best = Math.max(best, similarity(queryValue, value));
			}
			return best;
		}
		return compare(queryValue, caseValue);
	}

	/** Equal values count 1 and others 0. */
	protected double compare(Object queryValue, Object caseValue) {
		return queryValue.equals(caseValue) ? 1 : 0;
	}
}
