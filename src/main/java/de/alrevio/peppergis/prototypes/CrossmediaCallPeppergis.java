/*
 * Takes marked area ids and returns edited ids or a PDF stream.
 */
package de.alrevio.peppergis.prototypes;

import java.io.InputStream;
import java.util.Set;

public interface CrossmediaCallPeppergis {
	Set<String> editMark(Set<String> marked);

	InputStream generatePdf(Set<String> marked);
}
