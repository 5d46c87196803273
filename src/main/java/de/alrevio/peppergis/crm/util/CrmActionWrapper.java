/*
 * Wraps one customer action together with the user and date it is shown under, as a
 * MissionWrapper; CrmActionBucket builds it from the action's editor and plan time. The type,
 * customer, label and color are all read from the wrapped action on demand. The type and customer
 * accessors return null when there is no action, and getCustomerTypes then returns an empty set.
 * createRendererNode combines the label and the type's color into a node for display.
 */
package de.alrevio.peppergis.crm.util;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.type.CustomerActionType;
import de.alrevio.peppergis.type.CustomerType;

import java.awt.Color;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

import org.apache.commons.lang.BooleanUtils;

public class CrmActionWrapper implements MissionWrapper {

	private UserModel editor;
	private Date date;
	private CustomerActionModel action;

	public CrmActionWrapper(UserModel editor, Date date, CustomerActionModel action) {
		this.editor = editor;
		this.date = date;
		this.action = action;
	}

	@Override
	public String toString() {
		// The label is the localized message for the action type, which is null when there is no
		// action.
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(getType());
	}

	public CustomerActionType getType() {
		CustomerActionType type = null;
		if (action != null) {
			type = action.getType();
		}
		return type;
	}

	public CustomerModel getCustomer() {
		CustomerModel customer = null;
		if (action != null) {
			customer = action.getCustomer();
		}
		return customer;
	}

	/**
	 * Builds a new set from the customer's flags on each call. BooleanUtils.isTrue counts a null
	 * flag as false, so a missing customer, or one whose flags are all null or false and with no
	 * advance payment date, yields an empty set.
	 */
	public Collection<CustomerType> getCustomerTypes() {
		Collection<CustomerType> result = new HashSet<CustomerType>();

		CustomerModel customer = getCustomer();
		if (customer != null) {

			if (BooleanUtils.isTrue(customer.getIsConsignee())) {
				result.add(CustomerType.CONSIGNEE);
			}
			if (BooleanUtils.isTrue(customer.getIsPrincipal())) {
				result.add(CustomerType.PRINCIPAL);
			}
			if (BooleanUtils.isTrue(customer.getIsServiceProvider())) {
				result.add(CustomerType.SERVICE_PROVICER);
			}
			if (BooleanUtils.isTrue(customer.getIsPartner())) {
				result.add(CustomerType.PARTNER);
			}
			if (BooleanUtils.isTrue(customer.getIsAgency())) {
				result.add(CustomerType.AGENCY);
			}
			// The advance payment is a date: any stored date adds the type.
			if (customer.getAdvancePayment() != null) {
				result.add(CustomerType.ADVANCE_PAYMENT);
			}
			if (BooleanUtils.isTrue(customer.getIsWebportalUser())) {
				result.add(CustomerType.WEBPORTAL_USER);
			}
			if (BooleanUtils.isTrue(customer.getIsAreaDelivererServiceProvider())) {
				result.add(CustomerType.AREA_DELIVERER_SERVICE_PROVIDER);
			}
			if (BooleanUtils.isTrue(customer.getIsLogistican())) {
				result.add(CustomerType.LOGISTICAN);
			}
			if (BooleanUtils.isTrue(customer.getIsVip())) {
				result.add(CustomerType.VIP);
			}
			if (BooleanUtils.isTrue(customer.getPotential())) {
				result.add(CustomerType.POTENTIAL);
			}
		}

		return result;
	}

	public RendererNode createRendererNode(boolean selected) {
		RendererNode result = new RendererNode(toString(), null);

		// A selected node always uses the selection color. Otherwise the node takes the action
		// type's color, falling back to the open-service color when there is no action or its type
		// is null.
		Color color = PeppergisConstants.SELECTION_COLOR;
		if (!selected) {
			CustomerActionType type = getType();
			color = type == null ? PeppergisConstants.SERVICE_OPEN_COLOR : type.getColor();
		}

		result.setMargin(0.0);
		result.setBackground(color);
		return result;
	}

	public UserModel getEditor() {
		return editor;
	}

	@Override
	public Date getDate() {
		return date;
	}

	public CustomerActionModel getAction() {
		return action;
	}
}
