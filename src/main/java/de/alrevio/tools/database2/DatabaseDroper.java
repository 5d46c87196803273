/*
 * Drops the descriptor's database with DROP DATABASE over a plain connection in auto-commit mode,
 * since PostgreSQL refuses that statement inside a transaction block.
 */
package de.alrevio.tools.database2;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseDroper {

	public static void dropDatabase(
			SimpleDatabaseDescriptor simpleDatabaseDescriptor)
			throws SQLException {
		Connection con = simpleDatabaseDescriptor.createPlainConnection();
		con.setAutoCommit(true);
		Statement statement = con.createStatement();
		String databaseName = simpleDatabaseDescriptor.getDatabaseName();
		statement.execute("DROP DATABASE " + databaseName + ";");
		statement.close();
		con.close();
	}
}
