/*
 * Abstract, package-private base for triggers. It stores an index, a name, a type and a class
 * name, leaves fireTrigger to subclasses, and builds a JSON object that reports the outcome of a
 * trigger. The modified flag and saveXML come from WFObject.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;

import java.util.ResourceBundle;

abstract class WFTrigger extends WFObject implements TriggerInterface{

    public WFTrigger(){
        
    }
    
    public WFTrigger(String triggerIndex, String triggerName, 
                        String triggerType, String className){
        this.triggerIndex = triggerIndex;
        this.triggerName = triggerName;
        this.triggerType = triggerType;
        this.className = className;
    }
        
    private String triggerIndex;
    private String triggerName;
    private String triggerType;
    private String className;
    
    /**
     * Each subclass runs its trigger against the given workdesk model and returns the results as a
     * JSON array, or throws WFException.
     */
    public abstract JSONArray fireTrigger(WorkdeskModel wdmodel)throws WFException;
    
    public String getTriggerIndex() {
        return triggerIndex;
    }

    public void setTriggerIndex(String triggerIndex) {
        this.triggerIndex = triggerIndex;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
    
    /**
     * Flag "0", in any case, gets the SUCCESS text from the session's resource bundle, and any
     * other flag gets the FAIL text. For example, flag "1" gives an object with flag, TriggerType,
     * description and the FAIL status. The flag must not be null, because equalsIgnoreCase is
     * called on it.
     */
    public JSONObject triggerFailed(String flag, String triggerType, String description){
        JSONObject obj = new JSONObject();
        ResourceBundle genRSB = getWfsession().getRSB();
        obj.put("flag", flag);
        obj.put("TriggerType",triggerType);
        obj.put("description",description);
        if(flag.equalsIgnoreCase("0"))
            obj.put("status",genRSB.getString("SUCCESS"));
        else
            obj.put("status",genRSB.getString("FAIL"));
        return obj;
    }
    

}
