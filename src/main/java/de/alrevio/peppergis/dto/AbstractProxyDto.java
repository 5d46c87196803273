/*
 * Base for proxy DTOs that carry only identity. Its constructors set either the replace id alone,
 * the id and version, or all three, and pass them to AbstractDto.
 */
package de.alrevio.peppergis.dto;

public abstract class AbstractProxyDto extends AbstractDto {
	private static final long serialVersionUID = -3192156585158554935L;

	public AbstractProxyDto(){}
	
	public AbstractProxyDto(Long replaceId) {
		// Only the replace id is set; the id and version stay null.
		this(null, replaceId, null);
	}
	
	public AbstractProxyDto(Long id, Long version) {
		this(id, null, version);
	}
	
	public AbstractProxyDto(Long id, Long replaceId, Long version) {
		super(id, replaceId, version);
	}
}
