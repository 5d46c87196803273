/*
 * Base dialog that plans one customer action of a given type for a set of customers, plus a
 * follow-up action. The constructor opens an undo transaction. close() turns the form into action
 * models through adaptValue, then stores the transaction or rolls it back, depending on the
 * follow-up check and the user's answer. Each customer maps to a pair of planned action and
 * follow-up action, both created on the first adaptValue call and reused on later ones. Subclasses
 * add their rows through addOptInPane and may supply a template. They must fill the sender combo
 * before content is edited from a blank state.
 */
package de.alrevio.peppergis.crm.optIn;

import com.hexidec.ekit.EkitDialog;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.TimePicker;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserRoleModel;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.model.base.CustomerActionModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.CustomerActionStatus;
import de.alrevio.peppergis.type.CustomerActionType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.io.FileUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import org.codehaus.jackson.map.ObjectMapper;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractOptInDialog extends AbstractCommonDialog {

    private static final long serialVersionUID = 9177239537361872126L;

    /**
     * These two keys name the JSON object that adaptWorker stores as content for CALL and VISIT
     * actions.
     */
    protected static final String WORKER = "WORKER";

    protected static final String USER_ROLE = "USER_ROLE";

    protected static final int STOP_DIGITCOUNT = 4;

    /**
     * Each selected customer maps to a pair of planned action and follow-up action. Both start as
     * null in an empty Tupel and are filled by adaptValue and by FollowUpPane.adaptValue.
     */
    protected Map<CustomerModel, Tupel<CustomerActionModel, CustomerActionModel>> customers;

    private CustomerActionType type;

    /**
     * Items are string arrays. prepareContent uses element 0 as the sender when filling the
     * template.
     */
    protected JComboBox<String[]> sender;

    protected JButton contentButton;

    /**
     * Holds the edited HTML for POST and MAIL, or the worker JSON for CALL and VISIT once
     * adaptWorker has run. adaptValue copies it into every planned action.
     */
    private String content;

    private CalendarDatePicker planDate;

    private TimePicker planTime;

    protected AbstractModelComboBox<UserModel> worker;

    protected AbstractModelComboBox<UserRoleModel> userRole;

    protected FollowUpPane followUpPane;

    public AbstractOptInDialog(CustomerActionType type, Collection<CustomerModel> customers,
            ModelEnviroment modelEnviroment, Component parent) {
        super(modelEnviroment, parent,
                ModelEnviroment.getMessageResolver().resolveMessageForEnum(type),
                Dialog.ModalityType.APPLICATION_MODAL, true, false);
        this.type = type;
        // Collectors.toMap throws on duplicate keys, so the collection must not hold the same
        // customer twice by equals.
        this.customers = customers.stream().collect(Collectors.toMap(o -> o, o -> new Tupel<>()));

        this.contentButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit")) {

            private static final long serialVersionUID = -6479771034935963992L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The editor gets a fixed file name in the system temp directory as its PDF
                // target.
                String pdfPath = System.getProperty("java.io.tmpdir") + "/optIn.pdf";

                @SuppressWarnings("unchecked")
                Map<String, Object> m = EkitDialog.show(prepareContent(content), pdfPath,
                        new Dimension(1000, 800),
                        AbstractOptInDialog.this);

                // The editor reports through a map. A reported exception is rethrown unchecked,
                // and only option 0 goes on to take over the edited content.
                Exception ex = (Exception) m.get("exception");
                if (ex != null)
                    throw new RuntimeException(ex);

                int option = (int) m.get("option");
                if (option != 0)
                    return;

                // Only POST and MAIL keep the edited HTML. For every other type the edit is
                // dropped.
                switch (type) {
                    case POST:
                    case MAIL:
                        content = (String) m.get("content");
                    default:
                        break;
                }
            }
        });

        Date today = TimeUtil.normalize(new Date());
        this.planDate = new CalendarDatePicker(today, today, null);
        this.planTime = new TimePicker(true, true, false, false);

        this.followUpPane = new FollowUpPane();

        // The transaction stays open until close() stores it or rolls it back.
        this.modelEnviroment.getUndoManager().startTransaction();

        // This runs last because it needs the type set above and the model environment set by the
        // super constructor.
        initWorkerPane();
    }

    /**
     * getMainComponent calls this between the plan date row and the follow-up row. Implementations
     * add their label and field pairs to the given panel.
     */
    protected abstract void addOptInPane(JPanel parent);

    @Override
    protected Component getMainComponent() {
        JPanel p = new JPanel(new SpringLayout());
        p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("customer.optIn.planDate")));

        JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        p2.add(this.planDate);
        p2.add(new JLabel(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.clockTime") + " "));
        p2.add(this.planTime);

        p.add(p2);

        addOptInPane(p);

        p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("customer.optIn.followUp")));

        p.add(ClientSwingUtil.createPanelForComponent(this.followUpPane, ""));

        SpringUtilities.makeCompactGrid(p, 2, 5);

        JPanel c = new JPanel(new BorderLayout());
        c.add(p, BorderLayout.NORTH);
        return c;
    }

    private void initWorkerPane() {
        // The worker and user role combos are built only for CALL and VISIT. For other types they
        // stay null, so only those types may call addWorkerPane.
        switch (type) {
            case CALL:
            case VISIT:

                this.worker = new AbstractModelComboBox<UserModel>(getUsers(), true) {

                    private static final long serialVersionUID = 7132235948274552743L;

                    @Override
                    protected String getStringRepresentation(UserModel t) {
                        return t.getLogin() + " - " + StringUtil.getNotNull(t.getName());
                    }
                };
                // The worker combo starts with the logged-in user selected.
                this.worker.setSelectedValue(ModelEnviroment.getUserInformation().getUserModel());

                Collection<UserRoleModel> urs = getModelEnviroment().getAllCaller().getUserCaller().getAllUserRoles();
                this.userRole = new AbstractModelComboBox<UserRoleModel>(urs, true) {

                    private static final long serialVersionUID = 5933210553776750676L;

                    @Override
                    protected String getStringRepresentation(UserRoleModel t) {
                        return StringUtil.getNotNull(t.getName());
                    }
                };
            default:
                break;
        }
    }

    private List<UserModel> getUsers() {
        Collection<UserModel> us = getModelEnviroment().getAllCaller().getCommonCaller()
                .fetchModelsById(UserModel.class, null);
        // Sorting by login gives the worker combo and the follow-up user combo the same order.
        return us.stream().sorted(new StringComparator<UserModel>(true) {
            @Override
            protected String getString(UserModel o) {
                return o.getLogin();
            }
        }).collect(Collectors.toList());
    }

    protected void addWorkerPane(JPanel parent) {
        parent.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.staffer")));

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(this.worker);
        // The two check boxes form a switch. The worker box starts checked with its combo enabled;
        // the role box starts unchecked with its combo disabled.
        JCheckBox workerCb = new JCheckBox("", true);
        p.add(workerCb);
        parent.add(p);

        parent.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.role")));

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.userRole.setEnabled(false);
        p.add(this.userRole);
        JCheckBox userRoleCb = new JCheckBox("", false);

        // Each action sets the other box to the opposite state and enables only the matching
        // combo. setSelected fires no action event, so the two actions never trigger each other.
        // adaptWorker later reads isEnabled to decide which id it stores.
        workerCb.setAction(new AbstractAction() {

            private static final long serialVersionUID = 8360882908860568992L;

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean b = ((JCheckBox) e.getSource()).isSelected();

                userRoleCb.setSelected(!b);
                AbstractOptInDialog.this.worker.setEnabled(b);
                AbstractOptInDialog.this.userRole.setEnabled(!b);
            }
        });

        userRoleCb.setAction(new AbstractAction() {

            private static final long serialVersionUID = -1421293609388552127L;

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean b = ((JCheckBox) e.getSource()).isSelected();

                workerCb.setSelected(!b);
                AbstractOptInDialog.this.userRole.setEnabled(b);
                AbstractOptInDialog.this.worker.setEnabled(!b);
            }
        });

        p.add(userRoleCb);
        parent.add(p);
    }

    private String prepareContent(String content) {
        String result;
        // With no edited content yet, the template is filled using element 0 of the selected
        // sender array. Otherwise the stored HTML is reused after its embedded PNG images are
        // moved into temp files.
        if (StringUtil.isBlank(content)) {
            result = createTemplateContent(((String[]) this.sender.getSelectedItem())[0], getTemplate());
        }
        else {
            result = replaceImages(content);
        }

        return result;
    }

    /**
     * Subclasses override this to supply a template. The empty default gives empty initial
     * content.
     */
    protected String getTemplate() {
        return "";
    }

    @Override
    protected boolean close() {
        boolean b = true;
        UndoManager um = super.modelEnviroment.getUndoManager();
        // Without an open transaction there is nothing to store or roll back, and the dialog may
        // close.
        if (!um.isTransactionOpen())
            return b;

        // A non-blank err is an error key from the follow-up check, and the user is asked what to
        // do. YES stores anyway. CANCEL rolls back and closes. NO, or dismissing the prompt,
        // leaves err set, so the method returns false and the dialog stays open.
        String err = adaptValue();
        if (!(b = StringUtil.isBlank(err))) {
            String s = ModelEnviroment.getMessageResolver().resolveMessage(err);
            switch (JOptionPane.showConfirmDialog(this, s)) {
                case JOptionPane.YES_OPTION:
                    err = null;
                    break;
                case JOptionPane.CANCEL_OPTION:
                    um.rollbackTransaction();
                    return true;

            }
        }

        // err is blank here either because the check passed or because YES cleared it.
        if (b = StringUtil.isBlank(err)) {
            store();
        }
        return b;
    }

    private boolean store() {
        try {
            UndoManager um = super.modelEnviroment.getUndoManager();

            // Only customers that got a planned action are linked, and the follow-up is linked
            // only together with it. Both actions get the customer's current countActions value as
            // sort order, read before each setCustomer call.
            customers.forEach((k, v) -> {
                if (v.getElement1() != null) {
                    v.getElement1().setSortOrder(k.countActions());
                    v.getElement1().setCustomer(k);

                    if (v.getElement2() != null) {
                        v.getElement2().setSortOrder(k.countActions());
                        v.getElement2().setCustomer(k);
                    }
                }
            });

            // Finishing and then storing commits every change made by adaptValue and
            // FollowUpPane.adaptValue. A ValidateException is rethrown unchecked.
            um.finishTransaction("");
            um.storeTransactions();
            return true;
        }
        catch (ValidateException ex) {
            throw new RuntimeException(ex);
        }
    }

    protected String adaptValue() {

        // This runs on every close attempt, so an existing planned action is updated, not
        // duplicated. A new one gets the dialog type and status PLANNED.
        this.customers.forEach((k, v) -> {
            CustomerActionModel a = v.getElement1();
            if (a == null) {
                v.setElement1(a = new CustomerActionModelImpl());
                a.setType(this.type);
                a.setStatus(CustomerActionStatus.PLANNED);
            }

            // For CALL and VISIT, this overwrites content with the worker JSON before it is copied
            // below. It runs once per customer and gives the same result each time.
            adaptWorker();

            Tripel<Integer, Integer, Integer> t = this.planTime.getValue();
            Date d = TimeUtil.setTime(this.planDate.getValue(), t.getElement1(), t.getElement2(), t.getElement3());
            a.setPlanTime(d);
            a.setContent(this.content);
            a.setEditor(ModelEnviroment.getUserInformation().getUserModel());
        });

        // Only the follow-up check can produce an error key. The planned action itself is never
        // reported.
        return this.followUpPane.adaptValue();
    }

    private void adaptWorker() {
        switch (this.type) {
            case CALL:
            case VISIT:

                // the selected worker or user role is stored as JSON content
                Map<String, Long> m = new HashMap<>();
                // A key gets an id only if its combo is enabled and has a selection, otherwise
                // null. With worker 12 selected, the JSON holds WORKER 12 and USER_ROLE null. Key
                // order follows the HashMap and is not fixed.
                m.put(WORKER, this.worker.isEnabled() && this.worker.getSelectedItem() != null
                        ? this.worker.getSelectedItem().getId() : null);
                m.put(USER_ROLE, this.userRole.isEnabled() && this.userRole.getSelectedItem() != null
                        ? this.userRole.getSelectedItem().getId() : null);

                try {
                    this.content = new ObjectMapper().writeValueAsString(m);
                }
                catch (IOException ex) {
                    throw new RuntimeException(ex);
                }

                break;
            default:
                break;
        }
    }

    protected String checkValue() {
        String err = null;
        if (this.planDate.getValue() == null) {
            err = "customer.optIn.error.noCreate";
        }

        return err;
    }

    protected String createTemplateContent(String sender, String template) {
        // A Holder lets the lambda below replace the string. Keys are applied in enum order, each
        // to the result of the previous replacement.
        Holder<String> result = new Holder<String>(template);

        // The shared values are copied into a new map, so adding customers, date and sender leaves
        // the fetched map unchanged.
        Map<String, Object> svs = new HashMap<>(this.modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues());
        svs.put("customers", this.customers.keySet());
        svs.put("date", this.planDate.getSelectedItem());
        svs.put("sender", sender);

        Stream.of(OptInTemplateKey.values()).forEach(o -> {
            // replaceAll treats each template key as a regular expression, and dollar signs and
            // backslashes in the value as group references.
            result.setElement(result.getElement().replaceAll(
                    o.getTemplateKey(), StringUtil.getNotNull(o.getValue(svs))));
        });

        return result.getElement();
    }

    protected String replaceImages(String content) {
        // Jsoup wraps the parsed markup in html, head and body, so the returned string is a full
        // document.
        Document doc = Jsoup.parse(content);
        Elements is = doc.getElementsByTag("IMG");
        is.forEach(o -> {
            String s = o.attr("src");
            // Images without a src stay untouched.
            if (StringUtil.isBlank(s))
                return;

            // Only a PNG data-URI prefix is stripped. The rest is decoded as Base64 into a temp
            // file, which is deleted when the JVM exits, and the src then points at that file.
            s = s.replace("data:image/png;base64,", "");
            try {
                File f = File.createTempFile("optin-tmp-", ".png");
                f.deleteOnExit();
                FileUtil.writeByteArrayToFile(f, Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)));
                o.attr("src", f.getAbsolutePath());
            }
            catch (IOException e) {
                // When the write fails, the image keeps its original src and the next image is
                // processed.
                System.err.println("Image failed - " + s);
            }
        });

        return doc.toString();
    }

    /**
     * Form for the follow-up action. Its values go into the second element of each customer's
     * pair.
     */
    private class FollowUpPane extends JPanel {

        private static final long serialVersionUID = 3395849964554361432L;

        private EnumComboBox<CustomerActionType> type;

        private CalendarDatePicker planDate;

        private AbstractModelComboBox<UserModel> users;

        private JTextArea comment;

        private FollowUpPane() {
            super(new SpringLayout());

            super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type")));
            // CustomerModelUtil computes the offered types from the whole set of selected
            // customers.
            Collection<CustomerActionType> ts = CustomerModelUtil.getAllowedActionTypes(AbstractOptInDialog.this.customers.keySet());
            super.add(this.type = new EnumComboBox<CustomerActionType>(CustomerActionType.class, true, ts));

            super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("customer.optIn.planDate")));
            // The follow-up date defaults to seven days after today.
            Date d = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.DATE, 7);
            super.add(this.planDate = new CalendarDatePicker(d, d, null));

            super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("customer.optIn.followUp.user")));
            super.add(this.users = new AbstractModelComboBox<UserModel>(getUsers(), true) {

                private static final long serialVersionUID = 4855044072185810602L;

                @Override
                protected String getStringRepresentation(UserModel t) {
                    return t.getLogin() + " - " + StringUtil.getNotNull(t.getName());
                }
            });

            super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.comment")));
            super.add(this.comment = new JTextArea(5, 10));

            SpringUtilities.makeCompactGrid(this, 2, 5);
        }

        private String adaptValue() {
            Holder<String> err = new Holder<>();
            AbstractOptInDialog.this.customers.forEach((k, v) -> {
                // Once an error is recorded, the remaining customers are skipped. All customers
                // share the same fields, so an incomplete form fails on the first customer. That
                // customer still gets its follow-up model filled; later customers get none.
                if (err.getElement() != null)
                    return;

                CustomerActionModel a = v.getElement2();
                // Completeness is checked on every call, before the current fields are copied.
                if (this.type.getSelectedValue() == null ||
                        this.planDate.getValue() == null || this.users.getSelectedItem() == null) {
                    err.setElement("customer.optIn.error.noFollowUpe");
                }
                if (a == null) {
                    v.setElement2(a = new CustomerActionModelImpl());
                }
                // Type, date, comment and user come from this pane, with status FOLLOWUP. The
                // selected user becomes the editor.
                a.setType(this.type.getSelectedValue());
                a.setStatus(CustomerActionStatus.FOLLOWUP);

                a.setPlanTime(this.planDate.getValue());
                a.setComment(this.comment.getText());
                a.setEditor(this.users.getSelectedItem());
            });

            return err.getElement();
        }
    }
}
