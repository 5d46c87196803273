/*
 * Turns a customer's stored snapshots into a read-only change log shown in a six-column table of
 * field, old value, new value, valid-from date, editor and change date. setValue collects rows
 * from four sources: customer history snapshots, contact history snapshots, location relation
 * entries and attribute values. Snapshots of the same kind are ordered by time and each one is
 * compared with its predecessor. The first snapshot in a chain is compared against nothing, so it
 * can show up as a value appearing from empty. ChangeTableModel then copies the rows, sorts them
 * by ChangeElement's ordering and notifies the JTable.
 */
package de.alrevio.peppergis.client.gui.customer.history;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerContactHistoryModel;
import de.alrevio.peppergis.client.model.base.CustomerHistoryModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.Shortcutable;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Swing panel that only displays data; the EditableSubComponent methods either store a flag or do
 * nothing, and the table model never lets a cell be edited.
 */
public class CustomerHistoryPane extends JPanel implements EditableSubComponent<CustomerModel>
{
  private static final long serialVersionUID = 7457856968522415502L;
  private boolean editable = true;
  /**
   * Created once in buildLayout and never replaced, so clear and setValue can always cast its
   * model back to ChangeTableModel.
   */
  private JTable table;

  public CustomerHistoryPane()
  {
    super(new BorderLayout());
    
    buildLayout();
  }

  /**
   * Builds a single JTable over a fresh ChangeTableModel. Column moving is disabled because
   * getValueAt and getColumnName work with fixed column indexes.
   */
  private void buildLayout()
  {
    ChangeTableModel changeTableModel = new ChangeTableModel();
    table = new JTable(changeTableModel);
    table.getTableHeader().setReorderingAllowed(false);
    // The default String renderer is captured before the Date renderer is installed, so the Date
    // renderer can hand its formatted text to it and date cells look the same as text cells.
    TableCellRenderer dateRenderer = table.getDefaultRenderer(String.class);
    // Applies to columns 3 and 5, because getColumnClass reports Date.class for exactly those two.
    table.setDefaultRenderer(Date.class, new TableCellRenderer()
    {
      
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column)
      {
        Date date = (Date)value;
        // A null date is shown as an empty cell instead of causing an error.
        String s = date == null ? "" : new SimpleDateFormat(FormUtil.DATEFORMAT).format(date);
        return dateRenderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
      }
    });
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  @Override
  public void setEditable(boolean b)
  {
    this.editable = b;
  }

  @Override
  public void clear()
  {
    ChangeTableModel tableModel = (ChangeTableModel) table.getModel();
    tableModel.setElements(Collections.<ChangeElement> emptyList());
  }

  /**
   * A null customer empties the table; otherwise all rows are rebuilt from scratch, so no row from
   * an earlier customer remains.
   */
  @Override
  public void setValue(CustomerModel t)
  {
    if (t == null)
    {
      clear();
    }
    else
    {
      // calculateElements returns a modifiable LinkedList, which is why the attribute rows can be
      // appended to it here. Row order does not matter at this point because setElements sorts the
      // rows.
      Collection<ChangeElement> elements = calculateElements(t);
      elements.addAll(calculateAttributeElements(t.iterableCustomerAttributeValues()));
      ChangeTableModel tableModel = (ChangeTableModel) table.getModel();
      tableModel.setElements(elements);
    }
  }

  /**
   * Works out attribute changes for each descriptor. The values are sorted by validFrom, grouped
   * by descriptor, and each value in a group is compared with the one before it; the first value
   * is compared with null. Example: a descriptor with values "x" at t1, "x" at t2 and "y" at t3
   * yields two rows, "" to "x" at t1 and "x" to "y" at t3.
   */
  private Collection<ChangeElement> calculateAttributeElements(
      Iterable<CustomerAttributeValueModel> attributes)
  {
    List<CustomerAttributeValueModel> attributeList = CollectionUtil.iterableToList(attributes);
    if (attributeList.isEmpty())
    {
      return Collections.emptyList();
    }
    // Sorting before grouping is what keeps every per-descriptor list in ascending validFrom
    // order, because values are appended to the lists in the sorted order.
    Collections.sort(attributeList, new Comparator<CustomerAttributeValueModel>()
    {

      @Override
      public int compare(CustomerAttributeValueModel o1, CustomerAttributeValueModel o2)
      {
        return o1.getValidFrom().compareTo(o2.getValidFrom());
      }
    });
    // HashMap iteration order is arbitrary, but that does not matter because the table sorts the
    // rows afterwards.
    Map<CustomerAttributeValueDescriptorModel, List<CustomerAttributeValueModel>> attributeMap = new HashMap<>();
    attributeList.forEach(v ->{
      CustomerAttributeValueDescriptorModel desc = v.getCustomerAttributeValueDescriptor();
      List<CustomerAttributeValueModel> list = attributeMap.get(desc);
      if (list == null)
      {
        list = new LinkedList<>();
        attributeMap.put(desc, list);
      }
      list.add(v);
    });
    List<ChangeElement> result = new LinkedList<>();
    attributeMap.forEach((CustomerAttributeValueDescriptorModel d, List<CustomerAttributeValueModel> l) ->{
      Iterator<CustomerAttributeValueModel> iter = l.iterator();
      CustomerAttributeValueModel pred = null;
      // Calling next() without a check is fine here: a list is only put into the map together with
      // its first element, so no group is empty.
      CustomerAttributeValueModel succ = iter.next();
      result.addAll(calculateAttributeDifferences(d, pred, succ));
      while (iter.hasNext())
      {
        pred = succ;
        succ = iter.next();
        result.addAll(calculateAttributeDifferences(d, pred, succ));
      }
    });

    return result;
  }

