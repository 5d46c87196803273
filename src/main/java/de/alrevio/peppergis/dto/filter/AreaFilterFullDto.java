/*
 * Full form of an area filter: name, short cut, an attribute value filter and a modifiable flag,
 * with identity values handed to the superclass by either constructor.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class AreaFilterFullDto extends AbstractSpecificDto implements AreaFilterDto
{
    private static final long serialVersionUID = 2761831536721222700L;

    private String name;

    private String shortCut;

    /**
     * Typed by the interface, so either a full or a proxy attribute value filter can be stored.
     */
    private AttributeValueFilterDto attributeValueFilter;

    /**
     * getModifiable returns null when never set, and unboxing that into boolean throws
     * NullPointerException.
     */
    private Boolean modifiable;

    public AreaFilterFullDto(Long id, Long version)
    {
        super(id, version);
    }

    public AreaFilterFullDto(Long replaceId)
    {
        super(replaceId);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getShortCut()
    {
        return shortCut;
    }

    public void setShortCut(String shortCut)
    {
        this.shortCut = shortCut;
    }

    public AttributeValueFilterDto getAttributeValueFilter()
    {
        return attributeValueFilter;
    }

    public void setAttributeValueFilter(AttributeValueFilterDto attributeValueFilter)
    {
        this.attributeValueFilter = attributeValueFilter;
    }

    public Boolean getModifiable()
    {
        return modifiable;
    }

    public void setModifiable(Boolean modifiable)
    {
        this.modifiable = modifiable;
    }
}
