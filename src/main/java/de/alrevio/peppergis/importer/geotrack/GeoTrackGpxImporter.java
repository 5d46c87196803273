/*
 * Imports geo tracks from GPX files, passing the result through the same asynchronous server job
 * as the CSV importer. The constructor limits the file chooser to a single GPX extension filter
 * and creates free-text tour and account fields. getAdditionalFileFieldSets appends those fields
 * after any inherited fieldsets, and writeToDto copies their values into the DTO. getWorker's
 * process() builds a GeoTrackGpxImportDto, runs the GPX server calls through an
 * AbstractAsynchronousDialog, and records the result and state for the later getResultString and
 * getResultState calls.
 */
package de.alrevio.peppergis.importer.geotrack;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractXmlImporter;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.GeoTrackGpxImportDto;
import de.alrevio.peppergis.dto.importer.GeoTrackImportResultDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.StringField;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.ralsarix.util.datatypes.Tupel;

public class GeoTrackGpxImporter extends AbstractXmlImporter<GeoTrackGpxImportDto> {
	
	private StringField tourField;
	private StringField accountField;
	
	private ModelEnviroment modelEnviroment;

	public GeoTrackGpxImporter(Window parent) {
		// The only file filter given to the superclass; its description is "GPX" and it accepts
		// the extensions "gpx" and "GPX".
		super(Collections.singletonList(new FileNameExtensionFilter("GPX", "gpx","GPX")));
		modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
		
		// Both field labels come from message keys; the typed values are read only when writeToDto
		// runs.
		tourField = new StringField(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour"));
		accountField = new StringField(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.account"));
	}

	@Override
	public Worker getWorker(final Window parent) {
			return new Worker() {
				

				// Stays null until process() completes.
				private State state;
				// Element 1 holds the result DTO; the Boolean element is not read here.
				private Tupel<GeoTrackImportResultDto, Boolean> geoTrackImportResultDto;

				@Override
				public void process() {
					GeoTrackGpxImportDto geoTrackGpxImportDto = new GeoTrackGpxImportDto();
					// Must run before the dialog starts, since startAsynchronous sends this DTO
					// with the tour and account values as they are at this moment.
					writeToDto(geoTrackGpxImportDto);
					String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.import.geoTrack.importing");
					AbstractAsynchronousDialog<GeoTrackImportResultDto> asynchronousDialog = new AbstractAsynchronousDialog<GeoTrackImportResultDto>(
							parent, message,
							message,
							1, modelEnviroment) {
						private static final long serialVersionUID = 583077827525099193L;

						// Fetches the GPX import result for the token the dialog passes in.
						@Override
						protected AsynchronousDto<GeoTrackImportResultDto> getAsynchronousDto(
								@SuppressWarnings("hiding") String token) {
							return getModelEnviroment().getAllCaller()
									.getAsynchronousCaller()
									.getImportGeoTrackingsResultGpx(token);

						}

						@Override
						protected String startAsynchronous() {
							// Starts the GPX import on the server and returns the String the
							// dialog works with.
							return getModelEnviroment().getAllCaller()
									.getAsynchronousCaller().importGeoTrackingsGpx(geoTrackGpxImportDto);
						}
					};
					
					try {
						geoTrackImportResultDto = asynchronousDialog.run();
					} catch (ClientImportException e) {
						// An import failure becomes an empty result holding the exception's error
						// messages, so process() still finishes and sets a state.
						geoTrackImportResultDto = new Tupel<GeoTrackImportResultDto, Boolean>(
								new GeoTrackImportResultDto(), false);
						geoTrackImportResultDto.getElement1().setErrorMessages(
								e.getErrorMessages());
					} catch (RuntimeException e) {
						throw e;
					} catch (Exception e) {
						// Checked exceptions are wrapped because process() declares none.
						throw new RuntimeException(e);
					}

					ErrorMessages errorMessages = geoTrackImportResultDto
							.getElement1().getErrorMessages();
					// ERROR only when the error list exists and has entries; a null or empty list
					// gives OK.
					state = errorMessages != null
							&& errorMessages.hasErrors() ? State.ERROR : State.OK;
				}

				@Override
				public String getResultString() {

					// Errors give the error label, ": ", and all messages joined by newlines;
					// success gives "Importierte Geotracks: " plus the count.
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
	protected void writeToDto(GeoTrackGpxImportDto dto) {
		super.writeToDto(dto);
		// Both values are copied as typed, after the inherited settings are written by super.
		dto.setAccount(accountField.getValue());
		dto.setTourName(tourField.getValue());
	}

	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.import.geoTrackImport.gpx");
	}

	@Override
	protected List<Fieldset> getAdditionalFileFieldSets() {
		List<Fieldset> additionalFileFieldSets = super
				.getAdditionalFileFieldSets();
		// A null from the superclass is treated as an empty list.
		if (additionalFileFieldSets == null) {
			additionalFileFieldSets = Collections.<Fieldset> emptyList();
		} 
		// Copies into a new list with room for one more entry, since the inherited list may be
		// immutable, such as the empty list above.
		List<Fieldset> newAdditionalFileFieldSets = new ArrayList<Fieldset>(additionalFileFieldSets.size()+1);
		newAdditionalFileFieldSets.addAll(additionalFileFieldSets);
		
		Fieldset fieldset = new Fieldset();
		fieldset.addField(tourField);
		fieldset.addField(accountField);
		// The tour and account fieldset always comes last; e.g. two inherited fieldsets give a
		// list of three.
		newAdditionalFileFieldSets.add(fieldset);
		return newAdditionalFileFieldSets;
	}

}
