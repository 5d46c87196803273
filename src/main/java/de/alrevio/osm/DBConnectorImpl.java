/*
 * Turns OSM nodes, ways and relations into SQL insert statements for the tables of one of four
 * fixed schemas and runs them through a single lazily opened Hibernate session. Each write method
 * inserts the element row first, then its tags and then its ordered node or member rows. Every
 * statement goes through addSql, which either queues it or runs it at once, depending on
 * executeBatch. setSchema has to be called before any write or query, since every statement embeds
 * schema.name(). Queued statements run only when batchExecute or executeSqlQuerys is called.
 */
package de.alrevio.osm;

import de.alrevio.osm.geodata.datamodel.Member;
import de.alrevio.osm.geodata.datamodel.Nd;
import de.alrevio.osm.geodata.datamodel.Node;
import de.alrevio.osm.geodata.datamodel.Relation;
import de.alrevio.osm.geodata.datamodel.Tag;
import de.alrevio.osm.geodata.datamodel.Way;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.jdbc.Work;
import org.springframework.orm.hibernate5.support.HibernateDaoSupport;

public class DBConnectorImpl extends HibernateDaoSupport implements DBConnector {

    /**
     * Only these four names are accepted as schemas, and the chosen one is written into the SQL as
     * the table prefix.
     */
    private enum Schema {osm_highway, osm_plain, osm_placename, street_postdirekt}

    ;

    /**
     * Pending statements in the order addSql received them; filled only while executeBatch is
     * true.
     */
    private List<String> batches = new LinkedList<String>();

    private Schema schema;
    /**
     * False by default, so unless setExecuteBatch(true) is called, each statement runs as soon as
     * it is built.
     */
    private boolean executeBatch;
    private Session session;

    /**
     * One session for the whole batch run; its connection commits each statement.
     */
    private Session getSession() {
        if (session == null) {
            session = getSessionFactory().openSession();
        }
        return session;
    }


    @Override
    public Set<BigInteger> getPostcodeWayIdList() {

        final Set<BigInteger> wayIds = new HashSet<BigInteger>();


        getSession().doWork(new Work() {
            @Override
            public void execute(Connection connection) throws SQLException {
                Statement statement = connection.createStatement();
                statement.setPoolable(true);

                // Rows with a null way_id are skipped and the set drops duplicate ids; each id is
                // read as a long before conversion to BigInteger.
                ResultSet resultSet = statement.executeQuery("select way_id from " + schema.name() + ".t_relation_members where way_id IS NOT NULL");
                while (resultSet.next()) {
                    wayIds.add(BigInteger.valueOf(resultSet.getLong(1)));
                }
                resultSet.close();
                statement.close();
            }
        });

        return wayIds;
    }

    public void batchExecute() {

        getSession().doWork(new Work() {
            @Override
            public void execute(Connection connection) throws SQLException {
                Statement statement = connection.createStatement();
                statement.setPoolable(true);
                // All queued statements go into one JDBC batch and are sent in a single
                // executeBatch call, in queue order.
                for (String batch : batches) {
                    statement.addBatch(batch);
                }
                statement.executeBatch();
                statement.clearBatch();
                statement.close();
            }
        });
        // The queue is replaced only after the work returns, so if the batch throws, the queued
        // statements stay in place.
        batches = new LinkedList<String>();
    }


    public void writeNodeToQuery(Node node)
            throws SQLException {
        // Every value is written as a quoted literal. The timestamp becomes epoch milliseconds and
        // the geometry becomes a WKT point with longitude before latitude in SRID 4326, e.g. lon
        // 13.4 and lat 52.5 give 'POINT ( 13.4 52.5 )'.
        String sql = "insert into " + schema.name() + ".t_nodes (id, version, user_id, tstamp, changeset_id, geom)"
                + " values('" + node.getId() + "', '" + node.getVersion()
                + "', '" + node.getUid() + "', '" + node.getTimestamp().toGregorianCalendar().getTimeInMillis()
                + "', '" + node.getChangeset() + "', st_geomfromtext ( 'POINT ( " + node.getLon() + " " + node.getLat() + " )', 4326 ) )";

        addSql(sql);

        List<Tag> tags = node.getTag();
        for (Tag tag : tags) {
            writeNodeTagToQuery(node.getId(), tag.getK(), tag.getV());
        }

    }

