/*
 * Backs the workdesk page for one workitem. It finds the current WorkdeskModel through the
 * request-scope expression currentworkitem, falling back to the workitems.workItems map keyed
 * "pid_wid", and gives the page JSON and title strings built from it. nextClick sends the page's
 * Option parameter to handlers that save, complete, introduce, refer, reassign, revoke, unlock or
 * step to a neighbouring workitem through WFWorkitem server calls, each checking the MainCode of
 * the XML reply. When a follow-on item exists, a handler builds a fresh WorkdeskModel, binds it as
 * currentworkitem and returns the outcome nextwi. Other outcomes are nowileft, closewi, embdView
 * and rerender, and the list position wicount travels between requests as the wi_count parameter.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.ajax.handler.FreeWorkitemHandler;
import com.garlevel.mvcbeans.controller.ajax.handler.HandlerHelper;
import com.garlevel.mvcbeans.controller.ajax.handler.SaveFormHandler;
import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.WorkItemFactory_1;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFDoctype;
import com.garlevel.mvcbeans.model.wfobjects.WFDocument;
import com.garlevel.mvcbeans.model.wfobjects.WFUser;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Silences the warnings raised by the raw LinkedHashMap, ArrayList, Iterator and JSONObject uses
 * below.
 */
@SuppressWarnings("unchecked")
public class WorkdeskView extends BaseBean {

    String servletPath = "";
    WFUser userObj = null;
    /**
     * Model of the workitem on screen. The constructor sets it, several getters reload it from
     * currentworkitem, and the handlers replace it when they move on to another item.
     */
    WorkdeskModel wdmodel = null;
    /**
     * One save handler per bean, used by the handlers that first copy the form from the request
     * (dummy save) and then save on the server.
     */
    SaveFormHandler savehandler = null;
    /**
     * Assigned by the static block at the end of the class.
     */
    public static Logger log = null;
    private transient String wiproperty;
    /**
     * Sent to the page as "showmessage" by getWiproperty. Nothing in this class changes it from
     * "N".
     */
    private transient String flag = "N";
    /**
     * Recomputed from the document list on each getDocCheckOut call.
     */
    public int docCheckOut;
    private transient String title;
    private transient String winTitle;
    private transient String windowProperty;
    /**
     * The six render flags are plain properties. This class only stores and returns them.
     */
    private boolean renderTodoView;
    private boolean renderFormView;
    private boolean renderDocView;
    private boolean renderExpView;
    private boolean renderLeft;
    private boolean renderRight;
    /**
     * Position in the WorkItemFactory_1 workitem list. It starts from the wi_count parameter, is
     * stepped by handlePrevNext, handleIntroduce and handleDone, and is handed on as the wicount
     * request attribute.
     */
    private int wicount;
    private String batchFlag;

    /**
     * Resolves which workitem this request works on before any getter or action runs.
     */
    public WorkdeskView() {
        savehandler = new SaveFormHandler();
        // Cast to ServletRequest because only request parameters are needed here.
        ServletRequest request = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        // A model already bound for this request takes priority over the pid/wid lookup below.
        wdmodel = (WorkdeskModel) getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
        // Integer.parseInt throws NumberFormatException for a non-numeric wi_count. When the
        // parameter is absent, wicount keeps its default of 0.
        String wi_count = request.getParameter("wi_count");
        if (wi_count != null) {
            wicount = Integer.parseInt(wi_count);
        }
        // Falls back to the map lookup only when no model is bound, or the bound model carries no
        // workitem.
        if (wdmodel == null || wdmodel.getWorkitem() == null) {
            // If wdesk:pid is absent, nothing further happens here and wdmodel stays as the
            // binding left it.
            String pid = request.getParameter("wdesk:pid");
            String wid = request.getParameter("wdesk:wid");
            if (pid != null) {
                // A missing workitem id defaults to "1". For example, pid 42 with no wid looks up
                // the key "42_1".
                if (wid == null) {
                    wid = "1";
                }
                // The workitems.workItems map holds one WorkdeskModel per open workitem, keyed
                // "pid_wid". The handlers below remove entries from it once an item is finished.
                LinkedHashMap workitemMap = (LinkedHashMap) getFacesContext().getApplication().createValueBinding("#{workitems.workItems}").getValue(getFacesContext());
                if (workitemMap.containsKey(pid + "_" + wid)) {
                    wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
                    // Binds the found model as currentworkitem, so the getters later in this
                    // request read it through the same expression.
                    FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").setValue(FacesContext.getCurrentInstance(), wdmodel);
                } else {
                    // An unknown pid/wid pair replaces the view with the error page.
                    // renderResponse then jumps straight to rendering, so no action method of this
                    // bean runs for the request.
                    UIViewRoot view = getFacesContext().getApplication().getViewHandler().createView(getFacesContext(), "/error/error.jsp");
                    getFacesContext().addMessage(null, new FacesMessage("Invalid Processinstance Id or workItem ID"));
                    getFacesContext().setViewRoot(view);
                    getFacesContext().renderResponse();
                }
            }
        }
    }

