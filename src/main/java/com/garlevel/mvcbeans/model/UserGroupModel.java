/*
 * Builds two pickers for a JSF page from the current HTTP request: one batch of groups as
 * SelectItem entries, and one batch of users as UserProperties rows. Field initializers copy
 * paging and filter parameters from the request when the bean is created. The constructor then
 * calls fetchGroupList, and calls fetchUserList too unless a non-empty "reminder" parameter is
 * present. Each fetch turns the literal "null" and blank parameters into defaults and derives the
 * server sort direction from the sort order and batch option. It calls WFUser, treats MainCode 18
 * as a non-error, and walks the returned XML list forwards or backwards, recording the last row
 * for paging. A WFException is passed to GeneralFns.handleException and the fetch returns early,
 * leaving its list as built so far.
 */
package com.garlevel.mvcbeans.model;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFUser;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

public class UserGroupModel extends BaseBean {
	/**
	 * Session resource bundle that supplies the labels for the first and last combo entries and
	 * the "any user" row.
	 */
	ResourceBundle	genRSB		=getWfsession().getRSB();
	/**
	 * fetchUserList resets this to an empty list; user rows are collected in userList1 instead.
	 */
	ArrayList		userList;
	/**
	 * Stays true unless fetchUserList runs with Option referWi or reassignWi and gets MainCode 18.
	 */
	public boolean       renderTable=true;

	public void setRenderTable(boolean renderTable) {
		this.renderTable = renderTable;
	}

	public boolean isRenderTable() {
		return renderTable;
	}
	ArrayList		groupList;
	/**
	 * fetchUserList replaces this with the list parsed from the user response.
	 */
	WFXmlList		UserList	= new WFXmlList();

