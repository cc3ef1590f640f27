/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core;

import de.dfki.mycbr.core.casebase.Instance;

import java.util.ArrayList;
import java.util.List;

/**
 * A named collection of cases.
 */
public class DefaultCaseBase {

	private final String name;
	private final List<Instance> cases = new ArrayList<Instance>();

	public DefaultCaseBase(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Instance> getCases() {
		return cases;
	}
}
