/*
 * Declares the client-side contract for the link between one area deliverer and one branch, with a
 * start time, an editor and a history change type. It overrides the CommonDelivererBranchModel
 * accessors so that getDeliverer returns the area-specific AreaDelivererModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererBranchModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface AreaDelivererBranchModel extends Model, CommonDelivererBranchModel {
    @Override
    public BranchModel getBranch();

    @Override
    public void setBranch(BranchModel branch);

    @Override
    public AreaDelivererModel getDeliverer();

    public void setDeliverer(AreaDelivererModel deliverer);

    @Override
    public Date getStartTime();

    @Override
    public void setStartTime(Date startTime);

    @Override
    public UserModel getEditor();

    @Override
    public void setEditor(UserModel editor);

    @Override
    public HistoryChangeType getHistoryChangeType();

    @Override
    public void setHistoryChangeType(HistoryChangeType historyChangeType);

}
