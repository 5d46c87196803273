/*
 * Moves a database from its installed features to a requested feature. It reads the installed
 * names from the feature table, builds feature DAGs from the feature directory, asks DagCalculator
 * for candidate ways, and lets the user pick one from standard input when there are several. The
 * chosen way's DAGs then run in order, each in its own transaction that also updates the feature
 * table. A dry run passes no connection to the transitions and only collects the tables they
 * report, which are printed with replication instructions at the end.
 */
package de.alrevio.tools.database2;

import de.alrevio.tools.database2.dag.Dag;
import de.alrevio.tools.database2.dag.DagBuilder;
import de.alrevio.tools.database2.dag.DagCalculator;
import de.alrevio.tools.database2.dag.DagException;
import de.alrevio.tools.database2.exception.DatabaseToolException;
import de.alrevio.tools.database2.log.DatabaseLog;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.springframework.util.ResourceUtils;

public class DatabaseTool {

	public static void executeUpdate(
			FeatureDatabaseDescriptor featureDatabaseDescriptor,
			String featurename, DatabaseLog databaseLog) throws SQLException,
			IOException, DagException, DatabaseToolException {
		executeUpdate(featureDatabaseDescriptor, featurename, databaseLog, false);
	}

	/**
	 * Takes the same path as executeUpdate but with dry set, so only the affected tables are
	 * reported.
	 */
	public static void showAffectedTables(
			FeatureDatabaseDescriptor featureDatabaseDescriptor,
			String featurename, DatabaseLog databaseLog) throws SQLException,
			IOException, DagException, DatabaseToolException {
		executeUpdate(featureDatabaseDescriptor, featurename, databaseLog, true);
	}

	private static void executeUpdate(
			FeatureDatabaseDescriptor featureDatabaseDescriptor,
			String featurename, DatabaseLog databaseLog, boolean dry)
			throws SQLException, IOException, DagException,
			DatabaseToolException {
		List<String> installedFeatures = fetchInstalledFeatures(featureDatabaseDescriptor);
		// ResourceUtils resolves classpath: and file: locations as well as plain paths; the result
		// must be an existing directory.
		File directory = ResourceUtils.getFile(featureDatabaseDescriptor.getFeatureDirectory());
		if (!directory.exists() || !directory.isDirectory()) {
			throw new DatabaseToolException(
					featureDatabaseDescriptor.getFeatureDirectory() + " is not a valid directory");
		}
		Map<String, Dag> dags = DagBuilder.buildDagFromSimpleFormat(directory, databaseLog);
		List<List<Dag>> ways = DagCalculator.calculateDags(dags.values(),
				new HashSet<String>(installedFeatures), featurename);
		printWays(ways, featurename, databaseLog);
		// A null result means the feature is already installed and an empty one means no way
		// exists; printWays has already reported both, so nothing runs.
		if (ways == null || ways.isEmpty()) {
			return;
		}
		SortedSet<String> affectedTables = null;
		try {
			// With several ways the user types a one-digit number: non-digit keys such as line
			// breaks are skipped, and out-of-range digits prompt again. Each return inside the try
			// still reaches the finally block.
			if (ways.size() > 1) {
				while (true) {
					databaseLog.info("Please choose the way. (Press q to quit)");
					int read = System.in.read();
					// End of input, like q, quits without running anything, so affectedTables
					// stays null and is reported as none.
					if (read == -1) {
						return;
					}
					char c = (char) read;
					if (Character.toLowerCase(c) == 'q') {
						return;
					}
					if (Character.isDigit(c)) {
						int i = Integer.parseInt(Character.toString(c));
						if (i < 1 || i > ways.size()) {
							databaseLog.info("please choose between 1-" + ways.size());
						} else {
							List<Dag> way = ways.get(i - 1);
							affectedTables = executeWay(way, featureDatabaseDescriptor, dry);
							return;
						}
					}
				}
			}
			affectedTables = executeWay(ways.get(0), featureDatabaseDescriptor, dry);
		} finally {
			printAffectedTables(affectedTables, databaseLog);
		}
	}

