/*
 * Turns uploaded shapefile bytes into area data. The .shp, optional .shx and .dbf contents are
 * written into a fresh temp directory under one base name. ShpDbfReader then reads them back as
 * attribute descriptors plus rows of attributes and geometry. The user-chosen shortcut and
 * description column names are matched to attribute indexes, and each row becomes one multipolygon
 * entry with its geometry already set. For that reason getPolygon only returns the stored value.
 */
package de.alrevio.peppergis.importer.area.worker.data;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.area.AreaShapeImportDto;
import de.alrevio.peppergis.importer.area.data.MultiPolygonImportData;
import de.alrevio.util.command.AttributeDescriptor;
import de.alrevio.util.command.ShpDbfReader;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public class AreaFromShapeImportDataCreator implements PolygonImportDataCreator<MultiPolygonImportData, AreaShapeImportDto> {
	private static final AreaFromShapeImportDataCreator INSTANCE = new AreaFromShapeImportDataCreator();

	private AreaFromShapeImportDataCreator() {
	}

	public static AreaFromShapeImportDataCreator getInstance() {
		return INSTANCE;
	}

	@Override
	public Collection<MultiPolygonImportData> getAreaImportData(final AreaShapeImportDto dto, final ModelEnviroment modelEnviroment) throws Exception {
		// createTempFile reserves a unique name. Deleting that file and creating a directory with
		// the same name gives a private folder for the three files.
		final File shpDir = File.createTempFile("areaImport", "");
		shpDir.delete();
		shpDir.mkdirs();
		shpDir.deleteOnExit();
		final File shp = new File(shpDir, "area_import.shp");
		final File shx = new File(shpDir, "area_import.shx");
		final File dbf = new File(shpDir, "area_import.dbf");
		FileUtils.writeByteArrayToFile(shp, dto.getShpContent());
		final byte[] shxContent = dto.getShxContent();
		// The index file is optional: it is written only when content is present. The .shp and
		// .dbf are always written.
		if (shxContent != null && shxContent.length > 0) {
			FileUtils.writeByteArrayToFile(shx, shxContent);
		}
		FileUtils.writeByteArrayToFile(dbf, dto.getDbfContent());
		// The reader takes the shared base path without an extension and finds the .shp, .shx and
		// .dbf files next to each other.
		final Tupel<AttributeDescriptor[], List<Tupel<Object[], ImmutableGeoObject>>> tupel = ShpDbfReader.readDbf(shpDir.getAbsolutePath() + "/area_import", CoordinateFactory.getInstance(dto.getCoordinateFactory()),
				dto.getEncodedType());
		final String shortCutColumn = dto.getShortCutColumn();
		final String displayNameColumn = dto.getDescriptionColumn();
		int shortCutIndex = -1;
		int displayNameIndex = -1;
		int count = 0;
		// Names are compared ignoring case. If two attributes match, the later one wins. Both
		// columns must exist; otherwise the index stays -1 and the array lookup below throws.
		for (final AttributeDescriptor attributeDescriptor : tupel.getElement1()) {
			final String name = attributeDescriptor.getName();
			if (name.equalsIgnoreCase(shortCutColumn)) {
				shortCutIndex = count;
			}
			if (name.equalsIgnoreCase(displayNameColumn)) {
				displayNameIndex = count;
			}
			count++;
		}
		final List<Tupel<Object[], ImmutableGeoObject>> data = tupel.getElement2();
		final List<MultiPolygonImportData> result = new ArrayList<MultiPolygonImportData>(data.size());
		for (final Tupel<Object[], ImmutableGeoObject> dataTupel : data) {
			final Object[] attributeData = dataTupel.getElement1();
			// Each shapefile record becomes its own entry, even when two records share a shortcut.
			// Unlike the CSV creators, rows are not merged.
			final MultiPolygonImportData multiPolygonImportData = new MultiPolygonImportData(attributeData[shortCutIndex].toString(), attributeData[displayNameIndex].toString());
			// The cast requires every record's geometry to be a polygon kind; other geometry types
			// make it throw.
			multiPolygonImportData.setImmutablePolygonKind((ImmutablePolygonKind)dataTupel.getElement2());
			result.add(multiPolygonImportData);
		}
		return result;
	}

	@Override
	public ImmutablePolygonKind getPolygon(final MultiPolygonImportData t) throws Exception {
		return t.getImmutablePolygonKind();
	}
}
