package de.wellenia.androidcbr.context;

import java.util.LinkedHashMap;

/**
 * This class stores data which can be recognized as context data of the mobile
 * user. To be able to store different context types, every entry holds its own
 * subtype, e.g.
 * 
 * <ul>
 * <li>Geographical Context</li>
 * <li>Location</li>
 * <li>Address</li>
 * <li>...</li>
 * </ul>
 */
public class UserContext {

	public static final String GEO_CONTEXT = "Geographical Context";
	public static final String SOCIAL_CONTEXT = "Social Context";
	public static final String COMM_CONTEXT = "Communication Context";
	public static final String BUSINESS_CONTEXT = "Business Context";
	
	/**
	 * Created on the first getInstance() call; every later caller shares this one instance.
	 */
	private static UserContext singleton = null;
	/**
	 * Outer key is the context type, e.g. GEO_CONTEXT, and the inner map holds that type's
	 * entries. LinkedHashMap keeps both levels in insertion order.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, Object>> learnedContexts;

	private UserContext() {
		learnedContexts = new LinkedHashMap<String, LinkedHashMap<String, Object>>();
	}

	public static UserContext getInstance() {
		if (singleton == null)
			singleton = new UserContext();

		return singleton;
	}
	
	public void fillWithDummyData() {
		// dummy data
		addToContext(GEO_CONTEXT, "City", "Sampletown");
		addToContext(GEO_CONTEXT, "Street", "Example Street");
		
		addToContext(SOCIAL_CONTEXT, "Name", "Max");
		addToContext(SOCIAL_CONTEXT, "Age", 29);
		addToContext(SOCIAL_CONTEXT, "Gender", "Male");
		
		addToContext(BUSINESS_CONTEXT, "Monthly investment", 20.0f);
	}

	/**
	 * @return the learnedContexts
	 */
	public LinkedHashMap<String, LinkedHashMap<String, Object>> getLearnedContexts() {
		return learnedContexts;
	}

	/**
	 * @param learnedContexts
	 *            the learnedContexts to set
	 */
	public void setLearnedContexts(
			LinkedHashMap<String, LinkedHashMap<String, Object>> learnedContexts) {
		this.learnedContexts = learnedContexts;
	}
	
	/**
	 * Creates the inner map the first time a context type is used, so callers need no setup.
	 */
	public void addToContext(String typeOfContext, String newEntryKey, Object newEntryValue) {		
		if (!learnedContexts.containsKey(typeOfContext)) {
			learnedContexts.put(typeOfContext, new LinkedHashMap<String, Object>());
		}
		
		// Removing before put moves a re-added key to the end of the order. A plain put would keep
		// its old position.
		if (learnedContexts.get(typeOfContext).containsKey(newEntryKey)) {
			learnedContexts.get(typeOfContext).remove(newEntryKey);
		}
		
		learnedContexts.get(typeOfContext).put(newEntryKey, newEntryValue);
	}

}
