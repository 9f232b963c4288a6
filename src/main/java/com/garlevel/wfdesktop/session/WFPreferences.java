/*
 * Holds a user's preferences, parsed from a preferences XML string, and writes edits back into
 * that same string. The constructor removes any NotifyByEmail element, reads the scalar values
 * through WFXmlResponse, splits DocumentOrder at "@", and turns four field sections (Worklist,
 * SearchFolder, SearchDocument, Workdesk) into arrays of displayed and hidden field names. Each
 * setter sets a bit in dirtyFlag. getPreferenceXml then splices only the marked values back
 * between their open and close tags in the stored XML and clears the flags. getBatchSize caps the
 * stored batch size at the configured BatchSize when one is set.
 */
package com.garlevel.wfdesktop.session;

import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class implements the user preferences.
 */
public class WFPreferences implements Serializable {
    /**
     * Constant, to display the field by default
     */
    public static final int DISPLAY = 0;

    /**
     * Constant, to hide the field by default
     */
    public static final int HIDDEN = 1;

    /**
     * Bit masks for dirtyFlag, one per editable value; getPreferenceXml tests each with & to
     * decide which elements to rewrite. D_DOC_ORDER and D_DOC_ORDER_BY share the value 256, so
     * either setter marks the whole DocumentOrder element, which is always written with both
     * parts.
     */
    private final int D_BATCH_SIZE = 1;
    private final int D_WORKLIST = 2;
    private final int D_DOC_ORDER = 256;
    private final int D_DOC_ORDER_BY = 256;
    private final int D_FOLD_SEARCH = 4;
    private final int D_DOC_SEARCH = 8;
    private final int D_WORKDESK = 16;
    private final int D_REMINDER_POPUP = 32;
    private final int D_REMINDER_TIME = 64;
    private final int D_MAIL_FROM_SERVER = 128;

    /**
     * Set from the constructor or setObjectId; it is never written into the preferences XML.
     */
    private String strObjectId = "";
    private boolean isPrefAlready;

    /**
     * Copy of the preferences XML with NotifyByEmail removed; getPreferenceXml edits it in place,
     * so each later call builds on the earlier result.
     */
    private String strPrefXml = "";

    /**
     * Bitmap, data modified or not
     */
    private int dirtyFlag = 0;
    /**
     * Shared zero-length array used as the empty value for every settings array, so the getters
     * return an empty array rather than null when a section has no fields of that kind.
     */
    String dummy[] = new String[0];

    /**
     * strDocOrder and strDocOrderBy hold the text before and after the "@" in DocumentOrder, or
     * null when that value is absent.
     */
    private String strBatchSize;
    private String strDocOrder;
    private String strDocOrderBy;
    /**
     * Raw DocumentOrder value; it is only read during construction.
     */
    private String Doctemp;
    private String strReminderPopup;
    private String strReminderTime;
    private String strMailFromServer;

    /**
     * Worklist fields
     */
    private String worklistSettings[] = dummy;
    /**
     * Hidden arrays hold the names of fields whose Display value is anything other than Y.
     */
    private String worklistSettingsHide[] = dummy;
    /**
     * Folder search fields
     */
    private String foldSearchSettings[] = dummy;
    private String foldSearchSettingsHide[] = dummy;
    /**
     * Document search fields
     */
    private String docSearchSettings[] = dummy;
    private String docSearchSettingsHide[] = dummy;
    /**
     * Workdesk fields
     */
    private String workdeskSettings[] = dummy;
    private String workdeskSettingsHide[] = dummy;

    /**
     * Constructs the <i>WFPreferences</i> object.
     * @param strPrefXml preferences
     */
    public WFPreferences(String strPrefXml) {
        // Delegates with an empty object id; the delegated constructor already sets isPrefAlready
        // to false.
        this(strPrefXml, "");
        isPrefAlready = false;
    }

