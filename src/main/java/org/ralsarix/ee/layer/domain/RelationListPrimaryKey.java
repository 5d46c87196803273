/*
 * Composite key of a table id and an index with value equality over both fields, so separately
 * built keys match in hash-based collections. equals and hashCode read the same two fields, which
 * keeps them consistent; both compare nulls without failing.
 */
package org.ralsarix.ee.layer.domain;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class RelationListPrimaryKey implements Serializable
{
  private static final long serialVersionUID = 7735190701549968421L;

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

  @Override
  public boolean equals(Object obj)
  {
    // The exact-class check means a subclass instance never equals an instance of this class,
    // which keeps equals symmetric.
    if (obj == null || obj.getClass() != getClass())
    {
      return false;
    }
    RelationListPrimaryKey that = (RelationListPrimaryKey) obj;
    return new EqualsBuilder()
    .append(this.idTable, that.idTable)
    .append(this.index, that.index)
    .isEquals();
  }
  
  @Override
  public int hashCode()
  {
    return new HashCodeBuilder()
    .append(this.idTable)
    .append(this.index)
    .toHashCode();
  }
  
}
