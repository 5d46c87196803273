/*
 * Declares the accessors of a sort volume scaling entry: a minimum and maximum volume, a piece
 * time and the owning wage parameter.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;

public interface SortVolumeScalingModel extends Model {
    Integer getMinVolume();

    void setMinVolume(Integer minVolume);

    Integer getMaxVolume();

    void setMaxVolume(Integer maxVolume);

    Double getPieceTime();

    void setPieceTime(Double pieceTime);

    WageParameterModel getWageParameter();

    void setWageParameter(WageParameterModel wageParameter);
}
