/*
 * Defines the CSV column identifiers for an area attribute import: a layer column, an area key
 * column and a prefix marking attribute columns.
 */
package de.alrevio.peppergis.dto.importer.area;

import de.alrevio.peppergis.dto.importer.DefaultCsvDto;

public class AreaAttributeValueImportCsvDto extends DefaultCsvDto {

	private static final long serialVersionUID = -4305235406942281041L;

	public static final String IDENT_LAYER = "LAYER";

	public static final String IDENT_AREA_KEY = "AREA_KEY";

	public static final String ATTRIBUTE_PREFIX = "ATTRIBUTE_";

}