    /**
     * Overloaded construtor of class.
     * @param strPrefXml preferences
     * @param objectId object id
     */
    public WFPreferences(String strPrefXml, String objectId) {
        // Removes the Notify By Email preference tag,
        // if the preferences XML has that.
        int index1 = strPrefXml.indexOf("<NotifyByEmail>");
        // Only the first NotifyByEmail element is removed, and only when its open tag comes before
        // its close tag. Example: "<A>1</A><NotifyByEmail>Y</NotifyByEmail><B>2</B>" becomes
        // "<A>1</A><B>2</B>".
        int index2 = strPrefXml.indexOf("</NotifyByEmail>");
        if (index1 != -1 && index2 != -1 && index1 < index2) {
            String temp1 = strPrefXml.substring(0, index1);
            String temp2 = strPrefXml.substring(
                    index2 + "</NotifyByEmail>".length());
            strPrefXml = temp1 + temp2;
        }

        // Parsing uses the stripped XML, and the stripped text is what gets stored, so the removed
        // element never comes back through getPreferenceXml.
        WFXmlResponse prefList = new WFXmlResponse(strPrefXml);

        this.strPrefXml = strPrefXml;
        this.strObjectId = objectId;

        strBatchSize = prefList.getVal("BatchSize");
        Doctemp = prefList.getVal("DocumentOrder");
        // A missing value, the literal text "null" (any case) or an empty string all leave both
        // order fields null.
        if (Doctemp != null && !Doctemp.equalsIgnoreCase("null") &&
            !Doctemp.equalsIgnoreCase("")) {
            // The value must contain "@". Example: "Name@A" gives strDocOrder "Name" and
            // strDocOrderBy "A". Without an "@", indexOf returns -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            strDocOrder = Doctemp.substring(0, Doctemp.indexOf("@"));
            strDocOrderBy = Doctemp.substring(Doctemp.indexOf("@") + 1,
                                              Doctemp.length());
        } else {
            strDocOrder = null;
            strDocOrderBy = null;
        }

        strReminderPopup = prefList.getVal("ReminderPopup");
        strMailFromServer = prefList.getVal("MailFromServer");
        strReminderTime = prefList.getVal("ReminderTime");

        // The same two vectors serve all four sections because parsePreferences clears them first.
        // An array is replaced only when its vector is non-empty, so a section with no fields of a
        // kind keeps dummy.
        Vector tempStoreDisp = new Vector();
        Vector tempStoreHide = new Vector();
        int tempSize = 0;
        parsePreferences(prefList.getVal("Worklist"), tempStoreDisp,
                         tempStoreHide);
        tempSize = tempStoreDisp.size();
        if (tempSize > 0) {
            worklistSettings = new String[tempSize];
            // The target array is sized exactly to the vector, so toArray fills it rather than
            // allocating a new one.
            tempStoreDisp.toArray(worklistSettings);
        }
        tempSize = tempStoreHide.size();
        if (tempSize > 0) {
            worklistSettingsHide = new String[tempSize];
            tempStoreHide.toArray(worklistSettingsHide);
        }
        // Must follow the worklist copy above, since this call clears the vectors the worklist
        // arrays were just filled from.
        parsePreferences(prefList.getVal("SearchFolder"), tempStoreDisp,
                         tempStoreHide);
        tempSize = tempStoreDisp.size();
        if (tempSize > 0) {
            foldSearchSettings = new String[tempSize];
            tempStoreDisp.toArray(foldSearchSettings);
        }
        tempSize = tempStoreHide.size();
        if (tempSize > 0) {
            foldSearchSettingsHide = new String[tempSize];
            tempStoreHide.toArray(foldSearchSettingsHide);
        }
        parsePreferences(prefList.getVal("SearchDocument"), tempStoreDisp,
                         tempStoreHide);
        tempSize = tempStoreDisp.size();
        if (tempSize > 0) {
            docSearchSettings = new String[tempSize];
            tempStoreDisp.toArray(docSearchSettings);
        }
        tempSize = tempStoreHide.size();
        if (tempSize > 0) {
            docSearchSettingsHide = new String[tempSize];
            tempStoreHide.toArray(docSearchSettingsHide);
        }
        parsePreferences(prefList.getVal("Workdesk"), tempStoreDisp,
                         tempStoreHide);
        tempSize = tempStoreDisp.size();
        if (tempSize > 0) {
            workdeskSettings = new String[tempSize];
            tempStoreDisp.toArray(workdeskSettings);
        }
        tempSize = tempStoreHide.size();
        if (tempSize > 0) {
            workdeskSettingsHide = new String[tempSize];
            tempStoreHide.toArray(workdeskSettingsHide);
        }
        // The constructor always leaves the flag false; only setPrefAlready can make it true.
        isPrefAlready = false;
    }

