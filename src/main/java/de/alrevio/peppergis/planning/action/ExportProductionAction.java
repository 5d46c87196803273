/*
 * Lets the user pick an area layer and a delivery date in a modal dialog, then runs a production
 * export on the server asynchronously. It then either shows the export's error messages or offers
 * the returned bytes for saving as a CSV file. Selecting a layer loads that layer's delivery dates
 * into allowedDays, and the date picker's checker reads that field to decide which days can be
 * chosen. The layer and date are read from the dialog's widgets only in doAfterOkDispose, so the
 * export starts after the dialog has closed with OK. Overriding getAreaLayer lets a subclass
 * preselect a layer.
 */
package de.alrevio.peppergis.planning.action;

import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ExportProductionAction extends AbstractAction {
    private static final long serialVersionUID = 2686642340035905344L;
    
    private ModelEnviroment modelEnviroment;
    private Component parent;
    
    /**
     * Delivery days of the currently selected layer. Each selection replaces the whole collection
     * rather than merging into it. While it is empty, the checker enables no day at all.
     */
    private Collection<Date> allowedDays = new HashSet<Date>();
    
    /**
     * The action's label comes from a message key, and parent is later used to find the owning
     * window for the dialogs.
     */
    public ExportProductionAction(ModelEnviroment modelEnviroment, Component parent) {
        super(modelEnviroment.getMessageResolver().resolveMessage("area.attribute.production.export"));
        this.modelEnviroment = modelEnviroment;
        this.parent = parent;
    }
    
    /**
     * Hook for a preselected layer. Returning null leaves the combo box without an initial
     * selection and keeps allowedDays empty until the user picks a layer.
     */
    protected AreaLayerModel getAreaLayer() {
        return null;
    }
    
    /**
     * The dialog is application modal, so setVisible blocks until the user closes it, and any
     * export runs from its OK handling.
     */
    public void actionPerformed(ActionEvent e) {
        AbstractCommonDialog dialog = new AbstractCommonDialog(null, parent, "", Dialog.ModalityType.APPLICATION_MODAL) {
            
            private static final long serialVersionUID = -6219978054714666978L;
            
            private AreaLayerComboBox layerSelector;
            private CalendarDatePicker datePicker;
            
            @Override
            protected Component getMainComponent() {
                JPanel main = new JPanel(new SpringLayout());
                
                main.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
                layerSelector = createLayerComboBox();
                main.add(layerSelector);
                
                main.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.date")));
                datePicker = new CalendarDatePicker();
                datePicker.setDateEnabledChecker(new CalendarGui.DateEnabledChecker() {
                    
                    // A day is enabled when it matches any allowed day by calendar day, so time of
                    // day is ignored. For example, a stored date of 8:00 enables that whole day.
                    // The field is read on every check, so a newly loaded set takes effect without
                    // rebuilding the picker.
                    public boolean isDateAllowed(Date date) {
                        boolean found = false;
                        for (Date allowedDay : allowedDays) {
                            if (TimeUtil.isSameDay(allowedDay, date)) {
                                found = true;
                                break;
                            }
                        }
                        return found;
                    }
                    
                });
                main.add(datePicker);
                
                SpringUtilities.makeCompactGrid(main, 2, 5);
                
                // Placing the grid in the NORTH region keeps it at its preferred height instead of
                // stretching it over the 500 by 500 dialog.
                JPanel p = new JPanel(new BorderLayout());
                p.add(main, BorderLayout.NORTH);
                
                return p;
            }
            
            @Override
            protected void doAfterOkDispose() {
                // Both layerSelector and datePicker were assigned in getMainComponent, which must
                // have run before OK can be pressed, so they are set when this executes.
                Window w = SwingUtils.findWindowParent(parent);
                String s = modelEnviroment.getMessageResolver().resolveMessage("messages.default.export");
                @SuppressWarnings("unchecked")
                AbstractAsynchronousDialog<DefaultExportDto> exportDialog = new AbstractAsynchronousDialog<DefaultExportDto>(w, s, s,
                        1, ExportProductionAction.this.modelEnviroment) {
                    
                    private static final long serialVersionUID = 1108984082431906301L;
                    
                    // Polls the server for the export result using the token that
                    // startAsynchronous returned.
                    protected AsynchronousDto<DefaultExportDto> getAsynchronousDto(String token) {
                        return getModelEnviroment().getAllCaller().getAsynchronousCaller()
                                .getExportProductionResult(token);
                    }
                    
                    // Starts the export with the chosen layer and date and returns the token that
                    // identifies the job for polling.
                    protected String startAsynchronous() {
                        return getModelEnviroment().getAllCaller().getAsynchronousCaller().exportProduction(
                                layerSelector.getSelectedItem(), datePicker.getSelectedItem());
                    }
                };
                try {
                    // run blocks until the job ends, and element 1 of the returned tuple is the
                    // export result.
                    DefaultExportDto result = exportDialog.run().getElement1();
                    // Errors take precedence, so when any are reported nothing is offered for
                    // saving.
                    if (result.getErrorMessages() != null && result.getErrorMessages().hasErrors()) {
                        ErrorMessageDialog emd = new ErrorMessageDialog(SwingUtils.findWindowParent(parent), modelEnviroment
                                .getMessageResolver(), result.getErrorMessages(), null);
                        emd.setVisible(true);
                    } else {
                        // Builds a single-entry map from file name to content, which
                        // FileUtil.saveFile then offers to the user with the csv extension.
                        Map<String, byte[]> files = CollectionUtil.buildHashMap(new String[] {
                            ""
                        }, new byte[][] {
                            result.getContent()
                        });
                        FileUtil.saveFile(files, parent, "csv");
                    }
                } catch (Exception e) {
                    // Any failure, checked or not, is rethrown unchecked and propagates out of the
                    // Swing event handler.
                    throw new RuntimeException(e);
                }
            }
        };
        dialog.setPreferredSize(new Dimension(500, 500));
        dialog.setVisible(true);
    }
    
    private AreaLayerComboBox createLayerComboBox() {
        final AreaLayerComboBox result = new AreaLayerComboBox(modelEnviroment, false, AreaObjectGenInfoDiscriminator.getFreeHand());
        result.addItemListener(new ItemListener() {
            
            public void itemStateChanged(ItemEvent e) {
                // Each selection change also fires a DESELECTED event for the old item. Filtering
                // on SELECTED makes the dates load once, for the new layer.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateAllowedDays(result.getSelectedItem());
                }
            }
        });
        
        AreaLayerModel sel = getAreaLayer();
        
        // A preselected layer loads its dates directly, so matching days are enabled as soon as
        // the dialog opens.
        if (sel != null) {
            result.setSelectedValue(sel);
            updateAllowedDays(sel);
        }
        
        return result;
    }
    
    private void updateAllowedDays(AreaLayerModel layer) {
        // Fetches the layer's delivery dates from the server synchronously and swaps them in as
        // the new allowed set.
        allowedDays = modelEnviroment.getAllCaller().getAreaCaller().fetchAllDeliveryDatesForLayer(layer);
    }
    
}
