/*
 * Holds the shared codes that workflow desktop beans compare against: view modes, data-attribute
 * flags, trigger letters, document-list field and sort names, variable-type and operator codes in
 * both string and int form, separator characters, and operator text for conditions. Static members
 * need no instance. Each instance also carries a label map that its constructor fills from the
 * resource bundle of the session bean bound as wfsession. That bean is reached through the current
 * FacesContext, so the constructor only works while a JSF request is being handled.
 */
package com.garlevel.mvcbeans.controller.helper;

import com.garlevel.wfdesktop.session.WFSession;

import java.util.HashMap;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;

/**
 * Static codes are read without an instance, but each new WFConstants rereads every label from the
 * session bundle, so two sessions holding different bundles get different map text.
 */
public class WFConstants {
    //	All View Modes 
    public static String WRITE_MODE = "W";
    public static String READ_MODE = "R";
    public static String AUDIT_MODE = "A";
    /**
     * NEW_WI_MODE joins W, R and A as a one-letter view mode; READONLYMODE further down holds the
     * same "R" as READ_MODE, so a by-value comparison treats the two alike.
     */
    public static String NEW_WI_MODE = "N";
    //	Data Attributes
    public static String DATA_ATTRIB_READ_ONLY = "1";
    public static String DATA_ATTRIB_WRITE_ONLY = "2";
    /**
     * The value "3" recurs as DATA_ATTRIB_READ_WRITE, DATA_TYPE_SYS_OBJECTS, NG_VAR_INT and
     * OP_EQUALTO, so a bare "3" has meaning only once you know which group it is checked against.
     */
    public static String DATA_ATTRIB_READ_WRITE = "3";
    //	Data Object Types
    public static String DATA_TYPE_SYS_OBJECTS = "3";
    /**
     * Within this group every trigger kind has its own letter, and none of them repeats a
     * view-mode letter, so one letter identifies one trigger kind.
     */
    public static String MAIL_TRIGGER = "M";
    public static String EXECUTE_TRIGGER = "E";
    public static String LAUNCH_APPLICATION_TRIGGER = "L";
    public static String DATA_ENTRY_TRIGGER = "D";
    public static String SET_TRIGGER = "S";
    public static String GENRATE_RESPONSE_TRIGGER = "G";
    public static String EXCEPTION_TRIGGER = "X";
    public static String CUSTOM_TRIGGER = "U";
    //	Document list fields and sort orders
    public static String CreatedByAppName = "CreatedByAppName";
    public static String DocumentSize = "DocumentSize";
    public static String DocumentName = "DocumentName";
    public static String NoOfPages = "NoOfPages";
    public static String OrderNo = "OrderNo";
    public static String Owner = "Owner";
    public static String RevisedDateTime = "RevisedDateTime";
    public static String AscendingOrder = "AscendingOrder";
    public static String DescendingOrder = "DescendingOrder";
    //  Exception channel default values
    public static String EXCEPTION_RAISED_BY_ACTION = "Exception raised by action ";
    public static String EXCEPTION_CLEARED_BY_ACTION = "Exception cleared by action ";
    public static String AT = "At";
    public static String BY = "By";
    public static String CREATED_ON = "Created On";
    public static String READONLYMODE = "R";
    public static String COMBO_CONVERSATION = "Conversation";
    //  Variable type codes as strings
    public static String NG_VAR_INT = "3";
    public static String NG_VAR_LONG = "4";
    public static String NG_VAR_FLOAT = "6";
    public static String NG_VAR_DATE = "8";
    public static String NG_VAR_STRING = "10";
    public static String NG_VAR_COMPLEX = "11";
    public static String NG_VAR_BOOLEAN = "12";
    public static String NG_VAR_SHORTDATE = "15";
    public static String NG_VAR_TIME = "16";
    public static String NG_VAR_DURATION = "17";

