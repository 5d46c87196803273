/*
 * Declares the client contract for a mail server configuration: name, host, port, uid, password,
 * the MailSocketFactory to use, auth and STARTTLS flags, a sender address, a protocols string and
 * a tenant id, each read and written through a getter and setter pair. Port and both flags are
 * boxed types, so each can be null.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.mail.MailSocketFactory;

public interface MailConfigModel extends Model {
	public String getName();

	public void setName(String name);

	public String getHost();

	public void setHost(String host);

	public Integer getPort();

	public void setPort(Integer port);

	public String getPassword();

	public void setPassword(String password);

	public String getUid();

	public void setUid(String uid);

	public MailSocketFactory getSocketFactory();

	public void setSocketFactory(MailSocketFactory socketFactory);

	public Boolean getAuth();

	public void setAuth(Boolean auth);

	public Boolean getStartTls();

	public void setStartTls(Boolean startTls);

	public String getFromAddress();

	public void setFromAddress(String fromAddress);

	public String getProtocols();

	public void setProtocols(String protocols);

	String getTenantId();

	void setTenantId(String tenantId);

}
