package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

/**
 * Model Class CustomerFilterPatternRelationAreaLayerRelationModel<br/>
 *
 * <p>Allocates for filter patterns the relevant area layers.</p>
 */
public interface CustomerFilterPatternRelationAreaLayerRelationModel extends Model {

    /**
     * <p>The area layer</p>
     */
	public AreaLayerModel getAreaLayer();
    /**
     * <p>The area layer</p>
     */
	public void setAreaLayer(AreaLayerModel areaLayer);

    /**
     * <p>The filter pattern setup</p>
     */
	public CustomerFilterPatternSetupModel getCustomerFilterPatternSetup();
    /**
     * <p>The filter pattern setup</p>
     */
	public void setCustomerFilterPatternSetup(CustomerFilterPatternSetupModel customerFilterPatternSetup);

}
