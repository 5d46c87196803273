package de.alrevio.peppergis.dto;

import java.io.Serializable;

/**
 * Every DTO exposes id, replaceId and version, and AbstractDto equality uses all three.
 */
public interface Dto extends Serializable {
	public Long getVersion();
	
	/**
	 * Liefert die ID des Models
	 */
	public Long getId();
	
	public Long getReplaceId();	
	
}
