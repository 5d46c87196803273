/*
 * Interface for the client model of an area deliverer history record. It holds the deliverer's
 * personal and contact data, a service-provider customer, the deliverer it belongs to, a history
 * change type and an editor. The @Override getters restate those of CommonDelivererHistoryModel,
 * while all setters are declared only here.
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

public interface AreaDelivererHistoryModel extends Model, CommonDelivererHistoryModel {

  @Override
  public String getLastName();

  public void setLastName(String lastName);

  @Override
  public String getFirstName();

  public void setFirstName(String firstName);

  @Override
  public Date getBirthday();

  public void setBirthday(Date birthday);

  @Override
  public String getPhoneNumber();

  public void setPhoneNumber(String phoneNumber);

  @Override
  public String getMobileNumber();

  public void setMobileNumber(String mobileNumber);

  @Override
  public String getEmail();

  public void setEmail(String email);

  @Override
  public Salutation getSalutation();

  public void setSalutation(Salutation salutation);

  @Override
  public AcademicTitle getAcademicTitle();

  public void setAcademicTitle(AcademicTitle academicTitle);

  @Override
  public String getBirthName();

  public void setBirthName(String birthName);

  public CustomerModel getAreaDelivererServiceProvider();

  public void setAreaDelivererServiceProvider(CustomerModel areaDelivererServiceProvider);

  public AreaDelivererModel getDeliverer();

  public void setDeliverer(AreaDelivererModel deliverer);

  @Override
  public HistoryChangeType getHistoryChangeType();

  public void setHistoryChangeType(HistoryChangeType historyChangeType);

  @Override
  public UserModel getEditor();

  public void setEditor(UserModel editor);

}
