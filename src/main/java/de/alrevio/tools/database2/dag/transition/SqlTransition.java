/*
 * Runs the .sql files of a directory against the database connection. The first argument names the
 * directory, resolved under the descriptor's SQL root when one is set; the remaining arguments are
 * both reported as affected tables (blanks dropped) and passed as properties to the preprocessors.
 * A real run picks a dialect subdirectory or default, collects its .sql files recursively in name
 * order, lists them, asks for confirmation and runs each one after dialect-specific preprocessing.
 * DB2 input is split into single statements; other dialects send each file as one execute call
 * through the overridable executeStatement.
 */
package de.alrevio.tools.database2.dag.transition;

import de.alrevio.tools.database2.FeatureDatabaseDescriptor;
import de.alrevio.tools.database2.dag.transition.preprocessor.PostgresqlEncodingPreprocessor;
import de.alrevio.tools.database2.dag.transition.preprocessor.Preprocessor;
import de.alrevio.tools.database2.dag.transition.preprocessor.PropertyReplacerPreprocessor;
import de.alrevio.tools.database2.exception.DatabaseToolException;
import de.alrevio.tools.database2.log.DatabaseLog;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.io.FileUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class SqlTransition extends AbstractTransition {

    /**
     * Only "postgresql" has preprocessors; for other dialects get returns null and files run
     * unprocessed. The map is built per instance and is read-only.
     */
    private Map<String /* dialect */, List<? extends Preprocessor>> preprocessorMap;

    /**
     * The same instance sits in the postgresql list, so properties set on this field take effect
     * when that list runs.
     */
    private PropertyReplacerPreprocessor propertyReplacerPreprocessor;

    public SqlTransition(List<String> args, DatabaseLog databaseLog) {
        super(args, databaseLog);

        Map<String, List<? extends Preprocessor>> map = new HashMap<>();

        List<Preprocessor> list = new ArrayList<>(2);
        // List order is processing order: the encoding step runs before property replacement.
        list.add(new PostgresqlEncodingPreprocessor());
        propertyReplacerPreprocessor = new PropertyReplacerPreprocessor();
        list.add(propertyReplacerPreprocessor);

        map.put("postgresql", list);

        preprocessorMap = Collections.unmodifiableMap(map);
    }

    @Override
    protected Tupel<Boolean, Collection<String>> executeInternal(FeatureDatabaseDescriptor descriptor, Connection con, boolean dry) throws DatabaseToolException {
        List<String> args = getArgs();
        if (args.isEmpty()) {
            throw new DatabaseToolException("Directory expected");
        }
        Iterator<String> iter = args.iterator();
        String dirAsString = iter.next();

        String sqlRootDirectory = descriptor.getSqlRootDirectory();
        if (!StringUtil.isBlank(sqlRootDirectory)) {
            // Example: root "sql" and argument "v2" give "sql/v2".
            dirAsString = sqlRootDirectory + "/" + dirAsString;
        }

        File dir = new File(dirAsString);

        if (!dir.exists() || !dir.isDirectory()) {
            throw new DatabaseToolException("Invalid directory: " + dir.getAbsolutePath());
        }

        final List<String> affectedTables = new LinkedList<>();
        iter.forEachRemaining(s -> {
            if (!StringUtil.isBlank(s)) {
                affectedTables.add(s);
            }
        });

        try {
            if (dry) {
                // A dry run still requires the directory to exist but does not search it.
                return new Tupel<>(true, affectedTables);
            } else {
                List<File> files = searchForFiles(dir, descriptor);
                getDatabaseLog().info("Files to execute:");
                for (File file : files) {
                    getDatabaseLog().info(file.getCanonicalPath());
                }

                if (askToContinue(descriptor)) {
                    // Every argument after the directory becomes a property, blank ones included,
                    // while affectedTables drops blanks.
                    executeFiles(descriptor, con, args.subList(1, args.size()).iterator(), files);

                    //Success
                    return new Tupel<>(true, affectedTables);
                } else {
                    //No change
                    return new Tupel<>(false, affectedTables);
                }
            }
        } catch (IOException e) {
            throw new DatabaseToolException(e);
        }
    }

    protected void executeFiles(FeatureDatabaseDescriptor descriptor, Connection con, Iterator<String> iter, List<File> files) throws IOException, DatabaseToolException {
        String input = null;
        List<String> properties = new ArrayList<>();
        iter.forEachRemaining(properties::add);
        try {
            // One Statement serves every file.
            Statement stat = con.createStatement();
            for (File file : files) {
                getDatabaseLog().info(new Date() + " Executing " + file.getCanonicalPath());

                input = FileUtils.readFileToString(file, "UTF-8");

                //Perform preprocessing
                List<? extends Preprocessor> preprocessors = preprocessorMap.get(descriptor.getDialect());
                if (preprocessors != null) {
                    // An iterator can be read only once, so each file gets a new one over the full
                    // property list.
                    propertyReplacerPreprocessor.setProperties(properties.iterator());

                    for (Preprocessor preprocessor : preprocessors) {
                        input = preprocessor.preprocess(input);
                    }
                }

                if (descriptor.getDialect().equals("db2")) {
                    executeDb2(stat, input, con);
                } else {
                    executeStatement(stat, input, con);
                }
            }
            stat.close();
        } catch (SQLException e) {
            if (input != null) {
                // input holds the last file read, after preprocessing, so the message shows the
                // text that was executing when the error occurred.
                throw new DatabaseToolException(e.getMessage() + "\n\n" + input + "\n", e);
            } else {
                throw new DatabaseToolException(e);
            }
        }
    }

    /**
     * Sends the whole text in one execute call; subclasses override this, and executeDb2 routes
     * each split statement through it.
     */
    protected void executeStatement(Statement stat, String input, Connection con) throws SQLException {
        stat.execute(input);
    }

    /**
     * Splits on semicolons outside quotes and turns unquoted newlines into spaces; a quote closes
     * only the kind that opened it. Each non-blank statement, including trailing text without ';',
     * passes through changeReorgDb2 and then executeStatement.
     */
    protected void executeDb2(Statement stat, final String input, Connection con) throws SQLException {
        String uInput = StringUtil.removeComments(input, "/*", "*/");
        uInput = StringUtil.removeEndOfLineComments(uInput, "--");

        StringBuilder sb = new StringBuilder();

        Character openQuote = null;
        for (int i = 0; i < uInput.length(); i++) {
            char c = uInput.charAt(i);
            if (c == '\'' || c == '"') {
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
                    sql = changeReorgDb2(sql);

                    getDatabaseLog().info("[DB2] Executing Statement: " + sql);
                    executeStatement(stat, sql, con);
                }

                sb = new StringBuilder();
            } else {
                sb.append(c);
            }
        }
        String sql = sb.toString();
        if (!sql.trim().isEmpty()) {
            sql = changeReorgDb2(sql);

            getDatabaseLog().info("[DB2] Executing Statement: " + sql);
            executeStatement(stat, sql, con);
        }
    }

    /**
     * Wraps a bare three-token REORG TABLE statement, matched case-insensitively, in an ADMIN_CMD
     * call: "reorg table S.T" becomes CALL SYSPROC.ADMIN_CMD ('reorg table S.T'), while "reorg
     * table S.T inplace" or any other statement is returned unchanged.
     */
    private String changeReorgDb2(String sql) {
        StringTokenizer st = new StringTokenizer(sql);

        String c = st.hasMoreTokens() ? st.nextToken() : null;
        String t = st.hasMoreTokens() ? st.nextToken() : null;
        String table = st.hasMoreTokens() ? st.nextToken() : null;

        if (c == null || t == null || table == null || !c.equalsIgnoreCase("reorg") || !t.equalsIgnoreCase("table") || st.hasMoreTokens()) {
            return sql;
        }

        return "CALL SYSPROC.ADMIN_CMD ('" + sql + "')";
    }

    private List<File> searchForFiles(File dir, FeatureDatabaseDescriptor descriptor) throws IOException, DatabaseToolException {
        getDatabaseLog().info("Searching directory " + dir.getCanonicalPath());

        final String dialect = descriptor.getDialect();

        // The dialect-named subdirectory wins; "default" is tried only if it is missing, and
        // without either the step fails.
        File subDir = new File(dir, dialect);
        if (!subDir.exists() || !subDir.isDirectory()) {
            getDatabaseLog().warn("No directory for dialect " + dialect + " found");
            subDir = new File(dir, "default");

            if (!subDir.exists() || !subDir.isDirectory()) {
                throw new DatabaseToolException("New valid directory found in dir " + dir.getAbsolutePath() + " for dialect " + descriptor.getDialect());
            }
        }
        getDatabaseLog().info("Using directory " + subDir.getCanonicalPath() + " as root");

        return searchForFilesRek(subDir, new ArrayList<File>());
    }

    /**
     * Depth-first: each directory's entries, subdirectories and .sql files together, are sorted by
     * name in case-sensitive String order, and a subdirectory's files are added where its name
     * falls. Example: entries 03.sql, 01 (holding a.sql) and 02.sql yield 01/a.sql, 02.sql,
     * 03.sql.
     */
    private List<File> searchForFilesRek(File dir, List<File> fileList) {
        File[] files = dir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                // The .sql suffix check ignores case, so X.SQL is included; other files are
                // skipped.
                return pathname.isDirectory() || pathname.getName().toLowerCase().endsWith(".sql");
            }
        });

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return f1.getName().compareTo(f2.getName());
            }
        });

        for (File file : files) {
            if (file.isDirectory()) {
                searchForFilesRek(file, fileList);
            } else {
                fileList.add(file);
            }
        }
        return fileList;
    }

}
