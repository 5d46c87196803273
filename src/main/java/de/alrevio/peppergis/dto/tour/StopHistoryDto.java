/*
 * Empty subtype of Dto; StopFullDto's history array uses it so StopHistoryFullDto and
 * StopHistoryProxyDto entries can be mixed.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface StopHistoryDto extends Dto {}
