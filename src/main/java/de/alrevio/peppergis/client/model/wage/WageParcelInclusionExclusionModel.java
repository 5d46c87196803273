/*
 * Declares one inclusion or exclusion entry: a descriptor key, a Boolean value, a ParcelBlockType
 * and the WageParcelInclusionExclusionSetModel it belongs to, each with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.ParcelBlockType;

public interface WageParcelInclusionExclusionModel extends Model {

	String getDescriptorKey();

	void setDescriptorKey(String descriptorKey);

	public Boolean getValue();

	public void setValue(Boolean value);

	public ParcelBlockType getType();

	public void setType(ParcelBlockType type);

	public WageParcelInclusionExclusionSetModel getWageParcelInclusionExclusionSet();

	public void setWageParcelInclusionExclusionSet(WageParcelInclusionExclusionSetModel wageParcelInclusionExclusionSet);

}
