package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

/**
 * DTO Schnittstelle für den Bereich AreaLayer
 * <p/>
 * Alle Informationen über Paketgrößen
 */
public interface FeragPackageSizeTopAddOnDto extends Dto {

}