    /**
     * Builds the JSON string of workitem properties that the page script reads. It reloads the
     * model first, so it reflects whatever the handlers bound as currentworkitem.
     */
    public String getWiproperty() {
        ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        wdmodel = (WorkdeskModel) getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
        String lockstatus = "N";
        String isSearch = "N";
        String strMode = wdmodel.getViewMode();
        // isSearch ends up "Y" only when InstrumentListCallFlag equals "S" in any case. For
        // example, "s" gives "Y", while a missing parameter or "X" gives "N".
        isSearch = req.getParameter("InstrumentListCallFlag");
        isSearch = isSearch == null ? "" : isSearch;
        isSearch = isSearch.equalsIgnoreCase("S") ? "Y" : "N";
        String operationOption = "";
        JSONObject wipropobj = new JSONObject();
        // Read mode marks the item as locked for the page. Every other view mode sends "N".
        if (wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
            lockstatus = "Y";
        }
        wipropobj.put("locked", lockstatus);
        wipropobj.put("showmessage", flag);
        // Maps the view mode to the page's operation: new-workitem mode gives "introduction",
        // audit mode gives "audit", and any other mode gives "done".
        if (strMode.equalsIgnoreCase(WFConstants.NEW_WI_MODE)) {
            operationOption = "introduction";
        } else if (strMode.equalsIgnoreCase(WFConstants.AUDIT_MODE)) {
            operationOption = "audit";
        } else {
            operationOption = "done";
        }
        wipropobj.put("operationOption", operationOption);
        wipropobj.put("isSearch", isSearch);
        // Expects the attribute map to hold a WorkdeskAttribute under "AssignmentType" and sends
        // its value unchanged.
        String assignmentAttribute = ((WorkdeskAttribute) wdmodel.getAttributeMap().get("AssignmentType")).getValue();
        wipropobj.put("assignmentType", assignmentAttribute);
        // The four settings are read in order, and a WFException from any one skips the rest. Keys
        // already put stay in the object and sDateFormat falls back to "dd/MMM/yyyy". For example,
        // a failing DateFormat lookup still sends SaveOnClose, DefaultSave and ZoneColor.
        try {
            // Upper-casing lets the configuration hold "y" or "Y" while the page always receives
            // the upper-case form.
            wipropobj.put("SaveOnClose", WFConfiguration.getConfValue("SaveOnClose", "Y").toUpperCase());
            wipropobj.put("DefaultSave", WFConfiguration.getConfValue("DefaultSave", "N").toUpperCase());
            wipropobj.put("ZoneColor", WFConfiguration.getConfValue("ZoneColor", "170"));
            wipropobj.put("sDateFormat", WFConfiguration.getConfValue("DateFormat"));
        } catch (WFException ex) {
            wipropobj.put("sDateFormat", "dd/MMM/yyyy");
        }
        wipropobj.put("formType", wdmodel.getWfForm().getFormType());
        // interfaceURL is added only when the model has a non-empty one, so the page can test for
        // the key's presence.
        if (!wdmodel.getInterfaceURL().equalsIgnoreCase("")) {
            wipropobj.put("interfaceURL", wdmodel.getInterfaceURL());
        }
        // Caches the string in the field, but the next call rebuilds it, discarding any value
        // given to setWiproperty.
        wiproperty = wipropobj.toString();
        return this.wiproperty;
    }

    public void setWiproperty(String wiproperty) {
        this.wiproperty = wiproperty;
    }

