/*
 * Client model contract for one schedule entry: its deliverer, process state, comment, response
 * text and response date, creating user and owning schedule, each exposed as a getter and setter
 * pair on top of the shared Model interface.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Date;

public interface AreaTourScheduleEntryModel extends Model {

    AreaDelivererModel getDeliverer();
    void setDeliverer(AreaDelivererModel deliverer);

    EntryProcess getProcess();
    void setProcess(EntryProcess process);

    String getComment();
    void setComment(String comment);

    String getResponse();
    void setResponse(String response);

    Date getResponseDate();
    void setResponseDate(Date date);

    UserModel getCreator();
    void setCreator(UserModel user);

    AreaTourScheduleModel getSchedule();
    void setSchedule(AreaTourScheduleModel schedule);
    
}
