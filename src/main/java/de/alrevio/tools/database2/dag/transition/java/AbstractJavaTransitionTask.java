/*
 * Base class for Java-coded schema transition tasks that build PostgreSQL- or DB2-style DDL and
 * DML as text and run it over a JDBC Connection owned by the caller. Tables follow one naming
 * scheme: schema.t_<suffix> for the table, schema.s_<suffix> for its sequence, p_<suffix> for the
 * primary key and i_<...> for indexes. createTable, insertDefault, dropTable, renameTable and
 * changeSchema rely on this scheme, and getSequenceName derives the sequence name from the table
 * name. Most helpers log their SQL with a timestamp before running it, and none of them commits or
 * rolls back. Console helpers prompt for parameters and ask for confirmation. Subclasses supply
 * execute and may override the two defaults, which return null and an empty list.
 */
package de.alrevio.tools.database2.dag.transition.java;

import de.alrevio.tools.database2.FeatureDatabaseDescriptor;
import de.alrevio.tools.database2.log.DatabaseLog;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public abstract class AbstractJavaTransitionTask implements JavaTransitionTask {

	/**
	 * SQL type names passed as the type argument to addColumn, createTable and addGeometryColumns;
	 * GEOMETRY needs PostGIS installed.
	 */
	protected static final String STRING_TYPE = "CHARACTER VARYING";
	protected static final String BOOLEAN_TYPE = "BOOLEAN";
	protected static final String LONG_TYPE = "BIGINT";
	protected static final String TEXT_TYPE = "TEXT";
	protected static final String INTEGER_TYPE = "INTEGER";
	protected static final String TIMESTAMP_TYPE = "TIMESTAMP WITHOUT TIME ZONE";
	/**
	 * Role that createTable and createSchema make the owner of every table, sequence and schema
	 * they create.
	 */
	protected static final String DB_USER = "peppergis_user";
	protected static final String DOUBLE_TYPE = "DOUBLE PRECISION";
	protected static final String GEOMETRY_TYPE = "GEOMETRY";
	protected static final String RAW_DATA_TYPE = "BYTEA";

	/**
	 * Advances the named sequence with nextval and returns the new value; the descriptor and log
	 * are not used. The name goes inside a quoted literal as given, so it must not contain a
	 * single quote.
	 */
	protected Long getNextId(final String sequenceName, final Connection con, final FeatureDatabaseDescriptor featureDatabaseDescriptor, final DatabaseLog databaseLog) throws SQLException {
		Statement stat = con.createStatement();
		String sql = "SELECT nextval('" + sequenceName + "') AS n;";
		ResultSet rs = stat.executeQuery(sql);
		rs.next();
		Long next = rs.getLong("n");
		rs.close();
		stat.close();
		return next;
	}

	/**
	 * Inserts into the t_{suffix} table
	 * 
	 * @param schema
	 * @param suffix
	 * @param values
	 * @param con
	 * @param databaseLog
	 * @return id of the inserted entry.
	 * @throws SQLException 
	 */
	protected long insertDefault (final String schema, final String suffix, final Map<String, String> values, final Connection con, final DatabaseLog databaseLog) throws SQLException {
		// Example: schema gis with suffix road inserts into gis.t_road and draws ids from
		// gis.s_road, the names that createDefaultTable creates.
		return insert(schema + ".t_" + suffix, values, schema + ".s_" + suffix, con, databaseLog);
	}

	/**
	 * Values are SQL text pasted in as given, so string values must already be quoted, for example
	 * with mask, and expressions such as CURRENT_TIMESTAMP work. The caller's map is changed:
	 * entries for version, creation_date, last_modified_date and id are added when missing.
	 * Returns the id that was used.
	 */
	protected long insert (final String tablename, final Map<String, String> values, final String sequenceName, final Connection con, final DatabaseLog databaseLog) throws SQLException {
		Statement stat = con.createStatement();
		// Fills the bookkeeping columns that createTable defines; values already supplied by the
		// caller are kept.
		if (!values.containsKey("version")) {
			values.put("version", "0");
		}
		if (!values.containsKey("creation_date")) {
			values.put("creation_date", "CURRENT_TIMESTAMP");
		}
		if (!values.containsKey("last_modified_date")) {
			values.put("last_modified_date", "CURRENT_TIMESTAMP");
		}

		long id;
		// A supplied id must parse as a long or NumberFormatException is thrown. Otherwise the
		// next sequence value is fetched before the insert, so the id is known and can be
		// returned.
		if (values.containsKey("id")) {
			id = Long.parseLong(values.get("id"));
		} else {
			//First get next value
			String sql = "SELECT nextval('" + sequenceName + "');";
			ResultSet rs = stat.executeQuery(sql);
			rs.next();
			id = rs.getLong(1);
			rs.close();
			values.put("id", Long.toString(id));
		}

		//create sql
		String sql = "INSERT INTO " + tablename + " (";
		// Columns and values come from a single pass over the same entries, so their orders match
		// whatever iteration order the map has.
		List<String> cols = new ArrayList<>(values.size());
		List<String> valueList = new ArrayList<>(values.size());
		for (Map.Entry<String, String> entry : values.entrySet()) {
			cols.add(entry.getKey());
			valueList.add(entry.getValue());
		}
		sql += StringUtil.implode(cols, ", ") + ") VALUES (";
		sql += StringUtil.implode(valueList, ", ") + ");";

		//execute insert
		stat.execute(sql);
		stat.close();
		return id;

	}

	/**
	 * DB2, matched case-insensitively, gets 1 or 0 and every other dialect gets true or false;
	 * null gives NULL in both cases. getDialect must not return null.
	 */
	protected String getBooleanValue(final Boolean b, final FeatureDatabaseDescriptor featureDatabaseDescriptor) {
		String dialect = featureDatabaseDescriptor.getDialect();
		if (dialect.toLowerCase().equals("db2")) {
			if (b == null) {
				return "NULL";
			} else if (b) {
				return "1";
			} else {
				return "0";
			}
		} else {
			if (b == null) {
				return "NULL";
			} else if (b) {
				return "true";
			} else {
				return "false";
			}
		}
	}

	/**
	 * Non-DB2 dialects get IF EXISTS and a trailing semicolon, while DB2 gets neither. Any
	 * SQLException from the drop itself is logged as a warning and swallowed, so only
	 * createStatement or close can throw.
	 */
	protected void dropIndex (final Connection con, final FeatureDatabaseDescriptor featureDatabaseDescriptor, final DatabaseLog databaseLog, String index) throws SQLException {
		boolean db2 = featureDatabaseDescriptor.getDialect().equalsIgnoreCase("db2");
		Statement stat = con.createStatement();
		try {
			String sql = "DROP INDEX " + (featureDatabaseDescriptor.getDialect().equalsIgnoreCase("db2") ? "" : "IF EXISTS ") + index;
			if (!db2) {
				sql += ";";
			}
			databaseLog.info(new Date() + " - Executing: " + sql);
			stat.execute(sql);
		} catch (SQLException e) {
			databaseLog.warn("Index " + index + " could not be dropped: " + e.getMessage());
		}
		stat.close();
	}

	/**
	 * Automagically generates an index
	 * 
	 * @param con
	 * @param databaseLog
	 * @param tablename
	 * @param column
	 * @throws SQLException
	 */
	protected void createIndex (final Connection con, final DatabaseLog databaseLog, final String tablename, final String column) throws SQLException {
		// Delegates with a one-column array; the derived index name that the array version returns
		// is discarded.
		createIndex(con, databaseLog, tablename, new String[] { column });
	}

	/**
	 * Example: for gis.t_road and columns {name, type}, indexOf('.') is 3, so the substring from
	 * index 6 is road and the name becomes i_road_name_type. Without a schema, dotIndex is -1 and
	 * the substring still starts at 2, dropping t_. The table part must begin with a two-character
	 * prefix.
	 */
	protected String createIndex(final Connection con, final DatabaseLog databaseLog, final String tablename, final String[] columns) throws SQLException {
		// skip the schema and the "t_" prefix of the table name
		int dotIndex = tablename.indexOf('.');
		String prefix = "i_" + tablename.substring(dotIndex + 1 + 2);
		for (String c : columns) {
			prefix += "_" + c;
		}
		return createIndex(con, databaseLog, prefix, tablename, columns);
	}

	/**
	 * Returns the name actually used after shortening, so callers can refer to the index later.
	 */
	protected String createIndex(final Connection con, final DatabaseLog databaseLog, final String index, final String tablename, final String[] columns) throws SQLException {
		String indexName = truncateIfNecessary(con, databaseLog, index);
		
		StringBuilder sb = new StringBuilder("CREATE INDEX ");
		sb.append(indexName).append(" ON ").append(tablename);
		sb.append(" USING btree");
		sb.append(" (").append(StringUtil.implode(columns, ", ")).append(")");
		
		Statement stat = con.createStatement();
		String sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		stat.close();
		return indexName;
	}

	/**
	 * Names up to 64 characters are returned unchanged. Longer names are cut to 63 characters;
	 * while an index with that name exists, the tail is replaced by a counter. Example: if the
	 * 63-character cut exists, the next try is the first 62 characters plus 0, then plus 1, and at
	 * counter 10 the first 61 characters plus 10.
	 */
	private String truncateIfNecessary(final Connection con, final DatabaseLog databaseLog, final String index) throws SQLException {
		String nIndex = index;
		if (index.length() > 64) {
			// postgres can only handle 64 letter identifiers
			nIndex = index.substring(0, 63);
			int suffix = 0;
			while (existsIndex (con, nIndex)) {
				String suffixString = Integer.toString(suffix);
				nIndex = index.substring(0, 63-suffixString.length()) + suffixString;
				suffix++;
			}
			databaseLog.info("Index name too long. Truncating to " + nIndex);
		}
		return nIndex;
	}

	/**
	 * Joins the index to its ordinary table (relkind 'r') and to that table's indexed columns, so
	 * an n-column index yields n rows. Any count above zero means an index with that exact name
	 * exists in some schema. The name is bound as a parameter.
	 */
	private boolean existsIndex(final Connection con, final String nIndex) throws SQLException {
		String sql = "select count(*) from pg_class t, pg_class i, pg_index ix, pg_attribute a where t.oid = ix.indrelid and i.oid = ix.indexrelid and a.attrelid = t.oid and a.attnum = ANY(ix.indkey) and t.relkind = 'r' and i.relname = ?";
		PreparedStatement stat = con.prepareStatement(sql);
		stat.setString(1, nIndex);
		ResultSet rs = stat.executeQuery();
		rs.next();
		int count = rs.getInt(1);
		rs.close();
		stat.close();
		return count > 0;
	}

	/**
	 * Without IF NOT EXISTS, so adding a column that already exists makes the statement fail.
	 */
	protected void addColumn (final Connection con, final String table, final String column, final String type, final DatabaseLog databaseLog) throws SQLException {
		addColumn(con, table, column, type, databaseLog, false);
	}
	/**
	 * ifNotExits adds IF NOT EXISTS, so an existing column is skipped instead of raising an error.
	 */
	protected void addColumn (final Connection con, final String table, final String column, final String type, final DatabaseLog databaseLog, boolean ifNotExits) throws SQLException {
		StringBuilder sb = new StringBuilder("ALTER TABLE ").append(table);
		sb.append(" ADD COLUMN ");
		if (ifNotExits) {
			sb.append("IF NOT EXISTS ");
		}
		sb.append(column).append(" ").append(type);
		 
		Statement stat = con.createStatement();
		String sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		stat.close();
	}

	/**
	 * Example: schema gis with suffix road creates table gis.t_road, primary key p_road and
	 * sequence gis.s_road, the names insertDefault, getSequenceName and dropTable expect.
	 */
	protected void createDefaultTable (final Connection con, final String schema, final String suffix, final String[] members, final String[] types, final DatabaseLog databaseLog) throws SQLException {
		createTable(con, schema + ".t_" + suffix, members, types, "p_" + suffix, schema + ".s_" + suffix, databaseLog);
	}

	/**
	 * The id, version, creation_date and last_modified_date columns come first, then each member
	 * paired with the type at the same index, so types needs at least as many entries as members.
	 * The triggers call public.creation_date and public.update_modified_date, which must already
	 * exist. Statements run one at a time, so a failure midway leaves the earlier ones in effect
	 * unless the caller's transaction rolls back.
	 */
	protected void createTable (final Connection con, final String table, final String[] members, final String[] types, final String pKeyName, final String sequenceName, final DatabaseLog databaseLog) throws SQLException {
		StringBuilder sb = new StringBuilder("CREATE TABLE ").append(table);
		sb.append(" (id BIGINT NOT NULL,\n");
		sb.append("	version BIGINT,\n");
		sb.append("	creation_date TIMESTAMP WITHOUT TIME ZONE NOT NULL DEFAULT now(),\n");
		sb.append("	last_modified_date TIMESTAMP WITHOUT TIME ZONE NOT NULL DEFAULT now()");
		for (int i = 0; i < members.length; i++) {
			sb.append(", ").append(members[i]).append(" ").append(types[i]);
		}
		sb.append(", CONSTRAINT ").append(pKeyName).append(" PRIMARY KEY (id)\n);");
		Statement stat = con.createStatement();
		String sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);

		sql = "CREATE TRIGGER trigger_creation_date BEFORE INSERT ON " + table + " FOR EACH ROW EXECUTE PROCEDURE public.creation_date();";
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		sql = "CREATE TRIGGER trigger_update_modified_date BEFORE UPDATE ON " + table + " FOR EACH ROW EXECUTE PROCEDURE public.update_modified_date();";
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);

		sb = new StringBuilder("ALTER TABLE ").append(table);
		sb.append(" OWNER TO ").append(DB_USER);
		sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);

		// With an increment and cache of 1, each nextval call hands out exactly the next number.
		sb = new StringBuilder("CREATE SEQUENCE ").append(sequenceName).append("\n	INCREMENT BY 1\n	NO MAXVALUE\n	NO MINVALUE\n	CACHE 1");
		sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);

		sb = new StringBuilder("ALTER TABLE ").append(sequenceName);
		sb.append(" OWNER TO ").append(DB_USER);
		sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);

		stat.close();
	}

	/**
	 * Adds an unnamed foreign key from column to foreignTable's id, the primary key column of
	 * every table that createTable makes.
	 */
	protected void addReferencesConstraint (final Connection con, final String table, final String column, final String foreignTable, final DatabaseLog databaseLog) throws SQLException {
		StringBuilder sb = new StringBuilder("ALTER TABLE ").append(table);
		sb.append(" ADD FOREIGN KEY (").append(column).append(") REFERENCES ").append(foreignTable).append(" (id);");
		
		Statement stat = con.createStatement();
		String sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		stat.close();
	}

	/**
	 * Produces a quoted SQL literal for use as an insert value by doubling single quotes. Example:
	 * O'Neil becomes 'O''Neil'.
	 */
	protected String mask (final String s) {
		return "'" + StringUtil.nullToEmpty(s).replace("'", "''") + "'";
	}

	protected void dropTable(final Connection con, final String table, final DatabaseLog databaseLog) throws SQLException {
		String sequence = getSequenceName(table);
		dropTable(con, table, sequence, databaseLog);
	}
	
	/**
	 * Example: gis.t_road gives gis.s_road, and t_road gives s_road because dotIndex is -1. The
	 * first character after the dot is replaced whatever it is.
	 */
	protected String getSequenceName(final String table) {
		//keep the schema part including the dot
		int dotIndex = table.indexOf('.');
		//replace the leading "t" of the table name by "s"
		return table.substring(0, dotIndex+1) + "s" + table.substring(dotIndex+2);
	}

	/**
	 * A failure dropping the table propagates. A failure dropping the sequence is only logged as a
	 * warning, so the table stays dropped.
	 */
	protected void dropTable(final Connection con, final String table, final String sequence, final DatabaseLog databaseLog)
			throws SQLException {
		Statement stat = con.createStatement();
		String sql = "DROP TABLE " + table + ";";
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		
		sql = "DROP SEQUENCE IF EXISTS " + sequence + ";";
		databaseLog.info(new Date() + " - Executing: " + sql);
		try {
			stat.execute(sql);
		} catch (SQLException ex) {
			databaseLog.warn("Could not drop sequence: " + sequence);
		}
		stat.close();
	}

	@Override
	public String getSpecialMessageBeforeExecution(FeatureDatabaseDescriptor featureDatabaseDescriptor, List<String> args) {
		return null;
	}
	
	/**
	 * ifExists adds IF EXISTS so a missing trigger is not an error.
	 */
	protected void dropTrigger(final Connection con, final String table, final String triggerName, boolean ifExists, final DatabaseLog databaseLog) throws SQLException {
		StringBuilder sb = new StringBuilder().append("DROP TRIGGER ");
		if (ifExists) {
			sb.append("IF EXISTS ");
		}
		sb.append(triggerName).append(" ON ").append(table).append(";"); 
		Statement stat = con.createStatement();
		String sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		stat.close();
	}

	protected void dropColumn(final Connection con, final String table, final String column, final DatabaseLog databaseLog) throws SQLException {
		StringBuilder sb = new StringBuilder().append("ALTER TABLE ").append(table).append(" DROP COLUMN ").append(column).append(";");
		Statement stat = con.createStatement();
		String sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		stat.close();
	}

	/**
	 * Example: RoadSegment gives t_road_segment.
	 */
	protected String toDbTableName(final String oName) {
		return toDbName("t_", oName);
	}
	
	protected String toDbName(final String oName) {
		return toDbName("", oName);
	}

	/**
	 * Every uppercase letter after position 0 starts a new lowercased word joined by an
	 * underscore. Example: RoadSegment has a capital at 4 and gives road_segment, while GISData
	 * has capitals at 1, 2 and 3 and gives g_i_s_data. A name with no inner capitals is just
	 * lowercased, and an empty name gives only the prefix.
	 */
	protected String toDbName(final String prefix, final String oName) {
		StringBuilder sb = new StringBuilder(prefix);
		List<Integer> cIndices = new LinkedList<>();
		for (int i = 1; i < oName.length(); i++) {
			char c = oName.charAt(i);
			if (Character.isLetter(c) && Character.isUpperCase(c)) {
				cIndices.add(Integer.valueOf(i));
			}
		}
		if (cIndices.isEmpty()) {
			sb.append(oName.toLowerCase());
			return sb.toString();
		} else {
			int firstIndex = 0;
			for (Integer index : cIndices) {
				sb.append(oName.substring(firstIndex, index.intValue()).toLowerCase()).append("_");
				firstIndex = index.intValue();
			}
			sb.append(oName.substring(firstIndex, oName.length()).toLowerCase());
			String s = sb.toString();
			// The last piece is never empty, so a trailing underscore can only come from the name
			// itself: FooBar_ gives foo_bar.
			if (s.endsWith("_")) {
				s = s.substring(0, s.length() - 1);
			}
			return s;
		}
	}

	/**
	 * Also renames the sequence derived from each name. Example: gis.t_a renamed to gis.t_b
	 * renames gis.s_a to gis.s_b.
	 */
	protected void renameTable(final Connection con, final String table, final String newTable, final DatabaseLog databaseLog) throws SQLException {
		StringBuilder sb = new StringBuilder("ALTER TABLE ").append(table).append(" RENAME TO ").append(newTable).append(";");
		Statement stat = con.createStatement();
		String sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		sb = new StringBuilder("ALTER SEQUENCE ").append(getSequenceName(table)).append(" RENAME TO ")
				.append(getSequenceName(newTable)).append(";");
		sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		stat.close();
	}
	
	/**
	 * Example: prefix shape adds shape_left, shape_top, shape_right and shape_bottom as doubles
	 * plus shape_wkb as geometry. Each column is added by its own statement, so a failure leaves
	 * the earlier columns in place.
	 */
	protected void addGeometryColumns(final Connection con, final String table, final String prefixColumnName,
			final DatabaseLog databaseLog) throws SQLException {
		//We assume postgis to be available
		
		addColumn(con, table, prefixColumnName + "_left", DOUBLE_TYPE, databaseLog);
		addColumn(con, table, prefixColumnName + "_top", DOUBLE_TYPE, databaseLog);
		addColumn(con, table, prefixColumnName + "_right", DOUBLE_TYPE, databaseLog);
		addColumn(con, table, prefixColumnName + "_bottom", DOUBLE_TYPE, databaseLog);
		addColumn(con, table, prefixColumnName + "_wkb", GEOMETRY_TYPE, databaseLog);
	}

	/**
	 * Sets the column to one Integer in every row through a parameterized UPDATE; null is bound as
	 * an SQL NULL of type INTEGER.
	 */
	protected void updateWholeTable(final Connection con, final String table, final String column, final Integer value,
			final DatabaseLog databaseLog) throws SQLException {
		updateWholeTable(con, table, column, value, databaseLog, new ValueSetter(){
			@Override
			public void setValueToStatement(PreparedStatement stat, int index) throws SQLException {
				if (value == null) {
					stat.setNull(index, Types.INTEGER);
				} else {
					stat.setInt(1, value);
				}
			}
		});
	}
	
	/**
	 * Same as the Integer variant, but a null value is bound as a NULL of type DATE.
	 */
	protected void updateWholeTable(final Connection con, final String table, final String column, final java.sql.Date value,
			final DatabaseLog databaseLog) throws SQLException {
		updateWholeTable(con, table, column, value, databaseLog, new ValueSetter(){
			@Override
			public void setValueToStatement(PreparedStatement stat, int index) throws SQLException {
				if (value == null) {
					stat.setNull(index, Types.DATE);
				} else {
					stat.setDate(1, value);
				}
			}
		});
	}
	
	/**
	 * Same as the Integer variant, but a null value is bound as a NULL of type VARCHAR.
	 */
	protected void updateWholeTable(final Connection con, final String table, final String column, final String value,
			final DatabaseLog databaseLog) throws SQLException {
		updateWholeTable(con, table, column, value, databaseLog, new ValueSetter(){
			@Override
			public void setValueToStatement(PreparedStatement stat, int index) throws SQLException {
				if (value == null) {
					stat.setNull(index, Types.VARCHAR);
				} else {
					stat.setString(1, value);
				}
			}
		});
	}

	/**
	 * The UPDATE has no WHERE clause, so every row changes. The setter binds parameter 1, value
	 * appears only in the log text, and the logged count is what executeUpdate returns.
	 */
	private <T>void updateWholeTable(final Connection con, final String table, final String column, final Object value,
			final DatabaseLog databaseLog, final ValueSetter valueSetter) throws SQLException {
		StringBuilder sb = new StringBuilder("UPDATE ").append(table);
		sb.append(" SET ").append(column).append(" = ?;");
		String sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql + " (Value: " + value + ")");
		PreparedStatement stat = con.prepareStatement(sql);
		valueSetter.setValueToStatement(stat, 1);
		int count = stat.executeUpdate();
		databaseLog.info(new Date() + " - " + count + " rows updated");
		stat.close();
	}
	
	/**
	 * Binds the new value to the given parameter index of the prepared UPDATE; each overload
	 * supplies one for its value type.
	 */
	private interface ValueSetter {
		void setValueToStatement(PreparedStatement stat, int index) throws SQLException;
	}
	
	/**
	 * Unlike updateWholeTable, expr is pasted in as SQL, so it can reference other columns, for
	 * example old_col * 2, or be a literal quoted with mask.
	 */
	protected void updateWholeTableExpr(final Connection con, final String table, final String column, final String expr,
			final DatabaseLog databaseLog) throws SQLException {
		StringBuilder sb = new StringBuilder("UPDATE ").append(table);
		sb.append(" SET ").append(column).append(" = ").append(expr).append(";");
		String sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		Statement stat = con.createStatement();
		int count = stat.executeUpdate(sql);
		databaseLog.info(new Date() + " - " + count + " rows updated");
		stat.close();
	}
	
	/**
	 * Without ORDER BY, the ids come in whatever order the database returns them; an empty table
	 * gives an empty list.
	 */
	protected Collection<Long> getAllIds(final Connection con, final String table, final DatabaseLog databaseLog) throws SQLException {
		String sql = "SELECT id FROM " + table;
		Statement stat = con.createStatement();
		ResultSet rs = stat.executeQuery(sql);
		List<Long> ids = new LinkedList<>();
		while (rs.next()) {
			long id = rs.getLong(1);
			ids.add(id);
		}
		rs.close();
		stat.close();
		return ids;
	}
	
	protected void truncateTable(final Connection con, final String table, final DatabaseLog databaseLog) throws SQLException {
		truncateTables(con, new String[] { table }, databaseLog);
	}
	
	/**
	 * Example: {a, b} gives TRUNCATE TABLE a, b; in one statement. This lets PostgreSQL truncate
	 * tables linked by foreign keys, which separate statements would reject.
	 */
	protected void truncateTables(final Connection con, final String[] tables, final DatabaseLog databaseLog) throws SQLException {
		Statement stat = con.createStatement();
		StringBuilder sb = new StringBuilder("TRUNCATE TABLE ");
		sb.append(StringUtil.implode(tables, ", ")).append(";");
		String sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		stat.close();
	}

	/**
	 * The sequence name is derived from the old qualified name, so old.t_a also moves old.s_a into
	 * the new schema.
	 */
	protected void changeSchema(final Connection con, final String table, final String schema, final DatabaseLog databaseLog) throws SQLException {
		StringBuilder sb = new StringBuilder("ALTER TABLE ").append(table).append(" SET SCHEMA ").append(schema).append(";");
		Statement stat = con.createStatement();
		String sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		sb = new StringBuilder("ALTER SEQUENCE ").append(getSequenceName(table)).append(" SET SCHEMA ").append(schema).append(";");
		sql = sb.toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		stat.close();
	}
	
	@Override
	public Collection<String> getAffectedTables() {
		return Collections.emptyList();
	}
	
	/**
	 * Fails if the schema already exists; otherwise the new schema is handed to DB_USER.
	 */
	protected void createSchema(final Connection con, final String schema, final DatabaseLog databaseLog) throws SQLException {
		Statement stat = con.createStatement();
		String sql = "CREATE SCHEMA " + schema;
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		sql = new StringBuilder("ALTER SCHEMA ").append(schema).append(" OWNER TO ").append(DB_USER).toString();
		databaseLog.info(new Date() + " - Executing: " + sql);
		stat.execute(sql);
		stat.close();
	}

	/**
	 * Each Tripel holds a prompt, an optional formatter and a label. Every prompt is asked in
	 * order, and each answer is echoed under its label, passed through the formatter if there is
	 * one. The whole round repeats until the reply starts with y or Y. Returns the raw answers,
	 * not the formatted ones, in the order of ask.
	 */
	protected List<String> askParams(List<Tripel<String, Function<String, String>, String>> ask) {
		while (true) {
			List<String> result = new ArrayList<>(ask.size());
			for (Tripel<String, Function<String, String>, String> tripel : ask) {
				String s = readLine(tripel.getElement1(), false, null);
				result.add(s);
			}
			System.out.println("Params:");
			Iterator<String> iter = result.iterator();
			for (Tripel<String, Function<String, String>, String> tripel : ask) {
				StringBuilder sb = new StringBuilder(tripel.getElement3()).append(": ");
				Function<String, String> func = tripel.getElement2();
				String s = iter.next();
				sb.append(func == null ? s : func.apply(s));
				System.out.println(sb.toString());
			}
			System.out.println("Is this correct? (y/n)");
			try {
				// Reads only the first character of the reply; the rest, including the newline, is
				// drained by readLine at the start of the next round.
				char c = (char)System.in.read();
				if (Character.toLowerCase(c) == 'y') {
					return result;
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Reads a line from the console, optionally hiding the input.
	 * 
	 * @param message
	 * @param hidden
	 * @param defaultValue
	 * @return the entered line, or the default value if one was specified and
	 *         the input is empty
	 */
	private String readLine(String message, boolean hidden, String defaultValue) {
		try {
			// Discards pending input, such as leftovers from an earlier answer, before showing the
			// prompt.
			while (System.in.available() > 0) {
				System.in.read();
			}
			System.out.println(message);
			EraserThread eraserThread = null;
			// When hidden, a background thread keeps overwriting echoed characters until the
			// newline arrives.
			if (hidden) {
				eraserThread = new EraserThread();
				eraserThread.start();
			}
			StringBuilder sb = new StringBuilder();
			// Reads byte by byte up to the newline, which is not included; a carriage return
			// before it stays in the result.
			char c = (char) System.in.read();
	
			while (c != '\n') {
				sb.append(c);
				c = (char) System.in.read();
			}
			if (hidden) {
				eraserThread.finish();
			}
			String r = sb.toString();
			if (defaultValue != null && r.isEmpty()) {
				r = defaultValue;
			}
			return r;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Prints a backspace and a space about every millisecond, blanking typed characters on the
	 * console, until finish sets stopped.
	 */
	private class EraserThread extends Thread {

		private boolean stopped = false;

		@Override
		public void run() {
			while (!stopped) {
				System.out.print("\b ");
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}

		public void finish() {
			stopped = true;
		}

	}
	
	/**
	 * Doubles single quotes but adds no surrounding quotes, unlike mask, and null gives null.
	 * Example: it's becomes it''s.
	 */
	protected String escapeSql(String input) {
		if (input == null) {
			return null;
		} else {
			return input.replace("'", "''");
		}
	}

}
