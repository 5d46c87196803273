/*
 * Describes a named pin on an area layer at a point geometry. It can reference an area object, a
 * user and a POI, and it carries an icon with width and height plus a text size. The constructors
 * forward identity to AbstractSpecificDto, and every other field starts null. The sizes are
 * nullable Integers with no range check, so zero, negative or null values pass through unchanged
 * to whatever reads them.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.type.AreaLayerPinIcon;
import de.alrevio.util.geo.dto.ImmutablePointDto;

public class AreaLayerPinFullDto extends AbstractSpecificDto implements AreaLayerPinDto {

	private static final long serialVersionUID = 975425480373741477L;
	
	private String name;
	private AreaLayerDto areaLayer;
	private AreaObjectDto areaObject;
	private UserDto user;
	private PoiDto poi;
	/**
	 * Holds an AreaLayerPinIcon constant, or null while unset.
	 */
	private AreaLayerPinIcon icon;
	private Integer iconWidth;
	private Integer iconHeight;
	private Integer textSize;
	/**
	 * The setter stores the ImmutablePointDto reference as given, without copying or validating
	 * its coordinates.
	 */
	private ImmutablePointDto geom;

	public AreaLayerPinFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaLayerPinFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	public AreaObjectDto getAreaObject() {
		return areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		this.user = user;
	}

	public PoiDto getPoi() {
		return poi;
	}

	public void setPoi(PoiDto poi) {
		this.poi = poi;
	}

	public AreaLayerPinIcon getIcon() {
		return icon;
	}

	public void setIcon(AreaLayerPinIcon icon) {
		this.icon = icon;
	}

	public Integer getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(Integer iconWidth) {
		this.iconWidth = iconWidth;
	}

	public Integer getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(Integer iconHeight) {
		this.iconHeight = iconHeight;
	}

	public Integer getTextSize() {
		return textSize;
	}

	public void setTextSize(Integer textSize) {
		this.textSize = textSize;
	}

	public ImmutablePointDto getGeom() {
		return geom;
	}

	public void setGeom(ImmutablePointDto geom) {
		this.geom = geom;
	}
}
