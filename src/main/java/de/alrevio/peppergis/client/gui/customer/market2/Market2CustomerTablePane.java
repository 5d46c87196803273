/*
 * Shows customer and parcel pairs in a market table that builds on AbstractMarket2TablePane and
 * uses a Market2CustomerTableModel as its model. Rows are not opened in a dialog. Instead, a
 * wrapping renderer colours the row of a customer's main parcel dark green when that customer has
 * more than one parcel. Column settings are stored under the CUSTOMER setting type. Attribute
 * descriptors are fetched once from the base caller, and the same collection is reused by later
 * calls.
 */
package de.alrevio.peppergis.client.gui.customer.market2;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.ralsarix.util.datatypes.Tupel;

public abstract class Market2CustomerTablePane extends
		AbstractMarket2TablePane<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, Object, Object, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> {

	private static final long serialVersionUID = -8815137855017454955L;

	/**
	 * Cached attribute descriptors. This stays null until getAttributeDescriptors first loads
	 * them, and that collection is then returned unchanged.
	 */
	private Collection<CustomerAttributeValueDescriptorModel> descriptors;

	public Market2CustomerTablePane(ModelEnviroment modelEnviroment, boolean singleSelection, DateProvider dateProvider,
			PeppergisModule module) {
		super(modelEnviroment, singleSelection, dateProvider, module);
	}

	@Override
	protected Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> createTableModel(
			JTable table, Object typeObject, DateProvider dateProvider) {
		return new Market2CustomerTableModel(table, getModelEnviroment(), dateProvider);
	}

	@Override
	protected boolean isOpenPossible() {
		// Rows of this pane cannot be opened, which matches createDialog below returning no
		// dialog.
		return false;
	}

	@Override
	protected JDialog createDialog(Window findWindowParent, Tupel<CustomerModel, ParcelModel> model,
			List<Tupel<CustomerModel, ParcelModel>> selectedModels, ModelEnviroment modelEnviroment, Object options) {
		return null;
	}

	/**
	 * Selects the rows whose pair is contained in toSelect, so matching follows the collection's
	 * contains check. Indices are counted in the order of getModels(). Pairs not currently listed
	 * are ignored, and an empty collection passes an empty index list.
	 */
	public void setSelectedCustomers(Collection<Tupel<CustomerModel, ParcelModel>> toSelect) {
		List<Tupel<CustomerModel, ParcelModel>> currentModels = getModels();
		List<Integer> toSelecteIndices = new LinkedList<>();
		int i = 0;
		for (Tupel<CustomerModel, ParcelModel> t : currentModels) {
			if (toSelect.contains(t)) {
				toSelecteIndices.add(i);
			}
			i++;
		}
		setSelectedIndices(toSelecteIndices);
	}

	@Override
	protected TableCellRenderer createRenderer() {
		TableCellRenderer renderer = super.createRenderer();
		return new TableCellRenderer() {

			// Foreground colour of the first rendered component. It is captured once and then
			// shared by every later cell, so rows that are not highlighted fall back to it.
			private Color defaultColor;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
						column);
				if (defaultColor == null) {
					defaultColor = comp.getForeground();
				}
				@SuppressWarnings("unchecked")
				Market2CustomerTableModel tableModel = (Market2CustomerTableModel) getTableModel();
				// The row index arrives in view coordinates. Converting it to the model index
				// keeps the colour on the right pair when the table is sorted or filtered.
				int row2 = table.convertRowIndexToModel(row);
				Tupel<CustomerModel, ParcelModel> tupel = tableModel.getModel(row2);
				// Every cell starts from the default colour, so a reused renderer component that
				// was green for the previous row is reset.
				Color color = defaultColor;
				CustomerModel customer = tupel.getElement1();
				int parcelCount = tableModel.getParcelsForCustomer(customer).size();
				// Highlighting needs more than one parcel for the customer. For example, with
				// parcels A and B where CustomerModelUtil.isMainParcel holds for A, row (customer,
				// A) turns dark green and row (customer, B) keeps the default colour; a customer
				// with a single parcel is never highlighted.
				if (parcelCount > 1) {
					if (CustomerModelUtil.isMainParcel(customer, tupel.getElement2())) {
						color = Color.GREEN.darker();
					}
				}
				SwingUtils.setForeGroundColorRek(comp, color);
				return comp;
			}
		};
	}

	@Override
	protected Class<Market2CustomerColumns> getColumnClass() {
		return Market2CustomerColumns.class;
	}

	@Override
	protected UserColumnSettingType getUserColumnSettingType() {
		return UserColumnSettingType.CUSTOMER;
	}

	@Override
	protected Collection<CustomerAttributeValueDescriptorModel> getAttributeDescriptors() {
		// Loaded lazily on first use and kept for the lifetime of the pane, so descriptors added
		// later are not picked up.
		if (descriptors == null) {
			descriptors = getModelEnviroment().getAllCaller().getBaseCaller().getAllCustomerAttributeValueDescriptors();
		}
		return descriptors;
	}

	@Override
	protected String getKeyFromAttributeDescriptor(CustomerAttributeValueDescriptorModel v) {
		return v.getKey();
	}
}
