/*
 * Describes a disjunct class filter set: a name, a DisjunctClassFilterRelation, the
 * DisjunctClassFilterDto entries it contains and its links to area layers. It also holds two
 * parallel settings, numbered 1 and 2, each made of a key, a SpecialAttributeValueKey, a
 * DisjunctClassDistributionType and a class count. The class keeps the two numbered groups side by
 * side without checking that they agree or that both are filled. All values enter and leave
 * through plain setters and getters, and every field starts null.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassDistributionType;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassFilterRelation;

public class DisjunctClassFilterSetFullDto extends AbstractSpecificDto implements DisjunctClassFilterSetDto {

   private static final long serialVersionUID = -3543427265990593245L;
   private String name;
   private DisjunctClassFilterRelation relation;
   /**
    * key1, specialKey1, distribution type 1 and classCount1 form the first group, and the same
    * names ending in 2 form the second; a change to one group must use the getter and setter of
    * the same number, since crossing the numbers mixes the groups.
    */
   private String key1;
   private String key2;
   private DisjunctClassDistributionType disjunctClassDistributionType1;
   private DisjunctClassDistributionType disjunctClassDistributionType2;
   /**
    * Boxed Integer counts: null means unset and differs from 0, and nothing here keeps a count in
    * step with the length of disjunctClassFilters.
    */
   private Integer classCount1;
   private Integer classCount2;

   /**
    * The setter stores the caller's array itself, so its elements can still be changed through
    * that reference after setting.
    */
   private DisjunctClassFilterDto[] disjunctClassFilters;

   private DisjunctClassFilterAreaLayerRelationDto[] disjunctClassFilterAreaLayerRelations;
   /**
    * Boolean rather than boolean, so it has three states; null, the start value, must be handled
    * before unboxing.
    */
   private Boolean distributionOrderActive;
   private SpecialAttributeValueKey specialKey1;
   private SpecialAttributeValueKey specialKey2;


   /**
    * Either constructor forwards only identity data, id with version or a replaceId, to
    * AbstractSpecificDto.
    */
   public DisjunctClassFilterSetFullDto(final Long id, final Long version) {
      super(id, version);
   }

   public DisjunctClassFilterSetFullDto(final Long replaceId) {
      super(replaceId);
   }


   public String getName() {
      return this.name;
   }


   public void setName(final String name) {
      this.name = name;
   }


   public DisjunctClassFilterRelation getRelation() {
      return this.relation;
   }


   public void setRelation(final DisjunctClassFilterRelation relation) {
      this.relation = relation;
   }


   public String getKey1() {
      return this.key1;
   }


   public void setKey1(final String key1) {
      this.key1 = key1;
   }


   public String getKey2() {
      return this.key2;
   }


   public void setKey2(final String key2) {
      this.key2 = key2;
   }


   public DisjunctClassDistributionType getDisjunctClassDistributionType1() {
      return this.disjunctClassDistributionType1;
   }


   public void setDisjunctClassDistributionType1(final DisjunctClassDistributionType disjunctClassDistributionType1) {
      this.disjunctClassDistributionType1 = disjunctClassDistributionType1;
   }


   public DisjunctClassDistributionType getDisjunctClassDistributionType2() {
      return this.disjunctClassDistributionType2;
   }


   public void setDisjunctClassDistributionType2(final DisjunctClassDistributionType disjunctClassDistributionType2) {
      this.disjunctClassDistributionType2 = disjunctClassDistributionType2;
   }


   public Integer getClassCount1() {
      return this.classCount1;
   }


   public void setClassCount1(final Integer classCount1) {
      this.classCount1 = classCount1;
   }


   public Integer getClassCount2() {
      return this.classCount2;
   }


   public void setClassCount2(final Integer classCount2) {
      this.classCount2 = classCount2;
   }


   public DisjunctClassFilterDto[] getDisjunctClassFilters() {
      return this.disjunctClassFilters;
   }


   public void setDisjunctClassFilters(final DisjunctClassFilterDto[] disjunctClassFilters) {
      this.disjunctClassFilters = disjunctClassFilters;
   }


   public DisjunctClassFilterAreaLayerRelationDto[] getDisjunctClassFilterAreaLayerRelations() {
      return this.disjunctClassFilterAreaLayerRelations;
   }


   public void setDisjunctClassFilterAreaLayerRelations(final DisjunctClassFilterAreaLayerRelationDto[] disjunctClassFilterAreaLayerRelations) {
      this.disjunctClassFilterAreaLayerRelations = disjunctClassFilterAreaLayerRelations;
   }

   public Boolean getDistributionOrderActive() {
      return distributionOrderActive;
   }

   public void setDistributionOrderActive(Boolean distributionOrderActive) {
      this.distributionOrderActive = distributionOrderActive;
   }

   public SpecialAttributeValueKey getSpecialKey1() {
      return specialKey1;
   }

   public void setSpecialKey1(SpecialAttributeValueKey specialKey1) {
      this.specialKey1 = specialKey1;
   }

   public SpecialAttributeValueKey getSpecialKey2() {
      return specialKey2;
   }

   public void setSpecialKey2(SpecialAttributeValueKey specialKey2) {
      this.specialKey2 = specialKey2;
   }
}
