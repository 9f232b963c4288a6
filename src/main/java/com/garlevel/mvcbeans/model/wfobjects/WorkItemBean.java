/*
 * Carries one work item's attributes as plain strings behind getters and setters: identifiers,
 * queue and route, lock, assignment, referral and state values, timestamps, user and personal
 * names, plus a free-form map and a folder id. Callers fill the bean through the setters.
 * getOptionString then combines the queue type, instance and item state, assignment, lock and
 * referral fields with the session user name from the inherited getWfsession(), and writes twelve
 * "1"/"0" flags into the shared optionString array. The flags are recomputed on each call, so they
 * follow whatever the setters last stored.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.model.BaseBean;

import java.util.HashMap;

/**
 * The inherited getWfsession() supplies the user name that getOptionString compares with the lock
 * owner and the assignee.
 */
public class WorkItemBean extends BaseBean {

	/**
	 * Every value is kept as a String, including date/times and flags, so any parsing or
	 * formatting is left to callers.
	 */
	private String workitemID, workitemName,
			processInstanceId, priorityLevel, routeId, routeName, workStageID, activityName, instrumentStatus,
			lockStatus, lockedByUserName, expiryDateTime, createdByUserName, creationDateTime, workitemState,
			checkListCompleteFlag,
			entryDateTime, lockedTime, introductionDateTime, introducedBy, assignedTo, queueName, assignmentType,
			processInstanceState, queueType, status, queueId, turnaroundtime, referredby, referredto;

	public String getWorkitemID() {
		return workitemID;
	}

	public void setWorkitemID(String workitemID) {
		this.workitemID = workitemID;
	}

	public String getWorkitemName() {
		return workitemName;
	}

