/*
 * Builds feature graphs from a simple-format file that names an SQL script run through the command
 * line, then checks the resulting transition. Called in analysis mode, the transition names the
 * affected table. Declined at the confirmation prompt, it reports no change. The script file
 * itself is never written.
 */
package de.alrevio.tools.database2.dag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.alrevio.tools.database2.ConfirmationMode;
import de.alrevio.tools.database2.FeatureDatabaseDescriptor;
import de.alrevio.tools.database2.dag.transition.CommandLineSqlTransition;
import de.alrevio.tools.database2.log.ConsoleDatabaseLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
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

		// The result is keyed by feature name, here tool.
		Map<String, Dag> dags = DagBuilder.buildDagFromSimpleFormat(folder.getRoot(), new ConsoleDatabaseLog());

		Dag dag = dags.get("tool");
		assertTrue(dag.getTransition() instanceof CommandLineSqlTransition);
		// With true as the last argument and no descriptor or connection, element2 is expected to
		// list t_tool from the COMMANDSQL line.
		assertEquals(Arrays.asList("t_tool"), dag.getTransition().execute(null, null, true).getElement2());
	}

	/**
	 * Answering no when asked to run the file reports no change, so the feature is not recorded as
	 * installed.
	 */
	@Test
	public void aDeclinedCommandSqlFeatureReportsNoChange() throws Exception {
		File file = new File(folder.getRoot(), "tool.feature");
		Files.write(file.toPath(), "MUST\nMUSTNOT tool\nINSERT tool\nREMOVE\nCOMMANDSQL tool.sql t_tool\n"
				.getBytes(StandardCharsets.UTF_8));
		Dag dag = DagBuilder.buildDagFromSimpleFormat(folder.getRoot(), new ConsoleDatabaseLog()).get("tool");
		FeatureDatabaseDescriptor descriptor = new FeatureDatabaseDescriptor();
		descriptor.setConfirmationMode(ConfirmationMode.SINGLE);

		InputStream in = System.in;
		// The prompt reads System.in, so the answer n is fed in, and the real stream is restored
		// in finally for later tests.
		System.setIn(new ByteArrayInputStream("n\n".getBytes(StandardCharsets.UTF_8)));
		try {
			// element1 false means no change was made.
			assertFalse(dag.getTransition().execute(descriptor, null, false).getElement1());
		} finally {
			System.setIn(in);
		}
	}
}
