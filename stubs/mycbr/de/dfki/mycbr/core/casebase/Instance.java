/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.casebase;

import de.dfki.mycbr.core.model.AttributeDesc;
import de.dfki.mycbr.core.model.Concept;

import java.text.ParseException;
import java.util.LinkedHashMap;

/**
 * An instance of a concept: a case, or the query of a retrieval.
 */
public class Instance {

	private final Concept concept;
	private final String name;
	private final LinkedHashMap<AttributeDesc, Attribute> attributes = new LinkedHashMap<AttributeDesc, Attribute>();

	public Instance(Concept concept, String name) {
		this.concept = concept;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public LinkedHashMap<AttributeDesc, Attribute> getAttributes() {
		return attributes;
	}

	/**
	 * Sets the attribute of that name to the parsed value.
	 * @return false when the concept has no such attribute or does not allow the value
	 * @throws ParseException when a number does not parse
	 */
	public boolean addAttribute(String name, String value) throws ParseException {
		AttributeDesc desc = concept.getAttributeDesc(name);
		if (desc == null) {
			return false;
		}
		Object parsed = desc.parse(value);
		if (parsed == null) {
			return false;
		}
		addAttribute(desc, parsed);
		return true;
	}

	public void addAttribute(AttributeDesc desc, Object value) {
		attributes.put(desc, new Attribute(value));
	}
}
