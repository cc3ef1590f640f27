package de.wellenia.androidcbr.mycbr;

import android.util.Log;

import de.dfki.mycbr.core.DefaultCaseBase;
import de.dfki.mycbr.core.Project;
import de.dfki.mycbr.core.casebase.Instance;
import de.dfki.mycbr.core.model.AttributeDesc;
import de.dfki.mycbr.core.model.Concept;
import de.dfki.mycbr.core.model.DateDesc;
import de.dfki.mycbr.core.model.FloatDesc;
import de.dfki.mycbr.core.model.IntegerDesc;
import de.dfki.mycbr.core.model.IntervalDesc;
import de.dfki.mycbr.core.model.StringDesc;
import de.dfki.mycbr.core.model.SymbolDesc;
import de.dfki.mycbr.core.retrieval.Retrieval;
import de.dfki.mycbr.core.similarity.AmalgamationFct;
import de.dfki.mycbr.core.similarity.Similarity;
import de.dfki.mycbr.io.CSVImporter;
import de.dfki.mycbr.util.Pair;
import de.wellenia.androidcbr.context.UserContext;

import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Singleton facade over one myCBR project: holds the loaded project, the concept named by
 * conceptName, the pending query attributes and the results of the last retrieval.
 */
public class CBRHandler {

	/* CBR Core */
	private final String TAG = "[CBR]";

	/* Data types */
	public static final int TYPE_INTEGER = 1;
	public static final int TYPE_FLOAT = 2;
	public static final int TYPE_STRING = 3;
	public static final int TYPE_SYMBOL = 4;
	public static final int TYPE_BOOLEAN = 5;
	public static final int TYPE_DATE = 6;
	public static final int TYPE_INTERVAL = 7;	
	
	private String prjFileName = "";
	private String csvFileName = "";
	private String columnseparator = ";";
	private String multiplevalueseparator = ",";
	private String conceptName = "Customer";

	private Project project = null;
	private Concept concept = null;

	private LinkedHashMap<String, String> queryAttributes = new LinkedHashMap<String, String>();
	
	/* The Retrieval variables */
	private DefaultCaseBase contractsCB;
	private Retrieval retrieval;
	private Instance queryInstance;
	
	/* Save the last results */
	private Pair<Instance, Similarity>[] lastResults = null;
	
	/* Singleton */
	private static CBRHandler singletonInstance;
	private CBRHandler() { }
	/**
	 * Lazily created on first call. Every caller shares this handler's project, query attributes
	 * and results.
	 */
	public static CBRHandler getInstance() {
		if(singletonInstance == null) {
			singletonInstance = new CBRHandler();
		}
		return singletonInstance;
	}
	/**
	 * The next getInstance() builds a fresh handler with no project, no query attributes and no
	 * results, so hasProject() is false until a project is loaded again.
	 */
	public static void resetInstance() {
		singletonInstance = null;
	}

