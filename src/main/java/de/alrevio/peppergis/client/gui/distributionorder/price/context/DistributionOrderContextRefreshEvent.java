/*
 * Carries which parts of the price configuration changed (formats, products, projects) to
 * listeners when a context refresh is announced; the flags are set once in the constructor and
 * only read afterwards.
 */
package de.alrevio.peppergis.client.gui.distributionorder.price.context;

import java.util.EventObject;

public class DistributionOrderContextRefreshEvent extends EventObject {
	private static final long serialVersionUID = -6159624298965850516L;

	/**
	 * A true flag asks the listener to reload that part; a false flag means that part stayed the
	 * same.
	 */
	private boolean formatsChanged;
	private boolean productsChanged;
	private boolean projectsChanged;

	public DistributionOrderContextRefreshEvent(Object source, boolean formatsChanged, boolean productsChanged,
			boolean projectsChanged) {
		super(source);

		this.formatsChanged = formatsChanged;
		this.productsChanged = productsChanged;
		this.projectsChanged = projectsChanged;
	}

	public boolean isFormatsChanged() {
		return formatsChanged;
	}

	public boolean isProductsChanged() {
		return productsChanged;
	}

	public boolean isProjectsChanged() {
		return projectsChanged;
	}
}
