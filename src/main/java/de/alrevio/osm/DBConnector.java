/*
 * Declares what an OSM importer needs from its database side: writing nodes, ways and relations as
 * SQL, choosing the target schema, running or discarding queued statements, running an SQL script
 * and reading way ids referenced by relation members.
 */
package de.alrevio.osm;

import de.alrevio.osm.geodata.datamodel.Node;
import de.alrevio.osm.geodata.datamodel.Relation;
import de.alrevio.osm.geodata.datamodel.Way;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Set;

public interface DBConnector {
    public abstract void batchExecute();

    public abstract void executeSqlQuerys(String sqlQuerys);

    public abstract void writeRelationToQuery(Relation r)
            throws SQLException, UnsupportedEncodingException;

    public abstract void writeWayToQuery(Way w)
            throws SQLException, UnsupportedEncodingException;

    public abstract void writeNodeToQuery(Node e)
            throws SQLException, UnsupportedEncodingException;

    public abstract void setSchema(String schema);

    public abstract Set<BigInteger> getPostcodeWayIdList();

    public abstract void clearBatch();

}
