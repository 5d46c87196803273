/*
 * Builds the customer-type part of a market customer search, as a filter button whose fields are
 * eleven yes/no customer types. COLUMN_MAPPING links table columns to those fields for the base
 * class, and getCriteriaGroup places the button in the TYPE group. When a search is built,
 * modifyMarket2CustomerSearchDto reads the current field values through getData and sets a single
 * CustomerTypeDto on the search DTO. isDataSet instead reads the body's applied map to decide
 * whether any type filter is active.
 */
package de.alrevio.peppergis.client.gui.customer.market2.search;

import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerColumns;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.util.common.PrimitiveUtil;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLayeredPane;

import org.ralsarix.util.datatypes.Tupel;

public class Market2CustomerTypeSearchFilterButton extends AbstractMarket2CustomerSearchFilterButton<Market2CustomerSearchFilters.TypeFields>
{

	private static final long serialVersionUID = -2128005852838310111L;

	/**
	 * Links each table column to the type field of the same name, with eleven entries filled once
	 * by the static block below; the base class receives it through getTypeMapping.
	 */
	public static final Map<Market2CustomerColumns, Market2CustomerSearchFilters.TypeFields> COLUMN_MAPPING = new EnumMap<Market2CustomerColumns, Market2CustomerSearchFilters.TypeFields>(Market2CustomerColumns.class);
	static
	{
		COLUMN_MAPPING.put(Market2CustomerColumns.PRINCIPAL, Market2CustomerSearchFilters.TypeFields.PRINCIPAL);
		COLUMN_MAPPING.put(Market2CustomerColumns.CONSIGNEE, Market2CustomerSearchFilters.TypeFields.CONSIGNEE);
		COLUMN_MAPPING.put(Market2CustomerColumns.SERVICE_PROVIDER, Market2CustomerSearchFilters.TypeFields.SERVICE_PROVIDER);
		COLUMN_MAPPING.put(Market2CustomerColumns.PARTNER, Market2CustomerSearchFilters.TypeFields.PARTNER);
		COLUMN_MAPPING.put(Market2CustomerColumns.AGENCY, Market2CustomerSearchFilters.TypeFields.AGENCY);
		COLUMN_MAPPING.put(Market2CustomerColumns.WEBPORTAL_USER, Market2CustomerSearchFilters.TypeFields.WEBPORTAL_USER);
		COLUMN_MAPPING.put(Market2CustomerColumns.ADVANCE_PAYMENT, Market2CustomerSearchFilters.TypeFields.ADVANCE_PAYMENT);
		COLUMN_MAPPING.put(Market2CustomerColumns.AREA_DELIVERER_SERVICE_PROVIDER, Market2CustomerSearchFilters.TypeFields.AREA_DELIVERER_SERVICE_PROVIDER);
		COLUMN_MAPPING.put(Market2CustomerColumns.LOGISTICAN, Market2CustomerSearchFilters.TypeFields.LOGISTICAN);
		COLUMN_MAPPING.put(Market2CustomerColumns.VIP, Market2CustomerSearchFilters.TypeFields.VIP);
		COLUMN_MAPPING.put(Market2CustomerColumns.POTENTIAL, Market2CustomerSearchFilters.TypeFields.POTENTIAL);
	}

