/*
 * Draws OpenStreetMap raster tiles as a background layer of a NavigatorPanel. loadImage works out
 * which tiles cover the current view at a zoom derived from the panel resolution. It fetches
 * missing tiles from a URL template, optionally through an on-disk cache, waits for each with a
 * MediaTracker and stores it in the shared OsmTileQueue. paintOnto only draws what that queue
 * already holds, falling back to coarser parent tiles where there are gaps. The two sides are
 * linked through forceReload and the remembered view corners, and setPanel must run before either
 * because it creates the tracker and loader.
 */
package org.ralsarix.swing.navigator;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.ImageLoader;
import org.ralsarix.swing.ImageLoaderListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.io.IoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tile images are treated as 256 by 256 pixels when drawn, and tiles are numbered zoom/column/row
 * in both the URL template and the cache directory layout.
 */
public class OsmNavigatorRenderer extends AbstractNavigatorRenderer implements ImageLoaderListener {

    // <tile_width> = 256 pixels

    private static Logger LOGGER = LoggerFactory.getLogger(OsmNavigatorRenderer.class);
    /**
     * Shared tile cache: loadImage fills it, and paintOnto reads it and marks each drawn tile as
     * recently used.
     */
    private OsmTileQueue osmTileQueue;

    private ImageLoader loader;
    private MediaTracker tracker;
    /**
     * Next MediaTracker id; each loaded image gets its own id, so waitForID and isErrorID refer
     * only to that image.
     */
    private int trackId;

    /**
     * Bounds for the result of computeZoom; a zoom z has 2^z tiles per axis, so zoom 18 means
     * 262144 columns.
     */
    private int maxZoom = 18;
    private int minZoom = 0;
    /**
     * URL template whose %%%z%%%, %%%x%%% and %%%y%%% markers are replaced by the zoom, tile
     * column and tile row.
     */
    private final String defaultRemoteMapHost = "http://tile.openstreetmap.org/%%%z%%%/%%%x%%%/%%%y%%%.png";
    private String mapcacheHost;
    private File localCache;
    /**
     * Corners of the view last handled by loadImage, compared by identity with the panel's current
     * corner objects to detect a view change.
     */
    private Point2D.Double blPoint;
    private Point2D.Double trPoint;
    /**
     * Set by paintOnto when a tile has no image and by loadImage when a wait is interrupted; it
     * makes loadImage run a pass even if the view has not changed.
     */
    private boolean forceReload;

    public OsmNavigatorRenderer(Properties properties) {
        super("OsmNavigatorRenderer");

        if (properties != null
                && properties.getProperty("tileserver.maphost") != null) {
            // A configured tileserver.maphost replaces the default template and must use the same
            // %%%x%%%, %%%y%%% and %%%z%%% markers.
            this.mapcacheHost = properties.getProperty("tileserver.maphost");
        } else {
            this.mapcacheHost = defaultRemoteMapHost;
        }

        if (properties != null) {
            final String tileServer = properties.getProperty("tileserver.localcache");
            if (!StringUtil.isBlank(tileServer)) {
                // A ~ in the configured path is replaced by the user's home directory.
                final String dirname = properties.getProperty("tileserver.localcache").replaceAll("~",
                        System.getProperty("user.home"));
                this.localCache = new File(dirname);
                if (!this.localCache.exists()) {
                    LOGGER.debug("create tile cache dir " + this.localCache.getAbsolutePath());
                    // If the directory cannot be created, the cache is switched off and tiles are
                    // loaded straight from the host.
                    if (!this.localCache.mkdirs()) {
                        this.localCache = null;
                    }
                }

            }
        }

        osmTileQueue = new OsmTileQueue();
        forceReload = false;
    }

    @Override
    protected void setPanel(NavigatorPanel panel) {
        super.setPanel(panel);
        trackId = 1;
        // The tracker is bound to the panel, and both it and the loader are created only here, so
        // loadImage and paintOnto need setPanel to have run first.
        tracker = new MediaTracker(panel);
        loader = new ImageLoader(this);
    }

