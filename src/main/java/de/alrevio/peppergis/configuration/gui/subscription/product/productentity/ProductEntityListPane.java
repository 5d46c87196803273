/*
 * Lists product entities, each shown as token and name, together with an edit pane. New entities
 * get an empty name and a generated token. Removal is allowed only for entities without product
 * entity relations, and it detaches and deletes their histories before the entity itself.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product.productentity;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModelImpl;
import de.alrevio.util.collection.CollectionUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tupel;

public class ProductEntityListPane extends AbstractEditableJListWithEditPane<SubscriptionProductEntityModel> {
	private static final long serialVersionUID = 3514789802407033285L;

	public ProductEntityListPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment,
				false,
				true,
				true,
				false);
	}

	@Override
	protected EditableSubComponent<SubscriptionProductEntityModel> createEditComponent(ModelEnviroment modelEnviroment) {
		// The edit pane checks token uniqueness against this list's current elements.
		return new ProductEntityPane(){
			private static final long serialVersionUID = 9136307103461053180L;

			/**
			 * {@inheritDoc}
			 */
			@Override
			protected Collection<SubscriptionProductEntityModel> getCurrentProductEntities() {
				return ProductEntityListPane.this.getElements();
			}
		};
	}

	@Override
	protected void remove(SubscriptionProductEntityModel t) {
		// Same condition as isRemoveAble; any other call fails with a plain RuntimeException and
		// deletes nothing.
		if(t.isProductEntityRelationsEmpty()){
			// Iterates a list built up front instead of the live iterable while each history is
			// detached and deleted.
			Collection<SubscriptionProductEntityHistoryModel> histories = CollectionUtil.iterableToList(t.iterableHistories(), t.countHistories());
			histories.forEach(h -> {
				h.setProductEntity(null);
				h.delete();
			});
			t.delete();
		}else{
			throw new RuntimeException();
		}
	}

	@Override
	protected String getStringRepresentation(SubscriptionProductEntityModel t) {
		return t.getToken() + " - " + t.getName();
	}

	@Override
	protected Tupel<SubscriptionProductEntityModel, Integer> createNewElement() {
		SubscriptionProductEntityModel productEntityModel = new SubscriptionProductEntityModelImpl();
		productEntityModel.setName("");
		
		productEntityModel.setToken(findToken());
		return new Tupel<SubscriptionProductEntityModel, Integer>(productEntityModel, null);
	}
	
	/**
	 * Tries O0, O1, O2 and so on and returns the first token no element uses, e.g. existing O0 and
	 * O1 yield O2; StringUtils.left keeps at most the first three digits of the counter.
	 */
	private String findToken(){
		List<SubscriptionProductEntityModel> products = getElements();
		Set<String> tokens = new HashSet<String>();
		products.forEach(p -> tokens.add(p.getToken()));
		
		int i = 0;
		final String prefix = "O";
		String token;
		do{
			token = prefix + StringUtils.left(Integer.toString(i), 3);
			++i;
		}while(tokens.contains(token));
		return token;
	}

	@Override
	protected boolean isRemoveAble(SubscriptionProductEntityModel t) {
		// Removable only if the superclass allows it and the entity has no product entity
		// relations.
		boolean b = super.isRemoveAble(t);
		if(b){
			b = t.isProductEntityRelationsEmpty();
		}
		return b;
	}

}
