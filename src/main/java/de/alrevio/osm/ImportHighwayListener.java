/*
 * Imports the highway network. Every parsed node is written, and ways only if they carry a highway
 * tag. Relations and changesets are never written; they are only cleared from the Osm parent and
 * counted. Missing uid and changeset values are set to zero before writing, and super.store() runs
 * after each element.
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

public class ImportHighwayListener extends ImportOsmListener {

    public ImportHighwayListener(DBConnector databasis, String logfile)
            throws ClassNotFoundException, SQLException {
        super(databasis, logfile);

    }

    @Override
    public void afterUnmarshal(Object target, Object parent) {
        if (target instanceof Node) {
            Node node = (Node) target;
            // Nodes are not filtered by tag; a missing uid or changeset becomes zero, with an
            // empty user name.
            if (node.getUid() == null) {
                node.setUid(BigInteger.ZERO);
                node.setUser("");
            }
            if (node.getChangeset() == null) {
                node.setChangeset(BigInteger.ZERO);
            }
            try {
                databasis.writeNodeToQuery(node);

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ((Osm) parent).getNode().clear();
            sumNodes++;
        } else if (target instanceof Way) {
            Way way = (Way) target;
            // The changeset default is applied to every way before the tag check, but the uid
            // default only to ways that are written.
            if (way.getChangeset() == null) {
                way.setChangeset(BigInteger.ZERO);
            }
            List<Tag> tags = way.getTag();
            for (Tag tag : tags) {
                // The first highway tag leads to one write and then a break, so a way is written
                // at most once.
                if (!tag.getK().equals("highway"))
                    continue;
                if (way.getUid() == null) {
                    way.setUid(BigInteger.ZERO);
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
            ((Osm) parent).getRelation().clear();
            sumRelations++;
        } else if (target instanceof Changeset) {
            ((Osm) parent).getChangeset().clear();
            sumChangeset++;
        }
        super.store();
    }
}
