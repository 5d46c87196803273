/*
 * Contract for the model that links one format to one product and holds a collection of shell
 * settings for that link. The settings collection has the same operations as the format model's
 * collections: count, Iterator and Iterable views, add, remove, clear, and empty, contains and
 * initialized checks.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface DistributionOrderFormatProductRelationModel extends Model
{

    /**
     * The format side of the link; DistributionOrderFormatModel exposes the matching collection of
     * these relations.
     */
    public DistributionOrderFormatModel getFormat();

    public void setFormat(DistributionOrderFormatModel format);

    public DistributionOrderProductModel getProduct();

    public void setProduct(DistributionOrderProductModel product);

    public int countDistributionOrderShellSettings();

    public Iterator<DistributionOrderShellSettingModel> iterateDistributionOrderShellSettings();

    public Iterable<DistributionOrderShellSettingModel> iterableDistributionOrderShellSettings();

    public void addDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting);

    public void removeDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting);

    public void clearDistributionOrderShellSettings();

    public boolean isDistributionOrderShellSettingsEmpty();

    public boolean containsDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting);

    public boolean isDistributionOrderShellSettingsInitialized();

}
