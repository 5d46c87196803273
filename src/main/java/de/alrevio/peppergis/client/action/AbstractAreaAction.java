/*
 * Builds a dialog where the user picks an area layer and then some or all of its areas, and runs a
 * subclass-defined process on those areas in a background thread. Each time the action fires, it
 * creates a new dialog. createPanel fills that dialog with the layer combo box, the area selector,
 * and optional extra rows supplied by subclass hooks. Choosing a layer loads that layer's areas
 * through the AreaCaller. The Run action collects the chosen areas, sorts them, and passes them to
 * process together with a BusyDialog. If startBusyDialog is set, the busy dialog is shown, and
 * after processing the message from getResult is shown as well.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.area.AreaLayerCellRenderer;
import de.alrevio.peppergis.client.gui.common.FilteredListSelectorPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.BusyDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractAreaAction extends AbstractAction {

    private static final long serialVersionUID = -4793724861249646414L;

    /**
     * Gives access to the callers used to fetch the layer list and the areas of the chosen layer.
     */
    protected ModelEnviroment modelEnviroment;
    /**
     * Replaced on every actionPerformed; the inner actions use it as the parent for their message
     * dialogs, and Cancel disposes it.
     */
    protected JDialog dialog;
    
    /** Dialog title */
    private String titel;
    private FilteredListSelectorPane<AreaObjectModel> areaSelectorPane;
    private DefaultComboBoxModel areaLayerComboBoxModel;
    /**
     * When false, process still runs on its thread, but neither the busy dialog nor the result
     * message is shown.
     */
    private boolean startBusyDialog;
    /**
     * If non-null, this layer is preselected and the combo box is locked, so the user can only
     * choose among its areas.
     */
    private AreaLayerModel areaLayer;

    public AbstractAreaAction(String titel, boolean startBusyDialog, AreaLayerModel areaLayer, ModelEnviroment modelEnviroment) {
        super(titel);
        this.modelEnviroment = modelEnviroment;
        this.titel = titel;
        this.startBusyDialog = startBusyDialog;
        this.areaLayer = areaLayer;
    }

    /**
     * createPanel must run before pack, because it fills the content pane that pack measures.
     */
    public void actionPerformed(ActionEvent e) {
        dialog = new JDialog(getParent());
        dialog.setIconImage(ClientSwingUtil.PEPPER_IMAGE);
        createPanel();
        dialog.setTitle(titel);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        SwingUtils.centerDialog(dialog, getParent());
        dialog.setVisible(true);
    }

    protected abstract Window getParent();
    /**
     * Called on the background thread with the sorted areas; busyDialog is the same instance that
     * the Run action may show.
     */
    protected abstract void process(Collection<AreaObjectModel> areaObjectModels, BusyDialog busyDialog);
    /**
     * Receives the layer's total area count when nothing is selected; its text is shown in the
     * yes/no/cancel confirmation.
     */
    protected abstract String getWarn(int count);
    protected abstract String getResult();

    /**
     * Hook for an extra component shown below the area selector; the default null adds no row.
     */
    protected JComponent createOptionPane() {
        return null;
    }

    /**
     * Each tuple adds one row, with the String as the label text and the Component as the input.
     */
    protected List<Tupel<String, Component>> getAdditionalInput() {
        return Collections.emptyList();
    }

    private void createPanel() {
        JPanel mainPane = new JPanel(new BorderLayout());

        JPanel inputPanel = new JPanel(new SpringLayout());
        JLabel areaLayerLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer") + ":");
        inputPanel.add(areaLayerLabel);
        areaLayerComboBoxModel = createAreaLayerComboBoxModel();
        JComboBox areaLayerComboBox = new JComboBox(areaLayerComboBoxModel);
        areaLayerComboBox.setRenderer(new AreaLayerCellRenderer());
        // Starts with no layer chosen, so Run does nothing until the user picks a layer.
        areaLayerComboBox.setSelectedItem(null);
        inputPanel.add(areaLayerComboBox);
        JLabel areaObjectLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area") + ":");
        inputPanel.add(areaObjectLabel);
        areaSelectorPane = new FilteredListSelectorPane<AreaObjectModel>(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
            private static final long serialVersionUID = 7592229468334022543L;
            protected String getString(AreaObjectModel t) {
                return AreaObjectModelUtil.getShortcutAndDisplayname(t);
            }
        };
        inputPanel.add(areaSelectorPane);
        // Counts the rows for the two-column grid: two base rows, one more for an option pane, and
        // one per additional input. For example, an option pane plus two additional inputs gives 5
        // rows; the count must match the components added.
        int rows = 2;
        JComponent optionPane = createOptionPane();
        if (optionPane != null) {
            inputPanel.add(new JLabel());
            inputPanel.add(optionPane);
            rows = 3;
        }

        List<Tupel<String, Component>> components = getAdditionalInput();
        for (Tupel<String, Component> tupel : components) {
            inputPanel.add(new JLabel(tupel.getElement1()));
            inputPanel.add(tupel.getElement2());
            rows++;
        }

        SpringUtilities.makeCompactGrid(inputPanel, rows, 2, 5, 5, 5, 5);

        mainPane.add(inputPanel, BorderLayout.CENTER);

        // Registered before the preselection further down, so that selecting areaLayer also fires
        // this listener and fills the area list.
        areaLayerComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                Object item = e.getItem();
                // Deselection events are ignored; the list is refreshed only when a new non-null
                // layer becomes selected.
                if(e.getStateChange() == ItemEvent.SELECTED && item != null) {
                    AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
                    areaSelectorPane.setValues(areaCaller.fetchAreas(CollectionUtil.buildHashSet((AreaLayerModel)item), null));
                }
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JButton doButton = new JButton(getDoAction());
        doButton.setSelected(true);
        buttonPanel.add(doButton);
        JButton cancelButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
            private static final long serialVersionUID = -6589168646513826811L;
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        buttonPanel.add(cancelButton);
        mainPane.add(buttonPanel, BorderLayout.SOUTH);

        dialog.getContentPane().add(mainPane);

        // Runs after the listener is attached, so preselecting the layer also loads its areas.
        if(areaLayer != null) {
            areaLayerComboBox.setSelectedItem(areaLayer);
            areaLayerComboBox.setEnabled(false);
        }
    }

    private Action getDoAction() {
        Action action = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.run")) {
            private static final long serialVersionUID = 6194386089518517276L;
            @SuppressWarnings({ "unchecked" })
            public void actionPerformed(ActionEvent e) {
                // With no layer selected, the action returns without any message.
                if(getSelectAreaLayer() == null) {
                    return;
                }

                final AreaLayerModel areaLayer = getSelectAreaLayer();
                // Orders areas by shortcut in reverse: shortcuts A1, B2 and C3 are processed as
                // C3, B2, A1. Areas with equal shortcuts count as one element, and every shortcut
                // must be non-null for compareTo.
                final Collection<AreaObjectModel> areas = new TreeSet<AreaObjectModel>(new Comparator<AreaObjectModel>() {
                    @Override
                    public int compare(AreaObjectModel o1, AreaObjectModel o2) {
                        return o1.getShortcut().compareTo(o2.getShortcut()) * -1;
                    }
                });

                Collection<AreaObjectModel> selectAreas = getSelectArea();
                // Subclasses can veto here, before any confirmation is shown or any processing
                // starts.
                if(!checkSelection(selectAreas)) {
                    return;
                }
                // An empty selection means the whole layer. Only YES proceeds and adds every area
                // of the layer; NO, CANCEL or closing the dialog aborts.
                if(selectAreas.isEmpty()) {
                    int d = JOptionPane.showConfirmDialog(dialog, getWarn(areaLayer.countAreaObjects()));
                    switch(d) {
                        case JOptionPane.YES_OPTION:
                            Iterator<AreaObjectModel> as = areaLayer.iterateAreaObjects();
                            while(as.hasNext()) {
                                areas.add(as.next());
                            }
                            break;
                        default:
                            return;
                    }
                } else {
                    areas.addAll(selectAreas);
                }

                final BusyDialog busyDialog = new BusyDialog(dialog, "", ClientSwingUtil.PEPPER_IMAGE);
                Thread t = new Thread() {
                    public void run() {
                        try {
                            // Processing starts 500 ms after the thread starts; an interrupt only
                            // cuts the wait short.
                            Thread.sleep(300 + 200L);
                        } catch (InterruptedException ex) {
                            // ignore
                        }
                        try {
                            process(areas, busyDialog);
                            if(startBusyDialog) {
                                JOptionPane.showMessageDialog(dialog, getResult());
                            }
                        } finally {
                            // Disposes the busy dialog whether process returns normally or throws.
                            busyDialog.disposeManually();
                        }
                    }
                };
                t.start();
                // The thread is already running at this point; the busy dialog is shown only when
                // startBusyDialog is set.
                if(startBusyDialog) {
                    busyDialog.setVisible(true);
                }
            }
        };
        return action;
    }

    /**
     * Default accepts any selection, including an empty one; returning false aborts Run silently.
     */
    protected boolean checkSelection(Collection<AreaObjectModel> selectAreas) {
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private DefaultComboBoxModel createAreaLayerComboBoxModel() {
        AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
        Collection<AreaLayerModel> areaLayers = areaCaller.getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
        AreaLayerModel[] allAreaLayers = new AreaLayerModel[areaLayers.size()];
        return new DefaultComboBoxModel(areaLayers.toArray(allAreaLayers));
    }

    /**
     * Returns null until a layer has been selected or preselected.
     */
    protected AreaLayerModel getSelectAreaLayer() {
        return (AreaLayerModel) areaLayerComboBoxModel.getSelectedItem();
    }

    /**
     * An empty result sends Run down the whole-layer confirmation path.
     */
    protected Collection<AreaObjectModel> getSelectArea() {
        return areaSelectorPane.getSelectedValues(true);
    }

}
