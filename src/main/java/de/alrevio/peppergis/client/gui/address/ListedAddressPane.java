/*
 * Lays out a free-entry address as seven label/field rows in a SpringLayout, with a country combo
 * box limited to the countries the caller passes in. The getters return the raw field contents,
 * which may be empty. Every document change in the six text fields and every action on the country
 * box is forwarded as a ChangeEvent to the registered listeners, so a caller can react to each
 * edit.
 */
package de.alrevio.peppergis.client.gui.address;

import de.alrevio.peppergis.client.gui.common.CountryComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ListedAddressPane extends JPanel {

	private static final long serialVersionUID = -8029236227205828023L;

	private CountryComboBox country;
	private JTextField postcode;
	private JTextField city;
	private JTextField district;

	private JTextField street;

	private JTextField housenumber;
	private JTextField housenumberExtension;

	/**
	 * Kept in registration order; duplicates are allowed, and each registration is notified.
	 */
	private List<ChangeListener> changeListeners = new LinkedList<ChangeListener>();

	public ListedAddressPane(Country[] countries, Country preselectedCountry) {
		super(new SpringLayout());

		buildLayout(countries, preselectedCountry);
	}

	private void buildLayout(Country[] countries, Country preselectedCountry) {
		add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("address.country")));
		// The selectable countries are exactly the ones passed in by the caller.
		add(country = new CountryComboBox(countries, true, preselectedCountry));

		add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("address.postcode")));
		add(postcode = new JTextField(20));

		add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("address.city")));
		add(city = new JTextField(20));

		add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("address.district")));
		add(district = new JTextField(20));

		add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("address.street")));
		add(street = new JTextField(20));

		add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("address.housenumber")));
		add(housenumber = new JTextField(20));

		add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("address.housenumberExt")));
		add(housenumberExtension = new JTextField(20));

		// Seven rows match the seven label/field pairs added above, so adding a row means raising
		// this count.
		SpringUtilities.makeCompactGrid(this, 7, 2, // rows, cols
				5, 5, // initX, initY
				5, 5);// xPad, yPad

		// One listener instance serves all six text fields. Listeners can tell the fields apart
		// only through the event source, which is the DocumentEvent.
		ListedAddressPaneDocumentListener documentListener = new ListedAddressPaneDocumentListener();
		postcode.getDocument().addDocumentListener(documentListener);
		city.getDocument().addDocumentListener(documentListener);
		district.getDocument().addDocumentListener(documentListener);
		street.getDocument().addDocumentListener(documentListener);
		housenumber.getDocument().addDocumentListener(documentListener);
		housenumberExtension.getDocument().addDocumentListener(
				documentListener);

		country.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The ChangeEvent's source is the original ActionEvent.
				fireChangeEvent(new ChangeEvent(evt));
			}
		});
	}

	public Country getCountry() {
		return country.getSelectedItem();
	}

	public String getPostcode() {
		return postcode.getText();
	}

	public String getCity() {
		return city.getText();
	}

	public String getDistrict() {
		return district.getText();
	}

	public String getStreet() {
		return street.getText();
	}

	public String getHousenumber() {
		return housenumber.getText();
	}

	public String getHousenumberExtension() {
		return housenumberExtension.getText();
	}

	public void addChangeListener(ChangeListener l) {
		changeListeners.add(l);
	}

	/**
	 * Removes only the first matching registration.
	 */
	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(l);
	}

	/**
	 * Notifies listeners synchronously on the calling thread, in the order they were added.
	 */
	protected void fireChangeEvent(ChangeEvent e) {
		for (ChangeListener l : changeListeners) {
			l.stateChanged(e);
		}
	}

	/**
	 * Turns inserts, removals and attribute changes alike into a ChangeEvent whose source is the
	 * DocumentEvent.
	 */
	private class ListedAddressPaneDocumentListener implements DocumentListener {

		@Override
		public void insertUpdate(DocumentEvent e) {
			fireChangeEvent(new ChangeEvent(e));
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			fireChangeEvent(new ChangeEvent(e));
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			fireChangeEvent(new ChangeEvent(e));
		}
	}
}
