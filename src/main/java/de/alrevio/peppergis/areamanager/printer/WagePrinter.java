/*
 * Collects named groups of tour history PDFs into one document per name. It then either opens each
 * document in a viewer or writes them all into a directory the user picks. printHistories does the
 * grouping and output, and hands groups with several documents to mergePdfs.
 */
package de.alrevio.peppergis.areamanager.printer;

import de.alrevio.peppergis.client.gui.file.FileChooseUtil;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourPdfModel;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tupel;

public class WagePrinter {


	public static void printHistories(Component parent, Collection<Tupel<String, List<HistoryAreaTourPdfModel>>> toPrint, boolean show){

		// merge all pdf's
		List<Tupel<String, byte[]>> saveList = new ArrayList<>(toPrint.size());
		for (Tupel<String, List<HistoryAreaTourPdfModel>> tupel : toPrint){
			List<HistoryAreaTourPdfModel> list = tupel.getElement2();
			// Groups without PDFs produce no document, and a group with a single PDF is used as is
			// without merging.
			if(list.isEmpty()) continue;

			byte[] data;
			if(list.size() == 1){
				data = list.get(0).getData();
			} else {
				try {
					data = mergePdfs(list);
				} catch (IOException e) {
					// An IOException from merging aborts the whole call as a RuntimeException,
					// before anything is shown or saved.
					throw new RuntimeException(e);
				}
			}
			saveList.add(new Tupel<String	, byte[]>(tupel.getElement1(), data));
		}

		if(saveList == null) return;
		if(saveList.isEmpty()) return;

		if(show){
			// show all pdfs
			for (Tupel<String, byte[]> tupel : saveList) {
				try {
					PdfUtil.showPdf(new ByteArrayInputStream(tupel.getElement2()));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		} else {
			File dir = FileChooseUtil.chooseSaveDirectory(SwingUtils.findWindowOrInternalFrameParent(parent));
			// When no directory comes back, nothing is written.
			if(dir != null){
				for (Tupel<String, byte[]> tupel : saveList) {
					File pdf = new File(dir, tupel.getElement1() + ".pdf");
					int count = 0;
					// Existing files are never overwritten: if report.pdf exists, report_000.pdf
					// is tried, then report_001.pdf, and so on.
					while(pdf.exists()){
						pdf = new File(dir, tupel.getElement1() + "_" + StringUtils.leftPad(Integer.toString(count), 3, '0') + ".pdf");
						count++;
					}
					try {
						FileUtils.writeByteArrayToFile(pdf, tupel.getElement2());
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}

	}


	/**
	 * Joins the documents' data in list order and reads the merged stream fully into memory.
	 */
	private static byte[] mergePdfs(List<HistoryAreaTourPdfModel> list) throws IOException {
		List<byte[]> inputs = new ArrayList<>(list.size());
		CollectionUtil.transform(list, inputs, new Transformer<HistoryAreaTourPdfModel, byte[]>(){
			@Override
			public byte[] transform(HistoryAreaTourPdfModel t) {
				return t.getData();
			}
		});
		InputStream pdf = PdfUtil.mergePdfs(inputs);
		return IOUtils.toByteArray(pdf);
	}


}
