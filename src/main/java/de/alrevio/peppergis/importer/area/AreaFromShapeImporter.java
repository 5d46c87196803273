/*
 * Builds a two-page wizard for importing areas from a shapefile and packs the result into an
 * AreaShapeImportDto. The first page takes the .shp file and a character encoding. Leaving that
 * page reads the DBF attribute header for the same file prefix and loads the column names into the
 * shortcut and display-name pickers. The second page offers those pickers plus the target layer
 * and the coordinate system. getDto reads the .shp, an optional .shx and the .dbf as bytes and
 * copies every choice into the DTO, so the column values come from choices loaded by the leave
 * action.
 */
package de.alrevio.peppergis.importer.area;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.peppergis.dto.importer.area.AreaShapeImportDto;
import de.alrevio.peppergis.importer.area.data.MultiPolygonImportData;
import de.alrevio.peppergis.importer.area.worker.AreaFromShapeImportWorker;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.FileField;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.assistant.model.StringField;
import de.alrevio.util.assistant.model.Wizard;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.command.AttributeDescriptor;
import de.alrevio.util.command.ShpDbfReader;
import de.alrevio.util.message.MessageResolver;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.CoordinateFactory.Projections;
import org.ralsarix.util.NameGenerator;
import org.xBaseJ.xBaseJException;

