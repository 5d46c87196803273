/*
 * Modal Swing dialog that edits one deliverer: the constructor builds the form, copies the model's
 * values into the widgets, opens an undo transaction and then shows itself, returning only once
 * the dialog is closed. On OK the deliverer number is checked against the locally cached
 * deliverers and then through the validate caller, and only if both pass are the widget values
 * written back, a subclass hook run and the transaction finished. Cancel rolls the transaction
 * back and nulls the model, so callers reading getDelivererModel can tell the two outcomes apart.
 * Adding or removing accounts and status windows changes the models at once, inside that same open
 * transaction.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.common.BranchComboBox;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.PoiComboBox;
import de.alrevio.peppergis.client.gui.tour.AbstractDelivererTimeIntervalDialog;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.DelivererEmploymentModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererFactorModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.DelivererRewardModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.DelivererStatusTimeWindowModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The dialog for an {@link DelivererModel}.
 * 
 */
public class DelivererDialog extends CommonDialog
{
    private static final long serialVersionUID = 553075797926733219L;
    /**
     * Source of the validate, tour and undo services and of the model cache used for the
     * uniqueness checks.
     */
    private ModelEnviroment modelEnviroment;
    /**
     * The edited deliverer; set to null when the dialog is cancelled, which is the signal callers
     * see.
     */
    private DelivererModel delivererModel;
    private JTextField delivererNumber;
    private JTextField name;
    private BranchComboBox branch;
    private JList accounts;
    private PoiComboBox poi;
    private DeleteAccountAction deleteAccountAction;
    private AddAccountAction addAccountAction;
    private JList subStatuses;
    private DeleteSubStatusAction deleteSubStatusAction;
    private AddSubStatusAction addSubStatusAction;
    private JFormattedTextField factor;
    /**
     * When false the text fields are read-only, the branch box is disabled and the add, delete and
     * double-click editing paths stay off.
     */
    private boolean editable;
    private JCheckBox blockMobileData;
    private JFormattedTextField hourReward;
    private JFormattedTextField kmReward;
    /**
     * Enabled only while mobilePauseTimeActive is ticked; its value is stored only in that case,
     * otherwise the model gets null.
     */
    private JSpinner mobilePauseTime;
    private JCheckBox mobilePauseTimeActive;
    private JTextField gpsDeactivationCode;

    /**
     * Create the dialog for a new deliverer.
     */
    public DelivererDialog(Window parent, ModelEnviroment modelEnviroment, boolean editable)
    {
        // The default deliverer is built by a static helper because the call to this(...) must
        // come first and cannot use instance state.
        this(parent, modelEnviroment, createNewDeliverer(parent, modelEnviroment), editable);
    }

    /**
     * Build a default deliverer and try to give it the default branch.
     */
    private static DelivererModel createNewDeliverer(Window parent, ModelEnviroment modelEnviroment)
    {
        // Looks up the default branch by a fixed name and the REGULAR_TOUR_DELIVERER type.
        final TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
        BranchModel mainBranch = tourCaller.fetchBranchByNameAndType("Hauptstandort",
                BranchType.REGULAR_TOUR_DELIVERER);
        // A missing default branch only triggers a warning; the new deliverer is still returned,
        // with a null branch that the user can pick in the form.
        if (mainBranch == null)
        {
            final String message = ModelEnviroment.getMessageResolver().resolveMessage(
                    "errors.deliverer.noMainBranch");
            final String title = ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.warning");
            JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
        }
        DelivererModel deliverer = new DelivererModelImpl();
        deliverer.setBranch(mainBranch);
        return deliverer;
    }

