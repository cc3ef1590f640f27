/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.model;

import java.text.ParseException;

/**
 * A decimal attribute with a range. Two values are the more similar the smaller their difference
 * is against the range.
 */
public class FloatDesc extends AttributeDesc {

	private final double min;
	private final double max;

	public FloatDesc(String name, double min, double max) {
		super(name);
		this.min = min;
		this.max = max;
	}

	@Override
	public Object parse(String value) throws ParseException {
		try {
			return parseNumber(value.trim());
		} catch (NumberFormatException e) {
			throw new ParseException("Not a number for " + getName() + ": " + value, 0);
		}
	}

	protected Number parseNumber(String value) {
		return Float.valueOf(value);
	}

	/** 1 - |difference| / range, and never less than 0. */
	@Override
	protected double compare(Object queryValue, Object caseValue) {
		double difference = Math.abs(((Number) queryValue).doubleValue() - ((Number) caseValue).doubleValue());
		if (max <= min) {
			return difference == 0 ? 1 : 0;
		}
		return Math.max(0, 1 - difference / (max - min));
	}
}
