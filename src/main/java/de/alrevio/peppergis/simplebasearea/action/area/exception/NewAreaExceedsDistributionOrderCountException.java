/*
 * Checked exception that carries only a serial version identifier.
 */
package de.alrevio.peppergis.simplebasearea.action.area.exception;

public class NewAreaExceedsDistributionOrderCountException extends Exception {

    private static final long serialVersionUID = 7567876701259212261L;

}
