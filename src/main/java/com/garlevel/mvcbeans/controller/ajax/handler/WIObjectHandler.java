/*
 * Answers an AJAX request for one work item's details as a JSON object. It looks up the workdesk
 * model held in the JSF `workitems` bean's map, using the `pid` and `wid` request parameters as
 * the key. Missing parameters or an unknown key produce an error object with ecode -1 and a
 * description instead. The JSON text is written straight to the servlet response, and the Faces
 * lifecycle is then marked complete. A helper builds a similar JSON object for one to-do list
 * entry.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ToDoList;
import com.garlevel.mvcbeans.model.wfobjects.WorkItemBean;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WIObjectHandler extends BaseBean implements AjaxHandler {
	
	@Override
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
		JSONObject obj = new JSONObject();
		String pid = request.getParameter("pid");
		String wid = request.getParameter("wid");
	    String strResponse = null;
	    if ((pid != null) && (wid != null)) {
	      FacesContext context = FacesContext.getCurrentInstance();
	      // The value expression is resolved through the current FacesContext, so this only works
	      // when the call runs inside a JSF request; the map is a raw type, so entries are cast
	      // when read.
	      LinkedHashMap workitemMap = (LinkedHashMap)context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);
	      // Keys join the two parameters with an underscore, e.g. pid "P1" and wid "3" look up
	      // "P1_3"; a key with no entry yields null and takes the error branch.
	      WorkdeskModel currentworkdesk = (WorkdeskModel)workitemMap.get(pid + "_" + wid);
	      if (currentworkdesk == null) {
	        obj.put("ecode", "-1");
	        obj.put("description", "invalid processinstance ID or workitem ID");
	        strResponse = obj.toString();
	      } else {
	        WorkItemBean currentworkitem = currentworkdesk.getWorkitem();
	        obj.put("workitem_name", currentworkitem.getProcessInstanceId());
	        obj.put("workitem_id", currentworkitem.getWorkitemID());
	        obj.put("activity_id", currentworkitem.getWorkStageID());
	        obj.put("process_inst_id", currentworkitem.getProcessInstanceId());
	        obj.put("priority", currentworkitem.getPriorityLevel());
	        obj.put("reassignment_allowed", currentworkitem.getAssignmentType());
	        obj.put("workstep_name", currentworkitem.getActivityName());
	        obj.put("entry_date_time", currentworkitem.getEntryDateTime());
	        obj.put("valid_till", currentworkitem.getExpiryDateTime());
	        obj.put("status", currentworkitem.getStatus());
	        obj.put("state", currentworkitem.getWorkitemState());
	        obj.put("workable_to_do_item_count", null);
	        obj.put("folder_id", currentworkitem.getFolderId());
	        obj.put("audit_status", null);
	        obj.put("checklist_complete", currentworkitem.getCheckListCompleteFlag());
	        obj.put("locked_time", currentworkitem.getLockedTime());
	        obj.put("lock_status", currentworkitem.getLockStatus());
	        obj.put("introduction_date_time", currentworkitem.getIntroductionDateTime());
	        obj.put("queue_name", currentworkitem.getQueueName());
	        obj.put("view_mode", currentworkdesk.getViewMode());
	        obj.put("lock_status", currentworkitem.getLockStatus());
	        obj.put("lock_status", currentworkitem.getLockStatus());
	        obj.put("lock_status", currentworkitem.getLockStatus());
	        strResponse = obj.toString();
	      }
	    } else {
	      obj.put("ecode", "-1");
	      obj.put("description", "pid and wid cannot be null");
	      strResponse = obj.toString();
	    }
	    
	    // Every branch above sets strResponse, so a JSON string is always written; a failure to
	    // write is only logged.
	    try {
	    	 response.getWriter().write(strResponse);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	    // Marking the response complete stops JSF from rendering a view of its own, so the written
	    // JSON is the whole body; this runs even when the write failed.
	    getFacesContext().responseComplete();
	}
	
	/**
	 * Copies one to-do entry's fields onto snake_case JSON keys and returns a new object on each
	 * call.
	 */
	JSONObject getToDoListObject(ToDoList todoList) {
		JSONObject todoObj = new JSONObject();
		todoObj.put("to_do_index", todoList.getToDoIndex());
		todoObj.put("to_do_ext_obj_index", todoList.getToDoExternalObjectIndex());
		todoObj.put("pick_list_count", todoList.getPickListCount());
		todoObj.put("mandatory", todoList.getMandatory());
		todoObj.put("view_type", todoList.getViewType());
		todoObj.put("description", todoList.getDescription());
		todoObj.put("value", todoList.getCurrentValue());
		todoObj.put("associated_field", todoList.getAssociatedField());
		todoObj.put("additional_to_do_item", todoList.getAdditionalToDoItem());
		return todoObj;
	}

}
