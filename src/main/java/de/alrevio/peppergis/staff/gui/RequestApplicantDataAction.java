/*
 * A Swing action that asks a deliverer with a valid email address to supply missing data.
 * Subclasses supply the deliverer and the before and after hooks. actionPerformed sends a
 * DelivererModel or an AreaDelivererModel to its matching handler and throws for anything else.
 * Each handler checks the email, loads and caches the descriptors of allowed types, works out
 * which attributes and document types are already filled, shows a confirmation pane, and on yes
 * passes the choice to the staff caller. The two handlers differ only in their model classes and
 * caller methods.
 */
package de.alrevio.peppergis.staff.gui;

import de.alrevio.peppergis.client.gui.common.format.EmailFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class RequestApplicantDataAction extends AbstractAction {

	private static final long serialVersionUID = -1943422719948659809L;
	
	/**
	 * Only string and static-choice descriptors are offered; descriptors of every other type are
	 * dropped before the pane is shown.
	 */
	private static final Set<AttributeValueType> ALLOWED_TYPES = EnumSet.of(AttributeValueType.STRING,AttributeValueType.STATIC_CHOICE);
	
	private ModelEnviroment modelEnviroment;
	
	private Component parent;
	
	/**
	 * One handler per deliverer kind, kept for the life of the action so each handler's descriptor
	 * cache survives repeated invocations.
	 */
	private DelivererRequestHandler delivererRequestHandler = new DelivererRequestHandler();
	
	private AreaDelivererRequestHandler areaDelivererRequestHandler = new AreaDelivererRequestHandler();

	public RequestApplicantDataAction(Component parent,ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.request"));
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// doBeforeRequest runs even when the email is invalid or the user cancels. doAfterRequest
		// also runs in those cases and is skipped only when the exception below is thrown.
		doBeforeRequest();
		CommonDelivererModel deliverer = getDeliverer();
		if(deliverer instanceof DelivererModel){
			delivererRequestHandler.handleRequest((DelivererModel) deliverer);
		}else if(deliverer instanceof AreaDelivererModel){
			areaDelivererRequestHandler.handleRequest((AreaDelivererModel) deliverer);
		}else{
			// A null deliverer also ends here, because instanceof is false for null.
			throw new RuntimeException();
		}
		doAfterRequest();
	}
	
	protected abstract void doAfterRequest();
	
	protected abstract CommonDelivererModel getDeliverer();

	protected abstract void doBeforeRequest();
	
	private abstract class AbstractRequestHandler<T extends CommonDelivererModel,S extends AttributeValueDescriptorModel,V extends AttributeValueModel> {
		
		/**
		 * Loaded on the first request that passes the email check and reused afterwards, so
		 * descriptors added on the server later are not seen by this handler.
		 */
		private List<S> attributeDescriptors;
		
		public void handleRequest(T t) {
			if(checkEmail(t)) {	
				if(attributeDescriptors == null) {
					// Sorted by name, then key, then id, which gives a fixed order even when names
					// repeat.
					attributeDescriptors = getAttributeDescriptors().stream().filter(d -> ALLOWED_TYPES.contains(getAttributeValueType(d))).sorted((d1,d2) ->{
						return new ComparatorBuilder().append(d1.getName(), d2.getName()).append(d1.getKey(), d2.getKey()).append(d1.getId(), d2.getId()).compare();
					}).collect(Collectors.toList());
				}
				Iterable<V> attributes = getAttributes(t);
				// Collects the descriptors of attributes that already hold a value according to
				// isAttributeSet, so the pane can tell filled fields from missing ones.
				Set<S> alreadySetAttributes = StreamSupport.stream(attributes.spliterator(), false).filter(a->isAttributeSet(a)).map(a -> getDescriptorFromAttribute(a)).collect(Collectors.toSet());
				Set<DelivererDocumentType> alreadySetDocumentTypes = EnumSet.noneOf(DelivererDocumentType.class);
				// Records every document category the deliverer already has; the EnumSet keeps
				// each category once.
				StreamSupport.stream(t.iterableDocuments().spliterator(), false).forEach(d -> alreadySetDocumentTypes.add(d.getCategory()));
				Tupel<Collection<S>,Collection<DelivererDocumentType>> tupel = getRequestObjects(t, alreadySetAttributes, alreadySetDocumentTypes);
				// A null result means the user declined, and nothing is sent.
				if(tupel != null){
					requestApplicantData(t,tupel.getElement1(),tupel.getElement2());
				}	
			}
		}
		
		private boolean checkEmail(T t) {
			String email = t.getEmail();
			boolean b = false;
			try {
				// A ParseException or a null parse result both leave the address counted as
				// invalid; the error dialog then shows the rejected address.
				b = new EmailFormat().parseObject(email) != null;
			} catch (ParseException e) {	
			}
			if(!b){
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), ModelEnviroment.getMessageResolver().resolveMessage("errors.delivererimport.invalidMailAddress2",email),ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),JOptionPane.PLAIN_MESSAGE);
			}
			return b;
		}
		
		private Tupel<Collection<S>,Collection<DelivererDocumentType>> getRequestObjects(T t,Set<S> alreadySetAttributes,Set<DelivererDocumentType> alreadySetDocumentTypes) {
			
			RequestApplicantDataPane<S, T> requestApplicantDataPane = new RequestApplicantDataPane<>(t, attributeDescriptors,alreadySetAttributes,alreadySetDocumentTypes);
			int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), requestApplicantDataPane,ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
			if(d == JOptionPane.YES_OPTION){
				// Only YES returns the pane's selection; NO or closing the dialog returns null.
				return requestApplicantDataPane.getSelected();
			}
			return null;
			
		}
		
		private boolean isAttributeSet(V v) {
			S s = getDescriptorFromAttribute(v);
			
			// Byte values count as set only when non-empty, text values only when not blank, and
			// the other types when non-null. A STRING value of "   " therefore counts as unset,
			// and an unlisted type never counts as set.
			switch (s.getAttributeValueType()) {
			case IMAGE:
				byte[] imageValue = v.getImageValue();
				return imageValue != null && imageValue.length > 0;
			case PDF_DOWN:
				byte[] pdfValue = v.getPdfValue();
				return pdfValue != null && pdfValue.length > 0;
			case BOOLEAN:
				return v.getBooleanValue() != null;
			case STATIC_CHOICE:
				return v.getStaticChoiceValue() != null;
			case STRING:
				return !StringUtil.isBlank(v.getStringValue());
			case TEXT:
				return !StringUtil.isBlank(v.getTextValue());
			case INTEGER:
			// TIME values are read from the integer field, the same as INTEGER.
			case TIME:
				return v.getIntegerValue() != null;
			case FLOAT:
				return v.getFloatValue() != null;
			case DATE:
				return v.getLongValue() != null;
			default:
				return false;
			}
		}
		
		protected abstract S getDescriptorFromAttribute(V attributeValue);
		
		protected abstract Iterable<V> getAttributes(T deliverer) ;
		
		protected abstract Collection<S> getAttributeDescriptors() ;
		
		protected abstract AttributeValueType getAttributeValueType(S descriptor) ;
		
		protected abstract void requestApplicantData(T deliverer,Collection<S> descriptors,Collection<DelivererDocumentType> documentTypes);
		
	}
	
	/**
	 * Handles plain deliverers through the tour caller's deliverer descriptors and the staff
	 * caller's deliverer request.
	 */
	private class DelivererRequestHandler  extends AbstractRequestHandler<DelivererModel,DelivererAttributeValueDescriptorModel,DelivererAttributeValueModel> {
		@Override
		protected DelivererAttributeValueDescriptorModel getDescriptorFromAttribute(DelivererAttributeValueModel v) {
			return v.getDelivererAttributeValueDescriptor();
		}
		
		@Override
		protected Iterable<DelivererAttributeValueModel> getAttributes(DelivererModel deliverer) {
			return deliverer.iterableDelivererAttributeValues();
		}
		
		@Override
		protected Collection<DelivererAttributeValueDescriptorModel> getAttributeDescriptors() {
			// Called only once per handler because of the cache in handleRequest.
			return modelEnviroment.getAllCaller().getTourCaller().fetchAllDelivererAttributeValueDescriptors();
		}

		@Override
		protected void requestApplicantData(DelivererModel deliverer,Collection<DelivererAttributeValueDescriptorModel> descriptors, Collection<DelivererDocumentType> documentTypes) {
			modelEnviroment.getAllCaller().getStaffCaller().requestApplicantDelivererData(deliverer, descriptors,documentTypes);
		}

		@Override
		protected AttributeValueType getAttributeValueType(DelivererAttributeValueDescriptorModel descriptor) {
			return descriptor.getAttributeValueType();
		}
	}
	
	/**
	 * Handles area deliverers the same way, using the area-deliverer descriptors, attribute values
	 * and request call.
	 */
	private class AreaDelivererRequestHandler  extends AbstractRequestHandler<AreaDelivererModel,AreaDelivererAttributeValueDescriptorModel,AreaDelivererAttributeValueModel> {
		@Override
		protected AreaDelivererAttributeValueDescriptorModel getDescriptorFromAttribute(AreaDelivererAttributeValueModel v) {
			return v.getAreaDelivererAttributeValueDescriptor();
		}
		
		@Override
		protected Iterable<AreaDelivererAttributeValueModel> getAttributes(AreaDelivererModel deliverer) {
			return deliverer.iterableAreaDelivererAttributeValues();
		}
		
		@Override
		protected Collection<AreaDelivererAttributeValueDescriptorModel> getAttributeDescriptors() {
			return modelEnviroment.getAllCaller().getTourCaller().fetchAllAreaDelivererAttributeValueDescriptors();
		}

		@Override
		protected void requestApplicantData(AreaDelivererModel deliverer,Collection<AreaDelivererAttributeValueDescriptorModel> descriptors, Collection<DelivererDocumentType> documentTypes) {
			modelEnviroment.getAllCaller().getStaffCaller().requestApplicantAreaDelivererData(deliverer, descriptors,documentTypes);
		}

		@Override
		protected AttributeValueType getAttributeValueType(AreaDelivererAttributeValueDescriptorModel descriptor) {
			return descriptor.getAttributeValueType();
		}
	}
}
