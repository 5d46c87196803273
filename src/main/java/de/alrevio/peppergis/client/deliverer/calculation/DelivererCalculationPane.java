/*
 * Configures the generic deliverer calculation pane for regular tour deliverers. It accepts only
 * regular-tour branches, reads and writes vehicles through DelivererModelUtil, and creates or
 * detaches branch relations and max-value sets bound to a deliverer. It also lays the editors out
 * in two rows. The two additional-value hooks do nothing here.
 */
package de.alrevio.peppergis.client.deliverer.calculation;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.tour.DelivererMaxValueSetModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.BranchType;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class DelivererCalculationPane extends AbstractDelivererCalculationPane<DelivererModel, DelivererBranchModel,DelivererMaxValueSetModel> {

	/**Serial UID **/
	private static final long serialVersionUID = -1316183260687536827L;

	public DelivererCalculationPane(final DelivererModel deliverer
			,final ModelEnviroment modelEnviroment
			, DateProvider dateProvider,  boolean editable) {
		super(deliverer, modelEnviroment, dateProvider, editable);
	}

	@Override
	protected boolean isAllowedBranch(BranchModel branch) {
		// A branch is allowed only when its type is REGULAR_TOUR_DELIVERER; every other branch
		// type gives false.
		return branch.getBranchType()==BranchType.REGULAR_TOUR_DELIVERER;
	}

	@Override
	protected Collection<RouteVehicleType> getVehicles(DelivererModel deliverer) {
		return DelivererModelUtil.getCurrentVehicles(deliverer);
	}

	@Override
	protected void adaptAdditionalValuesToModel(DelivererModel deliverer, Date day) {
	}

	@Override
	protected void setVehicles(DelivererModel deliverer, Collection<RouteVehicleType> vehicles){
		DelivererModelUtil.setVehicles(deliverer, vehicles);
	}

	@Override
	protected void fillAdditionalValues(DelivererModel deliverer) {
	}

	@Override
	protected DelivererBranchModel createDelivererBranch(DelivererModel deliverer) {
		// Binds the new relation to the deliverer passed in, whereas createBranchRel binds it to
		// the pane's current deliverer.
		final DelivererBranchModel delivererBranch = new DelivererBranchModelImpl();
		delivererBranch.setDeliverer(deliverer);
		return delivererBranch;
	}

	@Override
	protected List<List<Tupel<? extends Component, ? extends Component>>> getComponents(DelivererModel deliverer, boolean editable) {
		// The tuple is rebuilt with its second element cast to Component so that both tuples in
		// the first row fit the declared list element type.
		final Tupel<Component, ? extends Component> branch=getBranch(deliverer.iterableBranchs(), editable);
		// Builds two rows: the vehicle pane beside the branch selection, then the factor beside
		// the max-value-set editor.
		return Arrays.asList(
				Arrays.asList(
					getVehiclePane(deliverer),
					new Tupel<>(branch.getElement1(), (Component)branch.getElement2())
				),
				Arrays.asList(
					getFactor(),
					getMaxValues(deliverer.iterableMaxValueSets(), editable)
				)
		);
	}

	@Override
	protected void unsetDeliverer(DelivererBranchModel branchModel) {
		// Only the link to the deliverer is cleared; the branch relation itself is not deleted
		// here.
		branchModel.setDeliverer(null);
	}

	@Override
	protected void delete(DelivererMaxValueSetModel maxValueSet) {
		// Clears the deliverer and editor references before deleting, so the deleted set keeps no
		// link back to them.
		maxValueSet.setDeliverer(null);
		maxValueSet.setEditor(null);
		maxValueSet.delete();
	}

	@Override
	protected DelivererMaxValueSetModel createMaxValueSet() {
		final DelivererMaxValueSetModel model=new DelivererMaxValueSetModelImpl();
		model.setDeliverer(getDeliverer());
		return model;
	}

	@Override
	public boolean checkEmployed() {
		// Always true, so this pane never blocks on an employment check.
		return true;
	}

	@Override
	protected DelivererBranchModel createBranchRel() {
		DelivererBranchModel delivererBranchModel=new DelivererBranchModelImpl();
		delivererBranchModel.setDeliverer(getDeliverer());
		return delivererBranchModel;
	}

	@Override
	protected void delete(DelivererBranchModel branchModel) {
		branchModel.setDeliverer(null);
		branchModel.setEditor(null);
		branchModel.delete();
	}

}
