/*
 * Member-free Dto subtype; DeliveryProductFullDto references it and DeliveryRoundProxyDto
 * implements it.
 */
package de.alrevio.peppergis.dto.tour;

public interface DeliveryRoundDto
        extends
        de.alrevio.peppergis.dto.Dto {

}
