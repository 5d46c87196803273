package de.alrevio.peppergis.client.gui.osm;

/**
 * The Class OsmSvgExportFetcherServerTooBusyException.
 */
public class OsmSvgExportFetcherServerTooBusyException extends AbstractOsmSvgExportFetcherException {

	private static final long serialVersionUID = -4085446205227498867L;

	/**
	 * Instantiates a new osm svg export fetcher server too busy exception.
	 */
	public OsmSvgExportFetcherServerTooBusyException() {
		// The only failure fetchSvg retries, up to the configured try count.
		super("Server too busy");
	}
}
