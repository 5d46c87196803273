/*
 * Extends the address-range CSV importer for area objects. Besides the inherited address columns,
 * it offers columns for area shortcut, display name and X/Y, plus a geo fieldset to pick a target
 * freehand area layer and a projection. writeToDto adds the chosen layer and projection to the DTO
 * after the inherited values. The static getParcelFromLine turns one parsed line into an optional
 * coordinate plus the address columns found by the parent's parser.
 */
package de.alrevio.peppergis.importer.area;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractAddressRangeCsvImporter;
import de.alrevio.peppergis.client.message.EnumMessageResolverNameGenerator;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.peppergis.importer.area.data.AbstractAreaImportData;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.message.MessageResolver;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAreaAddressRangeCsvImporter<T extends AbstractAreaImportData>
		extends AbstractAddressRangeCsvImporter<AreaCsvObjectImportDto>
		implements AreaImporter<T, AreaCsvObjectImportDto> {

	private final static Logger LOGGER = LoggerFactory.getLogger(AbstractAreaAddressRangeCsvImporter.class);

	private ChoiceField<AreaLayerModel> layerField;
	private ChoiceField<CoordinateFactory.Projections> coordinateFactoryField;

	private CsvColumnChoiceField areaShortcutField;
	private CsvColumnChoiceField areaDisplayNameField;
	private CsvColumnChoiceField xField;
	private CsvColumnChoiceField yField;

	/**
	 * Initialized before the constructor body runs, so the layer lookup below can use it; built
	 * with no parent window.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);



	public AbstractAreaAddressRangeCsvImporter( boolean alloptional) {
		super(alloptional);

		// Layer choices are loaded once, at construction, and limited to the two freehand
		// generation types.
		Collection<AreaLayerModel> areas = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		layerField = new ChoiceField<>(messageResolver.resolveMessage("messages.import.area.layer"), areas,
				new NameGenerator<AreaLayerModel>() {
					@Override
					public String getName(AreaLayerModel t) {

						// A null entry shows the fixed placeholder text instead of a display name.
						return t == null ? "_Bitte wählen" : t.getDisplayname();
					}
				});

		// ChoiceField takes an array, so the listable projections are copied into one sized to the
		// collection; Wgs84 is the preselected projection.
		Collection<CoordinateFactory.Projections> projections = CoordinateFactory.getListableProjections();
		CoordinateFactory.Projections[] values = new CoordinateFactory.Projections[projections.size()];
		values = projections.toArray(values);

		coordinateFactoryField = new ChoiceField<>(
				messageResolver.resolveMessage("messages.default.coordinateFactory"), values,
				new EnumMessageResolverNameGenerator(), CoordinateFactory.Projections.Wgs84);

		// The pattern matches x, longitude, or any text containing both wgs and x, such as
		// wgs84_x; the Y pattern mirrors it with y and latitude.
		xField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.X),
				GenericCsvDto.AddressColumns.X, "^(?:x|.*wgs.*x.*|.*x.*wgs.*|lon(gitude))$", false);
		yField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.Y),
				GenericCsvDto.AddressColumns.Y, "^(?:y|.*wgs.*y.*|.*y.*wgs.*|lat(itude))$", false);

		areaShortcutField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(AreaCsvObjectImportDto.Columns.AREA_SHORTCUT),
				AreaCsvObjectImportDto.Columns.AREA_SHORTCUT, "^id$", false);

		// Shortcut and display name share the pattern ^id$, so a single id column matches both.
		areaDisplayNameField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(AreaCsvObjectImportDto.Columns.DISPLAY_NAME),
				AreaCsvObjectImportDto.Columns.DISPLAY_NAME, "^id$", false);
	}

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		// Inherited address columns come first, then the area columns.
		super.addCsvFields(choiceFields);
		choiceFields.add(areaShortcutField);
		choiceFields.add(areaDisplayNameField);
		choiceFields.add(xField);
		choiceFields.add(yField);
	}

	@Override
	protected List<Fieldset> getAdditionalFieldsets() {
		Fieldset geo = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.parameter.geo.title"));
		geo.addField(layerField);
		geo.addField(coordinateFactoryField);

		return java.util.Collections.singletonList(geo);
	}

	@Override
	protected void writeToDto(AreaCsvObjectImportDto dto) {
		super.writeToDto(dto);
		// The layer must be chosen before this runs: the value is cast to AreaLayerModelImpl and
		// converted with createDto.
		dto.setLayer(((AreaLayerModelImpl) layerField.getValue()).createDto());
		dto.setCoordinateFactory(coordinateFactoryField.getValue());
	}

	public static Tupel<Coordinate,Map<GenericCsvDto.AddressColumns, String>> getParcelFromLine(
			Map<Object, String> line, org.ralsarix.math.projection.CoordinateFactory coordinateFactory) {
		Map<GenericCsvDto.AddressColumns, String> models = AbstractAddressRangeCsvImporter.getParcelFromLine(line);
		
		Coordinate coordinate = null;
		String x = line.get(GenericCsvDto.AddressColumns.X);
		String y = line.get(GenericCsvDto.AddressColumns.Y);
		// Only X decides whether a coordinate is built; once X is non-blank, Y must parse as a
		// number too, or Double.valueOf throws. For example, X 7.1 and Y 50.7 give
		// createCoordinate(7.1, 50.7) in the given projection.
		if (!StringUtil.isBlank(x)) {
			 double  coordX = Double.valueOf(x);
			 double  coordY = Double.valueOf(y);
			 coordinate = coordinateFactory.createCoordinate(coordX, coordY);
		}
		// With neither an address nor a coordinate, the line is only logged; the tuple is still
		// returned, holding two nulls.
		if (models == null && coordinate == null) {
			LOGGER.error("Street and coordinate is missing");
		}
		return new Tupel<>(coordinate, models);
	}
}