	public boolean hasProject() {
		if(project != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/** Calls:
	 *  - Loads the project from the specified .prj file
	 *  - Assigns the configured concept of that project
	 */
	public void createProjectFromPRJ(String new_projectname, String new_prjfilename, String new_filepath) {
		try {
			Log.i(TAG, "Assigning project: " + new_filepath + new_prjfilename);
			// Directory and file name are joined as plain strings, so new_filepath must end with a
			// path separator.
			project = new Project(new_filepath + new_prjfilename);
			Log.i(TAG, "Assigning concept: " + conceptName);
			concept = project.getConceptByID(conceptName);
		} catch(Exception ex) {
			Log.e(TAG, "Failed to create project from .prj");
			Log.e(TAG, ex.toString());
			// No earlier project stays behind, so hasProject() tells callers of the failure.
			project = null;
		}
	}

	/** Calls:
	 * Just some simple debugging statements */
	public void debugHandler() {

		/* Get some information about the model */
		Log.i(TAG, "The current concept is: " + concept.getName());
		Log.i(TAG, "There are " + concept.getDirectInstances().size() + " direct instances\nListing all (" + concept.getAllInstances().size() + ") instances...");
		for(Instance instance : concept.getAllInstances()) {
			Log.i(TAG, instance.getName());
		}
		Log.i(TAG, "The current project is: " + project.getName());
		Log.i(TAG, "The project holds " + project.getDirectInstances().size() + " direct instances\nListing all (" + project.getAllInstances().size() +	") instances...");
		for(Instance currentInstance : project.getAllInstances()) {
			Log.i(TAG, currentInstance.getName());
			for(AttributeDesc currentAttribute : currentInstance.getAttributes().keySet()) {
				Log.i(TAG, "Attribute '" + currentAttribute.getName() + "' has value: " + currentInstance.getAttributes().get(currentAttribute).getValueAsString());
			}
		}
		Log.i(TAG, "Currently there are '" + project.getCaseBases().size() + "' case bases in the project");
		Log.i(TAG, "Current number of cases: " + project.getCurrentNumberOfCases());
		Log.i(TAG, "Total number of cases: " + project.getTotalNumberOfCases());
	}
	
	/** Calls:
	 * - Loads the project from the specified .prj file
	 * - Imports the cases of the specified csv file into the configured concept
	 * @return the imported project, or null if loading the project or importing the cases failed
	 */
	public Project createCBRProjectFromCSV(String new_prjfilename, String new_csvfilename, String new_filepath) {
		Project importCBRProject = null;
		// Both names are kept in fields even when the import below fails.
		prjFileName = new_prjfilename;
		csvFileName = new_csvfilename;
		try {
			importCBRProject = new Project(new_filepath + prjFileName);
			Concept importConcept = importCBRProject.getConceptByID(conceptName);
			CSVImporter csvImporter = new CSVImporter(new_filepath + csvFileName, importConcept);
			csvImporter.setSeparator(columnseparator);
			csvImporter.setSeparatorMultiple(multiplevalueseparator);

			csvImporter.readData();
			csvImporter.checkData();
			csvImporter.addMissingValues();
			csvImporter.addMissingDescriptions();
			// The loop below blocks the calling thread, checking once per second until the
			// importer reports it is done, so call this off the UI thread.
			csvImporter.doImport();	
			/* This is important because we want this code to wait for the import */
			while (csvImporter.isImporting()) {
				Thread.sleep(1000);
				System.out.print(".");
			}
			System.out.print("\n");
			// The imported project is only returned. The handler's own project and concept fields
			// are not changed.
			return importCBRProject;
		} catch(Exception ex) {
			Log.e(TAG, "Failed to create project from .csv");
			Log.e(TAG, ex.toString());
			return null;
		}
	}


	/**
	 * Creates a new Retrieval Process using the static query values
	 */
	public void setupStandardRetrieval() {

		Log.i(TAG, "Set CaseBase");
		// Needs a loaded project that has a case base with exactly this name.
		contractsCB = (DefaultCaseBase) project.getCB("ContractsCB");

		Log.i(TAG, "Set Retrieval");
		retrieval = new Retrieval(concept, contractsCB);
		
		Log.i(TAG, "Set RetrievalMethod");
		// Sorted retrieval puts the most similar case at index 0.
		retrieval.setRetrievalMethod(Retrieval.RetrievalMethod.RETRIEVE_SORTED);
		
	    // Must run after the Retrieval is created, because it fills that retrieval's query
	    // instance.
	    buildQueryInstance();
		
		retrieval.start();

		if(retrieval.size() != 0) {

			// The array is sized to all results, but only indices 0 and 1 are filled. getResult
			// returns null for any higher index.
			this.lastResults = new Pair[retrieval.size()];
			this.lastResults[0] = retrieval.getResult().get(0);
			if(retrieval.size() > 1) {
				this.lastResults[1] = retrieval.getResult().get(1);
			}

		}
	}
	
	/**
	 * Creates a new Retrieval Process using the learned user context values
	 */
	public void setupDynamicRetrieval() {
		
		this.contractsCB = (DefaultCaseBase) this.project.getCB("ContractsCB");
		
		this.retrieval = new Retrieval(this.concept, this.contractsCB);
		
		this.retrieval.setRetrievalMethod(Retrieval.RetrievalMethod.RETRIEVE_SORTED);
		
		LinkedHashMap<String, LinkedHashMap<String, Object>> learnedContexts = UserContext.getInstance().getLearnedContexts();
		
		DummyRuleHandler ruleHandler = DummyRuleHandler.getInstance();
		// Rules are added again on every call. addRule skips duplicates, so repeated retrievals
		// leave the rule lists unchanged.
		ruleHandler.createDummyRulesProgrammatically(this.concept.getAttributeDescs().keySet());
		
		/* For the dynamic retrieval, we loop trough each group and each child context attribute
		 * and check if there is a rule that maps it to a cbr attribute
		 */
		for(String groupKey : learnedContexts.keySet()) {
		   LinkedHashMap<String, Object> contextEntries = learnedContexts.get(groupKey);
           for(String childKey : contextEntries.keySet()) {
           	   
           	   String tempAttributeDesc = ruleHandler.findMatchingAttributeDesc(childKey);
           	   
           	   if(tempAttributeDesc != null) {
           		   Log.i(TAG, "Using " + tempAttributeDesc + "(" + contextEntries.get(childKey).toString() + ")");
              		// Context values are added on top of any attributes already set in the UI. A
              		// context value for the same attribute replaces the earlier one.
              		addQueryAttribute(tempAttributeDesc, contextEntries.get(childKey).toString());	   
           	   }
                       	   
           }
		}
		
		buildQueryInstance();

		retrieval.start();

		if(retrieval.size() != 0) {

			this.lastResults = new Pair[retrieval.size()];
			this.lastResults[0] = retrieval.getResult().get(0);
			if(retrieval.size() > 1) {
				this.lastResults[1] = retrieval.getResult().get(1);
			}

		}
	}
	
	public void buildQueryInstance() {

		Log.i(TAG, "Set Query Instance");
		// Query attributes are applied in insertion order of queryAttributes.
		queryInstance = retrieval.getQueryInstance();

		Log.i(TAG, "Adding attributes");
		/* Add every stored query attribute to the query instance */
		for(String key : queryAttributes.keySet()) {
			boolean attributeIsValid = false;
			try {
				// A ParseException leaves attributeIsValid false, so the key is logged as failed
				// and skipped.
				attributeIsValid = queryInstance.addAttribute(key, queryAttributes.get(key));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(attributeIsValid) {
				Log.i(TAG, key + " added");
				// Only a valid "Contract_type" value switches the concept's active amalgamation
				// function.
				if(key.equals("Contract_type")) {
					setAmalgamationFunction(key);
				}
			} else {
				Log.e(TAG, key + " failed");
			}
			
		}
	}
	
	/* This is a very rudimentary way of using mycbrs amalgamation functionality */
	private void setAmalgamationFunction(String key) {
		/* Maps query values of the key attribute to amalgamation function names */
		HashMap<String, String> attributeAmalgamationMatchMap = new HashMap<String, String>();
		attributeAmalgamationMatchMap.put("Household Insurance", "Sim_household");
		attributeAmalgamationMatchMap.put("Life Insurance", "Sim_life");
		for(AmalgamationFct fcts : this.concept.getAvailableAmalgamFcts()) {
			Log.i(TAG, "Available Fcts: " + fcts.getName());
		}
		AmalgamationFct currentAmalgamationFct = concept.getActiveAmalgamFct();
		// With no matching query value, the currently active function is set again, so it stays
		// unchanged.
		for(String entry : attributeAmalgamationMatchMap.keySet()) {
			if(queryAttributes.get(key).equals(entry)) {
				currentAmalgamationFct = concept.getFct(attributeAmalgamationMatchMap.get(entry));
				break;
			}
		}
		concept.setActiveAmalgamFct(currentAmalgamationFct);		
		currentAmalgamationFct = concept.getActiveAmalgamFct();
		Log.i(TAG, "Current AmalgamationFct is: " + currentAmalgamationFct.getName());
	}

	/**
	 * Returns an array of all attribute names of the current concept
	 * @return Array of all attribute names
	 */
	public String[] getAllAttributes() {
		return concept.getAttributeDescs().keySet().toArray(new String[0]);
	}
	
	/**
	 * Gets the allowed values of a symbol type attribute
	 * @param attributeDesc Description (Name) of the attribute
	 * @return Array of all allowed symbols
	 */
	public String[] getSymbolsForAttribute(String attributeDesc) {
		Log.i(TAG, "Get the symbol");
		// Throws ClassCastException for a non-symbol attribute. Callers use it only after
		// getTypeOfAttribute returned TYPE_SYMBOL.
		SymbolDesc currentSymbol = (SymbolDesc) concept.getAllAttributeDescs().get(attributeDesc); 
		Log.i(TAG, "Get the values");
		String[] allowedValues = currentSymbol.getAllowedValues().toArray(new String[0]);
		for(String s : allowedValues) {
			Log.i(TAG, "Allowed is: " + s);
		}
		return allowedValues;
	}


	/**
	 * Gets the type of a specified attribute
	 * @param attributeDesc Description (Name) of the attribute
	 * @return Numeric representation of its datatype
	 */
	public int getTypeOfAttribute(String attributeDesc) {
		// An unknown name or an attribute of another type falls through to -1. The first matching
		// instanceof check wins.
		AttributeDesc attDesc = concept.getAllAttributeDescs().get(attributeDesc);
		if(attDesc instanceof SymbolDesc) {
			return TYPE_SYMBOL;
		} else if(attDesc instanceof IntegerDesc) {
			return TYPE_INTEGER;
		} else if(attDesc instanceof DateDesc) {
			return TYPE_DATE;
		} else if(attDesc instanceof IntervalDesc) {
			return TYPE_INTERVAL;
		} else if(attDesc instanceof FloatDesc) {
			return TYPE_FLOAT;
		} else if(attDesc instanceof StringDesc) {
			return TYPE_STRING;
		}
		return -1;
	}

	/**
	 * Adds a key-value pair of attributeDesc and attributeValue to the queryAttributes LinkedHashMap
	 * @param attributeDesc Description of the attribute
	 * @param attributeValue Value of the attribute
	 */
	public void addQueryAttribute(String attributeDesc, String attributeValue) {
		// put() on an existing key would keep its old position. Removing first moves a re-set
		// attribute to the end of the order that buildQueryInstance uses.
		if(queryAttributes.containsKey(attributeDesc)) {
			queryAttributes.remove(attributeDesc);
		}
		queryAttributes.put(attributeDesc, attributeValue);
	}
	
	/**
	 * Returns the x-th result case from the last retrieval
	 * @param resultNumber Index of the wanted result case
	 * @return Pair(Instance, Similarity) for the specified retrieval result
	 */
	public Pair<Instance,Similarity> getResult(int resultNumber) {
		if(lastResults != null) {
			// A negative resultNumber passes this check and makes the array access throw.
			if(lastResults.length > resultNumber) {
				return lastResults[resultNumber];
			}
		}
		return null;
	}

	/**
	 *  Returns the weight of this attribute in the active amalgamation function
	 * @param attributeDesc Description of the attribute
	 * @return String representation of the weight
	 */
	public String getWeight(String attributeDesc) {
		String weightAsString = concept.getActiveAmalgamFct().getWeight(concept.getAttributeDesc(attributeDesc)).toString();
		Log.i(TAG, "Weight is: " + weightAsString);
		return weightAsString;
	}

	/**
	 *  Checks whether the attribute has the highest, the lowest or a medium weight in the active amalgamation function.
	 * 
	 * @param inputAttributeDesc Description of the attribute
	 * @return 1 if it is the most important attribute, -1 if it is the least important attribute, 0 otherwise
	 */
	private int calculateSignificance(String inputAttributeDesc) {
		Log.i(TAG, "Calculating significances");
		int significanceRating = 0;
		String highestWeightAttribute = "";
		Number highestWeight = 0;
		String lowestWeightAttribute = "";
		// Start values: any positive weight beats 0. Only weights below 10 can become the lowest.
		Number lowestWeight = 10;
		// Example with weights 2, 1, 3: 2 becomes highest and lowest, 1 becomes lowest, then 3
		// becomes highest. Equal weights keep the earlier attribute.
		for(String attributeDesc : concept.getAttributeDescs().keySet()) {
			Log.i(TAG, attributeDesc);
			/* Get the weight and compare it to highest/lowest weight */
			Number currentWeightValue = concept.getActiveAmalgamFct().getWeight(concept.getAttributeDesc(attributeDesc));
			if(currentWeightValue.doubleValue() > highestWeight.doubleValue()) {
				Log.i(TAG, "... has now the highest weight");
				highestWeight = currentWeightValue;
				highestWeightAttribute = attributeDesc;
			}
			if(currentWeightValue.doubleValue() < lowestWeight.doubleValue()) {
				Log.i(TAG, "... has now the lowest weight");
				lowestWeight = currentWeightValue;
				lowestWeightAttribute = attributeDesc;
			}
		}
		// If an attribute is both, or neither, the highest check takes precedence and anything
		// else rates 0.
		if(inputAttributeDesc.equals(highestWeightAttribute)) {
			Log.i(TAG, inputAttributeDesc + " is very important");
			significanceRating = 1;
		} else if(inputAttributeDesc.equals(lowestWeightAttribute)) {
			Log.i(TAG, inputAttributeDesc + " is complete nonsense");
			significanceRating = -1;
		}
		return significanceRating;
	}
	
	/**
	 * Composes an explanation of an attribute that contains relevance information and an explanation retrieved from the myCBR model file
	 * @param attributeDesc Description of the attribute
	 * @return Explanation String of the attribute
	 */
	public String composeRelevanceExplanation(String attributeDesc) {
		String explanation = "The selected attribute is ";	
		int relevance = calculateSignificance(attributeDesc);
		if(relevance > 0) {
			explanation += "highly relevant because it had the most single influence on the recommendation.";
		} else if(relevance < 0) {
			explanation += "rather not relevant because it had the least influence on the recommendation";
		} else {
			explanation += "of medium relevance because other attributes influenced the recommendation just as much";
		}
		explanation += "\n\n";
		explanation += getExplanationText(attributeDesc, relevance);
		return explanation;
	}

	/**
	 * Retrieves the explanation text for the attribute from the model file
	 * @param attributeDesc Description of the attribute
	 * @param attributeRelevance Relevance rating of the attribute
	 * @return explanationString
	 */
	private String getExplanationText(String attributeDesc, int attributeRelevance) {
		return project.getExplanationManager().getExplanation(concept.getAttributeDesc(attributeDesc)).getDescription();
	}

}
