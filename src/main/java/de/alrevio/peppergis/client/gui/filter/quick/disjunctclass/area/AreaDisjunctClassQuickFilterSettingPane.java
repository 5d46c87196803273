/*
 * Area-specific data source for the disjunct class setting pane. Each query forwards the chosen
 * attribute's descriptor and special key, the pane's date and the layer to the area caller of the
 * model environment, and returns class lists, min/max pairs or static choices. Missing attributes
 * become empty results or null arguments instead of exceptions. getAttributeDescriptors builds the
 * selectable attribute list: it keeps only the filterable value types, orders them by name and
 * then by key, and returns them keyed by descriptor key.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.area;

import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.AbstractDisjunctClassQuickFilterSettingPane;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.DisjunctClassQuickFilterElement;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassFilterRelation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AreaDisjunctClassQuickFilterSettingPane extends AbstractDisjunctClassQuickFilterSettingPane<AreaAttributeValueDescriptorModel> {
	
	private static final long serialVersionUID = -2361374192512720344L;

	public AreaDisjunctClassQuickFilterSettingPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@Override
	protected List<Tupel<Comparable<?>, Comparable<?>>> getWeightedClassList(final DisjunctClassQuickFilterElement<AreaAttributeValueDescriptorModel> attribute, final Integer classCount, final AreaLayerModel layer) {
		// With no attribute selected the result is an immutable empty list and the server is not
		// asked, so callers must not add to it.
		return attribute == null ? Collections.<Tupel<Comparable<?>, Comparable<?>>>emptyList() : getModelEnviroment().getAllCaller().getAreaCaller().getAttributeWeightedClassList(attribute.getDescriptor(), attribute.getSpecialKey(), classCount, getDate(), layer);
	}
	
	@Override
	protected Tupel<Comparable<?>, Comparable<?>> getMinMaxValues(final DisjunctClassQuickFilterElement<AreaAttributeValueDescriptorModel> attribute, final AreaLayerModel layer) {
		// A fresh, unfilled Tupel stands for "no range" when no attribute is chosen.
		return attribute == null ? new Tupel<Comparable<?>, Comparable<?>>() : getModelEnviroment().getAllCaller().getAreaCaller().getAttributeMinMaxValues(attribute.getDescriptor(), attribute.getSpecialKey(), getDate(), layer);
	}

	@Override
	protected List<StaticChoiceAttributeModel> getStaticChoices(final DisjunctClassQuickFilterElement<AreaAttributeValueDescriptorModel> attribute) {
		// Attributes with a special key get no static choices, even when their descriptor defines
		// some.
		if(attribute == null || attribute.getSpecialKey() != null)
			return new ArrayList<StaticChoiceAttributeModel>(0);
		// Sized to the descriptor's choice count, so the copy needs no resizing.
		final List<StaticChoiceAttributeModel> list = new ArrayList<StaticChoiceAttributeModel>(attribute.getDescriptor().countStaticChoiceValues());
		for(final StaticChoiceAttributeModel staticChoiceAttributeModel : attribute.getDescriptor().iterableStaticChoiceValues())
			list.add(staticChoiceAttributeModel);
		return list;
	}

	@Override
	protected Map<String, AreaAttributeValueDescriptorModel> getAttributeDescriptors() {
		final Collection<AreaAttributeValueDescriptorModel> descriptors = getModelEnviroment().getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
		// The comparator orders by name and breaks ties by key, so two descriptors named "Area"
		// with keys "a2" and "a1" come out as a1, a2. Descriptors that match on both are treated
		// as duplicates, and the set keeps only the first.
		final SortedSet<AreaAttributeValueDescriptorModel> sortedSet = new TreeSet<AreaAttributeValueDescriptorModel>(new Comparator<AreaAttributeValueDescriptorModel>() {
			@Override
			public int compare(final AreaAttributeValueDescriptorModel o1, final AreaAttributeValueDescriptorModel o2) {
				int d = o1.getName().compareTo(o2.getName());
				if(d == 0)
					d = o1.getKey().compareTo(o2.getKey());
				return d;
			}
		});
		for(final AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel : descriptors) {
			// Only boolean, date, float, integer and static choice attributes can be split into
			// classes; every other value type is left out of the selection.
			switch(areaAttributeValueDescriptorModel.getAttributeValueType()) {
				case BOOLEAN:
				case DATE:
				case FLOAT:
				case INTEGER:
				case STATIC_CHOICE:
					sortedSet.add(areaAttributeValueDescriptorModel);
					break;
				default:
					break;
			}
		}
		// LinkedHashMap keeps the sorted order for display; a repeated key overwrites the value
		// but keeps its first position.
		final Map<String, AreaAttributeValueDescriptorModel> map = new LinkedHashMap<String, AreaAttributeValueDescriptorModel>();
		for(final AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel : sortedSet)
			map.put(areaAttributeValueDescriptorModel.getKey(), areaAttributeValueDescriptorModel);
		return map;
	}

	@Override
	protected Tupel<Comparable<?>, Comparable<?>> getMinMaxValues(final DisjunctClassQuickFilterElement<AreaAttributeValueDescriptorModel> attribute1, final DisjunctClassQuickFilterElement<AreaAttributeValueDescriptorModel> attribute2, final DisjunctClassFilterRelation relation, final AreaLayerModel layer) {
		// Null attributes are passed on as null descriptor and key, and the area caller decides
		// how a missing operand is handled.
		return getModelEnviroment().getAllCaller().getAreaCaller().getAttributeRelationMinMaxValues(attribute1 == null ? null : attribute1.getDescriptor(), attribute1 == null ? null : attribute1.getSpecialKey(), attribute2 == null ? null : attribute2.getDescriptor(), attribute2 == null ? null : attribute2.getSpecialKey(), relation, getDate(), layer);
	}

	@Override
	protected List<Tupel<Comparable<?>, Comparable<?>>> getWeightedClassList(final DisjunctClassQuickFilterElement<AreaAttributeValueDescriptorModel> attribute1, final DisjunctClassQuickFilterElement<AreaAttributeValueDescriptorModel> attribute2, final Integer classCount, final DisjunctClassFilterRelation relation, final AreaLayerModel layer) {
		// Same null handling as the relation min/max query, with classCount and relation also
		// passed through.
		return getModelEnviroment().getAllCaller().getAreaCaller().getWeightedRelationAttributeClassList(attribute1 == null ? null : attribute1.getDescriptor(), attribute1 == null ? null : attribute1.getSpecialKey(), attribute2 == null ? null : attribute2.getDescriptor(), attribute2 == null ? null : attribute2.getSpecialKey(), classCount, relation, getDate(), layer);
	}

}
