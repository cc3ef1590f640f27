/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.core;

import de.dfki.mycbr.core.casebase.Instance;
import de.dfki.mycbr.core.explanation.ExplanationManager;
import de.dfki.mycbr.core.model.AttributeDesc;
import de.dfki.mycbr.core.model.Concept;
import de.dfki.mycbr.core.model.FloatDesc;
import de.dfki.mycbr.core.model.IntegerDesc;
import de.dfki.mycbr.core.model.StringDesc;
import de.dfki.mycbr.core.model.SymbolDesc;
import de.dfki.mycbr.core.similarity.AmalgamationFct;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A project read from a plain .prj file, one entry a line with its fields split by '|'. Blank
 * lines and lines starting with '#' are skipped.
 * <pre>
 * concept|Customer
 * symbol|NAME|VALUE|VALUE...      integer|NAME|MIN|MAX      float|NAME|MIN|MAX      string|NAME
 * explanation|ATTRIBUTE|TEXT
 * amalgam|NAME|ATTRIBUTE=WEIGHT...   (the first is active unless a line "active|NAME" follows)
 * casebase|NAME
 * case|NAME|ATTRIBUTE=VALUE...       (a case of the case base above it)
 * </pre>
 */
public class Project {

	private final String name;
	private Concept concept;
	private final LinkedHashMap<String, DefaultCaseBase> caseBases = new LinkedHashMap<String, DefaultCaseBase>();
	private final ExplanationManager explanationManager = new ExplanationManager();

	/**
	 * @param path the .prj file; the project is named after it
	 * @throws IOException when the file can't be read
	 * @throws ParseException when an entry is unknown or names what the concept lacks
	 */
	public Project(String path) throws IOException, ParseException {
		File file = new File(path);
		name = file.getName().replaceFirst("\\.prj$", "");
		DefaultCaseBase caseBase = null;
		int lineNumber = 0;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			lineNumber++;
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.split("\\|");
			switch (fields[0]) {
			case "concept":
				concept = new Concept(fields[1]);
				break;
			case "symbol":
				concept.addAttributeDesc(new SymbolDesc(fields[1], Arrays.asList(fields).subList(2, fields.length)));
				break;
			case "integer":
				concept.addAttributeDesc(new IntegerDesc(fields[1], Integer.parseInt(fields[2]), Integer.parseInt(fields[3])));
				break;
			case "float":
				concept.addAttributeDesc(new FloatDesc(fields[1], Double.parseDouble(fields[2]), Double.parseDouble(fields[3])));
				break;
			case "string":
				concept.addAttributeDesc(new StringDesc(fields[1]));
				break;
			case "explanation":
				explanationManager.addExplanation(concept.getAttributeDesc(fields[1]), fields[2]);
				break;
			case "amalgam":
				AmalgamationFct fct = new AmalgamationFct(fields[1]);
				for (String[] weight : pairs(fields)) {
					AttributeDesc desc = concept.getAttributeDesc(weight[0]);
					if (desc == null) {
						throw new ParseException("No attribute " + weight[0], lineNumber);
					}
					fct.setWeight(desc, Double.valueOf(weight[1]));
				}
				concept.addAmalgamFct(fct);
				break;
			case "active":
				concept.setActiveAmalgamFct(concept.getFct(fields[1]));
				break;
			case "casebase":
				caseBase = new DefaultCaseBase(fields[1]);
				caseBases.put(fields[1], caseBase);
				break;
			case "case":
				Instance caseInstance = new Instance(concept, fields[1]);
				for (String[] value : pairs(fields)) {
					if (!caseInstance.addAttribute(value[0], value[1])) {
						throw new ParseException("Not allowed: " + value[0] + "=" + value[1], lineNumber);
					}
				}
				concept.addInstance(caseInstance);
				caseBase.getCases().add(caseInstance);
				break;
			default:
				throw new ParseException("Unknown entry: " + line, lineNumber);
			}
		}
	}

	/** The NAME=VALUE fields after the first two. */
	private static String[][] pairs(String[] fields) {
		String[][] pairs = new String[fields.length - 2][];
		for (int i = 2; i < fields.length; i++) {
			pairs[i - 2] = fields[i].split("=", 2);
		}
		return pairs;
	}

	public String getName() {
		return name;
	}

	/** @return the concept of that name, or null */
	public Concept getConceptByID(String id) {
		return concept != null && concept.getName().equals(id) ? concept : null;
	}

	public List<Instance> getDirectInstances() {
		return concept.getDirectInstances();
	}

	public List<Instance> getAllInstances() {
		return concept.getAllInstances();
	}

	public LinkedHashMap<String, DefaultCaseBase> getCaseBases() {
		return caseBases;
	}

	public DefaultCaseBase getCB(String name) {
		return caseBases.get(name);
	}

	/** Cases held in the case bases. */
	public int getCurrentNumberOfCases() {
		int cases = 0;
		for (DefaultCaseBase caseBase : caseBases.values()) {
			cases += caseBase.getCases().size();
		}
		return cases;
	}

	/** All instances of the concept, also those that no case base holds, such as imported ones. */
	public int getTotalNumberOfCases() {
		return concept.getAllInstances().size();
	}

	public ExplanationManager getExplanationManager() {
		return explanationManager;
	}
}
