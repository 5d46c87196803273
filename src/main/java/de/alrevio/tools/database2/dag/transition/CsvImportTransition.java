/*
 * Imports rows from a CSV file into a table, driven by its string arguments: the mode (INSERT,
 * UPDATE or UPSERT), the file, the table, for UPDATE and UPSERT a list of id fields, then one or
 * more key:column mappings. For each data line the mode decides whether the row counts as an
 * insert; UPSERT decides by counting existing rows with a prepared SELECT on the id fields. Dry
 * runs do nothing, and every run reports no affected tables.
 */
package de.alrevio.tools.database2.dag.transition;

import de.alrevio.tools.database2.FeatureDatabaseDescriptor;
import de.alrevio.tools.database2.exception.DatabaseToolException;
import de.alrevio.tools.database2.log.DatabaseLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvReader;

public class CsvImportTransition extends AbstractTransition {

    private enum Type {
        INSERT, UPDATE, UPSERT;
    }

    public CsvImportTransition(List<String> args, DatabaseLog databaseLog) {
        super(args, databaseLog);
    }

    @Override
    protected Tupel<Boolean, Collection<String>> executeInternal(FeatureDatabaseDescriptor descriptor, Connection con, boolean dry) throws DatabaseToolException {
        if (!dry) {

            Iterator<String> iter = getArgs().iterator();
            // valueOf needs the exact upper-case constant name and throws IllegalArgumentException
            // otherwise; each next() call throws if the arguments run out.
            final Type type = Type.valueOf(iter.next());
            final String filename = iter.next();
            final String table = iter.next();
            String next = iter.next();

            final List<String> idFields;

            switch (type) {
                case UPDATE:
                case UPSERT:
                    idFields = new ArrayList<>();
                    // The id argument is one string split on commas, spaces and tabs, so "id,
                    // code" gives [id, code]; afterwards next holds the first mapping.
                    StringTokenizer st = new StringTokenizer(next, ", \t");
                    while (st.hasMoreTokens()) {
                        idFields.add(st.nextToken());
                    }
                    next = iter.next();
                    break;
                default:
                    idFields = null;
            }

            final Map<String, String> columnToColumn = new LinkedHashMap<>();

            // A do-while because the first mapping is already in next. Each mapping splits on ':'
            // into key and value, e.g. "id:customer_id"; an argument without ':' throws
            // ArrayIndexOutOfBoundsException, and a repeated key takes the later value but keeps
            // its first position.
            do {
                String[] mapping = next.split(":");
                columnToColumn.put(mapping[0], mapping[1]);
            } while (iter.hasNext() && (next = iter.next()) != null);

            try {
                CsvReader csvReader = new CsvReader(filename);
                // The first CSV line is the header; headerMap finds a line's position by column
                // name.
                List<String> header = csvReader.readLine();
                Map<String, Integer> headerMap = CsvReader.getHeaderMapping(header);
                List<String> line = csvReader.readLine();

                while (line != null) {
                    boolean insert;
                    switch (type) {
                        case INSERT:
                            insert = true;
                            break;
                        case UPDATE:
                            insert = false;
                            break;
                        case UPSERT:
                            ResultSet rs = performSelect(table, idFields, line, headerMap, columnToColumn, con);
                            // A count(*) query yields exactly one row, so next() is called without
                            // checking it.
                            rs.next();
                            int c = rs.getInt("c");
                            rs.close();
                            // 0 matching rows means insert, 1 means an existing row, and more than
                            // 1 aborts the whole import.
                            if (c == 0) {
                                insert = true;
                            } else if (c == 1) {
                                insert = false;
                            } else {
                                throw new DatabaseToolException("Multiple rows with id found");
                            }
                            break;
                        default:
                            throw new DatabaseToolException();
                    }

                    if (insert) {
                        performInsert(table, idFields, line, headerMap, columnToColumn, con);
                    }

                    line = csvReader.readLine();
                }
            } catch (FileNotFoundException e) {
                throw new DatabaseToolException(e);
            } catch (UnsupportedEncodingException e) {
                throw new DatabaseToolException(e);
            } catch (IOException e) {
                throw new DatabaseToolException(e);
            } catch (SQLException e) {
                throw new DatabaseToolException(e);
            }
        }

        return new Tupel<>(true, Collections.<String>emptyList());
    }

    private void performInsert(String table, List<String> idFields, List<String> line, Map<String, Integer> headerMap, Map<String, String> columnToColumn, Connection con) {
        // The column list comes from the mapping values in argument order, joined with commas.
        StringBuilder sb = new StringBuilder("INSERT INTO ").append(table).append("(").append(StringUtils.join(columnToColumn.values(), ',')).append(") VALUES (");

        sb.toString();
        //TODO
    }

    /**
     * Builds a WHERE clause with one placeholder per id field, e.g. ids [id, code] mapped to
     * id_col and code_col give "SELECT count(*) as c from T WHERE id_col = ? AND code_col = ? ;".
     * idFields must be non-empty, since the first next() is unguarded.
     */
    private ResultSet performSelect(String table, List<String> idFields, List<String> line, Map<String, Integer> headerMap, Map<String, String> columnToColumn, Connection con) throws SQLException {
        StringBuilder sb = new StringBuilder("SELECT count(*) as c from ").append(table).append(" WHERE ");

        Iterator<String> idIterator = idFields.iterator();
        String idField = columnToColumn.get(idIterator.next());

        sb.append(idField).append(" = ? ");

        while (idIterator.hasNext()) {
            idField = columnToColumn.get(idIterator.next());
            sb.append("AND ").append(idField).append(" = ? ");
        }
        sb.append(";");

        PreparedStatement stat = con.prepareStatement(sb.toString());

        int count = 1;
        for (String id : idFields) {
            // The mapped value serves both as the table column above and as the CSV header name
            // here; values are bound as strings in id order.
            String value = line.get(headerMap.get(columnToColumn.get(id)));
            stat.setObject(count, value);
            count++;
        }
        return stat.executeQuery();
    }
}
