/*
 * Defines the customer filter group of the market customer search and copies its entries into a
 * Market2CustomerSearchDto. COLUMN_MAPPING links table columns to filter fields, and
 * getTypeMapping hands it to the base class. modifyMarket2CustomerSearchDto reads the current
 * values through getData and turns each text entry into a text-search DTO. Legal form is the one
 * choice field: createCombobox builds its EnumComboBox, and createFilterChoiceField wraps that box
 * so its value is read and written as a LegalForm. hasCheckBox narrows the base rule so
 * ALL_CUSTOMER_NUMBERS has no checkbox.
 */
package de.alrevio.peppergis.client.gui.customer.market2.search;

import de.alrevio.peppergis.client.data.FilterChoiceField;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerColumns;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerSearchFilters.CustomerFields;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.type.LegalForm;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLayeredPane;

import org.ralsarix.util.datatypes.Tupel;

public class Market2CustomerCustomerSearchFilterButton extends AbstractMarket2CustomerSearchFilterButton<CustomerFields> {

	private static final long serialVersionUID = 4239183236227506651L;

	/**
	 * Keys are table columns and values are this group's fields. ALL_CUSTOMER_NUMBERS has no
	 * column, so it is absent here, though it is still sent in the DTO.
	 */
	public static final Map<Market2CustomerColumns, CustomerFields> COLUMN_MAPPING = new EnumMap<>(
			Market2CustomerColumns.class);
	static {
		COLUMN_MAPPING.put(Market2CustomerColumns.CUSTOMER_NUMBER, CustomerFields.CUSTOMER_NUMBER);
		COLUMN_MAPPING.put(Market2CustomerColumns.BUSINESS_PARTNER_NUMBER, CustomerFields.BUSINESS_PARTNER_NUMBER);
		COLUMN_MAPPING.put(Market2CustomerColumns.INVOICE_SYSTEM_CUSTOMER_NUMBER,
				CustomerFields.INVOICE_SYSTEM_CUSTOMER_NUMBER);
		COLUMN_MAPPING.put(Market2CustomerColumns.FIRST_NAME, CustomerFields.FIRST_NAME);
		COLUMN_MAPPING.put(Market2CustomerColumns.LAST_NAME, CustomerFields.LAST_NAME);
		COLUMN_MAPPING.put(Market2CustomerColumns.COMPANY_NAME, CustomerFields.COMPANY_NAME);
		COLUMN_MAPPING.put(Market2CustomerColumns.LEGAL_FORM, CustomerFields.LEGAL_FORM);

	}

	@Override
	protected Map<Market2CustomerColumns, CustomerFields> getTypeMapping() {
		return COLUMN_MAPPING;
	}