	public void setWorkitemName(String workitemName) {
		this.workitemName = workitemName;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getPriorityLevel() {
		return priorityLevel;
	}

	public void setPriorityLevel(String priorityLevel) {
		this.priorityLevel = priorityLevel;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getWorkStageID() {
		return workStageID;
	}

	public void setWorkStageID(String workStageID) {
		this.workStageID = workStageID;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getInstrumentStatus() {
		return instrumentStatus;
	}

	public void setInstrumentStatus(String instrumentStatus) {
		this.instrumentStatus = instrumentStatus;
	}

	public String getLockStatus() {
		return lockStatus;
	}

	public void setLockStatus(String lockStatus) {
		this.lockStatus = lockStatus;
	}

	public String getLockedByUserName() {
		return lockedByUserName;
	}

	public void setLockedByUserName(String lockedByUserName) {
		this.lockedByUserName = lockedByUserName;
	}

	public String getExpiryDateTime() {
		return expiryDateTime;
	}

	public void setExpiryDateTime(String expiryDateTime) {
		this.expiryDateTime = expiryDateTime;
	}

	public String getCreatedByUserName() {
		return createdByUserName;
	}

	public void setCreatedByUserName(String createdByUserName) {
		this.createdByUserName = createdByUserName;
	}

	public String getCreationDateTime() {
		return creationDateTime;
	}

	public void setCreationDateTime(String creationDateTime) {
		this.creationDateTime = creationDateTime;
	}

	public String getWorkitemState() {
		return workitemState;
	}

	public void setWorkitemState(String workitemState) {
		this.workitemState = workitemState;
	}

	public String getCheckListCompleteFlag() {
		return checkListCompleteFlag;
	}

	public void setCheckListCompleteFlag(String checkListCompleteFlag) {
		this.checkListCompleteFlag = checkListCompleteFlag;
	}

	public String getEntryDateTime() {
		return entryDateTime;
	}

	public void setEntryDateTime(String entryDateTime) {
		this.entryDateTime = entryDateTime;
	}

	public String getLockedTime() {
		return lockedTime;
	}

	public void setLockedTime(String lockedTime) {
		this.lockedTime = lockedTime;
	}

	public String getIntroductionDateTime() {
		return introductionDateTime;
	}

	public void setIntroductionDateTime(String introductionDateTime) {
		this.introductionDateTime = introductionDateTime;
	}

	public String getIntroducedBy() {
		return introducedBy;
	}

	public void setIntroducedBy(String introducedBy) {
		this.introducedBy = introducedBy;
	}

	public String getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(String assignedTo) {
		this.assignedTo = assignedTo;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String getAssignmentType() {
		return assignmentType;
	}

	public void setAssignmentType(String assignmentType) {
		this.assignmentType = assignmentType;
	}

	public String getProcessInstanceState() {
		return processInstanceState;
	}

	public void setProcessInstanceState(String processInstanceState) {
		this.processInstanceState = processInstanceState;
	}

	public String getQueueType() {
		return queueType;
	}

	public void setQueueType(String queueType) {
		this.queueType = queueType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getQueueId() {
		return queueId;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	public String getTurnaroundtime() {
		return turnaroundtime;
	}

	public void setTurnaroundtime(String turnaroundtime) {
		this.turnaroundtime = turnaroundtime;
	}

	public String getReferredby() {
		return referredby;
	}

	public void setReferredby(String referredby) {
		this.referredby = referredby;
	}

	public String getReferredto() {
		return referredto;
	}

	public void setReferredto(String referredto) {
		this.referredto = referredto;
	}

	/**
	 * A raw map with package-private access; getData hands out the live map, so a caller's changes
	 * show up in the bean, and setData replaces it whole.
	 */
	HashMap data = new HashMap();

	public HashMap getData() {
		return data;
	}

	public void setData(HashMap data) {
		this.data = data;
	}

	private String activityType;

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	private String folderId;

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	// Flags ("1" enabled, "0" disabled) for the option functionalities on the JSP page.
	public String[] optionString = new String[12];
	/**
	 * These are the only two values getOptionString writes into the flag slots.
	 */
	public static final String ZERO = "0";
	public static final String ONE = "1";
	private String cacheTime;
	/**
	 * Display-name and turnaround counterparts to the raw fields; getOptionString reads none of
	 * them.
	 */
	private String introducedByPersonalName, assignedToPersonalName, lockedByPersonalName, createdByPersonalName,
			strTAT, processedBy, processedByPersonalName;

	/**
	 * Overwrites slots 0 to 11 of the current optionString array and returns that same array, not
	 * a copy. queueType, processInstanceState, assignmentType, lockStatus and workitemState must
	 * be non-null before the call, and an array passed to setOptionString needs at least 12
	 * entries.
	 */
	public String[] getOptionString() {
		// Every condition starts true, and each check below can only clear it.
		boolean initiate = true;
		boolean enabled = true;
		boolean noQTypeBlank = true;
		boolean noneLocked = true;
		boolean noneAudit = true;
		boolean noneRefer = true;
		boolean referToLoggedInUser = true;
		boolean noneSuspended = true;
		boolean noneReferTo = true;
		boolean fifo = true;

		// fifo stays true for queue types "I" and "F", so every "I" queue counts as fifo too; that
		// is why slots 3, 10 and 11 are never enabled on an initiate queue.
		if (!queueType.equalsIgnoreCase("I") && !queueType.equalsIgnoreCase("F"))
			fifo = false;

		if (!queueType.equalsIgnoreCase("I"))
			initiate = false;

		if (processInstanceState.equalsIgnoreCase("4"))
			enabled = false;

		// Trimming means a queue type of only spaces also counts as blank.
		if (queueType.trim().equalsIgnoreCase(""))
			noQTypeBlank = false;

		// && binds tighter than ||, so the item counts as locked when assignmentType is "Y" or
		// "R". It also counts as locked when lockStatus is "Y" and the lock owner differs from the
		// session user. lockedByUserName is only read in that second case.
		if (assignmentType.toUpperCase().equals("Y") || assignmentType.toUpperCase().equals("R")
				|| lockStatus.toUpperCase().equals("Y")
						&& !lockedByUserName.equalsIgnoreCase(getWfsession().getUserName()))
			noneLocked = false;

		if (assignmentType.toUpperCase().equals("A"))
			noneAudit = false;

		// A null or empty referredto both leave noneReferTo true.
		if (referredto != null && !referredto.equals(""))
			noneReferTo = false;

		if (assignmentType.toUpperCase().equals("E"))
			noneRefer = false;

		// An unassigned item (null or empty assignedTo) keeps the flag true; only an assignee
		// other than the session user, compared case-insensitively, clears it.
		if (!(assignedTo == null) && !assignedTo.equals("") && !assignedTo.equalsIgnoreCase(getWfsession().getUserName()))
			referToLoggedInUser = false;

		// States are accepted either by word or by the codes "3" and "4".
		if (workitemState.equalsIgnoreCase("SUSPENDED") || workitemState.equalsIgnoreCase("TERMINATED")
				|| workitemState.equalsIgnoreCase("3") || workitemState.equalsIgnoreCase("4"))
			noneSuspended = false;

		// Slot 0 is always off and slot 4 (below) always on, whatever the item's state.
		optionString[0] = ZERO;

		if (initiate && enabled && noneLocked) {
			optionString[1] = ONE;
		} else {
			optionString[1] = ZERO;
		}

		if (initiate && enabled && noneLocked && noneAudit) {
			optionString[2] = ONE;
		} else {
			optionString[2] = ZERO;
		}

		// Slots 3 and 10 use the same condition, so they are always equal.
		if ((enabled && noneLocked && noneAudit && noneRefer && noneSuspended && noneReferTo && !fifo
				&& referToLoggedInUser)) {
			optionString[3] = ONE;
		} else {
			optionString[3] = ZERO;
		}

		optionString[4] = ONE;

		// Example: queueType "F", processInstanceState "1", assignmentType "N", lockStatus "N",
		// workitemState "2", referredto and assignedTo null. That gives initiate false and fifo
		// true, with every other flag true. Slots 5, 6, 8 and 9 become "1". Slots 1, 2 and 7
		// become "0", and so do slots 3, 10 and 11, which fifo blocks.
		if (!initiate && enabled && noQTypeBlank && noneLocked && noneAudit && noneSuspended && noneReferTo
				&& referToLoggedInUser) {
			optionString[5] = ONE;
		} else {
			optionString[5] = ZERO;
		}

		if (enabled && noneLocked && !initiate && noneSuspended && noneAudit && referToLoggedInUser) {
			optionString[6] = ONE;
		} else {
			optionString[6] = ZERO;
		}

		// Slot 7 inverts two conditions: it needs the item suspended or terminated and a non-empty
		// referredto. It ignores enabled, the audit flag and the assignee.
		if (!initiate && noneLocked && !noneSuspended && !noneReferTo) {
			optionString[7] = ONE;
		} else {
			optionString[7] = ZERO;
		}

		if (enabled && noneLocked && noneSuspended && noneAudit && referToLoggedInUser) {
			optionString[8] = ONE;
		} else {
			optionString[8] = ZERO;
		}

		// Slot 9 depends only on processInstanceState not being "4".
		if (enabled) {
			optionString[9] = ONE;
		} else {
			optionString[9] = ZERO;
		}

		if ((enabled && noneLocked && noneAudit && noneRefer && noneSuspended && noneReferTo && !fifo
				&& referToLoggedInUser)) {
			optionString[10] = ONE;
		} else {
			optionString[10] = ZERO;
		}

		// Slot 11 needs assignmentType "F" on a non-fifo queue. Unlike slot 3, it skips the
		// referredto and assignee checks.
		if ((enabled && noneLocked && noneAudit && noneRefer && noneSuspended && !fifo
				&& assignmentType.toUpperCase().equals("F"))) {
			optionString[11] = ONE;
		} else {
			optionString[11] = ZERO;
		}

		// The same array object is returned on each call, so earlier results held by callers
		// change too.
		return optionString;
	}

	/**
	 * The replacement array becomes the target that the next getOptionString call overwrites.
	 */
	public void setOptionString(String[] optionString) {
		this.optionString = optionString;
	}

	public String getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(String cacheTime) {
		this.cacheTime = cacheTime;
	}

	public String getIntroducedByPersonalName() {
		return introducedByPersonalName;
	}

	public void setIntroducedByPersonalName(String introducedByPersonalName) {
		this.introducedByPersonalName = introducedByPersonalName;
	}

	public String getAssignedToPersonalName() {
		return assignedToPersonalName;
	}

	public void setAssignedToPersonalName(String assignedToPersonalName) {
		this.assignedToPersonalName = assignedToPersonalName;
	}

	public String getLockedByPersonalName() {
		return lockedByPersonalName;
	}

	public void setLockedByPersonalName(String lockedByPersonalName) {
		this.lockedByPersonalName = lockedByPersonalName;
	}

	public String getCreatedByPersonalName() {
		return createdByPersonalName;
	}

	public void setCreatedByPersonalName(String createdByPersonalName) {
		this.createdByPersonalName = createdByPersonalName;
	}

	public String getStrTAT() {
		return strTAT;
	}

	public void setStrTAT(String strTAT) {
		this.strTAT = strTAT;
	}

	/**
	 * Holds a user name, with the display form kept separately in processedByPersonalName.
	 */
	public String getProcessedBy() {
		return processedBy;
	}

	public void setProcessedBy(String processedBy) {
		this.processedBy = processedBy;
	}

	public String getProcessedByPersonalName() {
		return processedByPersonalName;
	}

	public void setProcessedByPersonalName(String processedByPersonalName) {
		this.processedByPersonalName = processedByPersonalName;
	}

}
