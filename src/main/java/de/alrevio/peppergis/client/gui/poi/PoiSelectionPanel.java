/*
 * Shows a chosen point of interest, and optionally an area pick point, in two read-only text
 * fields, with buttons to choose or clear them. The constructors store their settings, buildLayout
 * creates the fields and buttons, and fillValues writes the current poiModel and
 * areaPickPointTupel into the fields. SetPoiAction opens a PoiSearchDialog. When area pick-point
 * selection is on, that dialog gets extra controls that write the chosen area and stop type
 * straight into the shared tuple. Its OK action then sets poiModel and refreshes the fields.
 * RemovePoiAction resets both the model and the tuple.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.logistic.type.StopType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.AreaObjectCompletableTextField;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.search.PoiSearchDialog;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.PoiSearchType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.UIManager;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * poi selection panel
 *
 */
public class PoiSelectionPanel extends JPanel {

	private static final long serialVersionUID = -7141132679390205714L;

	private JTextField poiNumber;
	private JTextField areaName;

	private PoiModel poiModel;
	private SetPoiAction setPoiAction;
	private RemovePoiAction removePoiAction;
	
	private ModelEnviroment modelEnviroment;
	private PoiSearchType[] poiTypes;
	private boolean areaPickPointSelection;
	private boolean editable;
	private DateProvider dateProvider;
	
	// area pickpoint
	private Tupel<AreaObjectModel, StopType> areaPickPointTupel = new Tupel<>(null, null);

	
	/**
	 * Delegates with no initial POI. The chain then fills in no area pick-point selection and
	 * editable set to true.
	 */
	public PoiSelectionPanel(ModelEnviroment modelEnviroment,
			PoiSearchType[] poiTypes, DateProvider dateProvider) {
		this(modelEnviroment, poiTypes, null, dateProvider);
	}

	
	public PoiSelectionPanel(ModelEnviroment modelEnviroment,
			PoiSearchType[] poiTypes, PoiModel poiModel, DateProvider dateProvider) {
		this(modelEnviroment, poiTypes, poiModel, false, dateProvider);
	}

	public PoiSelectionPanel(ModelEnviroment modelEnviroment,
			PoiSearchType[] poiTypes, PoiModel poiModel, boolean areaPickPointSelection, DateProvider dateProvider) {
		this(modelEnviroment, poiTypes, poiModel, areaPickPointSelection, true, dateProvider);
	}
	
	public PoiSelectionPanel(ModelEnviroment modelEnviroment,
			PoiSearchType[] poiTypes, PoiModel poiModel, boolean areaPickPointSelection, boolean editable, DateProvider dateProvider) {
		// buildLayout must run before fillValues, because fillValues writes into the text fields
		// that buildLayout creates.
		super(new SpringLayout());
		this.poiModel = poiModel;
		this.modelEnviroment = modelEnviroment;
		this.poiTypes = poiTypes;
		this.areaPickPointSelection = areaPickPointSelection;
		this.editable = editable;
		this.dateProvider = dateProvider;
		buildLayout();
		fillValues();
	}

	/**
	 * Rebuilds both display strings from the current state. Every action that changes poiModel or
	 * the tuple calls this afterwards.
	 */
	private void fillValues() {
		// poi
		poiNumber.setText(poiModel == null ? "" : poiModel.getPoiNumber()
				+ " - " + poiModel.getName());
		
		// area
		String areaString = AreaObjectModelUtil.getShortcutAndDisplayname(areaPickPointTupel.getElement1());
		// A missing stop type becomes an empty string rather than a resolved enum message.
		String stopTypeString = areaPickPointTupel.getElement2() == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(areaPickPointTupel.getElement2());
		// The area text is blank whenever the area part is empty, even if a stop type is set. With
		// an area and FIX_START it shows "<area> - <resolved FIX_START>". With an area and no stop
		// type it ends in " - ".
		areaName.setText(StringUtil.isEmpty(areaString) ? "" : areaString + " - " + stopTypeString);
	}

	private void buildLayout() {
		// Counts the grid columns in the single row: 1 for the POI field, plus 1 if the area field
		// is shown, plus 2 for the buttons. With both options on this gives 4.
		int cols = 1;
		poiNumber = new JTextField(20);
		poiNumber.setEditable(false);
		add(poiNumber);

		// The area field is always created, even when it is not added, so fillValues can set its
		// text unconditionally.
		areaName = new JTextField(20);
		areaName.setEditable(false);
		if (areaPickPointSelection) {
			add(areaName);
			cols++;
		}
		
		if (editable) {
			// The actions are kept in fields so setEditable can toggle them later. They stay null
			// when the panel is built non-editable.
			JButton button = new JButton(setPoiAction = new SetPoiAction());
			add(button);
			button = new JButton(removePoiAction = new RemovePoiAction());
			add(button);
			cols += 2;
		}
		
		SpringUtilities.makeCompactGrid(this, 1, 
				cols, 2, 2, 2, 2);
	}

	public PoiModel getPoiModel() {
		return poiModel;
	}

	/**
	 * Returns the live tuple. The search dialog's controls fill it as the user picks, not only on
	 * OK. RemovePoiAction replaces the tuple rather than clearing it, so a reference fetched
	 * earlier keeps its old contents.
	 */
	public Tupel<AreaObjectModel, StopType> getAreaPickPointTupel() {
		return areaPickPointTupel;
	}

	/**
	 * Only enables or disables the existing buttons. On a panel built non-editable both actions
	 * are null and this does nothing.
	 */
	public void setEditable(boolean editable) {
		if (setPoiAction != null) {
			setPoiAction.setEnabled(editable);
		}
		if (removePoiAction != null) {
			removePoiAction.setEnabled(editable);
		}
	}
	
