/*
 * Sets up a CSV import for areas built from x/y point columns. The constructor creates column
 * pickers for area shortcut, display name and the two coordinates, plus choices for the target
 * layer and the coordinate system. The base CSV importer gets the column pickers through
 * addCsvFields and the extra fieldset through getAdditionalFieldsets. getDto gathers the current
 * choices into an AreaCsvObjectImportDto, and getWorker hands this importer to
 * AreaFromConvexHullCsvImportWorker.
 */
package de.alrevio.peppergis.importer.area;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.message.EnumMessageResolverNameGenerator;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.peppergis.importer.area.data.CoordinateAreaImportData;
import de.alrevio.peppergis.importer.area.worker.AreaFromConvexHullCsvImportWorker;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.message.MessageResolver;

import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.CoordinateFactory.Projections;
import org.ralsarix.util.NameGenerator;

public class AreaFromConvexHullCsvImporter extends AbstractCsvImporter<AreaCsvObjectImportDto> implements
		AreaImporter<CoordinateAreaImportData, AreaCsvObjectImportDto>
{
	private ChoiceField<AreaLayerModel> layerField;
	private ChoiceField<Projections> coordinateFactoryField;
	private CsvColumnChoiceField areaShortcutField;
	private CsvColumnChoiceField areaDisplaynameField;
	private CsvColumnChoiceField xField;
	private CsvColumnChoiceField yField;

	private ModelEnviroment modelEnviroment;

	public AreaFromConvexHullCsvImporter()
	{
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		// Shortcut column picker, built from German header alternatives such as Gebietsnummer or
		// Gebiets-ID.
		areaShortcutField = new CsvColumnChoiceField(messageResolver
				.resolveMessageForEnum(AreaCsvObjectImportDto.Columns.AREA_SHORTCUT),
				AreaCsvObjectImportDto.Columns.AREA_SHORTCUT, createRegex("id", "Gebietsnummer", "Gebiets-Nr.",
						"Gebiets-ID", "Bezirks-ID"), false);
		// This pattern and the shortcut pattern both include id, so a CSV column named id fits
		// either one.
		areaDisplaynameField = new CsvColumnChoiceField(messageResolver
				.resolveMessageForEnum(AreaCsvObjectImportDto.Columns.DISPLAY_NAME),
				AreaCsvObjectImportDto.Columns.DISPLAY_NAME, createRegex("id", "Gebietsname",
						"Gebietsbezeichnung", "Bezirksname", "Bezirksbezeichnung"), false);

		// Kept as a field; here it is used only to query the area layers offered below.
		modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		// Only layers whose generation type is freehand or real freehand can be chosen as import
		// targets.
		Collection<AreaLayerModel> areas = modelEnviroment.getAllCaller().getAreaCaller()
				.getAreaLayersForType(
						new AreaObjectGenInfoDiscriminator[] { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND });

		layerField = new ChoiceField<AreaLayerModel>(messageResolver
				.resolveMessage("messages.import.area.layer"), areas,
				new NameGenerator<AreaLayerModel>()
				{
					@Override
					public String getName(AreaLayerModel t)
					{
						// A null entry shows a fixed placeholder label instead of calling
						// getDisplayname.
						return t == null ? "_Bitte w\u00e4hlen" : t.getDisplayname();
					}
				});

		// koordinatensystem
		Collection<Projections> projections = CoordinateFactory.getListableProjections();
		Projections[] values = new Projections[projections.size()];
		// toArray fills and returns the presized array, giving one choice per listable projection.
		values = projections.toArray(values);
		// Preselects Wgs84; labels come from the enum message resolver.
		coordinateFactoryField = new ChoiceField<Projections>(messageResolver
				.resolveMessage("messages.default.coordinateFactory"), values,
				new EnumMessageResolverNameGenerator(), Projections.Wgs84);

		// The x and y pickers reuse the generic address column keys and the coordinate header
		// patterns of the base class.
		xField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.X),
				GenericCsvDto.AddressColumns.X, createRegexForXCoordinate(), false);
		yField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.Y),
				GenericCsvDto.AddressColumns.Y, createRegexForYCoordinate(), false);
	}

	@Override
	public de.alrevio.util.assistant.editor.Worker getWorker(Window parent)
	{
		// The parent window is not used; the worker receives this importer.
		return new AreaFromConvexHullCsvImportWorker(this);
	}

	@Override
	public AreaCsvObjectImportDto getDto()
	{
		// Each call builds a fresh DTO from the current field values.
		AreaCsvObjectImportDto areaCsvObjectImportDto = new AreaCsvObjectImportDto();
		writeToDto(areaCsvObjectImportDto);
		return areaCsvObjectImportDto;
	}

	@Override
	protected void writeToDto(AreaCsvObjectImportDto dto)
	{
		// The base class writes its CSV settings before the area-specific values are added.
		super.writeToDto(dto);
		// A layer must be chosen here, because the selected model is turned into a proxy and cast
		// to AreaLayerDto.
		AreaLayerModel value = layerField.getValue();
		AbstractProxyDto layerDto = value.createProxy();
		dto.setLayer((AreaLayerDto)layerDto);
		dto.setCoordinateFactory(coordinateFactoryField.getValue());
	}

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields)
	{
		// Hands the four column pickers to the base class, shortcut and name before the
		// coordinates.
		choiceFields.add(areaShortcutField);
		choiceFields.add(areaDisplaynameField);
		choiceFields.add(xField);
		choiceFields.add(yField);
	}

	@Override
	protected List<Fieldset> getAdditionalFieldsets()
	{
		// One extra fieldset, titled with the parcel importer's geo message key, holds the layer
		// and projection choices.
		Fieldset geo = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.importer.parcel.geo"));
		geo.addField(layerField);
		geo.addField(coordinateFactoryField);
		return Collections.singletonList(geo);
	}

	@Override
	public String getTitle()
	{
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.area.convexHull");
	}
}
