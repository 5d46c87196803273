/*
 * Lists the product courses of a subscription in a scrolling list, newest valid-from date first,
 * with each row showing the date and the product name. setModel clears the list and refills it
 * from a TreeSet ordered by valid-from date, walking that set in descending order; clear passes
 * null to empty the list.
 */
package de.alrevio.peppergis.subscriptionmanager.components;

import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductCourseModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.util.format.FormUtil;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.TreeSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.ralsarix.util.StringUtil;

public class SubscriptionProductCoursePane extends JPanel {

  private static final long serialVersionUID = 1L;

  private DefaultListModel<SubscriptionProductCourseModel> courseListModel;
  private JList<SubscriptionProductCourseModel> courseList;
  
  public SubscriptionProductCoursePane() {
    super(null);
    buildlayout();
  }

  private void buildlayout() {
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    
    // The list model is kept in a field so setModel can refill it without replacing the list.
    courseList = new JList<>(
        courseListModel = new DefaultListModel<SubscriptionProductCourseModel>());
    courseList.setCellRenderer(new DefaultListCellRenderer() {

      @Override
      public Component getListCellRendererComponent(
          JList<?> list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        
        // A course renders as the date, a space and the product name; for example, a course with
        // product name "Basic" shows its valid-from date in FormUtil.DATEFORMAT followed by "
        // Basic". A missing product or name leaves the text after the space empty, and other
        // values go to the default renderer unchanged.
        if (value instanceof SubscriptionProductCourseModel) {
          SubscriptionProductCourseModel course = (SubscriptionProductCourseModel)value;
          SimpleDateFormat dateFormat = new SimpleDateFormat(FormUtil.DATEFORMAT);
          String dateString = dateFormat.format(course.getValidFrom());
          SubscriptionProductModel product = course.getProduct();
          String name = product == null ? null : product.getName();
          String productString = StringUtil.nullToEmpty(name);
          value = dateString + " " + productString;
        }
        return super.getListCellRendererComponent(list, value, index, isSelected,
            cellHasFocus);
      }
    });
    JScrollPane listScrollPane = new JScrollPane(courseList);
    
    layout.setHorizontalGroup(layout.createSequentialGroup()
        .addComponent(listScrollPane));
    layout.setVerticalGroup(layout.createParallelGroup()
        .addComponent(listScrollPane));
  }

  public void clear() {
    setModel(null);
  }
  
  public void setModel(SubscriptionModel model) {
    // The list is emptied before the null check, so a null model leaves an empty list.
    courseListModel.removeAllElements();
    if (model == null) {
      return;
    }
    for(SubscriptionProductCourseModel course : getOrderedCourses(model)
        .descendingSet()) {
      courseListModel.addElement(course);
    }
  }
  
  /**
   * Courses with the same valid-from date compare as equal, so the set keeps only the first of
   * them from the model's iteration.
   */
  private TreeSet<SubscriptionProductCourseModel> getOrderedCourses(SubscriptionModel model) {
    TreeSet<SubscriptionProductCourseModel> histories = new TreeSet<SubscriptionProductCourseModel>(
        new Comparator<SubscriptionProductCourseModel>() {

          public int compare(SubscriptionProductCourseModel o1,
              SubscriptionProductCourseModel o2) {

            return o1.getValidFrom().compareTo(o2.getValidFrom());
          }
        });
    for (SubscriptionProductCourseModel history : model
        .iterableSubscriptionProductCourse()) {
      histories.add(history);
    }
    return histories;
  }
}
