/*
 * Filter button for the address part of a stop search. It links the six address columns to their
 * filter fields, so checked fields decide which of those columns are visible.
 * modifyMarket2StopSearchDto turns the field texts into a location criterion, and
 * applyMarket2StopSearchDto writes a saved criterion back into the fields. getColumnsToShow and
 * applyColumnsToShow save and restore the checkbox states. Each field access goes through
 * getFilterField or the checkbox helpers, which build the fields first if needed.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderColumns;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2ServiceOrderSearchFilters.AddressFields;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderModelObject;
import de.alrevio.peppergis.dto.market2.search.Market2LocationSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.util.common.PrimitiveUtil;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.JLayeredPane;

import org.json.JSONObject;
import org.ralsarix.util.datatypes.Tripel;

public class Market2ServiceOrderAddressSearchFilterButton
 extends AbstractMarket2ServiceOrderSearchFilterButton<AddressFields> {

	private static final long serialVersionUID = -2033136709227127660L;
	
	/**
	 * Only these columns are switched by the address checkboxes in applyToTable. All other columns
	 * keep their current visibility.
	 */
	public static final Map<Market2ServiceOrderColumns, AddressFields> COLUMN_MAPPING = new EnumMap<>(Market2ServiceOrderColumns.class);
	
	static {
		// For example, the CITY column is shown after apply only when the CITY field is checked.
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.CITY, AddressFields.CITY);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.DISTRICT, AddressFields.DISTRICT);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.STREET, AddressFields.STREET);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.POSTCODE, AddressFields.POSTCODE);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.HOUSE_NUMBER, AddressFields.HOUSE_NUMBER);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.HOUSE_NUMBER_EXTENSION, AddressFields.HOUSE_NUMBER_EXTENSION);
	}
	
	public Market2ServiceOrderAddressSearchFilterButton(JLayeredPane layeredPane,
			Market2TableModel<Market2ServiceOrderModelObject, Market2ServiceOrderColumns, 
			ServiceValueDescriptorModel, Market2StopSearchDto> market2stopTableModel, 
					ModelEnviroment modelEnviroment) {
		// The button label comes from a message key, so it follows the resolver's language.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.addresses"), layeredPane, market2stopTableModel, modelEnviroment);
	}

	@Override
	protected Map<Market2ServiceOrderColumns, AddressFields> getTypeMapping() {
		return COLUMN_MAPPING;
	}
	
	@Override
	public void modifyMarket2StopSearchDto(Market2StopSearchDto market2StopSearchDto) {
		// Every address field is sent. A blank field becomes a null criterion, but the location
		// object is always set, even when all its parts are null.
		Map<AddressFields, Object> data = getData( AddressFields.class );
		// A new location object replaces any earlier one in the search DTO, so no old address part
		// is carried over.
		Market2LocationSearchDto market2LocationSearchDto = new Market2LocationSearchDto();
		// Each part goes through createTextSearchDto: text such as a street name becomes a
		// wildcard search, and a blank field becomes null.
		market2LocationSearchDto.setPostcode(createTextSearchDto(data.get(AddressFields.POSTCODE) ));
		market2LocationSearchDto.setCity(createTextSearchDto(data.get(AddressFields.CITY) ));
		market2LocationSearchDto.setDistrict(createTextSearchDto(data.get(AddressFields.DISTRICT) ));
		market2LocationSearchDto.setStreet(createTextSearchDto(data.get(AddressFields.STREET) ));
		market2LocationSearchDto.setHousenumber(createTextSearchDto(data.get(AddressFields.HOUSE_NUMBER) ));
		market2LocationSearchDto.setHousenumberExtension(createTextSearchDto(data.get(AddressFields.HOUSE_NUMBER_EXTENSION) ));
		market2StopSearchDto.setLocation(market2LocationSearchDto);
	}

	@Override
	protected Tripel<Boolean, Boolean, Boolean> getTimeSettingsForDuration(AddressFields e) {
		return null;
	}
	
	@Override
	protected boolean setApply() {
		// Returning true here for both apply and checkboxes is what lets applyToTable switch the
		// address columns.
		return true;
	}

	@Override
	protected boolean withCheckBoxes() {
		return true;
	}

	@Override
	protected Market2ServiceOrderSearchFilters getCriteriaGroup() {
		// This group picks which cached body getBody returns.
		return Market2ServiceOrderSearchFilters.ADDRESS;
	}

	@Override
	public void applyMarket2StopSearchDto(Market2StopSearchDto market2StopSearchDto) {
		
		// Empty defaults clear each field when the DTO has no location or lacks that part, so
		// earlier input never lingers.
		String postcodeText = "";
		String cityText = "";
		String districtText = "";
		String streetText = "";
		String housenumberText = "";
		String housenumberExtenstionText = "";
		
		Market2LocationSearchDto location = market2StopSearchDto.getLocation();
		// Without a location every field keeps its empty default, so applying such a DTO clears
		// all six fields.
		if (location != null) {
			TextSearchDto postcode = location.getPostcode();
			if (postcode != null) {
				postcodeText = postcode.getSearchText();
			}

			TextSearchDto city = location.getCity();
			if (city != null) {
				cityText = city.getSearchText();
			}

			TextSearchDto district = location.getDistrict();
			if (district != null) {
				districtText = district.getSearchText();
			}

			TextSearchDto street = location.getStreet();
			if (street != null) {
				streetText = street.getSearchText();
			}

			TextSearchDto housenumber = location.getHousenumber();
			if (housenumber != null) {
				housenumberText = housenumber.getSearchText();
			}
			
			TextSearchDto housenumberExtension = location.getHousenumberExtension();
			if (housenumberExtension != null) {
				housenumberExtenstionText = housenumberExtension.getSearchText();
			}
		}
		
		// Assumes the body holds a field for each of these six constants; getFilterField gives
		// null otherwise and the call fails.
		getFilterField(AddressFields.POSTCODE).setValue(postcodeText);
		getFilterField(AddressFields.CITY).setValue(cityText);
		getFilterField(AddressFields.DISTRICT).setValue(districtText);
		getFilterField(AddressFields.STREET).setValue(streetText);
		getFilterField(AddressFields.HOUSE_NUMBER).setValue(housenumberText);
		getFilterField(AddressFields.HOUSE_NUMBER_EXTENSION).setValue(housenumberExtenstionText);
	}

	/**
	 * Gives one entry for every AddressFields constant, including unselected ones.
	 */
	@Override
	public Map<AddressFields, Boolean> getColumnsToShow() {
		// The EnumMap keeps the AddressFields declaration order, which is the order a caller sees
		// when it iterates.
		Map<AddressFields, Boolean> map = new EnumMap<>(AddressFields.class);
		for (AddressFields e : AddressFields.values()) {
			// isFilterFieldSelected reads the field map entry without a null check, so every
			// AddressFields constant must have a field.
			map.put(e, isFilterFieldSelected(e));
		}
		return map;
	}

	/**
	 * Reads a nested object keyed by "AddressFields" that holds one boolean per constant name. A
	 * missing object or entry unselects that checkbox, so every checkbox is reset. A value that is
	 * not a boolean makes org.json throw JSONException.
	 */
	@Override
	public void applyColumnsToShow(JSONObject jsonObject) {
		Map<AddressFields, Boolean> bMap = new EnumMap<>(AddressFields.class);
		if (jsonObject.has(AddressFields.class.getSimpleName())) {
			JSONObject json = jsonObject.getJSONObject(AddressFields.class.getSimpleName());
			for (AddressFields e : AddressFields.values()) {
				if (json.has(e.name())) {
					bMap.put(e, json.getBoolean(e.name()));
				}
			}
		}
		for (AddressFields e : AddressFields.values()) {
			Boolean b = bMap.get(e);
			// nullToFalse turns absent entries into false. For example,
			// {"AddressFields":{"CITY":true}} checks CITY and unchecks every other address field.
			setFilterFieldSelected(e, PrimitiveUtil.nullToFalse(b));
		}
		
	}

}