	private class RemovePoiAction extends AbstractAction {

		private static final long serialVersionUID = -5134842250586394620L;

		public RemovePoiAction() {
			super("X");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clears the POI and the pick point together, then refreshes both fields.
			poiModel = null;
			areaPickPointTupel = new Tupel<>(null, null);
			fillValues();
		}

	}

	private class SetPoiAction extends AbstractAction {

		private static final long serialVersionUID = -2431534686424356675L;

		public SetPoiAction() {
			super("...");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The enclosing window becomes the dialog's parent.
			Window parent = SwingUtils
					.findWindowParent(PoiSelectionPanel.this);
			
			PoiSearchDialog poiSearchDialog = new PoiSearchDialog(parent,
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.poi.search"), modelEnviroment, poiTypes,
							false, dateProvider, null) {

				private static final long serialVersionUID = 6155796719677412745L;

				@Override
				protected Action getOkAction() {
					return new AbstractAction(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.default.ok")) {
						private static final long serialVersionUID = -4338928664667771854L;

						@Override
						public void actionPerformed(ActionEvent e) {
							
							// A complete pick point, with both area and stop type set, takes the
							// place of a POI, so poiModel is cleared. Otherwise a POI must be
							// selected in the search pane.
							if (areaPickPointTupel.getElement1() != null && areaPickPointTupel.getElement2() != null) {
								poiModel = null;
							} else {
								poiModel = poiSearchPane
										.getSelectedPoi();
								if (poiModel == null) {
									JOptionPane
											.showMessageDialog(
													poiSearchPane,
													ModelEnviroment
															.getMessageResolver()
															.resolveMessage(
																	"messages.poi.search.noPoiSelected"),
													ModelEnviroment
															.getMessageResolver()
															.resolveMessage(
																	"messages.default.warning"),
													JOptionPane.WARNING_MESSAGE);
									// Returning without dispose keeps the dialog open so the user
									// can still pick a POI.
									return ;
								}
							}
							
							// Closes the dialog first, then pushes the new state into the panel's
							// text fields.
							dispose();
							fillValues();
						}

					};
				}

				@Override
				protected Component getMainComponent() {
					JPanel pane = new JPanel(new BorderLayout());
					// The standard search component stays in the centre. The area pick-point
					// controls, if enabled, go below it.
					pane.add(super.getMainComponent(), BorderLayout.CENTER);
					
					if (areaPickPointSelection) {
						JPanel areaPane = new JPanel(new SpringLayout());
						areaPane.add(new JLabel(ModelEnviroment
								.getMessageResolver().resolveMessage(
										"messages.area.areaSelection1")));
						areaPane.add(new JLabel("----------------------------"));
						
						// area selection
						areaPane.add(new JLabel(ModelEnviroment
								.getMessageResolver().resolveMessage(
										"messages.area.layer")));
						AreaObjectGenInfoDiscriminator[] ds = { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND};
						// The layer choice is limited to the two freehand area-object kinds listed
						// in ds.
						final AreaLayerComboBox layerComboBox = new AreaLayerComboBox(PoiSelectionPanel.this.modelEnviroment, true, ds, false, false);
						areaPane.add(layerComboBox);
						
						areaPane.add(new JLabel(ModelEnviroment
								.getMessageResolver().resolveMessage(
										"messages.area.area")));
						// Overrides makeSelection so that picking an area immediately stores it as
						// the tuple's first element.
						final AreaObjectCompletableTextField areaObjectTextField = new AreaObjectCompletableTextField(
								PoiSelectionPanel.this.modelEnviroment.getAllCaller().getAreaCaller(), this) {
							private static final long serialVersionUID = 982839234245028864L;

							@Override
							public void makeSelection() {
								super.makeSelection();
								areaPickPointTupel
										.setElement1(super
												.getSelectedObject());
							}
						};
						areaObjectTextField.setFont(UIManager.getDefaults().
								getFont("TextField.font"));
						areaPane.add(areaObjectTextField);

						// binding
						layerComboBox.addItemListener(new ItemListener() {
							@Override
							public void itemStateChanged(ItemEvent e) {
								// Item listeners also get a DESELECTED event for the previous
								// item. Reacting only to SELECTED sets the text field's layer once
								// per change.
								if (e.getStateChange() == ItemEvent.SELECTED) {
									areaObjectTextField.setAreaLayer(layerComboBox.getLayer());
								}
							}
						});
						
						// pickpoint selection
						areaPane.add(new JLabel(ModelEnviroment
								.getMessageResolver().resolveMessage(
										"gui.route.pickPoint")));
						// Only FIX_START and FIX_END are offered as pick-point stop types.
						final EnumComboBox<StopType> stopType = new EnumComboBox<StopType>(
								StopType.class, true,
								new StopType[] { StopType.FIX_START, StopType.FIX_END });
						stopType.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// Each change of the combo writes the current selection, which may
								// be null, into the tuple's second element.
								areaPickPointTupel.setElement2(stopType.getSelectedValue());
							}
						});
						areaPane.add(stopType);
						
						// Gives 4 rows by 2 columns for the 8 components added above: heading and
						// separator, layer label and combo, area label and field, pick-point label
						// and combo.
						SpringUtilities.makeCompactGrid(areaPane, 4, 2, 5, 5, 5, 5);
						
						pane.add(areaPane, BorderLayout.SOUTH);
					}
					
					return pane;
				}
			};
			poiSearchDialog.setVisible(true);
		}
	}

	

}
