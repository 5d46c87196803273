/*
 * Runs a search through a progress dialog, and runs it a second time without a cap if the user
 * asks. The first pass uses limit -1. If the result reports more real hits than its maximum count,
 * the user is asked whether to load them all, and a "yes" reruns the search with limit
 * Integer.MAX_VALUE. Subclasses supply start, which submits the criteria and returns a token, and
 * search, which fetches the asynchronous result for that token. excecuteAsync wires both into the
 * dialog.
 */
package de.alrevio.peppergis.client.action.search;

import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.search.LimitSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * some common stuff for search actions
 */
public abstract class AbstractSearchAction<S extends LimitSearchDto, T extends SearchResultDto<?>> {
	private Component parent;
	private ModelEnviroment modelEnviroment;

	public AbstractSearchAction(Component parent, ModelEnviroment modelEnviroment) {
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
	}

	protected abstract String start(S dto);

	protected abstract AsynchronousDto<T> search(String token);

	/**
	 * execute search
	 * 
	 * @param s
	 *            search criteria
	 * 
	 * @return search result
	 */
	public T execute(final S s) {
		// The limit is set on the caller's criteria object itself, so after a rerun the caller's
		// dto holds Integer.MAX_VALUE.
		s.setLimit(-1);

		try {
			// The first pass always runs, whatever the limit does on the other side.
			T t = excecuteAsync(s);

			// Anzahl überprüfen
			int option = JOptionPane.NO_OPTION;
			// Without an over-limit result there is no second search. Closing the dialog returns CLOSED_OPTION, and "no"
			// is the default button, so both also skip the rerun.
			if (NumericUtil.getIntegerValue(Integer.valueOf(t.getRealCount())) > NumericUtil
					.getIntegerValue(t.getMaxResultCount())) {
				// Both counts go into the question text, for example 1200 real hits against a
				// maximum of 500.
				MessageResolver mr = ModelEnviroment.getMessageResolver();
				String m = mr.resolveMessage(
						"search.overlimit.question",
						Integer.valueOf(t.getRealCount()),
						t.getMaxResultCount());
				String[] os = {
						mr.resolveMessage("messages.default.yes"),
						mr.resolveMessage("messages.default.no") };
				option = JOptionPane.showOptionDialog(parent, m, "",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, os, os[1]);
			}
			if (option == JOptionPane.YES_OPTION) {
				s.setLimit(Integer.MAX_VALUE);
				t = excecuteAsync(s);
			}

			return t;
		} catch (Exception e) {
			// Checked exceptions from the dialog run are wrapped, so callers only see
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	private T excecuteAsync(final S s) throws Exception {
		String m = ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.search");
		// Each call builds a fresh dialog whose callbacks reach back to this action, so start
		// receives the criteria as they are at that moment, including the current limit.
		AbstractAsynchronousDialog<T> d = new AbstractAsynchronousDialog<T>(
				SwingUtils.findWindowParent(parent), m, "",
				1, true,
				modelEnviroment) {
			private static final long serialVersionUID = 8247795473145604185L;

			@Override
			protected AsynchronousDto<T> getAsynchronousDto(String token) {
				return AbstractSearchAction.this.search(token);
			}

			@Override
			protected String startAsynchronous() {
				return AbstractSearchAction.this.start(s);
			}

		};

		// Only the first element of the run result is returned, and that is the search result.
		return d.run().getElement1();
	}

}
