/*
 * Converts between geo-decimal coordinates (degrees times 100000) and a planar pixel space laid
 * over the slippy-map tile grid at zoom 17. That space uses 256-pixel tiles and an origin moved by
 * a fixed translation. transformFromGeoDecimal goes into the pixel space and transformToGeoDecimal
 * comes back; both keep Z unchanged. The shared INSTANCE is meant for reuse.
 */
package org.ralsarix.math.projection;

/**
 * <p>
 * See: http://wiki.openstreetmap.org/wiki/Slippy_map_tilenames
 */
public class OpenStreetmapViewFactory extends CoordinateFactory {

	private static final long serialVersionUID = 1057512082690184849L;
	/**
	 * Translation-Factor which must be added, to be in the coordinate space of
	 * the osm-directory structure (zoom 17).
	 */
	private double translationX = 17861793.0;
	private double translationY = 5126594.0;
	private int refzoom = 17;
	/**
	 * 131072 tiles per axis at zoom 17; every tile index is computed against this count.
	 */
	private int maxtile = 1 << refzoom;
	// Normally 256, 256
	private int tilesizeX = 256;
	/**
	 * Fields initialize in order, so this copies the 256 already set in tilesizeX.
	 */
	private int tilesizeY = tilesizeX;
	/** Static-reuse-object */
	public final static OpenStreetmapViewFactory INSTANCE = new OpenStreetmapViewFactory();

	@Override
	protected Coordinate transformFromGeoDecimal(Coordinate coordinate) {
		double lon = coordinate.getX() / 100000;
		double lat = coordinate.getY() / 100000;
		double xtile = ((lon + 180) / 360 * maxtile);
		double ytile = ((1 - (Math.log(Math.tan(Math.toRadians(lat))
				+ 1 / Math.cos(Math.toRadians(lat)))) / Math.PI) / 2 * maxtile);
		// Flips the row so that north is positive and the equator sits at 0: latitude 0 gives tile
		// row 65536, and 65536 - 65536 = 0.
		ytile = maxtile / 2d - ytile;
		double z = coordinate.getZ();
		return new Coordinate(this, (xtile * tilesizeX) - translationX, (ytile
				* tilesizeY)
				- translationY, z);
	}

	@Override
	protected Coordinate transformToGeoDecimal(Coordinate coordinate) {
		double x = coordinate.getX();
		double y = coordinate.getY();
		double z = coordinate.getZ();
		double xtile = (x + translationX) / tilesizeX;
		double ytile = (y + translationY) / tilesizeY;
		// The same flip as in transformFromGeoDecimal; it is its own inverse, so this restores the
		// tile row that the Mercator inverse below expects.
		ytile = maxtile / 2d - ytile;
		double lon = xtile / maxtile * 360 - 180;
		double latRad = Math.atan(Math.sinh(Math.PI * (1 - 2 * ytile / maxtile)));
		double lat = Math.toDegrees(latRad);
		return new Coordinate(GeoDecimalFactory.INSTANCE, lon * 100000,
				lat * 100000, z);

	}

	@Override
	public String toString() {
		return "OSM-View";
	}

	@Override
	public int getEpsg() {
		return -1;
	}

	@Override
	public double getRefScale() {
		return 1;
	}

	@Override
	public Projections getProjection() {
		return Projections.OpenStreetmapView;
	}

	@Override
	public boolean isListable() {
		return false;
	}

}
