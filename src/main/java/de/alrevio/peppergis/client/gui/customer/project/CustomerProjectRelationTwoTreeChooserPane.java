/*
 * Lets the user pick which distribution order projects a customer is linked to, using a two-list
 * chooser in which every project is available and the customer's linked projects are the
 * selection. setValue loads all projects from the server and preselects those the customer's
 * relations point to. adaptValuesToModel then writes the selection back by keeping matching
 * relations, creating missing ones and deleting the rest. Projects that are not valid on the
 * DateProvider's date sort first among valid ones, are drawn in red, and show their validity range
 * as a tooltip.
 */
package de.alrevio.peppergis.client.gui.customer.project;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.list.AbstractTwoListChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CustomerProjectRelationTwoTreeChooserPane extends AbstractTwoListChooserPane<DistributionOrderProjectModel> implements EditableSubComponent<CustomerModel> {

	private static final long serialVersionUID = 6340537815088701875L;
	private ModelEnviroment modelEnviroment;
	private DateProvider dateProvider;

	public CustomerProjectRelationTwoTreeChooserPane(AbstractTwoListChooserPane.Orientation orientation, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		super(orientation);
		this.modelEnviroment = modelEnviroment;
		this.dateProvider = dateProvider;
	}

	@Override
	protected String getStringRepresentation(DistributionOrderProjectModel t) {
		return t.getProjectNumber() + " - " + t.getName();
	}

	/**
	 * Orders projects that are valid on the provider's date before those that are not, and only
	 * then falls back to the number, name and id order. Boolean.compare(valid2, valid1) gives -1
	 * when only t1 is valid, so t1 comes first. The date is read again on each comparison.
	 */
	@Override
	protected int compareAll(DistributionOrderProjectModel t1, DistributionOrderProjectModel t2) {
		Date date = dateProvider.getDate();
		boolean valid1 = TimeUtil.isInDayInterval(date, t1.getValidFrom(), t1.getValidTill());
		boolean valid2 = TimeUtil.isInDayInterval(date, t2.getValidFrom(), t2.getValidTill());
		int result = Boolean.compare(valid2, valid1);
		return result == 0 ? compareSelected(t1, t2) : result;
	}

	@Override
	protected int compareSelected(DistributionOrderProjectModel t1, DistributionOrderProjectModel t2) {
		// Each appended pair is compared only when the earlier pairs are equal, so id breaks ties
		// between projects that share a number and a name.
		return new ComparatorBuilder().append(t1.getProjectNumber(), t2.getProjectNumber()).append(t1.getName(), t2.getName()).append(t1.getId(), t2.getId()).compare();
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
	}

	@Override
	public void clear() {
		// Empties both the available and the selected side.
		setElements(Collections.emptyList(), Collections.emptyList());
	}

	@Override
	public void setValue(CustomerModel t) {
		List<DistributionOrderProjectModel> all = modelEnviroment.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderProjects();
		// Collects the project of each existing relation as the initial selection, in the order
		// the relations are iterated.
		List<DistributionOrderProjectModel> selected = new ArrayList<>(t.countDistributionOrderProjectCustomerRelations());
		t.iterableDistributionOrderProjectCustomerRelations().forEach(r -> selected.add(r.getProject()));
		setElements(all, selected);
	}

	@Override
	public void adaptValuesToModel(CustomerModel t) {
		// Indexes the customer's relations by project. A second relation to a project already seen
		// is queued for deletion, so at most one relation per project survives.
		Map<DistributionOrderProjectModel, DistributionOrderProjectCustomerRelationModel> current = new HashMap<>();
		List<DistributionOrderProjectCustomerRelationModel> toDelete = new LinkedList<>();
		t.iterableDistributionOrderProjectCustomerRelations().forEach(r -> {
			DistributionOrderProjectModel project = r.getProject();
			if (current.containsKey(project)) {
				toDelete.add(r);
			} else {
				current.put(project, r);
			}
		});
		Collection<DistributionOrderProjectModel> col = getSelectedElements();
		col.forEach(p -> {
			// Removing the entry marks the relation as still wanted. Whatever is left in current
			// afterwards belongs to projects that are no longer selected.
			DistributionOrderProjectCustomerRelationModel r = current.remove(p);
			if (r == null) {
				// A selected project without a relation gets a new one that is bound to the
				// customer and the project.
				r = new DistributionOrderProjectCustomerRelationModelImpl();
				r.setCustomer(t);
				r.setProject(p);
			}
		});
		toDelete.addAll(current.values());
		// Each removed relation is detached from its customer and project before delete() is
		// called.
		toDelete.forEach(r -> {
			r.setCustomer(null);
			r.setProject(null);
			r.delete();
		});
	}

	@Override
	protected String getTooltip(DistributionOrderProjectModel t) {
		Date validFrom = t.getValidFrom();
		Date validTill = t.getValidTill();
		// With neither bound set, the default tooltip is used. Otherwise a missing bound is shown
		// as "∞", for example "∞-" followed by the end date.
		if (validFrom == null && validTill == null) {
			return super.getTooltip(t);
		}
		String v1 = FormUtil.dateToString(validFrom, FormUtil.DATEFORMAT, "∞");
		String v2 = FormUtil.dateToString(validTill, FormUtil.DATEFORMAT, "∞");
		return v1 + "-" + v2;
	}

	@Override
	protected Color getColor(DistributionOrderProjectModel t) {
		// Projects that are outside their validity interval on the provider's date are drawn red.
		// All others keep the default color.
		return TimeUtil.isInDayInterval(dateProvider.getDate(), t.getValidFrom(), t.getValidTill()) ? super.getColor(t) : Color.RED;
	}
}
