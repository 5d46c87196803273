/*
 * Prepares a database for feature tracking. It can first create the database over a plain
 * connection with a dialect-specific CREATE DATABASE, then connects to the database itself and
 * creates the feature table public.t_<name>, keyed by feature_name. The Properties overload only
 * builds a SimpleDatabaseDescriptor and delegates.
 */
package de.alrevio.tools.database2;

import de.alrevio.tools.database2.log.DatabaseLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class DatabaseInitializer {

	public static void initializeDatabase(Properties props,
			DatabaseLog databaseLog, boolean createDatabase,
			String productionUser, String databaseTemplate)
			throws SQLException {
		SimpleDatabaseDescriptor simpleDatabaseDescriptor = new SimpleDatabaseDescriptor(
				props, databaseLog);
		initializeDatabase(simpleDatabaseDescriptor, createDatabase,
				productionUser, databaseTemplate);
	}

	public static void initializeDatabase(
			SimpleDatabaseDescriptor simpleDatabaseDescriptor,
			boolean createDatabase, String productionUser,
			String databaseTemplate) throws SQLException {
		if (createDatabase) {
			Connection con = simpleDatabaseDescriptor.createPlainConnection();
			con.setAutoCommit(true);
			Statement statement = con.createStatement();
			String databaseName = simpleDatabaseDescriptor.getDatabaseName();
			// The dialect is compared in lower case, so "Postgres" matches too; any dialect other
			// than postgres, postgresql or db2 throws SQLException.
			String dialect = simpleDatabaseDescriptor.getDialect().toLowerCase();
			String create;
			if(dialect.equals("postgresql") || dialect.equals("postgres")){
				// The OWNER clause is added only when productionUser is non-null.
				create = "CREATE DATABASE "
				+ databaseName
				+ " with template = " 
				+ databaseTemplate
				+ (productionUser==null ? "" : (" OWNER = "+productionUser))
						+ " encoding = 'UTF8' connection limit = -1;";
			}else if(dialect.equals("db2")){
				create = "CREATE DATABASE "
						+ databaseName
						+ " with encoding = 'UTF8' connection limit = -1;";
				
			}else{
				throw new SQLException("Unknown dialect: "+dialect);
			}
			statement.execute(create);
			statement.close();
			con.close();
		}
		Connection con = simpleDatabaseDescriptor.createConnection();
		String tablename = simpleDatabaseDescriptor.getFeatureTableName();
		Statement statement = con.createStatement();
		statement.execute("CREATE TABLE public.t_"
				+ tablename
				+ "(feature_name character varying(255) NOT NULL, CONSTRAINT p_"
				+ tablename + " PRIMARY KEY (feature_name));");
		statement.close();
		// Commits so the CREATE TABLE persists when the connection is not in auto-commit mode.
		con.commit();
		con.close();
	}
}
