/*
 * A value object for one entry in an exception's history: action index, activity, user, date-time
 * text and comments. All are kept as strings and can be set together through the constructor or
 * one at a time through setters.
 */
package com.garlevel.mvcbeans.model.wfobjects;

public final class ExceptionHistory extends WFObject{
	private String actionIndex;
	private String activityName;
	private String userName;
	private String actionDateTime;
        private String comments;

        public ExceptionHistory(String actionIndex, String activityName, String userName, String actionDateTime, String comments) {
            this.actionIndex = actionIndex;
            this.activityName = activityName;
            this.userName = userName;
            this.actionDateTime = actionDateTime;
            this.comments = comments;
        }

        public String getActionIndex() {
            return actionIndex;
        }

        public void setActionIndex(String actionIndex) {
            this.actionIndex = actionIndex;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getActionDateTime() {
            return actionDateTime;
        }

        public void setActionDateTime(String actionDateTime) {
            this.actionDateTime = actionDateTime;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }
        /**
         * Truncates only when the comment is more than five characters longer than size. With size
         * 10, a 16-character comment becomes its first 10 characters plus "...&nbsp;", while a
         * 15-character comment is returned whole. The HTML non-breaking space fits the result for
         * page output, and comments must not be null here.
         */
        public String getShortComments(int size){
                if(comments.length()>size+5)
                    return comments.substring(0,size) + "...&nbsp;";
                else
                    return comments;
        }
        
}
