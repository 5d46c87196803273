/*
 * Empty marker over Dto typing order references such as origin and duplicate.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.Dto;

public interface ServiceOrderDto extends Dto {
   
}
