/*
 * Serves as the base for area imports that read each area's geometry from one text column. The
 * wizard offers area shortcut, display name and coordinate string columns, and a geo fieldset for
 * the target freehand layer and the projection. writeToDto adds the chosen projection and layer to
 * the inherited DTO values; the import data type is fixed to MultiPolygonImportData.
 */
package de.alrevio.peppergis.importer.area;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.message.EnumMessageResolverNameGenerator;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.peppergis.importer.area.data.MultiPolygonImportData;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.message.MessageResolver;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.NameGenerator;

public abstract class AbstractAreaFromStringCsvImporter<U extends AreaCsvObjectImportDto> extends AbstractCsvImporter<U> implements AreaImporter<MultiPolygonImportData, U> {

	/**
	 * Own column key for the geometry text column.
	 */
	public static enum Columns {
		COORDINATE_STRING
	}

	private ChoiceField<AreaLayerModel> layerField;
	private ChoiceField<CoordinateFactory.Projections> coordinateFactoryField;

	private CsvColumnChoiceField areaShortcutField;
	private CsvColumnChoiceField areaDisplaynameField;
	private CsvColumnChoiceField wkbField;
	/**
	 * This field initializer runs before the constructor body, which uses it to load the layer
	 * choices once; no parent window is given.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);

	public AbstractAreaFromStringCsvImporter() {
		Collection<AreaLayerModel> areas = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		layerField = new ChoiceField<>(messageResolver.resolveMessage("messages.import.area.layer"), areas,
				new NameGenerator<AreaLayerModel>() {
					@Override
					public String getName(AreaLayerModel t) {

						// Null stands for no selection and shows a fixed placeholder.
						return t == null ? "_Bitte wählen" : t.getDisplayname();
					}

				});
		// Projections are copied into an array for ChoiceField; Wgs84 is preselected.
		Collection<CoordinateFactory.Projections> projections = CoordinateFactory.getListableProjections();
		CoordinateFactory.Projections[] values = new CoordinateFactory.Projections[projections.size()];
		values = projections.toArray(values);

		coordinateFactoryField = new ChoiceField<>(
				messageResolver.resolveMessage("messages.default.coordinateFactory"), values,
				new EnumMessageResolverNameGenerator(), CoordinateFactory.Projections.Wgs84);

		// The pattern matches wkb, geom, coordinates, koo, or any text starting with koordinaten.
		wkbField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.COORDINATE_STRING),
				Columns.COORDINATE_STRING, "^(?:wkb|geom|coordinates|koordinaten.*|koo)$", false);

		areaShortcutField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(AreaCsvObjectImportDto.Columns.AREA_SHORTCUT),
				AreaCsvObjectImportDto.Columns.AREA_SHORTCUT, "^id$", false);
		// Uses the same ^id$ pattern as the shortcut, so one id column fits both choices.
		areaDisplaynameField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(AreaCsvObjectImportDto.Columns.DISPLAY_NAME),
				AreaCsvObjectImportDto.Columns.DISPLAY_NAME, "^id$", false);

	}

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		// Unlike the address-range importer, super.addCsvFields is not called; these three columns
		// are the whole list added here.
		choiceFields.add(areaShortcutField);
		choiceFields.add(areaDisplaynameField);
		choiceFields.add(wkbField);
	}

	@Override
	protected List<Fieldset> getAdditionalFieldsets() {
		Fieldset geo = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.parcel.geo"));
		geo.addField(layerField);
		geo.addField(coordinateFactoryField);

		return Collections.singletonList(geo);
	}



	@Override
	protected void writeToDto(U dto) {
		// Inherited values are written first; the layer cast needs a chosen AreaLayerModelImpl,
		// since a null selection cannot be converted with createDto.
		super.writeToDto(dto);
		dto.setCoordinateFactory(coordinateFactoryField.getValue());
		dto.setLayer(((AreaLayerModelImpl) layerField.getValue()).createDto());
	}

}
