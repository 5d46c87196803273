/*
 * Opens the HTML editor dialog with the user.country system property cleared and checks that the
 * dialog appears and, when closed without action, returns an empty result.
 */
package com.hexidec.ekit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Locale;
import java.util.Map;

import javax.swing.Timer;

import org.junit.Test;

public class EkitDialogTest {

	@Test
	public void editorOpensWithTheHtmlWhereTheSystemNamesNoCountry() {
		String country = System.getProperty("user.country");
		Locale locale = Locale.getDefault();
		System.clearProperty("user.country");
		String[] shown = new String[1];
		// A repeating Swing timer fires every 300 ms, records the title of any showing EkitDialog
		// and disposes it so that show returns. The one-element array lets the lambda hand the
		// title out.
		Timer closer = new Timer(300, e -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof EkitDialog && window.isShowing()) {
					shown[0] = ((EkitDialog) window).getTitle();
					window.dispose();
				}
			}
		});
		closer.start();
		try {
			Map<String, Object> result = EkitDialog.show("<html><b>Opt-in</b></html>", "/tmp/optIn.pdf", new Dimension(600, 400), null);
			assertTrue(result.isEmpty());
			assertNotNull(shown[0]);
		} finally {
			// Restoring the property and the default locale keeps the cleared country from
			// reaching later tests.
			closer.stop();
			if (country != null) {
				System.setProperty("user.country", country);
			}
			Locale.setDefault(locale);
		}
	}
}
