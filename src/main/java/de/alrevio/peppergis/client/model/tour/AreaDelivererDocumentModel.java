/*
 * Declares the client-side contract for a document attached to an area deliverer. It holds a name,
 * raw byte data, a DelivererDocumentType category, a date, a valid-till date, an editor and a
 * HistoryChangeType. It takes these accessors from CommonDelivererDocumentModel and adds a
 * deliverer accessor typed to AreaDelivererModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererDocumentModel;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface AreaDelivererDocumentModel extends Model, CommonDelivererDocumentModel {
    @Override
    public String getName();

    @Override
    public void setName(String name);

    /**
     * The document content is exposed as a raw byte array with no type or length of its own; the
     * category describes what kind of document it is.
     */
    @Override
    public byte[] getData();

    @Override
    public void setData(byte[] data);

    @Override
    public DelivererDocumentType getCategory();

    @Override
    public void setCategory(DelivererDocumentType category);

    @Override
    public Date getDate();

    @Override
    public void setDate(Date date);

    @Override
    public Date getValidTill();

    @Override
    public void setValidTill(Date validTill);

    public AreaDelivererModel getAreaDeliverer();

    public void setAreaDeliverer(AreaDelivererModel areaDeliverer);

    @Override
    public UserModel getEditor();

    @Override
    public void setEditor(UserModel editor);

    @Override
    public HistoryChangeType getHistoryChangeType();

    @Override
    public void setHistoryChangeType(HistoryChangeType historyChangeType);

}
