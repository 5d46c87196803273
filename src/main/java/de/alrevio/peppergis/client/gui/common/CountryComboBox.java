package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.international.country.Country;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JComboBox;

/**
 * A combo box of countries sorted by their display name in the resolver's locale, with an optional
 * empty first entry that stands for no country. The renderer shows each country's localized name,
 * and getSelectedItem turns the empty entry back into null.
 */
public class CountryComboBox extends JComboBox {

	private static final long serialVersionUID = 8030086940378473343L;

	public CountryComboBox(boolean withEmpty, Country preselectedCountry) {
		this(Country.values(), withEmpty, preselectedCountry);
	}

	public CountryComboBox(Country[] countries, boolean withEmpty, Country preselectedCountry) {
		super(createItems(countries, withEmpty));
		setSelectedItem(preselectedCountry);
		setRenderer(new AbstractStringListCellRenderer(getRenderer()) {

			@Override
			protected String getString(Object value) {
				if (value != null && !(value instanceof String)) {
					return ((Country) value).getDisplayName(ModelEnviroment.getMessageResolver()
							.getLocaleString());
				} else {
					return (String) value;
				}
			}
		});
	}

	private static Object[] createItems(Country[] countries, boolean withEmpty) {
		// Sorts the array it is given in place, so a caller passing its own array sees it
		// reordered; the Country.values() path always hands over a new array.
		Arrays.sort(countries, new Comparator<Country>() {

			@Override
			public int compare(Country o1, Country o2) {
				String n1 = o1.getDisplayName(ModelEnviroment.getMessageResolver()
						.getLocaleString());
				String n2 = o2.getDisplayName(ModelEnviroment.getMessageResolver()
						.getLocaleString());
				return n1.compareTo(n2);
			}

		});

		if (withEmpty) {
			Object[] objects = new Object[1 + countries.length];
			// The empty string is the only String item, which is how the renderer and
			// getSelectedItem tell it apart from the countries.
			objects[0] = "";
			System.arraycopy(countries, 0, objects, 1, countries.length);
			return objects;
		} else {
			return countries;
		}
	}

	public void setSelectedValue(Country country) {
		if (country == null) {
			// Null selects index 0, which is the empty entry only if the box was built withEmpty;
			// otherwise it is the first country in sorted order.
			setSelectedIndex(0);
		} else {
			super.setSelectedItem(country);
		}
	}

	@Override
	public Country getSelectedItem() {
		Object o = super.getSelectedItem();

		if (o instanceof String) {
			return null;
		} else {
			return (Country) o;
		}
	}

}
