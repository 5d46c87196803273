/*
 * Shows a dashboard tile with an applicant icon and the number of applicants in one working
 * status, or in the five listed statuses when the parameter names none. refreshInternal fetches
 * the applicant models through the staff caller and keeps them in applicants. getNodes,
 * isClickable and the click handler all read that field. A click runs a background worker that
 * hands the fetched applicants to StaffModuleAccess.editModels with the applicant access type. The
 * subtitle is a short fixed label for the chosen status.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.staff.StaffModuleAccess;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.ApplicantTileParameter;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.ralsarix.util.datatypes.Tupel;

public class ApplicantDrawnTile extends
		DrawnLineValueTile<ApplicantTileParameter> {

	private static final long serialVersionUID = 1828310819174302316L;

	/**
	 * Loaded once when the class is initialized; a read error is rethrown as an unchecked
	 * exception, so class initialization fails and no tile of this type can be created.
	 */
	private static final Image APPLICANT;
	static {
		try {
			APPLICANT = ImageIO
					.read(ApplicantDrawnTile.class
							.getResourceAsStream("/images/desktopbackground/applicant.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * May be null; in that case the subtitle is empty, nothing is fetched and no row is drawn.
	 */
	private ApplicantTileParameter para;

	/**
	 * Applicant models from the last refresh; null before the first one.
	 */
	private Collection<CommonDelivererModel> applicants;

	public ApplicantDrawnTile(ApplicantTileParameter para) {
		super(new PeppergisDesktopBackgroundTileKey<ApplicantTileParameter>(
				BackgroundTileType.APPLICANT, para), null, "applicant",
				null);
		this.para = para;
	}

	@Override
	protected String getSubTitleValue() {
		if (para == null) {
			return "";
		}
		DelivererWorkingStatus status = para.getWorkingStatus();
		if (status == null) {
			// No status means all statuses, which matches the set used in refreshInternal.
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");
		}
		String s;
		
		switch (status) {
		case OFFER_MADE:
			s = "AN";
			break;
		case NEW:
			s = "Neu";
			break;
		case NO_INTEREST:
			s = "KI";
			break;
		case REJECTED_BY_EMPLOYER:
			s = "AB";
			break;
		case WAITING_LIST:
			s = "WL";
			break;
		// Any status outside the five handled cases gets an empty label.
		default:
			s = "";
		}
		return s;
	}

	@Override
	protected void mouseClicked() {
		  AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(
		  ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"),
		  ModelEnviroment.getDesktopClientApplication()) {
		  
		  @Override protected Void doBackground() { Map<String, Object> paras =
		  new HashMap<String, Object>(); paras.put("type", StaffModuleAccess.Type.APPLICANT);
		  paras.put("closeTarget", false); paras.put("caller",
		  PeppergisModule.DASHBOARD);
		  
			// Passes the collection from the last refresh, so the editor shows the same applicants
			// the count was based on.
			StaffModuleAccess.editModels(applicants, paras, getModelEnviroment(),null,ApplicantDrawnTile.this,null);
		  
		  return null; }
		  
		  @Override protected void doAfter(Void t) {} }; sw.execute();
		 
	}

	@Override
	protected void refreshInternal() {
		if (para == null) {
			// With no parameter nothing is fetched; a refresh() call is handed to the Swing event
			// queue instead.
			SwingUtilities.invokeLater(() -> refresh());
		} else {

			DelivererWorkingStatus workingStatus = para.getWorkingStatus();

			Date now = new Date();

			applicants = getModelEnviroment().getAllCaller().getStaffCaller()
					.fetchApplicantsForTile(now, workingStatus == null ? EnumSet
									.of(DelivererWorkingStatus.NEW,
											DelivererWorkingStatus.WAITING_LIST,
											DelivererWorkingStatus.NO_INTEREST,
											DelivererWorkingStatus.REJECTED_BY_EMPLOYER,
											DelivererWorkingStatus.OFFER_MADE)
							: Collections.singleton(workingStatus));
		}
	}

	@Override
	protected int getRefreshIntervalInSeconds() {
		return 5*60;
	}

	@Override
	protected List<Tupel<LineText, LineText>> getNodes() {
		List<Tupel<LineText, LineText>> result = new ArrayList<Tupel<LineText, LineText>>(
				1);
		
		// Returns an empty list until a parameter is set and a refresh has filled applicants.
		if (para != null && applicants != null) {
			
			int size=applicants.size();
			result.add(new Tupel<LineText, LineText>(new LineText(APPLICANT),
					new LineText(FormUtil.intToString1000Dots(size),size>0? Color.RED : null)));
		}
		
		return result;
	}

	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.STAFF;
	}

	@Override
	protected boolean isClickable() {
		// Requires both the staff module for the current user and at least one fetched applicant.
		return (ModelEnviroment.getUserInformation()
				.hasModule(PeppergisModule.STAFF, false)
				&& applicants != null && applicants.size() > 0);
	}

	@Override
	protected int getRightValueAdd(int lineHeight) {
		// For example, a line height of 40 gives 5; any line height below 30 gives a negative
		// result.
		return lineHeight / 2 - 15;
	}
}
