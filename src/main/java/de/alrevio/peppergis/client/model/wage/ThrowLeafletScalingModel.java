/*
 * Contract for a client model of throw-leaflet scaling: minimum and maximum volume, a piece time,
 * a leaflet type and a link to a wage parameter model.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.ThrowLeafletType;

public interface ThrowLeafletScalingModel extends Model {
	Integer getMinVolume();
	void setMinVolume(Integer minVolume);
	Integer getMaxVolume();
	void setMaxVolume(Integer maxVolume);
	Double getPieceTime();
	void setPieceTime(Double pieceTime);
	ThrowLeafletType getType();
	void setType(ThrowLeafletType type);
	WageParameterModel getWageParameter();
	void setWageParameter(WageParameterModel wageParameter);
}
