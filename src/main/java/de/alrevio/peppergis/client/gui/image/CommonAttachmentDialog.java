/*
 * Adapts CommonAttachmentModel to the attachment dialog: the caption is the model's name, and the
 * image bytes are decoded from the model's Base64 text.
 */
package de.alrevio.peppergis.client.gui.image;

import de.alrevio.peppergis.client.model.interfaces.CommonAttachmentModel;

import java.awt.Component;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

public class CommonAttachmentDialog extends AbstractAttachmentDialog<CommonAttachmentModel> {

	private static final long serialVersionUID = -6657958639192963701L;

	public CommonAttachmentDialog(List<CommonAttachmentModel> attachments, Component parent, String title,
			Layout layout) {
		super(attachments, parent, title, layout);
	}

	public CommonAttachmentDialog(List<CommonAttachmentModel> attachments, Component parent, String title) {
		super(attachments, parent, title);
	}

	@Override
	protected String getName(CommonAttachmentModel t) {
		return t.getName();
	}

	@Override
	protected byte[] getData(CommonAttachmentModel t) {
		// Decodes the bytes again on each call, so an attachment is decoded once for display and
		// again for every save.
		return DatatypeConverter.parseBase64Binary(t.getData());
	}

}
