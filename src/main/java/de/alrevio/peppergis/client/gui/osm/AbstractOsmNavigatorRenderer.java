/*
 * Renders map tiles onto a navigator panel. loadImage reads the panel's visible bounds, converts
 * them to WGS84, picks a zoom from units per pixel and queues every tile in the clamped tile range
 * on the load queue, restarting whenever the panel bounds change mid-scan; queued jobs returned by
 * removeCut are then handed to a second cache queue when that option is on. paintOnto recomputes
 * the same tile range from its arguments and draws only tiles whose image is already present,
 * coarser zoom levels first. A subclass must supply the load queue through setOsmTileLoadQueue
 * before loadImage runs, since loadImage dereferences it.
 */
package de.alrevio.peppergis.client.gui.osm;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Collection;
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
import org.ralsarix.swing.ImageLoaderListener;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.MapNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe AbstractOsmNavigator - ein Navigator für Openstreetmap-Tiles.
 *         <p>
 * 
 */
public abstract class AbstractOsmNavigatorRenderer extends AbstractNavigatorRenderer implements ImageLoaderListener, MapNavigatorRenderer {

	// **********************************************************************
	// ----------------------------------------------------------------------
	// Class Constants
	// ----------------------------------------------------------------------
	// **********************************************************************

	/**
	 * LOGGER
	 */
	private static Logger LOGGER = LoggerFactory.getLogger(AbstractOsmNavigatorRenderer.class);

	// **********************************************************************
	// ----------------------------------------------------------------------
	// Member Variables
	// ----------------------------------------------------------------------
	// **********************************************************************

	/**
	 * Liste aller Slices für den GIS-Layer.
	 */
	private OsmTileQueue osmTileQueue;

	/**
	 * Set only through setOsmTileLoadQueue; null until a subclass assigns it.
	 */
	private OsmTileLoadQueue osmTileLoadQueue;

	/**
	 * Created only when moveToCacheQueue is true, so it stays null otherwise.
	 */
	private SimpleOsmTileLoadQueue osmCacheTileLoadQueue;

	/**
	 * Max-Zoom-Level
	 */
	private int maxZoom = 18;

	/**
	 * Min-Zoom-Level
	 */
	private int minZoom = 0;

	/**
	 * Panel bounds seen by the last load; compared by reference in loadImage, so a new Point
	 * object counts as a change even with equal values.
	 */
	private Point2D.Double blPoint;
	private Point2D.Double trPoint;
	/**
	 * Makes the next loadImage pass run even when the bounds are unchanged; cleared at the start
	 * of each pass.
	 */
	private boolean forceReload;

	protected Properties properties;

	/**
	 * True when the property is absent, so the cache queue is on by default.
	 */
	private boolean moveToCacheQueue;

	/**
	 * When true, paintOnto writes each tile's zoom/x/y label in red over the tile.
	 */
	private boolean drawFilePath;

	// **********************************************************************
	// ----------------------------------------------------------------------
	// Constructors and Initialization
	// ----------------------------------------------------------------------
	// **********************************************************************

	/**
	 * Konstruktor ...
	 * 
	 * @param name
	 *            Name der Architktur
	 * @param properties
	 *            the properties
	 */
	public AbstractOsmNavigatorRenderer(final String name, final Properties properties) {
		super(name);

		osmTileQueue = new OsmTileQueue();

		forceReload = false;
		this.properties = properties;

		// Must run before the check below, because it sets moveToCacheQueue.
		readProperties(properties);

		if (moveToCacheQueue) {
			osmCacheTileLoadQueue = new SimpleOsmTileLoadQueue(properties, 2, 0);
		}
	}

	private void readProperties(Properties properties) {
		String maxzoomProp = properties.getProperty("tileserver.maxzoom");
		if (maxzoomProp != null) {
			// A non-numeric value makes parseInt throw NumberFormatException out of the
			// constructor; a value not above minZoom (for example 0) leaves maxZoom at 18.
			int maxzoomValue = Integer.parseInt(maxzoomProp);
			if (maxzoomValue > minZoom) {
				maxZoom = maxzoomValue;
			}
		}

		String moveToCacheQueueString = properties.getProperty("tileserver.moveToCacheQueue");
		moveToCacheQueue = moveToCacheQueueString == null || StringUtil.isTrue(moveToCacheQueueString);

		drawFilePath = StringUtil.isTrue(properties.getProperty("tileserver.drawFilePath"));
	}

