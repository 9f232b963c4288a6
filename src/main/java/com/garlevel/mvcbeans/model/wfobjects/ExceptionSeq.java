/*
 * A bean for one exception sequence: its id, current and temporary status, a list of history
 * entries, an operated flag and a comment-modify status. It holds no logic beyond getters and
 * setters.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import java.util.ArrayList;

public class ExceptionSeq extends WFObject {

    public String getExpSeqID() {
        return expSeqID;
    }

    public void setExpSeqID(String expSeqID) {
        this.expSeqID = expSeqID;
    }
    private String expSeqID;
        
    /**
     * Starts as an empty string rather than null, as does CommentModifyStatus, so both can be
     * compared without a null check. tempStatus and exceptionHistories stay null until they are
     * set.
     */
    private String status="";
    private String tempStatus;
    private ArrayList exceptionHistories;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTempStatus() {
        return tempStatus;
    }

    public void setTempStatus(String tempStatus) {
        this.tempStatus = tempStatus;
    }
    

    public ArrayList getExceptionHistories() {
        return exceptionHistories;
    }

    public void setExceptionHistories(ArrayList exceptionHistories) {
        this.exceptionHistories = exceptionHistories;
    }
    private boolean boolOperated=false;

    public boolean isBoolOperated() {
        return boolOperated;
    }

    public void setBoolOperated(boolean boolOperated) {
        this.boolOperated = boolOperated;
    }
    private String CommentModifyStatus=""; 

    public String getCommentModifyStatus() {
        return CommentModifyStatus;
    }

    public void setCommentModifyStatus(String CommentModifyStatus) {
        this.CommentModifyStatus = CommentModifyStatus;
    }
        
        
}
