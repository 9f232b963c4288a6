/*
 * Builds the JSON-like group combo list for an AJAX request, using single quotes, and pages
 * through the workflow server's group list. Request parameters are normalised first, with the
 * literal text "null" treated as absent and defaults filled in. Then a fetch direction is chosen
 * and the server is called. The returned total and retrieved counts decide whether previous-batch
 * and next-batch entries surround the groups. Combo labels come from the session's resource bundle
 * held in genRSB.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.xmlapi.WFUser;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GroupListHandler extends BaseBean implements AjaxHandler {

	
	/**
	 * Read once when the handler is constructed, so the session must already be available at that
	 * point.
	 */
	ResourceBundle genRSB = getWfsession().getRSB();

	/**
	 * Each starts with a comma, so every entry after the fixed first one is separated from the one
	 * before it.
	 */
	public static final String str_GName = ",{'GroupName':'";
	public static final String str_GId = "','GroupId':'";
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) {


		String strGroupQueueId= request.getParameter("GroupQueueIndex");
		String strGroupSortOrder= request.getParameter("GroupSortOrder");
		String strGroupOrderBy= request.getParameter("GroupOrderBy");
		String strGroupBatchOption = request.getParameter("GroupBatchOption");
		String strGroupBatchSize= request.getParameter("GroupBatchSize");
		String strGroupLastValue= request.getParameter("GroupLastValue");
		String strGroupLastId= request.getParameter("GroupLastId");
		String strGroupListCallFlag= request.getParameter("GroupListCallFlag");

		String strGroupPrevOrNext="A";
		int nGroupMainCode=0;
		StringBuffer strResponse = new StringBuffer();

		// A batch size of "N" means no batch size is sent. A missing, "null" or empty value falls
		// back to the user's preference batch size.
		if(strGroupBatchSize != null && (!strGroupBatchSize.equalsIgnoreCase("null")) && (!strGroupBatchSize.equalsIgnoreCase("")))
		{
			if(strGroupBatchSize.equalsIgnoreCase("N"))
			{
				strGroupBatchSize = null;
			}
		}
		else{
			strGroupBatchSize = getWfsession().getPrefObject().getBatchSize();
		}
		// Default sort order, order by and paging values for the group list
		if(strGroupSortOrder == null) {strGroupSortOrder="A";}
		if(strGroupOrderBy == null) {strGroupOrderBy="2";}
		if(strGroupBatchOption != null && strGroupBatchOption.equalsIgnoreCase("null")) {strGroupBatchOption = null;}
		if(strGroupLastValue != null && strGroupLastValue.equalsIgnoreCase("null")) {strGroupLastValue = null;}
		if(strGroupLastId  != null && strGroupLastId.equalsIgnoreCase("null")) {strGroupLastId = null;}
		if(strGroupListCallFlag  == null || strGroupListCallFlag.equalsIgnoreCase("null") || strGroupListCallFlag.equalsIgnoreCase("Y")) {strGroupListCallFlag = "Y";}

		if(strGroupQueueId != null && (strGroupQueueId.equalsIgnoreCase("null") || strGroupQueueId.equalsIgnoreCase(""))) {strGroupQueueId = null;}

		// Paging with any option other than "N", such as "P", fetches against the sort order. For
		// example, sort "A" fetches "D", reading backwards from the last value and id. Otherwise
		// the fetch follows the sort order.
		if(strGroupBatchOption != null && !strGroupBatchOption.equals("") && !strGroupBatchOption.equals("N")) {
			strGroupPrevOrNext = strGroupSortOrder.equals("A")?"D":"A";
		}
		else {strGroupPrevOrNext = strGroupSortOrder;}

		String strGroupList = "";
		// Starts from empty XML so the later count and list reads have an object even when the
		// call flag skips the fetch.
		WFXmlResponse GroupXmlResponse= new WFXmlResponse("");
		String usrSessionId = "";
		try{
			usrSessionId=getWfsession().getSessionId();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		if(strGroupListCallFlag.equalsIgnoreCase("Y")) {
			strGroupList = WFUser.WFGetGroupList(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), usrSessionId, strGroupPrevOrNext, strGroupOrderBy, strGroupLastValue,strGroupLastId,strGroupBatchSize,strGroupQueueId );
			GroupXmlResponse.setXmlString(strGroupList);
			nGroupMainCode = Integer.parseInt(GroupXmlResponse.getVal("MainCode"));	
		}

		// MainCode 18 is let through with 0, so the list is still built. Any other nonzero code
		// ends the request with an error response.
		if(nGroupMainCode != 0 && nGroupMainCode!=18)
		{
			HandlerHelper.commitResponse(response, GroupXmlResponse.getVal("MainCode"), GroupXmlResponse.getVal("SubErrorCode"));
			return;
		}
	
		String strGroupTotalCount = GroupXmlResponse.getVal("TotalCount");
		String strGroupRetrievedCount = GroupXmlResponse.getVal("RetrievedCount");

		boolean boolNextGroupBatch = false;
		boolean boolPrevGroupBatch = false;
		
		// For example, with a total of 120, 50 retrieved and option "N", both a previous and a
		// next entry appear. With no option, only next appears, and only when the counts differ.
		if(strGroupBatchOption != null && !strGroupBatchOption.equals(""))
		{
			if(strGroupBatchOption.equals("N"))
			{
				boolPrevGroupBatch = true;
				if(!strGroupRetrievedCount.equals(strGroupTotalCount))
				{boolNextGroupBatch = true;}
			}
			else if (strGroupBatchOption.equals("P"))
			{

				boolNextGroupBatch = true;
				if(!strGroupRetrievedCount.equals(strGroupTotalCount))
				{boolPrevGroupBatch = true;}
			}
		}
		else
		{
			if(!strGroupRetrievedCount.equals(strGroupTotalCount))
			{boolNextGroupBatch = true;}
		}
		boolean isGroupAscending = true;
		// A "P" batch was fetched in reverse direction, so it is walked from the end to list the
		// groups in display order.
		if(strGroupBatchOption != null && strGroupBatchOption.equals("P")) {isGroupAscending = false;}

		String strGroupOrderByFld = "GroupName";
		if(strGroupOrderBy.equals("2")) {strGroupOrderByFld = "GroupName";}

		WFXmlList GroupList = GroupXmlResponse.createList("GroupList","GroupInfo");

		strResponse.append("{'combo':[");
		// The first entry has no leading comma. It is "select group" with id -1 when a reminder
		// parameter is present, otherwise "all groups" with id 0.
		if(request.getParameter("reminder")!= null)
		{
			strResponse.append("{'GroupName':'");
			strResponse.append(genRSB.getString("COMBO_SELECT_GROUP"));
			strResponse.append(str_GId);
			strResponse.append("-1");
			strResponse.append("'}");
		}
		else{
			strResponse.append("{'GroupName':'");
			strResponse.append(genRSB.getString("COMBO_ALL_GRP"));
			strResponse.append(str_GId);
			strResponse.append("0");
			strResponse.append("'}");
		}
		if(boolPrevGroupBatch)
		{
			
			strResponse.append(str_GName);
			strResponse.append(genRSB.getString("COMBO_PREV_BATCH"));
			strResponse.append(str_GId);
			// The ids "P" and "N" mark the paging entries, so the client can send them back as
			// GroupBatchOption.
			strResponse.append("P");
			strResponse.append("'}");

		}
		
		String groupId="";
		// reInitialize, hasMoreElements and skip all take the same direction flag, so the cursor
		// moves consistently forward or backward.
		GroupList.reInitialize(isGroupAscending);
		while(GroupList.hasMoreElements(isGroupAscending))
		{
			String groupName =GroupList.getVal("GroupName");
			groupId=GroupList.getVal("ID");
			strResponse.append(str_GName);
			strResponse.append(groupName);
			strResponse.append(str_GId);
			strResponse.append(groupId);
			strResponse.append("'}");
			GroupList.skip(isGroupAscending);
		}
		
		if(boolNextGroupBatch)
		{

			strResponse.append(str_GName);
			strResponse.append(genRSB.getString("COMBO_NEXT_BATCH"));
			strResponse.append(str_GId);
			strResponse.append("N");
			strResponse.append("'}");
		}
		strResponse.append("]}");
		try {
			// Writing response to stream.
			response.getWriter().write(strResponse.toString());
			// Called only after a successful write. After an IOException the trace is printed and
			// the response is not marked complete.
			getFacesContext().responseComplete();
			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

}
