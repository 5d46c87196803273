/*
 * Member-less marker extending Dto; StaticChoiceValueProxyDto implements it and
 * ServiceValueHistoryFullDto uses it as a field type.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface StaticChoiceValueDto extends Dto {
}