    /**
     * Scans every Field element of one section, starting just past the length of "<Fields>", and
     * sorts each Name by its Display value: Y (any case) goes to tempStoreDisp and anything else
     * to tempStoreHide, in document order. reInitialize runs before the loop and skip moves to the
     * next Field after each one.
     */
    private void parsePreferences(String prefXml, Vector tempStoreDisp,
                                  Vector tempStoreHide) {
        int index = 0;
        WFXmlList partialXml = new WFXmlList(prefXml, "Field", "<Fields>".length(),
                                     prefXml.length());
        tempStoreDisp.removeAllElements();
        tempStoreHide.removeAllElements();
        partialXml.reInitialize();
        while (partialXml.hasMoreElements()) {
            if (partialXml.getVal("Display").equalsIgnoreCase("Y")) {
                tempStoreDisp.add(partialXml.getVal("Name"));
            } else {
                tempStoreHide.add(partialXml.getVal("Name"));
            }
            partialXml.skip();
        }
    }

    /**
     * Sets the object Id.
     * @param strObjectId object id
     */

    public void setObjectId(String strObjectId) {
        // Does not touch dirtyFlag, because the object id is not part of the XML.
        this.strObjectId = strObjectId;
    }

    /**
     * Gets the object Id.
     * @return object Id
     */
    public String getObjectId() {
        return strObjectId;
    }

    /**
     * Plain stored flag; nothing else in this class reads it.
     */
    public void setPrefAlready(boolean bPrefAlready) {
        isPrefAlready = bPrefAlready;
    }

    public boolean getPrefAlready() {
        return isPrefAlready;
    }

    /**
     * Sets the batch size.
     * @param strBatchSize batch size
     */
    public void setBatchSize(String strBatchSize) {
        // Marks the batch size for rewriting; the value is not checked against the configured cap
        // here.
        dirtyFlag |= D_BATCH_SIZE;
        this.strBatchSize = strBatchSize;
    }

    /**
     * Sets the document order.
     * @param strDocOrder document order
     */
    public void setDocOrder(String strDocOrder) {
        dirtyFlag |= D_DOC_ORDER;
        this.strDocOrder = strDocOrder;
    }

    /**
     * Sets the document order by.
     * @param strDocOrderBy document order by
     */
    public void setDocOrderBy(String strDocOrderBy) {
        dirtyFlag |= D_DOC_ORDER_BY;
        this.strDocOrderBy = strDocOrderBy;
    }

    /**
     * Gets the batch size.
     * @return batch size
     */
    public String getBatchSize() {
        //Gets the batch size from the configuration
        String strConfBatchSize = "0";
        // Reads BatchSize from the configuration with "0" as the default. Any exception leaves
        // "0", which means no cap.
        try {
            strConfBatchSize = com.garlevel.wfdesktop.util.WFConfiguration.
                               getConfValue("BatchSize", "0");
        } catch (Exception e) {
            //Ignore exceptions, as zero will prevent alteration of batch size
        }

        //Compares the bacthe sizes then returns appropriately
        if (!strConfBatchSize.equalsIgnoreCase("0")) {
            // Both values go through Integer.parseInt, so non-numeric text throws
            // NumberFormatException. Example: stored "50" with configured "20" returns "20";
            // stored "10" returns "10". The stored field itself never changes.
            if ((Integer.parseInt(strBatchSize) > Integer.parseInt(strConfBatchSize))) {
                return strConfBatchSize;
            }
        }
        return strBatchSize;
    }

    /**
     * Gets the document order.
     * @return document order
     */
    public String getDocOrder() {
        return strDocOrder;
    }

    /**
     * Gets the document order by.
     * @return document order by
     */
    public String getDocOrderBy() {
        return strDocOrderBy;
    }

    /**
     * Gets the worklist settings
     * @param dispHideFlag whether field to be hidden or displayed
     * @return worklist settings
     */
    public String[] getWorklistSettings(int dispHideFlag) {
        // Any flag other than DISPLAY (0), not only HIDDEN, returns the hidden array. The array
        // itself is returned, so changes to its elements change this object without setting a
        // dirty bit.
        return dispHideFlag == DISPLAY ? worklistSettings : worklistSettingsHide;
    }

