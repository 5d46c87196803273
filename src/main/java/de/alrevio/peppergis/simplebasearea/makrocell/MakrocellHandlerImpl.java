/*
 * Creates a makrocell layer named makroName from the microcell layer being edited. It starts an
 * asynchronous job under a wait dialog and then reports the outcome. createMakrocellLayer collects
 * problems in one ErrorMessages object: a wrong layer type adds an entry directly, and the same
 * object is handed to the call that starts the job. Afterwards either an error dialog lists the
 * messages, or a message box reports how many area objects the new layer holds.
 */
package de.alrevio.peppergis.simplebasearea.makrocell;

import de.alrevio.peppergis.area.MakroParameter;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.error.ErrorMessage;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Image;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * Handler for the makrocell creation.
 */
public class MakrocellHandlerImpl implements MakrocellHandler {

	/** The base layer panel. */
	private BaseLayerEditorPanel baseLayerEditorPanel;

	/**
	 * Creates the handler.
	 * @param baseLayerEditorPanel Parent panel.
	 */
	public MakrocellHandlerImpl(BaseLayerEditorPanel baseLayerEditorPanel) {
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	public void createMakrocellLayer(final String makroName, final MakroParameter makroParameter) {

		ModelEnviroment modelEnviroment = baseLayerEditorPanel.getModelEnviroment();

		AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();

		final AreaLayerModel currentAreaLayer = baseLayerEditorPanel.getCurrentAreaLayer();
		final ErrorMessages errorMessages = new ErrorMessages();

		// Only microcell layers are accepted as the source. Any other discriminator skips the job
		// and goes straight to the error dialog.
		if (currentAreaLayer.getDiscriminator() != AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL) {

			errorMessages.addErrorMessage(new ErrorMessage("Der Typ des Bearbeitungslayers ist falsch."));

		} else {

			AbstractAsynchronousDialog<Boolean> asynchronousDialog = new AbstractAsynchronousDialog<Boolean>(baseLayerEditorPanel.getParentWindow(),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.marcocell.create"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 1, modelEnviroment) {

				private static final long serialVersionUID = -534886535033657922L;

				// Receives the token returned by startAsynchronous and uses it to fetch the job's
				// result.
				@Override
				protected AsynchronousDto<Boolean> getAsynchronousDto(String token) {
					return this.modelEnviroment.getAllCaller().getAsynchronousCaller().getCreateMakrocellLayerResult(token);
				};

				@Override
				protected String startAsynchronous() {
					// Returns the token that identifies the job. The current time is passed along
					// with the layer id and the parameters.
					return this.modelEnviroment.getAllCaller().getAsynchronousCaller().createMakrocellLayer(makroName, currentAreaLayer.getId(), makroParameter,
							new Date(), errorMessages);
				}
			};

			// Any exception from the dialog is rethrown unchecked, so neither the error dialog nor
			// the result message is shown for it.
			try {
				asynchronousDialog.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		}

		// Checks the messages added either by the type test or through the object given to the
		// start call.
		if (errorMessages.hasErrors()) {
			Image image;
			try {
				// The icon is read from the classpath, and a read failure aborts with an unchecked
				// exception.
				image = ImageIO.read(MakrocellHandlerImpl.class.getResourceAsStream("/images/pepper.png"));
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
			ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(SwingUtils.findWindowParent(baseLayerEditorPanel),
					ModelEnviroment.getMessageResolver(), errorMessages, image);

			errorMessageDialog.setVisible(true);
		} else {

			// Looks up the new layer by name and takes the first match. An empty result would make
			// next() throw NoSuchElementException.
			Collection<AreaLayerModel> makrocell = areaCaller.getAreaLayer(makroName);
			// fetchAreas receives a one-element set holding that layer. The list size becomes the
			// number shown, so 4 objects give a message starting with 4.
			List<AreaObjectModel> areaObjects = areaCaller.fetchAreas(CollectionUtil.buildHashSet(makrocell.iterator().next()), null);
			JOptionPane.showMessageDialog(baseLayerEditorPanel, areaObjects.size() + " Macrozelle im Gebiets-Layer " + makroName);
		}

	}

}
