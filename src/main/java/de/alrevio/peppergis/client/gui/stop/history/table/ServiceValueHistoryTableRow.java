/*
 * Builds a table row for one recorded service value change. It turns the typed value into display
 * text, or into a ByteArrayHolder for images and PDFs, which the renderer shows as a button and
 * the panel opens. It implements StopHistoryTableRow directly, so it keeps the interface's
 * compareTo with no tie-break. The change source and user come from MobileChangeSource rather than
 * HistoryChangeType.
 */
package de.alrevio.peppergis.client.gui.stop.history.table;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.history.ByteArrayHolder;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueHistoryModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeHelper;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.MobileChangeSource;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ralsarix.util.StringUtil;

public class ServiceValueHistoryTableRow implements StopHistoryTableRow {

	private ServiceValueHistoryModel serviceValueHistoryModel;

	public ServiceValueHistoryTableRow(ServiceValueHistoryModel serviceValueHistoryModel) {
		this.serviceValueHistoryModel = serviceValueHistoryModel;
	}

	@Override
	public String getName() {
		return serviceValueHistoryModel.getServiceValueDescriptor().getName();
	}

	@Override
	public Date getChangeTime() {
		return serviceValueHistoryModel.getChangeTime();
	}

	/**
	 * The descriptor's value type decides which typed getter is read. A missing value mostly
	 * yields "", and only IMAGE and PDF_DOWN can return a non-string.
	 */
	@Override
	public Object getValue() {
		ServiceValueDescriptorModel serviceValueDescriptor = serviceValueHistoryModel.getServiceValueDescriptor();
		AttributeValueType serviceValueType = serviceValueDescriptor.getServiceValueType();
		switch (serviceValueType) {
		case BOOLEAN: {
			Boolean b = serviceValueHistoryModel.getBooleanValue();
			if (b == null) {
				return "";
			}
			return ModelEnviroment.getMessageResolver().resolveMessage(b ? "messages.default.yes" : "messages.default.no");
		}
		case DATE: {
			Long l = serviceValueHistoryModel.getLongValue();
			if (l == null) {
				return "";
			}
			Date date = new Date(l);
			// Uses a fixed pattern with time of day in the default time zone, not
			// FormUtil.DATEFORMAT, e.g. a stored epoch millisecond value becomes "2021-03-04
			// 09:15" style text.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		}
		case FLOAT: {
			Double d = serviceValueHistoryModel.getFloatValue();
			if (d == null) {
				return "";
			}
			// Double.toString is used, so 2.5 shows as "2.5" and 12345678.0 as "1.2345678E7".
			return d.toString();
		}
		case IMAGE: {
			byte[] imageValue = serviceValueHistoryModel.getImageValue();
			// Empty or null bytes give "", so no button is drawn and clicks do nothing.
			return (imageValue == null || imageValue.length == 0) ? ""
					: new ByteArrayHolder(imageValue, serviceValueType);
		}
		case INTEGER: {
			Integer i = serviceValueHistoryModel.getIntegerValue();
			if (i == null) {
				return "";
			}
			return i.toString();
		}
		case MULTIPLE_LIST_CHOICE:
		    return StringUtil.nullToEmpty(serviceValueHistoryModel.getSelectedMultipleListChoiceValues());
		case MULTI_INTEGER:
			return AttributeHelper.getStringRepresentationForMultiInteger(
					serviceValueHistoryModel.getStringValue());
		case STATIC_CHOICE: {
			StaticChoiceValueModel staticChoiceValue = serviceValueHistoryModel.getStaticChoiceValue();
			if (staticChoiceValue == null) {
				return "";
			}
			return staticChoiceValue.getName();
		}
		case STRING:
		    return StringUtil.nullToEmpty(serviceValueHistoryModel.getStringValue());
		case TEXT:
			return StringUtil.nullToEmpty(serviceValueHistoryModel.getTextValue());
		case PDF_DOWN:
			byte[] pdfValue = serviceValueHistoryModel.getPdfValue();
			return (pdfValue == null || pdfValue.length == 0)
					? ""
					: new ByteArrayHolder(pdfValue, serviceValueType);
		case TIME: {
			return FormUtil.formatSeconds(serviceValueHistoryModel.getIntegerValue());
		}
		case DISTRIBUTION_QUALITY: {
			DistributionOrderModel distributionOrder = serviceValueHistoryModel.getDistributionOrder();
			return distributionOrder == null ? "" : DistributionOrderModelUtil.getStringRepresentation(distributionOrder);
		}
		default:
			// Types not listed here show as empty text.
			return "";
		}

	}

	@Override
	public String getChangeSource() {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(this.serviceValueHistoryModel.getChangeSource());
	}

	@Override
	public String getUserInformation() {
		// ACCOUNT shows the deliverer of the stop's tour, USER shows the login, and both fall back
		// to "???". IMPORT, RECURRING, other sources and a null source give "".
		MobileChangeSource changeSource = this.serviceValueHistoryModel.getChangeSource();
		if (changeSource != null) {
			switch (changeSource) {
			case ACCOUNT: {
				TourPartModel tourPart = this.serviceValueHistoryModel.getStop().getTourPart();
				if (tourPart != null) {
					TourModel tour = tourPart.getTour();
					DelivererModel deliverer = tour.getDeliverer();

					if (deliverer != null) {
						return DelivererModelUtil.getDisplayString(deliverer);
					}
				}
				// Reached when the stop has no tour part or the tour has no deliverer.
				return "???";
			}
			case IMPORT:
			case RECURRING:
				break;
			case USER: {
				UserModel user = this.serviceValueHistoryModel.getUser();
				return user == null ? "???" : user.getLogin();
			}
			default:
				break;
			}
		}

		return "";
	}

}