	/**
	 * All Java field initializers run before the constructor body, so every parameter field below
	 * holds the value from the request that created this bean.
	 */
	HttpServletRequest	request			= (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
	ArrayList			userList1		= new ArrayList();

	/**
	 * Group paging parameters; fetchGroupList treats the literal string "null" as absent.
	 */
	String				strGroupQueueId		= request.getParameter("GroupQueueIndex");
	String				strGroupSortOrder	= request.getParameter("GroupSortOrder");
	String				strGroupOrderBy		= request.getParameter("GroupOrderBy");
	String				strGroupBatchOption	= request.getParameter("GroupBatchOption");
	String				strGroupBatchSize	= request.getParameter("GroupBatchSize");
	String				strGroupLastValue	= request.getParameter("GroupLastValue");
	String				strGroupLastId		= request.getParameter("GroupLastId");
	String				strGroupListCallFlag= request.getParameter("GroupListCallFlag");
	/**
	 * Placeholder only; fetchGroupList always overwrites it with the direction actually sent to
	 * the server.
	 */
	String				strGroupPrevOrNext	= "A";
	/**
	 * MainCode of the last group call; stays 0 when the call is skipped.
	 */
	int					nGroupMainCode		= 0;

	/**
	 * User filter and paging parameters, normalized by fetchUserList.
	 */
	String				strUserGroupId		= request.getParameter("UserGroupIndex");
	String				strUserActivityIndex= request.getParameter("UserActivityIndex");
	String				strUserProcessDefId	= request.getParameter("UserProcessDefId");
	String				strUserSortOrder	= request.getParameter("UserSortOrder");
	String				strUserOrderBy		= request.getParameter("UserOrderBy");
	String				strUserPref			= request.getParameter("UserPref");
	String				strQueueId			= request.getParameter("UserQueueId");
	String				strUserBatchSize 	= request.getParameter("UserBatchSize");
	String				strUserLastValue	= request.getParameter("UserLastValue");
	String				strUserLastId		= request.getParameter("UserLastId");
	String				strUserDataFlag		= request.getParameter("UserDataFlag");
	String				strUserDateFrom		= request.getParameter("UserDateFrom");
	String				strUserDateTo		= request.getParameter("UserDateTo");
	String				strUserListCallFlag	= request.getParameter("UserListCallFlag");
	String				strUserPrevOrNext	= "A";
	/**
	 * Passed unchanged as the status argument of WMGetUserList.
	 */
	String				strUserStatus		= "U";
	String				strUserBatchOption	= request.getParameter("UserBatchOption");

	/**
	 * fetchUserList reads its own local copy of this parameter, so this field is not normalized by
	 * it.
	 */
	String				option = request.getParameter("Option");

	/**
	 * fetchGroupList overwrites groupLastIndex and groupLastName for every row it adds, so they
	 * end holding the last group added.
	 */
	String				groupLastIndex		= "";
	String				groupLastName		= "";
	String				groupFirstIndex		= "";
	String				groupFirstName		= "";
	/**
	 * Set for each user row visited, so after fetchUserList both fields hold the last row walked,
	 * the cursor for the next batch.
	 */
	String			 lastUserId;
	String lastUserPersName;
	
	public  void setLastUserPersName(String lastUserPersName) {
		this.lastUserPersName = lastUserPersName;
	}

	public void setLastUserId(String lastUserId) {
		this.lastUserId = lastUserId;
	}

	public String getLastUserPersName() {
		return lastUserPersName;
	}

	public String getLastUserId() {
		return lastUserId;
	}

	public void setUserList1(ArrayList userList1) {
		this.userList1 = userList1;
	}

	public ArrayList getUserList1() {
		return userList1;
	}

	/**
	 * Groups are fetched first. Users are skipped when "reminder" is set, so userList1 stays empty
	 * in that mode.
	 */
	public UserGroupModel() throws WFException {
		fetchGroupList();
		if(request.getParameter("reminder")==null || "".equals(request.getParameter("reminder"))) {
		fetchUserList();
		}
	}

	public void fetchGroupList() throws WFException  {
		groupList = new ArrayList();

		// A missing, "null" or empty batch size falls back to the session preference; "N" becomes
		// null, so no batch size is sent.
		if(strGroupBatchSize == null || strGroupBatchSize.equalsIgnoreCase("null") || strGroupBatchSize.equalsIgnoreCase("")) {
			strGroupBatchSize = getWfsession().getPrefObject().getBatchSize();
		}
		else
		{
			if (strGroupBatchSize.equalsIgnoreCase("N"))
				strGroupBatchSize = null;
		}
		if(strGroupSortOrder == null) {
			strGroupSortOrder = "A";
		}
		if(strGroupOrderBy == null) {
			strGroupOrderBy = "2";
		}
		if(strGroupBatchOption != null && strGroupBatchOption.equalsIgnoreCase("null")) {
			strGroupBatchOption = null;
		}
		if(strGroupLastValue!= null && strGroupLastValue.equalsIgnoreCase("null")) {
			strGroupLastValue = null;
		}
		if (strGroupLastId != null && strGroupLastId.equalsIgnoreCase("null")) {
			strGroupLastId = null;
		}
		// Anything other than null, "null" or Y (e.g. N) leaves the flag unchanged and skips the
		// server call, so the response stays the one built from an empty string.
		if (strGroupListCallFlag == null || (strGroupListCallFlag.equalsIgnoreCase("null"))||(strGroupListCallFlag.equalsIgnoreCase("Y")))
			strGroupListCallFlag = "Y";


		if (strGroupQueueId != null && (strGroupQueueId.equalsIgnoreCase("null") || strGroupQueueId.equalsIgnoreCase(""))) {
			strGroupQueueId = null;
		}

		// Fetching a previous batch reverses the sort direction
		if(strGroupBatchOption == null || strGroupBatchOption.equals("") || strGroupBatchOption.equals("N")) {
			// Example: sort order A with batch option P sends D, so the server returns the rows
			// before the last value in reverse order.
			strGroupPrevOrNext = strGroupSortOrder;
		} else {
			strGroupPrevOrNext = (strGroupSortOrder.equals("A"))?"D":"A";
		}

		WFXmlResponse GroupXmlResponse = new WFXmlResponse("");
		String strGroupList = "";
		try	{
			if(strGroupListCallFlag.equalsIgnoreCase("Y")){
				strGroupList = WFUser.WFGetGroupList(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(),getWfsession().getDMSSessionId (),strGroupPrevOrNext,strGroupOrderBy,strGroupLastValue,strGroupLastId,strGroupBatchSize,strGroupQueueId);
				GroupXmlResponse.setXmlString(strGroupList);
				// A MainCode above zero becomes a WFException, except 18, which is let through
				// like success.
				nGroupMainCode = Integer.parseInt(GroupXmlResponse.getVal("MainCode"));

				if(nGroupMainCode > 0 && nGroupMainCode!=18) {
					throw new WFException(GroupXmlResponse.getVal("MainCode"), GroupXmlResponse.getVal("SubErrorCode"), GroupXmlResponse.getVal("TypeOfError"), GroupXmlResponse.getVal("Subject"), GroupXmlResponse.getVal("Description"), "");
				}
			}
		} catch (WFException ex) {
			// groupList is still the empty list created at the top, so the page gets no entries.
			GeneralFns.handleException(ex);  return;
		}
		final String strGroupTotalCount = GroupXmlResponse.getVal("TotalCount");
		final String strGroupRetrievedCount = GroupXmlResponse.getVal("RetrievedCount");
		boolean boolNextGroupBatch = false;
		boolean boolPrevGroupBatch = false;
		// Counts are compared as strings. For example, RetrievedCount "10" against TotalCount "25"
		// marks a next batch; equal counts mark none.
		if(strGroupBatchOption == null || strGroupBatchOption.equals("")) {
			if (!strGroupRetrievedCount.equals(strGroupTotalCount)) {
				boolNextGroupBatch = true;
			}
		} else {
			if (strGroupBatchOption.equals("N")) {
				boolPrevGroupBatch = true;
				if (!strGroupRetrievedCount.equals(strGroupTotalCount)) {
					boolNextGroupBatch = true;
				}
			} else if(strGroupBatchOption.equals("P"))  {
				boolNextGroupBatch = true;
				if (!strGroupRetrievedCount.equals(strGroupTotalCount)) {
					boolPrevGroupBatch = true;
				}
			}
		}

		// A previous batch arrives in reversed order, so walking the list backwards restores the
		// requested display order.
		boolean isGroupAscending = true;
			if(strGroupBatchOption != null && strGroupBatchOption.equals("P")) {
				isGroupAscending = false;
			}
			String queryString = request.getQueryString();

			// The first entry is "-1" (select a group) in reminder mode, and "0" (all groups)
			// otherwise.
			if((request.getParameter("reminder")!=null) && !"".equals(request.getParameter("reminder"))) {
				groupList.add(new SelectItem("-1", genRSB.getString("COMBO_SELECT_GROUP"))); 
				}
				else {
			groupList.add(new SelectItem("0", genRSB.getString("COMBO_ALL_GRP"))); 
				}
			String strGroupOrderByFld = "GroupName";
			if (strGroupOrderBy.equals("2")) {
				strGroupOrderByFld = "GroupName";
			}

			WFXmlList GroupList = GroupXmlResponse.createList("GroupList", "GroupInfo");
			String tmpGroupIndex = GroupList.getVal("ID");

			String tmpGroupName  = GroupList.getVal("GroupName");
			// reInitialize, hasMoreElements and skip all take the same direction flag, so the walk
			// starts and advances consistently from one end of the list.
			GroupList.reInitialize(isGroupAscending);

			while (GroupList.hasMoreElements(isGroupAscending)) {
				groupList.add(new SelectItem(GroupList.getVal("ID"),GroupList.getVal("GroupName")));
				groupLastIndex = GroupList.getVal("ID");
				groupLastName = GroupList.getVal("GroupName");
				GroupList.skip(isGroupAscending);
			}
			
			// Repeats the earlier next-batch test for the empty and N options. For option P the
			// flag set above is kept.
			if(strGroupBatchOption == null || strGroupBatchOption.equals("")) {
				if (!strGroupRetrievedCount.equals(strGroupTotalCount)) {
					boolNextGroupBatch = true;
				}
			} else {
				if (strGroupBatchOption.equals("N")) {
					boolPrevGroupBatch = true;
					if (!strGroupRetrievedCount.equals(strGroupTotalCount)) {
						boolNextGroupBatch = true;
					}
				} 
			}
			// A "N" entry is appended last, so choosing it in the combo asks for the next group
			// batch.
			if(boolNextGroupBatch) {
				groupList.add(new SelectItem("N", genRSB.getString("COMBO_NEXT_BATCH")));
			}	
	}

	public ArrayList getGroupList()	{
		return groupList;
	}
	public void setGroupList(ArrayList groupList) {
		this.groupList = groupList;
	}
	
	/**
	 * Unlike fetchGroupList, this method declares no checked exception; a WFException is handled
	 * inside.
	 */
	public void fetchUserList(){
		userList = new ArrayList();

		int nUserMainCode = 0;
		WFXmlResponse UserXmlResponse = new WFXmlResponse("");
		// This local shadows the field of the same name.
		String option = request.getParameter("Option");
		try {
		    userList = new ArrayList();

			// A blank queue id becomes an empty string rather than null, unlike the other user
			// filters.
			if (strQueueId != null && (strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase("")))
				strQueueId = "";

			if(strUserBatchSize == null || strUserBatchSize.equalsIgnoreCase("null") || strUserBatchSize.equalsIgnoreCase("")) {
				strUserBatchSize = getWfsession().getPrefObject().getBatchSize();
			}
			else
			{
				if (strUserBatchSize.equalsIgnoreCase("N"))
					strUserBatchSize = null;
			}


			if (strUserActivityIndex != null && (strUserActivityIndex.equalsIgnoreCase("null") || strUserActivityIndex.equalsIgnoreCase(""))) {
				strUserActivityIndex = null;
			}
			if (strUserGroupId != null && (strUserGroupId.equalsIgnoreCase("null") || strUserGroupId.equalsIgnoreCase("")))
				strUserGroupId = null;
			if (strUserPref != null && (strUserPref.equalsIgnoreCase("null") || strUserPref.equalsIgnoreCase("")))
				strUserPref = null;
			if (strUserProcessDefId != null && (strUserProcessDefId.equalsIgnoreCase("null") || strUserProcessDefId.equalsIgnoreCase(""))) {
				strUserProcessDefId = null;
			}
			if(strUserSortOrder == null) {
				strUserSortOrder = "A";
			}
			if(strUserOrderBy == null) {
				strUserOrderBy = "3";
			}
			if(strUserBatchOption != null && strUserBatchOption.equalsIgnoreCase("null")) {
				strUserBatchOption = null;
			}
			if(strUserLastValue != null && strUserLastValue.equalsIgnoreCase("null")) {
				strUserLastValue = null;
			}
			if (strUserLastId != null && strUserLastId.equalsIgnoreCase("null")) {
				strUserLastId = null;
			}
			if (strUserListCallFlag == null || strUserListCallFlag.equalsIgnoreCase("null")||(strUserListCallFlag.equalsIgnoreCase("Y")))
				strUserListCallFlag = "Y";
			// An absent data flag defaults to N, which later leaves both dates null.
			if (strUserDataFlag == null || (strUserDataFlag != null && strUserDataFlag.equalsIgnoreCase("null"))) {
				strUserDataFlag = "N";
			}
			// With flag Y and no dates given, the window runs from today's date to the string
			// returned by addDayToCalendar applied to today's date.
			if(strUserDateFrom == null || (strUserDateFrom != null && strUserDateFrom.equalsIgnoreCase("null"))) {
				if(strUserDataFlag.equals("Y")) {
					GregorianCalendar gc = new GregorianCalendar();
					strUserDateFrom = WFUtility.convertDateToString(gc);
				} else {
					strUserDateFrom = null;
				}
			}
			if (strUserDateTo == null || (strUserDateTo != null && strUserDateTo.equalsIgnoreCase("null"))) {
				if (strUserDataFlag.equals("Y")) {
					GregorianCalendar gc = new GregorianCalendar();
					strUserDateTo = WFUtility.convertDateToString(gc);
					strUserDateTo = WFUtility.addDayToCalendar(strUserDateTo);
				} else {
					strUserDateTo = null;
				}
			}

			if(strUserBatchOption == null || strUserBatchOption.equals("") || strUserBatchOption.equals("N")) {
				strUserPrevOrNext = strUserSortOrder;
			} else {
				strUserPrevOrNext =(strUserSortOrder.equals("A"))?"D":"A";
			}
			// The session preference is used unless the UserBatchSize parameter was sent and is
			// not "null". For example, a parameter of "N" sends a null batch size.
			String strBatchSize=getWfsession().getPrefObject().getBatchSize();
			if((request.getParameter("UserBatchSize")!=null )&&(!request.getParameter("UserBatchSize").equalsIgnoreCase("null"))){
				strBatchSize = strUserBatchSize;
			}

			String strUserList = "";
			if(strUserListCallFlag.equalsIgnoreCase("Y")){
				// Unlike the group call, this passes getSessionId, not getDMSSessionId.
				strUserList = WFUser.WMGetUserList(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), strUserProcessDefId, null, strQueueId,strUserDataFlag,strUserDateFrom,strUserDateTo,strUserStatus,strUserPrevOrNext,strUserOrderBy,strUserLastValue,strUserLastId,strBatchSize,strUserGroupId,strUserPref);
				UserXmlResponse.setXmlString(strUserList);
				nUserMainCode = Integer.parseInt(UserXmlResponse.getVal("MainCode"));
			}

			// This check sits outside the call branch; when the call is skipped, nUserMainCode
			// stays 0 and passes.
			if(nUserMainCode > 0 && nUserMainCode!=18) {
				throw new WFException(UserXmlResponse.getVal("MainCode"), UserXmlResponse.getVal("SubErrorCode"), UserXmlResponse.getVal("TypeOfError"), UserXmlResponse.getVal("Subject"), UserXmlResponse.getVal("Description"), UserXmlResponse.getXmlString());
			}
		} catch (WFException ex) {
			// userList1 keeps only what it held before, so no "any user" row is added.
			GeneralFns.handleException(ex);  return;
		}

		String strUserTotalCount = UserXmlResponse.getVal("TotalCount");
		String strUserRetrievedCount = UserXmlResponse.getVal("RetrievedCount");
		// Sets the bean fields behind isBoolNextUserBatch and isBoolPrevUserBatch. Option P always
		// enables next, and enables previous only when RetrievedCount differs from TotalCount.
		if(strUserBatchOption == null || strUserBatchOption.equals("")) {
			if (!strUserRetrievedCount.equals(strUserTotalCount)) {
				boolNextUserBatch = true;
			}
		}
		else {
			if (strUserBatchOption.equals("N")) {
				boolPrevUserBatch = true;
				if (!strUserRetrievedCount.equals(strUserTotalCount)) {
					boolNextUserBatch = true;
				}
			} else if(strUserBatchOption.equals("P"))  {
				boolNextUserBatch = true;
				if (!strUserRetrievedCount.equals(strUserTotalCount)) {
					boolPrevUserBatch = true;
				}
			}
		}
		// Normalized so the equalsIgnoreCase checks below cannot meet a null.
		if(option == null || option.equalsIgnoreCase("null")) {
			option = "";
		}

		boolean isUserAscending = true;
		if(strUserBatchOption != null && strUserBatchOption.equals("P")) {
			isUserAscending = false;
		}

		UserList = UserXmlResponse.createList("UserList", "UserInfo");
		// Refer and reassign offer no "any user" entry; hide the table when no users were found
		if(option.equalsIgnoreCase("referWi") || option.equalsIgnoreCase("reassignWi")) {
			if(nUserMainCode == 18) {
				renderTable=false;
			}
		} else {
			// The "any user" row uses id "0" and is always first when present.
			userList1.add(new UserProperties("0", genRSB.getString("LABEL_ANY_USER"), genRSB.getString("LABEL_ANY_USER")));
		}
		UserList.reInitialize(isUserAscending);

		while (UserList.hasMoreElements(isUserAscending)) {
			// A row with a personal name shows it; otherwise the login Name is shown in both
			// columns.
			if(UserList.getVal("PersonalName")!=""){
			userList1.add(new UserProperties(UserList.getVal("ID"),UserList.getVal("Name"),UserList.getVal("PersonalName")));
			}
			else {
				userList1.add(new UserProperties(UserList.getVal("ID"),UserList.getVal("Name"),UserList.getVal("Name")));	
			}
			lastUserId = UserList.getVal("ID");
			lastUserPersName = UserList.getVal("PersonalName");
			UserList.skip(isUserAscending);
		}
	}
	


	public String	prefix = "";

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	/**
	 * Declared after the methods but initialized before the constructor body runs, so the values
	 * set by fetchUserList are not reset to false.
	 */
	boolean boolNextUserBatch = false;
	boolean boolPrevUserBatch = false;
	
	public void setBoolPrevUserBatch(boolean boolPrevUserBatch) {
		this.boolPrevUserBatch = boolPrevUserBatch;
	}

	public void setBoolNextUserBatch(boolean boolNextUserBatch) {
		this.boolNextUserBatch = boolNextUserBatch;
	}

	

	public boolean isBoolNextUserBatch() {
		return boolNextUserBatch;
	}

	public boolean isBoolPrevUserBatch() {
		return boolPrevUserBatch;
	}

	/**
	 * Only the setter assigns this; fetchUserList records its cursor in lastUserId instead.
	 */
	String lastUserIndex = "";

	public String getLastUserIndex() {
		return lastUserIndex;
	}

	public void setLastUserIndex(String lastUserIndex) {
		this.lastUserIndex = lastUserIndex;
	}
}
