/*
 * Tests for CBRHandler under Robolectric. Each test gets the singleton handler, loads or builds a
 * project from files in the app's files folder, and then checks CSV import, model logging,
 * relevance texts or retrieval scores. The projectFolder helper copies the financeDemo.prj asset
 * into that folder first, so that the handler can read it next to any file a test writes there.
 */
package de.wellenia.androidcbr.mycbr;

import static org.junit.Assert.*;

import de.dfki.mycbr.core.Project;
import de.dfki.mycbr.core.model.Concept;
import de.dfki.mycbr.core.model.SymbolDesc;
import de.wellenia.androidcbr.AppTestBase;
import de.wellenia.androidcbr.util.FileIO;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class CBRHandlerTest extends AppTestBase {

	private CBRHandler loadedHandler() throws Exception {
		startHubWithProject();
		return CBRHandler.getInstance();
	}

	/** The folder that FileIO copied the project into. */
	private static String projectFolder() {
		// The asset copy has to run before any handler call that reads financeDemo.prj from the
		// folder.
		FileIO.copyAssetFile(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getResources(), "financeDemo.prj");
		// The path ends in a slash because callers append file names to it directly.
		return RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/";
	}

	@Test
	public void csvImportAddsRowsDescriptionsAndValues() throws Exception {
		String folder = projectFolder();
		Files.write(new File(folder + "customers.csv").toPath(), List.of(
				"Contract_type;Customer_age;Risk",
				"Building Loan;33;low,medium",
				"Life Insurance;61;"));
		Project imported = CBRHandler.getInstance().createCBRProjectFromCSV("financeDemo.prj", "customers.csv", folder);

		// The total counts every instance of the concept, while the current count only counts
		// cases held in case bases. The two imported rows join the concept but no case base, so
		// the counts are 7 and 5.
		assertEquals(7, imported.getTotalNumberOfCases());
		assertEquals(5, imported.getCurrentNumberOfCases());
		Concept customer = imported.getConceptByID("Customer");
		assertTrue(((SymbolDesc) customer.getAttributeDesc("Contract_type")).getAllowedValues().contains("Building Loan"));
		SymbolDesc risk = (SymbolDesc) customer.getAttributeDesc("Risk");
		// The cell "low,medium" is split at the comma into two symbols, kept in order of first
		// appearance. The empty Risk cell adds no value.
		assertEquals(List.of("low", "medium"), new ArrayList<String>(risk.getAllowedValues()));
		// Index 5 is the first imported row, after the five existing instances. Its two values are
		// joined back with a comma.
		assertEquals("low,medium", imported.getAllInstances().get(5).getAttributes().get(risk).getValueAsString());
		// The row's empty Risk cell gives no attribute, so only its two filled cells remain.
		assertEquals(2, imported.getAllInstances().get(6).getAttributes().size());
	}

	@Test
	public void csvImportStopsAtRowWithWrongCellCount() throws Exception {
		String folder = projectFolder();
		// The last row has three cells against two in the header, so the cell count check fails
		// and the import is expected to yield null.
		Files.write(new File(folder + "broken.csv").toPath(), List.of("Customer_age;New_number", "40;1", "41;2;3"));
		assertNull(CBRHandler.getInstance().createCBRProjectFromCSV("financeDemo.prj", "broken.csv", folder));
	}

	@Test
	public void debugHandlerLogsTheModel() throws Exception {
		loadedHandler().debugHandler();
		String log = ShadowLog.getLogsForTag("[CBR]").stream().map(entry -> entry.msg).reduce("", (a, b) -> a + b + "\n");
		assertTrue(log, log.contains("The current concept is: Customer"));
		assertTrue(log, log.contains("Attribute 'Location_city' has value: Vienna"));
		assertTrue(log, log.contains("Currently there are '1' case bases in the project"));
	}

	@Test
	public void leastWeightedAttributeIsRatedLeastRelevantAlsoWhenFirst() throws Exception {
		String folder = projectFolder();
		// Low weighs 1 and is declared first, High weighs 2.
		Files.write(new File(folder + "ascending.prj").toPath(), List.of("concept|Customer", "integer|Low|0|9",
				"integer|High|0|9", "explanation|Low|l", "explanation|High|h", "amalgam|Sim|Low=1|High=2"));
		CBRHandler handler = CBRHandler.getInstance();
		handler.createProjectFromPRJ("ascending", "ascending.prj", folder);
		assertTrue(handler.composeRelevanceExplanation("Low").startsWith("The selected attribute is rather not relevant"));
		assertTrue(handler.composeRelevanceExplanation("High").startsWith("The selected attribute is highly relevant"));
	}

	@Test
	public void retrievalRanksByWeightedNumberDistance() throws Exception {
		CBRHandler handler = loadedHandler();
		handler.addQueryAttribute("Customer_age", "30");
		handler.setupStandardRetrieval();
		// Ages 24 and 38 lie 6 and 8 apart on a range of 81.
		assertEquals("Young_saver", handler.getResult(0).getFirst().getName());
		// 1 - 6/81 is about 0.926, which rounds to 0.93; 1 - 8/81 is about 0.901, which rounds to
		// 0.9.
		assertEquals(0.93, handler.getResult(0).getSecond().getRoundedValue(), 0);
		assertEquals("Family_home", handler.getResult(1).getFirst().getName());
		assertEquals(0.9, handler.getResult(1).getSecond().getRoundedValue(), 0);
		assertNull(handler.getResult(2));
	}

	@Test
	public void invalidQueryValuesAreSkipped() throws Exception {
		CBRHandler handler = loadedHandler();
		handler.addQueryAttribute("Contract_type", "Boat Insurance");
		handler.addQueryAttribute("Customer_age", "old");
		handler.addQueryAttribute("Shoe_size", "44");
		handler.addQueryAttribute("Customer_gender", "male");
		// The unknown symbol, the age that is not a number and the attribute the concept lacks are
		// all left out of the query.
		handler.setupStandardRetrieval();
		// Only the gender counts, and Sim_default stays active.
		assertEquals("Family_home", handler.getResult(0).getFirst().getName());
		assertEquals(1.0, handler.getResult(0).getSecond().getRoundedValue(), 0);
		// The skipped age value leaves its weight in the active function unchanged.
		assertEquals("4.0", handler.getWeight("Customer_age"));
	}

	@Test
	public void missingProjectFileLeavesNoProject() throws Exception {
		CBRHandler handler = loadedHandler();
		handler.createProjectFromPRJ("financeDemo", "missing.prj", RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/");
		// A failed load is expected to leave the handler without the project it held before.
		assertFalse(handler.hasProject());
	}
}
