/*
 * Decides whether a model passes an object filter by combining a special check defined by the
 * subclass with a tree of attribute-value conditions. satisfiesFilter runs satisfiesSpecial first
 * and evaluates the tree only if that check passes. The tree is walked recursively: AND, OR and
 * NOT nodes combine their children, and SIMPLE leaves compare one attribute or special value
 * against a constant, another attribute, or another special value. Attributes are fetched for the
 * date provider's current date, and special values come from a precomputed map per key and per
 * model. getNeededSpecialAttributeValueKeys reports which keys the tree references, so callers can
 * fill that map before checking.
 */
package de.alrevio.peppergis.client.util.filter;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.client.util.filter.value.AttributeValueGetter;
import de.alrevio.peppergis.client.util.filter.value.SpecialValueGetter;
import de.alrevio.peppergis.client.util.filter.value.ValueGetter;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Holder;

/**
 * W is the model type being checked, T types the object filter, and A, B and C only parameterise
 * the attribute value models.
 */
public abstract class AbstractFilterChecker<T extends Model, W extends Model, A extends Model, B extends Model, C extends Model> {

    private ObjectFilter<T, AttributeValueFilterModel>      modelObjectFilter;
    private DateProvider                                     dateProvider;
    /**
     * Keyed first by special key, then by model. Every inner map needs a holder for each model
     * passed to satisfiesFilter, because the holder is read without a null check.
     */
    private Map<SpecialAttributeValueKey, Map<W, Holder<Object>>>   specialValueMap;
    
    /**
     * nullHighComparator sorts null after every non-null value and treats two nulls as equal, so a
     * missing value counts as the largest.
     */
    private static final Comparator<Date>     DATE_COMPARATOR = ComparatorUtils.nullHighComparator(ComparatorUtils.naturalComparator());
    private static final Comparator<String>   STRING_COMPARATOR = ComparatorUtils.nullHighComparator(ComparatorUtils.naturalComparator());
    /**
     * Uses Double.compare when either side is a Double, so Integer 5 against Double 5.5 is
     * negative. Otherwise it compares the int values by subtraction.
     */
    private static final Comparator<Number>   NUMBER_COMPARATOR = ComparatorUtils.nullHighComparator(new Comparator<Number>() {
            public int compare(Number n1, Number n2) {
                if (n1 instanceof Double || n2 instanceof Double) {
                    return Double.compare(n1.doubleValue(), n2.doubleValue());
                } else {
                    return n1.intValue() - n2.intValue(); 
                }
            }
        });
    
    
    
    
    public AbstractFilterChecker(ObjectFilter<T, AttributeValueFilterModel> modelObjectFilter,
                                 DateProvider dateProvider,
                                 Map<SpecialAttributeValueKey, Map<W, Holder<Object>>> specialValueMap) {
        super();
        this.modelObjectFilter = modelObjectFilter;
        this.dateProvider = dateProvider;
        this.specialValueMap = specialValueMap;
    }


    public boolean satisfiesFilter(W model) {
        boolean b = satisfiesSpecial(model, modelObjectFilter);
        if (b) {
            b = satisfiesAttributeFilter(model, modelObjectFilter.getAttributeValueFilter());
        }        
        return b;
        
    }
    
    
    /**
     * Returns an empty set when the filter has no attribute tree.
     */
    public Set<SpecialAttributeValueKey> getNeededSpecialAttributeValueKeys() {
        return modelObjectFilter.getAttributeValueFilter() == null ? EnumSet.noneOf(SpecialAttributeValueKey.class) : getNeededSpecialAttributeValueKeysRek(modelObjectFilter.getAttributeValueFilter());
    }
    
