/*
 * PDF variant: it always writes the temp file with extension "pdf", offers a single filter for
 * "pdf" files, and shows the file by passing a stream of it to PdfUtil.
 */
package de.alrevio.peppergis.client.gui.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.PdfUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class AttributePdfValuePane extends AbstractAttributeFileBasedValuePane {

	private static final long serialVersionUID = -2943933329152272926L;

	@Override
	protected String getExtForShow(byte[] data) throws IOException {
		return "pdf";
	}

	@Override
	protected List<Tupel<String, String[]>> getOpenFileFilters() {
		return Collections
				.singletonList(new Tupel<>(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.pdf"), new String[] { "pdf" }));
	}

	@Override
	protected void show(File file) throws IOException {
		// Any exception from PdfUtil is wrapped as an IOException, so the base class shows its
		// warning dialog.
		try {
			PdfUtil.showPdf(new FileInputStream(file));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	protected Integer getToPreselectFilterIndex() {
		// Index 0 selects the only filter offered.
		return 0;
	}

}
