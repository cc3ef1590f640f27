/* Stand-in for the myCBR SDK, which no registry serves: a small replacement with the members that the app calls. */
package de.dfki.mycbr.io;

import de.dfki.mycbr.core.casebase.Instance;
import de.dfki.mycbr.core.model.AttributeDesc;
import de.dfki.mycbr.core.model.Concept;
import de.dfki.mycbr.core.model.FloatDesc;
import de.dfki.mycbr.core.model.IntegerDesc;
import de.dfki.mycbr.core.model.SymbolDesc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Imports the rows of a CSV file as instances of a concept. The header names the attributes; a
 * cell may hold several values, split by the multiple-value separator, and an empty cell none.
 */
public class CSVImporter {

	private final File file;
	private final Concept concept;
	private String separator = ";";
	private String separatorMultiple = ",";
	private String[] header;
	private final List<String[]> rows = new ArrayList<String[]>();
	private boolean importing = true;

	public CSVImporter(String path, Concept concept) {
		this.file = new File(path);
		this.concept = concept;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public void setSeparatorMultiple(String separatorMultiple) {
		this.separatorMultiple = separatorMultiple;
	}

	public void readData() throws IOException {
		rows.clear();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String[] cells = line.split(Pattern.quote(separator), -1);
			if (header == null) {
				header = cells;
			} else if (!line.isBlank()) {
				rows.add(cells);
			}
		}
	}

	/** @throws ParseException when a row has another number of cells than the header */
	public void checkData() throws ParseException {
		for (int row = 0; row < rows.size(); row++) {
			if (rows.get(row).length != header.length) {
				throw new ParseException("Row " + (row + 1) + " has " + rows.get(row).length + " cells, the header "
						+ header.length, row + 1);
			}
		}
	}

	/** Adds the values of a symbol column that its description does not allow yet. */
	public void addMissingValues() {
		for (int column = 0; column < header.length; column++) {
			AttributeDesc desc = concept.getAttributeDesc(header[column]);
			if (desc instanceof SymbolDesc) {
				((SymbolDesc) desc).getAllowedValues().addAll(values(column));
			}
		}
	}

	/**
	 * Adds a description for each column that the concept lacks: whole numbers or decimals with
	 * the range of the data when every value is one, else a symbol with the values found.
	 */
	public void addMissingDescriptions() {
		for (int column = 0; column < header.length; column++) {
			if (concept.getAttributeDesc(header[column]) != null) {
				continue;
			}
			Set<String> values = values(column);
			double min = Double.MAX_VALUE;
			double max = -Double.MAX_VALUE;
			boolean integers = !values.isEmpty();
			boolean numbers = integers;
			for (String value : values) {
				try {
					double number = Double.parseDouble(value);
					min = Math.min(min, number);
					max = Math.max(max, number);
					integers &= number == Math.rint(number) && !value.contains(".");
				} catch (NumberFormatException e) {
					numbers = false;
				}
			}
			if (numbers && integers) {
				concept.addAttributeDesc(new IntegerDesc(header[column], (int) min, (int) max));
			} else if (numbers) {
				concept.addAttributeDesc(new FloatDesc(header[column], min, max));
			} else {
				concept.addAttributeDesc(new SymbolDesc(header[column], values));
			}
		}
	}

	/** The values of a column, each once. */
	private Set<String> values(int column) {
		Set<String> values = new LinkedHashSet<String>();
		for (String[] row : rows) {
			values.addAll(split(row[column]));
		}
		return values;
	}

	private List<String> split(String cell) {
		List<String> values = new ArrayList<String>();
		for (String value : cell.split(Pattern.quote(separatorMultiple))) {
			if (!value.isBlank()) {
				values.add(value.trim());
			}
		}
		return values;
	}

	/**
	 * Adds each row to the concept as an instance named after the file and the row's number.
	 * @throws ParseException when a value is not allowed or a number does not parse
	 */
	public void doImport() throws ParseException {
		String prefix = file.getName().replaceFirst("\\.csv$", "");
		try {
			for (int row = 0; row < rows.size(); row++) {
				Instance instance = new Instance(concept, prefix + "_" + (row + 1));
				for (int column = 0; column < header.length; column++) {
					AttributeDesc desc = concept.getAttributeDesc(header[column]);
					List<Object> parsed = new ArrayList<Object>();
					for (String value : split(rows.get(row)[column])) {
						Object single = desc.parse(value);
						if (single == null) {
							throw new ParseException("Not allowed: " + header[column] + "=" + value, row + 1);
						}
						parsed.add(single);
					}
					if (!parsed.isEmpty()) {
						instance.addAttribute(desc, parsed.size() == 1 ? parsed.get(0) : parsed);
					}
				}
				concept.addInstance(instance);
			}
		} finally {
			importing = false;
		}
	}

	/** True until doImport has ended. */
	public boolean isImporting() {
		return importing;
	}
}
