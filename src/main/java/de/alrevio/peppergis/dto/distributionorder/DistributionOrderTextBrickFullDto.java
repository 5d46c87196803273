/*
 * Holds a text brick's name, title and text, and the relations that attach it to area layers.
 * Fields start null, and setters store values as given.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerTextBrickRelationDto;

/**
 * Full form of a distribution order text brick, with the values and relations its client model
 * reads and writes.
 */
public class DistributionOrderTextBrickFullDto extends AbstractSpecificDto implements DistributionOrderTextBrickDto {
	private static final long serialVersionUID = 8949768248040476155L;

	private String name;
	private String title;
	private String text;
	/**
	 * The relation array is kept by reference, with elements typed by
	 * AreaLayerTextBrickRelationDto. It can be null, empty or hold duplicate entries, since
	 * nothing here filters it.
	 */
	private AreaLayerTextBrickRelationDto[] areaLayerTextBrickRelations;

	public DistributionOrderTextBrickFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderTextBrickFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public AreaLayerTextBrickRelationDto[] getAreaLayerTextBrickRelations() {
		return areaLayerTextBrickRelations;
	}

	public void setAreaLayerTextBrickRelations(AreaLayerTextBrickRelationDto[] areaLayerTextBrickRelations) {
		this.areaLayerTextBrickRelations = areaLayerTextBrickRelations;
	}
}
