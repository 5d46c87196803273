/*
 * Supplies the generic deliverer-duplication action with everything specific to regular tour
 * deliverers: how to create each new child model and how to read each child collection from the
 * source deliverer. Each create method builds a fresh Impl instance and links it to the deliverer
 * or employment passed in, so every new child points at the copy rather than the source. Each get
 * method returns the source deliverer's own collection or employment unchanged. The
 * setSpecialValues hooks copy fields the shared code does not handle; for employment, the services
 * are rebuilt one by one.
 */
package de.alrevio.peppergis.staff.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.DelivererEmploymentModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererFactorModel;
import de.alrevio.peppergis.client.model.tour.DelivererFactorModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.DelivererLocationModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.tour.DelivererMaxSalaryModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.tour.DelivererMaxValueSetModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.tour.DelivererNightSurchargeModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.tour.DelivererRelativeCommunicationModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.DelivererRewardModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererServiceModel;
import de.alrevio.peppergis.client.model.tour.DelivererServiceModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.DelivererStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererWorkingTimesModel;
import de.alrevio.peppergis.client.model.tour.DelivererWorkingTimesModelImpl;
import de.alrevio.peppergis.client.model.tour.VehicleModel;
import de.alrevio.peppergis.client.model.tour.VehicleModelImpl;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.awt.Component;
import java.util.Date;
import java.util.function.Consumer;

/**
 * Binds every type parameter of the abstract duplicate action to the regular tour deliverer model
 * interfaces, so the inherited copy logic works on this family of models only.
 */
public class DelivererDuplicateDelivererAction extends AbstractDuplicateDelivererAction<DelivererModel, DelivererLocationModel, DelivererEmploymentModel, DelivererFactorModel, DelivererRewardModel, DelivererNightSurchargeModel, DelivererMaxSalaryModel, DelivererAttributeValueModel, DelivererMaxValueSetModel, VehicleModel, DelivererBranchModel, DelivererStatusObjectModel, DelivererWorkingTimesModel> {

    private static final long serialVersionUID = 8964528989010587771l;

    /**
     * All arguments go unchanged to the superclass; applicantShower accepts any
     * CommonDelivererModel, not only the regular deliverer type.
     */
    public DelivererDuplicateDelivererAction(ModelEnviroment modelEnviroment, Component parent, DelivererModel t, Consumer<CommonDelivererModel> applicantShower) {
        super(modelEnviroment, parent, t, applicantShower);
    }

    @Override
    protected DelivererMaxValueSetModel createMaxValue(DelivererModel newT) {
        DelivererMaxValueSetModel model = new DelivererMaxValueSetModelImpl();
        model.setDeliverer(newT);
        return model;
    }

    @Override
    protected Iterable<DelivererMaxValueSetModel> getMaxValues(DelivererModel t) {
        // Hands out the source deliverer's own iterable of max value sets without filtering or
        // copying it.
        return t.iterableMaxValueSets();
    }

    @Override
    protected CommonDelivererRelativeCommunicationModel createRelativeCommunication(DelivererModel newT) {
        DelivererRelativeCommunicationModel model = new DelivererRelativeCommunicationModelImpl();
        model.setDeliverer(newT);
        return model;
    }

    @Override
    protected void setDescriptorAndStaticChoices(DelivererAttributeValueModel newAttribute, DelivererAttributeValueModel attribute) {
        newAttribute.setStaticChoiceValue(attribute.getStaticChoiceValue());
        newAttribute.setDelivererAttributeValueDescriptor(attribute.getDelivererAttributeValueDescriptor());

    }

    @Override
    protected DelivererAttributeValueModel createAttribute(DelivererModel newT) {
        DelivererAttributeValueModel model = new DelivererAttributeValueModelImpl();
        model.setDeliverer(newT);
        return model;
    }

    @Override
    protected Iterable<DelivererAttributeValueModel> getAttributes(DelivererModel t) {
        return t.iterableDelivererAttributeValues();
    }

    @Override
    protected DelivererMaxSalaryModel createMaxSalary(DelivererModel newT) {
        DelivererMaxSalaryModel model = new DelivererMaxSalaryModelImpl();
        model.setDeliverer(newT);
        return model;
    }

    @Override
    protected Iterable<DelivererMaxSalaryModel> getMaxSalary(DelivererModel t) {
        return t.iterableMaxSalary();
    }

