/*
 * Presents the scope entries of a user role as table rows: a module with its import/export flag,
 * five columns naming the objects the entry covers, and an edit flag. Area layer, branch,
 * distribution-order POI and delivery round ids are stored as comma-separated strings and turned
 * into model objects through the lookup maps passed to the constructor. Postcodes come from the
 * entry's postcode relations instead. Each object column yields a pair of list and "all" flag,
 * where a set flag stands for every object and leaves the list null. Only the module and edit
 * cells can be changed, and changing the module can clear the edit flag.
 */
package de.alrevio.peppergis.configuration.gui.admin.user;

import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserRoleObjectModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.international.country.Country;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.ralsarix.util.datatypes.Tupel;

public class UserRoleObjectTableModel extends AbstractModelTableModel<UserRoleObjectModel> {

	/**
	 * Column indices; getColumnCount returns 7, so the edit column must stay the last index, 6.
	 */
	protected static final int	MODULE_COLUMN	= 0;
	protected static final int	AREA_LAYER_COLUMN	= 1;
	protected static final int	BRANCH_COLUMN	= 2;
	protected static final int	DISTRIBUTION_ORDER_POI_COLUMN	= 3;
	protected static final int	DELIVERYROUND_COLUMN	= 4;
	protected static final int	POSTCODE_COLUMN	= 5;
	protected static final int	EDIT_COLUMN	= 6;

	/**
	 * Lookup maps keyed by id; ids missing from a map are left out of the shown lists without an
	 * error.
	 */
	private Map<Long, AreaLayerModel>	layerMap;
	private Map<Long, BranchModel>	branchMap;
	private Map<Long, PoiModel> distributionOrderLocationPoiMap;
	private Map<Long, DeliveryRoundModel>	deliveryRoundMap;
	private Map<Long, PostcodeModel>	postcodeMap;

	public UserRoleObjectTableModel(final Map<Long, AreaLayerModel>	layerMap, Map<Long, BranchModel> branchMap, Map<Long, PoiModel> distributionOrderLocationPoiMap, Map<Long, DeliveryRoundModel> deliveryRoundMap, Map<Long, PostcodeModel> postcodeMap)
	{
		super();
		this.layerMap = layerMap;
		this.branchMap = branchMap;
		this.distributionOrderLocationPoiMap = distributionOrderLocationPoiMap;
		this.deliveryRoundMap = deliveryRoundMap;
		this.postcodeMap = postcodeMap;
	}

	@Override
	public int getColumnCount()
	{
		return 7;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		switch (columnIndex)
		{
		case MODULE_COLUMN: return ModelEnviroment.getMessageResolver().resolveMessageForEnum(PeppergisModule.class);
		case AREA_LAYER_COLUMN: return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer");
		case BRANCH_COLUMN: return ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.branches");
		case DISTRIBUTION_ORDER_POI_COLUMN: return ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.PoiType.DISTRIBUTION_ORDER_LOCATION");
		case DELIVERYROUND_COLUMN: return ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration.deliveryround");
		case POSTCODE_COLUMN: return ModelEnviroment.getMessageResolver().resolveMessage("address.postcode");
		case EDIT_COLUMN: return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit");
		default: return null;
		}
	}

	@Override
	public Class<?>	getColumnClass(int columnIndex)
	{
		switch (columnIndex)
		{
		// The module cell holds a pair of module and import/export flag, matching what getValue
		// returns and setValueAt expects.
		case MODULE_COLUMN: return Tupel.class;
		case AREA_LAYER_COLUMN:
		case BRANCH_COLUMN:
		case DISTRIBUTION_ORDER_POI_COLUMN:
		case DELIVERYROUND_COLUMN:
		case POSTCODE_COLUMN:
			return Tupel.class;
		case EDIT_COLUMN: return Boolean.class;
		default: return null;
		}
	}

	@Override
	protected Object getValue(UserRoleObjectModel t, int columnIndex)
	{
		switch (columnIndex)
		{
		// A null import/export flag is shown as false.
		case MODULE_COLUMN: return new Tupel<>(t.getModule(), PrimitiveUtil.nullToFalse(t.getImportExport()));
		case AREA_LAYER_COLUMN: return getValuesFromMap(this.layerMap, t.getAreaLayerIds(), t.getAllAreaLayers());
		case BRANCH_COLUMN: return getValuesFromMap(this.branchMap, t.getBranchIds(), t.getAllBranchs());
		case DISTRIBUTION_ORDER_POI_COLUMN: return getValuesFromMap(this.distributionOrderLocationPoiMap, t.getDistributionOrderPoiIds(), t.getAllDistributionOrderPois());
		case DELIVERYROUND_COLUMN: return getValuesFromMap(this.deliveryRoundMap, t.getDeliveryRoundIds(), t.getAllDeliveryRounds());
		case POSTCODE_COLUMN: 
			// With the "all postcodes" flag set the list is null. Otherwise each relation's
			// postcode is looked up by id, unknown ones are dropped, and the rest are sorted by
			// the country's vehicle sign, then by postcode name.
			if (PrimitiveUtil.nullToFalse(t.getAllPostcodes())) {
				return new Tupel<List<PostcodeModel>, Boolean>(null, true);
			} else {
				return new Tupel<List<PostcodeModel>, Boolean>(StreamSupport.stream(t.iterableUserPostcodeRelations().spliterator(), false)
						.map(r -> postcodeMap.get(r.getPostcode().getId()))
						.filter(p -> p != null)
						.sorted((p1,p2) -> {
							Country country1 = p1.getCountry();
							Country country2 = p2.getCountry();
							String countryString1 = country1 == null ? null : country1.getVehicleSign();
							String countryString2 = country2 == null ? null : country2.getVehicleSign();
							return new ComparatorBuilder()
								.append(countryString1, countryString2, false)
								.append(p1.getName(), p2.getName())
								.compare();
						})
						.collect(Collectors.toList()), false);
			}
		// A null edit flag is shown as false.
		case EDIT_COLUMN: return PrimitiveUtil.nullToFalse(t.getEdit());
		default: return null;
		}
	}