  /**
   * Reports a row only when the raw values differ. Comparing the raw objects rather than the
   * display strings means a change between two values that display the same is still listed, for
   * example an image replaced by another image. When there is no predecessor, getAttributeValue
   * gives (null, ""), so an initial null value produces no row.
   */
  private Collection<ChangeElement> calculateAttributeDifferences(
      CustomerAttributeValueDescriptorModel d, CustomerAttributeValueModel pred,
      CustomerAttributeValueModel succ)
  {
    Tupel<Object, String> value1 = getAttributeValue(d, pred);
    Tupel<Object, String> value2 = getAttributeValue(d, succ);
    
    // EqualsBuilder compares arrays element by element, so the byte[] values of IMAGE and PDF_DOWN
    // are compared by content, not by reference.
    if (new EqualsBuilder().append(value1.getElement1(), value2.getElement1()).isEquals())
    {
      return Collections.emptyList();
    }
    return Collections.singletonList(new ChangeElement(d.getName(), value1.getElement2(),
        value2.getElement2(), succ.getValidFrom(), succ.getUserCreate(), succ.getLastModifiedDate()));
  }

  /**
   * Returns a pair of the raw value, which is used for comparison, and its display text. A null
   * attribute value gives (null, ""). Value types that the switch does not list also fall through
   * to (null, ""), which the annotation suppresses the warning for.
   */
  @SuppressWarnings("incomplete-switch")
  private Tupel<Object, String> getAttributeValue(
      CustomerAttributeValueDescriptorModel d, CustomerAttributeValueModel v)
  {
    Object object = null;
    String name = "";
    // A null v stands for the missing predecessor of the first value in a chain.
    if (v != null)
    {
      switch (d.getAttributeValueType())
      {
        case BOOLEAN:
          Boolean booleanValue = v.getBooleanValue();
          name = booleanValue == null ? "" : ModelEnviroment.getMessageResolver()
              .resolveMessage(booleanValue ? "messages.default.yes" : "messages.default.no");
          object = booleanValue;
          break;
        case DATE:
          Long longValue = v.getLongValue();
          object = longValue;
          name = longValue == null ? "" : new SimpleDateFormat(FormUtil.DATEFORMAT)
              .format(new Date(longValue));
          break;
        case FLOAT:
          Double doubleValue = v.getFloatValue();
          object = doubleValue;
          name = doubleValue == null ? "" : FormUtil.formatFloat(doubleValue, 2);
          break;
        // Binary content has no text form, so a changed image or PDF shows up as a row whose old
        // and new cells are empty.
        case IMAGE:
          byte[] imageValue = v.getImageValue();
          object = imageValue;
          name = "";
          break;
        case INTEGER:
          Integer integerValue = v.getIntegerValue();
          object = integerValue;
          name = integerValue == null ? "" : integerValue.toString();
          break;
        case PDF_DOWN:
          byte[] pdfValue = v.getPdfValue();
          object = pdfValue;
          name = "";
          break;
        // The choice model object itself is compared, while its name is what gets displayed.
        case STATIC_CHOICE:
          CustomerStaticChoiceAttributeValueModel staticChoiceValue = v.getStaticChoiceValue();
          object = staticChoiceValue;
          name = staticChoiceValue == null ? "" : staticChoiceValue.getName();
          break;
        case STRING:
          String stringValue = v.getStringValue();
          object = stringValue;
          name = StringUtil.nullToEmpty(stringValue);
          break;
        case TEXT:
          String textValue = v.getTextValue();
          object = textValue;
          name = StringUtil.nullToEmpty(textValue);
          break;
        // TIME reads the same integer field as INTEGER and differs only in being formatted as a
        // minute-based time string.
        case TIME:
          Integer timeValue = v.getIntegerValue();
          object = timeValue;
          name = FormUtil.getMinuteTimeString(timeValue);
          break;
      }
    }
    return new Tupel<>(object, name);
  }

