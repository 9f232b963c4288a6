/*
 * Finds work items stored in the JSF application under #{workitems.workItems}, keyed by process
 * and workitem id, and writes AJAX error responses with custom status codes; both helpers need a
 * current FacesContext.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

public final class HandlerHelper
{
	public static HashMap getWorkdeskMap() {
		FacesContext context = FacesContext.getCurrentInstance();
		LinkedHashMap workitemMap = (LinkedHashMap)  context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);

		return workitemMap;
	}
	
	public static WorkdeskModel getWorkdeskModel(String pid, String wid) throws WFException {
		HashMap workitemsMap = getWorkdeskMap();
		WorkdeskModel currentworkdesk = null;
		// The key joins both ids with an underscore, so pid "12" and wid "3" look up "12_3"; a
		// missing key raises WFException 801 rather than returning null.
		if(!workitemsMap.containsKey(pid+"_"+wid))
		{
			throw new WFException("801","","internal","","workitem not found","");
		}
		currentworkdesk=(WorkdeskModel)workitemsMap.get(pid+"_"+wid);
		return currentworkdesk;
	}
	public static void  commitResponse(HttpServletResponse response, String mainCode, String suberrorCode)
	{		
		FacesContext context = FacesContext.getCurrentInstance();

		String description = GeneralFns.getDescription(mainCode,suberrorCode);
		// These three main codes get a bare 599 error with no body; all others get 598 with the
		// looked-up description.
		if(mainCode.equals("-50146") || mainCode.equals("4002")|| mainCode.equals("11") )
		{
			try {
					response.sendError(599);
				} catch (IOException ex) {
				}
				context.responseComplete();
		}
		else
		{
			try {
				
				response.setStatus(598);

				response.getWriter().write(description);
			} catch (IOException ex) {
				
			}
		}
		// Tells JSF the response is finished so no page is rendered over it.
		context.responseComplete();
	}
}
