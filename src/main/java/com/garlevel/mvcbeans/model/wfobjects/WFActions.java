/*
 * Models one workflow action with its index, name, view mode, input XML and lists of rule
 * conditions and rule actions. actionResponse is a static helper that builds a JSON object from a
 * flag, action type and description. getSaveXML turns the rule actions into a single Action
 * element, but only when the inherited modifiedFlag is Y.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;

import java.util.ArrayList;
import java.util.Iterator;

public class WFActions extends WFObject {
	
	
	public WFActions(String index, String name, String view_as, String inXml){
		this.index = index;
		this.name = name;
		this.view_as = view_as;
		this.inXml = inXml;
	}
	
	private String index;
	private String name;
	private String view_as;
	private String inXml;
	private ArrayList rule_condition_list;
	private ArrayList rule_action_list;
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getView_as() {
		return view_as;
	}
	public void setView_as(String view_as) {
		this.view_as = view_as;
	}
	public String getInXml() {
		return inXml;
	}
	public void setInXml(String inXml) {
		this.inXml = inXml;
	}
	public ArrayList getRule_condition_list() {
		return rule_condition_list;
	}
	public void setRule_condition_list(ArrayList rule_condition_list) {
		this.rule_condition_list = rule_condition_list;
	}
	public ArrayList getRule_action_list() {
		return rule_action_list;
	}
	public void setRule_action_list(ArrayList rule_action_list) {
		this.rule_action_list = rule_action_list;
	}
	
	/**
	 * Keys are flag, ActionType and description with that exact casing, so readers of the JSON
	 * must use the same names.
	 */
	public static JSONObject actionResponse(String flag, String actionType, String description)
	{
		JSONObject obj=new JSONObject();
		obj.put("flag",flag);
		obj.put("ActionType", actionType);
		obj.put("description", description);
		return obj;
	}
	
	@Override
	public String getSaveXML() {
		
		String returnXML = "";
		Iterator ruleIterator;
		WFRuleAction wfRuleAction;
		
		if(this.modifiedFlag.equalsIgnoreCase("Y"))
		{
			WFInputXml wfInputXml = new WFInputXml();
			
			// Every element must be a WFRuleAction or the cast throws, and a null rule_action_list
			// throws here. Each rule appends its own ActionIndex, OperatorIndex, ActionName and
			// Operand1 into the same fragment, so two rules give two sets of sibling tags, all
			// repeating this action's index and name.
			ruleIterator = rule_action_list.iterator();
			while(ruleIterator.hasNext())
			{
				wfRuleAction = (WFRuleAction)ruleIterator.next();
				
				wfInputXml.appendTagAndValue("ActionIndex",index);
				wfInputXml.appendTagAndValue("OperatorIndex",wfRuleAction.getOperatorIndex());
				wfInputXml.appendTagAndValue("ActionName",name);
				wfInputXml.appendTagAndValue("Operand1", wfRuleAction.getOperand1());
			}
			
			WFInputXml wfInputXmlParent = new WFInputXml();
			
			String inputXml = wfInputXml.toString();
			
			if(inputXml.equalsIgnoreCase(""))
				return ""; 
			
			wfInputXmlParent.appendTagAndValue("Action", inputXml);
			returnXML = wfInputXmlParent.toString();
			
		}
		return returnXML;
	}

}