  /**
   * Collects the customer, contact and location rows into one mutable list. The order of the three
   * calls has no effect on what is displayed, since the table sorts the rows.
   */
  private Collection<ChangeElement> calculateElements(CustomerModel customer)
  {
    List<ChangeElement> result = new LinkedList<>();
    calculateCustomerHistories(customer, result);
    calculateContactHistories(customer, result);
    calculateLocationHistories(customer, result);
    return result;
  }

  /**
   * Location entries are not compared in pairs. Each entry with work type ADD becomes a row with
   * the parcel address as the new value, and each entry with DELETE becomes a row with it as the
   * old value.
   */
  private void calculateLocationHistories(CustomerModel customer, List<ChangeElement> result)
  {
    StreamSupport.stream(customer.iterableCustomerLocationRelationHistories().spliterator(), false)
    .forEach(h -> {
      WorkType workType = h.getWorkType();
      if (workType != null)
      {
        String value = ParcelModelUtil.getAddress(h.getParcel());
        String oldValue = "";
        String newValue = "";
        boolean valid = true;
        // Any work type other than ADD or DELETE, and a null work type, produces no row.
        switch (workType)
        {
          case ADD:
            newValue = value;
            break;
          case DELETE:
            oldValue = value;
            break;
          default:
            valid = false;
        }
        if (valid)
        {
          result.add(new ChangeElement(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.addresses"), oldValue, newValue, h.getValidFrom(), h.getLoginUser(), h.getCreationDate()));
        }
      }
    });

  }

  /**
   * Each contact is handled separately: its history snapshots are sorted by validFrom and each
   * snapshot is compared with the one before it, the first one with null. Contacts without history
   * are skipped, which also keeps the unchecked iter.next() call safe.
   */
  private void calculateContactHistories(CustomerModel customer, List<ChangeElement> result)
  {
    StreamSupport.stream(customer.iterableCustomerContacts().spliterator(), false).forEach(c ->{
      List<CustomerContactHistoryModel> historyList = CollectionUtil.iterableToList(c.iterableCustomerContactHistories());
      if (!historyList.isEmpty())
      {
        Collections.sort(historyList, new Comparator<CustomerContactHistoryModel>()
        {

          @Override
          public int compare(CustomerContactHistoryModel o1, CustomerContactHistoryModel o2)
          {
            return o1.getValidFrom().compareTo(o2.getValidFrom());
          }
        });
        Iterator<CustomerContactHistoryModel> iter = historyList.iterator();
        CustomerContactHistoryModel pred = null;
        CustomerContactHistoryModel succ = iter.next();
        // The contact number prefix lets rows from different contacts with the same field label be
        // told apart in the data field column.
        String prefix = c.getCustomerContactNumber() + " - ";
        result.addAll(calculateDifferences(pred, succ, prefix));

        while (iter.hasNext())
        {
          pred = succ;
          succ = iter.next();
          result.addAll(calculateDifferences(pred, succ, prefix));
        }

      }
    });
  }

  /**
   * Compares one contact snapshot with its predecessor field by field; each field contributes at
   * most one row.
   */
  private Collection<? extends ChangeElement> calculateDifferences(
      CustomerContactHistoryModel pred, CustomerContactHistoryModel succ, String prefix)
  {
    List<ChangeElement> result = new LinkedList<>();

    // The two yes/no flags pass ignorePredNull=true, so the first snapshot never produces a row
    // for them. The other fields do produce one when their first value is not blank.
    result.addAll(calculateDifference(prefix, "messages.default.active", pred, succ, cc -> cc.getActive(), 
        t -> ModelEnviroment.getMessageResolver().resolveMessage(PrimitiveUtil.nullToFalse(t) ? "messages.default.yes" : "messages.default.no"), true));
    result.addAll(calculateDifference(prefix, "messages.default.invoiceContact", pred, succ, cc -> cc.getInvoiceContact(), 
        t -> ModelEnviroment.getMessageResolver().resolveMessage(PrimitiveUtil.nullToFalse(t) ? "messages.default.yes" : "messages.default.no"), true));
    // Maps a null enum to "" so that an unset salutation or title on the first snapshot counts as
    // blank and is not reported.
    Function<Enum<?>, String> enumToStringFunction = t -> t == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(t);
    result.addAll(calculateDifference(prefix, "messages.customer.salutation", pred, succ, cc -> cc.getSalutation(), enumToStringFunction));
    result.addAll(calculateDifference(prefix, "messages.customer.academicTitle", pred, succ, cc -> cc.getAcademicTitle(), enumToStringFunction));
    // Text fields are turned from null into "" and trimmed before being compared, so null against
    // "" or against spaces only does not count as a change.
    result.addAll(calculateDifference(prefix, "messages.customer.firstName", pred, succ, cc -> StringUtil.nullToEmpty(cc.getFirstName()).trim()));
    result.addAll(calculateDifference(prefix, "messages.customer.lastName", pred, succ, cc -> StringUtil.nullToEmpty(cc.getLastName()).trim()));
    result.addAll(calculateDifference(prefix, "messages.customer.profession", pred, succ, cc -> StringUtil.nullToEmpty(cc.getProfession()).trim()));
    result.addAll(calculateDifference(prefix, "messages.customer.phonenumber", pred, succ, cc -> StringUtil.nullToEmpty(cc.getPhone()).trim()));
    result.addAll(calculateDifference(prefix, "messages.customer.mobilePhoneNumber", pred, succ, cc -> StringUtil.nullToEmpty(cc.getMobilePhone()).trim()));
    result.addAll(calculateDifference(prefix, "messages.customer.fax", pred, succ, cc -> StringUtil.nullToEmpty(cc.getFax()).trim()));
    result.addAll(calculateDifference(prefix, "messages.customer.email", pred, succ, cc -> StringUtil.nullToEmpty(cc.getEmail()).trim()));
    
    return result;
  }
  
  /**
   * Overload for String-valued contact fields: the display text is the value itself with null
   * turned into "", and ignorePredNull is false.
   */
  private Collection<? extends ChangeElement> calculateDifference(String prefix,
      String message, CustomerContactHistoryModel pred, CustomerContactHistoryModel succ, Function<CustomerContactHistoryModel, String> valueGetter)
  {
    return calculateDifference(prefix, message, pred, succ, valueGetter, s -> StringUtil.nullToEmpty(s));
  }
  
  private <T> Collection<? extends ChangeElement> calculateDifference(String prefix, String message, CustomerContactHistoryModel pred, CustomerContactHistoryModel succ, Function<CustomerContactHistoryModel, T> valueGetter, Function<T, String> toStringFunction)
  {
    return calculateDifference(prefix, message, pred, succ, valueGetter, toStringFunction, false);
  }
  /**
   * Core contact comparison. Without a predecessor, a row from "" to the new text is made unless
   * ignorePredNull is set or the text is blank. With a predecessor, the raw values are compared
   * with EqualsBuilder and a row with both display texts is made when they differ. Every row takes
   * validFrom, login user and creation date from succ.
   */
  private <T> Collection<? extends ChangeElement> calculateDifference(String prefix, String message, CustomerContactHistoryModel pred, CustomerContactHistoryModel succ, Function<CustomerContactHistoryModel, T> valueGetter, Function<T, String> toStringFunction, boolean ignorePredNull)
  {
    if (pred == null)
    {
      if (!ignorePredNull)
      {
        T value = valueGetter.apply(succ);
        String s = toStringFunction.apply(value);
        if (!StringUtil.isBlank(s))
        {
          return Collections.singletonList(new ChangeElement(prefix + ModelEnviroment.getMessageResolver().resolveMessage(message), "", s, succ.getValidFrom(), succ.getLoginUser(), succ.getCreationDate()));
        }
      }
    }
    else
    {
      T value1 = valueGetter.apply(pred);
      T value2 = valueGetter.apply(succ);
      
      if (!new EqualsBuilder().append(value1, value2).isEquals())
      {
        return Collections.singletonList(new ChangeElement(prefix + ModelEnviroment.getMessageResolver().resolveMessage(message), toStringFunction.apply(value1), toStringFunction.apply(value2), succ.getValidFrom(), succ.getLoginUser(), succ.getCreationDate()));
      }
    }
    return Collections.emptyList();
  }

  /**
   * Customer snapshots are sorted by last-modified date, not by validFrom, and each one is
   * compared with the one before it; the first is compared with null. The isHistorysEmpty check
   * keeps the first iter.next() call safe.
   */
  private void calculateCustomerHistories(CustomerModel customer, List<ChangeElement> result)
  {
    if (!customer.isHistorysEmpty())
    {
      List<CustomerHistoryModel> historyList = CollectionUtil
          .iterableToList(customer.iterableHistorys());
      Collections.sort(historyList, new Comparator<CustomerHistoryModel>()
      {

        @Override
        public int compare(CustomerHistoryModel o1, CustomerHistoryModel o2)
        {
          return o1.getLastModifiedDate().compareTo(o2.getLastModifiedDate());
        }
      });
      
      Iterator<CustomerHistoryModel> iter = historyList.iterator();
      CustomerHistoryModel pred = null;
      CustomerHistoryModel succ = iter.next();
      result.addAll(calculateDifferences(pred, succ));

      while (iter.hasNext())
      {
        pred = succ;
        succ = iter.next();
        result.addAll(calculateDifferences(pred, succ));
      }
    }
    
  }

  /**
   * Builds the rows for one customer snapshot step. Each line chooses a label, a getter and,
   * through the helper it calls, how the value is shown, when a first value is worth listing and
   * what counts as equal. Every field contributes at most one row.
   */
  private Collection<ChangeElement> calculateDifferences(CustomerHistoryModel pred,
      CustomerHistoryModel succ)
  {
    MessageResolver m = ModelEnviroment.getMessageResolver();
    
    List<ChangeElement> result = new LinkedList<>();
    
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.customerNumber"), pred, succ, h ->h.getCustomerNumber()));
    // Both company name lines are joined into one value before comparing. Example: "Foo" and null
    // give "Foo " and then "Foo", so a change in either line shows up as a single row.
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.companyName"), pred, succ, h ->{
      String complete = StringUtil.nullToEmpty(h.getCompanyName()) + " " + StringUtil.nullToEmpty(h.getCompanyName2());
      return complete.trim();
    }));
    // For enums with shortVersion=true, values that implement Shortcutable are shown by their
    // locale shortcut instead of the full resolved enum text.
    result.addAll(calculateDifferenceForEnum(m.resolveMessageForEnum(AcademicTitle.class), pred, succ, h -> h.getTitle(), true));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.firstName"), pred, succ, h -> h.getFirstName()));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.lastName"), pred, succ, h -> h.getLastName()));
    result.addAll(calculateDifferenceForEnum(m.resolveMessageForEnum(Salutation.class), pred, succ, h -> h.getSalutation(), false));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.externalCustomerNumber"), pred, succ, h -> h.getBusinessPartnerNumber()));
    result.addAll(calculateDifferenceForEnum(m.resolveMessageForEnum(LegalForm.class), pred, succ, h -> h.getLegalForm(), true));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.classOfBusiness")+" 1", pred, succ, h -> h.getClassOfBusiness1()));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.classOfBusiness")+" 2", pred, succ, h -> h.getClassOfBusiness2()));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.customerGroup"), pred, succ, h -> h.getCustomerGroup()));
    result.addAll(calculateDifference(m.resolveMessage("messages.default.information"), pred, succ, h -> h.getInformation()));
    result.addAll(calculateDifference("URL", pred, succ, h -> h.getUrl()));
    result.addAll(calculateDifference(m.resolveMessage("messages.default.priority"), pred, succ, h -> h.getPriority()));
    // Compares the full Date with equals, so two values that differ only in time of day still
    // produce a row, even though both are shown with the same day format.
    result.addAll(calcluateDifferenceForDate(m.resolveMessage("messages.customer.advancePayment"), pred, succ, h -> h.getAdvancePayment()));
    // Images are shown as "", so the first snapshot never lists them because its text is blank. A
    // later change lists a row with empty old and new texts.
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.mainImage"), pred, succ, h -> h.getMainAddressImage(), o -> ""));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.otherImage"), pred, succ, h -> h.getOtherAddressImage(), o -> ""));
    // On the first snapshot, the area layer is only listed when this predicate holds for it; later
    // changes are compared normally.
    result.addAll(calculateDifference(m.resolveMessage("messages.area.layer"), pred, succ, h -> h.getAreaLayer(), o-> o.toString(), o-> !StringUtil.isBlank(o)));
    // Boolean fields use nullToFalse as the first-snapshot condition, so a first value is only
    // listed when it is true.
    result.addAll(calcluateDifferenceForBoolean(m.resolveMessage("messages.distributionOrder.customer.price"), pred, succ, h -> h.getIndividualDistributionOrderPricesActive()));
    result.addAll(calcluateDifferenceForBoolean(m.resolveMessage("messages.customer.principal"), pred, succ, h -> h.getIsPrincipal()));
    result.addAll(calcluateDifferenceForBoolean(m.resolveMessage("messages.customer.serviceProvider"), pred, succ, h -> h.getIsServiceProvider()));
    result.addAll(calcluateDifferenceForBoolean(m.resolveMessage("messages.customer.consignee"), pred, succ, h -> h.getIsConsignee()));
    result.addAll(calcluateDifferenceForBoolean(m.resolveMessage("messages.default.partner"), pred, succ, h -> h.getIsPartner()));
    result.addAll(calcluateDifferenceForBoolean(m.resolveMessage("messages.agency.agency"), pred, succ, h -> h.getIsAgency()));
    result.addAll(calcluateDifferenceForBoolean(m.resolveMessage("messages.webportal"), pred, succ, h -> h.getIsWebportalUser()));
    result.addAll(calcluateDifferenceForBoolean(m.resolveMessage("messages.distributionorder.serviceProvider"), pred, succ, h -> h.getIsAreaDelivererServiceProvider()));
    result.addAll(calcluateDifferenceForBoolean(m.resolveMessage("messages.customer.logistican"), pred, succ, h -> h.getIsLogistican()));
    result.addAll(calcluateDifferenceForBoolean(m.resolveMessage("messages.customer.vip"), pred, succ, h -> h.getIsVip()));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.bank.bic"), pred, succ, h -> h.getBic()));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.bank.iban"), pred, succ, h -> h.getIban()));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.bank.accountHolder"), pred, succ, h -> h.getAccountHolderName()));
    result.addAll(calcluateDifferenceForBoolean(m.resolveMessage("messages.customer.bank.useDebit"), pred, succ, h -> h.getUseDebit()));
    // Debit dates are compared by day through TimeUtil.isSameDay, so two values on the same day do
    // not count as a change.
    result.addAll(calcluateDifferenceForDay(m.resolveMessage("messages.customer.bank.debitDate"), pred, succ, h -> h.getDebitDate()));
    result.addAll(calculateDifference(m.resolveMessage("messages.default.tolerance"), pred, succ, h -> h.getExceededWeightFineTolerance()));
    // The VAT value is stored scaled by ten and is displayed divided by ten with one decimal
    // place. Example: 190 is formatted from 19.0.
    result.addAll(calculateDifference(m.resolveMessage("messages.vat"), pred, succ, h -> h.getVat(), vat -> FormUtil.formatFloat(vat.doubleValue()/10.0,1)));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.bank.revenueAccount"), pred, succ, h -> h.getRevenueAccount()));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.bank.timeForPaymentDays"), pred, succ, h-> h.getTimeForPaymentDays()));
    // Shows the discount rounded to hundredths. Example: 2.5 becomes 250, so w=2 and dec=50,
    // giving "2,50"; 3.0 gives "3" because dec is 0; 2.05 gives 205, and the padding makes the
    // decimals "05".
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.bank.cashDiscount"), pred, succ, h -> h.getCashDiscountPercentage(), o ->{
      if (o == null)
      {
        return "";
      }
      double d = o * 100.0;
      long l = Math.round(d);
      long w  = l / 100L;
      long dec = l % 100L;
      StringBuilder sb = new StringBuilder(FormUtil.intToString1000Dots(w));
      if (dec != 0L)
      {
        sb.append(",").append(StringUtils.leftPad(Long.toString(dec), 2, '0'));
      }
      return sb.toString();
    }, null, (o1,o2) -> {
      if (o1 == null && o2 == null)
      {
        return true;
      }
      if (o1 != null && o2 != null)
      {
        double d1 = o1 * 100.0;
        long l1 = Math.round(d1);
        double d2 = o2 * 100.0;
        long l2 = Math.round(d2);
        return l1 == l2;
      }
      return false;
    }));
    result.addAll(calculateDifference(m.resolveMessage("messages.customer.bank.methodOfPayment"), pred, succ, h -> h.getMethodOfPayment()));
      
    return result;
  }

  /**
   * Same-day comparison for dates. Two nulls count as equal, one null counts as different, and
   * display uses FormUtil.dateToString with "" as its fallback text.
   */
  private Collection<ChangeElement> calcluateDifferenceForDay(String field, CustomerHistoryModel pred, CustomerHistoryModel succ, Function<CustomerHistoryModel, Date> valueGetter)
  {
    return calculateDifference(field, pred, succ, valueGetter, o -> FormUtil.dateToString(o, FormUtil.DATEFORMAT, ""), null, (t1,t2) -> {
      if (t1 == null && t2 == null)
      {
        return true;
      }
      if (t1 != null && t2 != null)
      {
        return TimeUtil.isSameDay(t1, t2);
      }
      return false;
    });
  }

  /**
   * Dates are compared with EqualsBuilder, that is, with Date.equals, while only the day-formatted
   * text is displayed.
   */
  private Collection<ChangeElement> calcluateDifferenceForDate(String field, CustomerHistoryModel pred, CustomerHistoryModel succ, Function<CustomerHistoryModel, Date> valueGetter)
  {
    return calculateDifference(field, pred, succ, valueGetter, o -> FormUtil.dateToString(o, FormUtil.DATEFORMAT, ""));
  }

  /**
   * Unboxing inside the display function is fine here: the core method only formats values it has
   * checked to be non-null.
   */
  private Collection<ChangeElement> calcluateDifferenceForBoolean(String field, CustomerHistoryModel pred,
      CustomerHistoryModel succ, Function<CustomerHistoryModel, Boolean> valueGetter)
  {
    return calculateDifference(field, pred, succ, valueGetter, o -> ModelEnviroment.getMessageResolver().resolveMessage(o ? "messages.default.yes" : "messages.default.no"), o -> PrimitiveUtil.nullToFalse(o));
  }

  /**
   * Locale-dependent enum display. Values that are not Shortcutable, or shortVersion=false, fall
   * back to resolveMessageForEnum.
   */
  private <T extends Enum<T>> Collection<ChangeElement> calculateDifferenceForEnum(String field, CustomerHistoryModel pred,
      CustomerHistoryModel succ, Function<CustomerHistoryModel, T> valueGetter, boolean shortVersion)
  {
    return calculateDifference(field, pred, succ, valueGetter, o -> {
      if (shortVersion && o instanceof Shortcutable)
      {
        return ((Shortcutable)o).getShortcut(ModelEnviroment.getMessageResolver().getLocaleString());
      }
      return ModelEnviroment.getMessageResolver().resolveMessageForEnum(o);
    });
  }

  /**
   * Default overload: values are displayed with toString(), which the core method only ever calls
   * on non-null values.
   */
  private <T> Collection<ChangeElement> calculateDifference(String field, CustomerHistoryModel pred,
      CustomerHistoryModel succ, Function<CustomerHistoryModel, T> valueGetter)
  {
    return calculateDifference(field, pred, succ, valueGetter, o -> o.toString());
  }

  private <T> Collection<ChangeElement> calculateDifference(String field, CustomerHistoryModel pred,
      CustomerHistoryModel succ, Function<CustomerHistoryModel, T> valueGetter, Function<T, String> toString)
  {
    return calculateDifference(field, pred, succ, valueGetter, toString, null);
  }
  
  /**
   * Adds EqualsBuilder as the default equality check. A null fromEmptyCondition means every
   * non-blank first value is listed.
   */
  private <T> Collection<ChangeElement> calculateDifference(String field, CustomerHistoryModel pred,
      CustomerHistoryModel succ, Function<CustomerHistoryModel, T> valueGetter, Function<T, String> toString, Predicate<T> fromEmptyCondition)
  {
    return calculateDifference(field, pred, succ, valueGetter, toString, fromEmptyCondition, (t1,t2) ->new EqualsBuilder().append(t1, t2).isEquals());
  }
  
  /**
   * Core customer comparison. Rows only come about when the newer value is non-null; a field that
   * goes from a value to null produces no row. Without a predecessor, a row from null to the text
   * is made when the condition holds and the text is not blank. Otherwise equalsFunction decides,
   * and a null older value is shown as an empty cell.
   */
  private <T> Collection<ChangeElement> calculateDifference(String field, CustomerHistoryModel pred,
      CustomerHistoryModel succ, Function<CustomerHistoryModel, T> valueGetter, Function<T, String> toString, Predicate<T> fromEmptyCondition, BiFunction<T,T,Boolean> equalsFunction)
  {
    T sValue = valueGetter.apply(succ);
    if (sValue != null)
    {
      if (pred == null)
      {
        if (fromEmptyCondition == null || fromEmptyCondition.test(sValue))
        {
          String value = toString.apply(sValue);
          if (!StringUtil.isBlank(value))
          {
            // Both the valid-from column and the change-date column take succ's creation date
            // here, unlike the contact and attribute rows.
            return Collections.singletonList(new ChangeElement(field, null, sValue == null ? null
                : value, succ.getCreationDate(), succ.getLoginUser(), succ.getCreationDate()));
          }
        }
      }
      else
      {
        T pValue = valueGetter.apply(pred);
        // The arguments are given as (new, old); the custom equality functions in this class treat
        // both arguments the same way, so the order has no effect on them.
        if (!equalsFunction.apply(sValue, pValue))
        {
          return Collections.singletonList(new ChangeElement(field,
              pValue == null ? null : toString.apply(pValue), sValue == null ? null
                  : toString.apply(sValue), succ.getCreationDate(), succ.getLoginUser(),
              succ.getCreationDate()));
        }
      }
    }
    return Collections.emptyList();
  }

  @Override
  public void adaptValuesToModel(CustomerModel t)
  {

  }

  @Override
  public boolean isEditable()
  {
    return editable;
  }
  
  /**
   * One table row. Old and new values are already formatted text, and old or new may be null when
   * there is nothing to show.
   */
  private static class ChangeElement implements Comparable<ChangeElement>
  {
    private String field;
    private String oldValue;
    private String newValue;
    private Date validFrom;
    private UserModel editor;
    private Date changeDate;

    public ChangeElement(String field, String oldValue, String newValue, Date validFrom,
        UserModel editor, Date changeDate)
    {
      this.field = field;
      this.oldValue = oldValue;
      this.newValue = newValue;
      this.validFrom = validFrom;
      this.editor = editor;
      this.changeDate = changeDate;
    }

    public String getField()
    {
      return field;
    }

    public String getOldValue()
    {
      return oldValue;
    }

    public String getNewValue()
    {
      return newValue;
    }

    public Date getValidFrom()
    {
      return validFrom;
    }

    public UserModel getEditor()
    {
      return editor;
    }

    public Date getChangeDate()
    {
      return changeDate;
    }

    /**
     * Sort order for the table: newer validFrom first. Entries that TimeUtil.isSameDay counts as
     * the same day are grouped, then sorted by field label and then by validFrom with the operands
     * swapped.
     */
    @Override
    public int compareTo(ChangeElement o)
    {
      Date validFrom1 = getValidFrom();
      Date validFrom2 = o.getValidFrom();
      // Multiplying by -1 turns ascending Date order into descending, so the most recent changes
      // appear at the top.
      int d = TimeUtil.isSameDay(validFrom1, validFrom2) ? 0 : validFrom1.compareTo(validFrom2) * -1;
      if (d == 0)
      {
        d = new ComparatorBuilder().append(getField(), o.getField()).append(validFrom2, validFrom1).compare();
      }
      return d;
    }

  }

  /**
   * Minimal read-only TableModel over a sorted list of ChangeElements, with its own listener list
   * instead of extending AbstractTableModel.
   */
  private class ChangeTableModel implements TableModel
  {
    /**
     * Stays null until the first setElements call, and getRowCount reports 0 until then.
     */
    private List<ChangeElement> elements;
    /**
     * JTable registers itself here when it is constructed, which is how setElements makes the view
     * repaint.
     */
    private List<TableModelListener> listeners = new LinkedList<>();

    @Override
    public int getRowCount()
    {
      return elements == null ? 0 : elements.size();
    }

    @Override
    public int getColumnCount()
    {
      return 6;
    }

    /**
     * Column headers are resolved each time they are requested, in the order field, old value, new
     * value, valid from, editor and changed.
     */
    @Override
    public String getColumnName(int columnIndex)
    {
      switch (columnIndex)
      {
        case 0:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.dataField");
        case 1:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.old");
        case 2:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.new");
        case 3:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
        case 4:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.editor");
        case 5:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.changed");
        default:
          return null;
      }
    }

    /**
     * The Date entries at indexes 3 and 5 are what send those columns to the date renderer
     * installed in buildLayout.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
      switch (columnIndex)
      {
        case 0:
          return String.class;
        case 1:
          return String.class;
        case 2:
          return String.class;
        case 3:
          return Date.class;
        case 4:
          return String.class;
        case 5:
          return Date.class;
        default:
          return null;
      }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      return false;
    }

    /**
     * Columns 3 and 5 return raw Dates for the date renderer. The editor is turned into text here,
     * and a missing editor shows as "".
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      ChangeElement changeElement = elements.get(rowIndex);
      switch (columnIndex)
      {
        case 0:
          return changeElement.getField();
        case 1:
          return changeElement.getOldValue();
        case 2:
          return changeElement.getNewValue();
        case 3:
          return changeElement.getValidFrom();
        case 4:
          UserModel editor = changeElement.getEditor();
          return editor == null ? "" : UserModelUtil.toString(editor);
        case 5:
          return changeElement.getChangeDate();
        default:
          return null;
      }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {

    }

    @Override
    public void addTableModelListener(TableModelListener l)
    {
      listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l)
    {
      listeners.remove(l);
    }

    /**
     * Replaces all rows at once. The copy into an ArrayList gives fast get(index) for getValueAt
     * and a list that can be sorted even when the caller passes an unmodifiable one, such as the
     * empty list from clear.
     */
    public void setElements(Collection<ChangeElement> elements)
    {
      this.elements = new ArrayList<>(elements);
      Collections.sort(this.elements);
      fireTableModelChanged(new TableModelEvent(this));
    }

    /**
     * A TableModelEvent built only from the source means all rows may have changed, so listeners
     * refresh the whole table; listeners are notified in the order they registered.
     */
    protected void fireTableModelChanged(TableModelEvent tableModelEvent)
    {
      listeners.forEach(l -> l.tableChanged(tableModelEvent));
    }
    
  }

}
