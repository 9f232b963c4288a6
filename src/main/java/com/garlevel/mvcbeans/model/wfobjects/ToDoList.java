package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.wfdesktop.xmlapi.WFInputXml;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class ToDoList extends WFObject{

	ResourceBundle genRSB=null;

	public ToDoList() {
		genRSB=getWfsession().getRSB();
	}

	public ToDoList(String toDoIndex,String toDoExternalObjectIndex,String pickListCount,String mandatory,String viewType, String name,String description,String associatedField,String additionalToDoItem,String todoVariableId,String rightFlag) {
		this.toDoIndex=toDoIndex;
		this.toDoExternalObjectIndex=toDoExternalObjectIndex;
		this.pickListCount=pickListCount;
		this.mandatory=mandatory;
		this.viewType=viewType;
		this.name=name;
		this.description=description;
		this.associatedField=associatedField;
		this.additionalToDoItem=additionalToDoItem;
		this.todoVariableId=todoVariableId;
		// An item with additionalToDoItem N and an empty rightFlag gets rightFlag M; a null
		// additionalToDoItem or rightFlag throws NullPointerException here.
		if(additionalToDoItem.equalsIgnoreCase("N")&&rightFlag.equals(""))
		{rightFlag = "M";}
		this.rightFlag=rightFlag;
		genRSB= getWfsession().getRSB();
	}

	private boolean bVisible = true;
	private String toDoIndex;
	private String toDoExternalObjectIndex;
	private String pickListCount;
	private String mandatory;
	private String viewType;
	private String name;
	private String description;
	private String associatedField;
	private String additionalToDoItem;
	private ArrayList valueList;
	private List triggerList;
	private String currentValue;
	private String todoVariableId;
	public String getToDoIndex() {
		return toDoIndex;
	}
	public void setToDoIndex(String toDoIndex) {
		this.toDoIndex = toDoIndex;
	}
	public String getToDoExternalObjectIndex() {
		return toDoExternalObjectIndex;
	}
	public void setToDoExternalObjectIndex(String toDoExternalObjectIndex) {
		this.toDoExternalObjectIndex = toDoExternalObjectIndex;
	}
	public String getPickListCount() {
		return pickListCount;
	}
	public void setPickListCount(String pickListCount) {
		this.pickListCount = pickListCount;
	}
	public String getMandatory() {
		return mandatory;
	}
	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}
	public String getViewType() {
		return viewType;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}

	/**
	 * Truncates only when the text is more than five characters over size: with size 10, a
	 * 16-character description becomes its first 10 characters plus ...&nbsp;, while a
	 * 15-character one is returned whole. The suffix is an HTML entity, so the result belongs in
	 * markup; a null description throws.
	 */
	public String getShortDescription(int size) {
		if(description.length() > size+5)
			return ( description.substring(0,size)+"...&nbsp;" );
		else
			return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getAssociatedField() {
		return associatedField;
	}
	public void setAssociatedField(String associatedField) {
		this.associatedField = associatedField;
	}
	public String getAdditionalToDoItem() {
		return additionalToDoItem;
	}
	public void setAdditionalToDoItem(String additionalToDoItem) {
		this.additionalToDoItem = additionalToDoItem;
	}
	public ArrayList getValueList() {
		return valueList;
	}
	public void setValueList(ArrayList valueList) {
		this.valueList = valueList;
	}
	/**
	 * Created empty on first read, so callers never receive null.
	 */
	public List getTriggerList() {
		 if (triggerList == null) {
		      triggerList = new ArrayList<>();
		}
		return triggerList;
	}
	public void setTriggerList(List triggerList) {
		this.triggerList = triggerList;
	}
	public String getCurrentValue() {
		// Stores the empty string; getSaveXML reads the field directly, so it sees the empty
		// string only after this getter has run.
		if(currentValue==null){
			currentValue="";
		}
		return currentValue;
	}
	public void setCurrentValue(String currentValue)
	{
		// For view type T the value is compared, ignoring case, with the bundle's SUCCESS and FAIL
		// strings and replaced by Success or Fail; other values or view types are stored
		// unchanged. A null viewType or value throws.
		if (this.getViewType().equalsIgnoreCase("T"))
		{
			if (currentValue.equalsIgnoreCase(genRSB.getString("SUCCESS")))
				  currentValue = "Success";
			else if (currentValue.equalsIgnoreCase(genRSB.getString("FAIL")))
				  currentValue = "Fail";
		}
		this.currentValue = currentValue;
	}
	@Override
	public String getSaveXML(){
		String returnXML = "";
		
		if(this.modifiedFlag.equalsIgnoreCase("Y"))
		{
			WFInputXml wfInputXml = new WFInputXml();
			wfInputXml.appendTagAndValue("ToDoIndex",toDoIndex);
			wfInputXml.appendTagAndValue("Value",currentValue);
			WFInputXml wfInputXmlParent = new WFInputXml();
			
			String inputXml = wfInputXml.toString();
			
			if(inputXml.equalsIgnoreCase(""))
				return ""; 
			
			wfInputXmlParent.appendTagAndValue("ToDoList", wfInputXml.toString());
			returnXML = wfInputXmlParent.toString();
			
		}
		return returnXML;
	}
	
	public String getTodoVariableId() {
		return todoVariableId;
	}
	public void setTodoVariableId(String todoVariableId) {
		this.todoVariableId = todoVariableId;
	}
	
	private String rightFlag = "";
	public String getRightFlag()
	{
		return rightFlag;
	}
	public void setRightFlag(String rightFlag)
	{
		this.rightFlag = rightFlag;
	}
	
	public boolean isbVisible() {
		return bVisible;
	}
	public void setbVisible(boolean bVisible) {
		this.bVisible = bVisible;
	}
	
}
