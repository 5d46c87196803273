/*
 * Imports areas from a shapefile through a two-page wizard and an asynchronous server call. The
 * constructor builds every field once, including the choosable area layers and projections, and
 * getWizard lays out those same field objects on its pages. Leaving the file page reads the DBF
 * header that sits next to the chosen .shp file and fills both column choices with its attribute
 * names. The worker's process then uses getImportDto to pack the field values and the raw .shp,
 * optional .shx and .dbf bytes into a DTO. It runs the import behind a progress dialog and keeps
 * either the resolved error messages or the imported keys as its result text.
 */
package de.alrevio.peppergis.importer.area.shp;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.peppergis.dto.importer.area.AreaImportResultDto;
import de.alrevio.peppergis.dto.importer.area.AreaShapeImportDto;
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
import de.alrevio.util.message.Message;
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
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.xBaseJ.xBaseJException;

public class AreaFromShapeImporter implements Importer {

	/**
	 * Only .shp files can be picked; the path without its extension is the prefix for the sibling
	 * .shx and .dbf files.
	 */
	private FileField shapefileField;

	private ChoiceField<AreaLayerModel> layerField;

	private ChoiceField<Projections> coordinateFactoryField;

	/**
	 * This and the display-name choice start empty and get the DBF attribute names only when the
	 * file page is left.
	 */
	private ChoiceField<String> shortcutColumnField;

	private ChoiceField<String> displayNameColumnField;

	/**
	 * The encoding is used to read the DBF header locally and is also sent in the DTO; it defaults
	 * to 8859_1.
	 */
	private StringField encodedTypeField;

	/**
	 * Owner window for the model environment and progress dialog in process, used instead of the
	 * window passed to getWorker.
	 */
	private Window parent;

	public AreaFromShapeImporter(Window parent) {
		this.parent = parent;

		final MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

		shapefileField = new FileField(messageResolver.resolveMessage("messages.parameter.file"), null,
				Collections.singletonList(new FileNameExtensionFilter("SHP", "shp")));

		shortcutColumnField = new ChoiceField<String>(messageResolver.resolveMessageForEnum(AreaCsvObjectImportDto.Columns.AREA_SHORTCUT),
				new String[] {});

		displayNameColumnField = new ChoiceField<String>(messageResolver.resolveMessageForEnum(AreaCsvObjectImportDto.Columns.DISPLAY_NAME),
				new String[] {});

		// A short-lived environment with no window, used only to load the layers and closed right
		// after the query.
		final ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		// Only layers of the unmodifiable, freehand and real-freehand generation kinds are
		// offered.
		final Collection<AreaLayerModel> areaLayers = modelEnviroment.getAllCaller()
				.getAreaCaller()
				.getAreaLayersForType(new AreaObjectGenInfoDiscriminator[] {AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND});
		modelEnviroment.close();
		layerField = new ChoiceField<AreaLayerModel>(messageResolver.resolveMessage("messages.import.area.layer"), areaLayers,
				new NameGenerator<AreaLayerModel>() {
					@Override
					public String getName(AreaLayerModel t) {
						// A null value is shown as the please-choose text.
						return (t == null) ? messageResolver.resolveMessage("messages.default.pleaseChoose") : t.getDisplayname();
					}
				});

		Collection<Projections> projections = CoordinateFactory.getListableProjections();
		Projections[] projectionsArray = new Projections[projections.size()];
		// Copies the listable projections into an array of matching size for the choice field.
		projectionsArray = projections.toArray(projectionsArray);

		coordinateFactoryField = new ChoiceField<Projections>(messageResolver.resolveMessage("messages.default.coordinateFactory"), projectionsArray);
		// Preselects the first constant of the Projections enum.
		coordinateFactoryField.setValue(Projections.values()[0]);

		encodedTypeField = new StringField(messageResolver.resolveMessage("messages.parameter.encoding"), "8859_1");
	}

