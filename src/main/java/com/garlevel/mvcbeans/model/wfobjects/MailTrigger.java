/*
 * Holds the settings of a mail trigger and, when fired against the current workdesk, resolves the
 * From, To and CC addresses, fills the subject and message from workitem attributes, and queues
 * the mail through WFWorkitem.WFAddToMailQueue. The constructor replaces null type and user values
 * with empty strings, and fireTrigger relies on that when it compares them. fireTrigger takes the
 * session from the WFTrigger base class and the workitem and lookup maps from the WorkdeskModel.
 * It returns a JSONArray with one result entry, or throws WFException when the queue call reports
 * an error.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import org.apache.commons.validator.EmailValidator;

public class MailTrigger extends WFTrigger {

	private String externalObjectIdFrom;
	private String externalObjectIdTo;
	private String externalObjectIdCC;
	/**
	 * Each role (from, to, cc) has a type, a user value and a variable id. Type "C" uses the user
	 * value literally, "F" uses it as a key into the dynamic constant map, and any other type
	 * reads the attribute whose variable id is stored for that role.
	 */
	private String fromType;
	private String toType;
	private String ccType;
	private String subject;
	private String fromUser;
	private String toUser;
	private String ccUser;
	private String message;
	private String fromVariableId;
	private String toVariableId;
	private String ccVariableId;

	public MailTrigger() {

	}

	/**
	 * The first four arguments go to WFTrigger. Subject, message, variable ids and external object
	 * ids are stored as given, including null.
	 */
	public MailTrigger(String triggerIndex, String triggerName,
			String triggerType, String className,
			String externalObjectIdFrom, String externalObjectIdTo,
			String externalObjectIdCC, String fromType, String toType,
			String ccType, String subject, String fromUser, String toUser,
			String ccUser, String message, String fromVariableId,
			String toVariableId, String ccVariableId) {

		super(triggerIndex, triggerName, triggerType, className);
		this.externalObjectIdFrom = externalObjectIdFrom;
		this.externalObjectIdTo = externalObjectIdTo;
		this.externalObjectIdCC = externalObjectIdCC;
		// Null type and user values become "", so that the equalsIgnoreCase calls in fireTrigger
		// can run on these fields.
		if (fromType == null)
			fromType = "";
		if (fromUser == null)
			fromUser = "";
		if (toType == null)
			toType = "";
		if (toUser == null)
			toUser = "";
		if (ccType == null)
			ccType = "";
		if (ccUser == null)
			ccUser = "";

		this.fromType = fromType;
		this.toType = toType;
		this.ccType = ccType;
		this.subject = subject;
		this.fromUser = fromUser;
		this.toUser = toUser;
		this.ccUser = ccUser;
		this.message = message;
		this.fromVariableId = fromVariableId;
		this.toVariableId = toVariableId;
		this.ccVariableId = ccVariableId;
	}

	/**
	 * Checks run in the order from, to, cc, then blank recipients, and the first one that fails
	 * returns a single entry from triggerFailed with code "-1" and a message from the session
	 * resource bundle.
	 */
	@Override
	public JSONArray fireTrigger(WorkdeskModel currentworkdesk) throws WFException {

		EmailValidator.getInstance();
		ResourceBundle genRSB = this.getWfsession().getRSB();

		String strFromUser = "";
		String strToUser = "";
		String strCCUser = "";
		String strSubject = "";
		String strMessage = "";
		JSONArray responseArray = new JSONArray();
		new JSONObject();
		String strMailTriggerOutputXml = "";
		int nMailTriggerMainCode = 0;

		WorkItemBean wiBean = currentworkdesk.getWorkitem();

		WFXmlResponse MailTriggerXmlResponse = new WFXmlResponse("");

		// attributeMap supplies the placeholder values for the subject and message, while
		// attributeIdMap is looked up by variable id to resolve variable-type addresses.
		LinkedHashMap attributeMap = currentworkdesk.getAttributeMap();
		LinkedHashMap attributeIdMap = currentworkdesk.getVariableIdMap();

		// An empty fromUser fails even for a variable-type sender whose address comes from
		// fromVariableId, so fromUser must still be non-empty in that case.
		if (this.fromUser.equalsIgnoreCase("")) {
			responseArray.add(this.triggerFailed("-1", "M",
					genRSB.getString("SPECIFY_FROM_EMAILID")));
			return responseArray;
		}

		if (this.fromType.equalsIgnoreCase("C"))
			strFromUser = this.fromUser;

		else if (this.fromType.equalsIgnoreCase("F")) {

			// A constant value is used without email validation. If the key is not in the map, get
			// returns null and the getConstantValue call throws NullPointerException.
			LinkedHashMap dynamicConstantMap = currentworkdesk
					.getDynamicConstantMap();
			WFDynamicConstant wfDynamicConstant = (WFDynamicConstant) dynamicConstantMap
					.get(this.fromUser);
			strFromUser = wfDynamicConstant.getConstantValue();

		} else {

			// Only addresses read from attributes are checked with WFUtility.isValidEmailAddress,
			// and an invalid one ends the trigger with INVALID_EMAIL_ID_From.
			WorkdeskAttribute wiAttribute = (WorkdeskAttribute) attributeIdMap
					.get(this.fromVariableId);
			if (!WFUtility.isValidEmailAddress(wiAttribute.getValue())) {
				responseArray.add(this.triggerFailed("-1", "M",
						genRSB.getString("INVALID_EMAIL_ID_From")));
				return responseArray;
			}
			strFromUser = wiAttribute.getValue();
		}

		if (toType.equalsIgnoreCase("C"))
			strToUser = toUser;

		else if (this.toType.equalsIgnoreCase("F")) {
			LinkedHashMap dynamicConstantMap = currentworkdesk
					.getDynamicConstantMap();
			WFDynamicConstant wfDynamicConstant = (WFDynamicConstant) dynamicConstantMap
					.get(this.toUser);
			strToUser = wfDynamicConstant.getConstantValue();

		} else if (this.toUser.equalsIgnoreCase("")) {
			// For a variable-type recipient, toUser only acts as a switch: empty means no To
			// address, and otherwise the address comes from toVariableId.
			strToUser = "";
		} else {
			WorkdeskAttribute wiAttribute = (WorkdeskAttribute) attributeIdMap
					.get(this.toVariableId);
			if (!WFUtility.isValidEmailAddress(wiAttribute.getValue())) {
				responseArray.add(this.triggerFailed("-1", "M",
						genRSB.getString("INVALID_EMAIL_ID_To")));
				return responseArray;
			}
			strToUser = wiAttribute.getValue();
		}

		if (this.ccType.equalsIgnoreCase("C"))
			strCCUser = this.ccUser;

		else if (this.ccType.equalsIgnoreCase("F")) {
			LinkedHashMap dynamicConstantMap = currentworkdesk
					.getDynamicConstantMap();
			WFDynamicConstant wfDynamicConstant = (WFDynamicConstant) dynamicConstantMap
					.get(this.ccUser);
			strCCUser = wfDynamicConstant.getConstantValue();

		} else if (this.ccUser.equalsIgnoreCase("")) {
			// The same rule as for To applies: with a variable type and an empty ccUser, the CC
			// address stays blank and ccVariableId is not read.
			strCCUser = "";
		} else {
			WorkdeskAttribute wiAttribute = (WorkdeskAttribute) attributeIdMap
					.get(this.ccVariableId);
			if (!WFUtility.isValidEmailAddress(wiAttribute.getValue())) {
				responseArray.add(this.triggerFailed("-1", "M",
						genRSB.getString("INVALID_EMAIL_ID_CC")));
				return responseArray;
			}
			strCCUser = wiAttribute.getValue();
		}

		// At least one of To and CC must be set. For example, toType "C" with toUser "" and ccType
		// "C" with ccUser "" leave both blank, and the trigger fails with BLANK_EMAILID_TO_CC.
		if (strCCUser.equalsIgnoreCase("")
				&& strToUser.equalsIgnoreCase("")) {

			responseArray.add(this.triggerFailed("-1", "M",
					genRSB.getString("BLANK_EMAILID_TO_CC")));
			return responseArray;
		}

		strSubject = GeneralFns.replaceVarsWithVals(this.subject, attributeMap);
		strMessage = GeneralFns.replaceVarsWithVals(this.message, attributeMap);

		// The session supplies the server address, port, debug flag, engine name and session id.
		// The workitem supplies the route, stage, process instance and workitem ids that tie the
		// queued mail to it.
		strMailTriggerOutputXml = WFWorkitem.WFAddToMailQueue(
				this.getWfsession().getJtsIp(), this.getWfsession().getJtsPort(), this
						.getWfsession().getDebugValue(), this.getWfsession()
						.getEngineName(),
				this.getWfsession().getSessionId(), wiBean.getRouteId(),
				wiBean.getWorkStageID(), wiBean.getProcessInstanceId(),
				wiBean.getWorkitemID(), strFromUser, strToUser, strCCUser,
				strSubject, strMessage, "Mail Trigger", "Web-Client");
		MailTriggerXmlResponse.setXmlString(strMailTriggerOutputXml);
		// A non-numeric MainCode in the reply makes parseInt throw NumberFormatException rather
		// than WFException.
		nMailTriggerMainCode = Integer.parseInt(MailTriggerXmlResponse
				.getVal("MainCode"));

		// A positive code aborts with a WFException that carries the reply's error fields. A code
		// of zero or below falls through to the success entry.
		if (nMailTriggerMainCode > 0) { // Mail was not added

			throw new WFException(MailTriggerXmlResponse.getVal("MainCode"),
					MailTriggerXmlResponse.getVal("SubErrorCode"),
					MailTriggerXmlResponse.getVal("TypeOfError"),
					MailTriggerXmlResponse.getVal("Subject"),
					MailTriggerXmlResponse.getVal("Description"),
					"mail_process.jsp");
		}
		// The success result is built with the same triggerFailed helper, using code "0" and the
		// text "success".
		responseArray.add(this.triggerFailed("0", "M", "success"));
		return responseArray;
	}

	public String getExternalObjectIdFrom() {
		return externalObjectIdFrom;
	}

	public void setExternalObjectIdFrom(String externalObjectIdFrom) {
		this.externalObjectIdFrom = externalObjectIdFrom;
	}

	public String getExternalObjectIdTo() {
		return externalObjectIdTo;
	}

	public void setExternalObjectIdTo(String externalObjectIdTo) {
		this.externalObjectIdTo = externalObjectIdTo;
	}

	public String getExternalObjectIdCC() {
		return externalObjectIdCC;
	}

	public void setExternalObjectIdCC(String externalObjectIdCC) {
		this.externalObjectIdCC = externalObjectIdCC;
	}

	/**
	 * These setters store values, including null, as given, without the constructor's replacement
	 * by "".
	 */
	public String getFromType() {
		return fromType;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public String getToType() {
		return toType;
	}

	public void setToType(String toType) {
		this.toType = toType;
	}

	public String getCcType() {
		return ccType;
	}

	public void setCcType(String ccType) {
		this.ccType = ccType;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getCcUser() {
		return ccUser;
	}

	public void setCcUser(String ccUser) {
		this.ccUser = ccUser;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFromVariableId() {
		return fromVariableId;
	}

	public void setFromVariableId(String fromVariableId) {
		this.fromVariableId = fromVariableId;
	}

	public String getToVariableId() {
		return toVariableId;
	}

	public void setToVariableId(String toVariableId) {
		this.toVariableId = toVariableId;
	}

	public String getCcVariableId() {
		return ccVariableId;
	}

	public void setCcVariableId(String ccVariableId) {
		this.ccVariableId = ccVariableId;
	}
}
