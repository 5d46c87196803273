/*
 * Command-line entry point that updates a PostgreSQL database to a requested feature without
 * confirmation prompts. It fills a feature database descriptor from fixed settings and eight
 * positional arguments, loads the JDBC driver and hands the descriptor to DatabaseTool with
 * console logging.
 */
package de.alrevio.tools.database2;

import de.alrevio.tools.database2.dag.DagException;
import de.alrevio.tools.database2.exception.DatabaseToolException;
import de.alrevio.tools.database2.log.ConsoleDatabaseLog;

import java.io.IOException;
import java.sql.SQLException;

public class AutoDatabaseToolMain {

	public static void main(String[] args) throws ClassNotFoundException,
			SQLException, IOException, DagException, DatabaseToolException {
		String driver = "org.postgresql.Driver";
		String dialect = "postgres";
		String plainUrlPattern = "jdbc:%%%DIALECT%%%ql://%%%HOST%%%:%%%PORT%%%/";
		String urlPattern = "jdbc:%%%DIALECT%%%ql://%%%HOST%%%:%%%PORT%%%/%%%DATABASE%%%";
		String featureTablename = "installed_features";
		ConfirmationMode confirmationMode = ConfirmationMode.NO;

		// Expects at least eight arguments in this order: host, port, user, password, database
		// name, target feature, SQL root directory, feature directory; fewer throw
		// ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
		String host = args[0];
		Integer port = Integer.valueOf(args[1]);
		String user = args[2];
		String password = args[3];
		String databaseName = args[4];
		String feature = args[5];
		String sqlRootDirectory = args[6];
		String featureDirectory = args[7];

		FeatureDatabaseDescriptor featureDatabaseDescriptor = new FeatureDatabaseDescriptor();
		featureDatabaseDescriptor.setConfirmationMode(confirmationMode);
		featureDatabaseDescriptor.setDatabaseName(databaseName);
		featureDatabaseDescriptor.setDialect(dialect);
		featureDatabaseDescriptor.setDriver(driver);
		featureDatabaseDescriptor.setFeatureDirectory(featureDirectory);
		featureDatabaseDescriptor.setFeatureTableName(featureTablename);
		featureDatabaseDescriptor.setHost(host);
		featureDatabaseDescriptor.setPassword(password);
		featureDatabaseDescriptor.setPattern(urlPattern);
		featureDatabaseDescriptor.setPlainPattern(plainUrlPattern);
		featureDatabaseDescriptor.setPort(port);
		featureDatabaseDescriptor.setUser(user);
		featureDatabaseDescriptor.setSqlRootDirectory(sqlRootDirectory);

		// Loads the driver class so that DriverManager can find it before any connection is
		// opened.
		Class.forName(driver);

			DatabaseTool.executeUpdate(featureDatabaseDescriptor, feature,
					new ConsoleDatabaseLog());
	}
}
