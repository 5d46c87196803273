package de.alrevio.peppergis.dto.importer;

/**
 * CSV import of production data for the areas of one area layer.
 */
public class ProductionImportDto extends GenericCsvDto {

	private static final long serialVersionUID = 4737839938861336002L;

	public enum Column {
		PVA, PACKAGE_SPLITTER, DS_WEIGHT, ROUTE, DATE
	}

	private final Long layerId;

	public ProductionImportDto(Long layerId) {
		this.layerId = layerId;
	}

	public Long getLayerId() {
		return layerId;
	}
}