    /**
     * Sets the worklist settings.
     * @param worklistSettings worklist settings
     * @param worklistSettingsHide hide worklist settings
     */
    public void setWorklistSettings(String[] worklistSettings,
                                    String[] worklistSettingsHide) {
        // Null or empty input is replaced by dummy, so getFieldList never loops over null.
        // Non-empty arrays are kept by reference, not copied.
        dirtyFlag |= D_WORKLIST;
        this.worklistSettings = (worklistSettings == null ||
                                 worklistSettings.length == 0) ?
                                dummy : worklistSettings;
        this.worklistSettingsHide = (worklistSettingsHide == null ||
                                     worklistSettingsHide.length == 0) ?
                                    dummy : worklistSettingsHide;
    }

    /**
     * Gets the folder search settings.
     * @param dispHideFlag whether field is to be displayed or hidden
     * @return folder search settings
     */
    public String[] getFoldSearchSettings(int dispHideFlag) {
        return dispHideFlag == DISPLAY ? foldSearchSettings : foldSearchSettingsHide;
    }

    /**
     * Sets the folder search settings.
     * @param foldSearchSettings folder search settings
     * @param foldSearchSettingsHide hide folder search settings
     */
    public void setFoldSearchSettings(String[] foldSearchSettings,
                                      String[] foldSearchSettingsHide) {
        // Same rules as setWorklistSettings, for the folder search section.
        dirtyFlag |= D_FOLD_SEARCH;
        this.foldSearchSettings = (foldSearchSettings == null ||
                                   foldSearchSettings.length == 0) ?
                                  dummy : foldSearchSettings;
        this.foldSearchSettingsHide = (foldSearchSettingsHide == null ||
                                       foldSearchSettingsHide.length == 0) ?
                                      dummy : foldSearchSettingsHide;
    }

    /**
     * Gets the document search settings.
     * @param dispHideFlag whether field is to be displayed or hidden
     * @return document search settings
     */
    public String[] getDocSearchSettings(int dispHideFlag) {
        return dispHideFlag == DISPLAY ? docSearchSettings : docSearchSettingsHide;

    }

    /**
     * Sets the document search setting.
     * @param docSearchSettings document search settings
     * @param docSearchSettingsHide hide document search settings
     */
    public void setDocSearchSettings(String[] docSearchSettings,
                                     String[] docSearchSettingsHide) {
        // Same rules as setWorklistSettings, for the document search section.
        dirtyFlag |= D_DOC_SEARCH;
        this.docSearchSettings = (docSearchSettings == null ||
                                  docSearchSettings.length == 0) ?
                                 dummy : docSearchSettings;
        this.docSearchSettingsHide = (docSearchSettingsHide == null ||
                                      docSearchSettingsHide.length == 0) ?
                                     dummy : docSearchSettingsHide;
    }

    /**
     * Gets the workdesk settings.
     * @param dispHideFlag whether field is to be displayed or hidden
     * @return workdesk settings
     */
    public String[] getWorkdeskSettings(int dispHideFlag) {
        return dispHideFlag == DISPLAY ? workdeskSettings : workdeskSettingsHide;

    }

    /**
     * Sets the workdesk settings.
     * @param workdeskSettings workdesk settings
     * @param workdeskSettingsHide hide workdesk settings
     */
    public void setWorkdeskSettings(String[] workdeskSettings,
                                    String[] workdeskSettingsHide) {
        // Same rules as setWorklistSettings, for the workdesk section.
        dirtyFlag |= D_WORKDESK;
        this.workdeskSettings = (workdeskSettings == null ||
                                 workdeskSettings.length == 0) ?
                                dummy : workdeskSettings;
        this.workdeskSettingsHide = (workdeskSettingsHide == null ||
                                     workdeskSettingsHide.length == 0) ?
                                    dummy : workdeskSettingsHide;
    }

