/*
 * Feeds a two-tree chooser with area objects. On the "all" side, areas are grouped under the
 * static choice value each one holds for a given attribute descriptor at a date. On the "choose"
 * side, they are grouped under their area layer. setAll buckets the areas by wrapped choice value
 * into sorted sets, orders the buckets and turns them into ExchangeNode parents with leaf children
 * for the single-argument setAll. The three comparators fix the order of groups, layers and areas,
 * and the overridden hooks supply labels and each area's layer parent.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning;

import de.alrevio.peppergis.client.gui.common.twotreechooser.AbstractTwoTreeChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.StringUtil;

public class DistributionOrderPlanningTwoTreeChooserPane extends AbstractTwoTreeChooserPane<AreaObjectModel, DistributionOrderPlanningTwoTreeChooserPane.AreaStaticChoiceAttributeValueModelWrapper, AreaLayerModel>
{
    private static final long serialVersionUID = 2761138192761642012L;
    
    
    /**
     * Orders choice groups by name, then by value. A wrapper around null compares as an empty name
     * and an empty value, so the "no value" group sorts among entries with those strings.
     */
    private static final Comparator<AreaStaticChoiceAttributeValueModelWrapper> STATIC_COMPARTOR =  new Comparator<AreaStaticChoiceAttributeValueModelWrapper>()
    {        
        @Override
        public int compare(AreaStaticChoiceAttributeValueModelWrapper o1, AreaStaticChoiceAttributeValueModelWrapper o2)
        {
            AreaStaticChoiceAttributeValueModel value1 = o1.getValue();
            AreaStaticChoiceAttributeValueModel value2 = o2.getValue();
            
            String name1 = value1==null?"":value1.getName();
            String name2 = value2==null?"":value2.getName();
            String sValue1 = value1==null?"":value1.getValue();
            String sValue2 = value2==null?"":value2.getValue();
            return new ComparatorBuilder().append(name1, name2).append(sValue1, sValue2).compare();
        }
    };
    
    /**
     * Layers sort by display name, and the id breaks ties between layers with equal names.
     */
    private static final Comparator<AreaLayerModel> AREA_LAYER_COMPARATOR = new Comparator<AreaLayerModel>()
    {

        @Override
        public int compare(AreaLayerModel o1, AreaLayerModel o2)
        {
            return new ComparatorBuilder().append(o1.getDisplayname(), o2.getDisplayname()).append(o1.getId(),o2.getId()).compare();
                    
        }
    };
    
    /**
     * Areas sort by shortcut, then display name, then id. setAll also uses this comparator for its
     * TreeSets, so two areas that tie on all three keys count as one there and only the first is
     * kept.
     */
    private static final Comparator<AreaObjectModel> AREA_COMPARATOR = new Comparator<AreaObjectModel>()
    {

        @Override
        public int compare(AreaObjectModel o1, AreaObjectModel o2)
        {
            return new ComparatorBuilder().append(o1.getShortcut(), o2.getShortcut()).append(o1.getDisplayname(), o2.getDisplayname()).append(o1.getId(),o2.getId()).compare();
                    
        }
    };
    
    public DistributionOrderPlanningTwoTreeChooserPane(Orientation orientation)
    {
        // Both trees start empty; content arrives later through setAll.
        super(orientation, Collections.emptyList(), Collections.emptyList(), STATIC_COMPARTOR,AREA_LAYER_COMPARATOR, AREA_COMPARATOR);
        
    }
    
    
    /**
     * Sets all elements in the tree for the passed descriptor
     * @param areas area
     * @param descriptor the descriptor
     * @param date the date to which the attribute values gets selected
     */
    public void setAll(Iterable<AreaObjectModel> areas, AreaAttributeValueDescriptorModel descriptor, Date date)
    {
        Map<AreaStaticChoiceAttributeValueModelWrapper, SortedSet<AreaObjectModel>> map = new HashMap<>();
        
        areas.forEach(a->
        {
            // Stays null when no descriptor is given or the area has no current attribute value
            // for it at the date. All such areas then share the group keyed by a wrapper around
            // null.
            AreaStaticChoiceAttributeValueModel sValue = null;
            
            if(descriptor!=null)
            {
                AreaAttributeValueModel value = AttributeUtil.getCurrentAttribute(a.iterableAreaAttributeValues(), descriptor, date);
                
                if(value!=null)
                {
                    sValue = value.getStaticChoiceValue();
                }
            }
            
            // A fresh wrapper is built per area. The HashMap lookup still finds an existing group
            // because the wrapper's equals and hashCode depend only on the wrapped value.
            AreaStaticChoiceAttributeValueModelWrapper wrapper = new AreaStaticChoiceAttributeValueModelWrapper(sValue);
            SortedSet<AreaObjectModel> set =map.get(wrapper);
            
            if(set==null)
            {
                // Created lazily on the first area of a group, so every key in the map has a
                // non-empty set.
                set = new TreeSet<>(AREA_COMPARATOR);
                map.put(wrapper, set);
            }
            
            set.add(a);
            
        });
        
        List<AreaStaticChoiceAttributeValueModelWrapper> values = new ArrayList<>(map.keySet());
        
        // HashMap key order is unspecified, so the parents are sorted here to give the tree a
        // deterministic order.
        Collections.sort(values, STATIC_COMPARTOR);
        
        List<ExchangeNode<AreaObjectModel, AreaStaticChoiceAttributeValueModelWrapper>> exchange = new ArrayList<>(values.size());
        
        values.forEach(v->
        {
            SortedSet<AreaObjectModel> set = map.get(v);
            List<ExchangeNode<AreaObjectModel, AreaStaticChoiceAttributeValueModelWrapper>> childList = new ArrayList<>(set.size());
            // Each area becomes a leaf node, added in the order set by AREA_COMPARATOR.
            set.forEach(a->childList.add(new ExchangeNode<AreaObjectModel, DistributionOrderPlanningTwoTreeChooserPane.AreaStaticChoiceAttributeValueModelWrapper>(a)));
            
            exchange.add(new ExchangeNode<AreaObjectModel, AreaStaticChoiceAttributeValueModelWrapper>(v, childList));
        });
        
        
        // Hands the assembled parent nodes to the single-argument setAll.
        setAll(exchange);
    }
    
    
    /**
     * Wrapper um eine statischeAttributeValue.
     */
    public static  class AreaStaticChoiceAttributeValueModelWrapper
    {
        private AreaStaticChoiceAttributeValueModel value;

        public AreaStaticChoiceAttributeValueModelWrapper(AreaStaticChoiceAttributeValueModel value)
        {
            this.value = value;
        }

        public AreaStaticChoiceAttributeValueModel getValue()
        {
            return value;
        }

        @Override
        public boolean equals(Object obj)
        {
            // A null argument fails the instanceof test and yields false.
            if (obj instanceof AreaStaticChoiceAttributeValueModelWrapper)
            {
                AreaStaticChoiceAttributeValueModelWrapper other = (AreaStaticChoiceAttributeValueModelWrapper) obj;
                return new EqualsBuilder().append(other.getValue(), getValue()).isEquals();
            }
            else
            {
                return false;
            }
        }

        @Override
        public int hashCode()
        {
            // Consistent with equals because both use only the wrapped value. Every wrapper around
            // null therefore gets the same hash and lands in the same bucket.
            return new HashCodeBuilder().append(getValue()).toHashCode();
        }
    }


    @Override
    protected String getStringRepresentationForLeaf(AreaObjectModel t)
    {
        // Null parts become empty strings, so an area without a shortcut shows as " - " followed
        // by its name.
        return StringUtil.nullToEmpty(t.getShortcut()) + " - "+StringUtil.nullToEmpty(t.getDisplayname());
    }


    @Override
    protected String getStringRepresentationForAllParent(AreaStaticChoiceAttributeValueModelWrapper s, Collection<AreaObjectModel> ts)
    {
        AreaStaticChoiceAttributeValueModel value = s.getValue();
        
        String name;
        
        if(value==null)
        {
            // The group of areas without a choice value gets a localized label instead of a name.
            name = ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.noSelectionAttributeSet");
        }
        else
        {
            name = value.getName();
            // A blank name falls back to the raw value string of the choice.
            if(StringUtil.isBlank(name))
            {
                name = value==null?" ":value.getValue();
            }
        }
        
        return name;
        
    }


    @Override
    protected String getStringRepresentationForChooseParent(AreaLayerModel u, Collection<AreaObjectModel> ts)
    {
        // Layer groups are labelled by display name; the collection of areas is not used for the
        // label.
        return u.getDisplayname();
    }
    
    @Override
    protected Map<AreaObjectModel, List<AreaLayerModel>> getParentsForChoose(Iterable<AreaObjectModel> ts)
    {
        Map<AreaObjectModel, List<AreaLayerModel>> map = new HashMap<>();
        // Each area maps to a one-element list holding its own layer, so on the choose side every
        // area appears under exactly that layer.
        ts.forEach(t -> map.put(t, Collections.singletonList(t.getAreaLayer())));
        return map;
    }


}
