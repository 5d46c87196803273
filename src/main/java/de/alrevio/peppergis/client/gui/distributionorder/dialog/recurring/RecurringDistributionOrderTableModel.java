/*
 * Shows distribution orders, typically those of one recurring rhythm, as four string columns:
 * order number, delivery date with calendar week, current status, and the date that status was
 * set. setDistributionOrders copies the given orders into a list sorted by delivery date and
 * passes it to the base model.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.recurring;

import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class RecurringDistributionOrderTableModel
	extends AbstractModelTableModel<DistributionOrderModel> {

    @Override
    public int getColumnCount() {
	return 4;
    }

    @Override
    public String getColumnName(int columnIndex) {
	// Column titles come from the message resolver; any index outside 0 to 3 yields null.
	switch (columnIndex) {
	case 0:
	    return ModelEnviroment.getMessageResolver()
		    .resolveMessage("messages.distributionOrder.orderNumber");
	case 1:
	    return ModelEnviroment.getMessageResolver().resolveMessage(
		    "messages.distributionOrder.deliveryDate");
	case 2:
	    return ModelEnviroment.getMessageResolver()
		    .resolveMessageForEnum(DistributionOrderStatus.class);
	case 3:
	    return ModelEnviroment.getMessageResolver().resolveMessage(
		    "de.alrevio.peppergis.type.data.DataManagerFilters.DateFields.CHANGEDATE");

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
	switch (columnIndex) {
	case 0:
	    return t.getOrderNumber();
	// Formats the delivery date followed by the short calendar week label in parentheses, with the
	// week padded to two digits, so week 7 appears as "07".
	case 1: {
	    Date date = t.getDeliveryDate();
	    StringBuilder sb = new StringBuilder(
		    new SimpleDateFormat(FormUtil.DATEFORMAT).format(date))
			    .append(" (")
			    .append(ModelEnviroment.getMessageResolver()
				    .resolveMessage(
					    "messages.default.calendarWeek.short"))
			    .append(" ");
	    int kw = TimeUtil.getCalendarWeek(date);
	    if (kw < 10) {
		sb.append("0");
	    }
	    sb.append(Integer.toString(kw)).append(")");
	    return sb.toString();
	}
	case 2:
	    return ModelEnviroment.getMessageResolver()
		    .resolveMessageForEnum(
			    DistributionOrderModelUtil.getCurrentStatus(t));
	case 3: {
	    // An order without a current status object shows an empty cell instead of a date.
	    DistributionOrderStatusObjectModel currentStatusObject = DistributionOrderModelUtil
		    .getCurrentStatusObject(t);
	    return currentStatusObject == null ? ""
		    : FormUtil.dateToString(currentStatusObject.getSetDate(),
			    FormUtil.DATEFORMAT, "");
	}

	default:
	    return null;
	}
    }

    /**
     * Collections.sort is stable, so orders with the same delivery date keep the order in which
     * the iterable returned them.
     */
    public void setDistributionOrders(
	    Iterable<? extends DistributionOrderModel> distributionOrderModels) {
	List<DistributionOrderModel> list = new LinkedList<>();
	distributionOrderModels.forEach(d -> list.add(d));
	Collections.sort(list, new Comparator<DistributionOrderModel>() {
	    @Override
	    public int compare(DistributionOrderModel o1,
		    DistributionOrderModel o2) {
		return new ComparatorBuilder()
			.append(o1.getDeliveryDate(), o2.getDeliveryDate())
			.compare();
	    }
	});
	super.setModels(list);
	}
}
