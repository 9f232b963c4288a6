/*
 * Builds an HTML fragment showing a work item's history and writes it to the response for an AJAX
 * caller. A HistoryView fetches the next batch of history as an XML response. From it the handler
 * renders a created-on header, then previous/next image buttons whose onclick passes the view's
 * paging markers to the client-side CallPrevNext function. After that it adds one row per history
 * entry, with a heading row whenever the activity changes. The batchOption parameter "P" walks the
 * list backwards. If the fetch fails, the handler ends early, and a WFException sends its main and
 * sub codes through HandlerHelper.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.view.HistoryView;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WiHistoryHandler extends BaseBean implements AjaxHandler {
	/**
	 * Taken from the session when the handler is constructed; it supplies the localized labels and
	 * date text used throughout the fragment.
	 */
	private ResourceBundle genRSB = getWfsession().getRSB();

	@Override
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
		HistoryView hview = null;
		WFXmlResponse workItemHistoryXmlResponse = null;
		WFXmlList workItemList = new WFXmlList();
		// pid is only embedded inside the generated onclick script, so it is escaped for a JS
		// string within an HTML attribute.
		String pid = escapeJs(request.getParameter("pid"));
		try {
			hview = new HistoryView();
			workItemHistoryXmlResponse = hview.nextCmd();
		} catch (WFException ex) {
			ex.printStackTrace();
			HandlerHelper.commitResponse(response, ex.getMainCode(), ex.getSubErrorCode());
			return;
		} catch(Exception ex){
			ex.printStackTrace();
			return;
		}
		StringBuffer st = new StringBuffer();
		boolean isHistoryAscending = true;
		// batchOption must be present, since a missing parameter makes this call throw
		// NullPointerException; "P" in any case reverses the order, and any other value keeps it
		// ascending.
		if(request.getParameter("batchOption").equalsIgnoreCase("P")){
			isHistoryAscending = false;
		}
		workItemList = workItemHistoryXmlResponse.createList("HistoryList", "HistoryInfo");
		int nLoopIndex = 0;
		int nLastActivityId = 0;
		String strActionDateTime = "";
		String sdateFormat="";
		try {
			// If the DateFormat setting can't be read, sdateFormat stays empty and is still passed
			// to dateDBtoLocal below.
			sdateFormat = WFConfiguration.getConfValue("DateFormat");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		st.append("<table class=DataTable id=historyForm:create><tbody>"
				+ "<tr><td class=RWTable5><strong>");
		st.append(genRSB.getString("D_CREATED_ON"));
		st.append("</strong></td><td class=RWTable6></td><td class=RWTable7></td></tr>");
		st.append("<tr><td class=RWTable5>");
		st.append(WFUtility.dateDBtoLocal(workItemHistoryXmlResponse.getVal("CreatedDateTime"), sdateFormat, "/", genRSB));
		st.append("</td><td class=RWTable6>&nbsp;</td><td class=RWTable7>");
		st.append(genRSB.getString("BY"));
		st.append("&nbsp;&nbsp;<b>");
		st.append(WFUtility.getConcatFields(workItemHistoryXmlResponse.getVal("CreatedBy"), workItemHistoryXmlResponse
				.getVal("CreatedByPersonalName")));
		st.append("</b></td></tr></tbody></table>");
		String option="";
		st.append("<table ><tr><td class='width90'></td>");
		// Each enabled button passes both paging markers (last action date and id, start date and
		// id), both flags and a direction letter to CallPrevNext. The history.js include is
		// emitted in both branches, so the function is defined whichever button is enabled.
		if(hview.isBoolPrev()){
			option = "P";
			st.append("<script language='javascript' src='/webdesktop/webtop/scripts/history.js'></script><td class=Prev><input id=historyForm:prev type=image src=");
			st.append(hview.getImgprevPath());
			st.append(" name=historyForm:prev onclick='CallPrevNext(\""+pid+"\",\""+option+"\",\"");
			st.append(hview.getLactDT().getValue().toString());
			st.append("\",\"");
			st.append(hview.getLastLId().getValue().toString());
			st.append("\",\"");
			st.append(hview.getStartDT().getValue().toString());
			st.append("\",\"");
			st.append(hview.getStartLId().getValue().toString());
			st.append("\",\"");
			st.append(hview.isBoolPrev());
			st.append("\",\"");
			st.append(hview.isBoolNext());
			st.append("\"); return false;' class=EWButton /></td>");
		}else{
			st.append("<script language='javascript' src='/webdesktop/webtop/scripts/history.js'></script><td class=Prev><input id=historyForm:prev type=image src=");
			st.append(hview.getImgprevPath());
			st.append(" name=historyForm:prev disabled=disabled class=EWButton /></td>");
		}
		if(hview.isBoolNext()){
			option = "N";
			st.append("<td class=Next><input id=historyForm:next type=image src=");
			st.append(hview.getImgnextPath());
			st.append(" name=historyForm:next onclick='CallPrevNext(\""+pid+"\",\""+option+"\",\"");
			st.append(hview.getLactDT().getValue().toString());
			st.append("\",\"");
			st.append(hview.getLastLId().getValue().toString());
			st.append("\",\"");
			st.append(hview.getStartDT().getValue().toString());
			st.append("\",\"");
			st.append(hview.getStartLId().getValue().toString());
			st.append("\",\"");
			st.append(hview.isBoolPrev());
			st.append("\",\"");
			st.append(hview.isBoolNext());
			st.append("\"); return false;' class=EWButton /></td></tr>");
		}else{
			st.append("<td class=Next><input id=historyForm:next type=image src=");
			st.append(hview.getImgnextPath());
			st.append(" name=historyForm:next disabled=disabled class=EWButton /></td></tr>");
		}
		
		st.append("</table><table id=historyForm:history class=DataTable><tbody>");
		// The same direction flag is passed to reInitialize, hasMoreElements and skip so that
		// positioning and stepping agree.
		workItemList.reInitialize(isHistoryAscending);
		while (workItemList.hasMoreElements(isHistoryAscending)) {
			strActionDateTime = workItemList.getVal("ActionDateTime");
			// A heading row with the activity name goes before the first entry and before any
			// entry whose ActivityId differs from the previous one; id 0 never gets one. E.g. ids
			// 5,5,0,7 give headings before the first and fourth entries.
			if ((nLoopIndex != 0) && (nLastActivityId != Integer.parseInt(workItemList.getVal("ActivityId")))) {
				if (Integer.parseInt(workItemList.getVal("ActivityId")) != 0) {
					st.append("<tr><td class=RWTable5><b>");
					st.append(workItemList.getVal("ActivityName"));
					st.append("</td>");
					st.append("<td class=RWTable6>&nbsp;</td><td class=RWTable7></td></tr>");
				}
			} else if ((nLoopIndex == 0) && (Integer.parseInt(workItemList.getVal("ActivityId")) != 0)) {
				st.append("<tr><td class=RWTable5><b>");
				st.append(workItemList.getVal("ActivityName"));
				st.append("</td>");
				st.append("<td class=RWTable6>&nbsp;</td><td class=RWTable7></td></tr>");
			}
			String strTextToPrint = "";
			// If ActionPrint throws, the row is still written with empty text.
			try {
				strTextToPrint = hview.ActionPrint(Integer.parseInt(workItemList.getVal("ActionId")), workItemList, genRSB);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			st.append("<tr><td class=RWTable5>");
			st.append(WFUtility.dateDBtoLocal(strActionDateTime, sdateFormat, "/", genRSB));
			st.append("</td>");
			st.append("<td class=RWTable6>&nbsp;</td><td class=RWTable7>");
			st.append(strTextToPrint);
			st.append("</td></tr>");
			// Remembered so the next entry can be compared against it for a heading.
			nLastActivityId = Integer.parseInt(workItemList.getVal("ActivityId"));
			nLoopIndex++;
			workItemList.skip(isHistoryAscending);
		}
		st.append("</table>");
		try {
			response.getWriter().write(st.toString());
			// Only reached when the write succeeds; on IOException the lifecycle is left to
			// continue.
			getFacesContext().responseComplete();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// Encodes a value for a JS string literal inside an HTML attribute; plain id characters stay unchanged
	private static String escapeJs(String value) {
		if (value == null) {
			// A null parameter passes through unchanged and later appears in the script as the
			// text null.
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
