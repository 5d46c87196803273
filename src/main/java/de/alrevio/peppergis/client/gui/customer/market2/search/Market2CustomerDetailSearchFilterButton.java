/*
 * Defines the detail filter group, which has four combo boxes: two for class of business, one for
 * customer group and one for distribution-order project. createCombobox fills each box with the
 * full list from the model environment's callers. modifyMarket2CustomerSearchDto reads the
 * selected models through getData and writes only their ids into the DTO, each as a one-element
 * set. COLUMN_MAPPING links every field to a table column, and getTypeMapping hands it to the base
 * class.
 */
package de.alrevio.peppergis.client.gui.customer.market2.search;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerColumns;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.customer.market2.search.Market2CustomerSearchFilters.DetailFields;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ClassOfBusinessModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLayeredPane;

import org.ralsarix.util.datatypes.Tupel;

public class Market2CustomerDetailSearchFilterButton extends AbstractMarket2CustomerSearchFilterButton<DetailFields> {

	private static final long serialVersionUID = 4239183236227506651L;

	/**
	 * Each of the four DetailFields has a column here, unlike the customer group, where one field
	 * has none.
	 */
	public static final Map<Market2CustomerColumns, DetailFields> COLUMN_MAPPING = new EnumMap<>(
			Market2CustomerColumns.class);
	static {
		COLUMN_MAPPING.put(Market2CustomerColumns.CLASS_OF_BUSINESS_1, DetailFields.CLASS_OF_BUSINESS_1);
		COLUMN_MAPPING.put(Market2CustomerColumns.CLASS_OF_BUSINESS_2, DetailFields.CLASS_OF_BUSINESS_2);
		COLUMN_MAPPING.put(Market2CustomerColumns.CUSTOMER_GROUP, DetailFields.CUSTOMER_GROUP);
		COLUMN_MAPPING.put(Market2CustomerColumns.PROJECT, DetailFields.PROJECT);
	}

	@Override
	protected Map<Market2CustomerColumns, DetailFields> getTypeMapping() {
		return COLUMN_MAPPING;
	}

	public Market2CustomerDetailSearchFilterButton(JLayeredPane layeredPane,
			Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel,
			ModelEnviroment modelEnviroment) {

		// The title uses the shared key "messages.default.details".
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.details"), layeredPane,
				market2CustomerTableModel, modelEnviroment);
	}

	@Override
	public void modifyMarket2CustomerSearchDto(Market2CustomerSearchDto market2CustomerSearchDto) {
		// Each cast matches the model type that createCombobox puts in that field's box. A null
		// value means nothing was selected, so that setter is skipped and the DTO keeps its prior
		// value. Only getId() of a selection is sent; for example, a chosen customer group with id
		// 12 becomes the set {12}.
		final Map<DetailFields, Object> data = getData(DetailFields.class);
		final ClassOfBusinessModel classOfBusinessModel1 = (ClassOfBusinessModel) data
				.get(DetailFields.CLASS_OF_BUSINESS_1);
		if (classOfBusinessModel1 != null) {
			market2CustomerSearchDto.setClassOfBusiness1Ids(Collections.singleton(classOfBusinessModel1.getId()));
		}
		final ClassOfBusinessModel classOfBusinessModel2 = (ClassOfBusinessModel) data
				.get(DetailFields.CLASS_OF_BUSINESS_2);
		if (classOfBusinessModel2 != null) {
			market2CustomerSearchDto.setClassOfBusiness2Ids(Collections.singleton(classOfBusinessModel2.getId()));
		}
		final CustomerGroupModel customerGroupModel = (CustomerGroupModel) data.get(DetailFields.CUSTOMER_GROUP);
		if (customerGroupModel != null) {
			market2CustomerSearchDto.setCustomerGroupIds(Collections.singleton(customerGroupModel.getId()));
		}
		final DistributionOrderProjectModel distributionOrderProjectModel = (DistributionOrderProjectModel) data
				.get(DetailFields.PROJECT);
		if (distributionOrderProjectModel != null) {
			market2CustomerSearchDto
					.setDistributionOrderProjectIds(Collections.singleton(distributionOrderProjectModel.getId()));
		}

	}

	/**
	 * Each call fetches its whole list from the server-side caller when the box is built.
	 * CLASS_OF_BUSINESS_1 and CLASS_OF_BUSINESS_2 share one branch, so both boxes offer the same
	 * entries. The default null applies to no current DetailFields constant, because all four are
	 * handled.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <T> JComboBox<T> createCombobox(DetailFields e) {
		switch (e) {
		case CLASS_OF_BUSINESS_1:
		case CLASS_OF_BUSINESS_2:
			// This cast to JComboBox<T> is unchecked. The caller must use the T that matches the
			// model the box holds.
			return (JComboBox<T>) new AbstractModelComboBox<ClassOfBusinessModel>(
					getModelEnviroment().getAllCaller().getBaseCaller().fetchAllClassOfBusiness(), true) {

				private static final long serialVersionUID = 4307328205799282830L;

				@Override
				protected String getStringRepresentation(ClassOfBusinessModel t) {
					return t.getName();
				}

			};
		case CUSTOMER_GROUP:
			return (JComboBox<T>) new AbstractModelComboBox<CustomerGroupModel>(
					getModelEnviroment().getAllCaller().getBaseCaller().fetchAllCustomerGroups(), true) {

				private static final long serialVersionUID = 4307328205799282830L;

				@Override
				protected String getStringRepresentation(CustomerGroupModel t) {
					return t.getName();
				}

			};
		case PROJECT:
			return (JComboBox<T>) new AbstractModelComboBox<DistributionOrderProjectModel>(
					getModelEnviroment().getAllCaller().getDistributionOrderCaller()
							.getAllDistributionOrderProjects(),
					true) {

				private static final long serialVersionUID = 4307328205799282830L;

				@Override
				protected String getStringRepresentation(DistributionOrderProjectModel t) {
					// A project is shown as number then name. For example, number "P7" and name
					// "Nord" are displayed as "P7 (Nord)".
					return t.getProjectNumber() + " (" + t.getName() + ")";
				}

			};

		default:
			return null;
		}
	}

	/**
	 * Returns true, the same as the customer button.
	 */
	@Override
	protected boolean setApply() {
		return true;
	}

	/**
	 * Checkboxes are on. This class does not override hasCheckBox, so the base class decides for
	 * each field.
	 */
	@Override
	protected boolean withCheckBoxes() {
		return true;
	}

	@Override
	protected Market2CustomerSearchFilters getCriteriaGroup() {
		return Market2CustomerSearchFilters.DETAIL;
	}

}
