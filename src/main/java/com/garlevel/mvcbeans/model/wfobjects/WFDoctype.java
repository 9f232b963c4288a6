/*
 * Describes one document type by index, name and attribute, with a visibility flag that starts
 * true and a list of scan actions.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import java.util.ArrayList;
import java.util.List;

public class WFDoctype extends WFObject{
	
	/**
	 * This form leaves the index, name and attribute null.
	 */
	public WFDoctype(){}
	
	public WFDoctype(String documentTypeDefIndex, String documentTypeDefName, String attribute) {
		this.documentTypeDefIndex =documentTypeDefIndex;
		this.documentTypeDefName =documentTypeDefName;
		this.attribute = attribute;
	}

	private boolean bVisible =true;
	private String documentTypeDefIndex;
	private String documentTypeDefName;
	private String attribute;
	private List scanActionList;

	public String getDocumentTypeDefIndex() {
		return documentTypeDefIndex;
	}
	public void setDocumentTypeDefIndex(String documentTypeDefIndex) {
		this.documentTypeDefIndex = documentTypeDefIndex;
	}
	public String getDocumentTypeDefName() {
		return documentTypeDefName;
	}
	public void setDocumentTypeDefName(String documentTypeDefName) {
		this.documentTypeDefName = documentTypeDefName;
	}
	public String getAttribute() {
		return attribute;
	}
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	
	/**
	 * Created empty on first read, and the same list is returned afterwards, so items added to the
	 * result stay with this document type until setScanActionList replaces it.
	 */
	public List getScanActionList() {
		 if (scanActionList == null) {
			 scanActionList = new ArrayList<>();
		}
		return scanActionList;
	}
	public void setScanActionList(List scanActionList) {
		this.scanActionList = scanActionList;
	}
	
	public boolean isbVisible() {
		return bVisible;
	}
	public void setbVisible(boolean bVisible) {
		this.bVisible = bVisible;
	}
	
}
