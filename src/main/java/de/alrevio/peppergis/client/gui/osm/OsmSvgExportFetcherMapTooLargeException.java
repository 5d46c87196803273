/*
 * Export failure reporting that the requested map is too large, message "Map too large".
 */
package de.alrevio.peppergis.client.gui.osm;

public class OsmSvgExportFetcherMapTooLargeException extends AbstractOsmSvgExportFetcherException {

	private static final long serialVersionUID = -4085446205227498867L;

	public OsmSvgExportFetcherMapTooLargeException() {
		super("Map too large");
	}
}
