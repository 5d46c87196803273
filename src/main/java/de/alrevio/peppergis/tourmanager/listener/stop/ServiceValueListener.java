/*
 * Binds one text field to one editable service value of a stop. A click unlocks the field only
 * when the descriptor allows editing. When the inherited text listener calls
 * validateAndStoreInput, the text is parsed by the descriptor's value type and, on success,
 * written into the service value and the field is locked again. The service value may start as
 * null and is then created and attached to the stop on the first valid input. Input that cannot be
 * parsed is replaced by a hint naming the expected type.
 */
package de.alrevio.peppergis.tourmanager.listener.stop;

import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.tourmanager.listener.AbstractTextComponentListener;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Der Listener für ein Textfeld, dass einen nicht statischen Dienstwert darstellt.<br>
 * In diesem Fall bearbeitet der Listener ein Objekt vom Typ {@link ServiceValueModel}.<br>
 * Ist der Dienstwert editierbar, kann er über das Textfeld geändert werden.<br>
 */
public class ServiceValueListener extends AbstractTextComponentListener {

	/**
	 * Der Stopp, an dem der Dienstwert befestigt werden soll.
	 */
	private StopModel stopModel;

	/**
	 * Der zu befüllende Dienstwert
	 */
	private ServiceValueModel serviceValueModel;

	/**
	 * Der Dienstdeskriptor zur Verifikation der Typsicherheit.
	 */
	private ServiceValueDescriptorModel serviceValueDescriptorModel;

	/**
	 * serviceValueModel may be null; validateAndStoreInput then creates it lazily.
	 */
	public ServiceValueListener(StopModel stopModel, ServiceValueDescriptorModel serviceValueDescriptorModel, ServiceValueModel serviceValueModel, JTextField textField) {
		super(textField);
		this.stopModel = stopModel;
		this.serviceValueDescriptorModel = serviceValueDescriptorModel;
		this.serviceValueModel = serviceValueModel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Non-editable descriptors keep the field read-only no matter how often it is clicked.
		if (serviceValueDescriptorModel.getEditable()) {
			textComponent.setEditable(true);
		}
	}

	@Override
	public void focusGainedAction() {
	}

	@Override
	public void validateAndStoreInput() {
		// Checks for no static values!
		if (!serviceValueDescriptorModel.getEditable()) {
			return;
		}
		Object validatedInput = null;
		// A NullPointerException while parsing, for example from a null value type reaching the
		// switch, locks the field and stores nothing.
		try {
			validatedInput = validateInput();
		} catch (NullPointerException e) {
			textComponent.setEditable(false);
			return;
		}

		// A null result means the text did not parse into the descriptor's type; the field keeps
		// its editable state, so the user can overwrite the hint.
		if (validatedInput == null) {
			textComponent.setFocusable(true);
			textComponent.setText("Der Eingabetyp muss " + serviceValueDescriptorModel.getServiceValueType().name() + " sein.");
		} else {
			// The value is created and attached to the stop only once, after the first valid
			// input. Later edits reuse it through the field.
			if (serviceValueModel == null) {
				serviceValueModel = new ServiceValueModelImpl();
				serviceValueModel.setServiceValueDescriptor(serviceValueDescriptorModel);
				serviceValueModel.setStop(stopModel);
				stopModel.addServiceValue(serviceValueModel);
			}
			storeInput(validatedInput);
			textComponent.setEditable(false);
		}
	}

	private void storeInput(Object validatedInput) {
		// The type comes from the value's own descriptor, and each cast must match what
		// validateInput returned for that type, e.g. INTEGER gives an Integer.
		AttributeValueType serviceValueType = serviceValueModel.getServiceValueDescriptor().getServiceValueType();
		switch (serviceValueType) {
		case INTEGER:
			serviceValueModel.setIntegerValue((Integer) validatedInput);
			break;
		case STRING:
			serviceValueModel.setStringValue((String) validatedInput);
			break;
		case TEXT:
			serviceValueModel.setTextValue((String) validatedInput);
			break;
		case FLOAT:
			serviceValueModel.setFloatValue((Double) validatedInput);
			break;
		case BOOLEAN:
			serviceValueModel.setBooleanValue((Boolean) validatedInput);
			break;
		default:
		}
	}

	private Object validateInput() {
		Object validateInput = null;
		AttributeValueType serviceValueType = serviceValueDescriptorModel.getServiceValueType();
		String text = textComponent.getText();
		switch (serviceValueType) {
		case INTEGER:
			try {
				// The text is trimmed first, so " 42 " becomes 42, while "4.2" throws; the
				// exception is swallowed and the result stays null.
				validateInput = Integer.valueOf(text.trim());
			} catch (Exception e) {

			}
			break;
		case STRING:
		case TEXT:
			// STRING and TEXT take the text unchanged, including an empty string.
			validateInput = text;
			break;
		case FLOAT:
			try {
				// FLOAT parsing goes through ClientFormUtil.getNumber, and any exception it throws
				// leaves the result null.
				validateInput = ClientFormUtil.getNumber(text.trim());
			} catch (Exception e) {

			}
			break;
		default:
		}
		return validateInput;
	}

	/**
	 * Builds a two-item popup menu and registers this listener as the action listener of both
	 * items.
	 */
	private JPopupMenu createServiceValueMenu() {
		JPopupMenu serviceValueMenu = new JPopupMenu();

		JMenuItem updateServiceValueItem = new JMenuItem("Bearbeiten");
		updateServiceValueItem.addActionListener(this);
		serviceValueMenu.add(updateServiceValueItem);

		JMenuItem deleteServiceValueItem = new JMenuItem("Löschen");
		deleteServiceValueItem.addActionListener(this);
		serviceValueMenu.add(deleteServiceValueItem);
		return serviceValueMenu;
	}
}
