/*
 * Client-side model of a layer name, a shortcut, a date and five amount counts, kept in step with
 * HistoryAreaTourSpecialAmountFullDto. Each of the eight getters first calls
 * commonCaller.fetchModel when isProxy() is true, then returns its cached field. Each public
 * setter calls a private overload with setDirty true. That overload compares old and new values
 * with EqualsBuilder and stops if they are equal; otherwise it marks the model dirty, wraps the
 * assignment in ChangeSet.startChange and finishChange under the property's enum name, and fires a
 * value-changed event. updateByDto fills the fields directly, while createDto copies them back out
 * through the getters.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourSpecialAmountFullDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourSpecialAmountProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class HistoryAreaTourSpecialAmountModelImpl extends AbstractModel<HistoryAreaTourSpecialAmountFullDto, HistoryAreaTourSpecialAmountProxyDto> implements HistoryAreaTourSpecialAmountModel {
	private String layerName;
	private String shortcut;
	private Date date;
	private Integer subscriptionAmount;
	private Integer weeklyPaperAmount;
	private Integer directDeliveryLeafletAmount;
	private Integer manualLeafletAmount;
	private Integer letterAmount;

	/**
	 * Holds one constant per field. Its string is the ChangeSet property name, and the constant is
	 * the key handed to fireValueChanged, so a renamed field needs its string changed here too.
	 */
	public static enum HistoryAreaTourSpecialAmountModelEnum {
		LAYER_NAME("layerName"),
		SHORTCUT("shortcut"),
		DATE("date"),
		SUBSCRIPTION_AMOUNT("subscriptionAmount"),
		WEEKLY_PAPER_AMOUNT("weeklyPaperAmount"),
		DIRECT_DELIVERY_LEAFLET_AMOUNT("directDeliveryLeafletAmount"),
		MANUAL_LEAFLET_AMOUNT("manualLeafletAmount"),
		LETTER_AMOUNT("letterAmount");

		private String propertyName;

		HistoryAreaTourSpecialAmountModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Records an empty change, with a null property name, on the new object; the id-taking
	 * constructor below skips this and delegates to AbstractModel.
	 */
	public HistoryAreaTourSpecialAmountModelImpl(){
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	public HistoryAreaTourSpecialAmountModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * When isProxy() is true, asks commonCaller to fetch this model before returning the field;
	 * otherwise returns the stored value. Every getter in this class follows this pattern.
	 */
	@Override
	public String getLayerName() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return layerName;
	}

	@Override
	public void setLayerName(String layerName) {
		setLayerName(layerName, true);
	}

	/**
	 * The old value is taken through the getter, so a proxy is fetched first and the event's old
	 * value is the fetched one. setDirty(true) and startChange come before the assignment, and
	 * finishChange after it, so the assignment sits inside the change.
	 */
	private void setLayerName(String layerName, boolean setDirty) {
		String oldLayerName = getLayerName();

		if (new EqualsBuilder().append(oldLayerName, layerName).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, HistoryAreaTourSpecialAmountModelEnum.LAYER_NAME.getPropertyName());
		}

		this.layerName = layerName;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(HistoryAreaTourSpecialAmountModelEnum.LAYER_NAME, layerName, oldLayerName);	
	}

	@Override
	public String getShortcut() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return shortcut;
	}

	@Override
	public void setShortcut(String shortcut) {
		setShortcut(shortcut, true);
	}

	/**
	 * fireValueChanged runs only after finishChange, so listeners see the new shortcut already
	 * stored and the change already closed.
	 */
	private void setShortcut(String shortcut, boolean setDirty) {
		String oldShortcut = getShortcut();

		if (new EqualsBuilder().append(oldShortcut, shortcut).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, HistoryAreaTourSpecialAmountModelEnum.SHORTCUT.getPropertyName());
		}

		this.shortcut = shortcut;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(HistoryAreaTourSpecialAmountModelEnum.SHORTCUT, shortcut, oldShortcut);	
	}

	@Override
	public Date getDate() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return date;
	}

	@Override
	public void setDate(Date date) {
		setDate(date, true);
	}

	/**
	 * EqualsBuilder falls back to Date.equals, which compares millisecond instants, so a different
	 * Date object for the same instant is ignored. The passed reference itself is stored.
	 */
	private void setDate(Date date, boolean setDirty) {
		Date oldDate = getDate();

		if (new EqualsBuilder().append(oldDate, date).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, HistoryAreaTourSpecialAmountModelEnum.DATE.getPropertyName());
		}

		this.date = date;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(HistoryAreaTourSpecialAmountModelEnum.DATE, date, oldDate);	
	}

	@Override
	public Integer getSubscriptionAmount() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscriptionAmount;
	}

	@Override
	public void setSubscriptionAmount(Integer subscriptionAmount) {
		setSubscriptionAmount(subscriptionAmount, true);
	}

	/**
	 * Example: with the current value 12, setSubscriptionAmount(12) returns at once.
	 * setSubscriptionAmount(15) marks the model dirty, starts a change named "subscriptionAmount",
	 * stores 15, finishes the change and fires SUBSCRIPTION_AMOUNT with new 15 and old 12.
	 */
	private void setSubscriptionAmount(Integer subscriptionAmount, boolean setDirty) {
		Integer oldSubscriptionAmount = getSubscriptionAmount();

		if (new EqualsBuilder().append(oldSubscriptionAmount, subscriptionAmount).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, HistoryAreaTourSpecialAmountModelEnum.SUBSCRIPTION_AMOUNT.getPropertyName());
		}

		this.subscriptionAmount = subscriptionAmount;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(HistoryAreaTourSpecialAmountModelEnum.SUBSCRIPTION_AMOUNT, subscriptionAmount, oldSubscriptionAmount);	
	}

	@Override
	public Integer getWeeklyPaperAmount() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return weeklyPaperAmount;
	}

	@Override
	public void setWeeklyPaperAmount(Integer weeklyPaperAmount) {
		setWeeklyPaperAmount(weeklyPaperAmount, true);
	}

	/**
	 * Null and zero differ here: going from null to 0 passes the equality check and counts as a
	 * change, while null to null does not.
	 */
	private void setWeeklyPaperAmount(Integer weeklyPaperAmount, boolean setDirty) {
		Integer oldWeeklyPaperAmount = getWeeklyPaperAmount();

		if (new EqualsBuilder().append(oldWeeklyPaperAmount, weeklyPaperAmount).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, HistoryAreaTourSpecialAmountModelEnum.WEEKLY_PAPER_AMOUNT.getPropertyName());
		}

		this.weeklyPaperAmount = weeklyPaperAmount;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(HistoryAreaTourSpecialAmountModelEnum.WEEKLY_PAPER_AMOUNT, weeklyPaperAmount, oldWeeklyPaperAmount);	
	}

	@Override
	public Integer getDirectDeliveryLeafletAmount() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return directDeliveryLeafletAmount;
	}

	@Override
	public void setDirectDeliveryLeafletAmount(Integer directDeliveryLeafletAmount) {
		setDirectDeliveryLeafletAmount(directDeliveryLeafletAmount, true);
	}

	/**
	 * With setDirty false, only the assignment and the event happen, with no dirty flag and no
	 * ChangeSet entry.
	 */
	private void setDirectDeliveryLeafletAmount(Integer directDeliveryLeafletAmount, boolean setDirty) {
		Integer oldDirectDeliveryLeafletAmount = getDirectDeliveryLeafletAmount();

		if (new EqualsBuilder().append(oldDirectDeliveryLeafletAmount, directDeliveryLeafletAmount).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, HistoryAreaTourSpecialAmountModelEnum.DIRECT_DELIVERY_LEAFLET_AMOUNT.getPropertyName());
		}

		this.directDeliveryLeafletAmount = directDeliveryLeafletAmount;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(HistoryAreaTourSpecialAmountModelEnum.DIRECT_DELIVERY_LEAFLET_AMOUNT, directDeliveryLeafletAmount, oldDirectDeliveryLeafletAmount);	
	}

	@Override
	public Integer getManualLeafletAmount() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return manualLeafletAmount;
	}

	@Override
	public void setManualLeafletAmount(Integer manualLeafletAmount) {
		setManualLeafletAmount(manualLeafletAmount, true);
	}

	/**
	 * The equality check compares Integer values, not references, so passing a new Integer equal
	 * to the stored one, such as 7 over 7, changes nothing.
	 */
	private void setManualLeafletAmount(Integer manualLeafletAmount, boolean setDirty) {
		Integer oldManualLeafletAmount = getManualLeafletAmount();

		if (new EqualsBuilder().append(oldManualLeafletAmount, manualLeafletAmount).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, HistoryAreaTourSpecialAmountModelEnum.MANUAL_LEAFLET_AMOUNT.getPropertyName());
		}

		this.manualLeafletAmount = manualLeafletAmount;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(HistoryAreaTourSpecialAmountModelEnum.MANUAL_LEAFLET_AMOUNT, manualLeafletAmount, oldManualLeafletAmount);	
	}

	@Override
	public Integer getLetterAmount() {
		if (this.isProxy()) {
			commonCaller.fetchModel(this);
		}
		return letterAmount;
	}

	@Override
	public void setLetterAmount(Integer letterAmount) {
		setLetterAmount(letterAmount, true);
	}

	/**
	 * Same steps as the other setters; the event pairs the new letter amount with the value the
	 * getter returned before assignment.
	 */
	private void setLetterAmount(Integer letterAmount, boolean setDirty) {
		Integer oldLetterAmount = getLetterAmount();

		if (new EqualsBuilder().append(oldLetterAmount, letterAmount).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, HistoryAreaTourSpecialAmountModelEnum.LETTER_AMOUNT.getPropertyName());
		}

		this.letterAmount = letterAmount;
		
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(HistoryAreaTourSpecialAmountModelEnum.LETTER_AMOUNT, letterAmount, oldLetterAmount);	
	}

	/**
	 * Copies all eight values straight into the fields, so loading from a DTO fires no events and
	 * leaves the dirty state and ChangeSet untouched.
	 */
	@Override
	protected void updateByDto(HistoryAreaTourSpecialAmountFullDto historyAreaTourSpecialAmountDto) {
		this.layerName = historyAreaTourSpecialAmountDto.getLayerName();
		this.shortcut = historyAreaTourSpecialAmountDto.getShortcut();
		this.date = historyAreaTourSpecialAmountDto.getDate();
		this.subscriptionAmount = historyAreaTourSpecialAmountDto.getSubscriptionAmount();
		this.weeklyPaperAmount = historyAreaTourSpecialAmountDto.getWeeklyPaperAmount();
		this.directDeliveryLeafletAmount = historyAreaTourSpecialAmountDto.getDirectDeliveryLeafletAmount();
		this.manualLeafletAmount = historyAreaTourSpecialAmountDto.getManualLeafletAmount();
		this.letterAmount = historyAreaTourSpecialAmountDto.getLetterAmount();
	}

	/**
	 * Does nothing here; no relation is refreshed from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(HistoryAreaTourSpecialAmountFullDto historyAreaTourSpecialAmountDto) {
	}
	
	/**
	 * Does nothing, so this model never throws StaleStateException from a DTO.
	 */
	@Override
	protected void checkStaleByDto(HistoryAreaTourSpecialAmountFullDto historyAreaTourSpecialAmountDto) throws StaleStateException {
	}
	
    /**
     * Builds a full DTO; values come through the getters, so a proxy model is fetched before
     * copying.
     */
    @Override
	public HistoryAreaTourSpecialAmountFullDto createDto() {
        Long id = getId(); 
		HistoryAreaTourSpecialAmountFullDto historyAreaTourSpecialAmountDto; 
		// A null id selects the temporary UUID; otherwise the DTO gets the id and the version.
		if (id == null) { 
			historyAreaTourSpecialAmountDto = new HistoryAreaTourSpecialAmountFullDto(getTempUUID()); 
		} else { 
			historyAreaTourSpecialAmountDto = new HistoryAreaTourSpecialAmountFullDto(id, getVersion()); 
		} 
		
		historyAreaTourSpecialAmountDto.setLayerName(getLayerName());
		historyAreaTourSpecialAmountDto.setShortcut(getShortcut());
		historyAreaTourSpecialAmountDto.setDate(getDate());
		historyAreaTourSpecialAmountDto.setSubscriptionAmount(getSubscriptionAmount());
		historyAreaTourSpecialAmountDto.setWeeklyPaperAmount(getWeeklyPaperAmount());
		historyAreaTourSpecialAmountDto.setDirectDeliveryLeafletAmount(getDirectDeliveryLeafletAmount());
		historyAreaTourSpecialAmountDto.setManualLeafletAmount(getManualLeafletAmount());
		historyAreaTourSpecialAmountDto.setLetterAmount(getLetterAmount());

		return historyAreaTourSpecialAmountDto;
	}

	/**
	 * Builds a proxy DTO that carries only identity, either the temp UUID or the id plus version,
	 * and none of the eight values.
	 */
	@Override
	public HistoryAreaTourSpecialAmountProxyDto createProxy() {
        Long id = getId(); 
		HistoryAreaTourSpecialAmountProxyDto historyAreaTourSpecialAmountDto; 
		if (id == null) { 
			historyAreaTourSpecialAmountDto = new HistoryAreaTourSpecialAmountProxyDto(getTempUUID()); 
		} else { 
			historyAreaTourSpecialAmountDto = new HistoryAreaTourSpecialAmountProxyDto(id, getVersion()); 
		} 

		return historyAreaTourSpecialAmountDto;
	}
	
}
