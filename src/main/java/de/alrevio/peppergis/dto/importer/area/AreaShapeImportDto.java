/*
 * Carries an area import from a shapefile: the raw bytes of the .shp, .shx and .dbf parts, a
 * coordinate projection, a target layer, the column names used for each area's shortcut and
 * description, and a string held as encodedType. One field holds the layer, and both getLayer from
 * AreaObjectImportDto and getAreaLayerDto return it. As a result, setAreaLayerDto also decides
 * what getLayer reports. Every value is stored exactly as given through its setter, and no setter
 * checks its input.
 */
package de.alrevio.peppergis.dto.importer.area;

import de.alrevio.peppergis.dto.area.AreaLayerDto;

import org.ralsarix.math.projection.CoordinateFactory;

public class AreaShapeImportDto implements AreaObjectImportDto {

	private static final long serialVersionUID = 4071005729310992584L;

	/**
	 * The setters store the array reference itself, so later changes a caller makes to that array
	 * show up here.
	 */
	private byte[] shpContent;

	private byte[] shxContent;

	private byte[] dbfContent;

	private CoordinateFactory.Projections coordinateFactory;

	private AreaLayerDto areaLayerDto;

	/**
	 * Plain column names chosen by the caller, with no check that they exist in the attribute
	 * data.
	 */
	private String shortCutColumn;

	private String descriptionColumn;

	private String encodedType;

	@Override
	public CoordinateFactory.Projections getCoordinateFactory() {
		return coordinateFactory;
	}

	@Override
	public AreaLayerDto getLayer() {
		return areaLayerDto;
	}

	public byte[] getShpContent() {
		return shpContent;
	}

	public void setShpContent(byte[] shpContent) {
		this.shpContent = shpContent;
	}

	public byte[] getShxContent() {
		return shxContent;
	}

	public void setShxContent(byte[] shxContent) {
		this.shxContent = shxContent;
	}

	public byte[] getDbfContent() {
		return dbfContent;
	}

	public void setDbfContent(byte[] dbfContent) {
		this.dbfContent = dbfContent;
	}

	public AreaLayerDto getAreaLayerDto() {
		return areaLayerDto;
	}

	public void setAreaLayerDto(AreaLayerDto areaLayerDto) {
		this.areaLayerDto = areaLayerDto;
	}

	public void setCoordinateFactory(CoordinateFactory.Projections coordinateFactory) {
		this.coordinateFactory = coordinateFactory;
	}

	public String getShortCutColumn() {
		return shortCutColumn;
	}

	public void setShortCutColumn(String shortCutColumn) {
		this.shortCutColumn = shortCutColumn;
	}

	public String getDescriptionColumn() {
		return descriptionColumn;
	}

	public void setDescriptionColumn(String descriptionColumn) {
		this.descriptionColumn = descriptionColumn;
	}

	public String getEncodedType() {
		return encodedType;
	}

	public void setEncodedType(String encodedType) {
		this.encodedType = encodedType;
	}


}
