/*
 * Holds the state of one work item's desk view as a bean: the work item and its form, display
 * strings, and ordered maps and lists of attributes, interfaces, to-dos, exceptions, document
 * types and actions. Most collection getters create an empty collection on first access, so
 * callers can add to them without setting one first. The document list is instead filled on demand
 * through an external document handler. The Update methods find an attribute object by name, by
 * variable id or by a dash-separated path, write the new value into it and mark it modified with
 * "Y", so the change lives in the attribute objects held by these maps.
 */
package com.garlevel.mvcbeans.model;

import com.garlevel.mvcbeans.controller.document.DocumentFunctions;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.controller.workdesk.WorkitemAttribute;
import com.garlevel.mvcbeans.model.wfobjects.WFForm;
import com.garlevel.mvcbeans.model.wfobjects.WorkItemBean;
import com.garlevel.wfdesktop.exception.WFException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WorkdeskModel extends BaseBean {

    /**
     * Created empty on first get and recreated if set to null, so getInterfaceMap never returns
     * null.
     */
    private LinkedHashMap interfaceMap;
    
    public LinkedHashMap getInterfaceMap(){
        if(interfaceMap==null){
            interfaceMap=new LinkedHashMap();
        }
        return interfaceMap;
    }
    private ArrayList documentList=null;
      /**
       * On first use, and again whenever the list is still null, this runs
       * DocumentFunctions.executeExternalDocumentHandler with this model. It returns whatever
       * documentList holds afterwards, which can still be null. A WFException is passed to
       * GeneralFns.handleException rather than thrown from here.
       */
      public ArrayList getDocumentList(){
          if(documentList==null){
                try {
                    DocumentFunctions.executeExternalDocumentHandler(this);
                } catch (WFException ex) {
                  GeneralFns.handleException(ex);
                }
          }
          return documentList;
      }
      public void setDocumentList(ArrayList documentList) {
        this.documentList = documentList;
    }
      public void setInterfaceMap(LinkedHashMap interfaceMap) {
        this.interfaceMap = interfaceMap;
    }
    private WFForm wfForm=new WFForm();
    private WorkItemBean workitem;
    private String priority;
    private String status;
    private String state;
    /**
     * Keyed by attribute name; UpdateAttribute reads it directly, and UpdateClientAttribute uses
     * it as the root of its nested maps.
     */
    private WiAttribHashMap attributeMap;
    /**
     * Keyed by variable id; UpdateWdeskAttribute and DataEntryTrigger.fireTrigger look up
     * WorkdeskAttribute entries here.
     */
    private LinkedHashMap variableIdMap;
    private LinkedHashMap sapIntefaceMap;
    private LinkedHashMap toDoMap;
    private LinkedHashMap exceptionMap;
    private String viewMode;
    private ArrayList docTypeList;
    private boolean queryWorkStep;
    private ArrayList actionList;
    private LinkedHashMap dynamicConstantMap;
    private String strRight;

    public WFForm getWfForm() {
        return wfForm;
    }

    public void setWfForm(WFForm wfForm) {
        this.wfForm = wfForm;
    }

    public WorkItemBean getWorkitem() {
        return workitem;
    }

    public void setWorkitem(WorkItemBean workitem) {
        this.workitem = workitem;
    }
   


    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public WiAttribHashMap getAttributeMap() {
        
        if(attributeMap==null){
            attributeMap= new WiAttribHashMap();
        }
        return attributeMap;
    }

    public void setAttributeMap(WiAttribHashMap attributeMap) {
        this.attributeMap = attributeMap;
    }


    public LinkedHashMap getVariableIdMap() {
        if(variableIdMap==null){
            variableIdMap=new LinkedHashMap();
        }
        return variableIdMap;
    }

    public void setVariableIdMap(LinkedHashMap variableIdMap) {
        this.variableIdMap = variableIdMap;
    }
    
    

    public LinkedHashMap getSapIntefaceMap() {
        if(sapIntefaceMap==null){
            sapIntefaceMap=new LinkedHashMap();
        }
        return sapIntefaceMap;
    }

    public void setSapIntefaceMap(LinkedHashMap sapIntefaceMap) {
        this.sapIntefaceMap = sapIntefaceMap;
    }

    public LinkedHashMap getToDoMap() {
        if(toDoMap==null){
            toDoMap=new LinkedHashMap();
        }
        return toDoMap;
    }

    public void setToDoMap(LinkedHashMap toDoMap) {
        this.toDoMap = toDoMap;
    }

    public LinkedHashMap getExceptionMap() {
        if(exceptionMap==null){
            exceptionMap=new LinkedHashMap();
        }
        return exceptionMap;
    }

    public void setExceptionMap(LinkedHashMap exceptionMap) {
        this.exceptionMap = exceptionMap;
    }

    public String getViewMode() {
        return viewMode;
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    public ArrayList getDocTypeList() {
        if(docTypeList==null){
            docTypeList=new ArrayList();
        }
        return docTypeList;
    }

    public void setDocTypeList(ArrayList docTypeList) {
        this.docTypeList = docTypeList;
    }

    public boolean isQueryWorkStep() {
        return queryWorkStep;
    }

    public void setQueryWorkStep(boolean queryWorkStep) {
        this.queryWorkStep = queryWorkStep;
    }

    public ArrayList getActionList() {
        if(actionList==null){
            actionList=new ArrayList();
        }
        return actionList;
    }

    public void setActionList(ArrayList actionList) {
        this.actionList = actionList;
    }
   //Marks a workitem attribute in the attribute map as modified with the new value
    public String  UpdateAttribute(String Name,String Value)
  {
        // Name must already be a key whose value is a WorkitemAttribute, because the result is
        // used without a null check.
        WorkitemAttribute wAttr = (WorkitemAttribute)getAttributeMap().get(Name);
	wAttr.setValue(Value);
	wAttr.setModifiedFlag("Y");
        // The result joins name and value with '$'; for example, Name "Amount" and Value "100"
        // give "Amount$100".
        return Name+"$"+Value;

    }
     public String  UpdateWdeskAttribute(String variableId1,String Value)
  {
        WorkdeskAttribute wAttr = (WorkdeskAttribute)getVariableIdMap().get(variableId1);
	wAttr.setValue(Value);
	wAttr.setModifiedFlag("Y");
        // Returns the attribute's own name, not the variable id it was found by.
        return wAttr.getName();

    }
    //Walks a '-' separated attribute path through nested attribute maps and updates the last attribute
    public String  UpdateClientAttribute(String strAttribute,String Value)
    {
        // Each path step is looked up with the full prefix before it. For "a-b-c", the code reads
        // "a" in the attribute map, then "a-b" in the map held by "a", and finally "a-b-c" in the
        // map held by "a-b".
        String[] tempArr=strAttribute.split("\\-");
        String strName="";
        LinkedHashMap tempAttribMap=null;
        tempAttribMap=getAttributeMap();
        if(tempArr.length==1)
            strName=tempArr[0];
        else{
            for (int i=0;i<tempArr.length-1;i++){
              WorkdeskAttribute tempWdeskAttrib= (WorkdeskAttribute)tempAttribMap.get(strName+tempArr[i]);
              tempAttribMap=(LinkedHashMap)tempWdeskAttrib.getAttribValue();
              strName=strName+tempArr[i]+"-";
            }
            strName=strName+tempArr[tempArr.length-1];
        }
        // After the loop, tempAttribMap is the innermost map and strName is the full dashed path,
        // which is the key used there.
        WorkdeskAttribute wAttr = (WorkdeskAttribute)tempAttribMap.get(strName);
	wAttr.setValue(Value);
	wAttr.setModifiedFlag("Y");
        return wAttr.getName();

    }

    /**
     * Unlike most map getters here, this one is not created on demand and returns null until it is
     * set.
     */
    public LinkedHashMap getDynamicConstantMap() {
        return dynamicConstantMap;
    }

    public void setDynamicConstantMap(LinkedHashMap dynamicConstantMap) {
        this.dynamicConstantMap = dynamicConstantMap;
    }
      public String getStrRight() {
        return strRight;
    }

    public void setStrRight(String strRight) {
        this.strRight = strRight;
    }
      private String strLeft;

    /**
     * A null left value reads as "400".
     */
    public String getStrLeft() {
        if(strLeft==null)
            strLeft="400";
        return strLeft;
    }

    /**
     * An empty string is also replaced with "400". The argument must not be null, because
     * equalsIgnoreCase is called on it.
     */
    public void setStrLeft(String strLeft) {
        if(strLeft.equalsIgnoreCase(""))
            strLeft="400";
        this.strLeft = strLeft;
    }
    private String interfaceURL; 

    /**
     * A null URL reads as an empty string, so callers can concatenate it without a null check.
     */
    public String getInterfaceURL() {
        if(interfaceURL==null)
            interfaceURL="";
        return interfaceURL;
    }

    public void setInterfaceURL(String interfaceURL) {
        this.interfaceURL = interfaceURL;
    }
    
    private ArrayList commentList;

    /**
     * Not created on demand; this returns null until setCommentList is called.
     */
    public ArrayList getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList commentList) {
        this.commentList = commentList;
    }
    private String strAttribData="";
        
    public String getStrAttribData() {
        return strAttribData;
    }

    public void setStrAttribData(String strAttribData) {
        this.strAttribData = strAttribData;
    }
    private String templetePref;

    public String getTempletePref() {
        return templetePref;
    }

    public void setTempletePref(String templetePref) {
        this.templetePref = templetePref;
    }
    private LinkedHashMap sortedExpMap;

    public LinkedHashMap getSortedExpMap() {
        if(sortedExpMap==null){
            sortedExpMap=new LinkedHashMap();
        }
        return sortedExpMap;
    }

    public void setSortedExpMap(LinkedHashMap sortedExpMap) {
        this.sortedExpMap = sortedExpMap;
    }
  
}
