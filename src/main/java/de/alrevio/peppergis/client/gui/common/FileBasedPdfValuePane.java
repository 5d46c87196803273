/*
 * Specialises the file-based value pane for PDF documents. Stored bytes are always treated as pdf,
 * the only open filter accepts the pdf extension, and display goes through PdfUtil.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.PdfUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

/**
 * JPane for inporting stored pdf values
 * 
 * 
 */
public class FileBasedPdfValuePane extends AbstractFileBasedValuePane {

	private static final long serialVersionUID = -2943933329152272926L;

	protected String getExtForShow(byte[] data) throws IOException {
		return "pdf";
	}

	@Override
	protected List<Tupel<String, String[]>> getOpenFileFilters() {
		return Collections.singletonList(new Tupel<String, String[]>(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.pdf"), new String[]{ "pdf" }));
	}

	@Override
	protected void show(File file) throws IOException {
		// Any failure from opening or showing the file is rethrown as IOException, matching the
		// declared signature.
		try {
			PdfUtil.showPdf(new FileInputStream(file));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	protected Integer getToPreselectFilterIndex() {
		// Preselects the single pdf filter.
		return 0;
	}
}
