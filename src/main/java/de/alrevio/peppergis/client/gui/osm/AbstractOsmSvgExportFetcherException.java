package de.alrevio.peppergis.client.gui.osm;

/**
 * The Class AbstractOsmSvgExportFetcherException.
 */
public class AbstractOsmSvgExportFetcherException extends Exception {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 845866546092248946L;

	/**
	 * Instantiates a new abstract osm svg export fetcher exception.
	 *
	 * @param message
	 *            the message
	 */
	public AbstractOsmSvgExportFetcherException(final String message) {
		// The message is the only state; catching this type covers both map-too-large and
		// server-too-busy.
		super(message);
	}
}
