/*
 * Lists the distribution orders of one area that are not rejected, closed or cancelled, searched
 * by the date from the DateProvider, as a read-only table with three columns. setValue runs the
 * search and replaces the table rows, and a null area clears them. The editable flag is only
 * stored and reported back.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.ralsarix.util.datatypes.Tupel;

public class AreaObjectDistributionOrderPane extends JPanel implements EditableSubComponent<AreaObjectModel> {

	private static final long serialVersionUID = -7573652622442390869L;
	/**
	 * Defaults to true; within this pane only isEditable reads it.
	 */
	private boolean editable = true;
	private JTable table;
	private ModelEnviroment modelEnviroment;
	private DateProvider dateProvider;
	private AreaObjectModel areaObjectModel;

	/**
	 * The date provider is asked on each setValue, so every search uses its date at that moment.
	 */
	public AreaObjectDistributionOrderPane(ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.dateProvider = dateProvider;
		buildLayout();
	}

	private void buildLayout() {
		table = new JTable(new DistributionOrderTableModel());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	@Override
	public void setEditable(boolean b) {
		editable = b;
	}

	@Override
	public void clear() {
		DistributionOrderTableModel model = (DistributionOrderTableModel) table.getModel();
		model.clear();
	}

	@Override
	public void setValue(AreaObjectModel t) {
		this.areaObjectModel = t;
		if (t == null) {
			clear();
		} else {
			Market2DistributionOrderSearchDto market2DistributionOrderSearchDto = new Market2DistributionOrderSearchDto();
			market2DistributionOrderSearchDto.setAreaObjectIds(Collections.singletonList(t.getId()));
			// The statuses are given as the complement of the five excluded ones, so every other
			// constant of the enum is searched.
			market2DistributionOrderSearchDto.setDistributionOrderTypes(EnumSet.complementOf(EnumSet.of(DistributionOrderStatus.REJECTED,
					DistributionOrderStatus.CLOSED, DistributionOrderStatus.REJECTED_BY_CUSTOMER,
					DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER, DistributionOrderStatus.CANCELATION)));
			Date date = dateProvider.getDate();
			// The single delivery date range starts and ends at the provider's date.
			market2DistributionOrderSearchDto.setDeliveryDateRanges(Collections.singletonList(new Tupel<>(date, date)));
			SearchResultDto<DistributionOrderModel> searchResult = modelEnviroment.getAllCaller().getDistributionOrderCaller()
					.searchMarket2DistributionOrders(market2DistributionOrderSearchDto);
			DistributionOrderTableModel model = (DistributionOrderTableModel) table.getModel();
			model.setModels(searchResult.getResult());
		}
	}

	@Override
	public void adaptValuesToModel(AreaObjectModel t) throws UpdateFailedException {

	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Columns 0 to 2 are order number, name and delivery date; every column is declared String,
	 * and any other index yields a null name or value.
	 */
	private class DistributionOrderTableModel extends AbstractModelTableModel<DistributionOrderModel> {

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.orderNumber");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.deliveryDate");
			default:
				return null;
			}
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}
		
		@Override
		protected Object getValue(DistributionOrderModel t, int columnIndex) {
			switch(columnIndex) {
			case 0:
				return t.getOrderNumber();
			case 1:
				return t.getName();
			case 2:
				// The delivery date is formatted here with FormUtil.DATEFORMAT, which keeps the
				// column's values Strings.
				return FormUtil.dateToString(t.getDeliveryDate(), FormUtil.DATEFORMAT, "");	
			default:
				return null;
			}
		}

	}
}
