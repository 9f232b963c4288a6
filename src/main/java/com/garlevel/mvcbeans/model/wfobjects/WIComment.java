/*
 * Holds one comment on a work item: the text, sender, recipient, type, timestamp and personal
 * names. The constructor reads the date format from configuration once per instance, and
 * getCommentDateTime uses it each time it converts the stored database timestamp for display. The
 * two combined-name getters rebuild their value from the login name and the personal name on each
 * call.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

public class WIComment extends BaseBean{        
    /**
     * Stays "" if the configuration lookup throws, and is then passed to the date conversion
     * unchanged.
     */
    String strDateFormat = "";
    public WIComment() {
        try {
            strDateFormat = WFConfiguration.getConfValue("DateFormat");            
        } catch (WFException ex) {
            ex.printStackTrace();
        }        
    }

    private String comment;     //User comment;
    private String commentBy;   //Logged In user name
    private String commentTo;   //User whome comment to be sent
    private String commentType; //comment type
    private String commentDateTime; //comment date time
    private String commentByPersonalName; //employee name;
    private String commentToPersonalName; //employee name
    
    private String commentByNameAndPersonalName; //comment by both loginname and personal name
    private String commentToNameAndPersonalName; //comment to both loginname and personal name
        
        public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentBy() {
        return commentBy;
    }

    public void setCommentBy(String commentBy) {
        this.commentBy = commentBy;
    }

    public String getCommentTo() {
        return commentTo;
    }

    public void setCommentTo(String commentTo) {
        this.commentTo = commentTo;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getCommentDateTime() {
        // The raw value kept by setCommentDateTime is converted on every read, with "/" as the
        // separator and the session's resource bundle, so this getter never returns the stored
        // database form.
        return WFUtility.dateDBtoLocal(commentDateTime, strDateFormat,"/", getWfsession().getRSB());
    }

    public void setCommentDateTime(String commentDateTime) {
        this.commentDateTime = commentDateTime;
    }     

    public String getCommentByNameAndPersonalName() {
        // The field is overwritten here from commentBy and commentByPersonalName, so a value set
        // through setCommentByNameAndPersonalName is never returned.
        commentByNameAndPersonalName = WFUtility.getConcatFields(commentBy, commentByPersonalName);        
        return commentByNameAndPersonalName;
    }

    public void setCommentByNameAndPersonalName(String commentByNameAndPersonalName) {
        this.commentByNameAndPersonalName = commentByNameAndPersonalName;
    }

    public String getCommentToNameAndPersonalName() {
        // Same as for the sender: the recipient pair always replaces whatever the setter stored.
        commentToNameAndPersonalName = WFUtility.getConcatFields(commentTo, commentToPersonalName);        
        return commentToNameAndPersonalName;
    }

    public void setCommentToNameAndPersonalName(String commentToNameAndPersonalName) {
        this.commentToNameAndPersonalName = commentToNameAndPersonalName;
    }

    public String getCommentByPersonalName() {
        return commentByPersonalName;
    }

    public void setCommentByPersonalName(String commentByPersonalName) {
        this.commentByPersonalName = commentByPersonalName;
    }

    public String getCommentToPersonalName() {
        return commentToPersonalName;
    }

    public void setCommentToPersonalName(String commentToPersonalName) {
        this.commentToPersonalName = commentToPersonalName;
    }
}
