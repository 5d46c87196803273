/*
 * Fills the deliverer tree with deliverer models. The branch of each deliverer comes from
 * DelivererModelUtil.getBranch, and its current status from DelivererModelUtil.getCurrentStatus.
 * The leaf sort order uses the deliverer number read from the model.
 */
package de.alrevio.peppergis.client.manager.model;

import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;

import java.util.Date;

import javax.swing.tree.DefaultMutableTreeNode;

import org.ralsarix.util.datatypes.Tupel;

public class DelivererTreeModel extends AbstractDelivererTreeModel<DelivererModel> {

    private static final long serialVersionUID = 3791393889675459139L;

    public DelivererTreeModel(DefaultMutableTreeNode root) {
        super(root);
    }

    @Override
    public String getNumber(DelivererModel m) {
        return m.getDelivererNumber();
    }

    @Override
    protected BranchModel getBranch(DelivererModel m) {
        return DelivererModelUtil.getBranch(m, null);
    }

    @Override
    public Tupel<DelivererWorkingStatus, DelivererStatus> getStatus(DelivererModel deliverer, Date date) {
        return DelivererModelUtil.getCurrentStatus(deliverer, date);
    }

}
