package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.Dto;

// GENERATOR: DtoInterface
public interface AreaDeliveryRoundDto extends Dto {
}
