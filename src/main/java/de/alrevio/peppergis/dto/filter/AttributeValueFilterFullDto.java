/*
 * Full form of an attribute value filter that can form a tree: it holds its type, a simple filter,
 * a parent reference and an array of children, the last two typed by the interface so full and
 * proxy nodes can mix. Parent and children are set independently, so code building a tree must set
 * both sides itself.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.attribute.AttributeValueFilterType;

public class AttributeValueFilterFullDto extends AbstractSpecificDto implements AttributeValueFilterDto
{

    private static final long serialVersionUID = 7176024022043543056L;

    private AttributeValueFilterType attributeValueFilterType;

    private SimpleAttributeValueFilterDto simpleAttriubteValueFilter;

    private AttributeValueFilterDto parentAttributeFilter;

    /**
     * The getter returns this array itself, not a copy, so replacing an element through it changes
     * this DTO; null until set.
     */
    private AttributeValueFilterDto[] childAttributeValueFilters;

    public AttributeValueFilterFullDto(Long id, Long version)
    {
        super(id, version);
    }

    public AttributeValueFilterFullDto(Long replaceId)
    {
        super(replaceId);
    }

    public AttributeValueFilterType getAttributeValueFilterType()
    {
        return attributeValueFilterType;
    }

    public void setAttributeValueFilterType(AttributeValueFilterType attributeValueFilterType)
    {
        this.attributeValueFilterType = attributeValueFilterType;
    }

    public SimpleAttributeValueFilterDto getSimpleAttriubteValueFilter()
    {
        return simpleAttriubteValueFilter;
    }

    public void setSimpleAttriubteValueFilter(SimpleAttributeValueFilterDto simpleAttriubteValueFilter)
    {
        this.simpleAttriubteValueFilter = simpleAttriubteValueFilter;
    }

    public AttributeValueFilterDto getParentAttributeFilter()
    {
        return parentAttributeFilter;
    }

    public void setParentAttributeFilter(AttributeValueFilterDto parentAttributeFilter)
    {
        this.parentAttributeFilter = parentAttributeFilter;
    }

    public AttributeValueFilterDto[] getChildAttributeValueFilters()
    {
        return childAttributeValueFilters;
    }

    public void setChildAttributeValueFilters(AttributeValueFilterDto[] childAttributeValueFilters)
    {
        this.childAttributeValueFilters = childAttributeValueFilters;
    }
}
