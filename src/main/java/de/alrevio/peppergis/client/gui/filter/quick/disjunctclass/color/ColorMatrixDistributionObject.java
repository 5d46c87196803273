/*
 * Read-only holder for one attribute's class distribution: the attribute, its distribution type,
 * the class count, the list of step bounds and its static choice values. No setters exist. The
 * lists are stored as passed in, not copied, so later changes to them by the caller show through.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color;

import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.DisjunctClassQuickFilterElement;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassDistributionType;

import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class ColorMatrixDistributionObject<U extends AttributeValueDescriptorModel> {

	private DisjunctClassQuickFilterElement<U> attribute;
	private DisjunctClassDistributionType distributionType;
	private int classCount;
	private List<Tupel<Comparable<?>, Comparable<?>>> stepList;
	private List<StaticChoiceAttributeModel> staticChoice;
	
	public ColorMatrixDistributionObject(final DisjunctClassQuickFilterElement<U> attribute, final DisjunctClassDistributionType distributionType, final int classCount, final List<Tupel<Comparable<?>, Comparable<?>>> stepList, final List<StaticChoiceAttributeModel> staticChoice) {
		super();
		this.attribute = attribute;
		this.distributionType = distributionType;
		this.classCount = classCount;
		this.stepList = stepList;
		this.staticChoice = staticChoice;
	}

	public DisjunctClassQuickFilterElement<U> getAttribute() {
		return attribute;
	}

	public DisjunctClassDistributionType getDistributionType() {
		return distributionType;
	}

	public int getClassCount() {
		return classCount;
	}

	public List<Tupel<Comparable<?>, Comparable<?>>> getStepList() {
		return stepList;
	}

	public List<StaticChoiceAttributeModel> getStaticChoice() {
		return staticChoice;
	}

}
