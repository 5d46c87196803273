package de.alrevio.tools.database2.dag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.tools.database2.dag.transition.CommandLineSqlTransition;
import de.alrevio.tools.database2.log.ConsoleDatabaseLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DagBuilderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A feature run through the SQL command line is read like the others and, analysed, names the
	 * tables it affects.
	 */
	@Test
	public void aCommandSqlFeatureIsBuiltAndAnalysed() throws Exception {
		File file = new File(folder.getRoot(), "tool.feature");
		Files.write(file.toPath(), "MUST\nMUSTNOT tool\nINSERT tool\nREMOVE\nCOMMANDSQL tool.sql t_tool\n"
				.getBytes(StandardCharsets.UTF_8));

		Map<String, Dag> dags = DagBuilder.buildDagFromSimpleFormat(folder.getRoot(), new ConsoleDatabaseLog());

		Dag dag = dags.get("tool");
		assertTrue(dag.getTransition() instanceof CommandLineSqlTransition);
		assertEquals(Arrays.asList("t_tool"), dag.getTransition().execute(null, null, true).getElement2());
	}
}
