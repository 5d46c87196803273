/*
 * Branch configuration pane for the REGULAR_TOUR_DELIVERER type that adds a deliverer selector to
 * the base form. getAdditionalTopComponents builds the selector from all deliverers fetched
 * through the tour caller. fillAdditionalValues later copies the branch's deliverers into the
 * selected set and refilters, so it needs the selector to exist already. The clearing and saving
 * hooks are empty, so deliverer selections are not written back to the branch here.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.util.message.MessageResolver;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;

import org.ralsarix.util.datatypes.Tupel;

public class DelivererTypedBranchConfigurationPane extends AbstractTypedBranchConfigurationPane {

	private static final long serialVersionUID = 1448643863008992992L;

	private MultiInputFilteredListSelector<DelivererModel> selector;
	
	
	/**
	 * Holds the deliverers of the branch last filled in. The selector's isAllowed reads this set,
	 * so refilling it has to be followed by a filter call.
	 */
	private Collection<DelivererModel> selected = new HashSet<>();
	
	public DelivererTypedBranchConfigurationPane(ModelEnviroment modelEnviroment,
			DateProvider dateProvider, Map<AreaLayerModel, Collection<AreaObjectModel>> areaCache) {
		super(modelEnviroment, BranchType.REGULAR_TOUR_DELIVERER, dateProvider, areaCache);
	}

	@Override
	protected void clearAdditionals() {
	}

	@Override
	protected void adaptAdditionalValuesToModel(BranchModel branch) {
	}

	

	@Override
	protected List<Tupel<String, Component>> getAdditionalTopComponents(boolean editable) {
		List<DelivererModel> ds = getModelEnviroment().getAllCaller().getTourCaller().fetchAllDeliverers(true);
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		// Each deliverer supplies two strings, its number and its full name, in the same order as
		// the two text fields created in createInputPane.
		selector = new MultiInputFilteredListSelector<DelivererModel>(ds, false, 5, 2,
				MultiInputFilteredListSelector.LogicalConnective.AND) {

			private static final long serialVersionUID = 2780763895846753379L;

			@Override
			protected List<String> getString(DelivererModel t) {
				return Arrays.asList(t.getDelivererNumber(), DelivererModelUtil.getCompleteName(t, false, mr));
			}

			@Override
			protected InputPane createInputPane() {
				@SuppressWarnings("unchecked")
				Tupel<JTextField, String> t1 = new Tupel<JTextField, String>(new JTextField(10), "gui.deliverer.personNumber");
				@SuppressWarnings("unchecked")
				Tupel<JTextField, String> t2 = new Tupel<JTextField, String>(new JTextField(10), "gui.deliverer.personName");

				return createInputPane(t1, t2);
			}

			@Override
			protected boolean isAllowed(DelivererModel t) {
				// Only deliverers in the current branch's set count as allowed; when the set is
				// empty, none do.
				return selected != null && selected.contains(t);
			}
		};
		selector.filter();
		return Collections.singletonList(new Tupel<String, Component>(mr.resolveMessage("branch.deliverer.relation"), selector));
	}

	@Override
	protected void fillAdditionalValues(BranchModel branch) {
		selected.clear();
		// A null deliverer relation adds a null entry instead of throwing.
		branch.iterableDeliverers().forEach(o -> selected.add(o == null ? null : o.getDeliverer()));
		selector.filter();
	}

	@Override
	protected boolean setAreaEnabledAfterAdd() {
		return false;
	};
	
}
