/*
 * Models a deliverer's employment status as a state machine: getFollowers gives the statuses a
 * value may move to, and four boolean predicates classify each value. getShort adds a two-letter
 * code and getAliases the alternative spellings exposed through ImportableEnum. Every switch lists
 * all nine constants, so the throwing or null-returning defaults cannot be reached now, and a new
 * constant has to be added to each switch.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.enumeration.FollowingEnum;
import de.alrevio.util.enumeration.ImportableEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public enum DelivererWorkingStatus implements FollowingEnum<DelivererWorkingStatus>, ImportableEnum {
	NEW, NO_INTEREST, REJECTED_BY_EMPLOYER, OFFER_MADE, WAITING_LIST, EMPLOYED, FIRED, 
	DOCUMENTS_MISSING, CHECK_DOCUMENTS;

	/**
	 * No status lists itself, and NEW appears in no list, so it can only be a starting status.
	 * EMPLOYED is reachable from NEW, OFFER_MADE, DOCUMENTS_MISSING, CHECK_DOCUMENTS and FIRED,
	 * but not from WAITING_LIST, NO_INTEREST or REJECTED_BY_EMPLOYER. Arrays.asList returns a
	 * fixed-size list, so callers cannot add or remove followers.
	 */
	@Override
	public List<DelivererWorkingStatus> getFollowers() {
		switch(this) {
		case NEW:
			return Arrays.asList(WAITING_LIST, NO_INTEREST, REJECTED_BY_EMPLOYER, OFFER_MADE, EMPLOYED);
		case WAITING_LIST:
			return Arrays.asList(NO_INTEREST, REJECTED_BY_EMPLOYER, OFFER_MADE);
		case NO_INTEREST:
			return Arrays.asList(WAITING_LIST, REJECTED_BY_EMPLOYER, OFFER_MADE);
		case REJECTED_BY_EMPLOYER:
			return Arrays.asList(WAITING_LIST, NO_INTEREST, OFFER_MADE);
		case OFFER_MADE:
			return Arrays.asList(WAITING_LIST, NO_INTEREST, REJECTED_BY_EMPLOYER, EMPLOYED);
		case DOCUMENTS_MISSING:
			return Arrays.asList(WAITING_LIST, NO_INTEREST, REJECTED_BY_EMPLOYER, OFFER_MADE, CHECK_DOCUMENTS, EMPLOYED);
		case CHECK_DOCUMENTS:
			return Arrays.asList(DOCUMENTS_MISSING, EMPLOYED);
		case EMPLOYED:
			return Arrays.asList(CHECK_DOCUMENTS, DOCUMENTS_MISSING, FIRED);
		case FIRED:
			return Arrays.asList(EMPLOYED);
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * True only for NEW, WAITING_LIST and OFFER_MADE; NO_INTEREST and REJECTED_BY_EMPLOYER count
	 * as not new even though they can still move to OFFER_MADE.
	 */
	public boolean isNew() {
		switch(this) {
		case NEW:
		case WAITING_LIST:
		case OFFER_MADE:
			return true;
		case NO_INTEREST:
		case REJECTED_BY_EMPLOYER:
		case DOCUMENTS_MISSING:
		case CHECK_DOCUMENTS:
		case EMPLOYED:
		case FIRED:
			return false;
		default:
			throw new RuntimeException();
		}	
	}
	
	/**
	 * Only EMPLOYED returns true; at present this matches isNumberReady case for case.
	 */
	public boolean canWork() {
		switch(this) {
		case NEW:
		case WAITING_LIST:
		case NO_INTEREST:
		case REJECTED_BY_EMPLOYER:
		case OFFER_MADE:
		case DOCUMENTS_MISSING:
		case CHECK_DOCUMENTS:
		case FIRED:
			return false;
		case EMPLOYED:
			return true;
		default:
			throw new RuntimeException();
		}	
	}

	/**
	 * False only for DOCUMENTS_MISSING and CHECK_DOCUMENTS; every other status, including NEW and
	 * FIRED, counts as ready.
	 */
	public boolean isDocumentReady() {
		switch(this) {
		case NEW:
		case WAITING_LIST:
		case NO_INTEREST:
		case REJECTED_BY_EMPLOYER:
		case OFFER_MADE:
		case EMPLOYED:
		case FIRED:
			return true;
		case DOCUMENTS_MISSING:
		case CHECK_DOCUMENTS:
			return false;
		default:
			throw new RuntimeException();
		}		
	}
	
	public boolean isNumberReady() {
		switch(this) {
		case NEW:
		case WAITING_LIST:
		case NO_INTEREST:
		case REJECTED_BY_EMPLOYER:
		case OFFER_MADE:
		case DOCUMENTS_MISSING:
		case CHECK_DOCUMENTS:
		case FIRED:
			return false;
		case EMPLOYED:
			return true;
		default:
			throw new RuntimeException();
		}		
	}
	
	/**
	 * The nine codes are all distinct, so each code identifies exactly one status.
	 */
	public String getShort() {
		switch(this) {
		case NEW:
			return "NE";
		case WAITING_LIST:
			return "WA";
		case NO_INTEREST:
			return "KI";
		case REJECTED_BY_EMPLOYER:
			return "AB";
		case OFFER_MADE:
			return "AU";
		case DOCUMENTS_MISSING:
			return "DF";
		case CHECK_DOCUMENTS:
			return "DP";
		case EMPLOYED:
			return "BE";
		case FIRED:
			return "GE";
		default:
			return null;
		}
	}

	/**
	 * Each status has exactly one alias, returned in a new mutable HashSet on every call, so a
	 * caller's changes do not reach other calls.
	 */
	@Override
	public Collection<String> getAliases() {
		switch(this) {
		case NEW:
			return new HashSet<>(Arrays.asList("Neu"));
		case WAITING_LIST:
			return new HashSet<>(Arrays.asList("Warteliste"));
		case NO_INTEREST:
			return new HashSet<>(Arrays.asList("kein interesse"));
		case REJECTED_BY_EMPLOYER:
			return new HashSet<>(Arrays.asList("Abgelehnt"));
		case OFFER_MADE:
			return new HashSet<>(Arrays.asList("Angebot unterbreitet"));
		case DOCUMENTS_MISSING:
			return new HashSet<>(Arrays.asList("Dokumente fehlen"));
		case CHECK_DOCUMENTS:
			return new HashSet<>(Arrays.asList("Dokumente prüfen"));
		case EMPLOYED:
			return new HashSet<>(Arrays.asList("Beschäftigt"));
		case FIRED:
			return new HashSet<>(Arrays.asList("gekündigt"));
		default:
			return null;
		}
	}
}
