/*
 * Base bean whose package-visible modifiedFlag is read directly by subclasses in this package;
 * WFDocument and WorkFlowException override getSaveXML to build their XML.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.model.BaseBean;

public class WFObject extends BaseBean {
	String modifiedFlag = "";
	private String saveXML;

	public String getModifiedFlag() {
		return modifiedFlag;
	}

	public void setModifiedFlag(String modifiedFlag) {
		this.modifiedFlag = modifiedFlag;
	}

	public String getSaveXML() {
		return saveXML;
	}

	public void setSaveXML(String saveXML) {
		this.saveXML = saveXML;
	}
}