    @Override
    protected DelivererNightSurchargeModel createNightSurcharge(DelivererModel newT) {
        DelivererNightSurchargeModel model = new DelivererNightSurchargeModelImpl();
        model.setDeliverer(newT);
        return model;
    }

    @Override
    protected Iterable<DelivererNightSurchargeModel> getNightSurcharges(DelivererModel t) {
        return t.iterableNightSurcharge();
    }

    @Override
    protected Iterable<DelivererRewardModel> getRewards(DelivererModel t) {
        return t.iterableReward();
    }

    @Override
    protected void setSpecialValues(DelivererRewardModel newReward, DelivererRewardModel r) {
    }

    @Override
    protected DelivererRewardModel createReward(DelivererModel newT) {
        DelivererRewardModel model = new DelivererRewardModelImpl();
        model.setDeliverer(newT);
        return model;
    }

    @Override
    protected void setSpecialValues(DelivererEmploymentModel newEmployment, DelivererEmploymentModel u, UserModel user, Date now) {
        // For every service on the source employment u, builds a new service model linked to
        // newEmployment, copying the active flag and the service and stamping user as editor with
        // history type USER; an employment without services produces none.
        u.iterableServices().forEach(s -> {
            DelivererServiceModel model = new DelivererServiceModelImpl();
            model.setActive(s.getActive());
            model.setDelivererEmployment(newEmployment);
            model.setEditor(user);
            model.setHistoryChangeType(HistoryChangeType.USER);
            model.setService(s.getService());
        });
    }

    @Override
    protected DelivererFactorModel createFactor(DelivererEmploymentModel newEmployment) {
        DelivererFactorModel entity = new DelivererFactorModelImpl();
        entity.setDelivererEmployment(newEmployment);
        return entity;
    }

    @Override
    protected void setSpecialValues(DelivererModel newT, DelivererModel t, UserModel user, Date now) {
        // nothing to do.
    }

    @Override
    protected DelivererEmploymentModel createEmployment(DelivererModel newT) {
        DelivererEmploymentModel u = new DelivererEmploymentModelImpl();
        u.setDeliverer(newT);
        return u;
    }

    @Override
    protected DelivererEmploymentModel getEmployment(DelivererModel t) {
        return t.getEmployment();
    }

    @Override
    protected DelivererLocationModel createLocation(DelivererModel t) {
        DelivererLocationModel location = new DelivererLocationModelImpl();
        location.setDeliverer(t);
        return location;
    }

    @Override
    protected void setDeliverer(AccountModel newAccount, DelivererModel t) {
        newAccount.setDeliverer(t);
    }

    @Override
    protected DelivererModel createDeliverer() {
        return new DelivererModelImpl();
    }

    @Override
    protected VehicleModel createVehicle(DelivererModel newT) {
        VehicleModel vehicle = new VehicleModelImpl();
        vehicle.setDeliverer(newT);
        return vehicle;
    }

    @Override
    protected Iterable<VehicleModel> getVehicles(DelivererModel t) {
        return t.iterableVehicles();
    }

    @Override
    protected DelivererBranchModel createBranch(DelivererModel newT) {
        DelivererBranchModel branch = new DelivererBranchModelImpl();
        branch.setDeliverer(newT);
        return branch;
    }

    @Override
    protected Iterable<DelivererBranchModel> getBranches(DelivererModel t) {
        return t.iterableBranchs();
    }

    @Override
    protected String getDelivererTypeString() {
        return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererType.REGULAR_TOUR_DELIVERER);
    }

    @Override
    protected DelivererStatusObjectModel createStatus(DelivererModel newT) {
        DelivererStatusObjectModel status = new DelivererStatusObjectModelImpl();
        status.setDeliverer(newT);
        return status;
    }

    @Override
    protected Iterable<DelivererStatusObjectModel> getStatusObjects(DelivererModel t) {
        return t.iterableDelivererStatusObject();
    }

    @Override
    protected DelivererWorkingTimesModel createWorkingTime(DelivererModel newT) {
        DelivererWorkingTimesModel workingTime = new DelivererWorkingTimesModelImpl();
        workingTime.setDeliverer(newT);
        return workingTime;
    }

    @Override
    protected Iterable<DelivererWorkingTimesModel> getWorkingTimes(DelivererModel t) {
        return t.iterableWorkingTimes();
    }
}
