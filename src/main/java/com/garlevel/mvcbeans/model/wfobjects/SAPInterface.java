/*
 * A mutable bean that holds two groups of settings. The first is connection details: host name,
 * instance, client, HTTP port, ITS flag, protocol and language. The second is a definition: id,
 * name, tcode with its type, variable id and variable field id, plus an ordered map in sapDataMap.
 * It has no logic of its own, and callers fill it through the setters.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import java.util.LinkedHashMap;

public class SAPInterface {

	/**
	 * String settings default to "" and the port to 0, so the getters return non-null values until
	 * a setter stores null.
	 */
	private String strSAPHostName = "";
	private String strSAPInstance = "";
	private String strSAPClient = "";
	private int intSAPHttpPort = 0;
	private String strSAPITSFlag = "";
	private String strSAPProtocol = "";
	private String strSAPLanguage = "";

	public String getStrSAPHostName() {
		return strSAPHostName;
	}

	public String getStrSAPInstance() {
		return strSAPInstance;
	}

	public String getStrSAPClient() {
		return strSAPClient;
	}

	public int getIntSAPHttpPort() {
		return intSAPHttpPort;
	}

	public String getStrSAPITSFlag() {
		return strSAPITSFlag;
	}

	public void setStrSAPHostName(String strSapHostName) {
		this.strSAPHostName = strSapHostName;
	}

	public void setStrSAPInstance(String strSAPInstance) {
		this.strSAPInstance = strSAPInstance;
	}

	public void setStrSAPClient(String strSAPClient) {
		this.strSAPClient = strSAPClient;
	}

	public void setStrSAPITSFlag(String strSAPITSFlag) {
		this.strSAPITSFlag = strSAPITSFlag;
	}

	public void setIntSAPHttpPort(int intSAPHttpPort) {
		this.intSAPHttpPort = intSAPHttpPort;
	}

	public void setStrSAPProtocol(String strSAPProtocol) {
		this.strSAPProtocol = strSAPProtocol;
	}

	public String getStrSAPProtocol() {
		return strSAPProtocol;
	}

	/**
	 * The definition fields, which are declared after the connection accessors, follow the same
	 * empty-string default.
	 */
	private String strSAPDefId = "";
	private String strSAPDefName = "";
	private String strSAPTCode = "";
	private String strSAPTCodeType = "";
	private String strSAPTCodeVarId = "";
	private String strSAPTCodeVarFieldId = "";
	/**
	 * The raw LinkedHashMap keeps entries in insertion order. The getter returns this same map, so
	 * a caller that changes it changes this object's contents.
	 */
	private LinkedHashMap sapDataMap = new LinkedHashMap();

	public LinkedHashMap getSapDataMap() {
		return sapDataMap;
	}

	/**
	 * The setter replaces the reference with the caller's map, so later changes the caller makes
	 * to that map show up here.
	 */
	public void setSapDataMap(LinkedHashMap sapDataMap) {
		this.sapDataMap = sapDataMap;
	}

	public String getStrSAPDefId() {
		return strSAPDefId;
	}

	public void setStrSAPDefId(String strSAPDefId) {
		this.strSAPDefId = strSAPDefId;
	}

	public String getStrSAPDefName() {
		return strSAPDefName;
	}

	public void setStrSAPDefName(String strSAPDefName) {
		this.strSAPDefName = strSAPDefName;
	}

	public String getStrSAPTCode() {
		return strSAPTCode;
	}

	public void setStrSAPTCode(String strSAPTCode) {
		this.strSAPTCode = strSAPTCode;
	}

	public String getStrSAPLanguage() {
		return strSAPLanguage;
	}

	public void setStrSAPLanguage(String strSAPLanguage) {
		this.strSAPLanguage = strSAPLanguage;
	}

	public String getStrSAPTCodeType() {
		return strSAPTCodeType;
	}

	public void setStrSAPTCodeType(String strSAPTCodeType) {
		this.strSAPTCodeType = strSAPTCodeType;
	}

	public String getStrSAPTCodeVarId() {
		return strSAPTCodeVarId;
	}

	public void setStrSAPTCodeVarId(String strSAPTCodeVarId) {
		this.strSAPTCodeVarId = strSAPTCodeVarId;
	}

	public String getStrSAPTCodeVarFieldId() {
		return strSAPTCodeVarFieldId;
	}

	public void setStrSAPTCodeVarFieldId(String strSAPTCodeVarFieldId) {
		this.strSAPTCodeVarFieldId = strSAPTCodeVarFieldId;
	}
}
