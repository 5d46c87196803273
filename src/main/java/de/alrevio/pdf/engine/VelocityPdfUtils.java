package de.alrevio.pdf.engine;

/**
 * Put into the Velocity context of every PDF template as "velocityPdfUtils", beside
 * VelocityUtils, for the templates' own use.
 */
public class VelocityPdfUtils {

}