	public Market2CustomerCustomerSearchFilterButton(JLayeredPane layeredPane,
			Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel,
			ModelEnviroment modelEnviroment) {

		// The button title comes from the message key "messages.customer". It is resolved
		// statically because it is needed before super runs.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer"), layeredPane,
				market2CustomerTableModel, modelEnviroment);
	}

	@Override
	public void modifyMarket2CustomerSearchDto(Market2CustomerSearchDto market2CustomerSearchDto) {
		final Map<CustomerFields, Object> data = getData(CustomerFields.class);

		// Each text field goes through createTextSearchDto. The person button shows that the
		// result can be null, so an empty entry can set a null criterion.
		market2CustomerSearchDto.setAllCustomerNumber(
				createTextSearchDto(data.get(CustomerFields.ALL_CUSTOMER_NUMBERS)));
		market2CustomerSearchDto.setCustomerNumber(
				createTextSearchDto(data.get(CustomerFields.CUSTOMER_NUMBER)));
		market2CustomerSearchDto.setBusinessPartnerNumber(
				createTextSearchDto(data.get(CustomerFields.BUSINESS_PARTNER_NUMBER)));
		market2CustomerSearchDto.setInvoiceSystemCustomerNumber(
				createTextSearchDto(data.get(CustomerFields.INVOICE_SYSTEM_CUSTOMER_NUMBER)));

		market2CustomerSearchDto.setFirstName(
				createTextSearchDto(data.get(CustomerFields.FIRST_NAME)));
		market2CustomerSearchDto.setLastName(
				createTextSearchDto(data.get(CustomerFields.LAST_NAME)));

		market2CustomerSearchDto.setCompanyName(
				createTextSearchDto(data.get(CustomerFields.COMPANY_NAME)));
		// The cast holds because the LEGAL_FORM field's getValue, defined below, returns the
		// EnumComboBox selection: a LegalForm or null.
		final LegalForm legalForm = (LegalForm) data.get(CustomerFields.LEGAL_FORM);

		// With no legal form selected, setLegalForm is not called and the DTO keeps whatever it
		// had. A selection is sent as a one-element set.
		if(legalForm != null) {
			market2CustomerSearchDto.setLegalForm(Collections.singleton(legalForm));
		}
		
	}

	/**
	 * EnumComboBox is built raw, hence the suppressed warnings. Every field except LEGAL_FORM gets
	 * null, meaning it has no combo box.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected <T> JComboBox<T> createCombobox(CustomerFields e) {
		switch (e) {
		case LEGAL_FORM:
			final JComboBox<T> enumComboBox = new EnumComboBox(LegalForm.class, true, true, true);
			return enumComboBox;
		default:
			return null;
		}
	}

	/**
	 * The wrapper's accessors cast getComboBox() back to EnumComboBox<LegalForm>. This works only
	 * while createCombobox(LEGAL_FORM) keeps returning an EnumComboBox. Any other field falls back
	 * to the base implementation.
	 */
	@Override
	protected FilterChoiceField<LegalForm> createFilterChoiceField(final CustomerFields e) {
		switch (e) {
		case LEGAL_FORM:
			return new FilterChoiceField<LegalForm>(createCombobox(e)) {

				private static final long serialVersionUID = -3900934752512738995L;

				@Override
				public Object getValue() {

					final JComboBox<?> comboBox = getComboBox();
					@SuppressWarnings("unchecked")
					final EnumComboBox<LegalForm> enumComboBox = (EnumComboBox<LegalForm>) comboBox;
					return enumComboBox.getSelectedValue();
				}

				@Override
				public void setValue(final Object value) {
					final JComboBox<?> comboBox = getComboBox();
					@SuppressWarnings("unchecked")
					final EnumComboBox<LegalForm> enumComboBox = (EnumComboBox<LegalForm>) comboBox;
					enumComboBox.setSelectedValue((LegalForm) value);

				}

				// The displayed text is the localized name of the selected enum constant, taken
				// from the message resolver.
				@Override
				public String getText() {
					final LegalForm legalForm = (LegalForm) getValue();
					return ModelEnviroment.getMessageResolver().resolveMessageForEnum(legalForm);
				}

			};
		default:
			return super.createFilterChoiceField(e);
		}
	}

	/**
	 * Returns true, like the detail button; the person button returns false here.
	 */
	@Override
	protected boolean setApply() {
		return true;
	}

	/**
	 * Turns checkboxes on for this group; hasCheckBox can still remove them from single fields.
	 */
	@Override
	protected boolean withCheckBoxes() {
		return true;
	}

	@Override
	protected Market2CustomerSearchFilters getCriteriaGroup() {
		return Market2CustomerSearchFilters.CUSTOMER;
	}

	/**
	 * Starts from the base answer and can only turn true into false. If the base says true for
	 * ALL_CUSTOMER_NUMBERS, the result is false. If it says true for CUSTOMER_NUMBER, that stays
	 * true. A base false is never changed.
	 */
	@Override
	protected boolean hasCheckBox(final CustomerFields e) {
		boolean b = super.hasCheckBox(e);
		if (b) {
			switch (e) {
			case ALL_CUSTOMER_NUMBERS:
				b = false;
				break;
			default:
				// nothing to do
			}
		}
		return b;
	}

}
