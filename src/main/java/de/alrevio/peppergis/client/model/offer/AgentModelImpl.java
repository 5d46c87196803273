package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.offer.AgentFullDto;
import de.alrevio.peppergis.dto.offer.AgentProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client-side model of an agent. An instance is either fully loaded or a proxy that holds only an
 * id. A proxy loads its fields through commonCaller on the first read of any property.
 */
public class AgentModelImpl extends AbstractModel<AgentFullDto, AgentProxyDto> implements AgentModel {

	/**
	 * Property names used as keys for ChangeSet and for change events. Each string equals the name
	 * of the field it stands for, so keep them in step when a field is renamed.
	 */
	public enum AgentModelEnum {
		AGENT_NUMBER("agentNumber"),
		FIRST_NAME("firstName"),
		LAST_NAME("lastName"),
		FUNCTION("function"),
		COMPANY("company"),
		STREET("street"),
		HOUSENUMBER("housenumber"),
		HOUSENUMBER_EXTENSION("housenumberExtension"),
		POSTCODE("postcode"),
		CITY("city"),
		PHONE("phone"),
		FAX("fax"),
		EMAIL("email"),
		WWW("www"),
		;
		
		private String propertyName;
		private AgentModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	private String agentNumber;
	private String firstName;
	private String lastName;
	private String function;
	private String company;
	private String street;
	private String housenumber;
	private String housenumberExtension;
	private String postcode;
	private String city;
	private String phone;
	private String fax;
	private String email;
	private String www;
	
	/**
	 * This constructor is called on the creation of a new cache entry. The
	 * ChangeSet gives information about the properties which have 
	 * been changed during the construction of the object. To correctly identify
	 * all 'dirty' properties, a call to ChangeSet.startChange(...) in the
	 * parameterless constructor is needed.
	 */
	public AgentModelImpl() {
		// Opens and closes a change with no property name before any field is set. The proxy
		// constructor below never touches ChangeSet.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();		
	}
	
	/**
	 * Constructor for special Proxy Object.
	 * 
	 * @param id The id of the corresponding model
	 * @param commonCaller The CommonCaller implementation which has to be used to load the model
	 */
	public AgentModelImpl(Long id, CommonCaller commonCaller){
		// Starts without field values. The getters call fetchModel while isProxy() is true.
		super(id,commonCaller);
	}
	
	@Override
	public String getAgentNumber() {
		// A proxy is loaded before the field is read, so any getter can cause a load through
		// commonCaller. On a loaded model the field is returned directly.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return agentNumber;
	}

	@Override
	public void setAgentNumber(String agentNumber) {
		setAgentNumber(agentNumber,true);
	}

