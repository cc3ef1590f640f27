/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.model;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An attribute whose values come from a set of allowed symbols.
 */
public class SymbolDesc extends AttributeDesc {

	private final Set<String> allowedValues = new LinkedHashSet<String>();

	public SymbolDesc(String name, Collection<String> allowedValues) {
		super(name);
		this.allowedValues.addAll(allowedValues);
	}

	public Set<String> getAllowedValues() {
		return allowedValues;
	}

	@Override
	public Object parse(String value) {
		return allowedValues.contains(value) ? value : null;
	}
}
