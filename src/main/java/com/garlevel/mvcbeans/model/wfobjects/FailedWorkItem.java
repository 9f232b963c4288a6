package com.garlevel.mvcbeans.model.wfobjects;

/**
 * A workitem that a list operation could not carry out: a row of the failed-workitem report.
 */
public class FailedWorkItem {
    private String processInstanceId;
    private String status;
    private String comments;

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
