/*
 * Shows how many opt-in post actions are waiting to be sent and, on click, renders each one's HTML
 * content to a PDF file in a folder the user picks. refreshInternal loads the pending action ids
 * into postIds, and getNodes and isClickable read that set. mouseClicked asks for confirmation and
 * a target folder, then runs print on a background worker. print writes the files and marks the
 * printed actions done inside one undo transaction. Only the ids it returns are then removed from
 * postIds.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.optIn;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import de.alrevio.peppergis.client.gui.file.FileChooseUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.backgroundtile.EmptyBackgroundTileParameter;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.CustomerActionStatus;
import de.alrevio.peppergis.type.CustomerActionType;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolverImpl;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;
import de.alrevio.util.time.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class OptInPostDrawnTile extends
		DrawnLineValueTile<EmptyBackgroundTileParameter> {

	private static final long serialVersionUID = 7111661039222456854L;

	/**
	 * Ids of pending post actions, replaced wholesale on each refresh and shrunk after a print
	 * run; its size is the number shown on the tile.
	 */
	private Collection<Long> postIds = new HashSet<Long>();

	public OptInPostDrawnTile() {
		super(new PeppergisDesktopBackgroundTileKey<EmptyBackgroundTileParameter>(
				BackgroundTileType.OPTIN_POST, new EmptyBackgroundTileParameter()),
				null, MessageResolverImpl.getEnumKey(CustomerActionType.POST),
				null);
	}

	@Override
	protected String getSubTitleValue() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"customer.optIn.post.notSend");
	}

	@Override
	protected List<Tupel<LineText, LineText>> getNodes() {
		LineText l = new LineText(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.count"));
		// The value column is just the size of postIds, so it drops as soon as a print run removes
		// the printed ids, before the next refresh.
		LineText r = new LineText(FormUtil.intToString1000Dots(this.postIds
				.size()));

		return Collections.singletonList(new Tupel<LineText, LineText>(l, r));
	}

	@Override
	protected void mouseClicked() {
		// Nothing is offered unless there are pending posts and the user has the CRM module.
		if (!this.isClickable()) {
			return;
		}

		String s = ModelEnviroment.getMessageResolver().resolveMessage(
				"customer.optIn.post.print.ask");

		switch (JOptionPane.showConfirmDialog(this.getParent(), s, "",
				JOptionPane.OK_CANCEL_OPTION)) {
		case JOptionPane.OK_OPTION:
			final File dir = FileChooseUtil.chooseSaveFile(this.getParent(),
					null, true);
			// A null folder means the user cancelled the chooser, so no worker is started.
			if (dir == null) {
				return;
			}

			s = ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.pleaseWait");
			final AbstractSwingWorker<Collection<Long>> sw = new AbstractSwingWorker<Collection<Long>>(
					s, this.getParent()) {

				@Override
				protected Collection<Long> doBackground() {
					return OptInPostDrawnTile.this.print(dir);
				}

				@Override
				protected void doAfter(final Collection<Long> t) {
					// Only ids that really got a PDF are removed; actions that failed or had blank
					// content stay pending and are counted again.
					OptInPostDrawnTile.this.postIds.removeAll(t);
					OptInPostDrawnTile.this.repaint(1L);
				}
			};
			sw.execute();
			break;
		default:
			break;
		}

	}

	/**
	 * Runs off the event thread. Fetches the actions for postIds and writes one PDF per action
	 * with content into dir. It returns the ids that were written and marked done. Each status
	 * change is recorded in the undo manager's open transaction, so startTransaction must come
	 * before the loop.
	 */
	private Collection<Long> print(final File dir) {
		final UndoManager um = this.getModelEnviroment().getUndoManager();
		um.startTransaction();

		final Collection<Long> result = new HashSet<Long>();
		this.getModelEnviroment().getAllCaller().getCommonCaller()
				.fetchModelsById(CustomerActionModel.class, this.postIds)
				.forEach(o -> {
					// Actions without content produce no file and stay pending.
					if (StringUtil.isBlank(o.getContent())) {
						return;
					}

					final Date et = new Date();
					String cn = StringUtil.getNotNull(o.getCustomer()
							.getCustomerNumber());
					// The file name is customer number, action type and today's date joined by
					// dashes; a missing customer number gives an empty leading part.
					final String fn = cn + "-" + o.getType() + "-"
							+ ClientFormUtil.dateToString(et, FormUtil.DAYFORMAT);
					File f = new File(dir, fn + ".pdf");

					int i = 1;
					// Never overwrites: if "<name>.pdf" exists it tries "<name>-1.pdf", then
					// "<name>-2.pdf", and so on, until a free name is found.
					while (f.exists()) {
						f = new File(dir, fn + "-" + i++ + ".pdf");
					}

					try {
						f.createNewFile();
						this.htmlToPdf(o.getContent(), f);
						// Execute time and DONE status are set only after the PDF was written, so
						// a failing write leaves the action unchanged.
						o.setExecuteTime(et);
						o.setStatus(CustomerActionStatus.DONE);
						result.add(o.getId());
					} catch (final IOException e) {
						// cannot print to file -> do nothing -> don't add o to
						// "result"
					}
				});
		um.finishTransaction("");

		// Changes are stored only if at least one action was printed; a validation failure is
		// rethrown unchecked and ends the worker.
		if (!result.isEmpty()) {
			try {
				um.storeTransactions();
			} catch (final ValidateException ex) {
				throw new RuntimeException(ex);
			}
		}

		return result;
	}

	private void htmlToPdf(String html, final File pdf) throws IOException {
		// Jsoup turns possibly loose HTML into XML syntax first, because the PDF renderer expects
		// well-formed markup.
		Document doc = Jsoup.parse(html);
		doc.outputSettings().syntax(Document.OutputSettings.Syntax.xml);
		html = doc.html();

		try (final OutputStream os = new FileOutputStream(pdf)) {
			final PdfRendererBuilder prb = new PdfRendererBuilder();
			prb.useFastMode();
			// No base URI is given, so the content is rendered on its own.
			prb.withHtmlContent(html, null);
			prb.toStream(os);
			prb.run();
		}
	}

	@Override
	protected void refreshInternal() {
		// Takes today, normalized, plus one day as the date argument of the opt-in post search.
		final Date d = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.DAY_OF_MONTH, 1);
		this.postIds = this.getModelEnviroment().getAllCaller().getCustomerSearchCaller()
				.fetchOptInPosts(d, true);
	}
	
	/**
	 * @return 5 minutes
	 */
	@Override
	protected int getRefreshIntervalInSeconds() {
		return 5*60;
	}
	
	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.CRM;
	}

	@Override
	protected boolean isClickable() {
		// Clickable only while posts are pending and the user has the module returned by
		// getModule.
		return !this.postIds.isEmpty()
				&& ModelEnviroment.getUserInformation()
						.hasModule(this.getModule(), false);
	}
	
	@Override
	public boolean last() {
		return true;
	}

}
