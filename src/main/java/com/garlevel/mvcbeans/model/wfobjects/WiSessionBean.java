/*
 * Carries the identifiers of a work item in a session: the workitem and process instance ids,
 * priority, route, work stage, assignee, queue type and id, and the queue and process names. It is
 * a plain bean that does not extend BaseBean, so it has no session access of its own, and each
 * value is stored exactly as given. Apart from completed, which starts false, every field starts
 * null.
 */
package com.garlevel.mvcbeans.model.wfobjects;

public class WiSessionBean {

    private String workitemID;
    private String processInstanceId;
    private String priorityLevel;
    private String routeId;
    private String workStageID;
    private String assignedTo;
    private String queueType;
    private String queueID;
    private boolean completed = false; // whether the workitem is completed
    private String strQueueName; // Holds queue name of current workitem
    private String strProcessName; // Holds process name of current workitem

    /**
     * Leaves all String fields null; callers fill them through the setters before they read them.
     */
    public WiSessionBean() {
    }

    public String getWorkitemID() {
        return workitemID;
    }

    public void setWorkitemID(String workitemID) {
        this.workitemID = workitemID;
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

    public String getWorkStageID() {
        return workStageID;
    }

    public void setWorkStageID(String workStageID) {
        this.workStageID = workStageID;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getQueueType() {
        return queueType;
    }

    public void setQueueType(String queueType) {
        this.queueType = queueType;
    }

    public String getQueueID() {
        return queueID;
    }

    public void setQueueID(String queueID) {
        this.queueID = queueID;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Only stores the flag; setting it changes no other field here.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getStrQueueName() {
        return strQueueName;
    }

    public void setStrQueueName(String strQueueName) {
        this.strQueueName = strQueueName;
    }

    public String getStrProcessName() {
        return strProcessName;
    }

    public void setStrProcessName(String strProcessName) {
        this.strProcessName = strProcessName;
    }
}
