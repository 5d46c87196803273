/*
 * Runs the database tool's main method end to end against a local PostgreSQL database, using
 * feature and SQL files written to a temporary folder. It then reads back which features were
 * recorded as installed and which tables exist. Each test starts and ends with the tool's tables
 * dropped. Without a reachable server the tests are skipped.
 */
package de.alrevio.tools.database2;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Installs a feature with the database tool as a user does, against a PostgreSQL server on localhost
 * (database and user osm); skipped where none answers.
 */
public class AutoDatabaseToolMainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Connection con;

	@Before
	public void connect() throws Exception {
		try {
			con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/osm", "osm", "osm");
		} catch (SQLException e) {
			// assumeNoException turns a failed connection into a skipped test instead of a
			// failure.
			Assume.assumeNoException(e);
		}
		// Clears tables left by earlier runs and creates an empty installed-features table keyed
		// by feature name, so the tool starts with nothing installed.
		execute("DROP TABLE IF EXISTS public.t_installed_features, public.t_tool_base, public.t_tool_extra;"
				+ " CREATE TABLE public.t_installed_features (feature_name varchar(255) PRIMARY KEY)");
	}

	@After
	public void close() throws SQLException {
		// con stays null when connect failed, because the @After method still runs.
		if (con != null) {
			execute("DROP TABLE IF EXISTS public.t_installed_features, public.t_tool_base, public.t_tool_extra");
			con.close();
		}
	}

	@Test
	public void featureIsReachedThroughItsPrerequisiteWithTheDialectsOrTheDefaultScripts() throws Exception {
		write("features/base.feature", "MUST\nMUSTNOT base\nINSERT base\nREMOVE\nSQL base t_tool_base\n");
		// extra names base after MUST, and the expected result has base installed on the way to
		// extra.
		write("features/extra.feature", "# needs base\nMUST base\nMUSTNOT extra\nINSERT extra\nREMOVE\nSQL extra\n");
		// base has only a postgres script and extra only a default one, yet both tables must
		// appear.
		write("sql/base/postgres/01.sql", "CREATE TABLE public.t_tool_base (id bigint);");
		write("sql/extra/default/01.sql", "CREATE TABLE public.t_tool_extra (id bigint);");
		String root = folder.getRoot().getAbsolutePath();

		// The connection data is as in connect(), followed by the target feature and then the SQL
		// and feature roots.
		AutoDatabaseToolMain.main(new String[] { "localhost", "5432", "osm", "osm", "osm", "extra", root + "/sql", root + "/features" });

		assertEquals("[base, extra]", rows("SELECT feature_name FROM public.t_installed_features ORDER BY 1"));
		assertEquals("[t_tool_base, t_tool_extra]", rows("SELECT table_name FROM information_schema.tables WHERE table_name LIKE 't_tool_%' ORDER BY 1"));
	}

	@Test
	public void aSemicolonInAStringLiteralDoesNotSplitTheStatement() throws Exception {
		write("features/base.feature", "MUST\nMUSTNOT base\nINSERT base\nREMOVE\nIGNORING_ERROR_SQL base t_tool_base\n");
		// The semicolon inside 'a;b' must stay part of the INSERT.
		write("sql/base/default/01.sql", "CREATE TABLE public.t_tool_base (name text);\nINSERT INTO public.t_tool_base VALUES ('a;b');");
		String root = folder.getRoot().getAbsolutePath();

		AutoDatabaseToolMain.main(new String[] { "localhost", "5432", "osm", "osm", "osm", "base", root + "/sql", root + "/features" });

		assertEquals("[a;b]", rows("SELECT name FROM public.t_tool_base"));
	}

	private void write(String path, String content) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private void execute(String sql) throws SQLException {
		try (Statement statement = con.createStatement()) {
			statement.execute(sql);
		}
	}

	/**
	 * Collects the first column into a list and returns its toString form, such as [base, extra].
	 */
	private String rows(String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Statement statement = con.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				rows.add(rs.getString(1));
			}
		}
		return rows.toString();
	}
}
