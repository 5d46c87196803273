/*
 * Full form of a disjunct class filter: two string choice values, two boolean values, min and max
 * bounds in numbered pairs for double, integer and long values, fields i and j, red, green, blue
 * and alpha components, an active flag and a reference to a filter set. Every field is a wrapper
 * type, so null marks a value never set, distinct from 0 or false, and unboxing such a null throws
 * NullPointerException. The class only stores and returns values; it checks no ranges and keeps no
 * rule between fields.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DisjunctClassFilterFullDto extends AbstractSpecificDto implements DisjunctClassFilterDto
{

    private static final long serialVersionUID = 3555019536341524049L;

    /**
     * The suffixes 1 and 2 recur across the string, boolean, double, integer and long fields,
     * giving two independent slots of each kind.
     */
    private String staticChoiceValue1;

    private String staticChoiceValue2;

    private Boolean booleanValue1;

    private Boolean booleanValue2;

    /**
     * Min and max are stored separately and never compared, so floatValueMin1 = 5.0 with
     * floatValueMax1 = 2.0 is accepted as given; any check that min does not exceed max has to be
     * done by the callers that set or read them.
     */
    private Double floatValueMin1;

    private Double floatValueMax1;

    private Double floatValueMin2;

    private Double floatValueMax2;

    private Integer integerValueMin1;

    private Integer integerValueMax1;

    private Integer integerValueMin2;

    private Integer integerValueMax2;

    private Long longValueMin1;

    private Long longValueMax1;

    private Long longValueMin2;

    private Long longValueMax2;

    private Integer i;

    private Integer j;

    /**
     * Colour components are plain Integers with no clamping, so a value such as 300 or -1 is
     * stored unchanged.
     */
    private Integer red;

    private Integer green;

    private Integer blue;

    private Integer alpha;

    /**
     * getActive may return null; code such as if (dto.getActive()) then throws
     * NullPointerException, so compare with Boolean.TRUE when the flag may be unset.
     */
    private Boolean active;

    /**
     * Only this reference is held; setDisjunctClassFilterSet assigns it and does nothing to the
     * set object itself.
     */
    private DisjunctClassFilterSetDto disjunctClassFilterSet;

    public DisjunctClassFilterFullDto(Long id, Long version)
    {
        super(id, version);
    }

    public DisjunctClassFilterFullDto(Long replaceId)
    {
        super(replaceId);
    }

    public String getStaticChoiceValue1()
    {
        return staticChoiceValue1;
    }

    public void setStaticChoiceValue1(String staticChoiceValue1)
    {
        this.staticChoiceValue1 = staticChoiceValue1;
    }

    public String getStaticChoiceValue2()
    {
        return staticChoiceValue2;
    }

    public void setStaticChoiceValue2(String staticChoiceValue2)
    {
        this.staticChoiceValue2 = staticChoiceValue2;
    }

    public Boolean getBooleanValue1()
    {
        return booleanValue1;
    }

    public void setBooleanValue1(Boolean booleanValue1)
    {
        this.booleanValue1 = booleanValue1;
    }

    public Boolean getBooleanValue2()
    {
        return booleanValue2;
    }

    public void setBooleanValue2(Boolean booleanValue2)
    {
        this.booleanValue2 = booleanValue2;
    }

    public Double getFloatValueMin1()
    {
        return floatValueMin1;
    }

    public void setFloatValueMin1(Double floatValueMin1)
    {
        this.floatValueMin1 = floatValueMin1;
    }

    public Double getFloatValueMax1()
    {
        return floatValueMax1;
    }

    public void setFloatValueMax1(Double floatValueMax1)
    {
        this.floatValueMax1 = floatValueMax1;
    }

    public Double getFloatValueMin2()
    {
        return floatValueMin2;
    }

    public void setFloatValueMin2(Double floatValueMin2)
    {
        this.floatValueMin2 = floatValueMin2;
    }

    public Double getFloatValueMax2()
    {
        return floatValueMax2;
    }

    public void setFloatValueMax2(Double floatValueMax2)
    {
        this.floatValueMax2 = floatValueMax2;
    }

    public Integer getIntegerValueMin1()
    {
        return integerValueMin1;
    }

    public void setIntegerValueMin1(Integer integerValueMin1)
    {
        this.integerValueMin1 = integerValueMin1;
    }

    public Integer getIntegerValueMax1()
    {
        return integerValueMax1;
    }

    public void setIntegerValueMax1(Integer integerValueMax1)
    {
        this.integerValueMax1 = integerValueMax1;
    }

    public Integer getIntegerValueMin2()
    {
        return integerValueMin2;
    }

    public void setIntegerValueMin2(Integer integerValueMin2)
    {
        this.integerValueMin2 = integerValueMin2;
    }

    public Integer getIntegerValueMax2()
    {
        return integerValueMax2;
    }

    public void setIntegerValueMax2(Integer integerValueMax2)
    {
        this.integerValueMax2 = integerValueMax2;
    }

    public Long getLongValueMin1()
    {
        return longValueMin1;
    }

    public void setLongValueMin1(Long longValueMin1)
    {
        this.longValueMin1 = longValueMin1;
    }

    public Long getLongValueMax1()
    {
        return longValueMax1;
    }

    public void setLongValueMax1(Long longValueMax1)
    {
        this.longValueMax1 = longValueMax1;
    }

    public Long getLongValueMin2()
    {
        return longValueMin2;
    }

    public void setLongValueMin2(Long longValueMin2)
    {
        this.longValueMin2 = longValueMin2;
    }

    public Long getLongValueMax2()
    {
        return longValueMax2;
    }

    public void setLongValueMax2(Long longValueMax2)
    {
        this.longValueMax2 = longValueMax2;
    }

    public Integer getI()
    {
        return i;
    }

    public void setI(Integer i)
    {
        this.i = i;
    }

    public Integer getJ()
    {
        return j;
    }

    public void setJ(Integer j)
    {
        this.j = j;
    }

    public Integer getRed()
    {
        return red;
    }

    public void setRed(Integer red)
    {
        this.red = red;
    }

    public Integer getGreen()
    {
        return green;
    }

    public void setGreen(Integer green)
    {
        this.green = green;
    }

    public Integer getBlue()
    {
        return blue;
    }

    public void setBlue(Integer blue)
    {
        this.blue = blue;
    }

    public Integer getAlpha()
    {
        return alpha;
    }

    public void setAlpha(Integer alpha)
    {
        this.alpha = alpha;
    }

    public Boolean getActive()
    {
        return active;
    }

    public void setActive(Boolean active)
    {
        this.active = active;
    }

    public DisjunctClassFilterSetDto getDisjunctClassFilterSet()
    {
        return disjunctClassFilterSet;
    }

    public void setDisjunctClassFilterSet(DisjunctClassFilterSetDto disjunctClassFilterSet)
    {
        this.disjunctClassFilterSet = disjunctClassFilterSet;
    }
}