    /**
     * Counts the checked-out documents whose document type is visible.
     */
    public int getDocCheckOut() {
        // Reset first because the field outlives the call. Without it, repeated gets would keep
        // adding to the previous count.
        docCheckOut = 0;
        wdmodel = (WorkdeskModel) getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
        ArrayList list = wdmodel.getDocumentList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            WFDocument tempdoc = (WFDocument) it.next();
            // Finds the document type from the document's name and looks it up in the model's type
            // list.
            WFDoctype objDocType = DocOperationHelper.getdocType(wdmodel.getDocTypeList(),
                    DocOperationHelper.findDocType(tempdoc.getDocumentName()));
            // A document whose type is not in the list is treated as visible, so its checkout
            // still counts.
            if (objDocType == null) {
                objDocType = new WFDoctype();
                objDocType.setbVisible(true);
            }
            if (objDocType.isbVisible()) {
                // Checkout status "Y" counts in any case. For example, three documents — "Y" with
                // a hidden type, "y" with an unknown type, and "N" — give a count of 1.
                if (tempdoc.getCheckoutStatus().equalsIgnoreCase("Y")) {
                    docCheckOut++;
                }
            }
        }
        return docCheckOut;
    }

    public void setDocCheckOut(int docCheckOut) {
        this.docCheckOut = docCheckOut;
    }

    /**
     * Action method for the workdesk buttons. It chooses a handler from the Option parameter and
     * returns that handler's navigation outcome.
     */
    public String nextClick() {
        ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String option = req.getParameter("Option");
        String returnAction = "";
        // A missing Option becomes "" and so matches none of the branches, leaving the outcome "".
        option = option == null ? "" : option;
        log.debug("received the next click action with option  " + option);
        try {
            // Tested first and by substring, so any option containing "next" or "prev"
            // (nextwithsave, prevnosave and so on) goes to handlePrevNext. The remaining options
            // must match exactly, ignoring case.
            if (option.indexOf("next") != -1 || option.indexOf("prev") != -1) {
                returnAction = handlePrevNext();
            } else if (option.equalsIgnoreCase("INTRODUCE")) {
                returnAction = handleIntroduce();
            } else if (option.equalsIgnoreCase("SAVEUNLOCK")) {
                returnAction = handleUnlockWorkItem();
            } else if (option.equalsIgnoreCase("DONE")) {
                returnAction = handleDone();
            } else if (option.equalsIgnoreCase("REFERSAVE")) {
                returnAction = handleRefer();
            } else if (option.equalsIgnoreCase("REASSIGNSAVE")) {
                returnAction = handleReassign();
            } else if (option.equalsIgnoreCase("REVOKESAVE")) {
                returnAction = handleRevoke();
            }
        } catch (WFException ex) {
            log.warn("received the next click action with option   ", ex);
            GeneralFns.handleException(ex);
        } catch (Exception e) {
            log.warn("received the next click action with option   ", e);
            GeneralFns.handleException(new WFException("400", "400", "unknown", "", "", ""));
        }
        // After an exception, or for an option no branch handles, the outcome stays the empty
        // string.
        return returnAction;
    }

    /**
     * Title built as the TITLE_WORKITEMVIEW text, " - ", the process instance id, then the
     * activity in brackets. For example, instance 42 at activity Review gives
     * "<TITLE_WORKITEMVIEW> - 42 [Review]".
     */
    public String getTitle() {
        wdmodel = (WorkdeskModel) getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
        ResourceBundle genRSB = getWfsession().getRSB();
        title = genRSB.getString("TITLE_WORKITEMVIEW") + " - " + wdmodel.getWorkitem().getProcessInstanceId() + " [" + wdmodel.getWorkitem().getActivityName() + "]";
        // Read mode appends the TITLE_READONLY text to either title.
        if (wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
            title += genRSB.getString("TITLE_READONLY");
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Window title: the TITLE_GENERAL text followed directly by the session user name and the
     * process instance id in brackets. No separator is inserted between the bundle text and the
     * name.
     */
    public String getWinTitle() {
        wdmodel = (WorkdeskModel) getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
        ResourceBundle genRSB = getWfsession().getRSB();
        winTitle = genRSB.getString("TITLE_GENERAL") + getWfsession().getUserName() + " [" + wdmodel.getWorkitem().getProcessInstanceId() + "]";
        if (wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
            winTitle += genRSB.getString("TITLE_READONLY");
        }
        return winTitle;
    }

    public void setWinTitle(String winTitle) {
        this.winTitle = winTitle;
    }

    /**
     * Moves to the next or previous workitem in the WorkItemFactory_1 list, optionally saving
     * first, and always unlocks the current item unless it is read-only.
     */
    String handlePrevNext() throws WFException {
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String ProcessInstanceID = req.getParameter("wdesk:pid");
        String WorkItemID = req.getParameter("wdesk:wid");
        log.debug(" in funtion handlePrevNext with ProcessInstanceID " + ProcessInstanceID + " and workitemID " + WorkItemID);
        HttpServletResponse res = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        UIViewRoot view = null;
        WiSessionBean workitemBean = null;
        WiSessionBean tempWorkitemBean = null;
        WorkItemFactory_1 workItemCallBroker = null;
        workItemCallBroker = new WorkItemFactory_1();
        boolean getWorkItem = false;
        String option = req.getParameter("Option");
        option = option == null ? "" : option;
        // nextClick matched by substring, but this checks the prefix. An option that contains but
        // does not start with next/prev skips this block, only drops the map entry and returns
        // "nowileft".
        if (option.startsWith("next") || option.startsWith("prev")) {
            // The entry at the current position must exist and belong to this process instance.
            // Otherwise the list is not stepped and getWorkItem stays false.
            tempWorkitemBean = WorkItemFactory_1.getWorkitem(wicount);
            if (tempWorkitemBean == null) {
                getWorkItem = false;
            } else if (!tempWorkitemBean.getProcessInstanceId().equals(ProcessInstanceID)) {
                getWorkItem = false;
            } else {
                // The with-save and no-save variants step the same way; only the save below
                // differs. wicount changes before the lookup, so it stays moved even when that
                // lookup returns null. For example, wicount 3 with "nextnosave" looks up 4 and
                // leaves wicount at 4.
                if (option.equalsIgnoreCase("nextwithsave")) {
                    workitemBean = WorkItemFactory_1.getWorkitem(++wicount);
                } else if (option.equalsIgnoreCase("prevwithsave")) {
                    workitemBean = WorkItemFactory_1.getWorkitem(--wicount);
                } else if (option.equalsIgnoreCase("nextnosave")) {
                    workitemBean = WorkItemFactory_1.getWorkitem(++wicount);
                } else if (option.equalsIgnoreCase("prevnosave")) {
                    workitemBean = WorkItemFactory_1.getWorkitem(--wicount);
                }
                if (workitemBean != null) {
                    getWorkItem = true;
                }
            }
            // Saving comes before the unlock, so the changes are stored while this user still
            // holds the item.
            if (option.equalsIgnoreCase("nextwithsave") || (option.equalsIgnoreCase("prevwithsave"))) {
                savehandler.handleDummySaveRequest(req, wdmodel, res, new JSONObject());
                savehandler.handleServerSaveRequest(wdmodel);
            }
            // Read-only items were never locked, so they are not unlocked. The unlock outcome is
            // ignored here; a failure only adds a faces message.
            if (!wdmodel.getViewMode().equalsIgnoreCase(WFConstants.READ_MODE)) {
                log.debug("going to unlock workitem with ProcessInstanceID " + ProcessInstanceID + " and workitemID " + WorkItemID);
                handleUnlockWorkItem();
            }
        }
        // The current item is dropped from the map whether or not a neighbour was found.
        LinkedHashMap workitemMap = (LinkedHashMap) getFacesContext().getApplication().createValueBinding("#{workitems.workItems}").getValue(getFacesContext());
        workitemMap.remove(ProcessInstanceID + "_" + WorkItemID);
        if (getWorkItem) {
            log.debug("found next workitem to current workitem ProcessInstanceID " + ProcessInstanceID + " and workitemID " + WorkItemID);
            log.debug("found next workitem ProcessInstanceID " + req.getAttribute("CurrProcessInstanceId") + " and workitemID " + req.getAttribute("CurrWorkItemId"));
            // A fresh model is bound as currentworkitem before the factory fills it, so the next
            // view reads the new item.
            wdmodel = new WorkdeskModel();
            log.debug("creating new WorkdeskModel ");
            FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").setValue(FacesContext.getCurrentInstance(), wdmodel);
            // The list position and the queue of the target item are put on the request before the
            // factory builds the model.
            req.setAttribute("wicount", new Integer(wicount));
            req.setAttribute("QueueId", workitemBean.getQueueID());
            req.setAttribute("QueueType", workitemBean.getQueueType());
            workItemCallBroker.createWorkItemModel(wicount, wdmodel);
            log.debug("going to forward to current view ");
            // Removes the per-view request attributes left by the previous item before navigating
            // to "nextwi".
            clearRequestAttribute(req);
            return "nextwi";
        }
        log.debug("no next workitem found");
        return "nowileft";
    }

    /**
     * Starts the process instance of a newly introduced workitem. It saves, checks the custom
     * hook, fetches the instance's folder, calls WMStartProcess, then moves on to the target
     * workitem, the next listed item, or closes.
     */
    String handleIntroduce() throws WFException {
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String pid = req.getParameter("wdesk:pid");
        String wid = req.getParameter("wdesk:wid");
        String closeWindow = req.getParameter("CloseWindow");
        closeWindow = closeWindow == null ? "" : closeWindow;
        HttpServletResponse res = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        UIViewRoot view = null;
        // Preferences are applied from the request before the save and the server calls.
        FreeWorkitemHandler.setPrefrences(req, res, wdmodel);
        // The dummy save runs before the custom hook, which receives this same wdmodel.
        savehandler.handleDummySaveRequest(req, wdmodel, res, new JSONObject());
        String retval = callCustomMethod(wdmodel);
        // Only the exact string "true" continues. Any other value from the hook is shown as the
        // message and the page rerenders.
        if (retval.equals("true")) {
            savehandler.handleServerSaveRequest(wdmodel);
            WFXmlResponse ProcessInstanceXmlResponse = new WFXmlResponse();
            WorkItemFactory_1 workItemCallBroker = null;
            workItemCallBroker = new WorkItemFactory_1();
            String strQueueType = wdmodel.getWorkitem().getQueueType();
            strQueueType = strQueueType == null ? "" : strQueueType;
            String strBlockQueType = req.getParameter("BlockQueType");
            strBlockQueType = strBlockQueType == null ? "" : strBlockQueType;
            // Asks the server for the ITEMINDEX attribute of the process instance. Its Value is
            // used below as the folder id.
            String strPIAttributeValueXml = WFWorkitem.WMGetProcessInstanceAttributeValue(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), pid, "ITEMINDEX");
            ProcessInstanceXmlResponse.setXmlString(strPIAttributeValueXml);
            int nPIAttributeValueMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
            // A positive MainCode other than 18 stops the introduction. Codes 11, 4020 and 4002
            // are raised as WFException, and the rest become a message with "rerender". Zero and
            // 18 continue.
            if (nPIAttributeValueMainCode > 0 && nPIAttributeValueMainCode != 18) {
                if (nPIAttributeValueMainCode == 11 || nPIAttributeValueMainCode == 4020 || nPIAttributeValueMainCode == 4002) {
                    throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"), "workdeskview");
                } else {
                    String des = GeneralFns.getDescription(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"));
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(des));
                    return "rerender";
                }
            }
            String strFolderId = ProcessInstanceXmlResponse.getVal("Value");
            // An empty attribute value is reported as a missing process instance folder (code
            // "4003").
            if (strFolderId.equals("")) {
                throw new WFException("4003", "", "", "", "Process Instance Folder not found", "yyy");
            }
            String strStartPIValueXml = WFWorkitem.WMStartProcess(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), pid);
            // The same response object is reloaded with the start reply, so every getVal below,
            // including the target fields, reads that reply.
            ProcessInstanceXmlResponse.setXmlString(strStartPIValueXml);
            int nPIStartMainCode = Integer.parseInt(ProcessInstanceXmlResponse.getVal("MainCode"));
            if (nPIStartMainCode > 0 && nPIStartMainCode != 18) {
                // Compared with the attribute check above, 400 is also raised as an exception
                // here.
                if (nPIStartMainCode == 11 || nPIStartMainCode == 4020 || nPIStartMainCode == 4002 || nPIStartMainCode == 400) {
                    throw new WFException(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"), ProcessInstanceXmlResponse.getVal("TypeOfError"), ProcessInstanceXmlResponse.getVal("Subject"), ProcessInstanceXmlResponse.getVal("Description"), "workdeskview");
                } else {
                    String des = GeneralFns.getDescription(ProcessInstanceXmlResponse.getVal("MainCode"), ProcessInstanceXmlResponse.getVal("SubErrorCode"));
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(des));
                    return "rerender";
                }
            }
            LinkedHashMap workitemMap = (LinkedHashMap) getFacesContext().getApplication().createValueBinding("#{workitems.workItems}").getValue(getFacesContext());
            workitemMap.remove(pid + "_" + wid);
            boolean getWorkItem = false;
            // Marks the list entry at the current position as complete before deciding where to go
            // next.
            WorkItemFactory_1.setWorkitemComplete(wicount);
            // The parameter name is read with exactly this spelling. A value of "Y" ends here with
            // "embdView" and no follow-on item is loaded.
            String isEmbd = req.getParameter("isEmbeddded");
            isEmbd = isEmbd == null ? "" : isEmbd;
            if (isEmbd.equalsIgnoreCase("Y")) {
                return "embdView";
            }
            // A non-empty TargetActivityID in the reply means the server named a target workitem
            // to open next.
            String blockActivity = ProcessInstanceXmlResponse.getVal("TargetActivityID");
            if (blockActivity != null && !blockActivity.equals("")) {
                // When this request itself came through a block activity, the block queue is
                // passed on from the request. Otherwise the queue of the current workitem becomes
                // the block queue.
                if (req.getParameter("BlockActivity") != null && req.getParameter("BlockActivity").equals("Y")) {
                    req.setAttribute("BlockQueType", strBlockQueType);
                    req.setAttribute("BlockQueId", req.getParameter("BlockQueId"));
                } else {
                    req.setAttribute("BlockQueType", strQueueType);
                    req.setAttribute("BlockQueId", wdmodel.getWorkitem().getQueueId());
                }
                String strTargetQueueId = ProcessInstanceXmlResponse.getVal("TargetQueueID");
                String strTargetQueueType = ProcessInstanceXmlResponse.getVal("TargetQueueType");
                clearRequestAttribute(req);
                wdmodel = new WorkdeskModel();
                // Marks the next request as reached through a block activity, which the checks
                // above read back on the following action.
                req.setAttribute("BlockActivity", "Y");
                // An empty target process instance or workitem id falls back to the current one.
                String strPid = ProcessInstanceXmlResponse.getVal("TargetProcessInstanceId");
                if (strPid.equals("")) {
                    strPid = pid;
                }
                String strWid = ProcessInstanceXmlResponse.getVal("TargetWorkitemId");
                if (strWid.equals("")) {
                    strWid = wid;
                }
                FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").setValue(FacesContext.getCurrentInstance(), wdmodel);
                try {
                    // Loads the target by pid/wid with queue "-1" and an empty queue type. A
                    // WFException with main code "18" becomes "nowileft", and any other is
                    // rethrown to nextClick.
                    workItemCallBroker.createWorkItemModel(strPid, strWid, "-1", "", wdmodel);
                } catch (WFException ex) {
                    if (ex.getMainCode().equalsIgnoreCase("18")) {
                        return "nowileft";
                    } else {
                        throw ex;
                    }
                }
                return "nextwi";
            } else {
                // Without CloseWindow=true, the next entry in the local list is tried.
                // CloseWindow=true returns "closewi".
                if (!closeWindow.equalsIgnoreCase("true")) {
                    WiSessionBean workitemBean = WorkItemFactory_1.getWorkitem(wicount);
                    if (workitemBean == null) {
                        return "nowileft";
                    }
                    // The list is stepped only when its current entry belongs to this process
                    // instance.
                    if (!workitemBean.getProcessInstanceId().equals(pid)) {
                        getWorkItem = false;
                    } else {
                        workitemBean = WorkItemFactory_1.getWorkitem(++wicount);
                        if (workitemBean != null) {
                            getWorkItem = true;
                        }
                    }
                    if (getWorkItem) {
                        wdmodel = new WorkdeskModel();
                        log.debug("creating new WorkdeskModel ");
                        FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").setValue(FacesContext.getCurrentInstance(), wdmodel);
                        req.setAttribute("wicount", new Integer(wicount));
                        req.setAttribute("QueueId", workitemBean.getQueueID());
                        req.setAttribute("QueueType", workitemBean.getQueueType());
                        workItemCallBroker.createWorkItemModel(wicount, wdmodel);
                        clearRequestAttribute(req);
                        return "nextwi";
                    } else {
                        return "nowileft";
                    }
                } else {
                    return "closewi";
                }
            }
        } else {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(retval));
            return "rerender";
        }
    }

    // Runs the optional custom hook; without one the operation is allowed ("true").
    public String callCustomMethod(WorkdeskModel wdmodel) {
        // ret stays "" only if no branch assigns it. Every exception path sets "true".
        String ret = "";
        try {
            // Any failure lands in the catch and counts as approval: the class not being present,
            // no public customMethod(WorkdeskModel), the method itself throwing, or a non-String
            // result.
            Class custom = Class.forName("com.garlevel.omniflow.CustomClass");
            Object customInstance = custom.newInstance();
            if (customInstance != null) {
                Class[] args = new Class[1];
                WorkdeskModel[] parameters = new WorkdeskModel[1];
                args[0] = Class.forName("com.garlevel.mvcbeans.model.WorkdeskModel");
                parameters[0] = wdmodel;
                Method meth = custom.getMethod("customMethod", args);
                // The hook's String result goes back to the caller, which continues only on "true"
                // and otherwise shows the string as a message.
                ret = (String) meth.invoke(customInstance, parameters);
            }
        } catch (Exception e) {
            ret = "true";
        }
        return ret;
    }

    /**
     * Completes the current workitem on the server, then opens a target item named in the reply,
     * the next item from a FIFO queue, the next item in the local list, or closes.
     */
    String handleDone() throws WFException {
        WorkdeskModel prevwdmodel = null;
        WorkItemFactory_1 workItemCallBroker = null;
        workItemCallBroker = new WorkItemFactory_1();
        UIViewRoot view = null;
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String ProcessInstanceID = req.getParameter("wdesk:pid");
        ProcessInstanceID = ProcessInstanceID == null ? "" : ProcessInstanceID;
        String WorkItemID = req.getParameter("wdesk:wid");
        String closeWindow = req.getParameter("CloseWindow");
        closeWindow = closeWindow == null ? "" : closeWindow;
        prevwdmodel = HandlerHelper.getWorkdeskModel(ProcessInstanceID, WorkItemID);
        WFXmlResponse completeWorkitemOutputXml = new WFXmlResponse();
        HttpServletResponse res = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        // Applies the preferences, copies the form from the request, and asks the custom hook, in
        // that order, before anything is sent to the server.
        FreeWorkitemHandler.setPrefrences(req, res, wdmodel);
        savehandler.handleDummySaveRequest(req, wdmodel, res, new JSONObject());
        String retval = callCustomMethod(wdmodel);
        if (retval.equals("true")) {
            savehandler.handleServerSaveRequest(wdmodel);
            // The audit status and comment parameters are passed unchanged to WMCompleteWorkItem.
            String strAuditStatus = req.getParameter("AuditStatus");
            String strComment = req.getParameter("comment");
            String strQueueType = wdmodel.getWorkitem().getQueueType();
            strQueueType = strQueueType == null ? "" : strQueueType;
            String strBlockQueType = req.getParameter("BlockQueType");
            strBlockQueType = strBlockQueType == null ? "" : strBlockQueType;
            // The queue id is captured now because wdmodel is replaced further down.
            String strQueueId = wdmodel.getWorkitem().getQueueId();
            String strCompleteWorkitemXml = WFWorkitem.WMCompleteWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), ProcessInstanceID, WorkItemID, strAuditStatus, strComment);
            completeWorkitemOutputXml.setXmlString(strCompleteWorkitemXml);
            int nWorkitemMainCode = Integer.parseInt(completeWorkitemOutputXml.getVal("MainCode"));
            // Unlike the other handlers, any positive MainCode here, including 18, stops the
            // completion. Codes 11, 4020 and 4002 are raised as exceptions, and the rest become a
            // message with "rerender".
            if (nWorkitemMainCode > 0) {
                if (nWorkitemMainCode == 11 || nWorkitemMainCode == 4020 || nWorkitemMainCode == 4002) {
                    throw new WFException(completeWorkitemOutputXml.getVal("MainCode"), completeWorkitemOutputXml.getVal("SubErrorCode"), completeWorkitemOutputXml.getVal("TypeOfError"), completeWorkitemOutputXml.getVal("Subject"), completeWorkitemOutputXml.getVal("Description"), "workdeskview");
                } else {
                    String des = GeneralFns.getDescription(completeWorkitemOutputXml.getVal("MainCode"), completeWorkitemOutputXml.getVal("SubErrorCode"));
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(des));
                    return "rerender";
                }
            }
            LinkedHashMap workitemMap = (LinkedHashMap) getFacesContext().getApplication().createValueBinding("#{workitems.workItems}").getValue(getFacesContext());
            workitemMap.remove(ProcessInstanceID + "_" + WorkItemID);
            boolean getWorkItem = false;
            WorkItemFactory_1.setWorkitemComplete(wicount);
            String isEmbd = req.getParameter("isEmbeddded");
            isEmbd = isEmbd == null ? "" : isEmbd;
            if (isEmbd.equalsIgnoreCase("Y")) {
                return "embdView";
            }
            // A non-empty TargetActivityID sends the user to the workitem the server named, using
            // the same block-queue handling as handleIntroduce.
            String blockActivity = completeWorkitemOutputXml.getVal("TargetActivityID");
            if (blockActivity != null && !blockActivity.equals("")) {
                if (req.getParameter("BlockActivity") != null && req.getParameter("BlockActivity").equals("Y")) {
                    req.setAttribute("BlockQueType", strBlockQueType);
                    req.setAttribute("BlockQueId", req.getParameter("BlockQueId"));
                } else {
                    req.setAttribute("BlockQueType", strQueueType);
                    req.setAttribute("BlockQueId", strQueueId);
                }
                String strTargetQueueId = completeWorkitemOutputXml.getVal("TargetQueueID");
                String strTargetQueueType = completeWorkitemOutputXml.getVal("TargetQueueType");
                clearRequestAttribute(req);
                wdmodel = new WorkdeskModel();
                req.setAttribute("BlockActivity", "Y");
                String strPid = completeWorkitemOutputXml.getVal("TargetProcessInstanceId");
                if (strPid.equals("")) {
                    strPid = ProcessInstanceID;
                }
                String strWid = completeWorkitemOutputXml.getVal("TargetWorkitemId");
                if (strWid.equals("")) {
                    strWid = WorkItemID;
                }
                FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").setValue(FacesContext.getCurrentInstance(), wdmodel);
                try {
                    workItemCallBroker.createWorkItemModel(strPid, strWid, "-1", "", wdmodel);
                } catch (WFException ex) {
                    if (ex.getMainCode().equalsIgnoreCase("18")) {
                        return "nowileft";
                    } else {
                        throw ex;
                    }
                }
                return "nextwi";
            } else {
                // For an item opened through a block activity, the block queue from the request
                // replaces the current workitem's queue.
                if (req.getParameter("BlockActivity") != null && req.getParameter("BlockActivity").equals("Y")) {
                    strQueueType = strBlockQueType;
                    strQueueId = req.getParameter("BlockQueId");
                }
                // Queue type "F" (any case) is treated as FIFO. The next item is then fetched from
                // the queue by id and type, and the local list and wicount are not used.
                boolean isFifo = strQueueType.equalsIgnoreCase("F");
                if (!closeWindow.equalsIgnoreCase("true")) {
                    WiSessionBean workitemBean = new WiSessionBean();
                    // For non-FIFO queues, the list is stepped only when its current entry belongs
                    // to this process instance. For example, wicount 2 whose entry matches moves
                    // to 3, and a null entry 3 gives "nowileft".
                    if (!isFifo) {
                        workitemBean = WorkItemFactory_1.getWorkitem(wicount);
                        if (workitemBean == null) {
                            getWorkItem = false;
                        } else if (!workitemBean.getProcessInstanceId().equals(ProcessInstanceID)) {
                            getWorkItem = false;
                        } else {
                            workitemBean = WorkItemFactory_1.getWorkitem(++wicount);
                            if (workitemBean != null) {
                                getWorkItem = true;
                            }
                        }
                    }
                    if (getWorkItem || isFifo) {
                        clearRequestAttribute(req);
                        if (isFifo) {
                            wdmodel = new WorkdeskModel();
                            FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").setValue(FacesContext.getCurrentInstance(), wdmodel);
                            try {
                                // Empty pid and wid make the factory pick the item from the queue.
                                // Main code "18" means "nowileft", and other errors are rethrown.
                                workItemCallBroker.createWorkItemModel("", "", strQueueId, strQueueType, wdmodel);
                            } catch (WFException ex) {
                                if (ex.getMainCode().equalsIgnoreCase("18")) {
                                    return "nowileft";
                                } else {
                                    throw ex;
                                }
                            }
                            return "nextwi";
                        }
                        wdmodel = new WorkdeskModel();
                        FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").setValue(FacesContext.getCurrentInstance(), wdmodel);
                        // The new position and the listed item's queue are put on the request
                        // before the factory builds the model for that position.
                        req.setAttribute("wicount", new Integer(wicount));
                        req.setAttribute("QueueId", workitemBean.getQueueID());
                        req.setAttribute("QueueType", workitemBean.getQueueType());
                        workItemCallBroker.createWorkItemModel(wicount, wdmodel);
                        return "nextwi";
                    } else {
                        return "nowileft";
                    }
                } else {
                    return "closewi";
                }
            }
        } else {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(retval));
            return "rerender";
        }
    }

    /**
     * Refers the workitem to TargetUser with referComment, then reloads the same pid/wid into a
     * new model unless the window is closing.
     */
    String handleRefer() throws WFException {
        WorkItemFactory_1 workItemCallBroker = null;
        workItemCallBroker = new WorkItemFactory_1();
        UIViewRoot view = null;
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        HttpServletResponse res = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        String ProcessInstanceID = req.getParameter("wdesk:pid");
        String WorkItemID = req.getParameter("wdesk:wid");
        String toSave = req.getParameter("ToSave");
        // The form is saved only when ToSave is "true" in any case. Otherwise the refer goes ahead
        // without saving.
        if (toSave != null && toSave.equalsIgnoreCase("true")) {
            savehandler.handleDummySaveRequest(req, wdmodel, res, new JSONObject());
            savehandler.handleServerSaveRequest(wdmodel);
        }
        String closeWindow = req.getParameter("CloseWindow");
        String referComment = req.getParameter("referComment");
        closeWindow = closeWindow == null ? "" : closeWindow;
        boolean getWorkItem = false;
        String strTargetUser = req.getParameter("TargetUser");
        WFXmlResponse ReferOutputXml = new WFXmlResponse("");
        String strReferOutputXml = WFWorkitem.WFReferWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), ProcessInstanceID, WorkItemID, strTargetUser, referComment);
        ReferOutputXml.setXmlString(strReferOutputXml);
        int nReferMainCode = Integer.parseInt(ReferOutputXml.getVal("MainCode"));
        // A MainCode of 18 is let through like success. Codes 11, 4020 and 4002 are raised, and
        // other positive codes become a message with "rerender".
        if (nReferMainCode > 0) {
            if (nReferMainCode != 18) {
                if (nReferMainCode == 11 || nReferMainCode == 4020 || nReferMainCode == 4002) {
                    throw new WFException(ReferOutputXml.getVal("MainCode"), ReferOutputXml.getVal("SubErrorCode"), ReferOutputXml.getVal("TypeOfError"), ReferOutputXml.getVal("Subject"), ReferOutputXml.getVal("Description"), "workdeskview");
                } else {
                    String des = GeneralFns.getDescription(ReferOutputXml.getVal("MainCode"), ReferOutputXml.getVal("SubErrorCode"));
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(des));
                    return "rerender";
                }
            }
        }
        if (!closeWindow.equalsIgnoreCase("true")) {
            // The Option attribute tells the next view that the item was just referred.
            req.setAttribute("Option", "REFERSAVE");
            removeFromMap(ProcessInstanceID, WorkItemID);
            // A separate model is used so the queue id and type below are still read from the old
            // wdmodel after the new one is bound.
            WorkdeskModel wdmodelTemp = new WorkdeskModel();
            FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").setValue(FacesContext.getCurrentInstance(), wdmodelTemp);
            req.setAttribute("QueueId", wdmodel.getWorkitem().getQueueId());
            req.setAttribute("QueueType", wdmodel.getWorkitem().getQueueType());
            workItemCallBroker.createWorkItemModel(ProcessInstanceID, WorkItemID, wdmodel.getWorkitem().getQueueId(), wdmodel.getWorkitem().getQueueType(), wdmodelTemp);
            clearRequestAttribute(req);
            return "nextwi";
        }
        // With CloseWindow=true the outcome is "nowileft", not "closewi".
        return "nowileft";
    }

    /**
     * Withdraws the workitem on the server and, unless the window is closing, reloads the same
     * pid/wid into a new model. No form save is done first.
     */
    String handleRevoke() throws WFException {
        WorkItemFactory_1 workItemCallBroker = null;
        workItemCallBroker = new WorkItemFactory_1();
        UIViewRoot view = null;
        ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        ServletResponse res = (ServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        String ProcessInstanceID = req.getParameter("wdesk:pid");
        String WorkItemID = req.getParameter("wdesk:wid");
        String closeWindow = req.getParameter("CloseWindow");
        closeWindow = closeWindow == null ? "" : closeWindow;
        WFXmlResponse WithdrawOutputXml = new WFXmlResponse("");
        // This call passes the DMS session id, whereas the other server calls in this class pass
        // getSessionId().
        String strWithdrawOutputXml = WFWorkitem.WFWithdrawWorkitem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getDMSSessionId(), ProcessInstanceID, WorkItemID);
        WithdrawOutputXml.setXmlString(strWithdrawOutputXml);
        int nWithdrawMainCode = Integer.parseInt(WithdrawOutputXml.getVal("MainCode"));
        // Every positive MainCode stops the revoke, with no exception for 18.
        if (nWithdrawMainCode > 0) {
            if (nWithdrawMainCode == 11 || nWithdrawMainCode == 4020 || nWithdrawMainCode == 4002) {
                throw new WFException(WithdrawOutputXml.getVal("MainCode"), WithdrawOutputXml.getVal("SubErrorCode"), WithdrawOutputXml.getVal("TypeOfError"), WithdrawOutputXml.getVal("Subject"), WithdrawOutputXml.getVal("Description"), "workdeskview");
            } else {
                String des = GeneralFns.getDescription(WithdrawOutputXml.getVal("MainCode"), WithdrawOutputXml.getVal("SubErrorCode"));
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(des));
                return "rerender";
            }
        }
        if (!closeWindow.equalsIgnoreCase("true")) {
            // The Option attribute tells the next view that the item was just revoked.
            req.setAttribute("Option", "REVOKESAVE");
            removeFromMap(ProcessInstanceID, WorkItemID);
            // The new model is filled from the old model's queue id and type, which is why wdmodel
            // itself is not replaced here.
            WorkdeskModel wdmodelTemp = new WorkdeskModel();
            FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").setValue(FacesContext.getCurrentInstance(), wdmodelTemp);
            req.setAttribute("QueueId", wdmodel.getWorkitem().getQueueId());
            req.setAttribute("QueueType", wdmodel.getWorkitem().getQueueType());
            workItemCallBroker.createWorkItemModel(ProcessInstanceID, WorkItemID, wdmodel.getWorkitem().getQueueId(), wdmodel.getWorkitem().getQueueType(), wdmodelTemp);
            view = getApplication().getViewHandler().createView(getFacesContext(), "/workitem/view/workdesk.jsp");
            clearRequestAttribute(req);
            return "nextwi";
        } else {
            return "closewi";
        }
    }

    /**
     * Reassigns the workitem from AssignedTo to TargetUser with reassignComment. On success it
     * drops the map entry, marks the list position complete and closes.
     */
    String handleReassign() throws WFException {
        WorkItemFactory_1 workItemCallBroker = null;
        workItemCallBroker = new WorkItemFactory_1();
        UIViewRoot view = null;
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        HttpServletResponse res = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        String ProcessInstanceID = req.getParameter("wdesk:pid");
        String WorkItemID = req.getParameter("wdesk:wid");
        String toSave = req.getParameter("ToSave");
        // The form is saved only when ToSave is "true" in any case.
        if (toSave != null && toSave.equalsIgnoreCase("true")) {
            savehandler.handleDummySaveRequest(req, wdmodel, res, new JSONObject());
            savehandler.handleServerSaveRequest(wdmodel);
        }
        String closeWindow = req.getParameter("CloseWindow");
        closeWindow = closeWindow == null ? "" : closeWindow;
        String strSourceUser = req.getParameter("AssignedTo");
        String strTargetUser = req.getParameter("TargetUser");
        String reassignComment = req.getParameter("reassignComment");
        WFXmlResponse ReassignOutputXml = new WFXmlResponse("");
        String strReassignOutputXml = WFWorkitem.WMReassignWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(), getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), ProcessInstanceID, WorkItemID, strSourceUser, strTargetUser, reassignComment);
        ReassignOutputXml.setXmlString(strReassignOutputXml);
        int nReassignMainCode = Integer.parseInt(ReassignOutputXml.getVal("MainCode"));
        // As in handleRefer, a MainCode of 18 is treated as success.
        if (nReassignMainCode > 0) {
            if (nReassignMainCode != 18) {
                if (nReassignMainCode == 11 || nReassignMainCode == 4020 || nReassignMainCode == 4002) {
                    throw new WFException(ReassignOutputXml.getVal("MainCode"), ReassignOutputXml.getVal("SubErrorCode"), ReassignOutputXml.getVal("TypeOfError"), ReassignOutputXml.getVal("Subject"), ReassignOutputXml.getVal("Description"), "workdeskview");
                } else {
                    String des = GeneralFns.getDescription(ReassignOutputXml.getVal("MainCode"), ReassignOutputXml.getVal("SubErrorCode"));
                    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(des));
                    return "rerender";
                }
            }
        }
        // The reassigned item is removed from the map and its list entry marked complete, so it is
        // not offered again.
        removeFromMap(ProcessInstanceID, WorkItemID);
        WorkItemFactory_1.setWorkitemComplete(wicount);
        return "closewi";
    }

    /**
     * Releases the server lock on the workitem named by wdesk:pid and wdesk:wid. This serves the
     * SAVEUNLOCK option and the step inside handlePrevNext.
     */
    String handleUnlockWorkItem() throws WFException {
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        HttpServletResponse res = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        String strProcessInstanceId = req.getParameter("wdesk:pid");
        String strLastWorkItemId = req.getParameter("wdesk:wid");
        WorkdeskModel wdmodeltemp = null;
        wdmodeltemp = HandlerHelper.getWorkdeskModel(strProcessInstanceId, strLastWorkItemId);
        // Preferences are applied from the request before the unlock is sent.
        FreeWorkitemHandler.setPrefrences(req, res, wdmodel);
        String strUnlockWorkitem = WFWorkitem.WMUnlockWorkItem(getWfsession().getJtsIp(), getWfsession().getJtsPort(),
                getWfsession().getDebugValue(), getWfsession().getEngineName(), getWfsession().getSessionId(), strProcessInstanceId, strLastWorkItemId, "W");
        WFXmlResponse unlockWorkitemResponse = new WFXmlResponse(strUnlockWorkitem);
        int nWorkitemMainCode = Integer.parseInt(unlockWorkitemResponse.getVal("MainCode"));
        // Every positive MainCode is reported as a faces message with "rerender". No exception is
        // raised, so callers that ignore the outcome carry on.
        if (nWorkitemMainCode > 0) {
            String des = GeneralFns.getDescription(unlockWorkitemResponse.getVal("MainCode"), unlockWorkitemResponse.getVal("SubErrorCode"));
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(des));
            log.debug("unlock failed " + strProcessInstanceId + " and workitemID " + strLastWorkItemId);
            return "rerender";
        } else {
            return "closewi";
        }
    }

    void handlePrev() throws WFException {
    }

    /**
     * Builds the window-location JSON from the winloc parameter, defaulting to "M". For example,
     * winloc=L gives {"winloc":"L"}, and a missing or empty winloc gives {"winloc":"M"}.
     */
    public String getWindowProperty() {
        ServletRequest req = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        String locationString = req.getParameter("winloc");
        locationString = locationString == null ? "" : locationString;
        JSONObject wipropobj = new JSONObject();
        if (!locationString.equals("")) {
            wipropobj.put("winloc", locationString);
        } else {
            wipropobj.put("winloc", "M");
        }
        windowProperty = wipropobj.toString();
        return windowProperty;
    }

    public void setWindowProperty(String windowProperty) {
        this.windowProperty = windowProperty;
    }

    public boolean isRenderTodoView() {
        return renderTodoView;
    }

    public void setRenderTodoView(boolean renderTodoView) {
        this.renderTodoView = renderTodoView;
    }

    public boolean isRenderFormView() {
        return renderFormView;
    }

    public void setRenderFormView(boolean renderFormView) {
        this.renderFormView = renderFormView;
    }

    public boolean isRenderDocView() {
        return renderDocView;
    }

    public void setRenderDocView(boolean renderDocView) {
        this.renderDocView = renderDocView;
    }

    public boolean isRenderExpView() {
        return renderExpView;
    }

    public void setRenderExpView(boolean renderExpView) {
        this.renderExpView = renderExpView;
    }

    /**
     * Removes the "pid_wid" entry from the workitems map if present. A missing key leaves the map
     * unchanged.
     */
    public void removeFromMap(String pid, String wid) {
        LinkedHashMap workitemMap = (LinkedHashMap) getFacesContext().getApplication().createValueBinding("#{workitems.workItems}").getValue(getFacesContext());
        if (workitemMap.containsKey(pid + "_" + wid)) {
            workitemMap.remove(pid + "_" + wid);
        }
    }

    /**
     * Removes the five per-view request attributes named below. Handlers call it before navigating
     * so the next view does not find the previous item's values.
     */
    public void clearRequestAttribute(ServletRequest req) {
        req.removeAttribute("formView");
        req.removeAttribute("exceptionView");
        req.removeAttribute("documentView_1");
        req.removeAttribute("todoView");
        req.removeAttribute("summaryview");
    }

    public boolean isRenderLeft() {
        return renderLeft;
    }

    public void setRenderLeft(boolean renderLeft) {
        this.renderLeft = renderLeft;
    }

    public boolean isRenderRight() {
        return renderRight;
    }

    public void setRenderRight(boolean renderRight) {
        this.renderRight = renderRight;
    }

    public int getWicount() {
        return wicount;
    }

    public void setWicount(int wicount) {
        this.wicount = wicount;
    }

    /**
     * Works out from the request whether batch mode applies. It gives "N" when CalledFrom is "E"
     * or "M" or wdesk:batchflag is "N", and "Y" otherwise.
     */
    public String getBatchFlag() {
        ServletRequest request = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        batchFlag = request.getParameter("wdesk:batchflag");
        batchFlag = batchFlag == null ? "" : batchFlag;
        String strCalledFrom = request.getParameter("CalledFrom");
        // A missing or empty CalledFrom counts as "P", which leaves the decision to the batch
        // flag. For example, with no parameters at all the flag is "" and the result is "Y".
        // batchflag "Y" with CalledFrom "E" gives "N".
        strCalledFrom = (strCalledFrom != null && !strCalledFrom.equalsIgnoreCase("")) ? strCalledFrom : "P";
        if (strCalledFrom.equalsIgnoreCase("E") || strCalledFrom.equalsIgnoreCase("M") || batchFlag.equalsIgnoreCase("N")) {
            batchFlag = "N";
        } else {
            batchFlag = "Y";
        }
        return batchFlag;
    }

    public void setBatchFlag(String batchFlag) {
        this.batchFlag = batchFlag;
    }

    static {
        // Runs when the class is initialised, so log is set before the constructor or any handler
        // writes to it.
        log = Logger.getLogger(WorkdeskView.class);
    }
}
