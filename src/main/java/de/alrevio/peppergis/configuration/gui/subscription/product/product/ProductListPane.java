/*
 * Keeps an editable list of subscription products, each edited in a ProductPane that reads its
 * current products from this list and its product entities and premiums from the two abstract
 * getters a subclass supplies. Before products enter the list through setElements or addElement,
 * any product not yet cached is checked for courses. An unsaved product is marked false locally,
 * and saved ones are resolved in one batched server call. The cached flag, together with the base
 * check, decides whether a product may be removed. Removal deletes each history's entity
 * relations, then the history, then the product.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product.product;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModelImpl;
import de.alrevio.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

public abstract class ProductListPane extends AbstractEditableJListWithEditPane<SubscriptionProductModel> {

	private static final long serialVersionUID = -8555077826844504698L;
	/**
	 * Caches whether a product has a course. It is keyed by the model object, so hits depend on
	 * the model's equals and hashCode. Entries are only added and overwritten here.
	 */
	private Map<SubscriptionProductModel, Boolean> hasCourseMap;

	public ProductListPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment, false, true, true, false);
		hasCourseMap = new HashMap<>();
	}

	@Override
	protected EditableSubComponent<SubscriptionProductModel> createEditComponent(ModelEnviroment modelEnviroment) {
		return new ProductPane(getModelEnviroment()) {

			private static final long serialVersionUID = 6227705959769878583L;

			@Override
			protected Collection<SubscriptionProductModel> getCurrentProducts() {
				return ProductListPane.this.getElements();
			}

			@Override
			protected List<SubscriptionProductEntityModel> getCurrentProductEntities() {
				return ProductListPane.this.getCurrentProductEntities();
			}

			@Override
			protected List<PremiumModel> getCurrentPremiums() {
				return ProductListPane.this.getCurrentPremiums();
			}

		};
	}

	protected abstract List<PremiumModel> getCurrentPremiums();

	protected abstract List<SubscriptionProductEntityModel> getCurrentProductEntities();

	@Override
	protected void remove(SubscriptionProductModel t) {
		// Histories and their relations are copied into lists first, so the loops do not walk the
		// model's own iterables while entries are unlinked and deleted.
		Collection<SubscriptionProductHistoryModel> histories = CollectionUtil.iterableToList(t.iterableHistories());
		histories.forEach(h -> {
			CollectionUtil.iterableToList(h.iterableProductEntityRelations()).forEach(er -> {
				er.setProductHistory(null);
				er.setProductEntity(null);
				er.delete();
			});
			h.setPremium(null);
			h.setProduct(null);
			h.delete();
		});
		t.delete();
	}

	@Override
	protected String getStringRepresentation(SubscriptionProductModel t) {
		return t.getKey() + " - " + t.getName();
	}

	@Override
	protected Tupel<SubscriptionProductModel, Integer> createNewElement() {
		SubscriptionProductModel productModel = new SubscriptionProductModelImpl();
		productModel.setKey("");
		productModel.setName("");
		return new Tupel<>(productModel, null);
	}

	@Override
	protected boolean isRemoveAble(SubscriptionProductModel t) {
		if (super.isRemoveAble(t)) {
			// A missing entry (null) counts as removable. Only a cached true blocks removal: for
			// example, a product whose flag is true stays in the list even if the base check
			// allows it.
			Boolean b = hasCourseMap.get(t);
			return b == null || !b;
		}
		return false;
	}

	@Override
	public void setElements(Iterable<SubscriptionProductModel> elements) {
		List<SubscriptionProductModel> list = CollectionUtil.iterableToList(elements);
		// Only products absent from the cache are queried, so calling setElements again with the
		// same products makes no server call.
		List<SubscriptionProductModel> toUpdate = new ArrayList<>(list.size());
		list.forEach(p -> {
			if (!hasCourseMap.containsKey(p)) {
				toUpdate.add(p);
			}
		});
		if (!toUpdate.isEmpty()) {
			updateHasCourseMap(toUpdate);
		}
		super.setElements(list);
	}

	@Override
	public void addElement(SubscriptionProductModel t) {
		if (!hasCourseMap.containsKey(t)) {
			updateHasCourseMap(Collections.singletonList(t));
		}
		super.addElement(t);
	}

	private void updateHasCourseMap(Collection<SubscriptionProductModel> products) {
		List<SubscriptionProductModel> toUpdate = new ArrayList<>(products.size());
		products.forEach(p -> {
			// A product with no id has not been saved, so it is stored as false without asking the
			// server.
			if(p.getId() == null) {
				hasCourseMap.put(p, false);
			} else {
				toUpdate.add(p);
			}
		});
		if(!toUpdate.isEmpty()) {
			// The returned ids are read as the saved products that have a course. For example, if
			// ids 4 and 7 are sent and [7] comes back, product 4 is cached false and 7 true.
			Collection<Long> ids = getModelEnviroment().getAllCaller().getSubscriptionCaller()
					.hasProductCourse(toUpdate);
			Set<Long> idSet = new HashSet<>(ids);
			toUpdate.forEach(p -> {
				hasCourseMap.put(p, Boolean.valueOf(idSet.contains(p.getId())));
			});	
		}	
	}
}
