package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextBrickRelationDto;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextElementFullDto;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextElementProxyDto;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextSetDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.staff.StaffWorkingContractAttachmentType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Models a StaffWorkingContractTextElement object.
 */
@SuppressWarnings("unused")  
public class StaffWorkingContractTextElementModelImpl extends AbstractModel<StaffWorkingContractTextElementFullDto, StaffWorkingContractTextElementProxyDto> implements StaffWorkingContractTextElementModel  {
	/**
	 * Enums for fired edit events
	 */
	public enum StaffWorkingContractTextElementModelEnum {
		/**
		 * name fired pub property name 
		 */
		NAME("name"),
		/**
		 * attachment type fired pub property name 
		 */
		ATTACHMENT_TYPE("attachmentType"),
		/**
		 * big title fired pub property name 
		 */
		BIG_TITLE("bigTitle"),
		/**
		 * small title fired pub property name 
		 */
		SMALL_TITLE("smallTitle"),
		/**
		 * sort order fired pub property name 
		 */
		SORT_ORDER("sortOrder"),
		/**
		 * signature city fired pub property name 
		 */
		SIGNATURE_CITY("signatureCity"),
		/**
		 * signature employer fired pub property name 
		 */
		SIGNATURE_EMPLOYER("signatureEmployer"),
		/**
		 * staff working contract text set fired pub property name 
		 */
		STAFF_WORKING_CONTRACT_TEXT_SET("staffWorkingContractTextSet"),
		/**
		 * text bricks fired pub property name 
		 */
		TEXT_BRICKS("textBricks"),
		/**
		 * plain pdf fired pub property name 
		 */
		PLAIN_PDF("plainPdf");
	
		/**
		 * Each name is used as the ChangeSet property key and as the event property. TEXT_BRICKS
		 * is also the relation name sent to fetchChildren, so renaming a value changes what is
		 * requested.
		 */
		private String propertyName;
		
		StaffWorkingContractTextElementModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
	
		public String getPropertyName() {
			return propertyName;
		}
	}
	
	/**
	 * name backing field
	 */
	private String name;
	/**
	 * attachment type backing field
	 */
	private StaffWorkingContractAttachmentType attachmentType;
	/**
	 * big title backing field
	 */
	private String bigTitle;
	/**
	 * small title backing field
	 */
	private String smallTitle;
	/**
	 * sort order backing field
	 */
	private Integer sortOrder;
	/**
	 * signature city backing field
	 */
	private String signatureCity;
	/**
	 * signature employer backing field
	 */
	private String signatureEmployer;
	/**
	 * staff working contract text set backing field
	 */
	private StaffWorkingContractTextSetModel staffWorkingContractTextSet;
	