	// **********************************************************************
	// ----------------------------------------------------------------------
	// Interfaces implementations
	// ----------------------------------------------------------------------
	// **********************************************************************

	/**
	 * @see NavigatorRenderer#loadImage()
	 */
	@Override
	public synchronized void loadImage() {
		// Does nothing while the renderer is inactive; the whole method holds the instance lock.
		if (isActive()) {

			NavigatorPanel navigatorPanel = getPanel();

			Point2D.Double blPointNow = navigatorPanel.getRealBoundaryBottomLeft();
			Point2D.Double trPointNow = navigatorPanel.getRealBoundaryTopRight();
			boolean loadImages = false;

			// Reference comparison: any new bounds object from the panel triggers a load.
			if (forceReload || blPointNow != blPoint || trPointNow != trPoint) {
				loadImages = true;
				blPoint = blPointNow;
				trPoint = trPointNow;
			}
			Set<OsmTileQueue.OsmTile> tilesToLoad = new HashSet<OsmTileQueue.OsmTile>();
			// continue retry restarts the whole tile scan with the newer bounds; tilesToLoad is
			// kept across restarts, so tiles queued for older bounds stay in the set passed to
			// removeCut.
			retry: while (loadImages) {
				forceReload = false;
				loadImages = false;
				// With no bounds yet the method returns before removeCut, leaving the load queue
				// untouched.
				if (blPoint == null || trPoint == null) {
					return;
				}

				CoordinateFactory navFactory = getCoordinateFactory();

				// Panel coordinates go through the panel's own factory and then to WGS84, so
				// getTileNumber receives longitude and latitude in degrees.
				Coordinate bl = Wgs84Factory.INSTANCE.createCoordinate(navFactory.createCoordinate(blPoint.getX(), blPoint.getY()));
				Coordinate tr = Wgs84Factory.INSTANCE.createCoordinate(navFactory.createCoordinate(trPoint.getX(), trPoint.getY()));

				int zoom = computeZoom(navigatorPanel.getUpp());

				// West longitude with north latitude yields the smallest tile x and y, because
				// tile y grows southward.
				Tripel<Integer, Integer, Integer> helperMin = getTileNumber(bl.getX(), tr.getY(), zoom);
				Tripel<Integer, Integer, Integer> helperMax = getTileNumber(tr.getX(), bl.getY(), zoom);

				int mintx = helperMin.getElement2();
				int maxtx = helperMax.getElement2();
				int minty = helperMin.getElement3();
				int maxty = helperMax.getElement3();

				// There are 2^zoom tiles per axis; at zoom 3 that is 8, valid indices 0 to 7.
				int maxtile = 1 << zoom;

				if (mintx < 0) {
					mintx = 0;
				}
				// A view reaching past the antimeridian, say tile x 9 at zoom 3, is clamped to 7;
				// if the clamped range inverts, it collapses to a single column or row.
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

				for (int tx = mintx; tx <= maxtx; tx++) {
					for (int ty = minty; ty <= maxty; ty++) {

						// Bounds are rechecked before every tile, so a pan during a long scan
						// abandons the stale range.
						blPointNow = navigatorPanel.getRealBoundaryBottomLeft();
						trPointNow = navigatorPanel.getRealBoundaryTopRight();

						if (blPointNow != blPoint || trPointNow != trPoint) {
							loadImages = true;
							blPoint = blPointNow;
							trPoint = trPointNow;
							continue retry;
						}

						// Each wanted tile is both queued and remembered, so removeCut can tell
						// which queued jobs are still wanted.
						OsmTileQueue.OsmTile tile = osmTileQueue.createTile(tx, ty, zoom);
						osmTileLoadQueue.enqueueWish(tile);
						tilesToLoad.add(tile);
					}
				}
				// reload when new parents found ...
				loadImages |= forceReload;
			}
			// Runs after the scan settles on stable bounds; the returned jobs go to the cache
			// queue only when that option is on.
			Collection<SimpleOsmTileLoadQueue.LoaderJob> removeCut = osmTileLoadQueue.removeCut(tilesToLoad);
			if (moveToCacheQueue) {
				osmCacheTileLoadQueue.enqueueJobs(removeCut);
			}
		}

	}

