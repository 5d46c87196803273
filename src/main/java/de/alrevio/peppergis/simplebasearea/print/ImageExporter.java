/*
 * Supplies a rendered image on demand, without arguments.
 */
package de.alrevio.peppergis.simplebasearea.print;

import java.awt.Image;

public interface ImageExporter {

	Image exportImage();
}
