/*
 * Contract text element model: named, typed, titled and sorted text with signature fields, a
 * parent text set, an ordered, index-addressable list of text brick relations and raw PDF bytes.
 * StaffWorkingContractTextBrickRelationModelImpl calls removeTextBrick on its previous element and
 * addTextBrick on its new one whenever its element changes.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.staff.StaffWorkingContractAttachmentType;

import java.util.Iterator;

public interface StaffWorkingContractTextElementModel extends Model {

	String getName();

	void setName(String name);

	StaffWorkingContractAttachmentType getAttachmentType();

	void setAttachmentType(StaffWorkingContractAttachmentType attachmentType);

	String getBigTitle();

	void setBigTitle(String bigTitle);

	String getSmallTitle();

	void setSmallTitle(String smallTitle);

	Integer getSortOrder();

	void setSortOrder(Integer sortOrder);

	String getSignatureCity();

	void setSignatureCity(String signatureCity);

	String getSignatureEmployer();

	void setSignatureEmployer(String signatureEmployer);

	StaffWorkingContractTextSetModel getStaffWorkingContractTextSet();

	void setStaffWorkingContractTextSet(StaffWorkingContractTextSetModel staffWorkingContractTextSet);

	int countTextBricks();

	Iterator<StaffWorkingContractTextBrickRelationModel> iterateTextBricks();

	Iterable<StaffWorkingContractTextBrickRelationModel> iterableTextBricks();

	/**
	 * This is invoked from the relation's setter after the relation already points at this
	 * element, so an implementation is called while that setter is still running.
	 */
	void addTextBrick(StaffWorkingContractTextBrickRelationModel staffWorkingContractTextBrickRelation);

	void removeTextBrick(StaffWorkingContractTextBrickRelationModel staffWorkingContractTextBrickRelation);

	StaffWorkingContractTextBrickRelationModel getTextBrickAt(int index);

	void insertTextBrick(StaffWorkingContractTextBrickRelationModel staffWorkingContractTextBrickRelation, int index);

	void removeTextBrickAt(int index);

	void setTextBrickAt(StaffWorkingContractTextBrickRelationModel staffWorkingContractTextBrickRelation, int index);

	void clearTextBricks();

	boolean isTextBricksEmpty();

	boolean containsTextBrick(StaffWorkingContractTextBrickRelationModel staffWorkingContractTextBrickRelation);

	int indexOfTextBrick(StaffWorkingContractTextBrickRelationModel staffWorkingContractTextBrickRelation);

	boolean isTextBricksInitialized();

	byte[] getPlainPdf();

	void setPlainPdf(byte[] plainPdf);

}
