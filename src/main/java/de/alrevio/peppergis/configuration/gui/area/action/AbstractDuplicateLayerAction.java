/*
 * Duplicates an area layer from a Swing action, optionally splitting it into several layers by the
 * values of a text attribute. actionPerformed checks the preconditions and asks for duplicate
 * settings in a dialog. In split mode it also asks for the attribute and checks that its values
 * name existing layers. It then starts the clone through an asynchronous dialog and passes each
 * resulting layer to the subclass. Subclasses supply the selected layer, the new layer name and
 * how results are added and selected.
 */
package de.alrevio.peppergis.configuration.gui.area.action;

import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.common.CollectionDto;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Base action for duplicating a layer, either as a plain copy or as a split, where subclasses
 * decide which layer is the source and what happens with the copies.
 */
public abstract class AbstractDuplicateLayerAction extends AbstractAction {

	private static final long serialVersionUID = 7756989399161610630L;

	/**
	 * Owner window for every dialog this action opens.
	 */
	private Window parent;
	private ModelEnviroment modelEnviroment;

	/**
	 * Split and area selection are fixed per instance and change the label, the dialogs and the
	 * arguments of the clone call.
	 */
	private boolean split;
	private boolean selectAreas;

	/**
	 * The label comes from a different message key in split mode, and the action is enabled only
	 * when the current user is an admin.
	 */
	public AbstractDuplicateLayerAction(Window parent, ModelEnviroment modelEnviroment, boolean split, boolean selectAreas) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(split ? "messages.default.splitDuplicate" : "messages.default.duplicate"));
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		this.split = split;
		this.selectAreas = selectAreas;

		setEnabled(ModelEnviroment.getUserInformation().isAdmin());
	}

	public void actionPerformed(ActionEvent e) {

		// In split mode nothing happens unless at least one text-typed attribute descriptor
		// exists; the check shows its own warning when none does.
		if(!split || existsAreaAttributeForText())
		{

			AreaLayerModel areaLayer = getSelectedAreaLayer();

			if(areaLayer != null)
			{
				// Layers with the unmodifiable discriminator are refused with a warning instead of
				// being duplicated.
				if(areaLayer.getDiscriminator() != AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE)
				{

					// A null result means the settings dialog was cancelled, and then the action
					// ends silently.
					DuplicateSettings settings = askDuplicateSettings(areaLayer);

					if(settings != null)
					{

						Date date = settings.getDate();

						AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel = null;

						// In split mode the descriptor stays null if the user cancels the
						// attribute dialog or if a value names a missing layer, so the check below
						// skips the clone.
						if(split)
						{
							areaAttributeValueDescriptorModel = askSplitAttributeValueDescriptor();

							if(areaAttributeValueDescriptorModel != null)
							{
								if(!checkAreaAttributeValueDescriptor(areaLayer, areaAttributeValueDescriptorModel, date))
								{
									areaAttributeValueDescriptorModel = null;
								}
							}
						}

						if(!split || areaAttributeValueDescriptorModel != null)
						{



							boolean rels = settings.isRels();
							boolean geoms = settings.isGeoms();
							boolean subscriptions = settings.isSubscriptions();
							boolean pois = settings.isPois();
							boolean delivererLayerRels = settings.isDelivererLayerRels();
							boolean letters = settings.isLetters();

							Collection<Long> areaObjectIds = settings.getAreas();

							// The effectively final copy is needed because the anonymous dialog
							// below captures it.
							final AreaAttributeValueDescriptorModel fAreaAttributeValueDescriptorModel = areaAttributeValueDescriptorModel;

							AbstractAsynchronousDialog<CollectionDto<AreaLayerDto>> dialog = new AbstractAsynchronousDialog<CollectionDto<AreaLayerDto>>(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate"), 1, modelEnviroment) {

								private static final long serialVersionUID = -966301314204297851L;

								@Override
								protected String startAsynchronous() {
									// In split mode no new name is passed; otherwise the subclass
									// derives one from the current display name. Note that letters
									// precede pois here, unlike in the DuplicateSettings
									// constructor.
									return AbstractDuplicateLayerAction.this.modelEnviroment.getAllCaller().getAsynchronousCaller().cloneAreaLayer(areaLayer, split ? null : getNewAreaLayerName(areaLayer.getDisplayname()), rels, geoms, subscriptions, letters, pois, delivererLayerRels, fAreaAttributeValueDescriptorModel, areaObjectIds, date);
								}

								@Override
								protected AsynchronousDto<CollectionDto<AreaLayerDto>> getAsynchronousDto(String token) {
									// The dialog fetches the result using the token returned by
									// startAsynchronous.
									return AbstractDuplicateLayerAction.this.modelEnviroment.getAllCaller().getAsynchronousCaller().getCloneAreaLayerResult(token);
								}

							};

							Tupel<CollectionDto<AreaLayerDto>, Boolean> run = null;
							// Checked exceptions from the dialog are rethrown unchecked, so a
							// failed clone ends the action with a RuntimeException.
							try {
								run = dialog.run();
							} catch (Exception e1) {
								throw new RuntimeException(e1);
							}

							// The result is a collection because a split can yield several layers.
							// Each DTO is resolved to its cached model before the subclass adds
							// and selects it.
							for(AreaLayerDto dto: run.getElement1().getCollection())
							{
								AreaLayerModel newAreaLayer = (AreaLayerModel) modelEnviroment.getModelCache().getModel(dto);
								addAndSelectAreaLayer(newAreaLayer);
							}

						}
					}
				}
				else
				{
					JOptionPane.showMessageDialog(parent, areaLayer.getDisplayname() + " darf nicht dupliziert werden.", "", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}

	/**
	 * Returns true at the first STRING descriptor. With no descriptors at all, or none of that
	 * type, it warns the user and returns false.
	 */
	private boolean existsAreaAttributeForText()
	{
		Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();

		for(AreaAttributeValueDescriptorModel desc: areaAttributeValueDescriptors)
		{
			if(desc.getAttributeValueType() == AttributeValueType.STRING)
			{
				return true;
			}
		}
		JOptionPane.showMessageDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.duplicate.noTextAttribute"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);

		return false;
	}

	/**
	 * Checks that each non-blank text value of the chosen descriptor on this layer, at the given
	 * date, equals the display name of a layer with the same discriminator. For example, values
	 * "North", "South" and "" against existing layers {"North"} collect {"South"}, show an error
	 * and return false.
	 */
	private boolean checkAreaAttributeValueDescriptor(
			AreaLayerModel currentLayer,
			AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel, Date date) {

		Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(new AreaObjectGenInfoDiscriminator[]{currentLayer.getDiscriminator()});
		Set<String> layerNames = new HashSet<String>();
		for(AreaLayerModel layer: layers)
		{
			layerNames.add(layer.getDisplayname());
		}

		Collection<AreaAttributeValueModel> areaAttributes = modelEnviroment.getAllCaller().getAreaCaller().getAreaAttributeValuesByAreaLayerAndDescriptor(currentLayer, areaAttributeValueDescriptorModel, date);

		// The TreeSet lists each missing name only once, in sorted order, in the error message.
		SortedSet<String> missingLayers = new TreeSet<String>();

		for(AreaAttributeValueModel areaAttribute: areaAttributes)
		{
			String newLayerName = areaAttribute.getStringValue();

			if(!StringUtil.isBlank(newLayerName)
					&& !layerNames.contains(newLayerName))
			{
				missingLayers.add(newLayerName);
			}
		}

		if(!missingLayers.isEmpty())
		{
			JOptionPane.showMessageDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.duplicate.missingLayers", StringUtil.implode(missingLayers, ", ")), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else
		{
			return true;
		}

	}

	/**
	 * Lets the user pick one STRING-typed descriptor, listed by name. It returns the pick on
	 * confirmation and null otherwise.
	 */
	private AreaAttributeValueDescriptorModel askSplitAttributeValueDescriptor() {
		Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();

		// Because the comparator looks only at names, two descriptors with equal names keep only
		// the first one added.
		SortedSet<AreaAttributeValueDescriptorModel> descs = new TreeSet<AreaAttributeValueDescriptorModel>(new Comparator<AreaAttributeValueDescriptorModel>() {
			@Override
			public int compare(AreaAttributeValueDescriptorModel o1,
					AreaAttributeValueDescriptorModel o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});

		for(AreaAttributeValueDescriptorModel desc: areaAttributeValueDescriptors)
		{
			if(desc.getAttributeValueType() == AttributeValueType.STRING)
			{
				descs.add(desc);
			}
		}

		JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.layer.duplicate.split.attributeQuestion")));

		AbstractModelComboBox<AreaAttributeValueDescriptorModel> descBox = new AbstractModelComboBox<AreaAttributeValueDescriptorModel>(descs, false) {

			private static final long serialVersionUID = -7397530614471063124L;

			@Override
			protected String getStringRepresentation(AreaAttributeValueDescriptorModel t) {
				return t.getName();
			}
		};

		JPanel subPanel = new JPanel(new BorderLayout());
		subPanel.add(descBox, BorderLayout.WEST);

		panel.add(subPanel);

		// Two rows in one column: the question label and the combo box.
		SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);

		int d = JOptionPane.showConfirmDialog(parent, panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION);

		// The YES button of a YES_NO dialog returns the same value as OK_OPTION, so this branch
		// means the user confirmed.
		if(d==JOptionPane.OK_OPTION)
		{
			return descBox.getSelectedItem();
		}

		return null;

	}

	/**
	 * Returns null when no layer is selected, which makes actionPerformed do nothing.
	 */
	protected abstract AreaLayerModel getSelectedAreaLayer();

	protected abstract String getNewAreaLayerName(String displayName);

	protected abstract void addAndSelectAreaLayer(AreaLayerModel areaLayer);

	/**
	 * Builds a one-column form of checkboxes, all preselected, plus a date picker and, optionally,
	 * an area chooser, and returns the choices or null on cancel.
	 */
	private DuplicateSettings askDuplicateSettings(AreaLayerModel areaLayerModel) {

		JPanel panel = new JPanel(new SpringLayout());

		// rowCount must match the number of added components for makeCompactGrid: 8 rows normally,
		// 10 with area selection.
		int rowCount = 0;

		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.duplicate.objectQuestion")));
		rowCount++;

		JCheckBox relBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.parcelAreaRelation"), true);
		panel.add(relBox);
		rowCount++;

		JCheckBox geomBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.surface"), true);
		panel.add(geomBox);
		rowCount++;

		JCheckBox subscriptionBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"), true);
		panel.add(subscriptionBox);
		rowCount++;

		JCheckBox poiBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stops"), true);
		panel.add(poiBox);
		rowCount++;

		JCheckBox delivererLayerRelBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.delivererLayerRelations"), true);
		panel.add(delivererLayerRelBox);
		rowCount++;

		JCheckBox letterBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters"), true);
		panel.add(letterBox);
		rowCount++;

		JPanel datePanel = new JPanel(new BorderLayout());
		JPanel subDatePanel = new JPanel(new FlowLayout());
		subDatePanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date")));
		final CalendarDatePicker datePicker = new CalendarDatePicker();
		subDatePanel.add(datePicker);
		datePanel.add(subDatePanel, BorderLayout.WEST);
		panel.add(datePanel);
		rowCount++;

		DefaultAreaObjectChooserPane defaultAreaObjectChooserPane = null;

		// The chooser lets the user restrict the copy to chosen area objects of this layer.
		if(selectAreas)
		{
			panel.add(new JSeparator());
			rowCount++;

			defaultAreaObjectChooserPane = new DefaultAreaObjectChooserPane(areaLayerModel, modelEnviroment);
			panel.add(defaultAreaObjectChooserPane);
			rowCount++;
		}

		SpringUtilities.makeCompactGrid(panel, rowCount, 1, 5, 5, 2, 2);

		int d = JOptionPane.showConfirmDialog(parent, panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if(d==JOptionPane.OK_OPTION)
		{
			// Areas are null when selection is off, and the date is whatever the picker holds at
			// confirmation.
			return new DuplicateSettings(relBox.isSelected(), geomBox.isSelected(), subscriptionBox.isSelected(), poiBox.isSelected(), delivererLayerRelBox.isSelected(), letterBox.isSelected(), selectAreas ? defaultAreaObjectChooserPane.getSelectedAreaObjects() : null, datePicker.getSelectedItem());
		}

		return null;
	}

	/**
	 * Carries the confirmed choices of the settings dialog from askDuplicateSettings to
	 * actionPerformed. Its values are set once in the constructor.
	 */
	private static class DuplicateSettings
	{
		private boolean rels;
		private boolean geoms;
		private boolean subscriptions;
		private boolean pois;
		private boolean delivererLayerRels;
		private boolean letters;
		/**
		 * Ids of the chosen area objects, or null when the action does not offer area selection.
		 */
		private Collection<Long> areas;
		private Date date;

		/**
		 * Parameter order matters, since all six flags are positional booleans.
		 */
		public DuplicateSettings(boolean rels, boolean geoms, boolean subscriptions, boolean pois, boolean delivererLayerRels, boolean letters, Collection<Long> areas, Date date) {
			super();
			this.rels = rels;
			this.geoms = geoms;
			this.subscriptions = subscriptions;
			this.pois = pois;
			this.delivererLayerRels = delivererLayerRels;
			this.areas = areas;
			this.date = date;
			this.letters = letters;
		}

		public boolean isRels() {
			return rels;
		}

		public boolean isGeoms() {
			return geoms;
		}

		public boolean isSubscriptions() {
			return subscriptions;
		}

		public boolean isPois() {
			return pois;
		}

		public boolean isDelivererLayerRels() {
			return delivererLayerRels;
		}

		public boolean isLetters() {
			return letters;
		}

		public Collection<Long> getAreas() {
			return areas;
		}

		public Date getDate() {
			return date;
		}

	}

}
