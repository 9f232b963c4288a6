/*
 * Contract for triggers: fireTrigger runs one against the current workdesk and returns a JSON
 * array; getTriggerType names its kind.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;

public interface TriggerInterface {
	public JSONArray fireTrigger(WorkdeskModel currentworkdesk) throws WFException;
	public String getTriggerType();

}
