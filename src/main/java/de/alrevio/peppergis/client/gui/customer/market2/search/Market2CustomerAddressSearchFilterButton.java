/*
 * Address filter button for the customer search. Its six fields (postcode, city, district, street,
 * house number and extension) are tied to the matching address columns of the customer table, so
 * ticking a field shows that column. When a search is built, each field's entry becomes a wildcard
 * text search in a new Market2LocationSearchDto, which replaces the location of the customer
 * search DTO.
 */
package de.alrevio.peppergis.client.gui.customer.market2.search;

import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerColumns;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerSearchFilters.AddressFields;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2LocationSearchDto;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLayeredPane;

import org.ralsarix.util.datatypes.Tupel;

public class Market2CustomerAddressSearchFilterButton
		extends
		AbstractMarket2CustomerSearchFilterButton<AddressFields> {

	private static final long serialVersionUID = -2128005852838310111L;

	/**
	 * Only these six columns are controlled by this filter. Every other column keeps its current
	 * selection when the filter is applied, and default columns listed here make their fields
	 * mandatory.
	 */
	public static final Map<Market2CustomerColumns, AddressFields> COLUMN_MAPPING = new EnumMap<>(
			Market2CustomerColumns.class);
	static{
		COLUMN_MAPPING.put(Market2CustomerColumns.ADDRESS_POSTCODE,AddressFields.POSTCODE);
		COLUMN_MAPPING.put(Market2CustomerColumns.ADDRESS_CITY,AddressFields.CITY);
		COLUMN_MAPPING.put(Market2CustomerColumns.ADDRESS_DISTRICT,AddressFields.DISTRICT);
		COLUMN_MAPPING.put(Market2CustomerColumns.ADDRESS_STREET,AddressFields.STREET);
		COLUMN_MAPPING.put(Market2CustomerColumns.ADDRESS_HOUSENUMBER,AddressFields.HOUSE_NUMBER);
		COLUMN_MAPPING.put(Market2CustomerColumns.ADDRESS_HOUSENUMBER_EXTENSION,AddressFields.HOUSE_NUMBER_EXTENSION);
	};

	public Market2CustomerAddressSearchFilterButton(JLayeredPane layeredPane,
			Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns,
					CustomerAttributeValueDescriptorModel,
					Market2CustomerSearchDto> market2CustomerTableModel,
			ModelEnviroment modelEnviroment) {
		// The button's label is resolved from the message resolver rather than passed in.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.addresses"),
				layeredPane, market2CustomerTableModel, modelEnviroment);
	}

	@Override
	protected <X> JComboBox<X> createCombobox(Market2CustomerSearchFilters.AddressFields e) {
		return null;
	}

	@Override
	protected boolean setApply() {
		return true;
	}

	@Override
	protected boolean withCheckBoxes() {
		// Returning true makes applyToTable in the base class rewrite the table's columns from the
		// ticked fields.
		return true;
	}

	@Override
	protected Market2CustomerSearchFilters getCriteriaGroup() {
		return Market2CustomerSearchFilters.ADDRESS;
	}

	@Override
	protected Map<Market2CustomerColumns, AddressFields> getTypeMapping() {
		return COLUMN_MAPPING;
	}

	@Override
	public void modifyMarket2CustomerSearchDto(Market2CustomerSearchDto market2CustomerSearchDto) {
		// Values for all six fields are read, including empty ones, and blank entries become null
		// criteria.
		Map<AddressFields, Object> data = getData(AddressFields.class);
		Market2LocationSearchDto market2LocationSearchDto = new Market2LocationSearchDto();
		market2LocationSearchDto.setPostcode(createTextSearchDto(data.get(AddressFields.POSTCODE)));
		market2LocationSearchDto.setCity(createTextSearchDto(data.get(AddressFields.CITY)));
		market2LocationSearchDto.setDistrict(createTextSearchDto(data.get(AddressFields.DISTRICT)));
		market2LocationSearchDto.setStreet(createTextSearchDto(data.get(AddressFields.STREET)));
		market2LocationSearchDto.setHousenumber(createTextSearchDto(data.get(AddressFields.HOUSE_NUMBER)));
		market2LocationSearchDto.setHousenumberExtension(createTextSearchDto(data.get(AddressFields.HOUSE_NUMBER_EXTENSION)));
		// A new location DTO is set on every call. Any location set earlier on the same search DTO
		// is replaced, even when all fields are blank.
		market2CustomerSearchDto.setLocation(market2LocationSearchDto);
	}

}
