/*
 * Holds the settings for one mail connection: a name, host and port, uid and password, a
 * MailSocketFactory choice, auth and STARTTLS flags, a sender address, a protocols string and a
 * tenantId. The class only stores and returns these values, and it opens no connection and checks
 * no value.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.mail.MailSocketFactory;

/**
 * Full form of a mail config, with the values and relations its client model reads and writes.
 */
public class MailConfigFullDto extends AbstractSpecificDto implements MailConfigDto {
	private static final long serialVersionUID = -2056314013381604333L;

	private String name;
	private String host;
	/**
	 * Boxed Integer with no range check, so null, 0 or values above 65535 are stored as given.
	 */
	private Integer port;
	/**
	 * Returned exactly as set, because the class applies no masking or encoding.
	 */
	private String password;
	private String uid;
	private MailSocketFactory socketFactory;
	/**
	 * auth and startTls are independent Booleans where null stays distinct from false, so code
	 * reading them must handle all three states.
	 */
	private Boolean auth;
	private Boolean startTls;
	private String fromAddress;
	/**
	 * A single string, and this class puts no format on how several protocols are listed in it.
	 */
	private String protocols;
	/**
	 * Plain string stored as given, with no lookup or check against other configs.
	 */
	private String tenantId;

	/**
	 * Both constructors only forward identity data to AbstractSpecificDto, and every setting
	 * starts null until set.
	 */
	public MailConfigFullDto(Long id, Long version) {
		super(id, version);
	}

	public MailConfigFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public MailSocketFactory getSocketFactory() {
		return socketFactory;
	}

	public void setSocketFactory(MailSocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}

	public Boolean getAuth() {
		return auth;
	}

	public void setAuth(Boolean auth) {
		this.auth = auth;
	}

	public Boolean getStartTls() {
		return startTls;
	}

	public void setStartTls(Boolean startTls) {
		this.startTls = startTls;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getProtocols() {
		return protocols;
	}

	public void setProtocols(String protocols) {
		this.protocols = protocols;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
