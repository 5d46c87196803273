/*
 * Full form of an area delivery round. Beyond the id and version handled by AbstractSpecificDto,
 * it holds one DeliveryRoundRelationDto per weekday, an array of AreaDeliveryRoundReplacementDto
 * entries and an AreaObjectDto. Every field starts null after either constructor and changes only
 * through its setter. Setters store the given reference unchanged, without copies or checks, so
 * nothing here requires any weekday to be filled or keeps the weekdays consistent with each other.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

// GENERATOR: DtoClass
public class AreaDeliveryRoundFullDto extends AbstractSpecificDto implements AreaDeliveryRoundDto {


    private static final long serialVersionUID = 6340438743908814680L;

    // GENERATOR: DefinitionAttribute
    private DeliveryRoundRelationDto monday;


    // GENERATOR: DefinitionAttribute
    private DeliveryRoundRelationDto tuesday;


    // GENERATOR: DefinitionAttribute
    private DeliveryRoundRelationDto wednesday;


    // GENERATOR: DefinitionAttribute
    private DeliveryRoundRelationDto thursday;


    // GENERATOR: DefinitionAttribute
    private DeliveryRoundRelationDto friday;


    // GENERATOR: DefinitionAttribute
    private DeliveryRoundRelationDto saturday;


    // GENERATOR: DefinitionAttribute
    private DeliveryRoundRelationDto sunday;

    // GENERATOR: DefinitionAttribute
    private AreaDeliveryRoundReplacementDto[] replacements;

    // GENERATOR: DefinitionAttribute
    private AreaObjectDto areaObject;

    /**
     * Only forwards id and version to the superclass; none of the weekday, replacement or area
     * fields is set here.
     */
    public AreaDeliveryRoundFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Passes replaceId unchanged to the superclass and, like the other constructor, leaves every
     * field null.
     */
    public AreaDeliveryRoundFullDto(Long replaceId) {
        super(replaceId);
    }

    // GENERATOR: DefinitionGetSet
    public DeliveryRoundRelationDto getMonday() {
        // Each weekday getter returns null for a day whose relation was never set, so callers
        // check each day on its own.
        return monday;
    }

    // GENERATOR: DefinitionGetSet
    public void setMonday(DeliveryRoundRelationDto monday) {
        this.monday = monday;
    }

    // GENERATOR: DefinitionGetSet
    public DeliveryRoundRelationDto getTuesday() {
        return tuesday;
    }

    // GENERATOR: DefinitionGetSet
    public void setTuesday(DeliveryRoundRelationDto tuesday) {
        this.tuesday = tuesday;
    }

    // GENERATOR: DefinitionGetSet
    public DeliveryRoundRelationDto getWednesday() {
        return wednesday;
    }

    // GENERATOR: DefinitionGetSet
    public void setWednesday(DeliveryRoundRelationDto wednesday) {
        this.wednesday = wednesday;
    }

    // GENERATOR: DefinitionGetSet
    public DeliveryRoundRelationDto getThursday() {
        return thursday;
    }

    // GENERATOR: DefinitionGetSet
    public void setThursday(DeliveryRoundRelationDto thursday) {
        this.thursday = thursday;
    }

    // GENERATOR: DefinitionGetSet
    public DeliveryRoundRelationDto getFriday() {
        return friday;
    }

    // GENERATOR: DefinitionGetSet
    public void setFriday(DeliveryRoundRelationDto friday) {
        this.friday = friday;
    }

    // GENERATOR: DefinitionGetSet
    public DeliveryRoundRelationDto getSaturday() {
        return saturday;
    }

    // GENERATOR: DefinitionGetSet
    public void setSaturday(DeliveryRoundRelationDto saturday) {
        this.saturday = saturday;
    }

    // GENERATOR: DefinitionGetSet
    public DeliveryRoundRelationDto getSunday() {
        return sunday;
    }

    // GENERATOR: DefinitionGetSet
    public void setSunday(DeliveryRoundRelationDto sunday) {
        this.sunday = sunday;
    }

    // GENERATOR: DefinitionGetSet
    public AreaDeliveryRoundReplacementDto[] getReplacements() {
        // Returns the stored array itself, so changing its elements changes this DTO.
        return replacements;
    }

    // GENERATOR: DefinitionGetSet
    public void setReplacements(AreaDeliveryRoundReplacementDto[] replacements) {
        // Keeps the caller's array reference, and later changes to that array show through
        // getReplacements. Null is accepted as well.
        this.replacements = replacements;
    }

    // GENERATOR: DefinitionGetSet
    public AreaObjectDto getAreaObject() {
        // May be null; nothing in this class links areaObject to the weekday relations.
        return areaObject;
    }

    // GENERATOR: DefinitionGetSet
    public void setAreaObject(AreaObjectDto areaObject) {
        this.areaObject = areaObject;
    }
}
