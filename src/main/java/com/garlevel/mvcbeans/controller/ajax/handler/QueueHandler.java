/*
 * Builds queue combo data by calling WFQueue.WMGetQueueList with paging, prefix and process or
 * work-stage filters taken from the request. The options "search", "queueChange_S" and "clear"
 * form a search mode: it uses the preference batch size and emits QueueName/QueueId entries with
 * "P" and "N" batch markers. Every other option emits entries with short keys and a computed
 * filter value. These are headed by an All Queues entry, plus a Shared Queue entry when the
 * SharedQueue setting is Y. For "queueChange", a queueBatch flag object and a bundle separator are
 * written ahead of the combo object.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFQueue;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QueueHandler extends BaseBean implements AjaxHandler {
	
	/**
	 * These fragments name the same short keys that the JSONObject entries below use.
	 */
	public static final String str_QN=",{'QN':'";
	public static final String str_QId="','QId':'";
	public static final String str_QT="','QT':'";
	public static final String str_RS="','RS':'";
	public static final String str_RI="','RI':'";
	public static final String str_OBy="','OBy':'";
	public static final String str_FV="','FV':'";
	public static final String str_close="'}";
	public static final String str_QueN=",{'QueueName':'";
	public static final String str_QueId="','QueueId':'";
	
	@Override
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
		
		// Supplies the labels of the fixed entries and batch markers, and the separator written
		// after the queueBatch object.
		ResourceBundle genRSB = getWfsession().getRSB();
		
			
		
		String option = request.getParameter("Option");
		String queuePrevNext="";
		JSONObject mainObj = new JSONObject();
		boolean isQueueAscending=true;
		String strLastQueueName = request.getParameter("LastQueueName");
		String strLastQueueId = request.getParameter("LastQueueId");
		
		String strQueueProcessDefId=request.getParameter("ProcessDefId");
		String strQueueActivityId=request.getParameter("WorkStageId");
		// For the process, work stage, last queue name, last queue id and prefix, a value of
		// "null" or an empty string becomes null, so the list call receives no value for that
		// filter.
		if(strQueueProcessDefId==null || strQueueProcessDefId.equalsIgnoreCase("null") || strQueueProcessDefId.equalsIgnoreCase(""))
		{
			strQueueProcessDefId=null;
		}
		if(strQueueActivityId==null || strQueueActivityId.equalsIgnoreCase("null") || strQueueActivityId.equalsIgnoreCase(""))
		{
			strQueueActivityId=null;
		}

		if (strLastQueueName == null
				|| strLastQueueName.equalsIgnoreCase("null")
				|| strLastQueueName.equalsIgnoreCase("")) {

			strLastQueueName = null;
		}
		
		if (strLastQueueId == null
				|| strLastQueueId.equalsIgnoreCase("null")
				|| strLastQueueId.equalsIgnoreCase("")) {

			strLastQueueId = null;
		}
		
		
		
		String strQueuePrefix = request.getParameter("QueuePrefix");
		if (strQueuePrefix == null
				|| strQueuePrefix.equalsIgnoreCase("null")
				|| strQueuePrefix.equalsIgnoreCase("")) {
			strQueuePrefix = null;
		}
		
		String strQueuePrevOrNext = request.getParameter("PrevOrNext");
		String strSortOrder = "A";
		String strQueueBatchSize = "";
		String strQueueAssociation = "0";
		
		String authorized="N";
		try {
			// The SharedQueue setting falls back to "N" when absent, and stays "N" if reading it
			// throws.
			authorized = WFConfiguration.getConfValue("SharedQueue","N");
		} catch (WFException ex) {
			ex.printStackTrace();
		}
		
		if(!(option.equalsIgnoreCase("search") || option.equalsIgnoreCase("queueChange_S") || option.equalsIgnoreCase("clear"))){
			int queueNo=0;
			// A count already stored in the session wins. Otherwise the request's noOfQueues is
			// parsed and stored for later calls; when neither exists, 15 is used without being
			// stored.
			if (getWfsession().getNoOfQueues() == null ||getWfsession().getNoOfQueues().equals("")) {
				if (request.getParameter("noOfQueues") != null) {
					queueNo = Integer.parseInt(request.getParameter("noOfQueues"));
					getWfsession().setNoOfQueues(request.getParameter("noOfQueues"));
						
				} else {
					queueNo = 15;
				}
			} else {
				queueNo = Integer.parseInt(getWfsession().getNoOfQueues());
			}
			// Room is left for the fixed entries. With 15 queues the batch is 13 when Shared Queue
			// is shown, plus All Queues and Shared Queue; otherwise it is 14 plus All Queues, so
			// the combo holds 15 entries either way.
			if (authorized.equalsIgnoreCase("Y")) {
				strQueueBatchSize = (queueNo - 2) + "";
			} else {
				strQueueBatchSize = (queueNo - 1) + "";
			}
			strQueueAssociation = "2";			
			
		} else {
			strQueueAssociation = "0";
			// Search mode takes its batch size from the user's preference object instead.
			strQueueBatchSize = getWfsession().getPrefObject().getBatchSize();
		}
		
		// A "P" move in either queueChange option requests descending order and passes false to
		// the list walk below.
		if ((option.equalsIgnoreCase("queueChange") || option.equalsIgnoreCase("queueChange_S")) &&
				(strQueuePrevOrNext != null && strQueuePrevOrNext.equalsIgnoreCase("P"))) {

				isQueueAscending = false;
				strSortOrder = "D";
			}
		
		
		// Absent filters go in as null. The last queue name and id, the batch size and the prefix
		// are passed through from the request.
		String strOutputXML = WFQueue.WMGetQueueList(
				getWfsession().getJtsIp(), getWfsession().getJtsPort(), 
				getWfsession().getDebugValue(), getWfsession().getEngineName(),
				getWfsession().getDMSSessionId(),
				strQueueProcessDefId, "2", strQueueActivityId, null,
				strSortOrder, "2", strLastQueueName,
				strLastQueueId, strQueueBatchSize, "N", null, null, strQueuePrefix);
		
		//Decoding the GetQueueList output XML
		WFXmlList queueXmlList = null;
		WFXmlResponse queueXmlResponse = new WFXmlResponse("");
		queueXmlResponse.setXmlString(strOutputXML);
		
		
		
		int nQueueMainCode;
		try{
			// A MainCode that is not an integer is reported as code "-1" with an empty sub-code.
			nQueueMainCode = Integer.parseInt(queueXmlResponse.getVal("MainCode"));
		}catch (NumberFormatException ex) {
			HandlerHelper.commitResponse(response, "-1", "");
			return;
		}
		// Codes 0 and 18 carry on; any other code returns early with the server's own codes.
		if (nQueueMainCode != 0 && nQueueMainCode != 18) {
			HandlerHelper.commitResponse(response, queueXmlResponse.getVal("MainCode") , queueXmlResponse.getVal("SubErrorCode"));
			return;
		}
		JSONArray responseArray = new JSONArray();
		
		String queueCount;
		try{
			queueCount=queueXmlResponse.getVal("TotalCount");
			
			queueXmlList = queueXmlResponse.createList("QueueList", "QueueInfo");
			
			if(option==null){
				option="";
			}
			
			if(option.equalsIgnoreCase("queueChange")){
				// queueChange builds two flags. The first is yes after an "N" move and no when
				// PrevOrNext is absent; otherwise it is yes only if TotalCount exceeds the batch
				// size. The second is yes after a "P" move and otherwise uses the same count test.
				// For example, "N" with TotalCount 30 and batch 14 gives yes, yes, while no
				// PrevOrNext with TotalCount 10 gives no, no.
				queuePrevNext="{\"queueBatch\":[";
				
				if (strQueuePrevOrNext == null) {

					queuePrevNext=queuePrevNext+"{\"value\":\"no\"},";
					
				} else if (strQueuePrevOrNext != null && strQueuePrevOrNext.equalsIgnoreCase("N")) {
					
					queuePrevNext=queuePrevNext+"{\"value\":\"yes\"},";
				
				} else if(!queueCount.equals("") && queueCount !=null && Integer.parseInt(queueCount) > Integer.parseInt(strQueueBatchSize))
				{
					queuePrevNext=queuePrevNext+"{\"value\":\"yes\"},";

				}
				else
				{
					queuePrevNext=queuePrevNext+"{\"value\":\"no\"},";
				}
				
				if (strQueuePrevOrNext != null && strQueuePrevOrNext.equalsIgnoreCase("P")) {
					
					queuePrevNext=queuePrevNext+"{\"value\":\"yes\"}";
				
				} else if(!queueCount.equals("") && queueCount !=null && Integer.parseInt(queueCount) > Integer.parseInt(strQueueBatchSize))
				{
					queuePrevNext=queuePrevNext+"{\"value\":\"yes\"}";
				}
				else
				{
					queuePrevNext=queuePrevNext+"{\"value\":\"no\"}";
				}
				queuePrevNext=queuePrevNext+"]}";
				
				// The separator lets the client split this object from the combo object written
				// right after it. For other options queuePrevNext stays empty.
				queuePrevNext = queuePrevNext+genRSB.getString("SEPERATOR1");
				
			}
			
			if(!(option.equalsIgnoreCase("search") || option.equalsIgnoreCase("queueChange_S") || option.equalsIgnoreCase("clear"))){
				
				
				// The fixed leading entries are All Queues with QId 0 and, when authorized, Shared
				// Queue with QId -1.
				JSONObject responseObj1 = new JSONObject();
				responseObj1.put("QN", genRSB.getString("COMBO_ALL_QUEUES"));
				responseObj1.put("QId", "0");
				responseObj1.put("QT", "");
				responseObj1.put("RS", "");
				responseObj1.put("OBy", "");
				responseObj1.put("SO", "");
				responseObj1.put("FV", "");
				responseArray.add(responseObj1);
				 if(authorized.equalsIgnoreCase("Y")){
					
					 JSONObject responseObj2 = new JSONObject();
					 responseObj2.put("QN", genRSB.getString("COMBO_SHARED_QUEUE"));
					 responseObj2.put("QId", "-1");
					 responseObj2.put("QT", "");
					 responseObj2.put("RS", "");
					 responseObj2.put("OBy", "");
					 responseObj2.put("SO", "");
					 responseObj2.put("FV", "");
					 responseArray.add(responseObj2);
				 }
			}else{
				
				 JSONObject responseObj1 = new JSONObject();

				 
				 // Search mode uses the longer QueueName/QueueId keys, and starts with its own
				 // all-queues label and id 0.
				 responseObj1.put("QueueName", genRSB.getString("COMBO_ALL_QUEUE"));
				 responseObj1.put("QueueId", "0");
				 
				 
				 responseArray.add(responseObj1);
				
			}
			
			if(option.equalsIgnoreCase("queueChange_S"))
				{
					// In queueChange_S, a previous-batch marker with id "P" follows the all-queues
					// entry after an "N" move, or when TotalCount exceeds the batch size.
					if (strQueuePrevOrNext != null && strQueuePrevOrNext.equalsIgnoreCase("N")) {
							
							JSONObject responseObj1 = new JSONObject();

							 responseObj1.put("QueueName", genRSB.getString("COMBO_PREV_BATCH"));
							 responseObj1.put("QueueId", "P");
							 
							 
							 responseArray.add(responseObj1);
						
						} else if(!queueCount.equals("") && queueCount !=null && Integer.parseInt(queueCount) > Integer.parseInt(strQueueBatchSize))
						{
							JSONObject responseObj1 = new JSONObject();

							 responseObj1.put("QueueName", genRSB.getString("COMBO_PREV_BATCH"));
							 responseObj1.put("QueueId", "P");
							 
							 
							 responseArray.add(responseObj1);
						}

				}
			
			if(!(option.equalsIgnoreCase("search") || option.equalsIgnoreCase("queueChange_S") || option.equalsIgnoreCase("clear"))){
				
			
				queueXmlList.reInitialize(isQueueAscending);
				
					
				
				while(queueXmlList.hasMoreElements(isQueueAscending))
				{
					
					StringBuffer filterValue=new StringBuffer();
					String filterOption=queueXmlList.getVal("FilterOption");
					
					// FV is empty for type "I" or FilterOption "1". Option 2 gives
					// FilterValue=userIndex and option 3 gives FilterValue<>userIndex; for
					// example, FilterValue F and user index 7 with option 3 yield F<>7. Any other
					// option leaves FV empty.
					if(queueXmlList.getVal("Type").equalsIgnoreCase("I") || "1".equals(filterOption))
					{
						filterValue.append("");
						}
						else if(filterOption.equals("2"))
						{
							filterValue.append(queueXmlList.getVal("FilterValue"));
							filterValue.append("=");
							filterValue.append(getWfsession().getUserIndex());
						}
						else if(filterOption.equals("3"))
						{
							filterValue.append(queueXmlList.getVal("FilterValue"));
							filterValue.append("<>");
							filterValue.append(getWfsession().getUserIndex());
						}
						else
						{
							filterValue.append("");
						}
					
					JSONObject responseObj = new JSONObject();

					 responseObj.put("QN", queueXmlList.getVal("Name"));
					 responseObj.put("QId", queueXmlList.getVal("ID"));
					 responseObj.put("QT", queueXmlList.getVal("Type"));
					 responseObj.put("RS", queueXmlList.getVal("AllowReassignment"));
					 String refreshInt = queueXmlList.getVal("RefreshInterval");
					 if(refreshInt == "")
					 {
						 responseObj.put("RI", "");
					 } else {
						 responseObj.put("RI", queueXmlList.getVal("RefreshInterval"));
					 }
					 responseObj.put("OBy", queueXmlList.getVal("OrderBy"));
					 responseObj.put("SO", queueXmlList.getVal("SortOrder"));
					 responseObj.put("FV", filterValue.toString());
					 responseArray.add(responseObj);
					
					queueXmlList.skip(isQueueAscending);
				}
					
				
			}else{
				
				queueXmlList.reInitialize(isQueueAscending);
				
				while(queueXmlList.hasMoreElements(isQueueAscending)){
					
					JSONObject responseObj1 = new JSONObject();

					 responseObj1.put("QueueName", queueXmlList.getVal("Name"));
					 responseObj1.put("QueueId", queueXmlList.getVal("ID"));
					 
					 
					 responseArray.add(responseObj1);
					
					queueXmlList.skip(isQueueAscending);
				}
				
			}
			
			
			// Search mode ends with a next-batch marker with id "N" after a "P" move, or when
			// TotalCount exceeds the batch size.
			if((option.equalsIgnoreCase("search") || option.equalsIgnoreCase("queueChange_S") || option.equalsIgnoreCase("clear")))	{
					
					// Next Batch Hide/Unhide
					if (strQueuePrevOrNext !=null && strQueuePrevOrNext.equalsIgnoreCase("P")) {
						
						 JSONObject responseObj1 = new JSONObject();

						 responseObj1.put("QueueName", genRSB.getString("COMBO_NEXT_BATCH"));
						 responseObj1.put("QueueId", "N");
						 
						 
						 responseArray.add(responseObj1);
					
					} else if(!queueCount.equals("") && queueCount !=null && Integer.parseInt(queueCount) > Integer.parseInt(strQueueBatchSize))
					{
						 JSONObject responseObj1 = new JSONObject();

						 responseObj1.put("QueueName", genRSB.getString("COMBO_NEXT_BATCH"));
						 responseObj1.put("QueueId", "N");
						 
						 
						 responseArray.add(responseObj1);
					}

			}
			mainObj.put("combo", responseArray);
		}catch (NumberFormatException ex) {
			HandlerHelper.commitResponse(response, "-1", "");
			return;
		}
		
		
		try {
			// The queueBatch prefix, empty for every option except queueChange, is written
			// directly before the combo object.
			response.getWriter().write(queuePrevNext+mainObj.toString());
			getFacesContext().responseComplete();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
