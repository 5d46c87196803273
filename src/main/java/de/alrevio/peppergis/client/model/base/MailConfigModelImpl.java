/*
 * Holds one mail server configuration on the client as a model that may start as a proxy known
 * only by its id, and fetches its values through commonCaller on first read. Every getter triggers
 * that fetch while isProxy() is true. Every public setter delegates to a private twin that works
 * in a fixed order. It reads the old value through the getter and returns early when old and new
 * are equal. Otherwise it marks the model dirty, wraps the field write in a ChangeSet change named
 * by the matching enum constant, and then fires a value-changed event. updateByDto fills the
 * fields from a full DTO, and createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.MailConfigFullDto;
import de.alrevio.peppergis.dto.base.MailConfigProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.mail.MailSocketFactory;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class MailConfigModelImpl extends AbstractModel<MailConfigFullDto, MailConfigProxyDto> 
		implements MailConfigModel  {

	/**
	 * Maps each field to the property name handed to ChangeSet.startChange, while the constant
	 * itself goes to fireValueChanged, so adding a field means adding a constant here as well as a
	 * setter that uses it.
	 */
	public enum MailConfigModelEnum {
		NAME("name"), 
		HOST("host"), 
		PORT("port"), 
		PASSWORD("password"), 
		UID("uid"), 
		SOCKET_FACTORY("socketFactory"), 
		AUTH("auth"), 
		START_TLS("startTls"), 
		FROM_ADDRESS("fromAddress"), 
		PROTOCOLS("protocols"), TENANT_ID("tenantId");

		private String propertyName;

		MailConfigModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Fields are touched directly only by the getters, by the setters' assignment and by
	 * updateByDto; every other read goes through a getter, so a proxy is fetched first.
	 */
	private String name;

	private String host;

	private Integer port;

	private String password;

	private String uid;

	private MailSocketFactory socketFactory;

	private Boolean auth;

	private Boolean startTls;

	private String fromAddress;

	private String protocols;

	/**
	 * Brackets an empty ChangeSet change with a null property name for a fresh instance that has
	 * no id yet, which is why createDto and createProxy fall back to the temporary UUID for it.
	 */
	public MailConfigModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model known by its id and hands id and caller to AbstractModel; unlike the
	 * no-argument constructor, it opens no ChangeSet change.
	 */
	public MailConfigModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	public String getName() {
		// While the model is a proxy, the fetch call runs before the field is read, so even a
		// single property read goes through commonCaller.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	public void setName(String name) {
		// Always passes true, so a public set both marks the model dirty and records a ChangeSet
		// change.
		this.setName(name, true);
	}
	
	private void setName(String name, boolean setDirty) {
		// Reading through the getter rather than the field means that a setter on a proxy fetches
		// first, so the comparison and the event both see the value after any fetch.
		String oldName = this.getName();

		// EqualsBuilder treats two nulls as equal and compares other values with equals, so
		// setting null over null, or "smtp" over "smtp", returns here with no dirty flag, change
		// or event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}

		// The dirty flag and the start of the change come before the write, so the ChangeSet
		// change brackets exactly this one assignment; with setDirty false, only the event below
		// follows the write.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, MailConfigModelEnum.NAME.getPropertyName());
		}
		
		this.name = name;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		// The event fires after finishChange, outside the change bracket, and passes the new value
		// before the old one.
		fireValueChanged(MailConfigModelEnum.NAME, name, oldName);
	}

	public String getHost() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return host;
	}

	public void setHost(String host) {
		this.setHost(host, true);
	}
	
	private void setHost(String host, boolean setDirty) {
		String oldHost = this.getHost();

		if (new EqualsBuilder().append(oldHost, host).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, MailConfigModelEnum.HOST.getPropertyName());
		}
		
		this.host = host;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MailConfigModelEnum.HOST, host, oldHost);
	}

	public Integer getPort() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return port;
	}

	public void setPort(Integer port) {
		this.setPort(port, true);
	}
	
	private void setPort(Integer port, boolean setDirty) {
		Integer oldPort = this.getPort();

		// Integers compare by equals, not identity, so passing a separately boxed 25 over an
		// existing 25 is a no-op.
		if (new EqualsBuilder().append(oldPort, port).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, MailConfigModelEnum.PORT.getPropertyName());
		}
		
		this.port = port;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MailConfigModelEnum.PORT, port, oldPort);
	}

	public String getPassword() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return password;
	}

	public void setPassword(String password) {
		this.setPassword(password, true);
	}
	
	private void setPassword(String password, boolean setDirty) {
		String oldPassword = this.getPassword();

		if (new EqualsBuilder().append(oldPassword, password).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, MailConfigModelEnum.PASSWORD.getPropertyName());
		}
		
		this.password = password;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MailConfigModelEnum.PASSWORD, password, oldPassword);
	}

	public String getUid() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return uid;
	}

	public void setUid(String uid) {
		this.setUid(uid, true);
	}
	
	private void setUid(String uid, boolean setDirty) {
		String oldUid = this.getUid();

		if (new EqualsBuilder().append(oldUid, uid).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, MailConfigModelEnum.UID.getPropertyName());
		}
		
		this.uid = uid;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MailConfigModelEnum.UID, uid, oldUid);
	}

	public MailSocketFactory getSocketFactory() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return socketFactory;
	}

	public void setSocketFactory(MailSocketFactory socketFactory) {
		this.setSocketFactory(socketFactory, true);
	}
	
	private void setSocketFactory(MailSocketFactory socketFactory, boolean setDirty) {
		MailSocketFactory oldSocketFactory = this.getSocketFactory();

		if (new EqualsBuilder().append(oldSocketFactory, socketFactory).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, MailConfigModelEnum.SOCKET_FACTORY.getPropertyName());
		}
		
		this.socketFactory = socketFactory;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MailConfigModelEnum.SOCKET_FACTORY, socketFactory, oldSocketFactory);
	}

	public Boolean getAuth() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return auth;
	}

	public void setAuth(Boolean auth) {
		this.setAuth(auth, true);
	}
	
	private void setAuth(Boolean auth, boolean setDirty) {
		Boolean oldAuth = this.getAuth();

		// Null and Boolean.FALSE are not equal here, so switching auth from null to false still
		// marks the model dirty and fires an event.
		if (new EqualsBuilder().append(oldAuth, auth).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, MailConfigModelEnum.AUTH.getPropertyName());
		}
		
		this.auth = auth;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MailConfigModelEnum.AUTH, auth, oldAuth);
	}

	public Boolean getStartTls() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startTls;
	}

	public void setStartTls(Boolean startTls) {
		this.setStartTls(startTls, true);
	}
	
	private void setStartTls(Boolean startTls, boolean setDirty) {
		Boolean oldStartTls = this.getStartTls();

		if (new EqualsBuilder().append(oldStartTls, startTls).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, MailConfigModelEnum.START_TLS.getPropertyName());
		}
		
		this.startTls = startTls;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MailConfigModelEnum.START_TLS, startTls, oldStartTls);
	}

	public String getFromAddress() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.setFromAddress(fromAddress, true);
	}
	
	private void setFromAddress(String fromAddress, boolean setDirty) {
		String oldFromAddress = this.getFromAddress();

		if (new EqualsBuilder().append(oldFromAddress, fromAddress).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, MailConfigModelEnum.FROM_ADDRESS.getPropertyName());
		}
		
		this.fromAddress = fromAddress;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MailConfigModelEnum.FROM_ADDRESS, fromAddress, oldFromAddress);
	}

	public String getProtocols() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return protocols;
	}

	public void setProtocols(String protocols) {
		this.setProtocols(protocols, true);
	}
	
	private void setProtocols(String protocols, boolean setDirty) {
		String oldProtocols = this.getProtocols();

		if (new EqualsBuilder().append(oldProtocols, protocols).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, MailConfigModelEnum.PROTOCOLS.getPropertyName());
		}
		
		this.protocols = protocols;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(MailConfigModelEnum.PROTOCOLS, protocols, oldProtocols);
	}

	private String tenantId;

	@Override
	public String getTenantId() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tenantId;
	}

	@Override
	public void setTenantId(String tenantId) {
		setTenantId(tenantId, true);
	}

	private void setTenantId(String tenantId, boolean setDirty) {
		String oldTenantId = getTenantId();
		if (new EqualsBuilder().append(oldTenantId, tenantId).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, MailConfigModelEnum.TENANT_ID.getPropertyName());
		}
		this.tenantId = tenantId;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(MailConfigModelEnum.TENANT_ID, tenantId, oldTenantId);
	}

	/**
	 * Copies the DTO values straight into the fields, without marking the
	 * model dirty or firing change events.
	 * 
	 * @param mailConfigDto
	 */
	protected void updateByDto(MailConfigFullDto mailConfigDto) {
		// The fields are written directly, so no getter runs and no fetch is triggered. Every
		// value is taken as given, so nulls in the DTO overwrite existing values. A null DTO
		// throws a NullPointerException on this first read.
		name = mailConfigDto.getName();
		host = mailConfigDto.getHost();
		port = mailConfigDto.getPort();
		password = mailConfigDto.getPassword();
		uid = mailConfigDto.getUid();
		socketFactory = mailConfigDto.getSocketFactory();
		auth = mailConfigDto.getAuth();
		startTls = mailConfigDto.getStartTls();
		fromAddress = mailConfigDto.getFromAddress();
		protocols = mailConfigDto.getProtocols();
		tenantId = mailConfigDto.getTenantId();
	}

	/**
	 * The model holds no references to other models, so there is nothing to copy here.
	 */
	protected void updateMasterRelationsByDto(MailConfigFullDto mailConfigDto) {
	}
	
	/**
	 * No version comparison is made, so this never throws StaleStateException.
	 */
	protected void checkStaleByDto(MailConfigFullDto mailConfigDto) throws StaleStateException {
	}
	
	public MailConfigFullDto createDto() {
		MailConfigFullDto mailConfigDto;
		
		// A model without a server id is identified by its temporary UUID; otherwise the id is
		// sent together with the current version from getVersion.
		Long id = getId();
		if (id == null) {
			mailConfigDto = new MailConfigFullDto(getTempUUID());
		} else {
			mailConfigDto = new MailConfigFullDto(id, getVersion());
		}
		
		// Values are read through the getters, so building a DTO from a proxy fetches it first.
		mailConfigDto.setName(this.getName());
		mailConfigDto.setHost(this.getHost());
		mailConfigDto.setPort(this.getPort());
		mailConfigDto.setPassword(this.getPassword());
		mailConfigDto.setUid(this.getUid());
		mailConfigDto.setSocketFactory(this.getSocketFactory());
		mailConfigDto.setAuth(this.getAuth());
		mailConfigDto.setStartTls(this.getStartTls());
		mailConfigDto.setFromAddress(this.getFromAddress());
		mailConfigDto.setProtocols(this.getProtocols());
		mailConfigDto.setTenantId(getTenantId());
		return mailConfigDto;
	}

	/**
	 * Carries only the identity, either the id plus version or the temporary UUID, and no field
	 * values, so no fetch happens here.
	 */
	public MailConfigProxyDto createProxy() {
		MailConfigProxyDto mailConfigDto;
		
		Long id = getId();
		if (id == null) {
			mailConfigDto = new MailConfigProxyDto(getTempUUID());
		} else {
			mailConfigDto = new MailConfigProxyDto(id, getVersion());
		}
		
		return mailConfigDto;
	}
}
