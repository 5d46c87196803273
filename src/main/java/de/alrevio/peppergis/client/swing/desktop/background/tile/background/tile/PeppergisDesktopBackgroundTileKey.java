/*
 * Value key that identifies a dashboard tile by its BackgroundTileType and parameter object.
 * equals and hashCode both use exactly these two fields, so two keys match only if the parameter
 * classes implement equals and hashCode consistently.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.type.user.BackgroundTileType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class PeppergisDesktopBackgroundTileKey<T extends BackgroundTileParameter> {
  private BackgroundTileType type;
  private T params;

  public PeppergisDesktopBackgroundTileKey(BackgroundTileType type, T params) {
    this.type = type;
    this.params = params;
  }

  @Override
  public boolean equals(Object obj) {
    // The instanceof test ignores the generic argument, so keys with different parameter classes
    // still compare by value.
    if (obj instanceof PeppergisDesktopBackgroundTileKey<?>) {
      PeppergisDesktopBackgroundTileKey<?> other = (PeppergisDesktopBackgroundTileKey<?>) obj;
      return new EqualsBuilder()
          .append(type, other.type)
          .append(params, other.params)
          .isEquals();
    }
    return false;
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder()
        .append(type)
        .append(params)
        .toHashCode();
  }

  public BackgroundTileType getType() {
    return type;
  }

  public T getParams() {
    return params;
  }
}
