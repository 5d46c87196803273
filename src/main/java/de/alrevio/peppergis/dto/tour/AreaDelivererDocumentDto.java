package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Dto fuer Zustellerdokument
 */
public interface AreaDelivererDocumentDto extends Dto {

}