	/**
	 * Ignores its arguments; loadImage reads the bounds from the panel itself.
	 */
	@Override
	public void prepare(final Point2D.Double realBoundaryBottomLeft, final Point2D.Double realBoundaryTopRight, final double upp) {
		loadImage();
	}

	/**
	 * paint on g2d the values and return a NavigatorRenderer.Paint
	 * 
	 * @param g2d
	 *            the graphic could to paint on
	 * @param realBoundaryBottomLeft
	 *            point of the coordinates real map
	 * @param realBoundaryTopRight
	 *            point of the coordinates real map
	 * @param upp
	 *            upp
	 * @return Paint
	 * @see NavigatorRenderer#paintOnto(Graphics2D, Point2D, Point2D, double)
	 */
	@Override
	public NavigatorRenderer.Paint paintOnto(final Graphics2D g2d, final Point2D.Double realBoundaryBottomLeft,
			final Point2D.Double realBoundaryTopRight, final double upp) {
		// Uses the bounds passed in, which shadow the fields of the same name used by loadImage.
		Point2D.Double blPoint = realBoundaryBottomLeft;
		Point2D.Double trPoint = realBoundaryTopRight;
		CoordinateFactory navFactory = getCoordinateFactory();

		Coordinate bl = Wgs84Factory.INSTANCE.createCoordinate(navFactory.createCoordinate(blPoint.getX(), blPoint.getY()));
		Coordinate tr = Wgs84Factory.INSTANCE.createCoordinate(navFactory.createCoordinate(trPoint.getX(), trPoint.getY()));

		int zoom = computeZoom(upp);

		Tripel<Integer, Integer, Integer> helperMin = getTileNumber(bl.getX(), tr.getY(), zoom);
		Tripel<Integer, Integer, Integer> helperMax = getTileNumber(tr.getX(), bl.getY(), zoom);

		int mintx = helperMin.getElement2();
		int maxtx = helperMax.getElement2();
		int minty = helperMin.getElement3();
		int maxty = helperMax.getElement3();

		// strategy:
		// zum drawen von allen requestet osm-Tiles:
		Map<Integer, Set<OsmTileQueue.OsmTile>> todraw = new HashMap<Integer, Set<OsmTileQueue.OsmTile>>();
		// die die angefordert wurden:
		SortedSet<Integer> zoomlevels = new TreeSet<Integer>();

		for (int tx = mintx; tx <= maxtx; tx++) {
			for (int ty = minty; ty <= maxty; ty++) {
				OsmTileQueue.OsmTile tile = osmTileQueue.createTile(tx, ty, zoom);

				Image image = tile.getImage();

				// daten auch schon anzufordern wenn nicht existent:
				final int MAX_ZOOM_DELTA = 0; // noch nicht hochzoomen
				for (int check = 0; check < MAX_ZOOM_DELTA && image == null; image = tile.getImage(), check++) {
					forceReload = true; // das ist jetzt nicht schön, sondern eher ein stilbruch
					OsmTileQueue.OsmTile parent = tile.getParent();
					if (parent == null) {
						break;
					}
					tile = parent;
				}

				// jetzt nur anfordern wenn nicht null
				if (image != null) {

					// Tiles are grouped by their own zoom, so the drawing order below works per
					// zoom level.
					int knownzoom = tile.getZoom();
					zoomlevels.add(knownzoom);
					Set<OsmTileQueue.OsmTile> tiles = todraw.get(knownzoom);
					if (tiles == null) {
						tiles = new HashSet<OsmTileQueue.OsmTile>();
						todraw.put(knownzoom, tiles);
					}
					tiles.add(tile);
				}
			}
		}

		// jetzt in der Reihenfolge der zoomlevels malen
		for (Integer zoomlevel : zoomlevels) {
			// The TreeSet iterates zoom levels in ascending order, so finer tiles paint over
			// coarser ones.
			for (OsmTileQueue.OsmTile tile : todraw.get(zoomlevel)) {
				// mitnehmen dass angefordert
				osmTileQueue.touch(tile);
				Image image = tile.getImage();
				// auf g2d malen
				// zuerst die Zielkoordinaten:
				Coordinate nwNav = navFactory.createCoordinate(tile.getCoordNorthWest());
				// Both corners go from the tile's WGS84 corners into panel coordinates, and
				// drawImage stretches the full 256 by 256 source onto that rectangle with
				// coordinates truncated to int.
				Coordinate seNav = navFactory.createCoordinate(tile.getCoordSouthEast());

				g2d.drawImage(image, (int) nwNav.getX(), (int) nwNav.getY(), (int) seNav.getX(), (int) seNav.getY(), 0, 0, 256, 256, null);
				if (drawFilePath) {
					// The saved transform is scaled by the inverse of two thirds of its scale, so
					// the text draws at device scale 1.5 at any zoom, anchored at the tile's
					// north-west corner; with scale 3, scaleX is 2, the flip is 0.5 and the net
					// scale is 1.5.
					AffineTransform affineTransform = g2d.getTransform();
					Color color = Color.RED;
					g2d.setColor(color);
					double scaleX = affineTransform.getScaleX() / 1.5;
					double scaleY = affineTransform.getScaleY() / 1.5;
					AffineTransform flip = AffineTransform.getScaleInstance(1.0 / scaleX, 1.0 / scaleY);
					g2d.transform(flip);
					g2d.getFontMetrics();
					Point2D.Double dst = new Point2D.Double();
					double realX = nwNav.getX();
					double realY = nwNav.getY();
					AffineTransform.getScaleInstance(scaleX, scaleY).transform(new Point2D.Double(realX, realY), dst);
					g2d.drawString(tile.getZoom() + "/" + tile.getX() + "/" + tile.getY(), (float) (dst.getX() + 10),
							(float) (dst.getY() + 30));
					// Restores the saved transform so later tiles are drawn unscaled by the label
					// step.
					g2d.setTransform(affineTransform);
				}

				if (LOGGER.isTraceEnabled()) {
					LOGGER.trace("g2d.drawImage(image, " + (int) nwNav.getX() + ", " + (int) nwNav.getY() + ", " + (int) seNav.getX() + ", "
							+ (int) seNav.getY() + ", 0, 0, 256, 256, null);");
				}
			}
		}

		// Always EMPTY; all drawing happens directly on g2d.
		return NavigatorRenderer.Paint.EMPTY;
	}

