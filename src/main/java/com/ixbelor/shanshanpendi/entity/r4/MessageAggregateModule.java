/*
 * Serializable container for one Messageannouncement together with lists of studios and visits,
 * with getters and setters only. Java serialization of an instance succeeds only if the
 * Messageannouncement, StudioInfo and VisitInfo objects it holds are serializable too.
 */
package com.ixbelor.shanshanpendi.entity.r4;

import com.ixbelor.shanshanpendi.entity.Messageannouncement;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;

import java.io.Serializable;
import java.util.List;

public class MessageAggregateModule implements Serializable {
	Messageannouncement messageslist;
	/**
	 * Uses the StudioInfo from r4.studio.entity, a different class from the one MainDataModule
	 * holds.
	 */
	List<StudioInfo> studiolist;
	
	public List<StudioInfo> getStudiolist() {
		return studiolist;
	}
	public void setStudiolist(List<StudioInfo> studiolist) {
		this.studiolist = studiolist;
	}
	public Messageannouncement getMessageslist() {
		return messageslist;
	}
	public void setMessageslist(Messageannouncement messageslist) {
		this.messageslist = messageslist;
	}

	

	/** Consultations in progress or finished. */
	List<VisitInfo> visits;

	public List<VisitInfo> getVisits() {
		return visits;
	}

	public void setVisits(List<VisitInfo> visits) {
		this.visits = visits;
	}
}
