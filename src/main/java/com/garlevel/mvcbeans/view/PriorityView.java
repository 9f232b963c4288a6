/*
 * Supplies the data for a priority-change form over the work items a user has checked in a list.
 * The request parameter CheckedIndexes, a comma-separated list of positions into the
 * session-scoped wisessionbean.wiSessionList, drives every lookup. getQueueMenuObj uses it to
 * preselect the current priority, and getPid joins the chosen items' process instance ids,
 * workitem ids, priority levels and completion flags into comma-separated strings. getPid fills
 * wid, priorities and complete as a side effect, so those getters only hold data after getPid has
 * run.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

public class PriorityView extends BaseBean {
	/**
	 * Built on first read and kept afterwards; null means not yet built.
	 */
	private ArrayList priorityList = null;

	public ArrayList getPriorityList() {

		if (priorityList == null) {
			ResourceBundle genRSB = getWfsession().getRSB();
			priorityList = new ArrayList();
			// Values run from "4" (very high) down to "1" (low), so the menu lists the highest
			// priority first; labels come from the session's resource bundle.
			priorityList.add(new SelectItem("4", genRSB
					.getString("COMBO_PRIORITY_VERYHIGH")));
			priorityList.add(new SelectItem("3", genRSB
					.getString("COMBO_PRIORITY_HIGH")));
			priorityList.add(new SelectItem("2", genRSB
					.getString("COMBO_PRIORITY_MEDIUM")));
			priorityList.add(new SelectItem("1", genRSB
					.getString("COMBO_PRIORITY_LOW")));
		}
		return priorityList;
	}

	public void setPriorityList(ArrayList priorityList) {
		this.priorityList = priorityList;
	}

	private HtmlSelectOneMenu queueMenuObj = new HtmlSelectOneMenu();

	public HtmlSelectOneMenu getQueueMenuObj() {
		HttpServletRequest request = (HttpServletRequest) getFacesContext()
				.getExternalContext().getRequest();
		// Expects at least one index, as in "3" or "0,2,5"; the first token is read before any
		// check.
		String strCheckedIndexList = request.getParameter("CheckedIndexes");
		StringTokenizer strCheckedIndexes = new StringTokenizer(
				strCheckedIndexList, ",");
		int nCheckedIndex = 0;
		String strPriorityLevel = "";

		nCheckedIndex = Integer.parseInt(strCheckedIndexes.nextToken());

		// preselect the current priority only when a single workitem is checked
		if (!strCheckedIndexes.hasMoreTokens()) {
			// With one index, e.g. "2", the menu's value becomes the priority of list entry 2;
			// with several, the menu keeps whatever value it already held.
			ArrayList wiDataList = (ArrayList) getApplication()
					.createValueBinding("#{wisessionbean.wiSessionList}")
					.getValue(getFacesContext());
			strPriorityLevel = ((WiSessionBean) wiDataList.get(nCheckedIndex))
					.getPriorityLevel();
			queueMenuObj.setValue(strPriorityLevel);
		}
		return queueMenuObj;
	}

	public void setQueueMenuObj(HtmlSelectOneMenu queueMenuObj) {
		this.queueMenuObj = queueMenuObj;
	}

	public String pid = "";
	public String wid;
	public String priorities;

	public String qtype;

	public String getPid() {
		// An empty pid means the strings are not yet built; once built, later calls return the
		// cached pid without rereading the request.
		if (pid.equals("")) {
			// These locals shadow the fields of the same names; the setters below copy the results
			// into the fields.
			String wid = "";
			String priorities = "";
			String complete="";

			HttpServletRequest request = (HttpServletRequest) getFacesContext()
					.getExternalContext().getRequest();
			String strCheckedIndexList = request
					.getParameter("CheckedIndexes");
			StringTokenizer strCheckedIndexes = new StringTokenizer(
					strCheckedIndexList, ",");
			int nCheckedIndex = 0;
			ArrayList wiDataList = (ArrayList) getApplication()
					.createValueBinding("#{wisessionbean.wiSessionList}")
					.getValue(getFacesContext());
			// Each token appends one entry plus a comma to all four strings, so their entries line
			// up by position.
			while (strCheckedIndexes.hasMoreTokens()) {
				nCheckedIndex = Integer.parseInt(strCheckedIndexes.nextToken());
				pid = pid
						+ ((WiSessionBean) wiDataList.get(nCheckedIndex))
								.getProcessInstanceId() + ",";
				wid = wid + ((WiSessionBean) wiDataList.get(nCheckedIndex)).getWorkitemID()
						+ ",";
				priorities = priorities
						+ ((WiSessionBean) wiDataList.get(nCheckedIndex))
								.getPriorityLevel() + ",";	
				complete=complete
						+ ((WiSessionBean) wiDataList.get(nCheckedIndex))
								.isCompleted() + ",";	
			}
			// Drops the trailing comma, e.g. "P1,P7," becomes "P1,P7".
			pid = pid.substring(0, pid.length() - 1);
			wid = wid.substring(0, wid.length() - 1);
			priorities = priorities.substring(0, priorities.length() - 1);
			complete=complete.substring(0, complete.length() - 1);
          
			setWid(wid);
			setPriorities(priorities);
			setComplete(complete);
		}
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getPriorities() {
		return priorities;
	}

	public void setPriorities(String priorities) {
		this.priorities = priorities;
	}

	public String getQtype() {
		HttpServletRequest request = (HttpServletRequest) getFacesContext()
				.getExternalContext().getRequest();
		// Reread from the request on each call, overwriting any value set through setQtype.
		qtype = request.getParameter("QueueType");
		return qtype;
	}

	public void setQtype(String qtype) {
		this.qtype=qtype;
	}
	
	public String complete="";
	
	
	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
	this.complete=complete;
	}
}
