/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.casebase;

import java.util.List;

/**
 * The value that an instance holds for one attribute: a String, a Number, or a List of them when
 * one cell gave several values.
 */
public class Attribute {

	private final Object value;

	public Attribute(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/** Several values are joined with a comma. */
	public String getValueAsString() {
		if (value instanceof List) {
			StringBuilder joined = new StringBuilder();
			for (Object single : (List<?>) value) {
				joined.append(joined.length() > 0 ? "," : "").append(single);
			}
			return joined.toString();
		}
		return String.valueOf(value);
	}
}
