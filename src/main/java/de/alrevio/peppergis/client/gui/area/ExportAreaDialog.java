/*
 * Holds a modal dialog that collects export settings and hands them to the subclass's export
 * method when OK is pressed. The settings are an export format, a coordinate projection, an
 * optional area layer and a check box. getMainComponent creates the widgets, and the layer row is
 * added only when withLayer is true. setWidgetEnabled switches the projection box and the check
 * box on or off as the export format changes. Cancel only disposes the dialog.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.exporter.AreaExportType;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.math.projection.CoordinateFactory;

public abstract class ExportAreaDialog extends CommonDialog {

	private static final long serialVersionUID = -6325261876242871518L;

	private ModelEnviroment modelEnvironment;

	private EnumComboBox<AreaExportType> areaExportType;

	private EnumComboBox<CoordinateFactory.Projections> coordinateFactory;

	private AreaLayerComboBox areaLayerComboBox;

	private JCheckBox extendToFullRange;
	
	private boolean withLayer;

	/**
	 * The fields are assigned before buildLayout, because getMainComponent reads withLayer and
	 * modelEnvironment when it creates the widgets.
	 */
	public ExportAreaDialog(Window parent, String title, ModelEnviroment modelEnviroment, boolean withLayer) {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnvironment = modelEnviroment;
		this.withLayer = withLayer;
		this.buildLayout();
		this.pack();
		SwingUtils.centerDialog(this, parent);
	}

	/**
	 * Without a model environment there is no layer row, so the layer combo box is never created.
	 */
	public ExportAreaDialog(Window parent, String title) {
		this(parent, title, null, false);
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = -3905674216715135028L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is disposed first and then passed to export together with
				// silent=false. The layer is passed only when its row exists and is null
				// otherwise.
				ExportAreaDialog.this.dispose();
				ExportAreaDialog.this.export(ExportAreaDialog.this, areaExportType.getSelectedValue(),
						coordinateFactory.getSelectedValue(), withLayer?areaLayerComboBox.getSelectedItem():null, extendToFullRange.isSelected(), false);
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = 1947343066802700578L;

			@Override
			public void actionPerformed(ActionEvent e) {
				ExportAreaDialog.this.dispose();
			}
		};
	}

	protected abstract void export(ExportAreaDialog dialog, AreaExportType workerType,
			CoordinateFactory.Projections projection, AreaLayerModel areaLayerModel, boolean extendToFullRange, boolean silent);

	@Override
	protected Component getMainComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel innerPanel = new JPanel(new SpringLayout());
		if (withLayer) {
			innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
			areaLayerComboBox = new AreaLayerComboBox(modelEnvironment, false, AreaObjectGenInfoDiscriminator.values());
			innerPanel.add(areaLayerComboBox);
		}

		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(AreaExportType.class)));
		areaExportType = new EnumComboBox<>(AreaExportType.class, false);
		// The listener is added before the default selection is made. Any event fired then reaches
		// setWidgetEnabled while the later widgets are still null, and the guard there ignores it.
		areaExportType.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ExportAreaDialog.this.setWidgetEnabled();
			}
		});
		areaExportType.setSelectedValue(AreaExportType.STREET_CSV);
		innerPanel.add(areaExportType);

		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(CoordinateFactory.Projections.class)));
		coordinateFactory = new EnumComboBox<>(CoordinateFactory.Projections.class, false,
				CoordinateFactory.getListableProjections());
		coordinateFactory.setSelectedValue(CoordinateFactory.Projections.Wgs84);
		innerPanel.add(coordinateFactory);

		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.housenumbersEndAt")));
		innerPanel.add(extendToFullRange = new JCheckBox());

		// The row count must equal the number of label/widget pairs added above: the format,
		// projection and check box rows, plus one more when the layer row is shown.
		SpringUtilities.makeCompactGrid(innerPanel, 3 + (withLayer ? 1 : 0), 2, // rows, cols
				5, 5, // initX, initY
				2, 2); // xPad, yPad

		panel.add(innerPanel, BorderLayout.NORTH);

		// This call sets the enabled states once all widgets exist, because earlier listener calls
		// were skipped by the null guard.
		setWidgetEnabled();

		return panel;
	}

	private void setWidgetEnabled() {
		// The guard returns early while getMainComponent is still building the widgets, before the
		// projection box and check box are assigned.
		if(this.extendToFullRange==null||this.coordinateFactory==null) return;
		
		// SHP uses the chosen projection and has no use for the check box. The street CSV and XLSX
		// formats are the reverse. Any other format leaves both widgets as they were.
		switch (this.areaExportType.getSelectedValue()) {
		case SHP:
			this.extendToFullRange.setEnabled(false);
			this.coordinateFactory.setEnabled(true);
			break;
		case STREET_CSV:
		case STREET_XLSX:
			this.extendToFullRange.setEnabled(true);
			this.coordinateFactory.setEnabled(false);
			break;
		default:
			// ignore
		}
	}

}
