/*
 * Shows a modal dialog for editing one object filter: an area layer and area object, an area tour
 * type, parcel inclusion or exclusion settings, and subscription and letter options, with apply
 * and delete buttons bound to actions supplied by the caller. createAndShowDialog builds it, fixes
 * the area layer to the current one, then packs and shows it. The constructor links the actions
 * back to the dialog, then initialize builds the controls, either creating a fresh entity for a
 * new filter or loading a stored one into the controls. Changes to the tour type enable or disable
 * the matching controls, and getObjectFilterEntity copies the control values back into the entity.
 */
package de.alrevio.peppergis.client.manager.filter;

import de.alrevio.peppergis.client.gui.area.AreaObjectCompletableTextField;
import de.alrevio.peppergis.client.gui.area.AreaTourTypePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelInclusionExclusionPane;
import de.alrevio.peppergis.client.gui.subscription.ObjectCalculationOptionsPane;
import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ObjectFilterSettingDialog extends JDialog {
	
	private static final long serialVersionUID = 5442743946084374795L;
	
	/**
	 * The filter being edited; createInputPanel replaces it for a new filter, so after
	 * construction it is never null.
	 */
	private ObjectFilterEntity objectFilterEntity;
	
	private AbstractObjectFilterSettingActions objectSettingActions;
	
	private JTextField nameField;
	
	private ObjectCalculationOptionsPane optionsPane;
	
	private JTextField areaLayerTextField;
	private AreaObjectCompletableTextField areaObjectTextField;
	private AreaTourTypePane areaTourTypePane;
	
	private ParcelInclusionExclusionPane parcelInclusionExclusionPane;
	
	/**
	 * Mirrors the radio buttons; true matches the exclusion button, which starts out selected.
	 */
	private boolean preferExclusions = true;
	private JRadioButton inclusionButton;
	private JRadioButton exclusionButton;
	
	private ModelEnviroment modelEnviroment;

	public ObjectFilterSettingDialog(JFrame frame, String title, boolean modal) {
		super(frame, title, modal);
	}

	/**
	 * Order matters: the actions must be stored and linked to this dialog before initialize,
	 * because createButtonPanel reads their Action objects. The parent must be showing on screen,
	 * since getLocationOnScreen throws otherwise.
	 */
	public ObjectFilterSettingDialog(ObjectFilterEntity objectFilterEntity, AbstractObjectFilterSettingActions actions, ModelEnviroment modelEnviroment, Component  parent, Collection<ParcelAttributeValueDescriptorModel> blockDescriptors) {
		// The owner is null, the title joins two resolved messages with a hyphen, and the dialog
		// is modal.
		this(
				null,
				ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.filter") + "-" + ModelEnviroment.getMessageResolver().resolveMessage("gui.common.setting"),
				true
		);
		
		this.modelEnviroment = modelEnviroment;
		
		this.objectFilterEntity = objectFilterEntity;
		
		objectSettingActions = actions;
		objectSettingActions.setObjectFilterSettingDialog(this);
		
		this.initialize(parent.getLocationOnScreen(), blockDescriptors);
		
	}
	
	private void initialize(Point locationOfParent, Collection<ParcelAttributeValueDescriptorModel> blockDescriptors) {
		
		// An IOException while reading the icon is rethrown unchecked, which aborts construction.
		try {
			setIconImage(ImageIO.read(ObjectFilterSettingDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		
		// createInputPanel replaces a new filter's entity, so this is decided before.
		boolean newFilter = objectFilterEntity == null || objectFilterEntity.getKey() == null;
		createInputPanel(blockDescriptors);
		createButtonPanel();
		
		// Offsets the dialog 30 pixels right and 20 down from the parent's screen position; for
		// example, a parent at (100, 200) places the dialog at (130, 220).
		this.setLocation(locationOfParent.x + 30, locationOfParent.y + 20);
		
		// Must follow createInputPanel(), where the pane is created. A new filter starts at
		// PARCEL/DEFAULT, a stored one at its stored tour type.
		areaTourTypePane.setAreaTourType(newFilter ? new AreaTourType(AreaObjectType.PARCEL, AreaCalculationType.DEFAULT)
				: objectFilterEntity.getAreaTourType());
	}
	
	private void createInputPanel(Collection<ParcelAttributeValueDescriptorModel> blockDescriptors) {
		getContentPane().setLayout(new BorderLayout());
		
		JPanel inputPanel = new JPanel(new SpringLayout());
		
		nameField = new JTextField("");
		
		JLabel areaLayerLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
		inputPanel.add(areaLayerLabel);
		areaLayerTextField = new JTextField();
		areaLayerTextField.setFont(UIManager.getDefaults().getFont("TextField.font"));
		
		inputPanel.add(areaLayerTextField);
		
		JLabel areaObjectLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area"));
		inputPanel.add(areaObjectLabel);
		// Overrides makeSelection so each pick replaces the entity's selected area objects with a
		// one-element set. It reads the objectFilterEntity field at call time, so it updates
		// whichever entity createInputPanel leaves in place.
		areaObjectTextField = new AreaObjectCompletableTextField(modelEnviroment.getAllCaller().getAreaCaller(), this) {
			private static final long serialVersionUID = -3032085901735151243L;

			@Override
			public void makeSelection() {
				super.makeSelection();
				objectFilterEntity.setSelectedAreaObjects(CollectionUtil.buildHashSet(super.getSelectedObject()));
			};
		}; 
		areaObjectTextField.setFont(UIManager.getDefaults().getFont("TextField.font"));
		inputPanel.add(areaObjectTextField);
		
		inputPanel.add(new JLabel());
		
		// Offers every AreaObjectType but only the DEFAULT calculation type.
		areaTourTypePane = new AreaTourTypePane(AreaObjectType.values(), new AreaCalculationType[] {AreaCalculationType.DEFAULT});
		inputPanel.add(areaTourTypePane);
		// This listener is registered before optionsPane, parcelInclusionExclusionPane and the
		// radio buttons exist, so it must not fire until createInputPanel has finished; initialize
		// sets the tour type only afterwards.
		areaTourTypePane.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				
				AreaTourType areaTourType = areaTourTypePane.getAreaTourType();
				boolean subscription = false, letter = false, parcel = false;
				// Works out which option groups apply from the object type. For example,
				// PARCEL_WITH_LETTER sets parcel and letter, so subscription options are disabled
				// while letter options and the parcel controls are enabled. A type not listed
				// leaves all three false.
				switch (areaTourType.getAreaObjectType()) {
					case LETTER : letter = true; break;
					case PARCEL : parcel = true; break;
					case PARCEL_WITHOUT_SUBSCRIPTION : parcel = true; break;
					case SUBSCRIPTION : subscription = true; break;
					case PARCEL_WITH_LETTER : parcel = true; letter = true; break;
					case PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER : parcel = true; letter = true; break;
					case SUBSCRIPTION_WITH_LETTER : subscription = true; letter = true; break;
					case PARCEL_SUBSCRIPTION : parcel = true; subscription = true; break;
					case PARCEL_SUBSCRIPTION_LETTER : parcel = true; subscription = true; letter = true; break;
					default : break;
				}
				
				optionsPane.setOptionEnabled(subscription, letter);
				
				parcelInclusionExclusionPane.setEnabled(parcel);
				inclusionButton.setEnabled(parcel);
				exclusionButton.setEnabled(parcel);
			}				

		});
		
		inputPanel.add(new JLabel());
		
		JPanel subPanel = new JPanel(new BorderLayout());
			JPanel subSubPanel = new JPanel(new FlowLayout());
			ButtonGroup buttonGroup = new ButtonGroup();
			inclusionButton = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.preferInclusion"));
			subSubPanel.add(inclusionButton);
			buttonGroup.add(inclusionButton);
			exclusionButton = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.preferExclusion"));
			subSubPanel.add(exclusionButton);
			buttonGroup.add(exclusionButton);
			exclusionButton.setSelected(true);
			// Shared by both radio buttons: it reads the exclusion button's state, so a click on
			// either one yields the right value, and it writes that value to both the field and
			// the current entity.
			ActionListener inclusionExclusionActionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean selected = exclusionButton.isSelected();
					preferExclusions = selected;
					objectFilterEntity.setPreferExclusion(selected);
				}
			};
			
			
			inclusionButton.addActionListener(inclusionExclusionActionListener);
			exclusionButton.addActionListener(inclusionExclusionActionListener);
				
		subPanel.add(subSubPanel, BorderLayout.WEST);
		inputPanel.add(subPanel);
		
		
		inputPanel.add(new JLabel());
		parcelInclusionExclusionPane = new ParcelInclusionExclusionPane(blockDescriptors);
		inputPanel.add(parcelInclusionExclusionPane);
		
		inputPanel.add(new JLabel());
		optionsPane = new ObjectCalculationOptionsPane(true, true);
		inputPanel.add(optionsPane);
		
		// Six rows of two columns with 5-pixel gaps and padding: the area layer and area object
		// label/field pairs, then four rows pairing an empty label with the tour type pane, the
		// radio buttons, the inclusion/exclusion pane and the options pane, twelve components in
		// all. Adding or removing a component means changing the row count.
		SpringUtilities.makeCompactGrid(inputPanel, 6, 2, 5, 5, 5, 5);
		
		getContentPane().add(inputPanel, BorderLayout.NORTH);	
		
		// A new filter gets a default key made of the resolved filter message plus a hyphen,
		// SUBSCRIPTION as both legend and tour type, the pane's block descriptors and the current
		// exclusion preference.
		if(this.objectFilterEntity == null || this.objectFilterEntity.getKey() == null) {
			String name = ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.filter") + "-";
			this.objectFilterEntity = new ObjectFilterEntity(name, LegendType.SUBSCRIPTION, new AreaTourType(AreaObjectType.SUBSCRIPTION, AreaCalculationType.DEFAULT));
			this.objectFilterEntity.setBlockDescriptors(parcelInclusionExclusionPane.getBlockDescriptors());
			this.objectFilterEntity.setPreferExclusion(preferExclusions);
			
			areaLayerTextField.setText("");
			areaObjectTextField.setSelectedObject(null);
		}
		else {
			// A stored filter must have at least one selected area object. The first one the
			// iterator returns sets the layer text, the completion layer and the selected object,
			// and the options pane is loaded from the stored date and delivery types.
			AreaObjectModel areaObject = objectFilterEntity.getSelectedAreaObjects().iterator().next();
			areaLayerTextField.setText(areaObject.getAreaLayer().getDisplayname());
			areaObjectTextField.setAreaLayer(areaObject.getAreaLayer());
			areaObjectTextField.setSelectedObject(areaObject);
			optionsPane.setDate(objectFilterEntity.getDate());
			optionsPane.setSubscriptionType(objectFilterEntity.getSubscriptionDeliveryTypes());
			optionsPane.setLetterType(objectFilterEntity.getLetterDeliveryTypes());
		}
		
		// Runs for both branches, so for a new filter the field shows the generated default key.
		nameField.setText(objectFilterEntity.getKey());

	}
	
	private void createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JButton applyFilterButton = new JButton(this.objectSettingActions.getApplyFilterActions());
		buttonPanel.add(applyFilterButton);
		
		JButton deleteFilterButton = new JButton(this.objectSettingActions.getDeleteFilterAction());
		buttonPanel.add(deleteFilterButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);	
	}
	
	/**
	 * Builds the dialog, then overwrites the layer text with the current layer's display name (or
	 * empty if there is none), disables that field and points area completion at the current
	 * layer, replacing whatever a stored filter set. pack runs before setVisible so the layout is
	 * sized; because the dialog is modal, setVisible blocks until it closes.
	 */
	public static void createAndShowDialog(ObjectFilterEntity objectFilterEntity,
			AbstractObjectFilterSettingActions actions,
			ModelEnviroment modelEnviroment,
			Collection<ParcelAttributeValueDescriptorModel> blockDescriptors,
			Component  parent,
			AreaLayerModel currentLayer) {
		//Create and set up the window.
		ObjectFilterSettingDialog filterSettingDialog = new ObjectFilterSettingDialog(objectFilterEntity, actions, modelEnviroment, parent, blockDescriptors);
		
		filterSettingDialog.areaLayerTextField.setText(currentLayer == null ? "" : currentLayer.getDisplayname());
		filterSettingDialog.areaLayerTextField.setEnabled(false);
		filterSettingDialog.areaObjectTextField.setAreaLayer(currentLayer);
		
		filterSettingDialog.pack();
		filterSettingDialog.setVisible(true);
	}
	
	public AbstractObjectFilterSettingActions getFilterSettingActions() {
		return objectSettingActions;
	}
	
	public JTextField getNameField() {
		return nameField;
	}
	
	/**
	 * Syncs the entity from the controls before returning it. The legend type follows the tour
	 * type: PARCEL_WITHOUT_SUBSCRIPTION gives PARCEL, any combination gives MIXED, and an unlisted
	 * type leaves it null. Date, delivery types and block descriptors are then copied in, while
	 * the key, the selected area objects and the exclusion preference stay as the listeners set
	 * them.
	 */
	public ObjectFilterEntity getObjectFilterEntity() {
		
		AreaTourType areaTourType = areaTourTypePane.getAreaTourType();
		LegendType legendType = null;
		switch (areaTourType.getAreaObjectType()) {
			case LETTER : legendType = LegendType.LETTER; break;
			case PARCEL : legendType = LegendType.PARCEL; break;
			case PARCEL_WITHOUT_SUBSCRIPTION : legendType = LegendType.PARCEL; break;
			case SUBSCRIPTION : legendType = LegendType.SUBSCRIPTION; break;
			case PARCEL_WITH_LETTER : legendType = LegendType.MIXED; break;
			case PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER : legendType = LegendType.MIXED; break;
			case SUBSCRIPTION_WITH_LETTER : legendType = LegendType.MIXED; break;
			case PARCEL_SUBSCRIPTION : legendType = LegendType.MIXED; break;
			case PARCEL_SUBSCRIPTION_LETTER : legendType = LegendType.MIXED; break;
			default : break;
		}
		
		if(objectFilterEntity == null) {
			objectFilterEntity = new ObjectFilterEntity(null, legendType, areaTourType);
		}
		else {
			objectFilterEntity.setType(legendType);
			objectFilterEntity.setAreaTourType(areaTourType);
		}
		
		objectFilterEntity.setDate(optionsPane.getDate());
		objectFilterEntity.setSubscriptionDeliveryTypes(optionsPane.getSubscriptionTypes());
		objectFilterEntity.setLetterDeliveryTypes(optionsPane.getLetterTypes());
		objectFilterEntity.setBlockDescriptors(parcelInclusionExclusionPane.getBlockDescriptors());

		return objectFilterEntity;
	}
}
