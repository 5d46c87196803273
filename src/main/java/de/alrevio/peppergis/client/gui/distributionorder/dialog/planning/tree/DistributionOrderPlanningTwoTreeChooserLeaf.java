/*
 * Leaf node of the planning tree for one area object. Its label has the form "shortcut -
 * displayname - count". A node that is not chosen calculates its count. Under the MIX counting
 * type it also shows which counting type the calculation used. Equality and hashing depend only on
 * the area, so leaves for the same area are equal whatever their chosen flag or order.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.tree;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.util.format.FormUtil;

import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class DistributionOrderPlanningTwoTreeChooserLeaf
		extends AbstractDistributionOrderPlanningTreeElement {

	private AreaObjectModel area;

	public DistributionOrderPlanningTwoTreeChooserLeaf(AreaObjectModel area, boolean chosen,
			DistributionOrderModel d) {
		super(chosen, d);
		this.area = area;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder(area.getShortcut()).append(" - ").append(area.getDisplayname())
				.append(" - ");

		DistributionOrderCountingType countingType = getCountingType();
		final int count;
		DistributionOrderCountingType showDistributionOrderCountingType = null;
		// Chosen leaves show the count set on the order and never add a counting type.
		if (isChosen()) {
			count = DistributionOrderModelUtil.getSetDeliveryCount(getDistributionOrder(), area);
		} else {
			Tupel<Integer, DistributionOrderCountingType> tupel = DistributionOrderModelUtil.getDeliveryCountWithType(
					area, getProduct(), getDate(), countingType,
					new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.CALCULATION },
					getAreaCaller(), getCountCache());
			count = tupel.getElement1();
			// Only MIX shows the type returned by the calculation, because under MIX that type can
			// vary from area to area. Every other counting type leaves the suffix out. A null
			// counting type fails here.
			switch (countingType) {
			case MIX:
				showDistributionOrderCountingType = tupel.getElement2();
				break;
			default:
				break;
			}
		}
		sb.append(FormUtil.intToString1000Dots(count));
		// The suffix is added only when a type was picked above. An example label is "shortcut -
		// name - count (type)".
		if (showDistributionOrderCountingType != null) {
			sb.append(" (").append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(showDistributionOrderCountingType)).append(")");
		}

		return sb.toString();
	}

	public Collection<String> getSearchTexts() {
		// Returns a fixed-size list of the shortcut and the display name. The strings are not
		// copied.
		return Arrays.asList(new String[] { area.getShortcut(), area.getDisplayname() });
	}

	@Override
	public boolean equals(Object obj) {
		// Only the area is compared, matching hashCode, so a set holds one leaf per area.
		if (obj instanceof DistributionOrderPlanningTwoTreeChooserLeaf) {
			DistributionOrderPlanningTwoTreeChooserLeaf other = (DistributionOrderPlanningTwoTreeChooserLeaf) obj;
			return new EqualsBuilder().append(this.getArea(), other.getArea()).isEquals();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.getArea()).toHashCode();
	}

	public AreaObjectModel getArea() {
		return area;
	}

}
