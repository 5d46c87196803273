/*
 * Describes one attribute definition: its name, key, value type, static choices, print and sort
 * settings, numeric limits and flags. The shared DEFAULT_COMPARATOR orders descriptors by sort
 * order first and by name second, so every list sorted with it comes out the same way.
 */
package de.alrevio.peppergis.type.attribute;

import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.collections.Transformer;
import org.ralsarix.util.StringUtil;

public interface AttributeValueDescriptor<T, U> {
	
	/**
	 * The name comparator is consulted only when two sort orders are equal. Example: sort orders 5
	 * and null compare as 5 against 100, so the one with 5 comes first.
	 */
	public static final Comparator<AttributeValueDescriptor<?,?>> DEFAULT_COMPARATOR = 
			ComparatorUtils.chainedComparator(ComparatorUtils.transformedComparator(ComparatorUtils.naturalComparator(),
					new Transformer() {
                        @Override
                        public Object transform(Object input) {
                        	AttributeValueDescriptor<?, ?> attributeValueDescriptor = (AttributeValueDescriptor<?, ?>) input;
                        	Integer sortOrder = attributeValueDescriptor.getSortOrder();
                        	// A missing sort order counts as 100, so unnumbered descriptors sort
                        	// after any lower explicit value and tie with an explicit 100.
                        	if(sortOrder == null)
                        		sortOrder = 100;
                            return sortOrder;
                        }
                	}), 
                	// Wenn sie die AttributeValueDescriptor innerhalb des Gleichen Sort Order gleich sind,
                	// dann sortier nach Namen
                	ComparatorUtils.transformedComparator(ComparatorUtils.naturalComparator(),
                            new Transformer() {
	            				@Override
	            				public Object transform(Object input) {
	            					AttributeValueDescriptor<?, ?> attributeValueDescriptor = (AttributeValueDescriptor<?, ?>) input;
	            					// Null names become empty strings before natural comparison,
	            					// so nameless descriptors come first within their sort order
	            					// instead of null reaching compareTo.
	            					return StringUtil.nullToEmpty(attributeValueDescriptor.getName());
	            				}
	            			}));      

	
	String getName();

	void setName(String name);

	String getKey();
	
	void setKey(String key);

	AttributeValueType getAttributeValueType();
	
	void setAttributeValueType(AttributeValueType attributeValueType);
	
	Boolean getEditable();

	void setEditable(Boolean editable);

	List<StaticChoiceValue<U, T>> getStaticChoiceValues();
	
	void setStaticChoiceValues(List<StaticChoiceValue<U, T>> staticChoiceValues);
	
	String getDescription();
	
	void setDescription(String description);
	
	T getAttachedObject();

	Boolean getCanPrint();

	void setCanPrint(Boolean canPrint);

	Integer getPrintSortOrder();

	void setPrintSortOrder(Integer printSortOrder);

	Integer getPrintLength();

	void setPrintLength(Integer printLength);
	
	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	Boolean getModifiable();

	void setModifiable(Boolean modifiable);
	
	Double getUpperLimit();

	void setUpperLimit(Double upperLimit);
	
	Double getLowerLimit();
	
	void setLowerLimit(Double lowerLimit);

	boolean hasNullObject();

	Long getId();

	Boolean getObligatory();

	void setObligatory(Boolean obligatory);

}
