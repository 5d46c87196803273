/*
 * Supplies the area-deliverer pieces that AbstractDuplicateDelivererAction works with when copying
 * a deliverer. These are factories that create each new child model, accessors that return the
 * source deliverer's child collections, and setSpecialValues overloads that copy data specific to
 * area deliverers. Most create methods build a fresh implementation and set its back-reference to
 * the new deliverer; createFactor attaches to the new employment instead, and createDeliverer sets
 * no link at all. No state is kept in fields; everything arrives as parameters, and the order of
 * calls lies with the caller.
 */
package de.alrevio.peppergis.staff.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererFactorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererFactorModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLayerRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxSalaryModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxValueSetModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererNightSurchargeModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererPieceRewardModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererPieceRewardModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererPostcodeFavoriteModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererPostcodeFavoriteModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererProductModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererProductModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRadiusAreaModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRadiusAreaModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRelativeCommunicationModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRewardModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererVehicleModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererVehicleModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererWorkingTimesModelImpl;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.Product;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.StreamSupport;

/**
 * Binds each of the base class's type parameters to the matching area-deliverer model interface.
 */
public class AreaDelivererDuplicateDelivererAction
		extends AbstractDuplicateDelivererAction<AreaDelivererModel, AreaDelivererLocationModel, AreaDelivererEmploymentModel, AreaDelivererFactorModel, AreaDelivererRewardModel, AreaDelivererNightSurchargeModel, AreaDelivererMaxSalaryModel,
		AreaDelivererAttributeValueModel, AreaDelivererMaxValueSetModel, AreaDelivererVehicleModel, AreaDelivererBranchModel, AreaDelivererStatusObjectModel, AreaDelivererWorkingTimesModel> {
	
	private static final long serialVersionUID = 4053908432521071072L;
	
	/**
	 * t is the deliverer to be copied; it and applicantShower go unchanged to the base
	 * constructor.
	 */
	public AreaDelivererDuplicateDelivererAction(ModelEnviroment modelEnviroment, Component parent, AreaDelivererModel t, Consumer<CommonDelivererModel> applicantShower) {
		super(modelEnviroment, parent, t, applicantShower);
	}
	
	/**
	 * Child models are linked only by setting their back-reference; nothing here adds them to a
	 * collection of the new deliverer.
	 */
	@Override
	protected AreaDelivererMaxValueSetModel createMaxValue(AreaDelivererModel newT) {
		AreaDelivererMaxValueSetModel model = new AreaDelivererMaxValueSetModelImpl();
		model.setDeliverer(newT);
		return model;
	}
	
	@Override
	protected Iterable<AreaDelivererMaxValueSetModel> getMaxValues(AreaDelivererModel t) {
		return t.iterableMaxValueSets();
	}
	
	@Override
	protected CommonDelivererRelativeCommunicationModel createRelativeCommunication(AreaDelivererModel newT) {
		AreaDelivererRelativeCommunicationModel model = new AreaDelivererRelativeCommunicationModelImpl();
		model.setDeliverer(newT);
		return model;
	}
	
	@Override
	protected void setDescriptorAndStaticChoices(AreaDelivererAttributeValueModel newAttribute, AreaDelivererAttributeValueModel attribute) {
		newAttribute.setStaticChoiceValue(attribute.getStaticChoiceValue());
		newAttribute.setAreaDelivererAttributeValueDescriptor(attribute.getAreaDelivererAttributeValueDescriptor());
		
	}
	
	@Override
	protected AreaDelivererAttributeValueModel createAttribute(AreaDelivererModel newT) {
		AreaDelivererAttributeValueModel model = new AreaDelivererAttributeValueModelImpl();
		model.setAreaDeliverer(newT);
		return model;
	}
	
	@Override
	protected Iterable<AreaDelivererAttributeValueModel> getAttributes(AreaDelivererModel t) {
		return t.iterableAreaDelivererAttributeValues();
	}
	
	@Override
	protected AreaDelivererMaxSalaryModel createMaxSalary(AreaDelivererModel newT) {
		AreaDelivererMaxSalaryModel model = new AreaDelivererMaxSalaryModelImpl();
		model.setDeliverer(newT);
		return model;
	}
	
	@Override
	protected Iterable<AreaDelivererMaxSalaryModel> getMaxSalary(AreaDelivererModel t) {
		return t.iterableMaxSalary();
	}
	
	@Override
	protected AreaDelivererNightSurchargeModel createNightSurcharge(AreaDelivererModel newT) {
		AreaDelivererNightSurchargeModel model = new AreaDelivererNightSurchargeModelImpl();
		model.setDeliverer(newT);
		return model;
	}
	
	@Override
	protected Iterable<AreaDelivererNightSurchargeModel> getNightSurcharges(AreaDelivererModel t) {
		return t.iterableNightSurcharge();
	}
	
	@Override
	protected Iterable<AreaDelivererRewardModel> getRewards(AreaDelivererModel t) {
		return t.iterableReward();
	}
	
	/**
	 * Copies the four piece rewards (subscription, weekly paper, leaflet and letter) through
	 * createPieceReward, so the new reward holds its own piece-reward objects, and a missing piece
	 * reward stays null.
	 */
	@Override
	protected void setSpecialValues(AreaDelivererRewardModel newReward, AreaDelivererRewardModel r) {
		newReward.setSubscriptionPieceReward(createPieceReward(r.getSubscriptionPieceReward()));
		newReward.setWeeklyPaperPieceReward(createPieceReward(r.getWeeklyPaperPieceReward()));
		newReward.setLeafletPieceReward(createPieceReward(r.getLeafletPieceReward()));
		newReward.setLetterPieceReward(createPieceReward(r.getLetterPieceReward()));
	}
	
	/**
	 * Copies only reward and type into a new object; a null input gives null.
	 */
	private AreaDelivererPieceRewardModel createPieceReward(AreaDelivererPieceRewardModel pieceReward) {
		if (pieceReward == null) {
			return null;
		}
		AreaDelivererPieceRewardModel newPieceReward = new AreaDelivererPieceRewardModelImpl();
		newPieceReward.setReward(pieceReward.getReward());
		newPieceReward.setType(pieceReward.getType());
		return newPieceReward;
	}
	
	@Override
	protected AreaDelivererRewardModel createReward(AreaDelivererModel newT) {
		AreaDelivererRewardModel model = new AreaDelivererRewardModelImpl();
		model.setDeliverer(newT);
		return model;
	}
	
	/**
	 * Copies employment-level children: radius areas by shortcut only, and products grouped by
	 * product type.
	 */
	@Override
	protected void setSpecialValues(AreaDelivererEmploymentModel newEmployment, AreaDelivererEmploymentModel u, UserModel user, Date now) {
		// Each radius-area copy receives only the new employment and the shortcut.
		u.iterableRadiusAreas().forEach((r) -> {
			AreaDelivererRadiusAreaModel newRadius = new AreaDelivererRadiusAreaModelImpl();
			newRadius.setDelivererEmployment(newEmployment);
			newRadius.setShortcut(r.getShortcut());
		});
		// The map holds an empty list for every Product value up front, so the lookup in the next
		// step finds a list for any product type.
		final Map<Product, Collection<AreaDelivererProductModel>> productMap = new EnumMap<>(Product.class);
		for (Product p : Product.values()) {
			productMap.put(p, new LinkedList<>());
		}
		// Sorts the source products into these lists by type, keeping their iteration order within
		// each list.
		StreamSupport.stream(u.iterableProducts().spliterator(), false).forEach((p) -> productMap.get(p.getType()).add(p));
		productMap.values().stream().forEach((c) -> {
			// getToDuplicateValues receives one product type's entries at a time, together with
			// now, and returns those that are copied.
			getToDuplicateValues(c, now).forEach((p) -> {
				AreaDelivererProductModel newProduct = new AreaDelivererProductModelImpl();
				newProduct.setActive(p.getActive());
				newProduct.setDelivererEmployment(newEmployment);
				// Every product copy is recorded as a user change made by the given editor.
				newProduct.setEditor(user);
				newProduct.setHistoryChangeType(HistoryChangeType.USER);
				newProduct.setType(p.getType());
				Date startTime = p.getStartTime();
				// A start time that is missing or already past is moved to now, and a future one
				// is kept. With now at 10:00, a start at 09:00 becomes 10:00, while a start at
				// 12:00 stays 12:00.
				if (startTime == null || startTime.before(now)) {
					startTime = now;
				}
				newProduct.setStartTime(startTime);
			});
		});
	}
	
	@Override
	protected AreaDelivererFactorModel createFactor(AreaDelivererEmploymentModel newEmployment) {
		AreaDelivererFactorModel model = new AreaDelivererFactorModelImpl();
		model.setDelivererEmployment(newEmployment);
		return model;
	}
	
	/**
	 * Copies deliverer-level children: layer relations keep their area layer and are marked as
	 * user changes by the given editor, and postcode favorites keep their country and postcode.
	 */
	@Override
	protected void setSpecialValues(AreaDelivererModel newT, AreaDelivererModel t, UserModel user, Date now) {
		t.iterableAreaDelivererLayerRelations().forEach((l) -> {
			AreaDelivererLayerRelationModel model = new AreaDelivererLayerRelationModelImpl();
			model.setAreaDeliverer(newT);
			model.setAreaLayer(l.getAreaLayer());
			model.setEditor(user);
			model.setHistoryChangeType(HistoryChangeType.USER);
		});
		t.iterablePostcodeFavorites().forEach((f) -> {
			AreaDelivererPostcodeFavoriteModel model = new AreaDelivererPostcodeFavoriteModelImpl();
			model.setAreaDeliverer(newT);
			model.setCountry(f.getCountry());
			model.setPostcode(f.getPostcode());
		});
	}
	
	@Override
	protected AreaDelivererEmploymentModel createEmployment(AreaDelivererModel newT) {
		AreaDelivererEmploymentModel model = new AreaDelivererEmploymentModelImpl();
		model.setDeliverer(newT);
		return model;
	}
	
	@Override
	protected AreaDelivererEmploymentModel getEmployment(AreaDelivererModel t) {
		return t.getEmployment();
	}
	
	@Override
	protected AreaDelivererLocationModel createLocation(AreaDelivererModel t) {
		AreaDelivererLocationModel model = new AreaDelivererLocationModelImpl();
		model.setDeliverer(t);
		return model;
	}
	
	@Override
	protected void setDeliverer(AccountModel newAccount, AreaDelivererModel t) {
		newAccount.setAreaDeliverer(t);
	}
	
	@Override
	protected AreaDelivererModel createDeliverer() {
		return new AreaDelivererModelImpl();
	}
	
	@Override
	protected AreaDelivererVehicleModel createVehicle(AreaDelivererModel newT) {
		AreaDelivererVehicleModel model = new AreaDelivererVehicleModelImpl();
		model.setDeliverer(newT);
		return model;
	}
	
	@Override
	protected Iterable<AreaDelivererVehicleModel> getVehicles(AreaDelivererModel t) {
		return t.iterableVehicles();
	}
	
	@Override
	protected AreaDelivererBranchModel createBranch(AreaDelivererModel newT) {
		AreaDelivererBranchModel model = new AreaDelivererBranchModelImpl();
		model.setDeliverer(newT);
		return model;
	}
	
	@Override
	protected Iterable<AreaDelivererBranchModel> getBranches(AreaDelivererModel t) {
		return t.iterableBranchs();
	}
	
	@Override
	protected String getDelivererTypeString() {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererType.AREA_TOUR_DELIVERER);
	}
	
	@Override
	protected AreaDelivererStatusObjectModel createStatus(AreaDelivererModel newT) {
		AreaDelivererStatusObjectModel model = new AreaDelivererStatusObjectModelImpl();
		model.setAreaDeliverer(newT);
		return model;
	}
	
	@Override
	protected Iterable<AreaDelivererStatusObjectModel> getStatusObjects(AreaDelivererModel t) {
		return t.iterableAreaDelivererStatusObject();
	}
	
	@Override
	protected AreaDelivererWorkingTimesModel createWorkingTime(AreaDelivererModel newT) {
		AreaDelivererWorkingTimesModel model = new AreaDelivererWorkingTimesModelImpl();
		model.setAreaDeliverer(newT);
		return model;
	}
	
	@Override
	protected Iterable<AreaDelivererWorkingTimesModel> getWorkingTimes(AreaDelivererModel t) {
		return t.iterableWorkingTimes();
	}
	
}
