/*
 * Fills the deliverer tree with area deliverers. getBranch returns null, so every deliverer falls
 * into a single node without a branch. That node sorts after the branch nodes, and any branches
 * passed in appear as empty nodes. Numbers and status come from the area deliverer model and
 * DelivererModelUtil.
 */
package de.alrevio.peppergis.client.manager.model;

import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;

import java.util.Date;

import javax.swing.tree.DefaultMutableTreeNode;

import org.ralsarix.util.datatypes.Tupel;

@Deprecated
public class AreaDelivererTreeModel extends AbstractDelivererTreeModel<AreaDelivererModel> {

    private static final long serialVersionUID = 6812906333158399235L;

    public AreaDelivererTreeModel(DefaultMutableTreeNode root) {
        super(root);
    }

    @Override
    public String getNumber(AreaDelivererModel m) {
        return m.getDelivererNumber();
    }

    @Override
    protected BranchModel getBranch(AreaDelivererModel m) {
        return null;
    }

    @Override
    public Tupel<DelivererWorkingStatus, DelivererStatus> getStatus(AreaDelivererModel deliverer, Date date) {
        return DelivererModelUtil.getCurrentStatus(deliverer, date);
    }
}
