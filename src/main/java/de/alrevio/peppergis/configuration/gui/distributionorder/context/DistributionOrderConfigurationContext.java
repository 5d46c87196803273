/*
 * Holds the distribution order configuration data shown in the GUI: the product categories and
 * projects it loads, plus the formats and products it inherits from the price context. The
 * constructor loads the lists, sorts the categories by name and attaches three listeners that set
 * a dirty flag for formats, products or projects when a model is updated or deleted. The add
 * methods and relation wiring mark the matching flags, createRefreshEvent reports them to
 * listeners, and refresh clears them.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.context;

import de.alrevio.peppergis.client.communication.DistributionOrderCaller;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.DistributionOrderContextRefreshEvent;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.PriceDistributionOrderConfigurationContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductCategoryModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductCategoryModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.util.comparator.PropertyComparator;

import java.beans.IntrospectionException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class DistributionOrderConfigurationContext extends
		PriceDistributionOrderConfigurationContext {

	private List<DistributionOrderProductCategoryModel> productCategories;
	private List<DistributionOrderProjectModel> projects;

	/**
	 * Orders categories by their NAME property; the constructor and addAll both use it so the list
	 * stays sorted by name.
	 */
	private PropertyComparator<DistributionOrderProductCategoryModel> productCategoriesComparator;

	/**
	 * Dirty flags set by the listeners and add methods, read by createRefreshEvent and cleared by
	 * refresh.
	 */
	private boolean formatsChanged = false;
	private boolean productsChanged = false;
	private boolean projectsChanged = false;

	private OrderValueChangeListener formatValueChangedListener;
	private OrderValueChangeListener productValueChangedListener;
	private OrderValueChangeListener projectValueChangedListener;

	public DistributionOrderConfigurationContext(
			ModelEnviroment modelEnviroment) {
		super(modelEnviroment);

		DistributionOrderCaller distributionOrderCaller = modelEnviroment
				.getAllCaller().getDistributionOrderCaller();
		productCategories = distributionOrderCaller
				.getAllDistributionOrderProductCategories();
		projects = distributionOrderCaller.getAllDistributionOrderProjects();
		// PropertyComparator declares IntrospectionException, so it is rethrown unchecked and a
		// bad property name makes construction fail.
		try {
			productCategoriesComparator = new PropertyComparator<DistributionOrderProductCategoryModel>(
					DistributionOrderProductCategoryModel.class,
					new String[] { DistributionOrderProductCategoryModelImpl.DistributionOrderProductCategoryModelEnum.NAME
							.getPropertyName() });
		} catch (IntrospectionException e) {
			throw new RuntimeException(e);
		}

		Collections.sort(productCategories, productCategoriesComparator);

		formatValueChangedListener = new OrderValueChangeListener() {
			@Override
			protected void changed() {
				formatsChanged = true;

			}
		};

		productValueChangedListener = new OrderValueChangeListener() {
			@Override
			protected void changed() {
				productsChanged = true;
			}
		};

		projectValueChangedListener = new OrderValueChangeListener() {
			@Override
			protected void changed() {
				projectsChanged = true;
			}
		};

		// Only models already in the lists at this point get listeners; later models are covered
		// by the add methods.
		addValueChangeListener(getFormats(), formatValueChangedListener);
		addValueChangeListener(getProducts(), productValueChangedListener);
		addValueChangeListener(projects, projectValueChangedListener);

		// A relation can be reached from both its format and its product, so a set collects each
		// relation once before listeners are attached.
		Set<DistributionOrderFormatProductRelationModel> formatProductRels = new HashSet<DistributionOrderFormatProductRelationModel>();
		getFormats()
				.forEach(
						f -> f.iterableDistributionOrderFormatProductRelations()
								.forEach(r -> formatProductRels.add(r)));
		// Each relation gets both the format and the product listener, since changing one link
		// affects both sides and must set both flags.
		getProducts()
				.forEach(
						p -> p.iterableDistributionOrderFormatProductRelations()
								.forEach(r -> {
									r.addValueChangeListener(formatValueChangedListener);
									r.addValueChangeListener(productValueChangedListener);
									formatProductRels.add(r);
								}));
		addValueChangeListener(formatProductRels, formatValueChangedListener);
		addValueChangeListener(formatProductRels, productValueChangedListener);
	}

	private void addValueChangeListener(
			Collection<? extends Model> models,
			OrderValueChangeListener l) {
		models.forEach(m -> m.addValueChangeListener(l));
	}

	public List<DistributionOrderProductCategoryModel> getProductCategories() {
		return productCategories;
	}

	public List<DistributionOrderProjectModel> getProjects() {
		return projects;
	}

	/**
	 * Each add method appends the model, listens to it and sets its flag at once, because adding
	 * is itself a change the next refresh event must report.
	 */
	public void add(DistributionOrderFormatModel t) {
		getFormats().add(t);
		t.addValueChangeListener(formatValueChangedListener);
		formatsChanged = true;
	}

	public void add(DistributionOrderProductModel t) {
		getProducts().add(t);
		t.addValueChangeListener(productValueChangedListener);
		productsChanged = true;
	}

	public void add(DistributionOrderProjectModel t) {
		projects.add(t);
		t.addValueChangeListener(projectValueChangedListener);
		projectsChanged = true;
	}

	public void delete(DistributionOrderFormatProductRelationModel t) {
	}

	/**
	 * The relation is not stored in any list here; it is only listened to, and both flags are set
	 * because a new link changes a format and a product.
	 */
	public void add(DistributionOrderFormatProductRelationModel t) {
		t.addValueChangeListener(formatValueChangedListener);
		t.addValueChangeListener(productValueChangedListener);
		formatsChanged = true;
		productsChanged = true;
	}

	/**
	 * Re-sorts after appending so new categories fall into name order rather than staying at the
	 * end.
	 */
	public void addAll(
			Collection<DistributionOrderProductCategoryModel> ts) {
		this.productCategories.addAll(ts);
		Collections.sort(productCategories, productCategoriesComparator);
	}

	/**
	 * The flags are cleared only after super.refresh returns, so they still hold the changes
	 * gathered since the last refresh while the parent's refresh runs.
	 */
	@Override
	public void refresh() {
		super.refresh();
		formatsChanged = false;
		productsChanged = false;
		projectsChanged = false;
	}

	@Override
	protected DistributionOrderContextRefreshEvent createRefreshEvent() {
		return new DistributionOrderContextRefreshEvent(this, formatsChanged,
				productsChanged, projectsChanged);
	}

	/**
	 * Turns value change events into a single changed call; only DELETE and UPDATE count, and any
	 * other event type is ignored.
	 */
	private static abstract class OrderValueChangeListener implements
			ValueChangeListener {

		@Override
		public void valueChanged(ValueChangeEvent e) {
			boolean changed = false;
			switch (e.getType()) {
			case DELETE:
			case UPDATE:
				changed = true;
				break;
			}
			if (changed) {
				changed();
			}
		}

		protected abstract void changed();

	}

}