	@Override
	public Wizard getWizard() {
		final MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		Wizard wizard = new Wizard(messageResolver.resolveMessage("messages.importer.area.shp.title"));

		Page file = new Page(messageResolver.resolveMessage("messages.page.file.title"));
		Fieldset fileParams = new Fieldset(messageResolver.resolveMessage("messages.parameter.file.title"));
		fileParams.addField(shapefileField);
		fileParams.addField(encodedTypeField);
		file.addFieldset(fileParams);
		// Runs when the user leaves the file page and fills the column choices for the second
		// page.
		file.addLeaveAction(new CallBack<Boolean, Window>() {
			@Override
			public Boolean execute(Window... s) {
				File file = shapefileField.getValue();
				// Both choices are cleared first, so a failed read leaves no columns from an
				// earlier file.
				shortcutColumnField.setChoices(new String[] {});
				displayNameColumnField.setChoices(new String[] {});
				final String filename = file.getAbsolutePath();
				// The prefix is the path up to the last dot, e.g. /data/zones.shp gives
				// /data/zones; a path without a dot gives -1 and substring throws.
				final int lastDotIndex = filename.lastIndexOf('.');
				final String prefix = filename.substring(0, lastDotIndex);
				try {
					AttributeDescriptor[] dbfHeader = ShpDbfReader.getDbfHeader(prefix, encodedTypeField.getValue());

					String[] choices = new String[dbfHeader.length];
					for (int i = 0; i < dbfHeader.length; i++) {
						choices[i] = dbfHeader[i].getName();
					}
					shortcutColumnField.setChoices(choices);
					displayNameColumnField.setChoices(choices);

				} catch (xBaseJException ex) {
					// Both kinds of read failure become a RuntimeException with the resolved
					// file-error text; otherwise the action returns true.
					throw new RuntimeException(messageResolver.resolveMessage("errors.import.file"), ex);
				} catch (IOException ex) {
					throw new RuntimeException(messageResolver.resolveMessage("errors.import.file"), ex);
				}
				return true;
			}
		});
		wizard.addPage(file);

		Page page2 = new Page(messageResolver.resolveMessage("messages.page.content.title"));
		// This fieldset has no title and holds the columns, the target layer and the projection.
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
	public Worker getWorker(Window parent) {
		// The parent argument is ignored in favour of the constructor's window.
		return new Worker() {
			private String resultString;
			// Stays null on success, because only the error branch sets it.
			private State resultState;

			@Override
			public void process() {
				final ModelEnviroment modelEnviroment = new ModelEnviroment(AreaFromShapeImporter.this.parent, PeppergisModuleContext.ALL_ALLOWED);
				final AreaShapeImportDto areaShapeImportDto = getImportDto();
				// startAsynchronous starts the server import and returns a token, and
				// getAsynchronousDto fetches the result for that token.
				final AbstractAsynchronousDialog<AreaImportResultDto> asyncDialog = new AbstractAsynchronousDialog<AreaImportResultDto>(AreaFromShapeImporter.this.parent, "",
						"", 1, true, modelEnviroment) {
					private static final long serialVersionUID = -1393361866358292364L;

					@Override
					protected String startAsynchronous() {
						return getModelEnviroment().getAllCaller().getAsynchronousCaller().importAreaShapes(areaShapeImportDto);
					}

					@Override
					protected AsynchronousDto<AreaImportResultDto> getAsynchronousDto(String token) {
						return getModelEnviroment().getAllCaller().getAsynchronousCaller().getImportAreaShapesResult(token);
					}
				};
				Tupel<AreaImportResultDto, Boolean> resultDto;
				// Any failure of the dialog run is rethrown unchecked.
				try {
					resultDto = asyncDialog.run();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				final StringBuilder sb = new StringBuilder();
				// Only the first element of the tuple is read; the Boolean is not used.
				final AreaImportResultDto areaImportResultDto = resultDto.getElement1();
				if (areaImportResultDto.isError()) {
					// Each error message is resolved to text and put on its own line.
					for (Message message : areaImportResultDto.getErrorMessages()) {
						sb.append(ModelEnviroment.getMessageResolver().resolveMessage(message)).append("\n");
					}
					this.resultState = State.ERROR;
				} else {
					// On success the result text is the imported keys joined by ", ", e.g. A1, B2.
					sb.append(StringUtil.implode(areaImportResultDto.getImportedKeys(), ", "));
				}
				this.resultString = sb.toString();
			}

			@Override
			public String getResultString() {
				return resultString;
			}

			@Override
			public Worker.State getResultState() {
				return resultState;
			}
		};
	}

	/**
	 * Must run after both pages are filled: a layer left unchosen is null, and createProxy on it
	 * throws NullPointerException.
	 */
	private AreaShapeImportDto getImportDto() {
		final AreaShapeImportDto areaShapeImportDto = new AreaShapeImportDto();
		areaShapeImportDto.setCoordinateFactory(coordinateFactoryField.getValue());
		// The layer model is turned into its proxy and cast so it can be sent in the DTO.
		areaShapeImportDto.setAreaLayerDto((AreaLayerDto) layerField.getValue().createProxy());
		areaShapeImportDto.setShortCutColumn(shortcutColumnField.getValue());
		areaShapeImportDto.setDescriptionColumn(displayNameColumnField.getValue());

		File shapeFile = shapefileField.getValue();
		final String filename = shapeFile.getAbsolutePath();
		final int lastDotIndex = filename.lastIndexOf('.');
		final String prefix = filename.substring(0, lastDotIndex);
		try {
			// The .shp file is read whole into memory; the .shx is skipped if absent, while a
			// missing .dbf makes the read throw an IOException that is rethrown unchecked.
			areaShapeImportDto.setShpContent(FileUtils.readFileToByteArray(shapeFile));

			File shxFile = new File(prefix + ".shx");
			if (shxFile.exists()) {
				areaShapeImportDto.setShxContent(FileUtils.readFileToByteArray(shxFile));
			}

			areaShapeImportDto.setDbfContent(FileUtils.readFileToByteArray(new File(prefix + ".dbf")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

		areaShapeImportDto.setEncodedType(encodedTypeField.getValue());
		return areaShapeImportDto;
	}

}
