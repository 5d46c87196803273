/*
 * Accessors for a deliverer history entry: last, first and birth name, birthday, phone and mobile
 * numbers, email, salutation, academic title, the logistican customer, the deliverer it belongs
 * to, the history change type and the editing user. Each property is a getter and setter pair, and
 * the interface also extends Model and CommonDelivererHistoryModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererHistoryModel;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

public interface DelivererHistoryModel extends Model,CommonDelivererHistoryModel {

   String getLastName();
   void setLastName(String lastName);
   String getFirstName();
   void setFirstName(String firstName);
   Date getBirthday();
   void setBirthday(Date birthday);
   String getPhoneNumber();
   void setPhoneNumber(String phoneNumber);
   String getMobileNumber();
   void setMobileNumber(String mobileNumber);
   String getEmail();
   void setEmail(String email);
   Salutation getSalutation();
   void setSalutation(Salutation salutation);
   AcademicTitle getAcademicTitle();
   void setAcademicTitle(AcademicTitle academicTitle);
   String getBirthName();
   void setBirthName(String birthName);
   CustomerModel getLogistican();
   void setLogistican(CustomerModel logistican);
   DelivererModel getDeliverer();
   void setDeliverer(DelivererModel deliverer);
   HistoryChangeType getHistoryChangeType();
   void setHistoryChangeType(HistoryChangeType historyChangeType);
   UserModel getEditor();
   void setEditor(UserModel editor);
}
