/*
 * Same two-field key shape as the list key, but without equals or hashCode overrides, so two
 * instances are equal only when they are the same object.
 */
package org.ralsarix.ee.layer.domain;

public class RelationSortedSetPrimaryKey
{
  public static final String PROP_ID_TABLE = "idTable";

  public static final String PROP_INDEX = "index";

  private Long idTable;
  private Integer index;

  public Long getIdTable()
  {
    return idTable;
  }

  public void setIdTable(Long idTable)
  {
    this.idTable = idTable;
  }

  public Integer getIndex()
  {
    return index;
  }

  public void setIndex(Integer index)
  {
    this.index = index;
  }

}
