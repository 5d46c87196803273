package de.alrevio.peppergis.client.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Hands addresses to the programs of the user's desktop.
 */
public final class DesktopUtil {

	private DesktopUtil() {
	}

	/**
	 * Opens the address in the default browser.
	 */
	public static void browse(URI uri) throws IOException {
		Desktop.getDesktop().browse(uri);
	}

	/**
	 * Opens a new mail to the address in the default mail program.
	 */
	public static void mail(String address) {
		try {
			Desktop.getDesktop().mail(new URI("mailto", address, null));
		} catch (IOException | URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
}
