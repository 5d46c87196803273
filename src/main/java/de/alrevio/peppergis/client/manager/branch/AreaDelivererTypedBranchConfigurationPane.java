/*
 * Branch configuration pane for the area tour deliverer type that adds two rows to the superclass
 * form: a list of all deliverers for choosing the branch's default deliverer, and a list of area
 * deliverers narrowed to those linked to the branch. getAdditionalTopComponents creates both
 * lists, so it must run before the other overrides, which use them. fillAdditionalValues loads a
 * branch into the lists, adaptAdditionalValuesToModel writes the chosen default deliverer back,
 * and clearAdditionals empties and disables the first list.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererTypedBranchConfigurationPane extends AbstractTypedBranchConfigurationPane {

	private static final long serialVersionUID = 2159982575261001328L;

	private MultiInputFilteredListSelector<DelivererModel> deliverers;

	/**
	 * Default deliverer kept in step with the list selection; it is written to the branch as is,
	 * so null clears the default.
	 */
	private DelivererModel current;

	private MultiInputFilteredListSelector<AreaDelivererModel> selector;
	/**
	 * Deliverers of the branch's area-deliverer relations; the second list admits only entries
	 * contained here.
	 */
	private Collection<AreaDelivererModel> selected = new HashSet<>();


	public AreaDelivererTypedBranchConfigurationPane(ModelEnviroment modelEnviroment,
			DateProvider dateProvider,
			Map<AreaLayerModel, Collection<AreaObjectModel>> areaCache) {
		super(modelEnviroment, BranchType.AREA_TOUR_DELIVERER, dateProvider, areaCache);		
	}

	@Override
	protected void clearAdditionals() {
		// If a row was selected, clearing fires the selection listener, which sets current to
		// null.
		JList<DelivererModel> list = deliverers.getList();
		list.clearSelection();
		deliverers.setEnabled(false);			
	}

	@Override
	protected void adaptAdditionalValuesToModel(BranchModel branch) {
		branch.setDefaultDeliverer(current);
	}

	@Override
	protected List<Tupel<String, Component>> getAdditionalTopComponents(boolean editable) {
		List<DelivererModel> delivererList = getModelEnviroment()
				.getAllCaller().getTourCaller()
				.fetchAllDeliverers(true);
		// Each deliverer is matched by two text inputs, staff number and name, combined with AND
		// against the two strings from getString in the same order.
		deliverers = new MultiInputFilteredListSelector<DelivererModel>(
				delivererList, false, 5, 0,
				MultiInputFilteredListSelector.LogicalConnective.AND) {

			private static final long serialVersionUID = 1L;

			@Override
			protected List<String> getString(DelivererModel t) {
				return Arrays.asList(t.getDelivererNumber(), DelivererModelUtil
						.getCompleteName(t, false, ModelEnviroment
								.getMessageResolver()));
			}

			@Override
			protected InputPane createInputPane() {
				return super.createInputPane(new Tupel<JTextField, String>(
						new JTextField(), "messages.default.staffnumber"),
						new Tupel<JTextField, String>(new JTextField(),
								"messages.default.name"));
			}
		};
		JList<DelivererModel> list = deliverers.getList();
		deliverers.setEnabled(false);
		
		// Any user selection becomes current and so becomes the default written by
		// adaptAdditionalValuesToModel.
		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				DelivererModel deliverer = list.getSelectedValue();
				current = deliverer;
			}

		});

		Tupel<String, Component> t1 = new Tupel<String, Component>(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"branch.deliverer.default"), deliverers);

		List<AreaDelivererModel> ds = getModelEnviroment()
				.getAllCaller().getTourCaller()
				.fetchAllAreaDeliverers(true);
		
		MessageResolver mr = ModelEnviroment.getMessageResolver();

		selector = new MultiInputFilteredListSelector<AreaDelivererModel>(ds, false, 5, 2,
				MultiInputFilteredListSelector.LogicalConnective.AND){

			private static final long serialVersionUID = 6334805248478733286L;

			@Override
			protected List<String> getString(AreaDelivererModel t) {
				return Arrays.asList(t.getDelivererNumber(), DelivererModelUtil.getCompleteName(t, false, mr));
			}

			@Override
			protected InputPane createInputPane() {
				Tupel<JTextField, String> t1 = new Tupel<JTextField, String>(new JTextField(10), "gui.deliverer.personNumber");
				Tupel<JTextField, String> t2 = new Tupel<JTextField, String>(new JTextField(10), "gui.deliverer.personName");
				
				return createInputPane(t1, t2);
			}
			// Admits only area deliverers in selected, which stays empty until a branch is filled;
			// filter() is rerun after each change to selected.
			@Override
			protected boolean isAllowed(AreaDelivererModel t) {
				return selected != null && selected.contains(t);
			}
			
		};
		
		selector.filter();
		
		Tupel<String, Component> t2 = new Tupel<String, Component>(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"branch.areaDeliverer.relation"), selector);
		
		

		return CollectionUtil.buildArrayList(t1,t2);
	}
	
	@Override
	protected void fillAdditionalValues(BranchModel branch) {
		// A null default clears the selection; otherwise the list is enabled below before the
		// queued selection runs after this method returns.
		current = branch.getDefaultDeliverer();

		if (current == null) {
			deliverers.clearSelection();
		} else {
			// do this with delayed execution because list must be enabled before
			SwingUtilities.invokeLater(()->deliverers.setSelectedValue(current, true));		
		}
		
		deliverers.setEnabled(true);
		
		selected.clear();
		// Each relation contributes its deliverer, or null for a null relation, so selected holds
		// the deliverers linked to this branch before the second list is filtered again.
		branch.iterableAreaDeliverers().forEach(o-> selected.add(o == null ? null : o.getDeliverer()));
		selector.filter();
	}
	
	@Override
	protected boolean setAreaEnabledAfterAdd() {		
		return true;
	}

}
