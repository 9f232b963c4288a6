/*
 * Hands the client what it needs to call functionName at httpPath; the server calls nothing
 * itself. The &<var>& tokens in httpPath and argList are filled from the workdesk's attribute map
 * at fire time, so the values current at that moment are used. functionName is sent unchanged.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;

/** Execute trigger (E): the client calls functionName of httpPath; answers [status, {"httpPath","functionName","argList"}], &<var>& tokens replaced. */
public class ExecuteTrigger extends WFTrigger {

    private String httpPath;
    private String functionName;
    private String argList;

    public ExecuteTrigger(String triggerIndex, String triggerName, String triggerType, String className,
            String httpPath, String functionName, String argList) {
        super(triggerIndex, triggerName, triggerType, className);
        this.httpPath = httpPath;
        this.functionName = functionName;
        this.argList = argList;
    }

    @Override
    public JSONArray fireTrigger(WorkdeskModel currentworkdesk) throws WFException {
        JSONArray responseArray = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("httpPath", GeneralFns.replaceVarsWithVals(httpPath, currentworkdesk.getAttributeMap()));
        obj.put("functionName", functionName);
        obj.put("argList", GeneralFns.replaceVarsWithVals(argList, currentworkdesk.getAttributeMap()));
        // The success entry always comes first, followed by the call details.
        responseArray.add(triggerFailed("0", "E", "success"));
        responseArray.add(obj);
        return responseArray;
    }
}
