/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core.similarity;

import de.dfki.mycbr.core.casebase.Attribute;
import de.dfki.mycbr.core.casebase.Instance;
import de.dfki.mycbr.core.model.AttributeDesc;

import java.util.HashMap;
import java.util.Map;

/**
 * Weighted average of the local similarities. An attribute without a weight of its own weighs 1.
 */
public class AmalgamationFct {

	private final String name;
	private final HashMap<AttributeDesc, Number> weights = new HashMap<AttributeDesc, Number>();

	public AmalgamationFct(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setWeight(AttributeDesc desc, Number weight) {
		weights.put(desc, weight);
	}

	public Number getWeight(AttributeDesc desc) {
		Number weight = weights.get(desc);
		return weight != null ? weight : 1;
	}

	/**
	 * Averages over the attributes that the query sets. A case that lacks one counts 0 there, and
	 * a query that sets none gives 0.
	 */
	public Similarity calculateSimilarity(Instance query, Instance caseInstance) {
		double weighted = 0;
		double totalWeight = 0;
		for (Map.Entry<AttributeDesc, Attribute> entry : query.getAttributes().entrySet()) {
			double weight = getWeight(entry.getKey()).doubleValue();
			Attribute caseAttribute = caseInstance.getAttributes().get(entry.getKey());
			if (caseAttribute != null) {
				weighted += weight * entry.getKey().similarity(entry.getValue().getValue(), caseAttribute.getValue());
			}
			totalWeight += weight;
		}
		return new Similarity(totalWeight > 0 ? weighted / totalWeight : 0);
	}
}
