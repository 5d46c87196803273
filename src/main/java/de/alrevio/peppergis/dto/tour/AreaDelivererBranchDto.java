package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Dto einer Filiale(Branch), welche den Zustelleinheiten zugeordnet werden
 * kann.
 */
public interface AreaDelivererBranchDto extends Dto {

}