    /**
     * Unions the keys found in all leaves. A SIMPLE leaf contributes both its own special key and
     * its special reference key, and node types not listed add nothing.
     */
    private Set<SpecialAttributeValueKey>  getNeededSpecialAttributeValueKeysRek(AttributeValueFilterModel attributeValueFilter){
        
        Set<SpecialAttributeValueKey> result = EnumSet.noneOf(SpecialAttributeValueKey.class);
        
        switch (attributeValueFilter.getAttributeValueFilterType()) {
            case AND:
            case OR:
            case NOT:{
                for (AttributeValueFilterModel childAttributeValueFilterModel: attributeValueFilter.iterableChildAttributeValueFilters()) {
                    result.addAll(getNeededSpecialAttributeValueKeysRek(childAttributeValueFilterModel));
                }
                break;
            }
            
            case SIMPLE: {
                SpecialAttributeValueKey specialKey = attributeValueFilter.getSimpleAttriubteValueFilter().getSpecialKey();
                if (specialKey != null) {
                    result.add(specialKey);
                }
                
                specialKey = attributeValueFilter.getSimpleAttriubteValueFilter().getSpecialRefKey();
                if (specialKey != null) {
                    result.add(specialKey);
                }
            }
            
        } 

        return result;
    }
    
    
    /**
     * Indexes the model's attribute values by descriptor key, with a later value replacing an
     * earlier one under the same key. It also copies one special value per key for this model.
     * This work runs even when the tree is null, a case that accepts every model.
     */
    private boolean satisfiesAttributeFilter(W model, AttributeValueFilterModel attributeValueFilter) {
        Collection<AttributeValueModel<A, B, C>>  attributeValueModels = getAttributeValueModels(model, dateProvider.getDate());
        Map<String,  AttributeValueModel<A, B, C> >  attributes = new HashMap<String,  AttributeValueModel<A, B, C> >();
        for (AttributeValueModel<A, B, C> attributeValueModel: attributeValueModels) {            
            attributes.put(attributeValueModel.getAttributeValueDescriptor().getKey(), attributeValueModel);
        }
        
        Map<SpecialAttributeValueKey, Object>   specialValues = new EnumMap<SpecialAttributeValueKey, Object>(SpecialAttributeValueKey.class);
        this.specialValueMap.forEach((s, m) -> {
            Holder<Object> holder = m.get(model);
            specialValues.put(s, holder.getElement());
        });
        
        return attributeValueFilter == null || satisfiesAttributeFilterRek(attributes, specialValues, attributeValueFilter);
    }
    
    
    /**
     * AND stops at the first failing child and OR at the first passing one, so an AND without
     * children is true and an OR without children is false. NOT evaluates only its first child.
     * Unknown node types throw.
     */
    private boolean satisfiesAttributeFilterRek(Map<String,  AttributeValueModel<A, B, C> >     attributes,
                                                Map<SpecialAttributeValueKey, Object>  specialValues,
                                                AttributeValueFilterModel    attributeValueFilter) {
        switch (attributeValueFilter.getAttributeValueFilterType()) {
            case AND: {
                for (AttributeValueFilterModel childAttributeValueFilterModel: attributeValueFilter.iterableChildAttributeValueFilters()) {
                    boolean b =  satisfiesAttributeFilterRek(attributes, specialValues, childAttributeValueFilterModel);
                    if (!b) {
                        return false;
                    }
                }
                return true;
            }
            
            case OR: {
                for (AttributeValueFilterModel childAttributeValueFilterModel: attributeValueFilter.iterableChildAttributeValueFilters()) {
                    boolean b =  satisfiesAttributeFilterRek(attributes, specialValues, childAttributeValueFilterModel);
                    if (b) {
                        return true;
                    }
                }
                return false;
            }
            
            case NOT: {
                boolean b =  satisfiesAttributeFilterRek(attributes, specialValues, attributeValueFilter.getChildAttributeValueFilterAt(0));
                return !b;
            }
            
            case SIMPLE: {
                return  satisfiesSimple(attributes, specialValues, attributeValueFilter.getSimpleAttriubteValueFilter());
            }
            
            
            default:
                throw new RuntimeException();
        }
        
    }
    
    
    /**
     * Resolves the left side of a leaf as either a special value or the named attribute. A named
     * attribute missing from the model fails the leaf at once. The left side's value type decides
     * how the comparison is made.
     */
    private boolean satisfiesSimple(Map<String,  AttributeValueModel<A, B, C> >  attributes,
            Map<SpecialAttributeValueKey, Object>  specialValues,            
            SimpleAttributeValueFilterModel simpleAttriubteValueFilter) {
        SpecialAttributeValueKey specialKey = simpleAttriubteValueFilter.getSpecialKey();
        
        ValueGetter value = null;
        AttributeValueType attributeValueType = null;
        if (specialKey == null) {
            AttributeValueModel<A, B, C> attributeValueModel = null;
            attributeValueModel = attributes.get(simpleAttriubteValueFilter.getKey());
            if (attributeValueModel == null) {
                return false;
            }
            value = new AttributeValueGetter(attributeValueModel);
            attributeValueType = attributeValueModel.getAttributeValueDescriptor().getAttributeValueType();
        } else {
            value = new SpecialValueGetter(specialKey, specialValues.get(specialKey));
            attributeValueType = specialKey.getAttributeValueType();
        }
        
        
        
        // The right side is a special reference value if a reference key is set. Otherwise, a null
        // reference value means the filter's stored constant is used. Failing both, it names
        // another attribute; if that attribute is absent, the right side becomes null and is
        // compared as null instead of failing the leaf.
        SpecialAttributeValueKey refSpecialKey = simpleAttriubteValueFilter.getSpecialRefKey();
        ValueGetter other = null;
        boolean constant;
        if (refSpecialKey == null) {
            String refValue = simpleAttriubteValueFilter.getRefKeyValue();
            constant = refValue == null;  
            AttributeValueModel<A, B, C> otherAttribute =  constant ? null : attributes.get(refValue);
            other = otherAttribute == null ? null : new AttributeValueGetter(otherAttribute);
        } else {
            other = new SpecialValueGetter(refSpecialKey, specialValues.get(refSpecialKey));
            constant = false;
        }
        
        
        return satisfiySimple(simpleAttriubteValueFilter, attributeValueType, value, constant, other);
        
    }
        
        
    /**
     * Reads both sides as the given value type and compares them. BOOLEAN and STATIC_CHOICE
     * support only EQUALS and return directly, so any other relation is false for them. The
     * ordered types set d and then fall through to the relation switch below.
     */
    private  <X,Y> boolean satisfiySimple(SimpleAttributeValueFilterModel simpleAttriubteValueFilter, 
    		                              AttributeValueType  attributeValueType,
    		                              ValueGetter  value,
    		                              boolean constant,
    		                              ValueGetter  other) {
    	// Sign of the value compared with the filter side: negative, zero or positive.
    	int d;
    	switch (attributeValueType) {
		case BOOLEAN:
            Boolean booleanValue = value == null ? null : value.getBooleanValue();
            Boolean  filterBooleanValue   = constant ? simpleAttriubteValueFilter.getBooleanValue() : other == null ? null : other.getBooleanValue();
            switch (simpleAttriubteValueFilter.getRelation()) {
                case EQUALS:
                    return new EqualsBuilder().append(booleanValue, filterBooleanValue).isEquals();
                
                default: 
                    return false;
            }
        

		// Epoch-millisecond longs are wrapped in Dates, and a null stays null.
		case DATE:
	        Long        longValue       = value.getLongValue();
            Date  dateValue = value == null ? null : longValue == null ? null : new Date(longValue);
            Long  longFilterValue  = constant ? simpleAttriubteValueFilter.getLongValue() : other == null ? null : other.getLongValue();
            Date  filterDate = longFilterValue == null ? null : new Date(longFilterValue);
            d = DATE_COMPARATOR.compare(dateValue, filterDate);
            break;
            
        // INTEGER and TIME both compare an integer value against the other side's number.
        case INTEGER:
            Integer  integerValue   = value == null ? null : value.getIntegerValue();
            Number   integerFilterValue = constant ? simpleAttriubteValueFilter.getIntegerValue() : other == null ? null : other.getNumber();
            d = NUMBER_COMPARATOR.compare(integerValue, integerFilterValue);
            break;

        
		case STATIC_CHOICE:
	        StaticChoiceValue<?, ?>  staticChoiceValueModel = value == null ? null : value.getStaticChoiceValue();
            String filterStaticChoice  = null;
            if (constant) {
                filterStaticChoice = simpleAttriubteValueFilter.getStaticChoiceValue();
            } else {
                StaticChoiceValue<?, ?>  otherStaticChoiceValue = other == null ? null : other.getStaticChoiceValue();
                filterStaticChoice = otherStaticChoiceValue == null ? null : otherStaticChoiceValue.getValue();
            }
            
            // Compares the choice's string value with the filter's string; two nulls count as
            // equal.
            switch (simpleAttriubteValueFilter.getRelation()) {
                case EQUALS:
                    return new EqualsBuilder().append(staticChoiceValueModel == null ? null : staticChoiceValueModel.getValue(), 
                    		                          filterStaticChoice).isEquals();
                
                default: 
                    return false;
            }
            
            

        case STRING:
            String stringValue   = value == null ? null : value.getStringValue();
            String stringFilterValue = constant ? simpleAttriubteValueFilter.getStringValue() : other == null ? null : other.getStringValue();
            d = STRING_COMPARATOR.compare(stringValue, stringFilterValue);
            break;

        case TEXT:
            String textValue   = value == null ? null : value.getTextValue();
            String textFilterValue = constant ? simpleAttriubteValueFilter.getTextValue() : other == null ? null : other.getTextValue();
            d = STRING_COMPARATOR.compare(textValue, textFilterValue);
            break;


        
		// The left side is a Double, so a non-null value is always compared with Double.compare.
		case FLOAT:
			Double FloatValue   = value == null ? null : value.getFloatValue();
            Number FloatFilterValue = constant ? simpleAttriubteValueFilter.getFloatValue() : other == null ? null : other.getNumber();
            d = NUMBER_COMPARATOR.compare(FloatValue, FloatFilterValue);
            break;

            
		case TIME:
	        Integer timeValue = value == null ? null : value.getIntegerValue();
	        Number timeFilterValue   = constant ? simpleAttriubteValueFilter.getIntegerValue() : other == null ? null : other.getNumber();
	        d = NUMBER_COMPARATOR.compare(timeValue, timeFilterValue);
	        break;
            
        
        // Value types without a branch throw.
        default:
            throw new RuntimeException();
        
    }
    
    // d compares the value with the filter side, so GE means the value is at least the filter
    // side. For example, 7 against 5 gives d > 0, which makes GT and GE true and LT false.
    // Relations not listed are false.
    switch (simpleAttriubteValueFilter.getRelation()) {
        case EQUALS:
            return d == 0;
            
        case GE:
            return d >= 0;
            
        case GT:
            return d > 0;
            
        case LE:
            return d <= 0;
            
        case LT:
            return d < 0;

        default:
            return false;
    }
}    

    /**
     * Supplies the model's attribute values valid at the given date. It is called once for each
     * satisfiesFilter call that gets past the special check.
     */
    protected abstract Collection<AttributeValueModel<A, B, C>> getAttributeValueModels(W model, Date date);

    
    /**
     * Runs before the attribute tree; returning false rejects the model without evaluating the
     * tree.
     */
    protected  abstract boolean satisfiesSpecial(W model, ObjectFilter<T, AttributeValueFilterModel> objectFilter);    
    
    

}
