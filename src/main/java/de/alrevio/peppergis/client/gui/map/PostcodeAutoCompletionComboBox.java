/*
 * Offers postcode names in an autocompleting combo box, limited to one country at a time.
 * setPostcodes groups the supplied postcodes by country, setCountry fills the box with that
 * country's names, and getSelectedPostcode maps the chosen name back to its model. The current
 * country is shared state: without one, nothing is listed and no postcode is returned.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.autocompletion.StringAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.util.international.country.Country;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;

public class PostcodeAutoCompletionComboBox extends StringAutoCompleteComboBox {
	private static final long serialVersionUID = 7709155059818731374L;

	private Map<Country, List<PostcodeModel>> postcodeMap;
	private Country country;

	public PostcodeAutoCompletionComboBox(ModelEnviroment modelEnviroment, boolean parcelAttachedOnly) {
		this(modelEnviroment.getAllCaller().getStreetNetCaller().fetchAllPostcodes(parcelAttachedOnly));
	}

	public PostcodeAutoCompletionComboBox(Collection<PostcodeModel> postcodes) {
		setPostcodes(postcodes);
	}

	public PostcodeModel getSelectedPostcode() {
		String s = getSelectedItem();
		
		if (s == null || this.country == null) {
			return null;
		}
		
		List<PostcodeModel> postcodes = postcodeMap.get(this.country);

		// Linear scan in which EqualsBuilder compares the names null-safely and the first postcode
		// with a matching name wins.
		for (PostcodeModel postcode : postcodes) {
			if (new EqualsBuilder().append(s, postcode.getName()).isEquals()) {
				return postcode;
			}
		}
		return null;
	}

	public void setPostcodes(Collection<PostcodeModel> postcodes) {
		// Clearing the country makes the next setCountry call rebuild the list even for the
		// country shown before.
		this.country = null;
		this.postcodeMap = new EnumMap<Country, List<PostcodeModel>>(Country.class);
		
		postcodes.forEach(p -> {
			Country country = p.getCountry();
			List<PostcodeModel> list = postcodeMap.get(country);
			// EnumMap rejects null keys, so a postcode without a country makes put throw.
			if (list == null) {
				list = new LinkedList<>();
				postcodeMap.put(country, list);
			}
			list.add(p);
		});
		
		// Every country gets a list, so later lookups by a non-null country never return null.
		for (Country country : Country.values()) {
			List<PostcodeModel> list = postcodeMap.get(country);
			if (list == null) {
				postcodeMap.put(country, Collections.emptyList());
			}
			else {
				postcodeMap.put(country, new ArrayList<PostcodeModel>(list));
			}
		}
	}

	public void setCountry(Country country) {
		if (country == this.country) {
			return;
		}
		
		this.country = country;
		
		List<String> data;
		
		if (country == null) {
			data = Collections.emptyList();
		}
		else {
			List<PostcodeModel> postcodes = postcodeMap.get(country);
			data = postcodes.stream().map(p -> p.getName()).collect(Collectors.toList());
		}
		
		setDataList(data);
	}

	public void setSelectedPostcode(PostcodeModel postcodeModel) {
		if (postcodeModel != null) {
			// Switching country first loads this postcode's names, so the name can be selected.
			setCountry(postcodeModel.getCountry());
			setSelectedItem(postcodeModel.getName());
		}
		else {
			setSelectedItem(null);
		}
	}
}
