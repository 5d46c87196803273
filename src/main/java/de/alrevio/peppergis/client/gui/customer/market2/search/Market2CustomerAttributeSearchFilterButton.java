/*
 * Attribute filter button for the customer search, built on AbstractAttributeFilterButton over
 * customer attribute descriptors. Applying it passes the descriptors marked for the result,
 * together with all of this button's descriptors, to the table model's attribute columns. Building
 * a search copies the entered attribute values into the search DTO, keyed by descriptor id, and
 * stamps the date from the DateProvider.
 */
package de.alrevio.peppergis.client.gui.customer.market2.search;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.data.AbstractAttributeFilterButton;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerColumns;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JLayeredPane;

import org.ralsarix.util.datatypes.Tupel;

public class Market2CustomerAttributeSearchFilterButton
		extends
		AbstractAttributeFilterButton<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = -6723328920731918413L;

	private Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel;

	/**
	 * Source of the attribute date written into the search DTO whenever this button contributes
	 * values.
	 */
	private DateProvider dateProvider;

	public Market2CustomerAttributeSearchFilterButton(AttributeGroupModel group,
			Collection<CustomerAttributeValueDescriptorModel> descriptors, JLayeredPane layeredPane,
			Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns,
					CustomerAttributeValueDescriptorModel,
					Market2CustomerSearchDto> market2CustomerTableModel,
			DateProvider dateProvider) {
		super(group, descriptors, layeredPane);
		this.market2CustomerTableModel = market2CustomerTableModel;
		this.dateProvider = dateProvider;
	}

	@Override
	protected void applyToTable() {
		// The marked descriptors and the full collection from getDescriptors both go to the model,
		// so it sees which of its attribute columns belong to this button.
		Set<CustomerAttributeValueDescriptorModel> toShow = getFieldsToShowInResult();
		applyToTable(toShow, getDescriptors());
	}

	private void applyToTable(Set<CustomerAttributeValueDescriptorModel> toShow,
			Collection<CustomerAttributeValueDescriptorModel> all) {
		market2CustomerTableModel.setAttributeColumns(toShow, all);
	}

	@Override
	protected void emphasizeSearch() {
	}

	@Override
	protected void deemphasizeSearch() {
	}

	@Override
	protected boolean setApplyButtonEnabled() {
		return true;
	}

	@Override
	protected void updateFilterDisplayTextField(Integer count) {
	}

	public void modifyMarket2CustomerSearchDto(Market2CustomerSearchDto market2CustomerSearchDto) {
		Map<CustomerAttributeValueDescriptorModel, Serializable> toAdd = getValues();
		// With no values entered, the DTO is left untouched, including its attribute date.
		if (!toAdd.isEmpty()) {
			Map<Long, Serializable> attributeMap = market2CustomerSearchDto.getAttributeValues();
			// Values already in the DTO's map are kept and merged with this button's entries; a
			// null map is replaced by a new one.
			if (attributeMap == null) {
				attributeMap = new HashMap<>();
			}
			for (Map.Entry<CustomerAttributeValueDescriptorModel, Serializable> entry : toAdd.entrySet()) {
				// Entries are keyed by descriptor id, so an existing value for the same id is
				// overwritten.
				attributeMap.put(entry.getKey().getId(), entry.getValue());
			}
			market2CustomerSearchDto.setAttributeValues(attributeMap);
			// The date is set only when this button contributed values. Each such call overwrites
			// it with the DateProvider's current date.
			market2CustomerSearchDto.setAttributeDate(dateProvider.getDate());
		}
	}
}
