package de.alrevio.peppergis.tourmanager.listener.stop;

import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.tourmanager.listener.AbstractTextComponentListener;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;

import javax.swing.text.JTextComponent;

import org.ralsarix.util.StringUtil;

/**
 * Der Listener zur Bearbeitung eines Zusatzwertes eines StopModels, der nicht das Datum, die Link-zum-Dienstwert-Tabelle sowie
 * die Namensexpansion betrifft
 * 
 * 
 */
public class StopInformationListener extends AbstractTextComponentListener {

	/**
	 * Die Typen der unterstützten Informationen. Wenn man hier neue Typen hinzufügen will, muss die Methode
	 * {@link StopInformationListener#storeInput(String)} um die entsprechenden Einträge erweitert werden.
	 */
	public enum INFORMATIONTYPE {
		Information, ParkingInformation, DelivererInformation, EstimatedDurationSeconds
	}

	/**
	 * Der zu bearbeitende Stop
	 */
	private StopModel stopModel;

	/**
	 * Die spezielle Information, welche bearbeitet werden soll.
	 */
	private INFORMATIONTYPE type;

	/**
	 * Constructor
	 * 
	 * @param stopModel
	 * @param textField
	 * @param type
	 */
	public StopInformationListener(StopModel stopModel, JTextComponent textField, INFORMATIONTYPE type) {
		super(textField);
		this.stopModel = stopModel;
		this.type = type;
	}

	@Override
	public void focusGainedAction() {
	}

	@Override
	public void validateAndStoreInput() {
		String validatedInput = validateInput();

		// Only EstimatedDurationSeconds can fail validation. For other types the warning text is
		// empty.
		if (validatedInput == null) {
			textComponent.setText(getWarnMessage());
			textComponent.setEditable(false);
		} else {
			storeInput(validatedInput);
			textComponent.setEditable(false);
		}
	}

	private String getWarnMessage() {
		String warnMessage = "";
		if (type == INFORMATIONTYPE.EstimatedDurationSeconds) {
			warnMessage = "Die Eingabe muss eine Zahl sein.";
		}
		return warnMessage;
	}

	private String validateInput() {
		String validatedInput = null;
		String text = textComponent.getText().trim();

		if (type == INFORMATIONTYPE.EstimatedDurationSeconds) {
			// Eingabe in Minuten, gespeichert wird in Sekunden
			try {
				// Example: 2.5 minutes gives 150.0 seconds, stored as "150". Fractions of a second
				// are rounded.
				double sec = ClientFormUtil.getNumber(text).doubleValue() * 60;
				validatedInput = String.valueOf(Math.round(sec));
				// The field is rewritten as a formatted time before the value is stored.
				textComponent.setText(FormUtil.getSecondTimeString(sec));
			} catch (Exception e) {
				validatedInput = null;
			}
		} else {
			// Other types store the trimmed text, possibly empty.
			validatedInput = text;
		}
		return validatedInput;
	}

	private void storeInput(String validatedInput) {
		switch (type) {
		case Information:
			stopModel.setInformation(validatedInput);
			break;
		case DelivererInformation:
			stopModel.setDelivererInformation(validatedInput);
			break;
		case EstimatedDurationSeconds:
			// Blank input becomes 0. A rounded value beyond the int range makes Integer.valueOf
			// throw.
			stopModel.setEstimatedDurationSeconds(StringUtil.isBlank(validatedInput) ? 0 : PrimitiveUtil.nullToZero(Integer
					.valueOf(validatedInput)));
			break;
		case ParkingInformation:
			stopModel.setParkingInformation(validatedInput);
			break;
		}
	}

}
