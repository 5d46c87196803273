/*
 * Edits or creates one customer action of the dialog's type, plus an optional follow-up action,
 * and writes the input back into model objects for the caller to collect. The constructor builds
 * the widgets and fills them from an existing action through setValue. close runs adaptValue,
 * which copies date, time, editor and content into the action and lets the follow-up pane build or
 * update its own action. The content field is shared between two paths: for CALL and VISIT it
 * holds a JSON map of worker and role ids, and for POST and MAIL it holds the HTML edited in the
 * external editor. getActions then returns the action followed by any follow-up.
 */
package de.alrevio.peppergis.client.gui.customer.optIn;

import com.hexidec.ekit.EkitDialog;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.TimePicker;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserRoleModel;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.model.base.CustomerActionModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.type.CustomerActionStatus;
import de.alrevio.peppergis.type.CustomerActionType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.io.FileUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import org.apache.commons.lang.BooleanUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Base dialog for planning one customer action of a fixed type, plus an optional follow-up action.
 * Subclasses add their type-specific rows through addOptInPane; those of a type with a content
 * (POST, MAIL) assign sender, which prepareContent reads.
 */
public abstract class AbstractOptInDialog extends AbstractCommonDialog {

  private static final long serialVersionUID = 9177239537361872126L;
  
  /** 
   * Schlüssel für die Id des Mitarbeiters im Inhalt der Aktion.
   */
  protected static final String WORKER = "WORKER";

  /** 
   * Schlüssel für die Id der Nutzerrolle im Inhalt der Aktion.
   */
  protected static final String USER_ROLE = "USER_ROLE";

  protected static final int STOP_DIGITCOUNT = 4;
  
  protected CustomerModel customer;
  
  protected CustomerActionModel action;
  
  private CustomerActionType type;
  
  /**
   * Each row is a String array; prepareContent uses only element 0 of the selected row as the
   * sender value for the template.
   */
  protected JComboBox<String[]> sender;
  
  protected JButton contentButton;
  
  /**
   * HTML text for POST and MAIL, or the JSON id map written by adaptWorker for CALL and VISIT; a
   * blank value makes prepareContent start from the template.
   */
  private String content;
  
  private CalendarDatePicker planDate;
  
  private TimePicker planTime;
  
  /**
   * Created only for CALL and VISIT, as is userRole; for other types both stay null, so code
   * touching them must check the type or null first.
   */
  protected AbstractModelComboBox<UserModel> worker;

  protected AbstractModelComboBox<UserRoleModel> userRole;
  
  protected FollowUpPane followUpPane;
  
  public AbstractOptInDialog(CustomerActionModel action, CustomerActionType type, CustomerModel customer, ModelEnviroment modelEnviroment, Component parent) {
    super(modelEnviroment, parent, modelEnviroment.getMessageResolver().resolveMessageForEnum(type), Dialog.ModalityType.APPLICATION_MODAL);
    this.action = action;
    this.type = type;
    this.customer = customer;
    
    // Opens the external HTML editor on the prepared content; the returned map carries an option
    // code and the edited content.
    contentButton = new JButton(new AbstractAction(modelEnviroment.getMessageResolver().resolveMessage("messages.default.edit")) {
      
      private static final long serialVersionUID = -6479771034935963992L;

      @Override
      public void actionPerformed(ActionEvent e) {
        JFrame p = SwingUtils.findParentWithClass(AbstractOptInDialog.this, JFrame.class);
        // A fixed file name in the temp directory, so every edit reuses the same path.
        String tempPdf = System.getProperty("java.io.tmpdir") + "/optIn.pdf";
        Map<String, Object> m = EkitDialog.show(prepareContent(content), tempPdf, 
                                                new Dimension(1000, 800), p);
        // Precedence makes this (action exists and is executed) or (option is not 0): an executed
        // action keeps its old content, and any answer other than option 0 discards the edit.
        if (action != null && action.getExecuteTime() != null || (int) m.get("option") != 0) { return; }
        // Only POST and MAIL store edited HTML; for CALL and VISIT the content field is rebuilt
        // from the combos by adaptWorker.
        switch (type) {
          case POST:
          case MAIL:
            content = (String) m.get("content");  
            break;
          default: break;
        }
      }
    });
    Date today = TimeUtil.normalize(new Date());
    planDate = new CalendarDatePicker(today, today, null);
    planTime = new TimePicker(true, true, false, false);
    // Order matters here: followUpPane must exist because setValue ends by calling its setValue,
    // and initWorkerPane must run first because setContent dereferences worker and userRole for
    // CALL and VISIT.
    followUpPane = new FollowUpPane();
    initWorkerPane();
    setValue();
  }
  
