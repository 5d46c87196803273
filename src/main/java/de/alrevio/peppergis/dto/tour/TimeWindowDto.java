/*
 * Empty subtype of Dto that types StopFullDto's timeWindows array; TimeWindowProxyDto implements
 * it.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface TimeWindowDto extends Dto {}