    /**
     * String operator codes mirror WF_LESSTHAN to WF_DIVIDE: 1 to 10 are comparisons and null
     * checks, and 11 to 14 are arithmetic. For example, OP_LIKE "7" matches WF_LIKE 7. Only the
     * arithmetic four are final.
     */
    public static String OP_LESSTHAN="1";
	public static String OP_LESSTHANEQUALTO="2";
	public static String OP_EQUALTO="3";
	public static String OP_NOTEQUALTO="4";
	public static String OP_GREATERTHAN="5";
	public static String OP_GREATERTHANEQUALTO="6";
	public static String OP_LIKE="7";
	public static String OP_NOTLIKE="8";
	public static String OP_NULL="9";
	public static String OP_NOTNULL="10";
	public static final String OP_PLUS="11";
	public static final String OP_MINUS="12";
	public static final String OP_MULTIPLY="13";
	public static final String OP_DIVIDE="14";
//	Global Enumerated Values
	public static final int    WF_INT=3;
	public static final int    WF_LONG=4;
	public static final int    WF_FLT=6;
	public static final int    WF_DAT=8;
	public static final int    WF_STR=10;
	public static final int    WF_BOOLEAN=12;
	public static final int    WF_SHORT_DAT=15;
	public static final int    WF_TIME=16;
	public static final int    WF_VAR=11;
	public static final int	WF_DURATION=17;
	public static final int    WF_SQL=256;
	public static final int    WF_LESSTHAN=1;
	public static final int    WF_LESSTHANEQUALTO=2;
	public static final int    WF_EQUALTO=3;
	public static final int    WF_NOTEQUALTO=4;
	public static final int    WF_GREATERTHAN=5;
	public static final int    WF_GREATERTHANEQUALTO=6;
	public static final int    WF_LIKE=7;
	public static final int    WF_NOTLIKE=8;
	public static final int    WF_NULL=9;
	public static final int    WF_NOTNULL=10;
	public static final int    WF_PLUS=11;
	public static final int    WF_MINUS=12;
	public static final int    WF_MULTIPLY=13;
	public static final int    WF_DIVIDE=14;
	/**
	 * The integer values are compile-time constants that fit in a char, so they need no cast. All
	 * four separators differ from one another, so splitting text on one leaves the others inside
	 * the pieces.
	 */
	public static final char   SEPERATOR1 = 182;
	public static final char   SEPERATOR2 = 252;
	public static final char   SEPERATOR3 = ';';
	public static final char   SEPERATOR4 = 181;
	/**
	 * Filled by the constructor, this raw map has String keys, each equal to the bundle key it was
	 * read with, and String values; it belongs to each instance rather than being shared.
	 */
	public final HashMap ConstMap = new HashMap();
	public static final String FIFO="F";
	public static final String INTRODUCTION="I";
	/**
	 * The lowercase names identify the document, exceptions, form and to-do list views.
	 */
	public static final String docView="document";
	public static final String expView="exceptions";
	public static final String formView="formview";
	public static final String todoView="todolist";
	/**
	 * These are the symbol forms of the comparison codes, e.g. "<>" for not equal and the word
	 * "Like". AND and OR are the connectors for joining conditions.
	 */
	public static final String EQUALTO="=";
	public static final String NOTEQUALTO="<>";
	public static final String LESSTHANEQUALTO="<=";
	public static final String GREATERTHANEQUALTO=">=";
	public static final String GREATERTHAN=">";
	public static final String LESSTHAN="<";
	public static final String LIKE="Like";
	public static final String AND="AND";
	public static final String OR="OR";
	

/**
 * The constructor resolves the #{wfsession} expression against the current FacesContext and casts
 * the result to WFSession. It needs a current FacesContext and a bean registered under that name.
 */
public WFConstants(){
	
	WFSession wfsession=(WFSession)FacesContext.getCurrentInstance().getApplication().createValueBinding("#{wfsession}").getValue(FacesContext.getCurrentInstance());
	ResourceBundle genRSB=null;
	// Every label comes from the ResourceBundle returned by getRSB, so the map reflects whatever
	// bundle the session holds at construction time.
	genRSB=wfsession.getRSB();
	// ResourceBundle.getString throws MissingResourceException for an absent key, which stops
	// construction, so every key listed here must exist in the bundle. Each value is stored under
	// its bundle key, so ConstMap.get("WL_STATUS") returns the bundle's WL_STATUS text.
	ConstMap.put("WL_VALID_TILL",genRSB.getString("WL_VALID_TILL"));
	ConstMap.put("WL_TURNAROUND_DATETIME",genRSB.getString("WL_TURNAROUND_DATETIME"));
	ConstMap.put("WL_LOCKED_BY",genRSB.getString("WL_LOCKED_BY"));
	ConstMap.put("WL_CHECKLIST_STATUS",genRSB.getString("WL_CHECKLIST_STATUS"));
	ConstMap.put("WL_INTRODUCED_BY",genRSB.getString("WL_INTRODUCED_BY"));
	ConstMap.put("WL_INTRODUCED_ON",genRSB.getString("WL_INTRODUCED_ON"));
	ConstMap.put("WL_REGISTRATION_NO",genRSB.getString("WL_REGISTRATION_NO"));
	ConstMap.put("WL_WORKITEM_NAME",genRSB.getString("WL_WORKITEM_NAME"));
	ConstMap.put("WL_LOCKED_DATE",genRSB.getString("WL_LOCKED_DATE"));
	ConstMap.put("WL_WORKSTEP_NAME",genRSB.getString("WL_WORKSTEP_NAME"));
	ConstMap.put("WL_STATUS",genRSB.getString("WL_STATUS"));
	ConstMap.put("WL_STATE",genRSB.getString("WL_STATE"));
	ConstMap.put("WL_ENTRY_DATE",genRSB.getString("WL_ENTRY_DATE"));
	ConstMap.put("WL_PRIORITY",genRSB.getString("WL_PRIORITY"));
	ConstMap.put("WL_EXCP_STATUS",genRSB.getString("WL_EXCP_STATUS"));
	ConstMap.put("WL_LOCKSTATUS",genRSB.getString("WL_LOCKSTATUS"));
	ConstMap.put("WL_WI_AGE",genRSB.getString("WL_WI_AGE"));
	ConstMap.put("WL_WI_AGE_IN_WORKSTEP",genRSB.getString("WL_WI_AGE_IN_WORKSTEP"));
	ConstMap.put("QUEUE_VARIABLES",genRSB.getString("QUEUE_VARIABLES"));
	ConstMap.put("WL_ASSIGNED_TO",genRSB.getString("WL_ASSIGNED_TO"));
	ConstMap.put("WL_PROCESSED_BY",genRSB.getString("WL_PROCESSED_BY"));
	ConstMap.put("F_NAME",genRSB.getString("F_NAME"));
	ConstMap.put("F_MODIFIED_TIME",genRSB.getString("F_MODIFIED_TIME"));
	ConstMap.put("F_OWNER",genRSB.getString("F_OWNER"));
	ConstMap.put("F_LOCKED_DATE",genRSB.getString("F_LOCKED_DATE"));
	ConstMap.put("F_ACCESSED_DATE",genRSB.getString("F_ACCESSED_DATE"));
	ConstMap.put("F_CREATION_DATE",genRSB.getString("F_CREATION_DATE"));
	ConstMap.put("F_REVISED_DATE",genRSB.getString("F_REVISED_DATE"));
	ConstMap.put("F_DATACLASS",genRSB.getString("F_DATACLASS"));
	ConstMap.put("D_NAME",genRSB.getString("D_NAME"));
	ConstMap.put("D_DATACLASS",genRSB.getString("D_DATACLASS"));
	ConstMap.put("D_SIZE",genRSB.getString("D_SIZE"));
	ConstMap.put("D_TYPE",genRSB.getString("D_TYPE"));
	ConstMap.put("D_CHECKEDOUT_BY",genRSB.getString("D_CHECKEDOUT_BY"));
	ConstMap.put("D_CREATED_ON",genRSB.getString("D_CREATED_ON"));
	ConstMap.put("D_ACCESSED_DATE",genRSB.getString("D_ACCESSED_DATE"));
	ConstMap.put("D_CREATION_DATE",genRSB.getString("D_CREATION_DATE"));
	ConstMap.put("D_REVISED_DATE",genRSB.getString("D_REVISED_DATE"));
	ConstMap.put("D_PAGES",genRSB.getString("D_PAGES"));
	ConstMap.put("D_OWNER",genRSB.getString("D_OWNER"));
	ConstMap.put("D_VERSION_NO",genRSB.getString("D_VERSION_NO"));
	ConstMap.put("D_USEFUL_INFO",genRSB.getString("D_USEFUL_INFO"));
	ConstMap.put("D_ANNOTATED",genRSB.getString("D_ANNOTATED"));
	ConstMap.put("D_LINKED",genRSB.getString("D_LINKED"));
	ConstMap.put("D_CHECKED_OUT",genRSB.getString("D_CHECKED_OUT"));
	ConstMap.put("D_ORDER_NO",genRSB.getString("D_ORDER_NO"));
	ConstMap.put("WD_PREV",genRSB.getString("WD_PREV"));
	ConstMap.put("WD_NEXT",genRSB.getString("WD_NEXT"));
	ConstMap.put("WD_SAVE",genRSB.getString("WD_SAVE"));
	ConstMap.put("WD_TOOLS",genRSB.getString("WD_TOOLS"));
	ConstMap.put("WD_DONE_INTRO",genRSB.getString("WD_DONE_INTRO"));
	ConstMap.put("WD_HELP",genRSB.getString("WD_HELP"));
	ConstMap.put("WD_ACCEPT_REJECT",genRSB.getString("WD_ACCEPT_REJECT"));
	ConstMap.put("WD_INTRODUCE",genRSB.getString("WD_INTRODUCE"));
	// These OP_ keys name map labels, not the static OP_ operator codes above:
	// ConstMap.get("OP_WI_SEARCH") returns bundle text and has no link to OP_LIKE or the other
	// numeric operator codes.
	ConstMap.put("OP_WI_ADDCONVERSATION",genRSB.getString("OP_WI_ADDCONVERSATION"));
	ConstMap.put("OP_WI_ADDDOCUMENT",genRSB.getString("OP_WI_ADDDOCUMENT"));
	ConstMap.put("OP_WI_IMPORTDOCUMENT",genRSB.getString("OP_WI_IMPORTDOCUMENT"));
	ConstMap.put("OP_WI_SCANDOCUMENT",genRSB.getString("OP_WI_SCANDOCUMENT"));
	ConstMap.put("OP_WI_PREFERENCE",genRSB.getString("OP_WI_PREFERENCE"));
	ConstMap.put("OP_WI_REASSIGNWI",genRSB.getString("OP_WI_REASSIGNWI"));
	ConstMap.put("OP_WI_LINKEDWI",genRSB.getString("OP_WI_LINKEDWI"));
	ConstMap.put("OP_WI_SEARCH",genRSB.getString("OP_WI_SEARCH"));
	ConstMap.put("OP_SEARCH_DOCUMENT",genRSB.getString("OP_SEARCH_DOCUMENT"));
	ConstMap.put("OP_SEARCH_FOLDER",genRSB.getString("OP_SEARCH_FOLDER"));
	ConstMap.put("OP_WI_REFER_REVOKE",genRSB.getString("OP_WI_REFER_REVOKE"));
	ConstMap.put("OP_WI_EXT_INTERFACES",genRSB.getString("OP_WI_EXT_INTERFACES"));
	ConstMap.put("OP_WI_PROPERTIES",genRSB.getString("OP_WI_PROPERTIES"));
	}


}
