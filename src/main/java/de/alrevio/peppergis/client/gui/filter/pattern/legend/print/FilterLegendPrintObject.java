/*
 * Declares an empty class with no fields or methods.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend.print;

public class FilterLegendPrintObject {

}
