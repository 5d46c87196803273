/*
 * Caches map tiles by (x, y, zoom) and evicts the least recently used ones. createTile returns the
 * same OsmTile for a key while that key stays in the hash. touch moves a tile to the end of an
 * insertion-ordered set, and setImage touches too, so only tiles given an image or painted are
 * counted in the queue. Once the queue holds 200 tiles, the next createTile drops the 50 oldest
 * from both the set and the hash and clears their images. Each OsmTile precomputes its WGS84
 * corners and finds its parent lazily.
 */
package org.ralsarix.swing.navigator;

import java.awt.Image;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.datatypes.Tripel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A queue for openstreetmap map tiles
 */
public class OsmTileQueue {

    private static final Logger LOGGER = LoggerFactory.getLogger(OsmTile.class);
    
    /**
     * Eviction starts once the queue reaches maxQueueDepth and removes truncQueueCount tiles per
     * call.
     */
    private int maxQueueDepth = 200;
    private int truncQueueCount = 50;

    /**
     * Recency order: the first element is the least recently touched tile.
     */
    private Set<OsmTile> tiles;

    private Map<Tripel<Integer, Integer, Integer>, OsmTile> tileHash = new HashMap<>();

    public OsmTileQueue() {
        tiles = new LinkedHashSet<OsmTile>();
        tileHash = new WeakHashMap<Tripel<Integer, Integer, Integer>, OsmTile>();
    }

    /**
     * Eviction runs before the lookup, so any call can evict; with 200 queued tiles it leaves 150.
     * A tile evicted this way comes back from a later request as a new, empty object.
     */
    public OsmTile createTile(int x, int y, int z) {

        if (tiles.size() >= maxQueueDepth) {
            Iterator<OsmTile> iter = tiles.iterator();
            for (int i = 0; (i < truncQueueCount) && (iter.hasNext()); i++) {
                OsmTile osmTile = iter.next();
                tileHash.remove(osmTile.tripel);
                osmTile.image = null;
                iter.remove();
            }
        }

        // These memory figures, in units of 10^6 bytes, are only logged.
        long maxMemory = Runtime.getRuntime().maxMemory() / 1000000l;
        long freeMemory = Runtime.getRuntime().freeMemory() / 1000000l;
        long allocMemory = Runtime.getRuntime().totalMemory() / 1000000l;
        long usedMemory = allocMemory - freeMemory;
        long availMemory = maxMemory - usedMemory;

        LOGGER.debug("Queue: " + tiles.size() + " Hash: " + tileHash.size()
                + "   free mem:" + freeMemory + "MB"
                + "   avail mem:" + availMemory + "MB"
                + "   alloc mem:" + allocMemory + "MB"
                + "   max mem:" + maxMemory + "MB"
                + "   used mem:" + usedMemory + "MB");

        Tripel<Integer, Integer, Integer> tripel = new Tripel<Integer, Integer, Integer>(x, y, z);
        OsmTile osmTile = tileHash.get(tripel);

        if (osmTile == null) {
            osmTile = new OsmTile(tripel);
            tileHash.put(tripel, osmTile);
        }
        return osmTile;
    }

    /**
     * Removing and then re-adding is needed because adding an element already in a LinkedHashSet
     * keeps its old position.
     */
    public void touch(OsmTile tile) {
        tiles.remove(tile);
        tiles.add(tile);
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
         * Element 1 is the column, element 2 the row and element 3 the zoom; north comes from row
         * y because rows count southward.
         */
        private OsmTile(Tripel<Integer, Integer, Integer> tripel) {
            this.tripel = tripel;
            this.image = null;

            int x = this.tripel.getElement1();
            int y = this.tripel.getElement2();
            int z = this.tripel.getElement3();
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

        /**
         * Cached after the first call; tile (5,3) at zoom 4 has parent (2,1) at zoom 3, and zoom 0
         * has no parent.
         */
        public OsmTile getParent() {
            if (parent == null) {
                int z = tripel.getElement3();
                if (z > 0) {
                    int x = tripel.getElement1();
                    int y = tripel.getElement2();
                    parent = OsmTileQueue.this.createTile(x / 2, y / 2, z - 1);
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

        public void setImage(Image image) {
            OsmTileQueue.this.touch(this);
            this.image = image;
        }

        public int getZoom() {
            return tripel.getElement3();
        }
    }

    /**
     * Western edge of column x: at z=1, x=1 gives 1/2*360-180 = 0.
     */
    static double tile2lon(int x, double z) {
        double n = Math.pow(2.0d, z);
        return x / n * 360d - 180d;
    }

    /**
     * Northern edge of row y in Web Mercator: at z=1, y=1 gives atan(sinh(0)) = 0, the equator.
     */
    static double tile2lat(int y, double z) {
        double n = Math.pow(2.0d, z);
        double latRad = Math.atan(Math.sinh(Math.PI * (1 - 2 * y / n)));
        return Math.toDegrees(latRad);
    }
}
