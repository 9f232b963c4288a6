/*
 * Returns the stored generate-response settings to the client unchanged. The workdesk is not read,
 * so the answer depends only on the values given to the constructor.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;

/** Generate response trigger (G): answers [status, {"fileName","DocType","ArgList","appName"}], the ajaxGenrespObj parameters (it replaces the &<var>& tokens itself). */
public class GenrateResponseTrigger extends WFTrigger {

    private String fileName;
    private String genAppName;
    private String genArgList;
    private String genDocType;

    public GenrateResponseTrigger(String triggerIndex, String triggerName, String triggerType, String className,
            String fileName, String genAppName, String genArgList, String genDocType) {
        super(triggerIndex, triggerName, triggerType, className);
        this.fileName = fileName;
        this.genAppName = genAppName;
        this.genArgList = genArgList;
        this.genDocType = genDocType;
    }

    @Override
    public JSONArray fireTrigger(WorkdeskModel currentworkdesk) throws WFException {
        JSONArray responseArray = new JSONArray();
        JSONObject obj = new JSONObject();
        // "DocType" and "ArgList" are capitalised unlike the other keys, and the client must read
        // exactly these names. genArgList is sent with its tokens still in place.
        obj.put("fileName", fileName);
        obj.put("DocType", genDocType);
        obj.put("ArgList", genArgList);
        obj.put("appName", genAppName);
        // Always reports success with code "0" and type "G" ahead of the details.
        responseArray.add(triggerFailed("0", "G", "success"));
        responseArray.add(obj);
        return responseArray;
    }
}
