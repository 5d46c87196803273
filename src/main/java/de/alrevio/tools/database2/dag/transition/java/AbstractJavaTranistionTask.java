/*
 * Base for Java-coded database transition tasks, giving subclasses helpers that build SQL text,
 * log each statement to the supplied DatabaseLog and run it on a caller-owned Connection. The
 * descriptor's dialect switches between DB2 syntax and the default form for booleans and index
 * statements. Each helper creates and closes its own Statement but never closes the connection.
 */
package de.alrevio.tools.database2.dag.transition.java;

import de.alrevio.tools.database2.FeatureDatabaseDescriptor;
import de.alrevio.tools.database2.log.DatabaseLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;

public abstract class AbstractJavaTranistionTask implements JavaTransitionTask {

    /**
     * Reads one value from the named sequence through nextval; it assumes the query returns a row,
     * and any SQL error propagates to the caller.
     */
    protected Long getNextId(String sequenceName, Connection con, FeatureDatabaseDescriptor featureDatabaseDescriptor, DatabaseLog databaseLog) throws SQLException {
        Statement stat = con.createStatement();
        String sql = "SELECT nextval('" + sequenceName + "') AS n;";
        databaseLog.info("Executing: " + sql);
        ResultSet rs = stat.executeQuery(sql);
        rs.next();
        Long next = rs.getLong("n");
        rs.close();
        stat.close();
        return next;
    }

    protected void insert(String tablename, Map<String, String> values, Connection con, FeatureDatabaseDescriptor featureDatabaseDescriptor, DatabaseLog databaseLog) throws SQLException {

        // Missing audit columns are written into the caller's own map, so the map must be mutable
        // and still holds these entries afterwards.
        if (!values.containsKey("version")) {
            values.put("version", "0");
        }

        if (!values.containsKey("creation_date")) {
            values.put("creation_date", "CURRENT_TIMESTAMP");
        }

        if (!values.containsKey("last_modified_date")) {
            values.put("last_modified_date", "CURRENT_TIMESTAMP");
        }

        // Values are joined verbatim, not quoted, so each must already be a SQL literal or
        // expression: {name='x'} yields INSERT INTO t (name, version, creation_date,
        // last_modified_date) VALUES ('x', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP), with columns
        // in the map's iteration order.
        String sql = "INSERT INTO " + tablename + " (";
        List<String> cols = new ArrayList<String>(values.size());
        List<String> valueList = new ArrayList<String>(values.size());
        // Filling both lists in one pass over the entries keeps each column at the same position
        // as its value.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            cols.add(entry.getKey());
            valueList.add(entry.getValue());
        }

        sql += StringUtil.implode(cols, ", ") + ") VALUES (" + StringUtil.implode(valueList, ", ") + ");";

        Statement stat = con.createStatement();
        databaseLog.info("Executing: " + sql);
        stat.execute(sql);
        stat.close();
    }

    /**
     * DB2 gets 1 or 0 and any other dialect gets true or false; null becomes NULL in both, so the
     * result can go straight into insert.
     */
    protected String getBooleanValue(Boolean b, FeatureDatabaseDescriptor featureDatabaseDescriptor) {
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

    protected void dropIndex(Connection con, FeatureDatabaseDescriptor featureDatabaseDescriptor, DatabaseLog databaseLog, String index) throws SQLException {
        boolean db2 = featureDatabaseDescriptor.getDialect().equalsIgnoreCase("db2");
        Statement stat = con.createStatement();

        // DB2 gets neither IF EXISTS nor a trailing semicolon; any failure is only logged as a
        // warning, so a missing index does not stop the transition.
        try {
            String sql = "DROP INDEX " + (featureDatabaseDescriptor.getDialect().equalsIgnoreCase("db2") ? "" : "IF EXISTS ") + index;
            if (!db2) sql += ";";
            databaseLog.info(new Date() + " - Executing: " + sql);
            stat.execute(sql);
        } catch (SQLException e) {
            databaseLog.warn("Index " + index + " could not be dropped: " + e.getMessage());
        }
        stat.close();
    }

    protected void createIndex(Connection con, FeatureDatabaseDescriptor featureDatabaseDescriptor, DatabaseLog databaseLog, String index, String tablename, String[] columns) throws SQLException {
        boolean db2 = featureDatabaseDescriptor.getDialect().equalsIgnoreCase("db2");

        StringBuilder sb = new StringBuilder("CREATE INDEX ");
        sb.append(index);
        sb.append(" ON ");
        sb.append(tablename);
        // For index idx on table t with columns {a, b}, the default dialect gives "CREATE INDEX
        // idx ON t USING btree (a, b);" and DB2 gives "CREATE INDEX idx ON t (a, b)". Unlike
        // dropIndex, errors propagate.
        if (!db2) {
            sb.append(" USING btree");
        }
        sb.append(" (");
        sb.append(StringUtil.implode(columns, ", "));
        sb.append(")");
        if (!db2) {
            sb.append(";");
        }

        Statement stat = con.createStatement();
        String sql = sb.toString();
        databaseLog.info(new Date() + " - Executing: " + sql);
        stat.execute(sql);
        stat.close();
    }

    /**
     * By default no message is shown before execution.
     */
    @Override
    public String getSpecialMessageBeforeExecution(FeatureDatabaseDescriptor featureDatabaseDescriptor, List<String> args) {
        return null;
    }

}
