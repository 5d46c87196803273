/*
 * SQL step that splits a file into statements and runs each in its own transaction, logging and
 * skipping any that fail instead of aborting. It overrides only executeStatement, so SqlTransition
 * still supplies the file search, preprocessing and confirmation.
 */
package de.alrevio.tools.database2.dag.transition;

import de.alrevio.tools.database2.log.DatabaseLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.ralsarix.util.StringUtil;

public class IgnoringErrorSqlTransition extends SqlTransition {

    public IgnoringErrorSqlTransition(List<String> args, DatabaseLog databaseLog) {
        super(args, databaseLog);
    }

    @Override
    protected void executeStatement(Statement stat, final String input, Connection con) throws SQLException {

        //Ensure newly commit state
        con.commit();

        String uInput = StringUtil.removeComments(input, "/*", "*/");
        uInput = StringUtil.removeEndOfLineComments(uInput, "--");

        StringBuilder sb = new StringBuilder();

        Character openQuote = null;
        for (int i = 0; i < uInput.length(); i++) {
            char c = uInput.charAt(i);
            // Quote tracking affects newlines and semicolons: outside quotes a newline becomes a space,
            // inside quotes it is kept. A semicolon ends a statement only outside quotes.
            if (c == '\'' || c == '"') {
                // Only the quote character that opened a run closes it, so in 'it"s' the double
                // quote is literal; a doubled '' closes and reopens, leaving the state unchanged.
                if (openQuote == null) {
                    openQuote = c;
                } else if (openQuote == c) {
                    openQuote = null;
                }

                sb.append(c);
            } else if (c == '\n' && openQuote == null) {
                sb.append(" ");
            } else if (c == ';' && openQuote == null) {
                String sql = sb.toString();
                if (!sql.trim().isEmpty()) {
                    getDatabaseLog().info("Executing Statement: " + sql);
                    try {
                        // Each statement gets its own BEGIN and commit; on any exception only that
                        // statement is rolled back, its message is logged as a warning, and the
                        // loop goes on.
                        stat.execute("BEGIN");
                        stat.execute(sql);
                        con.commit();
                    } catch (Exception e) {
                        con.rollback();
                        getDatabaseLog().warn(e.getMessage());
                    }
                }

                sb = new StringBuilder();
            } else {
                sb.append(c);
            }
        }
        // Text after the last unquoted semicolon runs the same way, so a file need not end with
        // ';'.
        String sql = sb.toString();
        if (!sql.trim().isEmpty()) {
            getDatabaseLog().info("Executing Statement: " + sql);
            try {
                stat.execute("BEGIN");
                stat.execute(sql);
                con.commit();
            } catch (Exception e) {
                con.rollback();
                getDatabaseLog().warn(e.getMessage());
            }
        }
        //Begin new transaction
        stat.execute("BEGIN");
    }
}
