/*
 * Contract for one receiver entry of a message: the receiving account, a status, a read time and
 * the owning message, whose setter MessageModelImpl calls to keep both sides linked.
 */
package de.alrevio.peppergis.client.model.message;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.type.MessageStatus;

import java.util.Date;

public interface MessageReceiverModel extends Model {

    AccountModel getReceiver();

    void setReceiver(AccountModel receiver);

    MessageStatus getStatus();

    void setStatus(MessageStatus status);

    Date getReadTime();

    void setReadTime(Date readTime);

    MessageModel getMessage();

    void setMessage(MessageModel message);
}
