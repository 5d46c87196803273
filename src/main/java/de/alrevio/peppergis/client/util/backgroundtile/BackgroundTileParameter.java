/*
 * Contract for tile parameters: JSON output and a cache-backed display label.
 */
package de.alrevio.peppergis.client.util.backgroundtile;

public interface BackgroundTileParameter {
	public String toJson();

	public String getStringRepresentation(BackgroundTileParameterCache cache);
}
