/*
 * Shows and edits one deliverer location. A location pane displays the parcel of the location's
 * staff POI, and a free-text area holds its POI information. setLocation loads a model into both
 * parts, clear resets them, and adaptValuesToModel writes the edited text back, so edits stay in
 * the text area until that method is called. The current model t is the shared state that
 * refreshPoints and adaptValuesToModel act on.
 */
package de.alrevio.peppergis.client.deliverer.parcel;

import de.alrevio.peppergis.client.gui.common.parcel.AbstractLocationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.ralsarix.util.datatypes.Tripel;

public class CommonDelivererLocationPane<T extends CommonDelivererLocationModel>
		extends JPanel {

	private static final long serialVersionUID = -7986568956186743175L;

	private AbstractLocationPane<T> defaultParcelPane;

	private ModelEnviroment modelEnviroment;

	/**
	 * Currently shown location; it is null after clear or setLocation(null), and then refresh and
	 * write-back leave the model alone.
	 */
	private T t;

	private JTextArea defaultInformation;

	public CommonDelivererLocationPane(ModelEnviroment modelEnviroment,
			boolean editable) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		defaultInformation = new JTextArea();
		// The editable flag only governs the text area here; it is not handed to the location
		// pane.
		defaultInformation.setEditable(editable);
		defaultInformation.setRows(5);

		defaultParcelPane = new AbstractLocationPane<T>(modelEnviroment) {

			private static final long serialVersionUID = 4266645432677440440L;

			@Override
			public ParcelModel getParcel(T t) {
				// Both null checks matter: a missing location, or a location without a staff POI,
				// yields no parcel instead of an exception.
				PoiModel pm = t == null ? null : t.getStaffPoi();
				return pm == null ? null : pm.getParcel();
			}

			@Override
			protected Tripel<Component, Boolean, Boolean> getAdditionalComponent() {
				JPanel panel = new JPanel(new BorderLayout());
				JLabel label = new JLabel(modelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.information"));
				label.setVerticalAlignment(JLabel.TOP);
				panel.add(label, BorderLayout.WEST);
				panel.add(new JScrollPane(defaultInformation),
						BorderLayout.CENTER);
				return new Tripel<>(panel, false, false);
			}
		};
		add(defaultParcelPane, BorderLayout.CENTER);
	}

	public void refreshPoints() {
		if (t != null) {
			ParcelModel parcel = t.getStaffPoi() == null ? null : t
					.getStaffPoi().getParcel();
			// The parcel is refreshed in the model cache first so the location pane redraws from
			// current data; parcel is null when no staff POI is set.
			modelEnviroment.getModelCache().refreshRek(parcel);
		}

		defaultParcelPane.refreshPoint();
	}

	public void setLocation(T t) {
		this.t = t;
		if (t == null) {
			clear();
		} else {
			defaultParcelPane.setValue(t);
			defaultInformation.setText(t.getPoiInformation());
			// Putting the caret at the start makes the text area show the beginning of a long
			// text.
			defaultInformation.setCaretPosition(0);
		}
	}

	public void clear() {
		this.t = null;
		defaultParcelPane.setValue(null);
		defaultInformation.setText("");
	}

	public void adaptValuesToModel() {
		if (this.t != null) {
			// Text is only copied when a location is set; call this before saving, or edits made
			// in the text area never reach the model.
			this.t.setPoiInformation(defaultInformation.getText());
		}
	}
}