	/**
	 * The public setter always passes callback true. The old value is read through the getter, so
	 * a proxy is loaded before the comparison rather than compared against its unloaded field.
	 * With callback false the field changes without the dirty flag or a ChangeSet entry, yet
	 * listeners are still notified.
	 */
	private void setAgentNumber(String agentNumber, boolean callback){ 
		// get old value
		String oldAgentNumber = getAgentNumber();
		// check, if value really changed
		if (new EqualsBuilder().append(oldAgentNumber, agentNumber).isEquals()) {
			// EqualsBuilder treats two nulls as equal. Setting null over null, or an equal string,
			// therefore leaves the dirty flag, ChangeSet and listeners untouched.
			return;
		}
		// The dirty flag is set and the change opened only once the value is known to differ.
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.AGENT_NUMBER.getPropertyName());
		}
		// Keep the write inside the startChange/finishChange bracket opened for this property so
		// the ChangeSet attributes it to agentNumber.
		this.agentNumber = agentNumber;
		// Listeners are notified only after the field is set and the change closed, so a listener
		// reading the getter sees the new value.
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.AGENT_NUMBER, agentNumber, oldAgentNumber);
	}
	
	/**
	 * Every property below repeats the agentNumber getter and setter pattern, each with its own
	 * enum constant.
	 */
	@Override
	public String getFirstName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstName;
	}

	@Override
	public void setFirstName(String firstName) {
		setFirstName(firstName,true);
	}

	private void setFirstName(String firstName, boolean callback){ 
		// get old value
		String oldFirstName = getFirstName();
		// check, if value really changed
		if (new EqualsBuilder().append(oldFirstName, firstName).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.FIRST_NAME.getPropertyName());
		}
		this.firstName = firstName;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.FIRST_NAME, firstName, oldFirstName);
	}
	
	@Override
	public String getLastName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return lastName;
	}

	@Override
	public void setLastName(String lastName) {
		setLastName(lastName,true);
	}

	private void setLastName(String lastName, boolean callback){ 
		// get old value
		String oldLastName = getLastName();
		// check, if value really changed
		if (new EqualsBuilder().append(oldLastName, lastName).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.LAST_NAME.getPropertyName());
		}
		this.lastName = lastName;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.LAST_NAME, lastName, oldLastName);
	}
	
	@Override
	public String getFunction() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return function;
	}

	@Override
	public void setFunction(String function) {
		setFunction(function,true);
	}

	private void setFunction(String function, boolean callback){ 
		// get old value
		String oldFunction = getFunction();
		// check, if value really changed
		if (new EqualsBuilder().append(oldFunction, function).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.FUNCTION.getPropertyName());
		}
		this.function = function;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.FUNCTION, function, oldFunction);
	}
	
	@Override
	public String getCompany() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return company;
	}

	@Override
	public void setCompany(String company) {
		setCompany(company,true);
	}

	private void setCompany(String company, boolean callback){ 
		// get old value
		String oldCompany = getCompany();
		// check, if value really changed
		if (new EqualsBuilder().append(oldCompany, company).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.COMPANY.getPropertyName());
		}
		this.company = company;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.COMPANY, company, oldCompany);
	}
	
	@Override
	public String getStreet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return street;
	}

	@Override
	public void setStreet(String street) {
		setStreet(street,true);
	}

	private void setStreet(String street, boolean callback){ 
		// get old value
		String oldStreet = getStreet();
		// check, if value really changed
		if (new EqualsBuilder().append(oldStreet, street).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.STREET.getPropertyName());
		}
		this.street = street;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.STREET, street, oldStreet);
	}
	
	@Override
	public String getHousenumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return housenumber;
	}

	@Override
	public void setHousenumber(String housenumber) {
		setHousenumber(housenumber,true);
	}

	private void setHousenumber(String housenumber, boolean callback){ 
		// get old value
		String oldHousenumber = getHousenumber();
		// check, if value really changed
		if (new EqualsBuilder().append(oldHousenumber, housenumber).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.HOUSENUMBER.getPropertyName());
		}
		this.housenumber = housenumber;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.HOUSENUMBER, housenumber, oldHousenumber);
	}
	
	@Override
	public String getHousenumberExtension() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return housenumberExtension;
	}

	@Override
	public void setHousenumberExtension(String housenumberExtension) {
		setHousenumberExtension(housenumberExtension,true);
	}

	private void setHousenumberExtension(String housenumberExtension, boolean callback){ 
		// get old value
		String oldHousenumberExtension = getHousenumberExtension();
		// check, if value really changed
		if (new EqualsBuilder().append(oldHousenumberExtension, housenumberExtension).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.HOUSENUMBER_EXTENSION.getPropertyName());
		}
		this.housenumberExtension = housenumberExtension;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.HOUSENUMBER_EXTENSION, housenumberExtension, oldHousenumberExtension);
	}
	
	@Override
	public String getPostcode() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return postcode;
	}

	@Override
	public void setPostcode(String postcode) {
		setPostcode(postcode,true);
	}

	private void setPostcode(String postcode, boolean callback){ 
		// get old value
		String oldPostcode = getPostcode();
		// check, if value really changed
		if (new EqualsBuilder().append(oldPostcode, postcode).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.POSTCODE.getPropertyName());
		}
		this.postcode = postcode;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.POSTCODE, postcode, oldPostcode);
	}
	
	@Override
	public String getCity() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return city;
	}

	@Override
	public void setCity(String city) {
		setCity(city,true);
	}

	private void setCity(String city, boolean callback){ 
		// get old value
		String oldCity = getCity();
		// check, if value really changed
		if (new EqualsBuilder().append(oldCity, city).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.CITY.getPropertyName());
		}
		this.city = city;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.CITY, city, oldCity);
	}
	
	@Override
	public String getPhone() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return phone;
	}

	@Override
	public void setPhone(String phone) {
		setPhone(phone,true);
	}

	private void setPhone(String phone, boolean callback){ 
		// get old value
		String oldPhone = getPhone();
		// check, if value really changed
		if (new EqualsBuilder().append(oldPhone, phone).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.PHONE.getPropertyName());
		}
		this.phone = phone;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.PHONE, phone, oldPhone);
	}
	
	@Override
	public String getFax() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return fax;
	}

	@Override
	public void setFax(String fax) {
		setFax(fax,true);
	}

	private void setFax(String fax, boolean callback){ 
		// get old value
		String oldFax = getFax();
		// check, if value really changed
		if (new EqualsBuilder().append(oldFax, fax).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.FAX.getPropertyName());
		}
		this.fax = fax;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.FAX, fax, oldFax);
	}
	
	@Override
	public String getEmail() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return email;
	}

	@Override
	public void setEmail(String email) {
		setEmail(email,true);
	}

	private void setEmail(String email, boolean callback){ 
		// get old value
		String oldEmail = getEmail();
		// check, if value really changed
		if (new EqualsBuilder().append(oldEmail, email).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.EMAIL.getPropertyName());
		}
		this.email = email;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.EMAIL, email, oldEmail);
	}
	
	@Override
	public String getWww() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return www;
	}

	@Override
	public void setWww(String www) {
		setWww(www,true);
	}

	private void setWww(String www, boolean callback){ 
		// get old value
		String oldWww = getWww();
		// check, if value really changed
		if (new EqualsBuilder().append(oldWww, www).isEquals()) {
			return;
		}
		if(callback) {
			// set dirty flag if value changed
			setDirty(true);
			// only if true must be callback for this property set on model
			ChangeSet.startChange(this, AgentModelEnum.WWW.getPropertyName());
		}
		this.www = www;
		if(callback) {
			// only if true must be callback for this property set on model
			ChangeSet.finishChange();
		}
		// firre callback for changed value
		fireValueChanged(AgentModelEnum.WWW, www, oldWww);
	}
	
	
	/**
	 * Writes the fields directly, bypassing the setters: no dirty flag, no ChangeSet entry, no
	 * change event and no proxy fetch. All fourteen fields are replaced, with null where the DTO
	 * holds null.
	 */
	@Override
	protected void updateByDto(AgentFullDto agentDto) {
		// copy properties
		agentNumber = agentDto.getAgentNumber();
		firstName = agentDto.getFirstName();
		lastName = agentDto.getLastName();
		function = agentDto.getFunction();
		company = agentDto.getCompany();
		street = agentDto.getStreet();
		housenumber = agentDto.getHousenumber();
		housenumberExtension = agentDto.getHousenumberExtension();
		postcode = agentDto.getPostcode();
		city = agentDto.getCity();
		phone = agentDto.getPhone();
		fax = agentDto.getFax();
		email = agentDto.getEmail();
		www = agentDto.getWww();
	}

	/**
	 * Nothing to update: this model has no master relations.
	 */
	@Override
	protected void updateMasterRelationsByDto(AgentFullDto agentDto) {
	}

	/**
	 * No staleness check is made here, so this never throws StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(AgentFullDto agentDto) throws StaleStateException {
	}
	
	/**
	 * Reads through the getters, so a proxy is loaded before its values are copied into the DTO.
	 */
	@Override
	public AgentFullDto createDto() {
		Long id = getId();
		final AgentFullDto agentDto;
		// A model without an id is identified by its temporary UUID; otherwise the DTO carries id
		// and version.
		if (id == null) {
			agentDto = new AgentFullDto(getTempUUID());
		} else {
			agentDto = new AgentFullDto(id, getVersion());
		}
		agentDto.setAgentNumber(getAgentNumber());
		agentDto.setFirstName(getFirstName());
		agentDto.setLastName(getLastName());
		agentDto.setFunction(getFunction());
		agentDto.setCompany(getCompany());
		agentDto.setStreet(getStreet());
		agentDto.setHousenumber(getHousenumber());
		agentDto.setHousenumberExtension(getHousenumberExtension());
		agentDto.setPostcode(getPostcode());
		agentDto.setCity(getCity());
		agentDto.setPhone(getPhone());
		agentDto.setFax(getFax());
		agentDto.setEmail(getEmail());
		agentDto.setWww(getWww());
		return agentDto;
	}
	
	/**
	 * Carries only the identity, none of the fourteen fields.
	 */
	@Override
	public AgentProxyDto createProxy() {
		Long id = getId();
		final AgentProxyDto agentDto;
		if (id == null) {
			agentDto = new AgentProxyDto(getTempUUID());
		} else {
			agentDto = new AgentProxyDto(id, getVersion());
		}
		return agentDto;
	}

}
