/*
 * Defines the person filter group, with three text fields for a customer contact's first name,
 * last name and profession. modifyMarket2CustomerSearchDto packs them into a nested
 * Market2CustomerContactSearchDto. The group has no column mapping and no combo boxes, and it
 * returns false for both setApply and withCheckBoxes, unlike the other two buttons.
 */
package de.alrevio.peppergis.client.gui.customer.market2.search;

import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerColumns;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerSearchFilters.PersonFields;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.market2.search.AliasableTextSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerContactSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;

import java.util.Collections;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLayeredPane;

import org.ralsarix.util.datatypes.Tupel;

public class Market2CustomerPersonSearchFilterButton extends AbstractMarket2CustomerSearchFilterButton<PersonFields> {

	private static final long serialVersionUID = 4239183236227506651L;

	public Market2CustomerPersonSearchFilterButton(JLayeredPane layeredPane,
			final Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel,
			ModelEnviroment modelEnviroment) {
		// The title comes from the PERSON enum constant's message, not from a message key.
		super(ModelEnviroment.getMessageResolver().resolveMessageForEnum(Market2CustomerSearchFilters.PERSON),
				layeredPane, market2CustomerTableModel, modelEnviroment);

	}

	@Override
	protected Map<Market2CustomerColumns, PersonFields> getTypeMapping() {
		// An empty map means no table column is linked to a person field.
		return Collections.emptyMap();
	}

	@Override
	public void modifyMarket2CustomerSearchDto(final Market2CustomerSearchDto market2CustomerSearchDto) {
		final Map<PersonFields, Object> data = getData(PersonFields.class);
		// A new contact DTO is built on every call, so values from an earlier call never carry
		// over.
		final Market2CustomerContactSearchDto customerContactSearchDto = new Market2CustomerContactSearchDto();
		// This flag records whether any createTextSearchDto call returned non-null. The contact
		// DTO is attached only then, so an empty form leaves customerContact unset. For example,
		// if only profession is entered, first and last name stay null and the DTO is attached
		// with just the profession.
		boolean atLeastOneSet = false;
		AliasableTextSearchDto textSearch = createTextSearchDto(data.get(PersonFields.FIRST_NAME));
		atLeastOneSet |= textSearch != null;
		customerContactSearchDto.setFirstName(textSearch);
		textSearch = createTextSearchDto(data.get(PersonFields.LAST_NAME));
		atLeastOneSet |= textSearch != null;
		customerContactSearchDto.setLastName(textSearch);
		textSearch = createTextSearchDto(data.get(PersonFields.PROFESSION));
		atLeastOneSet |= textSearch != null;
		customerContactSearchDto.setProfession(textSearch);
		if (atLeastOneSet) {
			market2CustomerSearchDto.setCustomerContact(customerContactSearchDto);
		}

	}

	@Override
	protected <T> JComboBox<T> createCombobox(PersonFields e) {
		// Returns null for all three fields, because this group has only text entries.
		return null;
	}

	@Override
	protected boolean setApply() {
		return false;
	}

	@Override
	protected boolean withCheckBoxes() {
		return false;
	}

	@Override
	protected Market2CustomerSearchFilters getCriteriaGroup() {
		return Market2CustomerSearchFilters.PERSON;
	}

}
