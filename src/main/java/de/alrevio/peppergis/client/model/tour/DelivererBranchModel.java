package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererBranchModel;
import de.alrevio.peppergis.type.HistoryChangeType;

public interface DelivererBranchModel extends Model, CommonDelivererBranchModel
{

	/**
	 * @return the branch
	 */
	@Override
	public BranchModel getBranch();

	/**
	 * @param branch the branch to set
	 */
	@Override
	public void setBranch(BranchModel branch);

	/**
	 * @return the deliverer
	 */
	@Override
	public DelivererModel getDeliverer();

	/**
	 * @param deliverer the deliverer to set
	 */
	public void setDeliverer(DelivererModel deliverer);

	/**
	 * @return the startTime
	 */
	@Override
	public java.util.Date getStartTime();

	/**
	 * @param startTime the startTime to set
	 */
	@Override
	public void setStartTime(java.util.Date startTime);

	/**
	 * @return the editor
	 */
	@Override
	public UserModel getEditor();

	/**
	 * @param editor the editor to set
	 */
	@Override
	public void setEditor(UserModel editor);

	/**
	 * @return the historyChangeType
	 */
	@Override
	public HistoryChangeType getHistoryChangeType();

	/**
	 * @param historyChangeType the historyChangeType to set
	 */
	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType);
}