	@Override
	protected boolean isCellEditable(UserRoleObjectModel t, int columnIndex)
	{
		switch (columnIndex)
		{
		case MODULE_COLUMN: return true;
		case AREA_LAYER_COLUMN:
		case BRANCH_COLUMN:
		case DISTRIBUTION_ORDER_POI_COLUMN:
		case DELIVERYROUND_COLUMN:
		case POSTCODE_COLUMN:
			return false;
		// Whether the edit flag may be set depends on the module and on the five "all" flags of
		// this entry.
		case EDIT_COLUMN: return t.getModule().isEditableAllowed(
				PrimitiveUtil.nullToFalse(t.getAllAreaLayers()),
				PrimitiveUtil.nullToFalse(t.getAllBranchs()),
				PrimitiveUtil.nullToFalse(t.getAllDeliveryRounds()),
				PrimitiveUtil.nullToFalse(t.getAllDistributionOrderPois()),
				PrimitiveUtil.nullToFalse(t.getAllPostcodes()));
		default: return false;
		}
	}

	@Override
	protected void setValueAt(UserRoleObjectModel t, Object aValue, int columnIndex)
	{
		// The base handling runs before the local changes.
		super.setValueAt(t, aValue, columnIndex);
		boolean changed = false;
		switch (columnIndex)
		{
		case MODULE_COLUMN:
			@SuppressWarnings("unchecked")
			Tupel<PeppergisModule, Boolean>	 enumItem = (Tupel<PeppergisModule, Boolean>) aValue;
			// A null pair clears the module and sets import/export to false.
			t.setModule(enumItem == null ? null : enumItem.getElement1());
			t.setImportExport(enumItem == null ? false : enumItem.getElement2());
			// Edit survives only if it was already true, a module is set and that module allows
			// editing for the current "all" flags, so switching to a module that does not allow
			// editing clears it.
			t.setEdit(PrimitiveUtil.nullToFalse(t.getEdit()) && t.getModule() != null && t.getModule().isEditableAllowed(
					PrimitiveUtil.nullToFalse(t.getAllAreaLayers()),
					PrimitiveUtil.nullToFalse(t.getAllBranchs()),
					PrimitiveUtil.nullToFalse(t.getAllDeliveryRounds()),
					PrimitiveUtil.nullToFalse(t.getAllDistributionOrderPois()),
					PrimitiveUtil.nullToFalse(t.getAllPostcodes())));
			changed = true;
			break;
		case EDIT_COLUMN:
			t.setEdit((Boolean) aValue);
			changed = true;
			break;
		}
		// The table is redrawn only after one of the two editable columns has changed.
		if (changed) {
			this.fireTableChanged();
		}

	}

	/**
	 * The "all" flag takes priority over the id string; a null string yields an empty list. For
	 * example "3,7,12" with only ids 3 and 12 in the map gives [object 3, object 12] in string
	 * order. Empty tokens as in "3,,7" are skipped by the tokenizer, but a token such as " 7"
	 * makes Long.valueOf throw NumberFormatException.
	 */
	private <T> Tupel<List<T>, Boolean> getValuesFromMap(Map<Long, T> map, String idString, Boolean all)
	{
		if (PrimitiveUtil.nullToFalse(all)) {
			return new Tupel<List<T>, Boolean>(null, true);
		}

		if (idString == null) {
			return new Tupel<List<T>, Boolean>(Collections.emptyList(), false);
		}
		StringTokenizer st = new StringTokenizer(idString, ",");
		List<T> result = new LinkedList<>();
		while (st.hasMoreTokens()) {
			Long id = Long.valueOf(st.nextToken());
			T t  = map.get(id);
			if ( t!= null)
			{
				result.add(t);
			}
		}
		return new Tupel<List<T>, Boolean>(result, false);
	}

	/**
	 * The model class listed in each object column; the module and edit columns give null.
	 */
	public Class<? extends Model> getListClass(int column) {
		switch (column)
		{
		case AREA_LAYER_COLUMN: return AreaLayerModel.class;
		case BRANCH_COLUMN: return BranchModel.class;
		case DISTRIBUTION_ORDER_POI_COLUMN: return PoiModel.class;
		case DELIVERYROUND_COLUMN: return DeliveryRoundModel.class;
		case POSTCODE_COLUMN: return PostcodeModel.class;
		default: return null;
		}
	}
}
