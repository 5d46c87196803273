/*
 * Lays out labelled text fields in a SpringLayout grid on the left, with an AddressPane in the
 * center. Enter in any text field calls fireSearch, which sends one action event with the command
 * "search" to every registered listener. Callers then read the values through the getters. Blank
 * text fields come back as null and others trimmed, the type choice becomes an array, and the
 * address part comes from the AddressPane.
 */
package de.alrevio.peppergis.client.gui.poi.search;

import de.alrevio.peppergis.client.gui.address.AddressPane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.type.PoiSearchType;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

/**
 * The search values for POIs: number, name, type, area shortcut and address. Enter in a field
 * asks the listeners to search.
 */
public class PoiSearchParameterPane extends JPanel {

	private static final long serialVersionUID = 4609137402184618322L;

	private final JTextField poiNumber = new JTextField(15);
	private final JTextField poiName = new JTextField(15);
	private final JTextField areaShortcut = new JTextField(15);
	private final EnumComboBox<PoiSearchType> poiType;
	/**
	 * The types offered; getPoiTypes returns all of them when no single type is chosen.
	 */
	private final PoiSearchType[] poiTypes;
	private final AddressPane addressPane;
	private final Collection<ActionListener> listeners = new ArrayList<>();

	/**
	 * Without showPoiType the search always covers all the given types; with it, one of them is
	 * chosen, or all of them with the empty entry when poiTypesWithEmpty is set.
	 */
	public PoiSearchParameterPane(boolean showPoiType, boolean poiTypesWithEmpty, PoiSearchType[] poiTypes, Country defaultCountry) {
		super(new BorderLayout());
		this.poiTypes = poiTypes;
		JPanel pane = new JPanel(new SpringLayout());
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.poiNumber")));
		pane.add(poiNumber);
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		pane.add(poiName);
		// Counts label and field pairs for the grid: number and name, then the optional type, then
		// the shortcut. That gives 4 rows with the type box and 3 without. The count has to match
		// the components added, two per row.
		int rows = 2;
		// Stays null when the type is not shown; getPoiTypes checks for that.
		poiType = showPoiType ? new EnumComboBox<>(PoiSearchType.class, poiTypesWithEmpty, poiTypes) : null;
		if (poiType != null) {
			// The label's message key is the enum's class name.
			pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(PoiSearchType.class.getName())));
			pane.add(poiType);
			rows++;
		}
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut")));
		pane.add(areaShortcut);
		rows++;
		SpringUtilities.makeCompactGrid(pane, rows, 2, 5, 5, 5, 5);
		add(pane, BorderLayout.WEST);
		addressPane = new AddressPane(true, false, defaultCountry);
		add(addressPane, BorderLayout.CENTER);

		// Enter in any of the three text fields fires the same search.
		ActionListener search = e -> fireSearch();
		poiNumber.addActionListener(search);
		poiName.addActionListener(search);
		areaShortcut.addActionListener(search);
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	private void fireSearch() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "search");
		listeners.forEach(l -> l.actionPerformed(event));
	}

	public String getPoiNumber() {
		// A blank field such as "  " gives null; " 12 " gives "12".
		return StringUtil.isBlank(poiNumber.getText()) ? null : poiNumber.getText().trim();
	}

	public String getPoiName() {
		return StringUtil.isBlank(poiName.getText()) ? null : poiName.getText().trim();
	}

	/**
	 * The chosen type, or all the given types when none is chosen.
	 */
	public PoiSearchType[] getPoiTypes() {
		// Without the box, or with the empty entry selected, selected is null and all the given
		// types are returned. Choosing one type returns an array holding just it.
		PoiSearchType selected = poiType == null ? null : poiType.getSelectedValue();
		return selected == null ? poiTypes : new PoiSearchType[] { selected };
	}

	public String getAreaShortcut() {
		return StringUtil.isBlank(areaShortcut.getText()) ? null : areaShortcut.getText().trim();
	}

	public LocationSearchDto getLocationSearchDto() {
		return addressPane.getLocationSearchDto();
	}
}
