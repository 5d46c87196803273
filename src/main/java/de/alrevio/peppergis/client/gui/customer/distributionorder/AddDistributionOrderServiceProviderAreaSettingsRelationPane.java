/*
 * Holds the input fields for the add dialog: a date picker, a money spinner for the price, two
 * combo boxes of marks 1 to 10 for priority and reliability, and a two-tree chooser of area
 * objects. The areas offered come from the area layers of three generation types, fetched through
 * the model environment when the panel is built. The getters read the current field values only
 * when the dialog's OK action asks for them. A clipboard button opens a text insert pane whose
 * entered shortcuts add matching areas to the chooser's selection.
 */
package de.alrevio.peppergis.client.gui.customer.distributionorder;

import de.alrevio.peppergis.client.gui.area.AreaObjectModelTwoTreeChooserPane;
import de.alrevio.peppergis.client.gui.area.AreaTextInsertPane;
import de.alrevio.peppergis.client.gui.common.twotreechooser.AbstractTwoTreeChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.MoneySpinner;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public class AddDistributionOrderServiceProviderAreaSettingsRelationPane
		extends JPanel {

	private static final long serialVersionUID = -418291730315285509L;
	/**
	 * Shared by the priority and reliability combo boxes; an initial value outside 1 to 10 is not
	 * in the list, so setSelectedItem leaves the selection unchanged.
	 */
	private static final Integer[] MARK_VALUES = { 1, 2, 3, 4, 5, 6, 7, 8, 9,
			10 };
	private MoneySpinner price;
	private JComboBox<Integer> priority;
	private JComboBox<Integer> reliability;
	private CalendarDatePicker datePicker;
	private AreaObjectModelTwoTreeChooserPane areaObjectModelTwoTreeChooserPane;
	private ModelEnviroment modelEnviroment;
	/**
	 * Created on the first clipboard click and reused by later clicks.
	 */
	private AreaTextInsertPane areaTextInsertPane;

	public AddDistributionOrderServiceProviderAreaSettingsRelationPane(
			ModelEnviroment modelEnviroment, Date initialDate,
			int initialPrice, int initialPriority, int initialReliablity,
			Collection<AreaObjectModel> initialAreas) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.buildLayout( initialDate, initialPrice, initialPriority, initialReliablity,
				 initialAreas);
	}

	/**
	 * Places the base settings at the top and the scrollable area chooser in the centre, so the
	 * chooser takes the remaining space.
	 */
	@SuppressWarnings("unchecked")
	private void buildLayout( Date initialDate,
			int initialPrice, int initialPriority, int initialReliablity,
			Collection<AreaObjectModel> initialAreas) {
		// date + price + priority + reliability
		JPanel baseSettings = createBaseSettingsPanel(initialDate, initialPrice, initialPriority, initialReliablity);
		this.add(baseSettings,BorderLayout.NORTH);

		Collection<? extends AreaLayerModel> layers = modelEnviroment
				.getAllCaller().getAreaCaller()
				.getAreaLayersForType(
						new AreaObjectGenInfoDiscriminator[] {
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND });
		AreaLayerModelImpl.attachAreaObjects(layers);
		List<AreaObjectModel> areas = new LinkedList<AreaObjectModel>();
		// Flattens the area objects of every fetched layer into one list, which is the full set
		// the chooser offers; initialAreas is passed alongside it.
		layers.forEach(l -> l.iterableAreaObjects().forEach(a -> areas.add(a)));
		areaObjectModelTwoTreeChooserPane = new AreaObjectModelTwoTreeChooserPane(
				AbstractTwoTreeChooserPane.Orientation.CHOOSE_RIGHT, areas,initialAreas, true);

		this.add(new JScrollPane(areaObjectModelTwoTreeChooserPane),
				BorderLayout.CENTER);
	}
	private JPanel createBaseSettingsPanel(Date initialDate,
			int initialPrice, int initialPriority, int initialReliablity) {
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.validFrom")));
        Date now = new Date();
        initialDate = TimeUtil.max(now, initialDate);
		datePicker = new CalendarDatePicker(initialDate, now, null);
		panel.add(datePicker);
		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.price")
				+ " / Tsd."));
		price = new MoneySpinner(initialPrice, 0, null, 100, true);
		Dimension dim = price.getPreferredSize();
		// The spinner is widened by half while keeping its height; a preferred width of 80 becomes
		// 120.
		int width = Math.round(dim.width * 1.5f);
		price.setPreferredSize(new Dimension(width, dim.height));
		JPanel ePanel = new JPanel(new BorderLayout());
		// Putting each control at EAST of its own BorderLayout panel keeps it at its preferred
		// width, right-aligned in its grid cell.
		ePanel.add(price, BorderLayout.EAST);
		panel.add(ePanel);

		String highDescription = "10 = sehr hoch";

		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.priority")
				+ " "
				+ highDescription));
		priority = new JComboBox<Integer>(MARK_VALUES);
		priority.setSelectedItem(initialPriority);
		ePanel = new JPanel(new BorderLayout());
		ePanel.add(priority, BorderLayout.EAST);
		panel.add(ePanel);

		panel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.distributionorder.reliability")
				+ " "
				+ highDescription));
		reliability = new JComboBox<Integer>(MARK_VALUES);
		reliability.setSelectedItem(initialReliablity);
		ePanel = new JPanel(new BorderLayout());
		ePanel.add(reliability, BorderLayout.EAST);
		panel.add(ePanel);

		// Exactly four label and control pairs were added above, matching the 4 by 2 grid; adding
		// or removing a row means changing the row count here.
		SpringUtilities.makeCompactGrid(panel, 4, 2, // rows, cols
				5, 5, // initX, initY
				5, 10);

		JPanel bPanel = new JPanel(new BorderLayout());
		bPanel.add(panel, BorderLayout.WEST);
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		// The button sits at the bottom of a panel placed east of the settings grid, so it lines
		// up with the lower rows.
		buttonPanel.add(new JButton(new ClipBoardAction()),BorderLayout.SOUTH);
		bPanel.add(buttonPanel,BorderLayout.EAST);
		return bPanel;
	}

	public Date getDate() {
		return datePicker.getSelectedItem();
	}

	public int getPriority() {
		// The combo box is not editable and only selects its own entries, so the cast always gets an
		// Integer between 1 and 10.
		return (Integer) priority.getSelectedItem();
	}

	public int getReliability() {
		return (Integer) reliability.getSelectedItem();
	}

	public int getPrice() {
		return (Integer) price.getValue();
	}

	public Collection<AreaObjectModel> getAreas() {
		// Returns the chooser's current selection; the dialog copies it into sets before comparing
		// or linking.
		return this.areaObjectModelTwoTreeChooserPane.getSelected();
	}
	
	private class ClipBoardAction extends AbstractAction{

		private static final long serialVersionUID = -1947089347554576993L;

		public ClipBoardAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.selectionFromClipboard"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if (areaTextInsertPane == null){
				areaTextInsertPane = new AreaTextInsertPane(true);
			}
			// The same insert pane is shown each time, so it is built only once.
			int d = JOptionPane.showConfirmDialog(SwingUtils
					.findWindowOrInternalFrameParent(AddDistributionOrderServiceProviderAreaSettingsRelationPane.this), 
					areaTextInsertPane,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.selectionFromClipboard"), 
					JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
			// The dialog offers Yes and No, and YES_OPTION has the same value as OK_OPTION, so
			// confirming with Yes applies the shortcuts.
			if (d == JOptionPane.OK_OPTION){
				// The new selection starts from the current one, so clipboard input can only add
				// areas, never remove them.
				Set<AreaObjectModel> newSelection = new HashSet<AreaObjectModel>(areaObjectModelTwoTreeChooserPane.getSelected());
				Collection<AreaObjectModel> all = areaObjectModelTwoTreeChooserPane.getAll();
				Tupel<Collection<String>, Boolean> insertedShortcuts = areaTextInsertPane.getShortcuts();
				Set<String> shortcuts = new HashSet<String>(insertedShortcuts.getElement1());
				boolean startText = insertedShortcuts.getElement2();
				// select exact matches, or prefix matches if requested
				all.forEach(a ->{
					String shortcut = a.getShortcut();
					if (shortcuts.contains(shortcut)){
						newSelection.add(a);
					}else if (startText){
						for (String s : shortcuts){
							if (shortcut.startsWith(s)){
								newSelection.add(a);
								break;
							}
						}
					}
				});
				// The merged set replaces the chooser's selection in one call, after all areas
				// have been checked.
				areaObjectModelTwoTreeChooserPane.setSelected(newSelection);
			}
		}
		
	}
}