public class AreaFromShapeImporter implements
		AreaImporter<MultiPolygonImportData, AreaShapeImportDto>
{
	private FileField shapefileField;
	private ChoiceField<AreaLayerModel> layerField;
	private ChoiceField<Projections> coordinateFactoryField;
	private ChoiceField<String> shortcutColumnField;
	private ChoiceField<String> displayNameColumnField;
	private StringField encodedTypeField;

	public AreaFromShapeImporter()
	{
		final MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		// The chooser offers only files with the shp extension.
		shapefileField = new FileField(
				messageResolver.resolveMessage("messages.parameter.file"), null, Collections
						.singletonList(new FileNameExtensionFilter("SHP", "shp")));
		// Both column pickers start with no choices; the file page's leave action fills them from
		// the DBF header.
		shortcutColumnField = new ChoiceField<String>(
				messageResolver.resolveMessageForEnum(AreaCsvObjectImportDto.Columns.AREA_SHORTCUT),
				new String[0]);
		displayNameColumnField = new ChoiceField<String>(
				messageResolver
						.resolveMessageForEnum(AreaCsvObjectImportDto.Columns.DISPLAY_NAME),
				new String[0]);

		// A temporary environment fetches the layer list and is closed right after. Unlike the
		// convex-hull CSV importer, unmodifyable layers are offered too.
		ModelEnviroment modelEnviroment = new ModelEnviroment(null,
				PeppergisModuleContext.ALL_ALLOWED);
		Collection<AreaLayerModel> areaLayers = modelEnviroment.getAllCaller()
				.getAreaCaller()
				.getAreaLayersForType(
						new AreaObjectGenInfoDiscriminator[] {
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND });
		modelEnviroment.close();
		layerField = new ChoiceField<AreaLayerModel>(
				messageResolver.resolveMessage("messages.import.area.layer"), areaLayers,
				new NameGenerator<AreaLayerModel>()
				{

					@Override
					public String getName(AreaLayerModel t)
					{
						// A null entry shows the localized please-choose text instead of a layer
						// name.
						return t == null ? messageResolver
								.resolveMessage("messages.default.pleaseChoose") : t.getDisplayname();
					}
				});

		// koordinatensystem
		Collection<Projections> projections = CoordinateFactory
				.getListableProjections();
		Projections[] values = new Projections[projections.size()];
		// toArray fills and returns the presized array.
		values = projections.toArray(values);
		coordinateFactoryField = new ChoiceField<Projections>(messageResolver
				.resolveMessage("messages.default.coordinateFactory"), values);
		// Preselects the first constant declared in Projections.
		coordinateFactoryField.setValue(Projections.values()[0]);
		// The default encoding 8859_1 is Java's alias for ISO-8859-1. The value is used for the
		// header read and is also passed into the DTO.
		encodedTypeField = new StringField(
				messageResolver.resolveMessage("messages.parameter.encoding"), "8859_1");
	}

	@Override
	public Wizard getWizard()
	{
		final MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		Wizard wizard = new Wizard(
				messageResolver.resolveMessage("messages.importer.area.shp.title"));
		Page file = new Page(messageResolver.resolveMessage("messages.page.file.title"));

		Fieldset fileParams = new Fieldset(
				messageResolver.resolveMessage("messages.parameter.file.title"));
		fileParams.addField(shapefileField);
		fileParams.addField(encodedTypeField);
		file.addFieldset(fileParams);

		// read the dbf columns when leaving page 'file'
		file.addLeaveAction(new CallBack<Boolean, Window>()
		{
			@Override
			public Boolean execute(Window... t)
			{
				// The chosen file is dereferenced directly, so a file must be selected. The
				// choices are then cleared so that a failed read keeps no columns from an earlier
				// file.
				File file = shapefileField.getValue();

				// reset column choices
				shortcutColumnField.setChoices(new String[0]);
				displayNameColumnField.setChoices(new String[0]);

				// Strips the extension, so /data/areas.shp gives /data/areas. Without a dot,
				// lastIndexOf returns -1 and substring throws.
				String filename = file.getAbsolutePath();
				int lastDotIndex = filename.lastIndexOf('.');
				String prefix = filename.substring(0, lastDotIndex);

				try
				{
					// Reads the DBF attribute descriptors for that prefix with the chosen
					// encoding; each descriptor's name becomes one choice.
					AttributeDescriptor[] dbfHeader = ShpDbfReader.getDbfHeader(prefix,
							encodedTypeField.getValue());
					String[] choices = new String[dbfHeader.length];
					for (int i = 0; i < dbfHeader.length; i++)
					{
						choices[i] = dbfHeader[i].getName();
					}
					// Both pickers get the same column list.
					shortcutColumnField.setChoices(choices);
					displayNameColumnField.setChoices(choices);
				}
				catch (xBaseJException ex)
				{
					// Reader failures surface as a RuntimeException carrying the localized import
					// error, so the callback only ever returns true or throws.
					throw new RuntimeException(
							messageResolver.resolveMessage("errors.import.file"), ex);
				}
				catch (IOException ex)
				{
					throw new RuntimeException(
							messageResolver.resolveMessage("errors.import.file"), ex);
				}
				return true;
			}
		});
		wizard.addPage(file);

		// The second page puts the column pickers, the target layer and the projection in one
		// untitled fieldset.
		Page page2 = new Page(messageResolver.resolveMessage("messages.page.content.title"));
		Fieldset columns = new Fieldset();
		columns.addField(shortcutColumnField);
		columns.addField(displayNameColumnField);
		columns.addField(layerField);
		columns.addField(coordinateFactoryField);
		page2.addFieldset(columns);
		wizard.addPage(page2);
		return wizard;
	}

	@Override
	public de.alrevio.util.assistant.editor.Worker getWorker(Window parent)
	{
		// The parent window is not used; the worker receives this importer.
		return new AreaFromShapeImportWorker(this);
	}

	@Override
	public AreaShapeImportDto getDto()
	{
		AreaShapeImportDto areaShapeImportDto = new AreaShapeImportDto();
		areaShapeImportDto.setCoordinateFactory(coordinateFactoryField.getValue());
		// A layer must be chosen here: its model is proxied and cast to AreaLayerDto.
		areaShapeImportDto
				.setAreaLayerDto(((AreaLayerDto) layerField.getValue().createProxy()));
		// Stores the chosen column names, which are values from the DBF header loaded earlier.
		areaShapeImportDto.setShortCutColumn(shortcutColumnField.getValue());
		areaShapeImportDto.setDescriptionColumn(displayNameColumnField.getValue());

		File shapeFile = shapefileField.getValue();
		String filename = shapeFile.getAbsolutePath();
		// Uses the same prefix rule as the leave action: the extension is cut at the last dot.
		int lastDotIndex = filename.lastIndexOf('.');
		String prefix = filename.substring(0, lastDotIndex);

		try
		{
			// The .shp and .dbf are required and read whole into memory; the .shx is included only
			// if it exists.
			areaShapeImportDto.setShpContent(FileUtils.readFileToByteArray(shapeFile));
			File shxFile = new File(prefix + ".shx");
			if (shxFile.exists())
			{
				areaShapeImportDto.setShxContent(FileUtils.readFileToByteArray(shxFile));
			}
			areaShapeImportDto.setDbfContent(FileUtils.readFileToByteArray(new File(prefix
					+ ".dbf")));
		}
		catch (IOException e)
		{
			// Any read failure is rethrown unchecked, without a localized message.
			throw new RuntimeException(e);
		}

		areaShapeImportDto.setEncodedType(encodedTypeField.getValue());
		return areaShapeImportDto;
	}

}
