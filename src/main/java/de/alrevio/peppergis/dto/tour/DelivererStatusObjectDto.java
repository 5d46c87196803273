/*
 * Member-free Dto subtype implemented by both the full and the proxy deliverer-status-object
 * classes.
 */
package de.alrevio.peppergis.dto.tour;

public interface DelivererStatusObjectDto
        extends
        de.alrevio.peppergis.dto.Dto {

}
