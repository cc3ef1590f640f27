package de.wellenia.androidcbr.mycbr;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Singleton holding rules that translate user-context keys into CBR attribute names.
 */
public class DummyRuleHandler {
	
	private static final String TAG = "[RULES]";
	private static DummyRuleHandler singletonInstance = null;
	
	/**
	 * This object holds the rules to translate from context to cbr attributes
	 * 
	 * For example: the attribute "Location_country" is matched by the context expression "CountryName"
	 */
	private LinkedHashMap<String, ArrayList<String>> customRules = new LinkedHashMap<String, ArrayList<String>>();
	
	private DummyRuleHandler() { }
	
	public static DummyRuleHandler getInstance() {
		if(singletonInstance == null) {
			singletonInstance = new DummyRuleHandler();
		}
		return singletonInstance;
	}
	
	/**
	 * Simple method to add a translation rule from context to cbr
	 * 
	 * @param ruleDesc Holds the name of the cbr attribute
	 * @param newRuleExpression Holds the assigned context expression
	 */
	public void addRule(String ruleDesc, String newRuleExpression) {
		// Each attribute holds a list of expressions without duplicates. The same expression may
		// still sit under several attributes.
		if(!customRules.containsKey(ruleDesc)) {
			customRules.put(ruleDesc, new ArrayList<String>());
		}
		if(!customRules.get(ruleDesc).contains(newRuleExpression)) {
			customRules.get(ruleDesc).add(newRuleExpression);
		}
	}
	
	/**
	 * This method generates sample rules that can be matched to translate user context strings to cbr attribute names
	 * @param attributeDescs Descriptions of the cbr attributes
	 */
	public void createDummyRulesProgrammatically(Set<String> attributeDescs) {
		
		String[] listOfAttribDescs = attributeDescs.toArray(new String[0]);
		
		// The same five rules are added once per attribute. Only the first pass changes anything,
		// and an empty set adds no rules.
		for(@SuppressWarnings("unused") String currentAttribDesc : listOfAttribDescs) {
			addRule("Location_country", "CountryName");
			addRule("Location_city", "LocalityName");
			addRule("Location_postalcode", "PostalCodeNumber");
			addRule("Customer_gender", "Gender");
			addRule("Customer_name", "Name");
		}
	}

	/**
	 * For the passed expressionToMatch, the matching rule is found and also returned
	 * Note: if you pass an expression that matches multiple rules, only the first will be extracted. 
	 * @param expressionToMatch
	 * @return the matching attribute description, or null if no rule matches
	 */
	public String findMatchingAttributeDesc(String expressionToMatch) {
		String matchingAttributeDesc = null;		
		// Attributes are scanned in insertion order, so a shared expression resolves to the
		// earliest added attribute.
		for(String currentAttributeDesc : customRules.keySet()) {
			if(customRules.get(currentAttributeDesc).contains(expressionToMatch)) {
				Log.i(TAG, expressionToMatch + " was resolved in " + currentAttributeDesc);
				matchingAttributeDesc = currentAttributeDesc;
				break;
			}
		}
		return matchingAttributeDesc;
	}
	
}
