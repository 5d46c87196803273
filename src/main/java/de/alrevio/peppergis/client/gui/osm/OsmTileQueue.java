/*
 * Caches map tiles keyed by their x, y and zoom triple and limits how many loaded tiles are kept.
 * createTile hands out one shared OsmTile per triple, so callers asking for the same coordinates
 * get the same object. Calling setImage on a tile calls touch, which moves the tile to the most
 * recently used end of an ordered set. Once that set reaches maxQueueDepth, the next createTile
 * drops the oldest tiles from both collections and clears their images. Each tile computes its
 * WGS84 corner coordinates once, in its constructor, from the Web Mercator tile formulas.
 */
package de.alrevio.peppergis.client.gui.osm;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Image;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OsmTileQueue {
    private static final Logger LOGGER = LoggerFactory.getLogger(OsmTileQueue.class);

    /**
     * Size of the used-tile set at which createTile starts trimming. With both limits at 256, a
     * trim removes something only once touch has grown the set past 256.
     */
    private int maxQueueDepth = 256;
    /**
     * Number of tiles left in the used-tile set after a trim.
     */
    private int truncQueueCount = 256;

    /**
     * Tiles that went through touch, in insertion order with the oldest first. Only these tiles
     * count toward the limit and only these are removed by a trim.
     */
    private Set<OsmTile> tiles = new LinkedHashSet<>();
    /**
     * Maps coordinates to tiles, so repeated createTile calls for one triple reuse a single
     * instance.
     */
    private Map<Tripel<Integer, Integer, Integer>, OsmTile> tileHash = new HashMap<>();

    public OsmTileQueue() {
        this(null, null);
    }

    /**
     * A null argument falls back to the matching property. A blank or non-numeric property keeps
     * the field default.
     */
    public OsmTileQueue(Integer maxQueueDepth, Integer truncQueueCount) {
        final Properties properties = ModelEnviroment.getProperties();
        if (maxQueueDepth != null) {
            this.maxQueueDepth = maxQueueDepth;
        } else {
            final String maxQueueDepthString = properties.getProperty("tileserver.maxQueueDepth");
            if (!StringUtil.isBlank(maxQueueDepthString)) {
                try {
                    this.maxQueueDepth = Integer.parseInt(maxQueueDepthString);
                } catch (final NumberFormatException e) { }
            }
        }

        if (truncQueueCount != null) {
            this.truncQueueCount = truncQueueCount;
        } else {
            final String truncQueueCountString = properties.getProperty("tileserver.truncQueueCount");
            if (!StringUtil.isBlank(truncQueueCountString)) {
                try {
                    this.truncQueueCount = Integer.parseInt(truncQueueCountString);
                } catch (final NumberFormatException e) { }
            }
        }
    }

    public synchronized OsmTile createTile(final int x, final int y, final int z) {
        if (tiles.size() >= maxQueueDepth) {
            LOGGER.debug("truncate osm queue to " + truncQueueCount);
            final Iterator<OsmTile> iter = tiles.iterator();
            // Removes the oldest size minus truncQueueCount entries. For example, maxQueueDepth
            // 300, truncQueueCount 200 and 300 used tiles removes the first 100. A negative count
            // removes nothing.
            for (int i = 0, toDelete = tiles.size() - truncQueueCount; i < toDelete && iter.hasNext(); i++) {
                final OsmTile osmTile = iter.next();
                tileHash.remove(osmTile.tripel);
                // Clearing the image means a tile object still held elsewhere reports no image, so
                // it will be loaded again.
                osmTile.image = null;
                iter.remove();
            }
        }

        final Tripel<Integer, Integer, Integer> tripel = new Tripel<>(x, y, z);
        OsmTile osmTile = tileHash.get(tripel);
        if (osmTile == null) {
            osmTile = new OsmTile(tripel);
            tileHash.put(tripel, osmTile);
        }
        return osmTile;
    }

    public synchronized void touch(final OsmTile tile) {
        // The remove must come before the add, because re-adding an element that is already in a
        // LinkedHashSet keeps its old position.
        tiles.remove(tile);
        tiles.add(tile);
        // Puts the tile back into the lookup in case a trim removed it while a caller still held a
        // reference.
        tileHash.put(tile.tripel, tile);
    }

    public class OsmTile {

        private OsmTile parent;

        private Image image;
        private Tripel<Integer, Integer, Integer> tripel;
        private double westWgs;
        private double northWgs;

        private double eastWgs;
        private double southWgs;

        private Coordinate coordNorthWest;

        private Coordinate coordSouthEast;

        /**
         * Bounds run from the tile's own corner (x, y) to the next corner (x + 1, y + 1). The
         * class is an inner class so that getParent can reach the enclosing queue's createTile.
         */
        private OsmTile(final Tripel<Integer, Integer, Integer> tripel) {

            this.tripel = tripel;
            image = null;

            final int x = this.tripel.getElement1();
            final int y = this.tripel.getElement2();
            final int z = this.tripel.getElement3();

            westWgs = tile2lon(x, z);
            northWgs = tile2lat(y, z);
            eastWgs = tile2lon(x + 1, z);
            southWgs = tile2lat(y + 1, z);

            coordNorthWest = Wgs84Factory.INSTANCE.createCoordinate(westWgs, northWgs);
            coordSouthEast = Wgs84Factory.INSTANCE.createCoordinate(eastWgs, southWgs);
        }

        public Image getImage() {
            return image;
        }

        public OsmTile getParent() {
            if (parent == null) {
                final int z = tripel.getElement3();
                if (z > 0) {
                    final int x = tripel.getElement1();
                    final int y = tripel.getElement2();
                    // Halving the indices gives the tile one zoom level up that covers this one;
                    // for example, (5, 3, 4) has parent (2, 1, 3). At zoom 0 there is no parent,
                    // so every call returns null.
                    parent = createTile(x / 2, y / 2, z - 1);
                }
            }
            return parent;
        }

        public Coordinate getCoordNorthWest() {
            return coordNorthWest;
        }

        public Coordinate getCoordSouthEast() {
            return coordSouthEast;
        }

        public void setImage(final Image image) {
            // Touching first marks the tile as most recently used, and this happens even when the
            // image is set to null.
            touch(this);
            this.image = image;
        }

        public int getZoom() {
            return tripel.getElement3();
        }

        public int getX() {
            return tripel.getElement1();
        }

        public int getY() {
            return tripel.getElement2();
        }

        @Override
        public String toString() {
            return "Tile x:" + getX() + " y:" + getY() + " z:" + getZoom();
        }

        @Override
        public int hashCode() {
            return tripel.hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            // Equality and hash depend only on the coordinates, so hash collections match tiles by
            // position.
            return obj instanceof OsmTile && tripel.equals(((OsmTile) obj).tripel);
        }

    }

    /**
     * Longitude of the western edge of tile column x at zoom level z.
     */
    static double tile2lon(final int x, final double z) {
        final double n = Math.pow(2.0, z);
        // For example, x 1 at zoom 1 gives n = 2 and 1 / 2 * 360 - 180 = 0, the prime meridian.
        return x / n * 360.0 - 180.0;
    }

    /**
     * Latitude of the northern edge of tile row y at zoom level z (Web Mercator).
     */
    static double tile2lat(final int y, final double z) {
        final double n = Math.pow(2.0, z);
        // For y 0 at zoom 0 this is atan(sinh(pi)), about 85.05 degrees, the northern limit of the
        // projection. For y 1 at zoom 1 it is atan(sinh(0)) = 0, the equator.
        final double lat_rad = Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / n)));
        return Math.toDegrees(lat_rad);
    }

}
