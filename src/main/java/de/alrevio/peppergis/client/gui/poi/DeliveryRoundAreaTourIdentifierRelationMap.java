/*
 * Supplies the generic delivery-round area relation map with everything specific to area tour
 * identifier relations. The base class calls these hooks to get a new relation list, the relations
 * of a given area, a new empty relation and a copy of an existing one. The copy is made through
 * AreaObjectModelUtil. The editable flag goes to the base class unchanged.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModelImpl;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;

public class DeliveryRoundAreaTourIdentifierRelationMap
        extends
        AbstractDeliveryRoundAreaRelMap<AreaTourIdentifierRelationModel, AreaTourIdentifierRelationList>
{

    private static final long serialVersionUID = 3927922015396953541L;

    public DeliveryRoundAreaTourIdentifierRelationMap(boolean editable)
    {
        super(editable);
    }

    @Override
    protected AreaTourIdentifierRelationList createNewList()
    {
        return new AreaTourIdentifierRelationList();
    }

    @Override
    protected java.lang.Iterable<AreaTourIdentifierRelationModel> getTs(
            AreaObjectModel area)
    {
        return area.iterableAreaTourIdentifierRelations();
    }

    @Override
    protected AreaTourIdentifierRelationModel createNewT()
    {
        return new AreaTourIdentifierRelationModelImpl();
    }

    @Override
    protected AreaTourIdentifierRelationModel cloneT(
            AreaTourIdentifierRelationModel t)
    {
        return AreaObjectModelUtil.cloneAreaTourIdentifererRel(t);
    }

}
