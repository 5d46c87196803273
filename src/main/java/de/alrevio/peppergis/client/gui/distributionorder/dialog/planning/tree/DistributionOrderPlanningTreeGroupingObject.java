/*
 * A planning tree node that groups area objects by one attribute descriptor and value. Its label
 * is the value text plus a summed delivery count. COMPARATOR sorts the groups by descriptor and
 * then by value text. getStringRepresenation adds up the counts for the leaves passed to it, not
 * for the areas this group has stored.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.tree;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

@SuppressWarnings("unchecked")
public abstract class DistributionOrderPlanningTreeGroupingObject
		extends AbstractDistributionOrderPlanningTreeElement {

	/**
	 * Groups with a null descriptor sort first. Otherwise groups are ordered by descriptor name,
	 * key and id, and then by value. For example, two groups on the same descriptor with values
	 * "B" and "A" sort as "A", "B", with a null value placed before both.
	 */
	public static final Comparator<DistributionOrderPlanningTreeGroupingObject> COMPARATOR = new Comparator<DistributionOrderPlanningTreeGroupingObject>() {

		@Override
		public int compare(DistributionOrderPlanningTreeGroupingObject o1,
				DistributionOrderPlanningTreeGroupingObject o2) {

			if (o1.descriptor == null && o2.descriptor == null) {
				return 0;
			}
			if (o1.descriptor == null) {
				return -1;
			}
			if (o2.descriptor == null) {
				return 1;
			}

			int d = new ComparatorBuilder().append(o1.descriptor.getName(), o2.descriptor.getName())
					.append(o1.descriptor.getKey(), o2.descriptor.getKey())
					.append(o1.descriptor.getId(), o2.descriptor.getId()).compare();
			if (d == 0) {

				if (o1.value == null && o2.value == null) {
					d = 0;

				} else if (o1.value == null) {
					d = -1;

				} else if (o2.value == null) {
					d = 1;

				} else {
					// The values are compared by their description text, not by the raw value
					// objects.
					d = new ComparatorBuilder().append(o1.getDescriptionText(), o2.getDescriptionText(), true)
							.compare();
				}

			}
			return d;
		}
	};

	private AreaAttributeValueDescriptorModel descriptor;

	private Object value;

	/**
	 * Areas collected into this group. The first constructor stores the caller's collection as is,
	 * so addArea writes into that collection.
	 */
	private Collection<AreaObjectModel> leafs;

	public DistributionOrderPlanningTreeGroupingObject(Collection<AreaObjectModel> leafs, boolean chosen,
			DistributionOrderModel distributionOrder) {
		super(chosen, distributionOrder);
		this.leafs = leafs;
	}

	/**
	 * The value-based constructor starts with a new HashSet, so adding the same area twice keeps
	 * only one entry.
	 */
	public DistributionOrderPlanningTreeGroupingObject(AreaAttributeValueDescriptorModel descriptor, Object value,
			boolean chosen, DistributionOrderModel distributionOrder) {
		this(new HashSet(), chosen, distributionOrder);
		this.descriptor = descriptor;
		this.value = value;
	}

	/**
	 * Equality uses EqualsBuilder, so two null values match, and so do two null descriptors.
	 */
	public boolean isValue(AreaAttributeValueDescriptorModel descriptor, Object value) {
		return new EqualsBuilder().append(this.descriptor, descriptor).append(this.value, value).isEquals();
	}

	public void addArea(AreaObjectModel area) {
		leafs.add(area);
	}

	public String getStringRepresenation(Collection<DistributionOrderPlanningTwoTreeChooserLeaf> areas) {
		String desc = getDescriptionText();
		final int count;
		if (isChosen()) {
			// Chosen groups add up the delivery counts already set on the order. Each area is
			// counted once, because distinct removes duplicates among the leaves passed in.
			count = areas.stream().map(l -> l.getArea()).distinct()
					.collect(Collectors.summingInt(
							a -> DistributionOrderModelUtil.getSetDeliveryCount(getDistributionOrder(), a)));
		} else {
			// Attribute values are attached to this group's own stored areas before the calculated
			// counts are read.
			AreaObjectModelImpl.attachAreaAttributeValues(leafs);

			// The calculation is restricted to the CALCULATION use type. Only the count element of
			// each result is added up.
			count = areas.stream().map(l -> l.getArea()).distinct()
					.collect(Collectors.summingInt(a -> DistributionOrderModelUtil.getDeliveryCountWithType(a,
							getProduct(), getDate(), getCountingType(),
							new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.CALCULATION },
							getAreaCaller(), getCountCache()).getElement1()));
		}
		// The label has the form "description - count", with the count formatted by
		// intToString1000Dots.
		return new StringBuilder(desc).append(" - ").append(FormUtil.intToString1000Dots(count)).toString();
	}

	public String getDescriptionText() {
		String desc;
		// A null value always gives the resolved "no selection attribute" message, without looking
		// at the descriptor.
		if (value == null) {
			desc = ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.distributionOrder.noSelectionAttributeSet");
		} else {
			// A non-null value needs a non-null descriptor, and the value must match its type. An
			// Integer under STRING, for example, throws ClassCastException.
			switch (descriptor.getAttributeValueType()) {
			case STRING:
				desc = (String) value;
				break;
			case INTEGER:
				desc = ((Integer) value).toString();
				break;
			case STATIC_CHOICE:
				AreaStaticChoiceAttributeValueModel staticChoice = (AreaStaticChoiceAttributeValueModel) value;
				String name = staticChoice.getName();
				// A blank choice name becomes a single space.
				desc = StringUtil.isBlank(name) ? " " : name;
				break;
			default:
				// Any other attribute value type is shown as "?".
				desc = "?";
				break;
			}
		}
		return desc;
	}
}
