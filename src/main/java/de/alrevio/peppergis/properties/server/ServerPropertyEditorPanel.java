/*
 * Shows a property editor, built on PropertyOverviewPane, that is seeded from two classpath CSV
 * descriptions and adds two buttons to exchange the edited properties with the server. Loading
 * fetches the server's Properties through the base caller and feeds them into the pane's
 * loadProperties. Saving sends getCurrentProperties back and reports whether the server accepted
 * them. Both actions reach the server through the modelEnviroment field and report every outcome
 * in a message dialog.
 */
package de.alrevio.peppergis.properties.server;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.properties.PropertyOverviewPane;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tupel;

public class ServerPropertyEditorPanel extends PropertyOverviewPane {

	private static final long serialVersionUID = -3860563665088988065L;
	private ModelEnviroment modelEnviroment;

	public ServerPropertyEditorPanel(ModelEnviroment modelEnviroment) {
		super(createInput());
		// The field is set only after super returns. The actions read it only inside
		// actionPerformed, not in their constructors, so actions created before this assignment
		// never touch it.
		this.modelEnviroment = modelEnviroment;
	}
	
	/**
	 * Builds the superclass input as two label and stream pairs, one per CSV resource.
	 * getResourceAsStream yields null for a missing resource, and that null is passed on
	 * unchanged.
	 */
	private static Collection<Tupel<String, InputStream>> createInput() {
		return Arrays.asList(new Tupel<>("Applikation", ServerPropertyEditorPanel.class.getResourceAsStream("/de/alrevio/peppergis/properties/application.properties.csv")),
				new Tupel<>("Job", ServerPropertyEditorPanel.class.getResourceAsStream("/de/alrevio/peppergis/properties/job.properties.csv")));
	}
	
	@Override
	protected Action[] getAdditionalActions() {
		return new Action[] {new LoadFromServerAction(), new SaveToServerAction()};
	}
	
	private class LoadFromServerAction extends AbstractAction {

		private static final long serialVersionUID = -1939330227804090196L;

		public LoadFromServerAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.properties.loadFromServer"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Properties properties = modelEnviroment.getAllCaller().getBaseCaller().getAllServerProperties();
			// A null result is treated as a refusal and shows the not-allowed message instead of
			// loading anything.
			if (properties == null) {
				JOptionPane.showMessageDialog(ServerPropertyEditorPanel.this, ModelEnviroment.getMessageResolver().resolveMessage("messages.properties.notAllowed"));
			} else {
				// The Properties object is written to memory in properties-file text and read back
				// as a Reader, because loadProperties takes text rather than a Properties object.
				// The writer and the reader both use the platform default charset, so the bytes
				// are decoded with the same charset they were encoded with.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				OutputStreamWriter out = new OutputStreamWriter(baos);
				try {
					properties.store(out, "");
					// Flushing before toByteArray pushes the writer's buffered characters into
					// baos; without it the array could be empty or cut short.
					out.flush();
					out.close();
					loadProperties(new InputStreamReader(new ByteArrayInputStream(baos.toByteArray())));
				} catch (IOException e1) {
					// A failure while writing the text shows the exception message and leaves the
					// pane unchanged.
					JOptionPane.showMessageDialog(ServerPropertyEditorPanel.this, e1.getMessage());
				}
			}
		}
	}
	
	private class SaveToServerAction extends AbstractAction {

		private static final long serialVersionUID = 2686754933009728352L;

		public SaveToServerAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.properties.saveToServer"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The server answers with a boolean only: true selects the saved message and false
			// selects the denied message.
			Properties currentProperties = getCurrentProperties();
			boolean saved = modelEnviroment.getAllCaller().getBaseCaller().savePropertiesToServer(currentProperties);
			JOptionPane.showMessageDialog(ServerPropertyEditorPanel.this, ModelEnviroment.getMessageResolver().resolveMessage(saved? "messages.properties.propertiesSavedToServer" : "messages.properties.propertiesSaveToServerDenied"));
		}
	}

}