	public Market2CustomerTypeSearchFilterButton(final JLayeredPane layeredPane,
	                                             final Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel,
	                                             final ModelEnviroment modelEnviroment)
	{
		// The button label is resolved from a message key, so it follows the client's message
		// resources.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type"),  //$NON-NLS-1$
				layeredPane,
				market2CustomerTableModel,
				modelEnviroment);
	}

	@Override
	protected <X> JComboBox<X> createCombobox(final Market2CustomerSearchFilters.TypeFields e)
	{
		return null;
	}

	@Override
	protected boolean setApply()
	{
		return true;
	}

	/**
	 * True, matching the Boolean values that modifyMarket2CustomerSearchDto and isDataSet expect
	 * for each type field.
	 */
	@Override
	protected boolean withCheckBoxes()
	{
		return true;
	}

	@Override
	protected Market2CustomerSearchFilters getCriteriaGroup()
	{
		return Market2CustomerSearchFilters.TYPE;
	}

	@Override
	protected Map<Market2CustomerColumns, Market2CustomerSearchFilters.TypeFields> getTypeMapping()
	{
		return COLUMN_MAPPING;
	}

	@Override
	public void modifyMarket2CustomerSearchDto(final Market2CustomerSearchDto market2CustomerSearchDto)
	{
		// The class token lets getData return a map keyed by TypeFields; fields with no entry come
		// back as null.
		final Map<Market2CustomerSearchFilters.TypeFields, Object> data = this
				.<Market2CustomerSearchFilters.TypeFields> getData(Market2CustomerSearchFilters.TypeFields.class);
		// nullToFalse turns a missing or null entry into false, so an untouched field reads as
		// unchecked; a value that is not a Boolean would fail the cast with a ClassCastException.
		final Boolean principal = PrimitiveUtil.nullToFalse((Boolean) data.get(Market2CustomerSearchFilters.TypeFields.PRINCIPAL));
		final Boolean serviceProvider = PrimitiveUtil.nullToFalse((Boolean) data.get(Market2CustomerSearchFilters.TypeFields.SERVICE_PROVIDER));
		final Boolean partner = PrimitiveUtil.nullToFalse((Boolean) data.get(Market2CustomerSearchFilters.TypeFields.PARTNER));
		final Boolean consignee = PrimitiveUtil.nullToFalse((Boolean) data.get(Market2CustomerSearchFilters.TypeFields.CONSIGNEE));
		final Boolean agency = PrimitiveUtil.nullToFalse((Boolean) data.get(Market2CustomerSearchFilters.TypeFields.AGENCY));
		final Boolean webportalUser = PrimitiveUtil.nullToFalse((Boolean) data.get(Market2CustomerSearchFilters.TypeFields.WEBPORTAL_USER));
		final Boolean advancePayment = PrimitiveUtil.nullToFalse((Boolean) data.get(Market2CustomerSearchFilters.TypeFields.ADVANCE_PAYMENT));
		final Boolean areaDelivererServiceProvider = PrimitiveUtil.nullToFalse((Boolean) data.get(Market2CustomerSearchFilters.TypeFields.AREA_DELIVERER_SERVICE_PROVIDER));
		final Boolean logistican = PrimitiveUtil.nullToFalse((Boolean) data.get(Market2CustomerSearchFilters.TypeFields.LOGISTICAN));
		final Boolean vip = PrimitiveUtil.nullToFalse((Boolean) data.get(Market2CustomerSearchFilters.TypeFields.VIP));
		final Boolean potential = PrimitiveUtil.nullToFalse((Boolean) data.get(Market2CustomerSearchFilters.TypeFields.POTENTIAL));
		// Each flag becomes TRUE or null, never FALSE, so an unchecked box leaves that criterion
		// unset instead of excluding the type. With only VIP checked, vip is TRUE and the other
		// ten arguments are null. The arguments are positional, and advancePayment comes before
		// webportalUser here, unlike the order of the reads above.
		final Market2CustomerSearchDto.CustomerTypeDto customerType = new Market2CustomerSearchDto.CustomerTypeDto(
				principal ? Boolean.TRUE : null,
				serviceProvider ? Boolean.TRUE : null,
				partner ? Boolean.TRUE : null,
				consignee ? Boolean.TRUE : null,
				agency ? Boolean.TRUE : null,
				advancePayment ? Boolean.TRUE : null,
				webportalUser ? Boolean.TRUE : null,
				areaDelivererServiceProvider ? Boolean.TRUE : null,
				logistican ? Boolean.TRUE : null,
				vip ? Boolean.TRUE : null,
				potential ? Boolean.TRUE : null);

		// Set on every call, so an empty selection still replaces any earlier value with a
		// CustomerTypeDto whose fields are all null.
		market2CustomerSearchDto.setCustomerType(customerType);
	}

	@Override
	protected boolean isDataSet()
	{
		// Uses the applied map rather than getData, so only applied values count toward showing
		// the filter as active.
		final EnumMap<Market2CustomerSearchFilters.TypeFields, Object> dataMap = getBody().getAppliedDataMap();
		for (final Market2CustomerSearchFilters.TypeFields typeField : Market2CustomerSearchFilters.TypeFields.values())
		{
			final Object o = dataMap.get(typeField);
			if (o != null)
			{
				// Any non-null value that is not a Boolean counts as an active filter.
				if (!(o instanceof Boolean))
				{
					return true;
				}

				final Boolean b = (Boolean) o;
				// A TRUE flag marks the filter active, while a FALSE flag is skipped like a
				// missing one.
				if (b.booleanValue()) return true;
			}
		}

		// Reached only when every field is null or FALSE; for example, all eleven boxes applied
		// unchecked gives false.
		return false;
	}
}
