/*
 * Holds the client-side state of one credit voucher status object and keeps it in step with server
 * DTOs. While isProxy is true, each getter first calls commonCaller.fetchModel, and updateByDto
 * writes the fields from a full DTO. Each public setter goes through a private variant that does
 * four things in order: it reads the old value via the getter, returns early when nothing changed,
 * marks the model dirty with the write bracketed in a ChangeSet change named by the enum's
 * property name, and fires a value change event. createDto and createProxy turn the model back
 * into a full DTO or an identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCreditVoucherDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCreditVoucherStatusObjectFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCreditVoucherStatusObjectProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderCreditVoucherStatusObjectModelImpl extends
		AbstractModel<DistributionOrderCreditVoucherStatusObjectFullDto, DistributionOrderCreditVoucherStatusObjectProxyDto> implements
		DistributionOrderCreditVoucherStatusObjectModel {

	/**
	 * Maps each property to the name passed to ChangeSet.startChange, while the constants
	 * themselves go to fireValueChanged, so a new property needs a constant here as well as a
	 * setter following the same pattern.
	 */
	@SuppressWarnings("javadoc")
	public enum DistributionOrderCreditVoucherStatusObjectModelEnum {
		DISTRIBUTION_ORDER_CREDIT_VOUCHER("distributionOrderCreditVoucher"), DATE("date"), STATUS("status"), INVOICE_SYSTEM_REFERENCE(
				"invoiceSystemReference"), TYPE("type"), PDF("pdf"), INVOICE_SYSTEM_ADDITIONAL_DATA("invoiceSystemAdditionalData");
		private String propertyName;

		private DistributionOrderCreditVoucherStatusObjectModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Property values are written only by the private setters and updateByDto, and are read
	 * through the getters, which fetch first while the model is a proxy.
	 */
	private DistributionOrderCreditVoucherModel distributionOrderCreditVoucher;
	private java.util.Date date;
	private DistributionOrderInvoiceStatus status;
	private java.lang.String invoiceSystemReference;
	private DistributionOrderInvoiceType type;
	private byte[] pdf;
	private byte[] invoiceSystemAdditionalData;

	/**
	 * Creates a new model and records it in the change set.
	 */
	public DistributionOrderCreditVoucherStatusObjectModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Unlike the no-argument constructor, this records nothing in the change set; id and
	 * commonCaller go to AbstractModel, and commonCaller is what the getters use to fetch data.
	 */
	@SuppressWarnings("javadoc")
	public DistributionOrderCreditVoucherStatusObjectModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public DistributionOrderCreditVoucherModel getDistributionOrderCreditVoucher() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderCreditVoucher;
	}

	@Override
	public void setDistributionOrderCreditVoucher(DistributionOrderCreditVoucherModel distributionOrderCreditVoucher) {
		setDistributionOrderCreditVoucher(distributionOrderCreditVoucher, true);
	}

	/**
	 * Keeps both sides of the link consistent: this status object is removed from the old voucher
	 * before the field changes, and added to the new voucher after the event fires. The early
	 * return compares by reference, so a different instance that equals the old voucher still
	 * counts as a change. With setDirty false, the dirty flag and ChangeSet entry are skipped, but
	 * the event and both voucher updates still happen.
	 */
	private void setDistributionOrderCreditVoucher(DistributionOrderCreditVoucherModel distributionOrderCreditVoucher, boolean setDirty) {
		DistributionOrderCreditVoucherModel oldDistributionOrderCreditVoucher = getDistributionOrderCreditVoucher();
		if (oldDistributionOrderCreditVoucher == distributionOrderCreditVoucher) {
			return;
		}

		if (oldDistributionOrderCreditVoucher != null) {
			oldDistributionOrderCreditVoucher.removeDistributionOrderCreditVoucherStatu(this);
		}
		// The assignment sits between startChange and finishChange so that it falls inside the
		// ChangeSet change named for this property.
		if (setDirty) {
			setDirty(true);			
			ChangeSet.startChange(this, DistributionOrderCreditVoucherStatusObjectModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER.getPropertyName());
		}
		this.distributionOrderCreditVoucher = distributionOrderCreditVoucher;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// When listeners run, this object has already been removed from the old voucher but has
		// not yet been added to the new one.
		fireValueChanged(DistributionOrderCreditVoucherStatusObjectModelEnum.DISTRIBUTION_ORDER_CREDIT_VOUCHER, distributionOrderCreditVoucher,
				oldDistributionOrderCreditVoucher);

		if (this.distributionOrderCreditVoucher != null ) {
			this.distributionOrderCreditVoucher.addDistributionOrderCreditVoucherStatu(this);
		}

	}

	@Override
	public java.util.Date getDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return date;
	}

	@Override
	public void setDate(java.util.Date date) {
		setDate(date, true);
	}

	private void setDate(java.util.Date date, boolean setDirty) {
		java.util.Date oldDate = getDate();
		// EqualsBuilder treats two nulls as equal, so setting null over a null date returns here
		// without marking the model dirty or firing an event.
		if (new EqualsBuilder().append(oldDate, date).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);			
			ChangeSet.startChange(this, DistributionOrderCreditVoucherStatusObjectModelEnum.DATE.getPropertyName());
		}
		this.date = date;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCreditVoucherStatusObjectModelEnum.DATE, date, oldDate);

	}

	@Override
	public DistributionOrderInvoiceStatus getStatus() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return status;
	}

	@Override
	public void setStatus(DistributionOrderInvoiceStatus status) {
		setStatus(status, true);
	}

	private void setStatus(DistributionOrderInvoiceStatus status, boolean setDirty) {
		DistributionOrderInvoiceStatus oldStatus = getStatus();
		if (new EqualsBuilder().append(oldStatus, status).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);			
			ChangeSet.startChange(this, DistributionOrderCreditVoucherStatusObjectModelEnum.STATUS.getPropertyName());
		}
		this.status = status;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCreditVoucherStatusObjectModelEnum.STATUS, status, oldStatus);

	}

	@Override
	public java.lang.String getInvoiceSystemReference() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return invoiceSystemReference;
	}

	@Override
	public void setInvoiceSystemReference(java.lang.String invoiceSystemReference) {
		setInvoiceSystemReference(invoiceSystemReference, true);
	}

	private void setInvoiceSystemReference(java.lang.String invoiceSystemReference, boolean setDirty) {
		String oldInvoiceSystemReference = getInvoiceSystemReference();
		// Strings compare by content, so replacing "A" with a distinct but equal "A" returns here
		// and records no change.
		if (new EqualsBuilder().append(oldInvoiceSystemReference, invoiceSystemReference).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);			
			ChangeSet.startChange(this, DistributionOrderCreditVoucherStatusObjectModelEnum.INVOICE_SYSTEM_REFERENCE.getPropertyName());
		}
		this.invoiceSystemReference = invoiceSystemReference;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCreditVoucherStatusObjectModelEnum.INVOICE_SYSTEM_REFERENCE, invoiceSystemReference, oldInvoiceSystemReference);

	}

	@Override
	public DistributionOrderInvoiceType getType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(DistributionOrderInvoiceType type) {
		setType(type, true);
	}

	private void setType(DistributionOrderInvoiceType type, boolean setDirty) {
		DistributionOrderInvoiceType oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);			
			ChangeSet.startChange(this, DistributionOrderCreditVoucherStatusObjectModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCreditVoucherStatusObjectModelEnum.TYPE, type, oldType);

	}

	@Override
	public byte[] getPdf() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return pdf;
	}

	@Override
	public void setPdf(byte[] pdf) {
		setPdf(pdf, true);
	}

	private void setPdf(byte[] pdf, boolean setDirty) {
		byte[] oldPdf = getPdf();
		// EqualsBuilder compares arrays element by element, so a new array {1, 2} replacing a
		// stored {1, 2} returns here with no dirty flag and no event.
		if (new EqualsBuilder().append(oldPdf, pdf).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);			
			ChangeSet.startChange(this, DistributionOrderCreditVoucherStatusObjectModelEnum.PDF.getPropertyName());
		}
		this.pdf = pdf;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCreditVoucherStatusObjectModelEnum.PDF, pdf, oldPdf);

	}

	@Override
	public byte[] getInvoiceSystemAdditionalData() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return invoiceSystemAdditionalData;
	}

	@Override
	public void setInvoiceSystemAdditionalData(byte[] invoiceSystemAdditionalData) {
		setInvoiceSystemAdditionalData(invoiceSystemAdditionalData, true);
	}

	private void setInvoiceSystemAdditionalData(byte[] invoiceSystemAdditionalData, boolean setDirty) {
		byte[] oldInvoiceSystemAdditionalData = getInvoiceSystemAdditionalData();
		// Uses the same element-wise array comparison as setPdf, and null against null also counts
		// as unchanged.
		if (new EqualsBuilder().append(oldInvoiceSystemAdditionalData, invoiceSystemAdditionalData).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);			
			ChangeSet.startChange(this, DistributionOrderCreditVoucherStatusObjectModelEnum.INVOICE_SYSTEM_ADDITIONAL_DATA.getPropertyName());
		}
		this.invoiceSystemAdditionalData = invoiceSystemAdditionalData;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderCreditVoucherStatusObjectModelEnum.INVOICE_SYSTEM_ADDITIONAL_DATA, invoiceSystemAdditionalData,
				oldInvoiceSystemAdditionalData);

	}

	/**
	 * Writes the fields directly rather than through the setters. Loading server data therefore
	 * neither marks the model dirty nor records ChangeSet entries, fires events, or adds this
	 * object to the voucher's side of the link. The voucher is looked up from its DTO through the
	 * model cache rather than built here.
	 */
	@Override
	protected void updateByDto(DistributionOrderCreditVoucherStatusObjectFullDto distributionOrderCreditVoucherStatusObjectDto) {

		distributionOrderCreditVoucher = (DistributionOrderCreditVoucherModel) getModelCache().getModel(
				distributionOrderCreditVoucherStatusObjectDto.getDistributionOrderCreditVoucher());

		date = distributionOrderCreditVoucherStatusObjectDto.getDate();
		status = distributionOrderCreditVoucherStatusObjectDto.getStatus();
		invoiceSystemReference = distributionOrderCreditVoucherStatusObjectDto.getInvoiceSystemReference();
		type = distributionOrderCreditVoucherStatusObjectDto.getType();
		pdf = distributionOrderCreditVoucherStatusObjectDto.getPdf();
		invoiceSystemAdditionalData = distributionOrderCreditVoucherStatusObjectDto.getInvoiceSystemAdditionalData();
	}

	@Override
	protected void updateMasterRelationsByDto(DistributionOrderCreditVoucherStatusObjectFullDto distributionOrderCreditVoucherStatusObjectDto) {
	}

	/**
	 * Checks only the referenced credit voucher, and only when the DTO carries it with an id and a
	 * model for that id is already cached. A voucher without an id, or one not in the cache,
	 * passes unchecked. Any StaleStateException from checkStaleState propagates to the caller.
	 */
	@Override
	protected void checkStaleByDto(DistributionOrderCreditVoucherStatusObjectFullDto distributionOrderCreditVoucherStatusObjectDto)
			throws StaleStateException {

		DistributionOrderCreditVoucherDto distributionOrderCreditVoucherDto = distributionOrderCreditVoucherStatusObjectDto
				.getDistributionOrderCreditVoucher();
		if (distributionOrderCreditVoucherDto != null && distributionOrderCreditVoucherDto.getId() != null) {
			DistributionOrderCreditVoucherModelImpl distributionOrderCreditVoucherModel = (DistributionOrderCreditVoucherModelImpl) getModelCache()
					.getModel(DistributionOrderCreditVoucherModel.class, distributionOrderCreditVoucherDto.getId());
			if (distributionOrderCreditVoucherModel != null) {
				distributionOrderCreditVoucherModel.checkStaleState(distributionOrderCreditVoucherDto);
			}
		}

	}

	/**
	 * An unsaved model (null id) is identified by its temporary UUID, and a saved one by id and
	 * version. The voucher is sent only as its proxy DTO and left unset when null. All values go
	 * through the getters, so a proxy model is fetched before the DTO is built.
	 */
	@Override
	public DistributionOrderCreditVoucherStatusObjectFullDto createDto() {
		Long id = getId();
		DistributionOrderCreditVoucherStatusObjectFullDto distributionOrderCreditVoucherStatusObjectDto;
		if (id == null) {
			distributionOrderCreditVoucherStatusObjectDto = new DistributionOrderCreditVoucherStatusObjectFullDto(getTempUUID());
		} else {
			distributionOrderCreditVoucherStatusObjectDto = new DistributionOrderCreditVoucherStatusObjectFullDto(id, getVersion());
		}

		// The voucher must be a DistributionOrderCreditVoucherModelImpl because createProxy is
		// called on it; any other implementation would make this cast throw ClassCastException.
		DistributionOrderCreditVoucherModelImpl distributionOrderCreditVoucher = (DistributionOrderCreditVoucherModelImpl) getDistributionOrderCreditVoucher();
		if (distributionOrderCreditVoucher != null) {
			distributionOrderCreditVoucherStatusObjectDto.setDistributionOrderCreditVoucher(distributionOrderCreditVoucher.createProxy());
		}

		distributionOrderCreditVoucherStatusObjectDto.setDate(getDate());
		distributionOrderCreditVoucherStatusObjectDto.setStatus(getStatus());
		distributionOrderCreditVoucherStatusObjectDto.setInvoiceSystemReference(getInvoiceSystemReference());
		distributionOrderCreditVoucherStatusObjectDto.setType(getType());
		distributionOrderCreditVoucherStatusObjectDto.setPdf(getPdf());
		distributionOrderCreditVoucherStatusObjectDto.setInvoiceSystemAdditionalData(getInvoiceSystemAdditionalData());

		return distributionOrderCreditVoucherStatusObjectDto;
	}

	/**
	 * Carries only identity, either the temporary UUID or the id plus version, and no property
	 * values, in the same way createDto sends the credit voucher as a reference.
	 */
	@Override
	public DistributionOrderCreditVoucherStatusObjectProxyDto createProxy() {
		Long id = getId();
		DistributionOrderCreditVoucherStatusObjectProxyDto distributionOrderCreditVoucherStatusObjectDto;
		if (id == null) {
			distributionOrderCreditVoucherStatusObjectDto = new DistributionOrderCreditVoucherStatusObjectProxyDto(getTempUUID());
		} else {
			distributionOrderCreditVoucherStatusObjectDto = new DistributionOrderCreditVoucherStatusObjectProxyDto(id, getVersion());
		}

		return distributionOrderCreditVoucherStatusObjectDto;
	}

}
