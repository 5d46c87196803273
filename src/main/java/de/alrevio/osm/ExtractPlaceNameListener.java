/*
 * Filters parsed OSM elements down to those tagged with key place and writes them through the
 * connector given to the constructor. Each element reaches afterUnmarshal with its Osm parent. A
 * matching node, way or relation gets a zero uid and empty user when its uid is missing, and is
 * then written. The parent's list for that element type is cleared, the type's counter goes up for
 * every element, written or not, and super.store() is called.
 */
package de.alrevio.osm;

import de.alrevio.osm.geodata.datamodel.Changeset;
import de.alrevio.osm.geodata.datamodel.Node;
import de.alrevio.osm.geodata.datamodel.Osm;
import de.alrevio.osm.geodata.datamodel.Relation;
import de.alrevio.osm.geodata.datamodel.Tag;
import de.alrevio.osm.geodata.datamodel.Way;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.List;

public class ExtractPlaceNameListener extends ImportOsmListener {

    public ExtractPlaceNameListener(DBConnector databasis, final String logfile)
            throws ClassNotFoundException, SQLException {
        super(databasis, logfile);
    }


    @Override
    public void afterUnmarshal(Object target, Object parent) {
        if (target instanceof Node) {
            Node node = (Node) target;

            List<Tag> tags = node.getTag();
            for (Tag tag : tags) {
                // Only the first place tag matters: the break after writing ends the loop, so a
                // node is written at most once.
                if (!tag.getK().equals("place")) {
                    continue;
                }
                // A missing uid is replaced by 0 with an empty user name, since the insert puts
                // the uid into user_id.
                if (node.getUid() == null) {
                    node.setUid(new BigInteger("0"));
                    node.setUser("");
                }

                // Write failures are only printed, so the node is still cleared and counted.
                try {
                    databasis.writeNodeToQuery(node);
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            }
            ((Osm) parent).getNode().clear();
            // The parent's node list was just cleared so the Osm object does not keep processed
            // nodes; this counter includes nodes without a place tag.
            sumNodes++;
        } else if (target instanceof Way) {
            Way way = (Way) target;

            List<Tag> tags = way.getTag();
            for (Tag tag : tags) {
                if (!tag.getK().equals("place")) {
                    continue;
                }
                if (way.getUid() == null) {
                    way.setUid(new BigInteger("0"));
                    way.setUser("");
                }

                try {
                    databasis.writeWayToQuery(way);
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            }
            ((Osm) parent).getWay().clear();
            sumWays++;
        } else if (target instanceof Relation) {
            Relation relation = (Relation) target;
            List<Tag> tags = relation.getTag();
            for (Tag tag : tags) {
                if (tag.getK().equals("place")) {
                    if (relation.getUid() == null) {
                        relation.setUid(new BigInteger("0"));
                        relation.setUser("");
                    }

                    try {
                        databasis.writeRelationToQuery(relation);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            ((Osm) parent).getRelation().clear();
            sumRelations++;
        } else if (target instanceof Changeset) {
            ((Osm) parent).getChangeset().clear();
            // Changesets are never written, only cleared from the parent and counted.
            sumChangeset++;
        }
        super.store();
    }

}
