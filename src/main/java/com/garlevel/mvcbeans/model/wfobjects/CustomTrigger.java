/*
 * A trigger that carries an HTTP path in addition to the index, name, type and class name passed
 * to WFTrigger.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;

public class CustomTrigger extends WFTrigger{
    
    private String httpPath;
    
    public CustomTrigger(){}
    
    public CustomTrigger(String strTriggerIndex, String strTriggerName, String strTriggerType, String strTriggerClassName,
            String httpPath) {
        super(strTriggerIndex, strTriggerName, strTriggerType, strTriggerClassName);
        this.httpPath = httpPath;
    }
    
    
    /**
     * Ignores both the workdesk and httpPath and returns a new empty array on every call.
     */
    @Override
    public JSONArray fireTrigger(WorkdeskModel currentworkdesk) throws WFException {
       
         JSONArray array = new JSONArray();
         return array;
         
        
    }
    
    
    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }
    
}
