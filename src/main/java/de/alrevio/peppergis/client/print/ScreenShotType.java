/*
 * Declares two screenshot modes, EQUAL_DIMENSION and APPEND_TO_FORMAT, as plain constants.
 */
package de.alrevio.peppergis.client.print;

public enum ScreenShotType
{
   EQUAL_DIMENSION, APPEND_TO_FORMAT;
}