    /**
     * Gets the preference XML
     * @return preference XML string
     */
    public String getPreferenceXml() {
        // With no edits since construction or the last call, the stored XML is returned unchanged.
        if (dirtyFlag == 0) {
            return strPrefXml;
        }

        // One buffer is reused and cleared with setLength(0) before each element. Each block keeps
        // the text up to the end of the open tag, inserts the new value, and keeps the text from
        // the close tag on. strPrefXml is updated after each block so later searches see earlier
        // edits. Each block needs both of its tags present.
        StringBuffer temp = new StringBuffer();

        if ((dirtyFlag & D_BATCH_SIZE) > 0) {
            temp.setLength(0);
            temp.append(strPrefXml.substring(0, strPrefXml.indexOf("<BatchSize>") +
                    "<BatchSize>".length()));
            // Writes the stored value, not the capped value from getBatchSize. Example:
            // "<BatchSize>10</BatchSize>" with "25" becomes "<BatchSize>25</BatchSize>".
            temp.append(strBatchSize);
            temp.append(strPrefXml.substring(strPrefXml.indexOf("</BatchSize>")));
            strPrefXml = temp.toString();
        }

        if ((dirtyFlag & D_DOC_ORDER) > 0) {
            temp.setLength(0);
            // Inserts the DocumentOrder tag after ReminderTime when it is missing
            int pos = strPrefXml.indexOf("<DocumentOrder>");
            // When no DocumentOrder element exists, a new one is inserted right after
            // "</ReminderTime>", which must then be present. Null parts are written as the text
            // "null" by string concatenation.
            if (pos != -1) {
                temp.append(strPrefXml.substring(0,
                        strPrefXml.indexOf("<DocumentOrder>") + "<DocumentOrder>".length()));
                temp.append(strDocOrder + "@" + strDocOrderBy);
                temp.append(strPrefXml.substring(strPrefXml.indexOf(
                        "</DocumentOrder>")));
            } else {
                temp.append(strPrefXml.substring(0,
                        strPrefXml.indexOf("</ReminderTime>") +"</ReminderTime>".length()));
                temp.append("<DocumentOrder>" + strDocOrder + "@" + strDocOrderBy + "</DocumentOrder>");
                temp.append(strPrefXml.substring(strPrefXml.indexOf("</ReminderTime>") + "</ReminderTime>".length()));
            }
            strPrefXml = temp.toString();

        }

        // Reminder popup, mail-from-server and reminder time each replace only the text between
        // their own tags.
        if ((dirtyFlag & D_REMINDER_POPUP) > 0) {
            temp.setLength(0);
            temp.append(strPrefXml.substring(0,
                                             strPrefXml.indexOf("<ReminderPopup>") +
                                             "<ReminderPopup>".length()));
            temp.append(strReminderPopup);
            temp.append(strPrefXml.substring(strPrefXml.indexOf(
                    "</ReminderPopup>")));
            strPrefXml = temp.toString();
        }

        if ((dirtyFlag & D_MAIL_FROM_SERVER) > 0) {
            temp.setLength(0);
            temp.append(strPrefXml.substring(0,
                                             strPrefXml.indexOf("<MailFromServer>") +
                                             "<MailFromServer>".length()));
            temp.append(strMailFromServer);
            temp.append(strPrefXml.substring(strPrefXml.indexOf(
                    "</MailFromServer>")));
            strPrefXml = temp.toString();
        }

        // Runs after the DocumentOrder block, which may have inserted text after
        // "</ReminderTime>"; this block edits only what lies between the ReminderTime tags, so
        // that insertion stays in place.
        if ((dirtyFlag & D_REMINDER_TIME) > 0) {
            temp.setLength(0);
            temp.append(strPrefXml.substring(0,
                                             strPrefXml.indexOf("<ReminderTime>") +
                                             "<ReminderTime>".length()));
            temp.append(strReminderTime);
            temp.append(strPrefXml.substring(strPrefXml.indexOf(
                    "</ReminderTime>")));
            strPrefXml = temp.toString();
        }

        // The four field sections are rebuilt in full from the current arrays, so the whole old
        // Fields content between the section tags is replaced, not merged.
        if ((dirtyFlag & D_WORKLIST) > 0) {
            temp.setLength(0);
            temp.append(strPrefXml.substring(0,
                                             strPrefXml.indexOf("<Worklist>") +
                                             "<Worklist>".length()));
            temp.append(getFieldList(worklistSettings, worklistSettingsHide));
            temp.append(strPrefXml.substring(strPrefXml.indexOf("</Worklist>")));
            strPrefXml = temp.toString();

        }

        if ((dirtyFlag & D_FOLD_SEARCH) > 0) {
            temp.setLength(0);
            temp.append(strPrefXml.substring(0,
                                             strPrefXml.indexOf("<SearchFolder>") +
                                             "<SearchFolder>".length()));
            temp.append(getFieldList(foldSearchSettings, foldSearchSettingsHide));
            temp.append(strPrefXml.substring(strPrefXml.indexOf(
                    "</SearchFolder>")));
            strPrefXml = temp.toString();

        }

        if ((dirtyFlag & D_DOC_SEARCH) > 0) {
            temp.setLength(0);
            temp.append(strPrefXml.substring(0,
                                             strPrefXml.indexOf("<SearchDocument>") +
                                             "<SearchDocument>".length()));
            temp.append(getFieldList(docSearchSettings, docSearchSettingsHide));
            temp.append(strPrefXml.substring(strPrefXml.indexOf(
                    "</SearchDocument>")));
            strPrefXml = temp.toString();

        }

        if ((dirtyFlag & D_WORKDESK) > 0) {
            temp.setLength(0);
            temp.append(strPrefXml.substring(0,
                                             strPrefXml.indexOf("<Workdesk>") +
                                             "<Workdesk>".length()));
            temp.append(getFieldList(workdeskSettings, workdeskSettingsHide));
            temp.append(strPrefXml.substring(strPrefXml.indexOf("</Workdesk>")));
            strPrefXml = temp.toString();

        }

        // Clears every bit, so the next call returns the cached string unless a setter runs again.
        dirtyFlag = 0;
        return strPrefXml;

    }


