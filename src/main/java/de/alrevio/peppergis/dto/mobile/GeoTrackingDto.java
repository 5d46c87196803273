/*
 * Common type that GeoTrackingFullDto and GeoTrackingProxyDto both implement.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.Dto;

public interface GeoTrackingDto extends Dto {

}