  protected abstract void addOptInPane(JPanel parent);
  
  @Override
  protected Component getMainComponent() {
    JPanel p = new JPanel(new SpringLayout());
    p.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("customer.optIn.planDate")));
    JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p2.add(planDate);
    p2.add(new JLabel(" " + modelEnviroment.getMessageResolver().resolveMessage("messages.default.clockTime") + " "));
    p2.add(planTime);
    p.add(p2);
    // Subclass rows go between the plan date row and the follow-up row, each added as a label
    // followed by its field.
    addOptInPane(p);
    p.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("customer.optIn.followUp")));
    p.add(ClientSwingUtil.createPanelForComponent(followUpPane, ""));
    SpringUtilities.makeCompactGrid(p, 2, 5);
    
    JPanel c = new JPanel(new BorderLayout());
    // Placing the grid at NORTH of a BorderLayout keeps it at its preferred height instead of
    // stretching it over the dialog.
    c.add(p, BorderLayout.NORTH);
    return c;
  }

  /**
   * The worker combo preselects the logged-in user; the role combo lists every role returned by
   * the user caller.
   */
  private void initWorkerPane() {
    switch (type) {
      case CALL:
      case VISIT:
        worker = new AbstractModelComboBox<UserModel>(getUsers(), true) {

          private static final long serialVersionUID = 7132235948274552743L;

          @Override
          protected String getStringRepresentation(UserModel t) {
            return t.getLogin() + " - " + StringUtil.getNotNull(t.getName());
          }
          
        };
        worker.setSelectedValue(modelEnviroment.getUserInformation().getUserModel());
        Collection<UserRoleModel> urs = getModelEnviroment().getAllCaller().getUserCaller().getAllUserRoles();
        userRole = new AbstractModelComboBox<UserRoleModel>(urs, true) {

          private static final long serialVersionUID = 5933210553776750676L;

          @Override
          protected String getStringRepresentation(UserRoleModel t) {
            return StringUtil.getNotNull(t.getName());
          }
          
        };
        break;
      default: break;
    }
  }
  
  /**
   * Loads the users through the common caller and sorts them by login; each call queries anew, so
   * the dialog and the follow-up pane fetch separately.
   */
  private List<UserModel> getUsers() {
    Collection<UserModel> us = getModelEnviroment().getAllCaller().getCommonCaller().
                                                    fetchModelsById(UserModel.class, null);
    return us.stream().sorted(new StringComparator<UserModel>(true) {
      @Override
      protected String getString(UserModel o) {
        return o.getLogin();
      }
    }).collect(Collectors.toList());
  }

  /**
   * Adds a worker row and a role row, each with a check box. Ticking one box clears the other and
   * enables only its own combo, and adaptWorker stores only the id of an enabled combo. The worker
   * box starts ticked and the role combo disabled. Needs worker and userRole, so it works only for
   * CALL and VISIT.
   */
  protected void addWorkerPane(JPanel parent) {
    parent.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.staffer")));
    
    // Mitarbeiter
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.add(worker);
    JCheckBox workerCb = new JCheckBox("", true);
    p.add(workerCb);
    parent.add(p);

    // Rolle
    parent.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("gui.userdialog.role")));
    p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    userRole.setEnabled(false);
    p.add(userRole);
    
    JCheckBox userRoleCb = new JCheckBox("", false);
    workerCb.setAction(new AbstractAction() {

      private static final long serialVersionUID = 8360882908860568992L;

      @Override
      public void actionPerformed(ActionEvent e) {
        boolean b = ((JCheckBox) e.getSource()).isSelected();
        userRoleCb.setSelected(!b);
        worker.setEnabled(b);
        userRole.setEnabled(!b);
      }
      
    });
    userRoleCb.setAction(new AbstractAction() {

      private static final long serialVersionUID = -1421293609388552127L;

      @Override
      public void actionPerformed(ActionEvent e) {
        boolean b = ((JCheckBox) e.getSource()).isSelected();
        workerCb.setSelected(!b);
        userRole.setEnabled(b);
        worker.setEnabled(!b);
      }
      
    });
    p.add(userRoleCb);
    parent.add(p);
  }
  
  /**
   * Blank content means nothing has been edited yet, so HTML is built from getTemplate with the
   * selected sender. Otherwise the stored HTML has its embedded PNG images written to temp files
   * before it goes to the editor. Needs sender to be set.
   */
  private String prepareContent(String content) {
    String result;
    if (StringUtil.isBlank(content)) {
      result =  createTemplateContent(((String[]) sender.getSelectedItem())[0], getTemplate());
    } else {
      result = replaceImages(content);
    }
    return result;
  }
  
  /**
   * gibt das Standard-Tamplate für die Inhaltsgenerierung zurück.
   * Wird verwendet, wenn {@link AbstractOptInDialog#content} leer ist.
   * @return {@link String}
   */
  protected String getTemplate() { return ""; }
  
  /**
   * Returns true when adaptValue reports no error key, or when the user answers Yes to the
   * resolved message; a No keeps the key and returns false. The action is already updated by
   * adaptValue in both cases.
   */
  @Override
  protected boolean close() {
    String err = adaptValue();
    if (!StringUtil.isBlank(err)) {
      String s = modelEnviroment.getMessageResolver().resolveMessage(err);
      switch (JOptionPane.showConfirmDialog(this, s, "", JOptionPane.YES_NO_OPTION)) {
        case JOptionPane.YES_OPTION : { err = null; break; }
        default: break;
      }
    }
    return StringUtil.isBlank(err);
  }
 
  /**
   * With an existing action this fills date, time and content; once the action has an execute
   * time, the date, time, sender, worker and role inputs are locked. Without an action only the
   * follow-up pane is filled.
   */
  protected void setValue() {
    if (action != null) {
      planDate.setValue(action.getPlanTime());
      planTime.setValue(TimeUtil.get(action.getPlanTime(), Calendar.HOUR_OF_DAY), 
                        TimeUtil.get(action.getPlanTime(), Calendar.MINUTE), 0);
      setContent();
      boolean b = action.getExecuteTime() == null; 
      planDate.setEnabled(b);
      planTime.setEnabled(b);
      if (sender != null) { sender.setEnabled(b); }
      if (userRole != null) { userRole.setEnabled(b); }
      if (worker != null) { worker.setEnabled(b); }
    }
    followUpPane.setValue();
  }
  
  /**
   * For CALL and VISIT the content is parsed as a JSON map; an id with no match among the combo
   * models selects null. Example: WORKER mapped to 12 and USER_ROLE to null selects the user with
   * id 12 and leaves the role untouched. A parse failure is rethrown unchecked.
   */
  private void setContent() {
    switch (type) {
      case CALL:
      case VISIT:
        try {
          Map<String, Long> content = new ObjectMapper().
                                          readValue(action.getContent(), 
                                                    new TypeReference<HashMap<String, Long>>() {});
          Long wId = content.get(WORKER);
          if (wId != null) {
            worker.setSelectedValue(worker.getModels().stream().
                                            filter(o -> wId.equals(o.getId())).
                                            findFirst().orElse(null));
          }
          Long urId = content.get(USER_ROLE);
          if (urId != null) {
            userRole.setSelectedValue(userRole.getModels().stream().
                                               filter(o -> urId.equals(o.getId())).
                                               findFirst().orElse(null));
          }
        } catch (IOException ex) { throw new RuntimeException(ex); }
        break;
      case POST:
      case MAIL:
        // Keeps the raw HTML so the edit button and adaptValue reuse it.
        this.content = action.getContent();
      default: break;
    }
  }
     
  /**
   * On first save this creates a PLANNED action of the dialog type. It then writes the worker
   * JSON, plan time, content and the logged-in user as editor, and returns the follow-up pane's
   * error key or null.
   */
  protected String adaptValue() {
    if (action == null) {
      action = new CustomerActionModelImpl();
      action.setType(type);
      action.setStatus(CustomerActionStatus.PLANNED);
    }
    adaptWorker();
    Tripel<Integer, Integer, Integer> t = planTime.getValue();
    // The date comes from the date picker and the hour, minute and second from the time picker;
    // for example (14, 30, 0) gives the chosen day at 14:30:00.
    Date d = TimeUtil.setTime(planDate.getValue(), t.getElement1(), t.getElement2(), t.getElement3());
    action.setPlanTime(d);
    action.setContent(content);
    action.setEditor(modelEnviroment.getUserInformation().getUserModel());
    return followUpPane.adaptValue();
  }
  
  /**
   * A disabled or empty combo stores null. With the worker box ticked and user 12 chosen, content
   * becomes a JSON map of WORKER to 12 and USER_ROLE to null. Other types leave content unchanged.
   */
  private void adaptWorker() {
    switch (type) {
      case CALL:
      case VISIT:
        Map<String, Long> m = new HashMap<>();
        m.put(WORKER, worker.isEnabled() && worker.getSelectedItem() != null ? worker.getSelectedItem().getId() : null);
        m.put(USER_ROLE, userRole.isEnabled() && userRole.getSelectedItem() != null ? userRole.getSelectedItem().getId() : null);
        try {
          content = new ObjectMapper().writeValueAsString(m);
        } catch (IOException ex) { throw new RuntimeException(ex); }
        break;
      default: break;
    }
  }
  
  protected String checkValue() {
    String err = null;
    // A missing plan date yields the error key; otherwise null.
    if (planDate.getValue() == null) {
      err = "customer.optIn.error.noCreate";
    }
    return err;
  }
  
  /**
   * Main action first, then the follow-up if the pane found or built one.
   */
  protected List<CustomerActionModel> getActions() {
    List<CustomerActionModel> result = action == null ? null : CollectionUtil.buildArrayList(action);
    if (followUpPane.followUp != null) {
      result.add(followUpPane.followUp);
    }
    return result;
  }
  
  /**
   * Fills the template from the shared values plus customer, selected plan date and sender,
   * replacing each OptInTemplateKey placeholder with its value.
   */
  protected String createTemplateContent(String sender, String template) {
    Holder<String> result = new Holder<>(template);
    // Copying into a new HashMap lets the three entries be added without writing into the map that
    // fetchSharedValues returned.
    Map<String, Object> svs = new HashMap<>(modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues());
    svs.put("customer", customer);
    svs.put("date", planDate.getSelectedItem());
    svs.put("sender", sender);
    Stream.of(OptInTemplateKey.values()).forEach(o -> {
      // String.replaceAll reads the template key as a regular expression and the value as a
      // replacement pattern.
      result.setElement(result.getElement().
                               replaceAll(o.getTemplateKey(), StringUtil.getNotNull(o.getValue(svs))));
    });
    return result.getElement();
  }
  
  /**
   * Turns each IMG with a base64 PNG data URI into a temp PNG file and points its src at that
   * file's absolute path.
   */
  protected String replaceImages(String content) {
    Document doc = Jsoup.parse(content);
    Elements is = doc.getElementsByTag("IMG");
    is.forEach(o -> {
      String s = o.attr("src");
      // IMG tags without a src are left as they are.
      if (StringUtil.isBlank(s)) { return; }
      s =   s.replace("data:image/png;base64,", "");
      try {
        File f = File.createTempFile("optin-tmp-", ".png");
        // The file is removed only when the JVM exits, not after editing.
        f.deleteOnExit();
        FileUtil.writeByteArrayToFile(f, Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)));
        o.attr("src", f.getAbsolutePath());
      } catch (IOException e) { System.err.println("Image failed - " + s); }
    });
    // Jsoup serialises the whole parsed document, including the html, head and body wrapper it
    // adds.
    return doc.toString();
  }
  
  /**
   * Eingabe der Folgeaktion
   */
  private class FollowUpPane extends JPanel {

    private static final long serialVersionUID = 3395849964554361432L;
    
    /** Wenn follUp zugewiesen ist, wird die Folgeaktion geändert sonst angelegt */ 
    protected CustomerActionModel followUp;
    
    /**
     * Shadows the dialog's type field; inside this class, type means this combo.
     */
    private EnumComboBox<CustomerActionType> type;
    
    /**
     * Shadows the dialog's planDate; follow-up code reads this picker.
     */
    private CalendarDatePicker planDate;
    
    private AbstractModelComboBox<UserModel> users;
    
    private JTextArea comment;
    
    private FollowUpPane() {
      super(new SpringLayout());
      super.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.type")));
      // Offers only the action types the customer has opted into; a null flag counts as no, and
      // types without a case here are always offered.
      Collection<CustomerActionType> ts = 
        Stream.of(CustomerActionType.values()).filter(o -> {
          boolean b = true;
          switch (o) {
            case CALL : b = BooleanUtils.isTrue(customer.getOptInCall()); break;
            case POST : b = BooleanUtils.isTrue(customer.getOptInPost()); break;
            case MAIL : b = BooleanUtils.isTrue(customer.getOptInMail()); break;
            case VISIT : b = BooleanUtils.isTrue(customer.getOptInVisit()); break;
            default: break;
          }
          return b;
        }).collect(Collectors.toList());
      super.add(type = new EnumComboBox(CustomerActionType.class, false, ts));
      super.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("customer.optIn.planDate")));
      // The default follow-up date is seven days after today.
      Date d = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.DAY_OF_MONTH, 7);
      super.add(planDate = new CalendarDatePicker(d, d, null));
      super.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("customer.optIn.followUp.user")));
      super.add(users = new AbstractModelComboBox<UserModel>(getUsers(), true) {
        
        private static final long serialVersionUID = 4855044072185810602L;

        @Override
        protected String getStringRepresentation(UserModel t) {
          return t.getLogin() + " - " + StringUtil.getNotNull(t.getName());
        }
      });
      super.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.comment")));
      super.add(comment = new JTextArea(5, 10));
      SpringUtilities.makeCompactGrid(this, 2, 5);
      // The outer setValue calls this again, and findFollowUp scans the actions once more.
      setValue();
    }
    
    /**
     * followUp ends up as the last action, in the customer's iteration order, after action; none
     * when action is the last.
     */
    private void findFollowUp() {
      if (action == null) { return; }
      AtomicBoolean ab = new AtomicBoolean(false);
      action.getCustomer().
             iterableActions().
             forEach(o -> {
               // Checked before the flag is set, so the action itself is skipped and only later
               // actions are taken.
               if (ab.get()) { followUp = o; }
               if (action.equals(o)) { ab.set(true); }
             });
    }
    
    /**
     * Fills the inputs from the found follow-up and locks them once it has an execute time.
     */
    private void setValue() {
      findFollowUp();
      if (followUp != null) {
        type.setSelectedValue(followUp.getType());
        planDate.setValue(followUp.getPlanTime());
        comment.setText(followUp.getComment());
        users.setSelectedValue(followUp.getEditor());
        boolean b = followUp.getExecuteTime() == null; 
        type.setEnabled(b);
        planDate.setEnabled(b);
        comment.setEnabled(b);
        users.setEnabled(b);
      }
    }
    
    /**
     * A new follow-up needs both a date and a user, otherwise the error key is returned and
     * nothing is built. An existing follow-up is overwritten from the inputs and its status reset
     * to FOLLOWUP. Example: no user chosen gives the key, and if the user answers Yes in close,
     * getActions returns the main action alone.
     */
    private String adaptValue() {
      if (followUp == null) {
        if (planDate.getValue() == null || users.getSelectedItem() == null) {
          return "customer.optIn.error.noFollowUpe";
        }
        followUp = new CustomerActionModelImpl();
      }
      followUp.setType(type.getSelectedValue());
      followUp.setStatus(CustomerActionStatus.FOLLOWUP);
      followUp.setPlanTime(planDate.getValue());
      followUp.setComment(comment.getText());
      followUp.setEditor(users.getSelectedItem());
      return null;
    }
  }
}