	/**
	 * Runs the DAGs in order and stops at the first whose transition reports failure; that step's
	 * tables are not collected, while earlier steps stay committed.
	 */
	private static SortedSet<String> executeWay(List<Dag> way,
			FeatureDatabaseDescriptor featureDatabaseDescriptor, boolean dry)
			throws DatabaseToolException, SQLException {
		SortedSet<String> affectedTables = new TreeSet<String>();
		for (Dag dag : way) {
			Tupel<Boolean, Collection<String>> tupel = executeDag(featureDatabaseDescriptor, dag, dry);
			if (!tupel.getElement1()) {
				break;
			}
			affectedTables.addAll(tupel.getElement2());
		}
		return affectedTables;
	}

	private static Tupel<Boolean, Collection<String>> executeDag(FeatureDatabaseDescriptor featureDatabaseDescriptor, Dag dag, boolean dry)
			throws DatabaseToolException, SQLException {
		// In a dry run the transition gets a null connection, and no transaction is opened or
		// committed.
		if (dry) {
			return dag.getTransition().execute(featureDatabaseDescriptor, null, dry);
		}
		Connection con = featureDatabaseDescriptor.createConnection();
		Statement stat = con.createStatement();
		// Sends an explicit BEGIN unless the dialect equals exactly db2.
		if(!featureDatabaseDescriptor.getDialect().equals("db2")){
		stat.execute("BEGIN");
		}
		Tupel<Boolean, Collection<String>> tupel =  dag.getTransition().execute(
				featureDatabaseDescriptor, con, dry);
		boolean b = tupel.getElement1();
		// Feature rows are added and removed on the same connection before the commit, so the
		// feature table changes only together with a successful transition; a failure rolls both
		// back.
		if (b) {
			writeFeatures(dag.getToBeSet(), featureDatabaseDescriptor, con);
			deleteFeatures(dag.getToBeDeleted(), featureDatabaseDescriptor, con);
			con.commit();
		} else {
			con.rollback();
		}
		stat.close();
		con.close();
		return tupel;
	}

	private static void deleteFeatures(Set<String> toBeDeleted,
			FeatureDatabaseDescriptor featureDatabaseDescriptor, Connection con)
			throws SQLException {
		if (!toBeDeleted.isEmpty()) {
			// One statement deletes every listed feature: the WHERE clause holds a placeholder per
			// feature joined by OR, and the loop binds indexes 1 to n in the set's iteration
			// order, so three features bind 1, 2 and 3.
			PreparedStatement stat = con.prepareStatement("DELETE FROM t_"
					+ featureDatabaseDescriptor.getFeatureTableName() + " WHERE ("
					+ StringUtil.multiply("feature_name = ?",
							toBeDeleted.size(), " OR ") + ")");
			int count = 1;
			for (String feature : toBeDeleted) {
				stat.setString(count, feature);
				count++;
			}
			stat.execute();
			stat.close();
		}
	}

	private static void writeFeatures(Set<String> toBeSet,
			FeatureDatabaseDescriptor featureDatabaseDescriptor, Connection con)
			throws SQLException {
		if (!toBeSet.isEmpty()) {
			String dialect = featureDatabaseDescriptor.getDialect();
			boolean db2 = "db2".equalsIgnoreCase(dialect);
			// db2 gets no public. schema prefix on the table name.
			PreparedStatement select = con.prepareStatement("SELECT feature_name FROM " +(db2 ? "":"public.")+"t_"
					+ featureDatabaseDescriptor.getFeatureTableName() + " where feature_name = ?");
			PreparedStatement insert = con.prepareStatement("INSERT INTO "+(db2 ? "":"public.")+"t_"
					+ featureDatabaseDescriptor.getFeatureTableName() + " (feature_name) VALUES (?)");
			for (String feature : toBeSet) {
				select.setString(1, feature);
				ResultSet rs = select.executeQuery();
				// Inserts only when the select finds no row, so a feature that is already recorded
				// is not inserted twice.
				if (!rs.next()) {
					insert.setString(1, feature);
					insert.execute();
				}
				rs.close();
			}
			select.close();
			insert.close();
		}
	}

