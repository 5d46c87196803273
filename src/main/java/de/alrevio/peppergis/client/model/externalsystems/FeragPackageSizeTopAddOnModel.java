/*
 * Contract for one add-on row holding two nullable integers, toPackageSize and addOn, plus the
 * owning FeragConfigModel, whose add-on collection the shown implementation keeps in step.
 */
package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.model.Model;

public interface FeragPackageSizeTopAddOnModel extends Model {

	public Integer getToPackageSize();

	public void setToPackageSize(Integer toPackageSize);

	public Integer getAddOn();

	public void setAddOn(Integer addOn);

	public FeragConfigModel getFeragConfig();

	public void setFeragConfig(FeragConfigModel feragConfig);

}