    /**
     * Create, prepare and show the deliverer dialog.
     */
    public DelivererDialog(Window parent, ModelEnviroment modelEnviroment,
            DelivererModel delivererModel, boolean editable)
    {
        // Title is resolved with number and name; nullToEmpty gives a new deliverer a title with
        // blank parts instead of the text "null".
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
                "gui.deliverer.delivererWithNumber",
                StringUtil.nullToEmpty(delivererModel.getDelivererNumber()),
                StringUtil.nullToEmpty(delivererModel.getName())), ModalityType.APPLICATION_MODAL);
        this.delivererModel = delivererModel;
        this.modelEnviroment = modelEnviroment;
        this.editable = editable;
        // fillValues writes into widgets that only getMainComponent creates, so it must run after
        // the layout is built.
        super.buildLayout();
        fillValues();
        // The transaction starts after the widgets are filled, so every later model change made
        // here (list edits, OK) belongs to it until OK finishes it or Cancel rolls it back.
        modelEnviroment.getUndoManager().startTransaction();
        pack();
        SwingUtils.center(this, parent);
        // Because the dialog is application-modal, this call blocks and the constructor returns
        // only after OK or Cancel has disposed it.
        setVisible(true);
    }

    /**
     * Fill the gui with values from the {@link DelivererModel}.
     */
    private void fillValues()
    {
        delivererNumber.setText(StringUtil.nullToEmpty(delivererModel.getDelivererNumber()));
        name.setText(StringUtil.nullToEmpty(delivererModel.getName()));
        // Shows the current human factor from the employment history; adaptValuesToModel compares
        // against the same value to decide whether a new factor entry is needed.
        factor.setValue(DelivererModelUtil.getCurrentFactor(delivererModel));
        branch.setSelectedItem(delivererModel.getBranch());
        poi.setSelectedItem(delivererModel.getPoi());
        // The lists are only appended to; this runs once per dialog, right after the empty list
        // models are created.
        DefaultListModel dlmAccounts = (DefaultListModel) accounts.getModel();
        for (AccountModel account : delivererModel.iterableMobileAccounts())
        {
            dlmAccounts.addElement(account);
        }
        DefaultListModel dlmStatuses = (DefaultListModel) subStatuses.getModel();
        for (DelivererStatusTimeWindowModel status : delivererModel.iterableStatusTimeWindows())
        {
            dlmStatuses.addElement(status);
        }

        // A null block flag is shown as unticked.
        blockMobileData.setSelected(PrimitiveUtil.nullToFalse(delivererModel.getBlockMobileData()));
        Integer mobilePauseTime = delivererModel.getMobilePauseTime();
        // A null pause time means the feature is off, so the checkbox is cleared and the spinner
        // disabled.
        if (mobilePauseTime == null)
        {
            mobilePauseTimeActive.setSelected(false);
            this.mobilePauseTime.setEnabled(false);
        }
        else
        {
            mobilePauseTimeActive.setSelected(true);
            this.mobilePauseTime.setEnabled(true);
            // The shown value is at least 1, e.g. a stored 0 appears as 1 and a stored 15 stays
            // 15.
            this.mobilePauseTime.setValue(Math.max(1, mobilePauseTime));
        }
        DelivererRewardModel reward = delivererModel.getReward();
        // Without a reward both reward fields stay empty; adaptValuesToModel then stores null for
        // them.
        if (reward != null)
        {
            hourReward.setValue(reward.getHourReward());
            kmReward.setValue(reward.getKilometerReward());
        }
        gpsDeactivationCode.setText(StringUtil.nullToEmpty(delivererModel.getGpsDeactivationCode()));
    }

    /**
     * Adapt the gui values to the {@link DelivererModel}.
     */
    private boolean adaptValuesToModel()
    {
        // Returns true only when all widget values were written into the model; on false an error
        // is shown and the model's plain fields are left unchanged.
        boolean valid = true;
        String delivererNumber = this.delivererNumber.getText();
        // First checks against the deliverers held in the client cache, e.g. a cached deliverer
        // with number "17" blocks entering "17" here.
        Collection<DelivererModel> dirtyModels = modelEnviroment.getModelCache().getCachedModels(
                DelivererModel.class);
        String errorMessageKey = "";
        for (DelivererModel dirtyModel : dirtyModels)
        {
            // The edited deliverer itself is skipped, otherwise keeping its own number would count
            // as a clash.
            if (dirtyModel.equals(delivererModel))
            {
                continue;
            }
            String dirtyDelivererNumber = dirtyModel.getDelivererNumber();
            if (PrimitiveUtil.equalsNullSafe(dirtyDelivererNumber, delivererNumber))
            {
                errorMessageKey = "messages.deliverer.error.multipleDelivererNumber";
                valid = false;
                // One clash is enough; the remote check below is then skipped.
                break;
            }
        }
        if (valid)
        {
            // The remote check receives the ids of every cached deliverer plus the edited one
            // together with the entered number.
            Set<Long> dirtyIds = new HashSet<Long>();
            for (DelivererModel dirtyModel : dirtyModels)
            {
                dirtyIds.add(dirtyModel.getId());
            }
            dirtyIds.add(delivererModel.getId());
            valid = modelEnviroment.getAllCaller().getValidateCaller()
                    .validateExistingDelivererNumber(delivererNumber, dirtyIds);
            // The key is set regardless of the result; it is only read when valid is false.
            errorMessageKey = "messages.deliverer.error.multipleDelivererNumber";
        }
        if (valid)
        {
            delivererModel.setDelivererNumber(delivererNumber);
            delivererModel.setName(name.getText());
            delivererModel.setBranch(branch.getSelectedItem());
            delivererModel.setPoi(poi.getSelectedItem());
            delivererModel.setGpsDeactivationCode(gpsDeactivationCode.getText());
            /*
             * add the actual human factor as new factor to employment if it has been
             * changed.
             */
            Object factorValue = factor.getValue();
            // An empty factor field leaves the factor history untouched.
            if (factorValue != null)
            {
                Double currentFactor = DelivererModelUtil.getCurrentFactor(delivererModel);
                // The formatter yields a Number whose toString uses a dot, e.g. the typed "1,5"
                // becomes 1.5 here.
                Double newFactor = Double.parseDouble(factorValue.toString());
                // A factor entry is added only on change, e.g. current 1.0 and entered 1.0 adds
                // nothing, while entered 1.2 appends a new dated factor and keeps the older
                // entries.
                if (currentFactor == null || !currentFactor.equals(newFactor))
                {
                    DelivererFactorModelImpl factorModel = new DelivererFactorModelImpl();
                    factorModel.setFactor(newFactor);
                    factorModel.setLastModifiedDate(new Date());
                    DelivererEmploymentModel employment = delivererModel.getEmployment();
                    // A deliverer without employment gets a new one linked to it through
                    // setDeliverer before the factor is added.
                    if (employment == null)
                    {
                        employment = new DelivererEmploymentModelImpl();
                        employment.setDeliverer(delivererModel);
                    }
                    employment.addFactor(factorModel);
                }
            }
            delivererModel.setBlockMobileData(blockMobileData.isSelected());
            // Storing null when unticked is what fillValues later reads back as an inactive pause
            // time.
            if (mobilePauseTimeActive.isSelected())
            {
                delivererModel.setMobilePauseTime((Integer) mobilePauseTime.getValue());
            }
            else
            {
                delivererModel.setMobilePauseTime(null);
            }
            DelivererRewardModel reward = delivererModel.getReward();
            // The reward is created on demand and linked back through setDeliverer; an empty
            // reward field stores null.
            if (reward == null)
            {
                reward = new DelivererRewardModelImpl();
                reward.setDeliverer(delivererModel);
            }
            reward
                    .setHourReward((hourReward.getValue() == null) ? null : Double
                            .parseDouble(hourReward.getValue().toString()));
            reward.setKilometerReward((kmReward.getValue() == null) ? null : Double
                    .parseDouble(kmReward.getValue().toString()));

            delivererModel.setGpsDeactivationCode(gpsDeactivationCode.getText());
            return true;
        }
        else
        {
            // The dialog stays open on failure so the user can correct the number; the transaction
            // remains open too.
            JOptionPane.showMessageDialog(DelivererDialog.this, ModelEnviroment
                    .getMessageResolver().resolveMessage(errorMessageKey), ModelEnviroment
                    .getMessageResolver().resolveMessage("messages.default.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    @Override
    protected Action getOkAction()
    {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.ok"))
        {
            private static final long serialVersionUID = -4070510918061226363L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // When validation fails nothing else happens here; the error was already shown by
                // adaptValuesToModel.
                if (adaptValuesToModel())
                {
                    // The hook runs before the transaction is finished, so changes made by a
                    // subclass join the same undo step.
                    doAfterOk();
                    /*
                     * just add the dialog transaction to the undomanager under the
                     * group of the deliverer which is modified.
                     */
                    modelEnviroment.getUndoManager().finishTransaction(
                            ModelEnviroment.getMessageResolver().resolveMessage(
                                    "messages.delivererEdited",
                                    delivererModel.getDelivererNumber(), delivererModel.getName()));
                    // Disposing ends the modal wait, letting the constructor return.
                    DelivererDialog.this.dispose();
                }
            }
        };
    }

    /**
     * A hook for additional stuff in subclasses.
     */
    protected void doAfterOk()
    {
    }

    @Override
    protected Action getCancelAction()
    {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.cancel"))
        {
            private static final long serialVersionUID = -6666981717422203934L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Undoes every model change since the constructor, including accounts and status
                // windows removed or added through the list actions.
                modelEnviroment.getUndoManager().rollbackTransaction();
                // Callers of getDelivererModel get null after a cancel.
                delivererModel = null;
                DelivererDialog.this.dispose();
            }
        };
    }

    @Override
    protected Component getMainComponent()
    {
        final JPanel panel = new JPanel(new SpringLayout());
        panel.add(createLabel("messages.delivererNumber"));
        delivererNumber = new JTextField(20);
        // The number is editable only for a deliverer that has none yet; once set it stays fixed
        // in this dialog.
        delivererNumber.setEditable(editable && delivererModel.getDelivererNumber() == null);
        panel.add(delivererNumber);

        panel.add(createLabel("messages.default.name"));
        name = new JTextField(20);
        name.setEditable(editable);
        panel.add(name);

        panel.add(createLabel("messages.default.humanFactor"));
        // German number format means a comma is the decimal separator, e.g. "1,5" is read as 1.5.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.GERMANY);
        NumberFormatter formatter = new NumberFormatter(format);
        // Limits the factor to 0 through 100; the formatter rejects values outside that range
        // instead of handing them to the model.
        formatter.setMinimum(new Integer(0));
        formatter.setMaximum(new Integer(100));
        factor = new JFormattedTextField(formatter);
        factor.setColumns(10);
        factor.setEditable(editable);
        panel.add(factor);

        panel.add(createLabel("gui.tour.cost.hour"));
        // The reward fields share the German number format but have no range limits.
        hourReward = new JFormattedTextField(NumberFormat.getNumberInstance(Locale.GERMANY));
        hourReward.setEditable(editable);
        panel.add(hourReward);

        panel.add(createLabel("gui.tour.cost.km"));
        kmReward = new JFormattedTextField(NumberFormat.getNumberInstance(Locale.GERMANY));
        kmReward.setEditable(editable);
        panel.add(kmReward);

        panel.add(createLabel("messages.default.group"));
        branch = new BranchComboBox(modelEnviroment.getAllCaller().getTourCaller()
                .fetchAllBranchs(), true);
        branch.setEnabled(editable);
        panel.add(branch);

        panel.add(createLabel("messages.default.accounts"));
        panel.add(createAccountPane());

        panel.add(createLabel("messages.default.depot"));
        poi = new PoiComboBox(modelEnviroment.getAllCaller().getTourCaller()
                .fetchPoisWithTypes(
                        CollectionUtil.buildHashSet(new PoiType[] { PoiType.DELIVERER_LOCATION })),
                true);
        panel.add(poi);

        panel.add(createLabel("messages.default.status"));
        panel.add(createSubStatusPane());

        panel.add(createLabel("messages.deliverer.blockMobileData"));
        blockMobileData = new JCheckBox();
        panel.add(blockMobileData);

        panel.add(createLabel("messages.deliverer.mobilePauseTime"));
        JPanel subPanel = new JPanel(new BorderLayout());
        mobilePauseTimeActive = new JCheckBox();
        mobilePauseTimeActive.setSelected(false);
        subPanel.add(mobilePauseTimeActive, BorderLayout.WEST);
        // Starts at 0 with no upper bound and steps of 1.
        mobilePauseTime = new JSpinner(new SpinnerNumberModel(0, 0, null, 1));
        mobilePauseTime.setEnabled(false);
        subPanel.add(mobilePauseTime, BorderLayout.CENTER);
        panel.add(subPanel);
        // Keeps the spinner's enabled state in step with the checkbox, the same pairing fillValues
        // sets up.
        mobilePauseTimeActive.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                mobilePauseTime.setEnabled(mobilePauseTimeActive.isSelected());
            }
        });

        panel.add(createLabel("messages.deliverer.gpsDeactivationCode"));
        gpsDeactivationCode = new JTextField();
        panel.add(gpsDeactivationCode);

        // The grid is 12 rows of label and field pairs, matching the pairs added above; adding or
        // removing a field requires changing the row count.
        SpringUtilities.makeCompactGrid(panel, 12, 2, 5, 5, 2, 2);
        return panel;
    }

    /**
     * Pane with stati/ timewindows.
     */
    private JPanel createSubStatusPane()
    {
        JPanel substatusPane = new JPanel(new BorderLayout());
        subStatuses = new JList(new DefaultListModel());
        // The default renderer is kept and wrapped, so only the shown text changes, not the look.
        final ListCellRenderer cellRenderer = subStatuses.getCellRenderer();
        subStatuses.setCellRenderer(new ListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus)
            {
                Object rValue = value;
                // Status windows are shown as the status name followed by start and end in
                // brackets; other values and windows without a status pass through unchanged.
                if (value instanceof DelivererStatusTimeWindowModel)
                {
                    DelivererStatusTimeWindowModel status = (DelivererStatusTimeWindowModel) value;
                    if (status.getStatus() != null)
                    {
                        final EnumItem<DelivererStatus> item = new EnumItem<DelivererStatus>(
                                status.getStatus());
                        String sValue = item.toString();
                        sValue += " (" + ClientFormUtil.dateToString(status.getStartTime(), FormUtil.DATEFORMAT) + " - "
                                + ClientFormUtil.dateToString(status.getEndTime(), FormUtil.DATEFORMAT) + ")";
                        rValue = sValue;

                    }

                }
                return cellRenderer.getListCellRendererComponent(list, rValue, index, isSelected,
                        cellHasFocus);
            }
        });
        // Remove is enabled only in editable mode with at least one entry selected.
        subStatuses.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                int indexes[] = subStatuses.getSelectedIndices();
                deleteSubStatusAction.setEnabled(editable && (indexes != null)
                        && (indexes.length > 0));
            }
        });
        substatusPane.add(new JScrollPane(subStatuses), BorderLayout.CENTER);

        JPanel buttonPane = new JPanel(new BorderLayout());
        // The action field is assigned here, before any selection event can reach the listener
        // above that uses it.
        JButton delete = new JButton(deleteSubStatusAction = new DeleteSubStatusAction());
        // Starts disabled because the list starts with no selection.
        deleteSubStatusAction.setEnabled(false);
        buttonPane.add(delete, BorderLayout.WEST);
        JButton add = new JButton(addSubStatusAction = new AddSubStatusAction());
        addSubStatusAction.setEnabled(editable);
        buttonPane.add(add, BorderLayout.EAST);
        substatusPane.add(buttonPane, BorderLayout.SOUTH);
        return substatusPane;
    }

    /**
     * Pane with acccounts.
     */
    private JPanel createAccountPane()
    {
        final JPanel accountPane = new JPanel(new BorderLayout());
        accounts = new JList(new DefaultListModel());
        // Accounts are displayed by their login through the wrapped default renderer.
        final ListCellRenderer cellRenderer = accounts.getCellRenderer();
        accounts.setCellRenderer(new ListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus)
            {
                Object rValue = value;
                if (value instanceof AccountModel)
                {
                    AccountModel account = (AccountModel) value;
                    rValue = account.getLogin();
                }
                return cellRenderer.getListCellRendererComponent(list, rValue, index, isSelected,
                        cellHasFocus);
            }
        });
        accounts.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                int indexes[] = accounts.getSelectedIndices();
                deleteAccountAction.setEnabled(editable && (indexes != null)
                        && (indexes.length > 0));
            }
        });
        // A double click in editable mode opens the account dialog for the selected account and
        // edits it in place.
        accounts.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                super.mouseClicked(e);
                if (editable && e.getClickCount() >= 2)
                {
                    // The list holds only account models, so the cast holds; with no selection the
                    // result is null and nothing happens.
                    AccountModel accountModel = (AccountModel) accounts.getSelectedValue();
                    if (accountModel != null)
                    {
                        showAccountDialog(accountModel);
                    }
                }
            }
        });
        accountPane.add(new JScrollPane(accounts), BorderLayout.CENTER);

        final JPanel accountButtonPanel = new JPanel(new BorderLayout());
        final JButton delete = new JButton(deleteAccountAction = new DeleteAccountAction());
        deleteAccountAction.setEnabled(false);
        accountButtonPanel.add(delete, BorderLayout.WEST);
        final JButton add = new JButton(addAccountAction = new AddAccountAction());
        addAccountAction.setEnabled(editable);
        accountButtonPanel.add(add, BorderLayout.EAST);
        accountPane.add(accountButtonPanel, BorderLayout.SOUTH);
        return accountPane;
    }

    /**
     * Shows the dialog for the given {@link AccountModel}.
     */
    private boolean showAccountDialog(AccountModel accountModel)
    {
        // The password fields start empty, so the stored hash is never shown.
        final JPanel panel = new JPanel(new SpringLayout());
        panel.add(createLabel("messages.default.user"));

        final JTextField user = new JTextField(20);
        user.setText(accountModel.getLogin());
        panel.add(user);

        panel.add(createLabel("gui.userdialog.password"));
        final JPasswordField password1 = new JPasswordField(20);
        panel.add(password1);

        panel.add(createLabel("gui.userdialog.password.repeat"));
        final JPasswordField password2 = new JPasswordField(20);
        panel.add(password2);
        SpringUtilities.makeCompactGrid(panel, 3, 2, 5, 5, 2, 2);
        int choice;
        // The same panel is shown again, keeping what was typed, until the user cancels or
        // checkAccountValues accepts the input; the yes button returns the same value as
        // OK_OPTION.
        do
        {
            choice = JOptionPane.showConfirmDialog(this, panel, ModelEnviroment
                    .getMessageResolver().resolveMessage("messages.default.account"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
        } while (choice == JOptionPane.OK_OPTION
                && !checkAccountValues(accountModel, user.getText(), password1.getPassword(),
                        password2.getPassword()));
        if (choice == JOptionPane.OK_OPTION)
        {
            // The login is written only after a confirmed and valid input.
            accountModel.setLogin(user.getText());
            // An account already in the list keeps its old hash when no password is typed; a new
            // account, not yet in the list, always gets a hash, even of empty input.
            if (password1.getPassword().length > 0
                    || !((DefaultListModel) accounts.getModel()).contains(accountModel))
            {
                accountModel.setMd5Password(StringUtil.getMd5String(password1.getPassword()));
            }
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * Check if the data coming from the dialog are valid.
     */
    private boolean checkAccountValues(AccountModel accountModel, String login,
            char[] password, char[] password2)
    {
        // Several checks can fail in one call, and each failure shows its own error message.
        boolean ok = true;
        // Logins of cached accounts are compared first, skipping the account being edited.
        Collection<AccountModel> dirtyModels = modelEnviroment.getModelCache().getCachedModels(
                AccountModel.class);
        for (AccountModel dirtyAccount : dirtyModels)
        {
            if (accountModel.equals(dirtyAccount))
            {
                continue;
            }
            final String dirtyLogin = dirtyAccount.getLogin();
            // EqualsBuilder compares the two logins and also copes with null.
            if (new EqualsBuilder().append(login, dirtyLogin).isEquals())
            {
                JOptionPane.showMessageDialog(DelivererDialog.this, ModelEnviroment
                        .getMessageResolver().resolveMessage("messages.deliverer.error.multipleLogin"),
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                        JOptionPane.ERROR_MESSAGE);
                ok = false;
                break;
            }
        }
        if (ok)
        {
            // Only after the local check passes is the server asked, with the ids of all cached
            // accounts plus the edited one.
            Set<Long> dirtyIds = new HashSet<Long>();
            for (AccountModel dirtyAccount : dirtyModels)
            {
                dirtyIds.add(dirtyAccount.getId());
            }
            dirtyIds.add(accountModel.getId());
            boolean valid = modelEnviroment.getAllCaller().getValidateCaller()
                    .validateExistingMobileAccount(login, dirtyIds);
            if (!valid)
            {
                JOptionPane.showMessageDialog(DelivererDialog.this, ModelEnviroment
                        .getMessageResolver().resolveMessage("messages.deliverer.error.multipleLogin"),
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                        JOptionPane.ERROR_MESSAGE);
                ok = false;
            }

        }
        // The password comparison runs even after a login error, so the user may see two messages;
        // ArrayUtils.isEquals compares contents, e.g. two empty arrays match.
        if (!ArrayUtils.isEquals(password, password2))
        {
            JOptionPane.showMessageDialog(DelivererDialog.this, ModelEnviroment
                    .getMessageResolver().resolveMessage("messages.deliverer.error.unequalPasswords"),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                    JOptionPane.ERROR_MESSAGE);

            ok = false;
        }
        return ok;
    }

    /**
     * Create a top aligned label.
     */
    private JLabel createLabel(String key)
    {
        final JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(key));
        // Top alignment keeps labels level with the first line of the taller list panes.
        label.setVerticalAlignment(JLabel.TOP);
        return label;
    }

    /**
     * Null after Cancel, otherwise the edited model.
     */
    public DelivererModel getDelivererModel()
    {
        return delivererModel;
    }

    private class DeleteAccountAction extends AbstractAction
    {
        private static final long serialVersionUID = 1420438828975341991L;

        public DeleteAccountAction()
        {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Each selected account is removed from the list, unlinked from the deliverer and
            // deleted at once; Cancel restores it through the rollback.
            final DefaultListModel dlm = (DefaultListModel) accounts.getModel();
            Object selectedValues[] = accounts.getSelectedValues();
            for (Object selectedValue : selectedValues)
            {
                dlm.removeElement(selectedValue);
                AccountModel accountModel = (AccountModel) selectedValue;
                accountModel.setDeliverer(null);
                accountModel.delete();
            }
        }
    }

    private class AddAccountAction extends AbstractAction
    {
        private static final long serialVersionUID = -8697408377385908816L;

        public AddAccountAction()
        {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The new account is linked to the deliverer before the dialog opens, with empty login
            // and hash.
            AccountModel accountModel = new AccountModelImpl();
            accountModel.setDeliverer(delivererModel);
            accountModel.setLogin("");
            accountModel.setMd5Password("");
            // The account is listed only when the dialog was confirmed; otherwise it is deleted
            // again rather than left linked.
            if (showAccountDialog(accountModel))
            {
                final DefaultListModel dlm = (DefaultListModel) accounts.getModel();
                dlm.addElement(accountModel);
            }
            else
            {
                accountModel.delete();
            }
        }
    }

    private class DeleteSubStatusAction extends AbstractAction
    {
        private static final long serialVersionUID = -2103924914988322768L;

        public DeleteSubStatusAction()
        {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Works like the account removal: each selected window is unlinked and deleted
            // immediately, inside the open transaction.
            final DefaultListModel dlm = (DefaultListModel) subStatuses.getModel();
            Object selectedValues[] = subStatuses.getSelectedValues();
            for (Object selectedValue : selectedValues)
            {
                dlm.removeElement(selectedValue);
                DelivererStatusTimeWindowModel subStatus = (DelivererStatusTimeWindowModel) selectedValue;
                subStatus.setDeliverer(null);
                subStatus.delete();
            }
        }
    }

    private class AddSubStatusAction extends AbstractAction
    {
        private static final long serialVersionUID = 7308306454662648296L;

        public AddSubStatusAction()
        {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The combo box offers every status value.
            final EnumComboBox<DelivererStatus> status = new EnumComboBox<DelivererStatus>(
                    DelivererStatus.class, false, DelivererStatus.values());
            status.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            // The time interval dialog calls setTimeWindow with the chosen windows; each window
            // becomes its own status model carrying the status picked in the combo box.
            final AbstractDelivererTimeIntervalDialog dialog = new AbstractDelivererTimeIntervalDialog(
                    DelivererDialog.this.getParent(), status, "messages.default.status")
            {
                private static final long serialVersionUID = 7285990464599353619L;

                @Override
                protected void setTimeWindow(Set<Tupel<Date, Date>> timeWindows)
                {
                    for (Tupel<Date, Date> timeWindow : timeWindows)
                    {
                        final DelivererStatusTimeWindowModel subStatus = new DelivererStatusTimeWindowModelImpl();
                        subStatus.setStatus((DelivererStatus) status.getSelectedValue());
                        subStatus.setStartTime(timeWindow.getElement1());
                        subStatus.setEndTime(timeWindow.getElement2());
                        DefaultListModel dlm = (DefaultListModel) subStatuses.getModel();
                        // A result of 1 from the conflict resolution drops this window, deleting
                        // the new model and moving on to the next window.
                        if (DelivererModelUtil.resolveTimeIntervalConflicts(DelivererDialog.this,
                                delivererModel, subStatus, dlm) == 1)
                        {
                            subStatus.delete();
                            continue;
                        }
                        // Every other result keeps the window, linking it to the deliverer and
                        // appending it to the list.
                        subStatus.setDeliverer(delivererModel);
                        dlm.addElement(subStatus);
                    }
                }

            };
            dialog.setVisible(true);
        }
    }
}