    private void writeNodeTagToQuery(BigInteger node_id, String k, String v)
            throws SQLException {


        // Single quotes are removed and backslashes become spaces so the text cannot close its
        // quoted literal, e.g. It's becomes Its and a\b becomes a b. v must not be null, while a
        // null k is kept and concatenated as the text null.
        v = v.replaceAll("\'", "");
        v = v.replace("\\", " ");
        if (k != null) {
            k = k.replaceAll("\'", "").replace("\\", " ");
        }

        // The id column gets 0 for every tag row, as in the other child-row inserts below.
        String sql = "insert into " + schema.name() + ".t_node_tags (id, node_id, key, value)"
                + " values('" + 0
                + "', '" + node_id
                + "', '" + k
                + "', '" + v
                + "')";

        addSql(sql);
    }


    public void writeWayToQuery(Way way)
            throws SQLException {
        String sql = "insert into " + schema.name() + ".t_ways (id, version, user_id, tstamp, changeset_id)"
                + " values('" + way.getId()
                + "', '" + way.getVersion()
                + "', '" + way.getUid()
                + "', '" + way.getTimestamp().toGregorianCalendar().getTimeInMillis()
                + "', '" + way.getChangeset() + "')";

        addSql(sql);


        List<Tag> tags = way.getTag();
        for (Tag tag : tags) {
            writeWayTagToQuery(way.getId(), tag.getK(), tag.getV());
        }

        // Sequence numbers count up from 0 in nd list order, so nodes [n5, n9] are stored with
        // sequence 0 and 1 and the way's node order can be rebuilt.
        int sequence = 0;
        List<Nd> nodes = way.getNd();
        for (Nd nd : nodes) {
            writeWayNodeToQuery(way.getId(), nd.getRef(), sequence++);
        }
    }


    private void writeWayTagToQuery(BigInteger way_id, String k, String v)
            throws SQLException {
        v = v.replaceAll("\'", "");
        v = v.replace("\\", " ");
        if (k != null) {
            k = k.replaceAll("\'", "").replace("\\", " ");
        }

        String sql = "insert into " + schema.name() + ".t_way_tags (id, way_id, key, value)"
                + " values('" + 0 + "', '" + way_id
                + "', '" + k
                + "', '" + v + "')";

        addSql(sql);
    }

    private void writeWayNodeToQuery(BigInteger way_id, BigInteger node_id, int sequence_id)
            throws SQLException {
        String sql = "insert into " + schema.name() + ".t_way_nodes (id, way_id, node_id, sequence_id)"
                + " values('" + 0 + "', '" + way_id
                + "', '" + node_id
                + "', '" + sequence_id + "')";
        addSql(sql);
    }

    public void writeRelationToQuery(Relation relation)
            throws SQLException {
        String sql = "insert into " + schema.name() + ".t_relations (id, version, user_id, tstamp, changeset_id)"
                + " values('" + relation.getId() + "', '" + relation.getVersion()
                + "', '" + relation.getUid() + "', '" + relation.getTimestamp().toGregorianCalendar().getTimeInMillis()
                + "', '" + relation.getChangeset() + "')";

        addSql(sql);

        List<Tag> tags = relation.getTag();
        for (Tag tag : tags) {
            writeRelationTagToQuery(relation.getId(), tag.getK(), tag.getV());
        }

        // Members are numbered from 0 in list order, the same way as way nodes.
        int sequence = 0;
        List<Member> members = relation.getMember();
        for (de.alrevio.osm.geodata.datamodel.Member member : members) {
            writeRelationMemberToQuery(relation.getId(), member.getRef(),
                    member.getType(), member.getRole(), sequence++);
        }

    }