	/**
	 *
	 * @param lon
	 *            lon
	 * @param lat
	 *            lat
	 * @param zoom
	 *            zoom
	 * @return tile number als array
	 */
	public static Tripel<Integer, Integer, Integer> getTileNumber(final double lon, final double lat, final int zoom) {
		// Standard OSM slippy-map tile formula; for lon 0, lat 0 at zoom 1 it gives x = floor(0.5
		// * 2) = 1 and y = floor((1 - ln 1 / pi) / 2 * 2) = 1, returned as (1, 1, 1).
		int maxtile = 1 << zoom;
		int xtile = (int) Math.floor((lon + 180) / 360 * maxtile);
		int ytile = (int) Math.floor((1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * maxtile);
		return new Tripel<Integer, Integer, Integer>(zoom, xtile, ytile);
	}

	/**
	 * Zoom is log2(140625 / upp), truncated and clamped to minZoom..maxZoom; upp 140625 gives 0
	 * and upp 1100 gives 6.998, so 6, while upp 0 gives infinity, which casts to Integer.MAX_VALUE
	 * and clamps to maxZoom.
	 */
	private int computeZoom(final double upp) {
		double upp0 = 140625.0;
		double zoomD = Math.log(upp0 / upp) / Math.log(2);
		return Math.min(Math.max((int) zoomD, minZoom), maxZoom);
	}

	/**
	 * @see NavigatorRenderer#close()
	 */
	@Override
	public void close() {
		super.close();
	}

	/**
	 * NotThreadingOsmNavigatorRenderer calls this right after prepare, so the load queue must
	 * already be set.
	 */
	protected void joinOsmTileLoadQueue() {
		osmTileLoadQueue.join();

	}

	protected void setOsmTileLoadQueue(OsmTileLoadQueue osmTileLoadQueue) {
		this.osmTileLoadQueue = osmTileLoadQueue;

	}

	/**
	 * Replacing the queue drops every tile created through the old one.
	 */
	protected void setOsmTileQueue(OsmTileQueue osmTileQueue) {
		this.osmTileQueue = osmTileQueue;

	}
}
