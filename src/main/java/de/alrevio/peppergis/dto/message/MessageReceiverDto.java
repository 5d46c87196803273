package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.Dto;

/**
 * Empfänger einer Message
 * 
 */
public interface MessageReceiverDto extends Dto{
}
