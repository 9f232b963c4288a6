/*
 * Holds one exception definition for a work item, together with its sequences and the XML to save
 * them. expSeqMap maps sequence ids to ExceptionSeq objects in insertion order. getSaveXML walks
 * that map and emits one Exception element for each modified sequence. setModifiedFlagDeep then
 * resets those same sequences and the exception's own flag. Both methods need setExpSeqMap to have
 * been called first. RightsInfo pairs an exception type with a trigger for one work step.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.wfdesktop.xmlapi.WFInputXml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class WorkFlowException extends WFObject {

    public WorkFlowException() {
    }

    /**
     * Sets the id, name and description only; expSeqMap stays null until setExpSeqMap is called.
     */
    public WorkFlowException(String exceptionID, String exceptionName, String desciption) {
        this.exceptionID = exceptionID;
        this.exceptionName = exceptionName;
        this.description = desciption;
    }
    /**
     * Starts true, so a new exception counts as visible until setbVisible(false) is called.
     */
    private boolean bVisible = true;
    private String exceptionName;

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getExceptionID() {
        return exceptionID;
    }

    public void setExceptionID(String exceptionID) {
        this.exceptionID = exceptionID;
    }
    private String exceptionID;
    private String exceptionType = "";

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    private int totalSeq = 0;
    private String expTrigType;
    private LinkedHashMap expSeqMap;
    private List triggerList;
    private ArrayList expRightsList;

    public int getTotalSeq() {
        return totalSeq;
    }

    public void setTotalSeq(int totalSeq) {
        this.totalSeq = totalSeq;
    }

    public String getExpTrigType() {
        return expTrigType;
    }

    public void setExpTrigType(String expTrigType) {
        this.expTrigType = expTrigType;
    }

    public LinkedHashMap getExpSeqMap() {
        return expSeqMap;
    }

    public void setExpSeqMap(LinkedHashMap expSeqMap) {
        this.expSeqMap = expSeqMap;
    }

    /**
     * Returns "" unless modifiedFlag is "Y", in any case. The sequences are visited in the map's
     * insertion order, so the Exception elements appear in that order and are concatenated with no
     * outer wrapper.
     */
    public String getSaveXML() {
        String returnXML = "";
        String inputXml = "";
        if (modifiedFlag.equalsIgnoreCase("Y")) {
            // The local variable comes from the getter and shadows the field; if the map is null,
            // keySet throws when the flag is "Y".
            LinkedHashMap expSeqMap = getExpSeqMap();

            // Getting keyset i.e seq ID
            Set expSeqSet = expSeqMap.keySet();
            Iterator expSeqIt = expSeqSet.iterator();

            while (expSeqIt.hasNext()) {
                ExceptionSeq expSeqObj = (ExceptionSeq) expSeqMap.get(expSeqIt.next());

                // Unmodified sequences add nothing, so a modified exception whose sequences are
                // all unchanged yields "".
                if (expSeqObj.getModifiedFlag().equalsIgnoreCase("Y")) {
                    // The last entry of this list supplies the comments that are sent, so each
                    // modified sequence needs at least one history entry or get(size - 1) throws.
                    ArrayList expHistories = expSeqObj.getExceptionHistories();

                    WFInputXml wfInputXml = new WFInputXml();
                    wfInputXml.appendTagAndValue("ExceptionDefIndex", exceptionID);
                    wfInputXml.appendTagAndValue("ExceptionDefName", exceptionName);

                    // An edited comment takes priority and gives "M". Otherwise "Rs" gives "A" and
                    // "Rj" gives "D", both compared case-sensitively, and any other status is sent
                    // unchanged.
                    if (expSeqObj.getCommentModifyStatus().equalsIgnoreCase("Y")) {
                        wfInputXml.appendTagAndValue("Status", "M");
                    } else if (expSeqObj.getStatus().equals("Rs")) {
                        wfInputXml.appendTagAndValue("Status", "A");
                    } else if (expSeqObj.getStatus().equals("Rj")) {
                        wfInputXml.appendTagAndValue("Status", "D");
                    } else {
                        wfInputXml.appendTagAndValue("Status", expSeqObj.getStatus());
                    }

                    // comments of the latest history entry
                    wfInputXml.appendTagAndValue("ExceptionComments", ((ExceptionHistory) expHistories.get(expHistories.size() - 1)).getComments());

                    // The sequence id is sent unless the status is "R", in any case, and the
                    // comment is unedited. For example, status "Rs" is sent as "A" with an
                    // ExcpSeqId, while status "R" with commentModifyStatus "N" stays "R" and has
                    // no ExcpSeqId.
                    if (!expSeqObj.getStatus().equalsIgnoreCase("R") || expSeqObj.getCommentModifyStatus().equalsIgnoreCase("Y")) {
                        wfInputXml.appendTagAndValue("ExcpSeqId", expSeqObj.getExpSeqID());
                    }

                    WFInputXml wfInputXmlParent = new WFInputXml();
                    inputXml = wfInputXml.toString();
                    // Only non-empty child XML is appended, each piece wrapped in its own
                    // Exception element.
                    if (!inputXml.equalsIgnoreCase("")) {
                        wfInputXmlParent.appendTagAndValue("Exception", wfInputXml.toString());
                        returnXML = returnXML + wfInputXmlParent.toString();
                    }
                }
            }
        }
        return returnXML;
    }

    public List getTriggerList() {
        // Created on first use, so callers can add to the returned list without a null check;
        // later calls return the same list.
        if (triggerList == null) {
            triggerList = new ArrayList();
        }

        return triggerList;
    }

    public void setTriggerList(List triggerList) {
        this.triggerList = triggerList;
    }

    public ArrayList getExpRightsList() {
        return expRightsList;
    }

    public void setExpRightsList(ArrayList expRightsList) {
        this.expRightsList = expRightsList;
    }

    public boolean isbVisible() {
        return bVisible;
    }

    public void setbVisible(boolean bVisible) {
        this.bVisible = bVisible;
    }

    // This class holds rights for particular workstep associated with particular exception
    public static class RightsInfo {

        /**
         * Starts as "" rather than null, like the exceptionType field of the outer class.
         */
        private String exceptionType = "";
        private TriggerInterface trigger = null; // This holds trigger details for particular exception in particular workstep

        public String getExceptionType() {
            return exceptionType;
        }

        public void setExceptionType(String exceptionType) {
            this.exceptionType = exceptionType;
        }

        public TriggerInterface getTrigger() {
            return trigger;
        }

        public void setTrigger(TriggerInterface trigger) {
            this.trigger = trigger;
        }
    }

    /**
     * Passes the flag only to sequences currently flagged "Y" and resets their commentModifyStatus
     * to "N", then sets this object's own flag. For example, passing "N" clears those marks, so
     * the next getSaveXML returns "". Sequences that are not flagged "Y" keep their flag.
     */
    public void setModifiedFlagDeep(String modifiedFlag) {
        LinkedHashMap expSeqMap = getExpSeqMap();
        // Getting keyset i.e seq ID
        Set expSeqSet = expSeqMap.keySet();
        Iterator expSeqIt = expSeqSet.iterator();
        while (expSeqIt.hasNext()) {
            ExceptionSeq expSeqObj = (ExceptionSeq) expSeqMap.get(expSeqIt.next());
            if (expSeqObj.getModifiedFlag().equalsIgnoreCase("Y")) {
                expSeqObj.setModifiedFlag(modifiedFlag);
                expSeqObj.setCommentModifyStatus("N");
            }
        }
        setModifiedFlag(modifiedFlag);
    }
}
