/*
 * Builds the area-deliverer side panel, with a completing search field on top, the tree from the
 * base class in the middle and a work-time filter at the bottom. Choosing a search completion
 * selects the matching deliverer node in the tree and scrolls to it. The apply button adds up each
 * deliverer's history time for the current month's schedule entities and passes a deliverer set
 * built from the hour limit to both the schedule bucket model and the tree. It then rebuilds the
 * plan table and the tree, and the clear button undoes this in the same order.
 */
package de.alrevio.peppergis.areamanager.gui;

import de.alrevio.peppergis.areamanager.model.AreaScheduleTimeBucketModel;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.deliverer.AreaDelivererHistoryTourBucketModel;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.CompletableJTextField;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.manager.AbstractDelivererTreeGui;
import de.alrevio.peppergis.client.manager.model.AreaDelivererTreeModel;
import de.alrevio.peppergis.client.manager.model.TimeDimension;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SpringLayout;
import javax.swing.text.NumberFormatter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererTreeGui extends AbstractDelivererTreeGui<AreaDelivererModel> {
	/**
	 * Set anew on each call of createDelivererGui, so it stays null until that method has run.
	 */
	private AreaDelivererHistoryTourBucketModel bucket;
	private Window parent;

	/**
	 * Returns the assembled panel, and it also wires the filter buttons to the schedule bucket
	 * model and plan table of managerGui.
	 */
	public JComponent createDelivererGui(List<AreaDelivererModel> deliverers, Collection<BranchModel> branches,
			AreaManagerCalendarGui managerGui) {
		// 1. Init model
		bucket = new AreaDelivererHistoryTourBucketModel(managerGui.getModelEnviroment(), new TimeDimension(
				2, 1));
		// 2. Create all GUI components
		JPanel pane = new JPanel(new BorderLayout());
		// search elements
		JPanel searchPane = new JPanel(new GridLayout(2, 1));
		searchPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search")));
		AbstractListCellRenderer<AreaDelivererModel> cellRenderer = new AbstractListCellRenderer<AreaDelivererModel>(
				ParcelFilterableMarkerRenderer.DEFAULT_AREA_OBJECT_PROVIDER) {
			@Override
			protected String getStringFromValue(AreaDelivererModel object, Date date) {
				// A null value renders as an empty string, and any other value renders as "number
				// - name".
				return object == null ? "" : object.getDelivererNumber() + " - "
						+ DelivererModelUtil.getName(object);
			}

		};
		CompletableJTextField<AreaDelivererModel> searchField = new CompletableJTextField<AreaDelivererModel>(cellRenderer, parent) {

			private static final long serialVersionUID = -4649028000257170251L;

			@Override
			public void makeSelection() {
				super.makeSelection();
				// Runs after the base selection so the chosen deliverer is also located and shown
				// in the tree.
				gotoSelection(super.getSelectedObject());
			}

			@Override
			protected Date getDate() {
				// The renderer above ignores the date, so none is supplied.
				return null;
			}

		};

		// Every deliverer passed in becomes a completion candidate.
		for (AreaDelivererModel deliverer : deliverers) {
			searchField.addCompletion(deliverer);
		}

		searchPane.add(searchField);
		searchPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		pane.add(searchPane, BorderLayout.NORTH);
		// main elements
		JScrollPane mainPane = createDelivererGui(deliverers, branches, new AreaDelivererTreeModel(
				new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.deliverer.allAreaDeliverer"))), managerGui.getCalendarGui(),
				managerGui.getCostCalculator());
		pane.add(mainPane, BorderLayout.CENTER);

		// filter elements
		// layout: (label) (text field)
		// (button: clear filter) (button: apply filter)
		JPanel filterPane = new JPanel(new SpringLayout());
		filterPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.deliverer.workTime.more")));
		JFormattedTextField hourField = new JFormattedTextField(new NumberFormatter(ModelEnviroment
				.getMessageResolver().getNumberFormat()));

		filterPane.add(hourField);
		filterPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.filter.clear")) {

			private static final long serialVersionUID = -3454729640834788861L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// 1. clear text
				hourField.setValue(null);
				// 2. clear schedule model
				managerGui.getScheduleBucketModel().clearWeekFilter();
				// The week filter is cleared before the table is rebuilt, so the rebuilt plan
				// table shows the unfiltered schedule.
				managerGui.getPlanTablePane().clearSelectedObjects();
				managerGui.getPlanTablePane().createPlanTable();

				// Null removes the deliverer filter, and this must happen before
				// createDelivererTree so the tree is rebuilt without it.
				AreaDelivererTreeGui.super.setFilteredDeliverers(null);

				// 3. clear tree
				AreaDelivererTreeGui.super.createDelivererTree(managerGui
						.getCalendarGui().getCurrentDate());
			}
		}));
		filterPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.search")) {
			private static final long serialVersionUID = -8564092251354633585L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Object value = hourField.getValue();
				// An empty field leaves the current filter untouched.
				if (value == null)
					return;
				// Hours become seconds, so 1.5 gives 5400.
				double limit = ((Number) value).doubleValue() * 60 * 60;

				// The search range is the month derived from the calendar's current date.
				Date currentDate = managerGui.getCalendarGui().getCurrentDate();
				// load whole month as suggestion ...
				Tupel<Date, Date> monthTupel = TimeUtil
						.getMonthTupel(currentDate, false);

				// we apply a new filter to the schedule model
				// map to store deliverer time. We fill this map with the time
				// each deliverer needs to perform in this month
				AreaScheduleTimeBucketModel bucketModel = managerGui
						.getScheduleBucketModel();
				// Gathers, per area object, the schedule entities that fall in that month.
				Map<AreaObjectModel, Collection<AreaScheduleEntity>> found = bucketModel
						.findObjects(managerGui.getAreaObjects(),
								monthTupel.getElement1(), monthTupel.getElement2(),
								false);
				Map<AreaDelivererModel, Double> delivererTimeMap = new HashMap<AreaDelivererModel, Double>();

				// iterate over each entity and gather time for each deliverer
				for (Collection<AreaScheduleEntity> entitys : found.values()) {
					for (AreaScheduleEntity entity : entitys) {
						// 2. load time history
						for (AreaTourScheduleModel schedule : entity.getModel()) {
							AreaDelivererModel deliverer = schedule
									.getDeliverer();

							// init time
							Double time = delivererTimeMap.get(deliverer);
							// A deliverer seen for the first time starts at zero.
							time = time == null ? 0 : time;

							// 3. calculate time for this deliverer
							double newTime = 0;
							// The sum covers all history results of the entity, so each deliverer
							// listed in that entity is credited the entity's whole total. For
							// example, two schedules and results totalling 3600 add 3600 to each
							// of both deliverers.
							for (HistoryAreaTourModelWageResult r : entity
									.getHistoryResult())
								newTime += r.getTimeSum().getElement2();

							// 4. store back to time map
							delivererTimeMap.put(deliverer, time
									+ newTime);
						}
					}
				}

				// 5. gather all that need to be removed
				Set<AreaDelivererModel> filteredDeliverers = new HashSet<AreaDelivererModel>(
						AreaDelivererTreeGui.super.getAllDeliverers());
				// The set starts as every deliverer, and only those reaching the limit are taken
				// out. With a limit of 36000, a deliverer at 40000 is removed, while one at 20000,
				// or one with no entity this month, stays in the set.
				for (AreaDelivererModel deliverer : delivererTimeMap.keySet()) {
					// Equality counts as reaching the limit.
					if (delivererTimeMap.get(deliverer) >= limit) {
						filteredDeliverers.remove(deliverer);
					}
				}
				// 6. filter all
				bucketModel.activeWeekFilter(null, filteredDeliverers);
				// Same order as the clear button: filter the bucket model first, then rebuild the
				// table and finally the tree.
				managerGui.getPlanTablePane().clearSelectedObjects();
				managerGui.getPlanTablePane().createPlanTable();

				AreaDelivererTreeGui.super
						.setFilteredDeliverers(filteredDeliverers);

				AreaDelivererTreeGui.super.createDelivererTree(managerGui
						.getCalendarGui().getCurrentDate());
			}
		}));
		
		// Two rows and two columns match the four components added in order (label, field, clear
		// button, search button), with 5-pixel gaps and padding.
		SpringUtilities.makeCompactGrid(filterPane, 2, 2, 5, 5, 5, 5);

		pane.add(filterPane, BorderLayout.SOUTH);

		return pane;
	}
	
	/**
	 * The search starts at the root, and if no node holds the deliverer (for example when it is
	 * filtered out of the tree), the selection is left unchanged.
	 */
	private void gotoSelection(AreaDelivererModel selectedObject) {
		JTree delivererJTree = getDelivererJTree();
		DefaultMutableTreeNode found = findTreeNode(selectedObject, ((DefaultMutableTreeNode)delivererJTree.getModel().getRoot()));
		if (found != null) {
			TreePath path = new TreePath(found.getPath());
			delivererJTree.setSelectionPath(path);
			delivererJTree.scrollPathToVisible(path);
		}
	}
	
	/**
	 * A depth-first search in preorder that returns the first node whose user object equals the
	 * deliverer. The node itself is checked before its children, and the search stops at the first
	 * child subtree that yields a match. Nodes with a null user object are skipped but their
	 * children are still searched.
	 */
	private DefaultMutableTreeNode findTreeNode(AreaDelivererModel selectedObject, DefaultMutableTreeNode node) {
        DefaultMutableTreeNode found = null;
        
        Object userObject = node.getUserObject();
        if(userObject != null) {
        	if (userObject.equals(selectedObject)) {
        		return node;
        	}
        }
        
        for(int i = 0; i < node.getChildCount(); i++) {
            found = findTreeNode(selectedObject, (DefaultMutableTreeNode) node.getChildAt(i));
            if(found != null) {
                break;
            }
        }
        
        return found;
    }

	/**
	 * @return the bucket
	 */
	public AreaDelivererHistoryTourBucketModel getBucket() {
		// Null until createDelivererGui has been called.
		return bucket;
	}

}
