/*
 * Renders list entries as the text BranchModelUtil builds for a branch; every value is cast to
 * BranchModel, so the list must hold only branches.
 */
package de.alrevio.peppergis.tourmanager.gui.base;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.manager.branch.BranchModelUtil;
import de.alrevio.peppergis.client.model.base.BranchModel;

import java.util.Date;

public class BranchModelListCellRenderer extends AbstractListCellRenderer {

    @Override
    public String getStringFromValue(Object object, Date date) {
        return BranchModelUtil.getString((BranchModel) object);
    }

}
