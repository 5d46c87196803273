package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

/**
 * DTO Schnittstelle für den Bereich AreaLayer
 * <p/>
 * Zukünftige Verknüpfungen von Flächenobjekten mit Flurstücken (Vormerkungen)
 */
public interface FutureAreaObjectParcelRelSetDto extends Dto {

}