	private static void printAffectedTables(SortedSet<String> affectedTables,
			DatabaseLog databaseLog) {
		// These warnings are logged on every call, including when no tables were collected or the
		// user quit.
		databaseLog.warn("Please consider necessary reduncy procedures!");
		databaseLog
				.warn("Newer features should return the affected tables (structure changes). Older features won't tell them");
		if (affectedTables == null || affectedTables.isEmpty()) {
			databaseLog.info("No affected tables found");
		} else {
			databaseLog.info("Affected tables: "
					+ StringUtil.implode(affectedTables, ", "));
			databaseLog.info("");
			databaseLog.info(createBucardoScript(affectedTables));
		}
	}

	/**
	 * Builds replication-tool instructions for two machines, numbered 1 and 2 as db01/db02,
	 * relg01/relg02 and sync01/sync02; for tables {a, b} the first loop emits removes for a and b
	 * on db01, then on db02.
	 */
	private static String createBucardoScript(SortedSet<String> affectedTables) {
		StringBuilder sb = new StringBuilder(
				"Stop bucardo on all machines:\n\nbucardo stop\n\nExecute the following commands on all machines (maybe you have to change the db/group identifiers\n\n");
		for (int i = 1; i < 3; i++) {
			for (String table : affectedTables) {
				sb.append("bucardo remove table ").append(table).append(" db=db0")
						.append(i).append("\n");
			}
		}
		for (int i = 1; i < 3; i++) {
			sb.append("bucardo add all tables db=db0").append(i)
					.append(" relgroup=relg0").append(i).append("\n");
			sb.append("bucardo add all sequences db=db0").append(i)
					.append(" relgroup=relg0").append(i).append("\n");
		}

		// pgbench_history is removed after the add-all commands, on both machines.
		for (int i = 1; i < 3; i++) {
			sb.append("bucardo remove table public.pgbench_history db=db0")
					.append(i).append("\n");
		}

		sb.append("\nOn both machines:\n\nbucardo start");
		for (int i = 1; i < 3; i++) {
			sb.append("\n\nOn machine ").append(i).append(":\n\nbucardo reload sync0")
					.append(i);
		}

		return sb.toString();
	}

	private static void printWays(List<List<Dag>> ways, String feature,
			DatabaseLog databaseLog) {
		// Ways are numbered from 1 to match the digits accepted in executeUpdate. Each way must
		// hold at least one DAG, since the first is read without a hasNext check; it is printed by
		// getName, the rest by their string form.
		if (ways == null) {
			databaseLog.warn("Feature " + feature + " already installed");
		} else if (ways.isEmpty()) {
			databaseLog.warn("No way found to feature " + feature);
		} else {
			databaseLog.info("Following ways were found:");
			int count = 1;
			for (List<Dag> way : ways) {
				StringBuilder sb = new StringBuilder();
				sb.append(count).append(": ");
				Iterator<Dag> iter = way.iterator();
				sb.append(iter.next().getName());
				while (iter.hasNext()) {
					sb.append(", ").append(iter.next());
				}
				count++;
				databaseLog.info(sb.toString());
			}
		}
	}

	private static List<String> fetchInstalledFeatures(FeatureDatabaseDescriptor featureDatabaseDescriptor)
			throws SQLException {
		Connection con = featureDatabaseDescriptor.createConnection();
		Statement stat = con.createStatement();
		
		// Reads every recorded feature name through the alias fn; unlike writeFeatures, the table
		// name carries no schema prefix.
		String sql = "SELECT feature_name as fn FROM t_" + featureDatabaseDescriptor.getFeatureTableName();

		ResultSet rs = stat.executeQuery(sql);
		List<String> features = new ArrayList<String>();
		while (rs.next()) {
			features.add(rs.getString("fn"));
		}
		rs.close();
		stat.close();
		con.commit();
		con.close();
		return features;
	}
}