    private void writeRelationTagToQuery(BigInteger relation_id, String k, String v)
            throws SQLException {
        v = v.replaceAll("\'", "");
        v = v.replace("\\", " ");
        if (k != null) {
            k = k.replaceAll("\'", "").replace("\\", " ");
        }

        String sql = "insert into " + schema.name() + ".t_relation_tags (id, relation_id, key, value)"
                + " values('" + 0 + "', '" + relation_id
                + "', '" + k
                + "', '" + v + "')";

        addSql(sql);
    }

    private void writeRelationMemberToQuery(BigInteger relation_id, BigInteger member_id, String member_type, String member_role, int sequence_id)
            throws SQLException {
        if (member_role != null) {
            member_role = member_role.replaceAll("\'", "").replace("\\", " ");
        }

        // The member type is matched case-insensitively on its first letter only. n, w or r
        // decides whether the member id also goes into node_id, way_id or relation_id. Any other
        // letter writes no row, and an empty type throws StringIndexOutOfBoundsException.
        if (member_type.toLowerCase().charAt(0) == 'n') {
            String sql = "insert into " + schema.name() + ".t_relation_members (id, parent_relation_id, member_id, member_role, sequence_id, node_id)"
                    + " values('" + 0 + "', '" + relation_id
                    + "', '" + member_id
                    + "', '" + member_role
                    + "', '" + sequence_id
                    + "', '" + member_id + "')";

            addSql(sql);
        } else if (member_type.toLowerCase().charAt(0) == 'w') {
            String sql = "insert into " + schema.name() + ".t_relation_members (id, parent_relation_id, member_id, member_role, sequence_id, way_id)"
                    + " values('" + 0 + "', '" + relation_id
                    + "', '" + member_id
                    + "', '" + member_role
                    + "', '" + sequence_id
                    + "', '" + member_id + "')";

            addSql(sql);
        } else if (member_type.toLowerCase().charAt(0) == 'r') {
            String sql = "insert into " + schema.name() + ".t_relation_members (id, parent_relation_id, member_id, member_role, sequence_id, relation_id)"
                    + " values('" + 0 + "', '" + relation_id
                    + "', '" + member_id
                    + "', '" + member_role
                    + "', '" + sequence_id
                    + "', '" + member_id + "')";

            addSql(sql);

        }
    }

    private void addSql(final String sql) {
        // With batching on, the statement is only queued; otherwise it is executed right away on
        // the shared session's connection.
        if (executeBatch) {
            batches.add(sql);
        } else {
            getSession().doWork(new Work() {
                @Override
                public void execute(Connection connection) throws SQLException {
                    Statement statement = connection.createStatement();
                    statement.execute(sql);
                    statement.close();
                }
            });
        }
    }

    public void executeSqlQuerys(String sqlQuerys) {

        // The script is split at every semicolon, and each [[SCHEMA]] placeholder is replaced by
        // the current schema name.
        for (String sqlQuery : sqlQuerys.split(";")) {
            sqlQuery = sqlQuery.replace("[[SCHEMA]]", schema.name());
            addSql(sqlQuery);
        }
        // In batch mode this runs the queued script. In immediate mode addSql has already executed
        // each part, and this sends whatever else is queued.
        batchExecute();
    }

    public void setSchema(String schema) {
        // Enum.valueOf accepts only an exact constant name such as osm_highway and throws
        // IllegalArgumentException for any other.
        this.schema = Schema.valueOf(schema);
        if (this.schema == null) {
            System.err.println("invalid schema");
            System.exit(-1);
        }
    }

    public void clearBatch() {
        // Discards queued statements without running them.
        this.batches.clear();
    }

    public void setExecuteBatch(boolean executeBatch) {
        this.executeBatch = executeBatch;
    }

}
