/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.model;

import de.dfki.mycbr.core.casebase.Instance;
import de.dfki.mycbr.core.similarity.AmalgamationFct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A concept: its attribute descriptions in the order they were added, its instances and its
 * amalgamation functions, one of them active.
 */
public class Concept {

	private final String name;
	private final LinkedHashMap<String, AttributeDesc> attributeDescs = new LinkedHashMap<String, AttributeDesc>();
	private final List<Instance> instances = new ArrayList<Instance>();
	private final List<AmalgamationFct> amalgamFcts = new ArrayList<AmalgamationFct>();
	private AmalgamationFct activeAmalgamFct;

	public Concept(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addAttributeDesc(AttributeDesc desc) {
		attributeDescs.put(desc.getName(), desc);
	}

	public LinkedHashMap<String, AttributeDesc> getAttributeDescs() {
		return attributeDescs;
	}

	/** This concept has no parent, so all of its descriptions are its own. */
	public LinkedHashMap<String, AttributeDesc> getAllAttributeDescs() {
		return attributeDescs;
	}

	public AttributeDesc getAttributeDesc(String name) {
		return attributeDescs.get(name);
	}

	public void addInstance(Instance instance) {
		instances.add(instance);
	}

	public List<Instance> getDirectInstances() {
		return instances;
	}

	/** This concept has no sub-concepts, so its direct instances are all of them. */
	public List<Instance> getAllInstances() {
		return instances;
	}

	/** The first function added becomes the active one. */
	public void addAmalgamFct(AmalgamationFct fct) {
		amalgamFcts.add(fct);
		if (activeAmalgamFct == null) {
			activeAmalgamFct = fct;
		}
	}

	public List<AmalgamationFct> getAvailableAmalgamFcts() {
		return amalgamFcts;
	}

	public AmalgamationFct getActiveAmalgamFct() {
		return activeAmalgamFct;
	}

	public void setActiveAmalgamFct(AmalgamationFct fct) {
		activeAmalgamFct = fct;
	}

	/** @return the amalgamation function of that name, or null */
	public AmalgamationFct getFct(String name) {
		for (AmalgamationFct fct : amalgamFcts) {
			if (fct.getName().equals(name)) {
				return fct;
			}
		}
		return null;
	}
}
