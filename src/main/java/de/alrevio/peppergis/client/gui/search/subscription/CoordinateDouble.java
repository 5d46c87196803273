package de.alrevio.peppergis.client.gui.search.subscription;

/**
 * Dient zur korrekten Anzeige von Wgs84Coordinate-Objekten in der Ergebnistabelle.
 */
public class CoordinateDouble {  }