    /**
     * Builds a Fields block in the format parsePreferences reads: every displayed name first with
     * Display Y, then every hidden name with Display N. Example: display {"A"} and hidden {"B"}
     * produce a Field for A marked Y followed by a Field for B marked N. The original order of
     * shown and hidden fields is not kept.
     */
    private String getFieldList(String[] dispFields, String[] hideFields) {
        WFInputXml wfInputXml = new WFInputXml();
        String display = null;
        for (int count = 0; count < dispFields.length; count++) {
            wfInputXml.appendTagStart("Field");
            wfInputXml.appendTagAndValue("Name", dispFields[count]);
            wfInputXml.appendTagAndValue("Display", "Y");
            wfInputXml.appendTagEnd("Field");
        }
        for (int count = 0; count < hideFields.length; count++) {
            wfInputXml.appendTagStart("Field");
            wfInputXml.appendTagAndValue("Name", hideFields[count]);
            wfInputXml.appendTagAndValue("Display", "N");
            wfInputXml.appendTagEnd("Field");
        }
        return "<Fields>" + wfInputXml.toString() + "</Fields>";
    }

    /**
     * Gets the reminder popup setting.
     * @return reminder popup timing
     */
    public String getReminderPopup() {
        return strReminderPopup;
    }

    /**
     * Sets the reminder popup setting.
     * @param strReminderPopup  reminder popup timing
     */
    public void setReminderPopup(String strReminderPopup) {
        // Marks the reminder popup element for rewriting on the next getPreferenceXml call.
        dirtyFlag |= D_REMINDER_POPUP;
        this.strReminderPopup = strReminderPopup;
    }

    /**
     * Gets the mail from server.
     * @return mail from server
     */
    public String getMailFromServer() {
        return strMailFromServer;
    }

    /**
     * Sets the mail from server.
     * @param strMailFromServer mail from server
     */
    public void setMailFromServer(String strMailFromServer) {
        // Marks the MailFromServer element, which must exist in the stored XML when
        // getPreferenceXml runs.
        dirtyFlag |= D_MAIL_FROM_SERVER;
        this.strMailFromServer = strMailFromServer;
    }

    /**
     * Gets the reminder time
     * @return reminder time
     */
    public String getReminderTime() {
        return strReminderTime;
    }

    /**
     * Sets the reminder time
     * @param strReminderTime reminder time
     */
    public void setReminderTime(String strReminderTime) {
        // Marks the ReminderTime element for rewriting; its close tag is also the place where a
        // missing DocumentOrder is inserted.
        dirtyFlag |= D_REMINDER_TIME;
        this.strReminderTime = strReminderTime;
    }


}
