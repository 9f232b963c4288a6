/*
 * Tells the client which application to start. applicationName is sent as stored, while the
 * &<var>& tokens in argumentList are filled from the workdesk's attribute map each time the
 * trigger fires.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;

/** Launch application trigger (L): the client starts the application; answers [status, {"applicationName","argumentList"}], &<var>& tokens replaced. */
public class LaunchApplicationTrigger extends WFTrigger {

    private String applicationName;
    private String argumentList;

    public LaunchApplicationTrigger(String triggerIndex, String triggerName, String triggerType, String className,
            String applicationName, String argumentList) {
        super(triggerIndex, triggerName, triggerType, className);
        this.applicationName = applicationName;
        this.argumentList = argumentList;
    }

    @Override
    public JSONArray fireTrigger(WorkdeskModel currentworkdesk) throws WFException {
        JSONArray responseArray = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("applicationName", applicationName);
        obj.put("argumentList", GeneralFns.replaceVarsWithVals(argumentList, currentworkdesk.getAttributeMap()));
        // Reports success with code "0" and type "L" first, then the launch details.
        responseArray.add(triggerFailed("0", "L", "success"));
        responseArray.add(obj);
        return responseArray;
    }
}
