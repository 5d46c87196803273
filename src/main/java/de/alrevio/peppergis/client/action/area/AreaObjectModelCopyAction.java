/*
 * Copy action for area objects: the generic copy base supplies the behaviour, and this subclass
 * only decides how the collection becomes a transferable.
 */
package de.alrevio.peppergis.client.action.area;

import de.alrevio.peppergis.client.action.ModelCopyAction;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.transfer.AbstractModelTransferable;
import de.alrevio.peppergis.client.model.transfer.area.AreaObjectModelTransferable;

import java.util.ArrayList;
import java.util.Collection;

public class AreaObjectModelCopyAction extends ModelCopyAction<AreaObjectModel> {

    private static final long serialVersionUID = -5604126635930708116L;

    public AreaObjectModelCopyAction(String title, Collection<AreaObjectModel> os) {
        super(title, os);
    }

    @Override
    protected AbstractModelTransferable<AreaObjectModel> createModelTransferable(Collection<AreaObjectModel> os) {
        // The collection is copied into a new ArrayList, so the transferable holds its own list
        // rather than the caller's collection.
        return new AreaObjectModelTransferable(new ArrayList<AreaObjectModel>(os));
    }

}