    @Override
    public synchronized void loadImage() {

        if (!isActive()) {
            return;
        }
        final NavigatorPanel navigatorPanel = getPanel();

        Point2D.Double blPointNow = navigatorPanel.getRealBoundaryBottomLeft();
        Point2D.Double trPointNow = navigatorPanel.getRealBoundaryTopRight();

        boolean loadImages = false;
        // Identity check: any new corner object from the panel counts as a change, so the first
        // call with non-null corners always triggers a pass.
        if (forceReload || (blPointNow != blPoint) || (trPointNow != trPoint)) {
            loadImages = true;
            // repeat this as long the view is changing
            blPoint = blPointNow;
            trPoint = trPointNow;
        }

        // Each pass clears both flags; a view change inside the tile loop, or a forceReload set
        // during the pass, starts another pass with the current corners.
        reload: while (loadImages) {
            forceReload = false;
            loadImages = false;

            if ((blPoint == null) || (trPoint == null)) {
                return;
            }

            final CoordinateFactory navFactory = navigatorPanel.getCoordinateFactory();
            // Corners are converted from the panel's coordinate system to WGS84, and getTileNumber
            // then takes x as longitude and y as latitude.
            Coordinate bl = Wgs84Factory.INSTANCE.createCoordinate(navFactory.createCoordinate(blPoint.getX(),
                    blPoint.getY()));
            Coordinate tr = Wgs84Factory.INSTANCE.createCoordinate(navFactory.createCoordinate(trPoint.getX(),
                    trPoint.getY()));

            // Compute the zoom from the UserSpace dimensions and the resolution
            int zoom = computeZoom(navigatorPanel.getUpp());

            // Compute the boundary tile numbers
            Tripel<Integer, Integer, Integer> helperMin = getTileNumber(bl.getX(), tr.getY(), zoom);
            // Tile rows grow southward, so the west/north corner (bl longitude, tr latitude) gives
            // the smallest column and row; element 2 is the column and element 3 the row.
            Tripel<Integer, Integer, Integer> helperMax = getTileNumber(tr.getX(), bl.getY(), zoom);
            int mintx = helperMin.getElement2();
            int maxtx = helperMax.getElement2();
            int minty = helperMin.getElement3();
            int maxty = helperMax.getElement3();
            // Tiles per axis, e.g. 1024 at zoom 10; the range is clamped to 0..maxtile-1 and kept
            // non-empty, so a view past the map edge still loads one tile.
            final int maxtile = 1 << zoom;

            if (mintx < 0) {
                mintx = 0;
            }
            if (maxtx >= maxtile) {
                maxtx = maxtile - 1;
            }
            if (maxtx < mintx) {
                maxtx = mintx;
            }

            if (minty < 0) {
                minty = 0;
            }
            if (maxty >= maxtile) {
                maxty = maxtile - 1;
            }
            if (maxty < minty) {
                maxty = minty;
            }

            // Iterate all the tiles to be displayed in this UserSpace
            for (int tx = mintx; tx <= maxtx; tx++) {
                for (int ty = minty; ty <= maxty; ty++) {

                    // Checked before every tile, so a pan or zoom abandons the old range at once
                    // and restarts the pass for the new view.
                    blPointNow = navigatorPanel.getRealBoundaryBottomLeft();
                    trPointNow = navigatorPanel.getRealBoundaryTopRight();
                    if ((blPointNow != blPoint) || (trPointNow != trPoint)) {
                        loadImages = true;
                        // repeat this as long the view is changing
                        blPoint = blPointNow;
                        trPoint = trPointNow;
                        continue reload;
                    }

                    // load tile if neccessary
                    Image image = null;
                    int imageid;
                    synchronized (this) {
                        imageid = trackId++;
                    }
                    // Returns the cached tile for (tx, ty, zoom) if there is one; only tiles
                    // without an image are fetched.
                    OsmTileQueue.OsmTile tile = osmTileQueue.createTile(tx, ty, zoom);
                    if (tile.getImage() == null) {

                        try {
                            // load image from the local cache or the map host
                            if (localCache != null) {

                                // The cache layout mirrors the URL: zoom 10, column 550, row 335
                                // is stored as <cache>/10/550/335.png.
                                File imageFileDir = new File(this.localCache, zoom + "/" + tx);
                                if (!imageFileDir.exists()) {
                                    imageFileDir.mkdirs();
                                }
                                File imageFile = new File(imageFileDir + "/" + ty + ".png");
                                if (!imageFile.exists()) {
                                    // A missing file is downloaded once, and later passes read it
                                    // from disk.
                                    URL urlhost = new URL(mapcacheHost.replaceAll("%%%x%%%", "" + tx).replaceAll("%%%y%%%",
                                            "" + ty).replaceAll("%%%z%%%", "" + zoom));
                                    LOGGER.debug("load " + urlhost);
                                    IoUtils.download(urlhost, new FileOutputStream(imageFile));
                                    LOGGER.debug("loaded " + urlhost);
                                }
                                image = Toolkit.getDefaultToolkit().createImage(imageFile.getAbsolutePath());
                            } else {
                                URL urlhost = new URL(mapcacheHost.replaceAll("%%%x%%%", "" + tx).replaceAll("%%%y%%%",
                                        "" + ty).replaceAll("%%%z%%%", "" + zoom));
                                LOGGER.debug("load " + urlhost);
                                // Without a cache, the toolkit loads the image straight from the
                                // URL.
                                image = Toolkit.getDefaultToolkit().getImage(urlhost);
                            }
                            tracker.addImage(image, imageid);
                            try {
                                // Blocks the loading thread for at most 2000 ms per tile.
                                tracker.waitForID(imageid, 2000);
                                boolean isError = tracker.isErrorID(imageid);
                                if (isError) {
                                    // A failed image deletes the cached file, so the next pass
                                    // downloads it again instead of reusing a broken file.
                                    if (localCache != null) {
                                        File imageFile = new File(this.localCache, zoom + "/" + tx + "/" + ty + ".png");
                                        if (imageFile.exists()) {
                                            LOGGER.error("delete corrupt " + imageFile);
                                            imageFile.delete();
                                        }
                                    }
                                } else {
                                    // setImage also touches the tile in the queue; the repaint
                                    // then lets paintOnto draw it within about 100 ms.
                                    tile.setImage(image);

                                    // repaint image
                                    navigatorPanel.repaint(100);
                                }
                            } catch (InterruptedException e) {
                                // An interrupted wait is not fatal: it forces another pass, which
                                // the check at the end of the loop picks up.
                                forceReload = true;
                            } finally {
                                // Runs in every case, so finished images do not stay registered
                                // with the tracker.
                                tracker.removeImage(image, imageid);
                            }
                        } catch (IOException e) {
                            // URL or download errors stop loading with an unchecked exception.
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
            // Walks the range again if forceReload was set during this pass; tiles that already
            // have images are skipped.
            loadImages |= forceReload;
        }
    }

    /**
     * Left empty: tiles are fetched in loadImage.
     */
    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
    }

    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d,
            Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

        loader.waitlonger();

        final NavigatorPanel navigatorPanel = getPanel();
        // The view corners come from the panel, not from the parameters; only the upp argument
        // drives the zoom.
        Point2D.Double blPoint = navigatorPanel.getRealBoundaryBottomLeft();
        Point2D.Double trPoint = navigatorPanel.getRealBoundaryTopRight();

        final CoordinateFactory navFactory = navigatorPanel.getCoordinateFactory();
        Coordinate bl = Wgs84Factory.INSTANCE.createCoordinate(navFactory.createCoordinate(blPoint.getX(),
                blPoint.getY()));
        Coordinate tr = Wgs84Factory.INSTANCE.createCoordinate(navFactory.createCoordinate(trPoint.getX(),
                trPoint.getY()));

        // Compute the zoom from the UserSpace dimensions and the resolution
        final int zoom = computeZoom(upp);
        // Compute the boundary tile numbers
        Tripel<Integer, Integer, Integer> helperMin = getTileNumber(bl.getX(), tr.getY(), zoom);
        Tripel<Integer, Integer, Integer> helperMax = getTileNumber(tr.getX(), bl.getY(), zoom);
        final int mintx = helperMin.getElement2();
        final int maxtx = helperMax.getElement2();
        final int minty = helperMin.getElement3();
        final int maxty = helperMax.getElement3();

        // Iterate all the tiles to be displayed in this UserSpace
        // but first we create a painting list of all the tiles and avoid multiple drawings
        Map<Integer, Set<OsmTileQueue.OsmTile>> todraw = new HashMap<>();
        // Tiles are grouped by the zoom actually drawn, and sets drop duplicates: the zoom-3 tiles
        // (4,6), (5,6), (4,7) and (5,7) all fall back to zoom-2 tile (2,3), which is drawn once.
        SortedSet<Integer> zoomlevels = new TreeSet<>();
        for (int tx = mintx; tx <= maxtx; tx++) {
            for (int ty = minty; ty <= maxty; ty++) {

                OsmTileQueue.OsmTile tile = osmTileQueue.createTile(tx, ty, zoom);
                Image image = tile.getImage();

                final int MAX_ZOOM_DELTA = 10;
                // Walks up to 10 parent levels, stopping at zoom 0, looking for a coarser tile
                // with an image; any gap sets forceReload so loading runs again.
                for (int check = 0; (check < MAX_ZOOM_DELTA) && (image == null); check++) {
                    forceReload = true;
                    OsmTileQueue.OsmTile parent = tile.getParent();
                    if (parent == null) {
                        break;
                    }
                    tile = parent;
                    image = tile.getImage();
                }
                if (image != null) {
                    final int knownzoom = tile.getZoom();
                    zoomlevels.add(knownzoom);
                    Set<OsmTileQueue.OsmTile> tiles = todraw.get(knownzoom);
                    if (tiles == null) {
                        tiles = new HashSet<>();
                        todraw.put(knownzoom, tiles);
                    }
                    tiles.add(tile);
                }
            }
        }

        // paint the layers (begin with the smallest detail level/zoom level)
        for (Integer zoomlevel : zoomlevels) {
            // The sorted set yields zoom levels in ascending order, so coarse fallback tiles are
            // drawn first and finer tiles over them.
            for (OsmTileQueue.OsmTile tile : todraw.get(zoomlevel)) {

                // Moves the tile to the end of the queue, so eviction removes it last.
                osmTileQueue.touch(tile);
                Image image = tile.getImage();

                final Coordinate nwNav = navFactory.createCoordinate(tile.getCoordNorthWest());
                final Coordinate seNav = navFactory.createCoordinate(tile.getCoordSouthEast());
                // The tile's NW and SE corners, converted to panel coordinates, form the target
                // rectangle, and the whole 256x256 source image is stretched into it.
                g2d.drawImage(image, (int) nwNav.getX(), (int) nwNav.getY(), (int) seNav.getX(), (int) seNav.getY(),
                        0, 0, 256, 256, null);

                LOGGER.trace("g2d.drawImage(image, "
                        + (int) nwNav.getX() + ", "
                        + (int) nwNav.getY() + ", "
                        + (int) seNav.getX() + ", "
                        + (int) seNav.getY() + ", 0, 0, 256, 256, null);");
            }
        }

        return Paint.EMPTY;
    }

    /**
     * Web Mercator tile numbering, returned as (zoom, column, row); lon 0, lat 0 at zoom 1 gives
     * column floor(0.5*2)=1 and row floor((1-0)/2*2)=1. Results are not clamped, so longitude 180
     * gives column 2^zoom.
     */
    public static Tripel<Integer, Integer, Integer> getTileNumber(double lon, double lat, int zoom) {
        final int maxtile = 1 << zoom;
        int xtile = (int) Math.floor((lon + 180.0) / 360.0 * maxtile);

        int ytile = (int) Math.floor((1 - (Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI)) / 2 * maxtile);
        return new Tripel<Integer, Integer, Integer>(zoom, xtile, ytile);
    }

    /**
     * Zoom is log2(140625/upp), truncated toward zero and clamped to minZoom..maxZoom, so halving
     * upp raises it by one; upp = 140625/1024 gives 10, and any upp above 140625 is clamped to 0.
     */
    private int computeZoom(double upp) {
        final double upp0 = 140625.0d;
        final double zoomD = Math.log(upp0 / upp) / Math.log(2d);
        return Math.min(Math.max((int) zoomD, minZoom), maxZoom);
    }

}