	/**
	 * Getter for name
	 * 
	 * @return name
	 */
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}
	
	/**
	 * Setter for name
	 * 
	 * @param name
	 *            new value for property name
	 */
	public void setName(String name) {
		setName(name, true);
	}
	
	/**
	 * Setter for name
	 * 
	 * @param name
	 *            new value for property name
	 * @param setDirty
	 *            if true dirty flag is set to true
	 */
	private void setName(String name, boolean setDirty) {
		// Reading through the getter loads a proxy first, so the comparison is against loaded
		// state and not an empty field.
		String oldName = getName();
		// EqualsBuilder compares null-safely; setting an equal value returns here without marking
		// dirty or firing an event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		// With setDirty false no dirty flag or ChangeSet entry is made, but the value change event
		// below still fires.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextElementModelEnum.NAME.getPropertyName());
		}
		
		// The assignment sits between startChange and finishChange so ChangeSet records this
		// property for the change.
		this.name = name;									
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextElementModelEnum.NAME, name, oldName);
	}
	
	/**
	 * Getter for attachmentType
	 * 
	 * @return attachmentType
	 */
	public StaffWorkingContractAttachmentType getAttachmentType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return attachmentType;
	}
	
	/**
	 * Setter for attachmentType
	 * 
	 * @param attachmentType
	 *            new value for property attachmentType
	 */
	public void setAttachmentType(StaffWorkingContractAttachmentType attachmentType) {
		setAttachmentType(attachmentType, true);
	}
	
	/**
	 * Setter for attachmentType
	 * 
	 * @param attachmentType
	 *            new value for property attachmentType
	 * @param setDirty
	 *            if true dirty flag is set to true
	 */
	private void setAttachmentType(StaffWorkingContractAttachmentType attachmentType, boolean setDirty) {
		StaffWorkingContractAttachmentType oldAttachmentType = getAttachmentType();
		if (new EqualsBuilder().append(oldAttachmentType, attachmentType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextElementModelEnum.ATTACHMENT_TYPE.getPropertyName());
		}
		
		this.attachmentType = attachmentType;									
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextElementModelEnum.ATTACHMENT_TYPE, attachmentType, oldAttachmentType);
	}
	
	/**
	 * Getter for bigTitle
	 * 
	 * @return bigTitle
	 */
	public String getBigTitle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return bigTitle;
	}
	
	/**
	 * Setter for bigTitle
	 * 
	 * @param bigTitle
	 *            new value for property bigTitle
	 */
	public void setBigTitle(String bigTitle) {
		setBigTitle(bigTitle, true);
	}
	
	/**
	 * Setter for bigTitle
	 * 
	 * @param bigTitle
	 *            new value for property bigTitle
	 * @param setDirty
	 *            if true dirty flag is set to true
	 */
	private void setBigTitle(String bigTitle, boolean setDirty) {
		String oldBigTitle = getBigTitle();
		if (new EqualsBuilder().append(oldBigTitle, bigTitle).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextElementModelEnum.BIG_TITLE.getPropertyName());
		}
		
		this.bigTitle = bigTitle;									
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextElementModelEnum.BIG_TITLE, bigTitle, oldBigTitle);
	}
	
	/**
	 * Getter for smallTitle
	 * 
	 * @return smallTitle
	 */
	public String getSmallTitle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return smallTitle;
	}
	
	/**
	 * Setter for smallTitle
	 * 
	 * @param smallTitle
	 *            new value for property smallTitle
	 */
	public void setSmallTitle(String smallTitle) {
		setSmallTitle(smallTitle, true);
	}
	
	/**
	 * Setter for smallTitle
	 * 
	 * @param smallTitle
	 *            new value for property smallTitle
	 * @param setDirty
	 *            if true dirty flag is set to true
	 */
	private void setSmallTitle(String smallTitle, boolean setDirty) {
		String oldSmallTitle = getSmallTitle();
		if (new EqualsBuilder().append(oldSmallTitle, smallTitle).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextElementModelEnum.SMALL_TITLE.getPropertyName());
		}
		
		this.smallTitle = smallTitle;									
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextElementModelEnum.SMALL_TITLE, smallTitle, oldSmallTitle);
	}
	
	/**
	 * Getter for sortOrder
	 * 
	 * @return sortOrder
	 */
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}
	
	/**
	 * Setter for sortOrder
	 * 
	 * @param sortOrder
	 *            new value for property sortOrder
	 */
	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}
	
	/**
	 * Setter for sortOrder
	 * 
	 * @param sortOrder
	 *            new value for property sortOrder
	 * @param setDirty
	 *            if true dirty flag is set to true
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextElementModelEnum.SORT_ORDER.getPropertyName());
		}
		
		this.sortOrder = sortOrder;									
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextElementModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}
	
	/**
	 * Getter for signatureCity
	 * 
	 * @return signatureCity
	 */
	public String getSignatureCity() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return signatureCity;
	}
	
	/**
	 * Setter for signatureCity
	 * 
	 * @param signatureCity
	 *            new value for property signatureCity
	 */
	public void setSignatureCity(String signatureCity) {
		setSignatureCity(signatureCity, true);
	}
	
	/**
	 * Setter for signatureCity
	 * 
	 * @param signatureCity
	 *            new value for property signatureCity
	 * @param setDirty
	 *            if true dirty flag is set to true
	 */
	private void setSignatureCity(String signatureCity, boolean setDirty) {
		String oldSignatureCity = getSignatureCity();
		if (new EqualsBuilder().append(oldSignatureCity, signatureCity).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextElementModelEnum.SIGNATURE_CITY.getPropertyName());
		}
		
		this.signatureCity = signatureCity;									
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextElementModelEnum.SIGNATURE_CITY, signatureCity, oldSignatureCity);
	}
	
	/**
	 * Getter for signatureEmployer
	 * 
	 * @return signatureEmployer
	 */
	public String getSignatureEmployer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return signatureEmployer;
	}
	
	/**
	 * Setter for signatureEmployer
	 * 
	 * @param signatureEmployer
	 *            new value for property signatureEmployer
	 */
	public void setSignatureEmployer(String signatureEmployer) {
		setSignatureEmployer(signatureEmployer, true);
	}
	
	/**
	 * Setter for signatureEmployer
	 * 
	 * @param signatureEmployer
	 *            new value for property signatureEmployer
	 * @param setDirty
	 *            if true dirty flag is set to true
	 */
	private void setSignatureEmployer(String signatureEmployer, boolean setDirty) {
		String oldSignatureEmployer = getSignatureEmployer();
		if (new EqualsBuilder().append(oldSignatureEmployer, signatureEmployer).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextElementModelEnum.SIGNATURE_EMPLOYER.getPropertyName());
		}
		
		this.signatureEmployer = signatureEmployer;									
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextElementModelEnum.SIGNATURE_EMPLOYER, signatureEmployer, oldSignatureEmployer);
	}
	
	/**
	 * Getter for staffWorkingContractTextSet
	 * 
	 * @return staffWorkingContractTextSet
	 */
	public StaffWorkingContractTextSetModel getStaffWorkingContractTextSet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staffWorkingContractTextSet;
	}
	
	/**
	 * Setter for staffWorkingContractTextSet
	 * 
	 * @param staffWorkingContractTextSet
	 *            new value for property staffWorkingContractTextSet
	 */
	public void setStaffWorkingContractTextSet(StaffWorkingContractTextSetModel staffWorkingContractTextSet) {
		setStaffWorkingContractTextSet(staffWorkingContractTextSet, true);
	}
	
	/**
	 * Setter for staffWorkingContractTextSet
	 * 
	 * @param staffWorkingContractTextSet
	 *            new value for property staffWorkingContractTextSet
	 * @param setDirty
	 *            if true dirty flag is set to true
	 */
	private void setStaffWorkingContractTextSet(StaffWorkingContractTextSetModel staffWorkingContractTextSet, boolean setDirty) {
		StaffWorkingContractTextSetModel oldStaffWorkingContractTextSet = getStaffWorkingContractTextSet();
		// Identity, not equals, decides here. Passing the same instance returns before the old set
		// is touched.
		if (oldStaffWorkingContractTextSet == staffWorkingContractTextSet) {
			return;
		}
		// The element leaves the old set's collection before the field changes, so it is never
		// listed in two sets at once.
		if (oldStaffWorkingContractTextSet != null) {
			oldStaffWorkingContractTextSet.removeElement((StaffWorkingContractTextElementModel) this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextElementModelEnum.STAFF_WORKING_CONTRACT_TEXT_SET.getPropertyName());
		}
		
		this.staffWorkingContractTextSet = staffWorkingContractTextSet;									
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextElementModelEnum.STAFF_WORKING_CONTRACT_TEXT_SET, staffWorkingContractTextSet, oldStaffWorkingContractTextSet);
		
		// The element joins the new set only after the field and event are updated. If addElement
		// sets the back reference again, the identity check above ends that call at once.
		if (this.staffWorkingContractTextSet != null) {
			this.staffWorkingContractTextSet.addElement((StaffWorkingContractTextElementModel) this);
		}
		
	}
	
	/**
	 * textBricks list
	 */
	private List<StaffWorkingContractTextBrickRelationModel> textBricks = null;
	
	/**
	 * @return the number of contained text bricks
	 */
	public int countTextBricks() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load on first access. An element with no id has not been saved, so it starts with
		// an empty list and no server call. This same block guards every text brick method below.
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		return textBricks.size();
	}
	
	/**
	 * @return an immutable iterator over all contained text bricks
	 */
	public Iterator<StaffWorkingContractTextBrickRelationModel> iterateTextBricks() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		return new ImmutableIterator<>(textBricks);
	}
	
	/**
	 * @return an iterable over all contained text bricks
	 */
	public Iterable<StaffWorkingContractTextBrickRelationModel> iterableTextBricks() {
		return new IteratorIterable<StaffWorkingContractTextBrickRelationModel>(iterateTextBricks());
	}
	
	/**
	 * Adds the given text brick to the collection
	 * @param textBrick the text brick to be added
	 */
	public void addTextBrick(StaffWorkingContractTextBrickRelationModel textBrick) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		// A brick already in the list is ignored, so no duplicates are added. A null entry can be
		// added once; it gets no back reference or sort order.
		if (textBricks.contains(textBrick)) {
			return;
		}
		textBricks.add(textBrick);
		fireValueChanged(StaffWorkingContractTextElementModelEnum.TEXT_BRICKS, textBrick, null);
		if (textBrick != null) {
			textBrick.setStaffWorkingContractTextElement((StaffWorkingContractTextElementModel) this);
			// The brick was appended, so its sort order is the last index. A third brick gets 2.
			textBrick.setSortOrder(textBricks.size() - 1);
		}
	}
	
	/**
	 * Removes the given text brick from the collection
	 * @param textBrick the removed text brick
	 */
	public void removeTextBrick(StaffWorkingContractTextBrickRelationModel textBrick) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		if (!textBricks.contains(textBrick)) {
			return;
		}
		textBricks.remove(textBrick);
		fireValueChanged(StaffWorkingContractTextElementModelEnum.TEXT_BRICKS, textBrick, null);
		if (textBrick != null) {
			textBrick.setStaffWorkingContractTextElement(null);
			textBrick.setSortOrder(null);
		}
		// The removed position is not kept, so the whole list is renumbered from 0. Removing the
		// middle of three bricks leaves sort orders 0 and 1.
		reorderTextBricks(0);
	}
	
	/**
	 * Returns the text brick at the given index position of the collection
	 * @param index the index of the text brick
	 * @return the text brick matching the index
	 */
	public StaffWorkingContractTextBrickRelationModel getTextBrickAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		return textBricks.get(index);
	}
	
	/**
	 * Inserts the given text brick at the given index position of the collection
	 * @param textBrick the text brick to be inserted
	 * @param index the position of the text brick
	 */
	public void insertTextBrick(StaffWorkingContractTextBrickRelationModel textBrick, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		// A brick already present is removed first. That renumbers the list and clears its back
		// reference, so index counts positions after the removal. Inserting a into [a, b, c] at 2
		// gives [b, c, a]. Index must lie between 0 and the size after removal, or ArrayList
		// throws.
		if (textBricks.contains(textBrick)) {
			removeTextBrick(textBrick);
		}
		textBricks.add(index, textBrick);
		fireValueChanged(StaffWorkingContractTextElementModelEnum.TEXT_BRICKS, textBrick, null);
		if (textBrick != null) {
			textBrick.setStaffWorkingContractTextElement((StaffWorkingContractTextElementModel) this);
		}
		// Only bricks from index on shift position, so renumbering starts there and the inserted
		// brick gets index.
		reorderTextBricks(index);		
	}
	
	/**
	 * Removes the text brick at the given index position of the collection
	 * @param index the index of the text brick to be removed
	 */
	public void removeTextBrickAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		// The brick is read before removal so its back reference and sort order can be cleared. An
		// index out of range throws here, before anything changes.
		StaffWorkingContractTextBrickRelationModel oldTextBrick = textBricks.get(index);
		textBricks.remove(index);
		fireValueChanged(StaffWorkingContractTextElementModelEnum.TEXT_BRICKS, oldTextBrick, null);
		if (oldTextBrick != null) {
			oldTextBrick.setStaffWorkingContractTextElement(null);
			oldTextBrick.setSortOrder(null);
		}
		reorderTextBricks(index);
	}
	
	/**
	 * Replaces the text brick at the given index position with the given text brick
	 * @param textBrick the replacing text brick
	 * @param index the index position of the replaced text brick
	 */
	public void setTextBrickAt(StaffWorkingContractTextBrickRelationModel textBrick, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		StaffWorkingContractTextBrickRelationModel oldTextBrick = textBricks.get(index);
		textBricks.set(index, textBrick);
		fireValueChanged(StaffWorkingContractTextElementModelEnum.TEXT_BRICKS, textBrick, oldTextBrick);
		// The old brick is cleared before the new one is set. If both are the same instance it
		// ends with the back reference and sort order restored.
		if (oldTextBrick != null) {
			oldTextBrick.setStaffWorkingContractTextElement(null);
			oldTextBrick.setSortOrder(null);
		}
		// The list size is unchanged, so only this position needs a sort order and no renumbering
		// follows.
		if (textBrick != null) {
			textBrick.setStaffWorkingContractTextElement((StaffWorkingContractTextElementModel) this);
			textBrick.setSortOrder(index);
		}
	}
	
	/**
	 * Removes every element in the collection
	 */
	public void clearTextBricks() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		// A copy is kept because the list is emptied before the old bricks lose their back
		// reference and sort order.
		ArrayList<StaffWorkingContractTextBrickRelationModel> oldTextBricks = new ArrayList<>(textBricks);
		textBricks.clear();
		fireValueChanged(StaffWorkingContractTextElementModelEnum.TEXT_BRICKS, null, null);
		for (StaffWorkingContractTextBrickRelationModel oldTextBrick : oldTextBricks) {
			if (oldTextBrick != null) {
				oldTextBrick.setStaffWorkingContractTextElement(null);
				oldTextBrick.setSortOrder(null);
			}
		}
	}
	
	/**
	 * @return true if the collection is empty
	 */
	public boolean isTextBricksEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		return textBricks.isEmpty();
	}
	
	/**
	 * @param textBrick the search param
	 * @return true if the collection contains the given element
	 */
	public boolean containsTextBrick(StaffWorkingContractTextBrickRelationModel textBrick) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		return textBricks.contains(textBrick);
	}
	
	/**
	 * @param textBrick the search param
	 * @return the query result
	 */
	public int indexOfTextBrick(StaffWorkingContractTextBrickRelationModel textBrick) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		return textBricks.indexOf(textBrick);
	}
	
	/**
	 * @return true if the collection is initialized 
	 */
	public boolean isTextBricksInitialized() {
		// Neither loads a proxy nor fetches; it only reports whether the list is already loaded.
		return textBricks != null;
	}
	
	/**
	 * Sets the sortOrder for each text brick from the given start index on
	 */
	private void reorderTextBricks(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (textBricks == null) {
			textBricks = new ArrayList<>();
			if (this.getId() != null) {
				Collection<StaffWorkingContractTextBrickRelationModel> textBricksCollection = commonCaller.fetchChildren(this, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
				textBricks.addAll(textBricksCollection);
			}
		}
		// Each brick from startIndex on gets its list position as sort order; earlier bricks keep
		// theirs.
		ListIterator<StaffWorkingContractTextBrickRelationModel> listIterator = textBricks.listIterator(startIndex);
		int index = startIndex;
		while(listIterator.hasNext()) {
			StaffWorkingContractTextBrickRelationModel textBrick = listIterator.next();
			textBrick.setSortOrder(index++);
		}
	}
	

	/**
	 * Attaches all text bricks for the given parents 
	 * @param parents the parent models
	 */
	public static void attachTextBricks(Collection<? extends StaffWorkingContractTextElementModel> parents) {
		attachTextBricks(parents, false);
	}
		
	/**
	 * Attaches all text bricks for the given parents 
	 * @param parents the parent models
	 * @param forced if true every given parent's relation is updated by database values
	 */
	public static void attachTextBricks(Collection<? extends StaffWorkingContractTextElementModel> parents, boolean forced) {
		// A set, so a parent passed twice is fetched once.
		Set<StaffWorkingContractTextElementModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (StaffWorkingContractTextElementModel parent : parents) {
			// Null parents, unsaved parents and other implementations are skipped because they
			// have no loadable relation.
			if  (parent == null || parent.getId() == null || !(parent instanceof StaffWorkingContractTextElementModelImpl)) {
				continue;
			}
			StaffWorkingContractTextElementModelImpl parentImpl = (StaffWorkingContractTextElementModelImpl) parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			// A loaded list is kept unless forced is true.
			if (!forced && parentImpl.textBricks != null) {
				continue;
			}
			filteredParents.add(parentImpl);
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else {
				// All parents must share one CommonCaller, since a single batch request is sent
				// through it; mixing callers throws.
				if (commonCaller != (parentImpl.commonCaller)) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			// One request fetches the children of all filtered parents together.
			Collection<StaffWorkingContractTextBrickRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, StaffWorkingContractTextElementModelEnum.TEXT_BRICKS.getPropertyName());
			// Lists are reset to empty first, so a parent with no children ends up with an empty
			// list instead of null.
			filteredParents.forEach(parent -> parent.textBricks = new ArrayList<>());
			children.forEach(child -> {
				// Each child is placed by its own back reference; a child whose parent has no list
				// is dropped. Order within a list follows the fetched order.
				StaffWorkingContractTextElementModelImpl parent = (StaffWorkingContractTextElementModelImpl) child.getStaffWorkingContractTextElement();
				if (parent != null && parent.textBricks != null) {
					parent.textBricks.add(child);
				}
			});
		}
	}
	/**
	 * plainPdf backing field
	 */
	private byte[] plainPdf;
	
	/**
	 * Getter for plainPdf
	 * 
	 * @return plainPdf
	 */
	public byte[] getPlainPdf() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return plainPdf;
	}
	
	/**
	 * Setter for plainPdf
	 * 
	 * @param plainPdf
	 *            new value for property plainPdf
	 */
	public void setPlainPdf(byte[] plainPdf) {
		setPlainPdf(plainPdf, true);
	}
	
	/**
	 * Setter for plainPdf
	 * 
	 * @param plainPdf
	 *            new value for property plainPdf
	 * @param setDirty
	 *            if true dirty flag is set to true
	 */
	private void setPlainPdf(byte[] plainPdf, boolean setDirty) {
		byte[] oldPlainPdf = getPlainPdf();
		// EqualsBuilder compares arrays element by element, so an equal copy of the current bytes
		// changes nothing.
		if (new EqualsBuilder().append(oldPlainPdf, plainPdf).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StaffWorkingContractTextElementModelEnum.PLAIN_PDF.getPropertyName());
		}
		
		// The given array itself is stored, and the getter returns the same array. Writing into it
		// later changes the model without dirty flag or event.
		this.plainPdf = plainPdf;									
	
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StaffWorkingContractTextElementModelEnum.PLAIN_PDF, plainPdf, oldPlainPdf);
	}
	
	/**
	 * Default Constructor 
	 */
	public StaffWorkingContractTextElementModelImpl() {
		super();
		// An empty change with no property name is recorded for the new instance. The proxy
		// constructor below does not do this.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Constructor for proxy initialization
	 *
	 * @param id the id
	 * @param commonCaller the commonCaller
	 */
	public StaffWorkingContractTextElementModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning back into a proxy drops the loaded text bricks, so the next access fetches them
		// again.
		if (proxy) {
		textBricks = null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateByDto(StaffWorkingContractTextElementFullDto staffWorkingContractTextElementDto) {
		// Fields are written directly, bypassing the setters, so no dirty flag, ChangeSet entry,
		// event or set back reference is updated.
		this.name = staffWorkingContractTextElementDto.getName();
		
		this.attachmentType = staffWorkingContractTextElementDto.getAttachmentType();
		
		this.bigTitle = staffWorkingContractTextElementDto.getBigTitle();
		
		this.smallTitle = staffWorkingContractTextElementDto.getSmallTitle();
		
		this.sortOrder = staffWorkingContractTextElementDto.getSortOrder();
		this.signatureCity = staffWorkingContractTextElementDto.getSignatureCity();
		this.signatureEmployer = staffWorkingContractTextElementDto.getSignatureEmployer();
			
	
		// The text set is resolved through the model cache, so a set already loaded elsewhere is
		// shared.
		this.staffWorkingContractTextSet = (StaffWorkingContractTextSetModel) getModelCache().getModel(staffWorkingContractTextElementDto.getStaffWorkingContractTextSet());
		StaffWorkingContractTextBrickRelationDto[] textBricks = staffWorkingContractTextElementDto.getTextBricks();
		// The list is only emptied here; updateMasterRelationsByDto fills it. With no bricks in
		// the DTO, this method leaves the list as it was.
		if (textBricks != null) {
			if (this.textBricks == null) {
				this.textBricks = new ArrayList<>();
			} else {
				this.textBricks.clear();
			}
			
		}
		this.plainPdf = staffWorkingContractTextElementDto.getPlainPdf();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateMasterRelationsByDto(StaffWorkingContractTextElementFullDto staffWorkingContractTextElementDto) {	
		StaffWorkingContractTextBrickRelationDto[] textBricks = staffWorkingContractTextElementDto.getTextBricks();
		if (textBricks != null) {
			if (this.textBricks == null) {
				this.textBricks = new ArrayList<>();
			} else {
				this.textBricks.clear();
			}
			// Each brick is resolved through the model cache, keeping the DTO's order.
			for (StaffWorkingContractTextBrickRelationDto textBrickDto : textBricks) {
				StaffWorkingContractTextBrickRelationModel textBrickModel = (StaffWorkingContractTextBrickRelationModel) getModelCache().getModel(textBrickDto);
				this.textBricks.add(textBrickModel);
			}
		} else {
			// No bricks in the DTO means the relation was not sent, so the list goes back to
			// unloaded and the next access fetches it.
			this.textBricks = null;
		}
	}
	
	@Override
	protected void checkStaleByDto(StaffWorkingContractTextElementFullDto staffWorkingContractTextElementDto) throws StaleStateException {
		StaffWorkingContractTextSetDto staffWorkingContractTextSetDto = staffWorkingContractTextElementDto.getStaffWorkingContractTextSet();
		// Only a set with an id can be in the cache. A set that is not cached has nothing to
		// check.
		if (staffWorkingContractTextSetDto != null && staffWorkingContractTextSetDto.getId() != null) {
			StaffWorkingContractTextSetModelImpl staffWorkingContractTextSetModel = (StaffWorkingContractTextSetModelImpl) getModelCache().getModel(StaffWorkingContractTextSetModel.class, staffWorkingContractTextSetDto.getId());
			if (staffWorkingContractTextSetModel != null) {
				staffWorkingContractTextSetModel.checkStaleState(staffWorkingContractTextSetDto);
			}
		}
		StaffWorkingContractTextBrickRelationDto[] textBrickDtos = staffWorkingContractTextElementDto.getTextBricks();
		if (textBrickDtos != null) {
			for (StaffWorkingContractTextBrickRelationDto textBrickDto : textBrickDtos) {
				// Bricks that are not cached are skipped; the cached ones check their own stale
				// state.
				StaffWorkingContractTextBrickRelationModelImpl textBrickModel = (StaffWorkingContractTextBrickRelationModelImpl) getModelCache().getModel(StaffWorkingContractTextBrickRelationModel.class, textBrickDto.getId());
				if (textBrickModel != null) {
					textBrickModel.checkStaleState(textBrickDto);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StaffWorkingContractTextElementFullDto createDto() {
	  StaffWorkingContractTextElementFullDto staffWorkingContractTextElementDto;
	  Long id = getId();
		// An unsaved element is identified by its temporary UUID; a saved one by id and version.
		if (id == null) {
		  staffWorkingContractTextElementDto = new StaffWorkingContractTextElementFullDto(this.getTempUUID());
		} else {
		  staffWorkingContractTextElementDto = new StaffWorkingContractTextElementFullDto(id, this.getVersion());
		}
		// Values are read through the getters, so a proxy is loaded before the DTO is built.
		staffWorkingContractTextElementDto.setName(this.getName());
		
		staffWorkingContractTextElementDto.setAttachmentType(this.getAttachmentType());
		
		staffWorkingContractTextElementDto.setBigTitle(this.getBigTitle());
		
		staffWorkingContractTextElementDto.setSmallTitle(this.getSmallTitle());
		
		
		staffWorkingContractTextElementDto.setSortOrder(this.getSortOrder());
		staffWorkingContractTextElementDto.setSignatureCity(this.getSignatureCity());
		staffWorkingContractTextElementDto.setSignatureEmployer(this.getSignatureEmployer());
		StaffWorkingContractTextSetModelImpl staffWorkingContractTextSet = (StaffWorkingContractTextSetModelImpl) this.getStaffWorkingContractTextSet();
		if (staffWorkingContractTextSet != null) {
			
			// The set is sent as a proxy carrying only its identity and version.
			staffWorkingContractTextElementDto.setStaffWorkingContractTextSet(staffWorkingContractTextSet.createProxy());
		}
		
		staffWorkingContractTextElementDto.setPlainPdf(this.getPlainPdf());
		
		return staffWorkingContractTextElementDto;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public StaffWorkingContractTextElementProxyDto createProxy() {
	  // Only identity and version are included, and nothing is fetched, so this works on an
	  // unloaded proxy.
	  StaffWorkingContractTextElementProxyDto staffWorkingContractTextElementDto;
	  Long id = getId();
		if (id == null) {
		  staffWorkingContractTextElementDto = new StaffWorkingContractTextElementProxyDto(this.getTempUUID());
		} else {
		  staffWorkingContractTextElementDto = new StaffWorkingContractTextElementProxyDto(id, this.getVersion());
		}
		return staffWorkingContractTextElementDto;
	}
}
