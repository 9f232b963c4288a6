/*
 * A data-entry trigger built from a trigger XML response that, when fired, reports which of its
 * configured variables exist on the current workdesk. The constructor turns each TriggerAttributes
 * element into a TriggerToView that pairs a variable name with a composite id key. fireTrigger
 * then matches those keys against the workdesk's variable id map and returns a JSON array led by a
 * status entry.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class DataEntryTrigger extends WFTrigger{
    
    /**
     * Holds TriggerToView entries. It is null after the no-argument constructor, and fireTrigger
     * iterates it, so it must be set through setVariableNameList before firing.
     */
    private ArrayList variableNameList;
    
    public DataEntryTrigger(){}
    
    public DataEntryTrigger(String strTriggerIndex, String strTriggerName, String strTriggerType, String strTriggerClassName,
            WFXmlResponse triggerXml) {
       
        super(strTriggerIndex, strTriggerName, strTriggerType, strTriggerClassName);
        WFXmlList temp= triggerXml.createList("Trigger","TriggerAttributes");
        ArrayList valList = new ArrayList();
        // Moves the list cursor to the first element before the walk; skip then advances it after
        // each element is read.
        temp.reInitialize();
           while(temp.hasMoreElements()){
             // The key joins variable id and field id with '#'; for example, id "12" and field id
             // "0" give "12#0", the form fireTrigger later looks up in the workdesk's variable id
             // map.
             valList.add(
                     new TriggerToView(temp.getVal("DataEntryTriggerVariableName"),
                     temp.getVal("DataEntryTriggerVariableId") +"#"+temp.getVal("DataEntryTriggerVarFieldId")));
             temp.skip();
           }
           setVariableNameList(valList);
    }
   
    
    
    @Override
    public JSONArray fireTrigger(WorkdeskModel currentworkdesk) throws WFException {
        JSONArray responseArray = new JSONArray();
           Iterator varListIterator = variableNameList.iterator();
           while(varListIterator.hasNext()){
              TriggerToView  currentvar = (TriggerToView)varListIterator.next();
                LinkedHashMap attributeMap = currentworkdesk.getVariableIdMap();
                WorkdeskAttribute workitemAttribute = (WorkdeskAttribute)attributeMap.get(currentvar.dataVariableId1);
                // Variables whose key has no entry are left out, so the array holds one name
                // object per matched variable, in list order.
                if(workitemAttribute != null){
                JSONObject obj=new JSONObject();
                obj.put("name",currentvar.dEVar1);
                responseArray.add(obj);
            }
           }
              // The status object from triggerFailed("0","DE","success") is inserted at index 0
              // after the loop. It therefore always comes first, even when no variable matched.
              responseArray.add(0,triggerFailed("0","DE","success"));
         return responseArray;
         
        
    }
    
         public ArrayList getVariableNameList() {
        return variableNameList;
    }

    public void setVariableNameList(ArrayList variableNameList) {
        this.variableNameList = variableNameList;
    }
    
           final class TriggerToView{
          
            private String dEVar1;
            private String dataVariableId1;
            public TriggerToView(String dEVar1,String dataVariableId1){
               this.dEVar1=dEVar1;
               this.dataVariableId1=dataVariableId1;
            }
          } 
    
}
