/*
 * Lets the user import geo tracks from a CSV file and runs the import on the server as an
 * asynchronous job. The constructor builds a projection choice that defaults to Wgs84, and
 * getAdditionalFieldsets places it in its own fieldset. addCsvFields declares the columns the user
 * maps. getWorker returns a Worker whose process() copies the form into a GeoTrackCsvImportDto
 * through writeToDto, runs the import through an AbstractAsynchronousDialog, and stores the result
 * tuple and a state. getResultString and getResultState only read what process() stored, so they
 * must be called after it.
 */
package de.alrevio.peppergis.importer.geotrack;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.message.EnumMessageResolverNameGenerator;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.GeoTrackCsvImportDto;
import de.alrevio.peppergis.dto.importer.GeoTrackImportResultDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public class GeoTrackCsvImporter extends AbstractCsvImporter<GeoTrackCsvImportDto> {

	/**
	 * Built from the constructor's window and handed to each asynchronous dialog, whose server
	 * calls go through getModelEnviroment().
	 */
	private ModelEnviroment modelEnviroment;
	private ChoiceField<CoordinateFactory.Projections> coordinateFactoryField;

	public GeoTrackCsvImporter(Window parent) {
		modelEnviroment = new ModelEnviroment(parent,
				PeppergisModuleContext.ALL_ALLOWED);
		Collection<CoordinateFactory.Projections> projections = CoordinateFactory
				.getListableProjections();
		// The array is sized to the collection so toArray fills it in place; the result is still
		// reassigned because toArray returns a new array if the given one is too small.
		CoordinateFactory.Projections[] values = new CoordinateFactory.Projections[projections
				.size()];
		values = projections.toArray(values);
		// The label comes from a message key, and each projection's display name comes from
		// EnumMessageResolverNameGenerator with an empty prefix; Wgs84 is preselected.
		coordinateFactoryField = new ChoiceField<CoordinateFactory.Projections>(
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage("messages.default.coordinateFactory"),
				values, new EnumMessageResolverNameGenerator(""),
				CoordinateFactory.Projections.Wgs84);
	}

	@Override
	public Worker getWorker(final Window parent) {
		return new Worker() {
			

			// Stays null until process() finishes, so getResultState returns null if asked
			// earlier.
			private State state;
			// Only element 1, the result DTO, is read by this worker; the Boolean element is not
			// used here.
			private Tupel<GeoTrackImportResultDto, Boolean> geoTrackImportResultDto;

			@Override
			public void process() {
				GeoTrackCsvImportDto geoTrackCsvImportDto = new GeoTrackCsvImportDto();
				// Fills the DTO with the inherited CSV settings plus the chosen projection name
				// before the job starts.
				writeToDto(geoTrackCsvImportDto);
				String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.import.geoTrack.importing");
				// The anonymous subclass supplies the two server calls: startAsynchronous submits
				// the DTO and returns a String, and getAsynchronousDto fetches the CSV import
				// result for a given token.
				AbstractAsynchronousDialog<GeoTrackImportResultDto> asynchronousDialog = new AbstractAsynchronousDialog<GeoTrackImportResultDto>(
						parent, message,
						message,
						1, modelEnviroment) {
					private static final long serialVersionUID = 583077827525099193L;

					@Override
					protected AsynchronousDto<GeoTrackImportResultDto> getAsynchronousDto(
							@SuppressWarnings("hiding") String token) {
						return getModelEnviroment().getAllCaller()
								.getAsynchronousCaller()
								.getImportGeoTrackingsResultCsv(token);

					}

					@Override
					protected String startAsynchronous() {
						return getModelEnviroment().getAllCaller()
								.getAsynchronousCaller().importGeoTrackingsCsv(geoTrackCsvImportDto);
					}
				};
				
				try {
					// The tuple returned here is what getResultString and getResultState later
					// read.
					geoTrackImportResultDto = asynchronousDialog.run();
				} catch (ClientImportException e) {
					// An import failure becomes an empty result carrying the exception's error
					// messages, so it is reported through getResultString instead of propagating.
					geoTrackImportResultDto = new Tupel<GeoTrackImportResultDto, Boolean>(
							new GeoTrackImportResultDto(), false);
					geoTrackImportResultDto.getElement1().setErrorMessages(
							e.getErrorMessages());
				} catch (RuntimeException e) {
					// Runtime exceptions pass through unchanged; any other checked exception is
					// wrapped at the next catch because process() declares none.
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}

				ErrorMessages errorMessages = geoTrackImportResultDto
						.getElement1().getErrorMessages();
				// A null or empty error list counts as OK; only actual errors give ERROR.
				state = errorMessages != null
						&& errorMessages.hasErrors() ? State.ERROR : State.OK;
			}

			@Override
			public String getResultString() {

				// With errors, the text is the resolved error label, ": ", then every message
				// joined by newlines; otherwise it reports the count, e.g. a count of 12 gives
				// "Importierte Geotracks: 12".
				ErrorMessages errorMessages = geoTrackImportResultDto
						.getElement1().getErrorMessages();
				if (errorMessages != null
						&& errorMessages.hasErrors()) {
					StringBuilder sb = new StringBuilder(ModelEnviroment
							.getMessageResolver().resolveMessage(
									"messages.default.error")).append(": ");
					sb.append(ModelEnviroment.getMessageResolver()
							.resolveMessages(errorMessages, "\n"));
					return sb.toString();
				} else
					return new StringBuilder("Importierte Geotracks: ")
							.append(geoTrackImportResultDto.getElement1()
									.getCount()).toString();
			}

			@Override
			public Worker.State getResultState() {
				return state;
			}

		};
	}

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		// Each column gets a resolved label, its enum key, a pattern anchored at both ends so only
		// the whole header "tournummer" matches, and a boolean flag.
		choiceFields
				.add(new CsvColumnChoiceField(
						getMessageForEnum(GeoTrackCsvImportDto.GeoTrackColumns.TOUR_NAME),
						GeoTrackCsvImportDto.GeoTrackColumns.TOUR_NAME, "^(?:tournummer)$", true));

		choiceFields
				.add(new CsvColumnChoiceField(
						getMessageForEnum(GeoTrackCsvImportDto.GeoTrackColumns.ACCOUNT_NAME),
						GeoTrackCsvImportDto.GeoTrackColumns.ACCOUNT_NAME, "^(?:account)$", false));

		choiceFields.add(new CsvColumnChoiceField(
				getMessageForEnum(GeoTrackCsvImportDto.GeoTrackColumns.TIME),
				GeoTrackCsvImportDto.GeoTrackColumns.TIME, "^(?:time)$", false));

		choiceFields
				.add(new CsvColumnChoiceField(
						getMessageForEnum(GeoTrackCsvImportDto.GeoTrackColumns.GEOTRACK_TYPE),
						GeoTrackCsvImportDto.GeoTrackColumns.GEOTRACK_TYPE, "^(?:type)$", true));

		// X and Y reuse GenericCsvDto.AddressColumns rather than geo-track columns, so their
		// labels resolve under that enum's key.
		choiceFields.add(new CsvColumnChoiceField(
				getMessageForEnum(GenericCsvDto.AddressColumns.X),
				GenericCsvDto.AddressColumns.X, "^(?:x)$", true));

		choiceFields.add(new CsvColumnChoiceField(
				getMessageForEnum(GenericCsvDto.AddressColumns.Y),
				GenericCsvDto.AddressColumns.Y, "^(?:y)$", true));

	}

	/**
	 * Builds the message key from the enum's class name and constant name. '$' becomes '.', so
	 * nested enums resolve by their dotted name. For example, TIME yields
	 * "de.alrevio.peppergis.dto.importer.GeoTrackCsvImportDto.GeoTrackColumns.TIME".
	 */
	protected String getMessageForEnum(Enum<?> _enum) {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				_enum.getClass().getName().replace('$', '.') + "."
						+ _enum.name());
	}

	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.import.geoTrackImport.csv");
	}

	@Override
	protected List<Fieldset> getAdditionalFieldsets() {
		Fieldset geo = new Fieldset(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.importer.parcel.geo"));
		// The returned list is immutable and holds just this one fieldset.
		geo.addField(coordinateFactoryField);
		return Collections.singletonList(geo);
	}

	@Override
	public void writeToDto(GeoTrackCsvImportDto dto) {
		super.writeToDto(dto);
		// Stores the enum constant's name, e.g. "Wgs84", not its translated display label.
		dto.setCoordinateFactoryName(coordinateFactoryField.getValue().name());
	}

}
