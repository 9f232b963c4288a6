/*
 * Holds one field mapping: a field name, the field it maps to, that field's type, a numeric
 * variable id and a variable field id.
 */
package com.garlevel.mvcbeans.model.wfobjects;

public class SAPDataObject {

	private String strSAPFieldName = "";
	private String strMappedField = "";
	private String strMappedFieldType = "";
	/**
	 * Every field starts as 0 or "", so an object whose setters were never called returns zero or
	 * empty values rather than null.
	 */
	private int intVariableId = 0;
	private String VariableFieldId = "";

	public String getStrSAPFieldName() {
		return strSAPFieldName;
	}

	public void setStrSAPFieldName(String strSAPFieldName) {
		this.strSAPFieldName = strSAPFieldName;
	}

	public String getStrMappedField() {
		return strMappedField;
	}

	public void setStrMappedField(String strMappedField) {
		this.strMappedField = strMappedField;
	}

	public String getStrMappedFieldType() {
		return strMappedFieldType;
	}

	public void setStrMappedFieldType(String strMappedFieldType) {
		this.strMappedFieldType = strMappedFieldType;
	}

	public int getIntVariableId() {
		return intVariableId;
	}

	public void setIntVariableId(int intVariableId) {
		this.intVariableId = intVariableId;
	}

	public String getVariableFieldId() {
		return VariableFieldId;
	}

	public void setVariableFieldId(String VariableFieldId) {
		this.VariableFieldId = VariableFieldId;
	}
}
