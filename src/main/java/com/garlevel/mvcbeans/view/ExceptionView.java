/*
 * Decides, for the current work item, which exception actions the exception page offers, and
 * builds the page's exception-history components and dropdown lists. The constructor finds the
 * WorkdeskModel, walks its exception map to set raise, commit, undo, clear, reject, response and
 * modify visibility, and stores a JSON list of visible exception ids. While walking, it collects
 * each sequence's first history timestamp and hands it to sortExpSeq, which stores the sorted map
 * back on the model. The getters then read the same wdmodel and the flags the constructor set.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionHistory;
import com.garlevel.mvcbeans.model.wfobjects.ExceptionSeq;
import com.garlevel.mvcbeans.model.wfobjects.WorkFlowException;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletRequest;

import org.apache.myfaces.custom.div.Div;

public class ExceptionView extends BaseBean {

	/**
	 * Work item whose exception map drives every method; the constructor must resolve it before
	 * any other member is used.
	 */
	WorkdeskModel wdmodel = null;
	/**
	 * Evaluated during field initialisation, before the constructor body, so the session must
	 * already exist when the bean is created.
	 */
	ResourceBundle genRSB = getWfsession().getRSB();

	public ExceptionView() {
		// First attempt: the work item the request published under requestScope.currentworkitem.
		wdmodel = (WorkdeskModel) FacesContext
				.getCurrentInstance()
				.getApplication()
				.createValueBinding("#{requestScope.currentworkitem}")
				.getValue(FacesContext.getCurrentInstance());
		ServletRequest request = (ServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();
		String expWtype = request.getParameter("expWtype");
		// Only the value "new" is kept; anything else leaves expWtype as its default "".
		if (expWtype != null && expWtype.equalsIgnoreCase("new")) {
			this.setExpWtype(expWtype);
		}
		// With no usable model, the work item is looked up from the wdesk:pid and wdesk:wid
		// request parameters instead.
		if ((wdmodel == null) || (wdmodel.getWorkitem() == null)) {
			String pid = request.getParameter("wdesk:pid");
			String wid = request.getParameter("wdesk:wid");
			if (pid != null) {
				if (wid == null) {
					// A missing workitem id defaults to "1", so pid 42 alone looks up key "42_1".
					wid = "1";
				}
				LinkedHashMap workitemMap = (LinkedHashMap) this
						.getFacesContext()
						.getApplication()
						.createValueBinding("#{workitems.workItems}")
						.getValue(getFacesContext());
				// Work items are keyed "<pid>_<wid>" in the application's workitems map.
				if (workitemMap.containsKey(pid + "_" + wid)) {
					wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
				} else {
					// Unknown key: switches to the error view with a message and skips rendering
					// the rest; the constructor returns with wdmodel still unset, so the getters
					// below must not be reached for this request.
					UIViewRoot view = getFacesContext().getApplication()
							.getViewHandler()
							.createView(getFacesContext(), "/error/error.jsp");
					getFacesContext().addMessage(
							null,
							new FacesMessage(
									"Invalid Processinstance Id or workItem ID"));
					getFacesContext().setViewRoot(view);
					getFacesContext().renderResponse();
					return;
				}
			} else {
				// No pid: reads the same request-scope binding again.
				wdmodel = (WorkdeskModel) this
						.getApplication()
						.createValueBinding("#{requestScope.currentworkitem}")
						.getValue(FacesContext.getCurrentInstance());
			}
		}
		// Getting the exception ids
		JSONObject expjson = new JSONObject();
		JSONArray expitemlist = new JSONArray();
		LinkedHashMap expMap = wdmodel.getExceptionMap();
		Set exceptionIdSet = expMap.keySet();
		Iterator excepIterator = exceptionIdSet.iterator();
		WorkFlowException exp = null;
		WorkFlowException.RightsInfo expRightsInfo = null;
		ArrayList expRightsList = null;
		// expNo counts sequences, across all exceptions, that have a status or temp status; only
		// the first such sequence drives the clear, reject, response, modify and undo flags.
		int expNo = 0;
		boolean isFirst = false;
		// Set for every key in the map, visible or not, so a non-empty exception map is enough to
		// allow the Done/Introduce buttons below.
		boolean dispDone = false;
		boolean enableModify = false;
		String modifyUser = "";
		String modifyActivityName = "";
		String strExpStatus = "";
		LinkedHashMap expSortMap = new LinkedHashMap();
		ArrayList excepHistList = null;
		Iterator excepHistIt = null;
		ExceptionHistory excepHistObj = null;
		while (excepIterator.hasNext()) {
			dispDone = true;
			exp = (WorkFlowException) expMap.get(excepIterator.next());
			// Invisible or null exceptions add nothing to the JSON, the raise flag or the sort
			// map.
			if (exp != null && exp.isbVisible()) {
				JSONObject expitem = new JSONObject();

				// Each JSON item carries only the exception id.
				expitem.put("EXPID", exp.getExceptionID());
				ExceptionSeq expSeqObj = null;
				expRightsList = exp.getExpRightsList();
				// raiseDis starts true; the first visible exception whose rights include type "VR"
				// enables the raise button, and later exceptions are not checked again.
				if (raiseDis) {
					for (int count = 0; count < expRightsList.size(); count++) {
						if (((WorkFlowException.RightsInfo) expRightsList
								.get(count)).getExceptionType().equalsIgnoreCase(
								"VR")) {
							raiseDis = false;
							imgRaise = "new_exp.gif";
							break;
						}
					}

				}
				if (exp.getExpSeqMap() != null) {
					LinkedHashMap expSeqMap = exp.getExpSeqMap();
					Set expSeqIdSet = expSeqMap.keySet();
					Iterator expSeqIter = expSeqIdSet.iterator();
					while (expSeqIter.hasNext()) {
						expSeqObj = (ExceptionSeq) expSeqMap.get(expSeqIter
								.next());
						// Any sequence with a non-empty temp status enables commit, whichever
						// exception it belongs to.
						if (!(expSeqObj.getTempStatus() == null)
								&& !expSeqObj.getTempStatus().equals("")) {
							commitDis = false;
							imgCommit = "commit.gif";
						}
						// A sequence counts only with a non-empty status or temp status; isFirst
						// marks that this very sequence raised the count.
						if ((!(expSeqObj.getStatus() == null) && !expSeqObj
								.getStatus().equals(""))
								|| (!(expSeqObj.getTempStatus() == null) && !expSeqObj
										.getTempStatus().equals(""))) {
							expNo++;
							isFirst = true;
						}
						// True only for the sequence that moved expNo from 0 to 1; later sequences
						// leave expNo at 1 but isFirst false, so this block runs at most once per
						// bean.
						if (expNo == 1 && isFirst) {
							isFirst = false;
							// Clear, reject and response are offered only when the sequence is
							// untouched: not operated, not modified "Y", and no temp status. Since
							// the temp status is then empty, the status must be non-empty, which
							// keeps the getStatus() calls below from being null.
							if (!(expSeqObj.isBoolOperated()
									|| (!(expSeqObj.getModifiedFlag() == null) && expSeqObj
											.getModifiedFlag().equalsIgnoreCase(
													"Y")) || (!(expSeqObj
									.getTempStatus() == null) && !expSeqObj
									.getTempStatus().equals("")))
							) {
								for (int count = 0; count < expRightsList.size(); count++) {
									if (((WorkFlowException.RightsInfo) expRightsList
											.get(count)).getExceptionType()
											.equalsIgnoreCase("VC")) {
										// A "VC" right shows Clear for status "R", and Clear plus
										// Reject for "Rs".
										if (expSeqObj.getStatus()
												.equalsIgnoreCase("R")) {
											clearDis = "display : inline;";
										}
										if (expSeqObj.getStatus()
												.equalsIgnoreCase("Rs")) {
											clearDis = "display : inline;";
											rejectDis = "display : inline;";
										}
									}
									// Recorded only inside this loop, so with no rights or a
									// touched sequence strExpStatus stays "" and the history scan
									// below finds no match.
									strExpStatus = expSeqObj.getStatus();
									// A "VA" right shows Response when the status is "R" or "Rj".
									if (((WorkFlowException.RightsInfo) expRightsList
											.get(count)).getExceptionType()
											.equalsIgnoreCase("VA")
											&& (expSeqObj.getStatus()
													.equalsIgnoreCase("R") || expSeqObj
													.getStatus()
													.equalsIgnoreCase("Rj")))
										responseDis = "display : inline;";
								}
							}
							// Scans the whole history; the last entry whose action index fits the
							// status wins: 9 with R, 105 with Rj, 104 with Rs, 10 with C.
							excepHistList = expSeqObj
									.getExceptionHistories();
							excepHistIt = excepHistList.iterator();
							while (excepHistIt.hasNext()) {
								excepHistObj = (ExceptionHistory) excepHistIt
										.next();

								if (excepHistObj.getActionIndex().equals("9")
										&& strExpStatus.equalsIgnoreCase("R")) {
									modifyUser = excepHistObj.getUserName();
									modifyActivityName = excepHistObj
											.getActivityName();
								} else if (excepHistObj.getActionIndex().equals(
										"105")
										&& strExpStatus
												.equalsIgnoreCase("Rj")) {
									modifyUser = excepHistObj.getUserName();
									modifyActivityName = excepHistObj
											.getActivityName();
								} else if (excepHistObj.getActionIndex().equals(
										"104")
										&& strExpStatus
												.equalsIgnoreCase("Rs")) {
									modifyUser = excepHistObj.getUserName();
									modifyActivityName = excepHistObj
											.getActivityName();
								} else if (excepHistObj.getActionIndex().equals(
										"10")
										&& strExpStatus
												.equalsIgnoreCase("C")) {
									modifyUser = excepHistObj.getUserName();
									modifyActivityName = excepHistObj
											.getActivityName();
								}
							}
							// The session user may modify only when they made that matching action
							// and the work item is still at the same activity.
							if (getWfsession().getUserName().equalsIgnoreCase(
									modifyUser)
									&& wdmodel
											.getWorkitem()
											.getActivityName()
											.equalsIgnoreCase(modifyActivityName))
								enableModify = true;
							// Modify is also shown for a modified flag of "y" or a temp status
							// containing "temp".
							if ((!(expSeqObj.getModifiedFlag() == null)
									&& expSeqObj.getModifiedFlag()
											.equalsIgnoreCase("y") || (!(expSeqObj
									.getTempStatus() == null) && expSeqObj
									.getTempStatus().indexOf("temp") != -1))
									|| enableModify) {
								modifyDis = "display : inline;";
							}
							// A temp status containing "temp" enables undo and swaps in the active
							// undo image.
							if (!(expSeqObj.getTempStatus() == null)
									&& !(expSeqObj.getTempStatus() == null)
									&& expSeqObj.getTempStatus().indexOf(
											"temp") != -1) {
								undoDis = false;
								imgUndo = "undo.gif";
							}
						}

						// For every sequence of a visible exception with a seq map, the first
						// history entry's action time is stored under "<expId>_<seqId>"; sequences
						// with no history are left out of the sort map.
						excepHistList = expSeqObj
								.getExceptionHistories();
						excepHistIt = excepHistList.iterator();
						int count = 0;
						if (excepHistIt.hasNext()) {
							excepHistObj = (ExceptionHistory) excepHistIt
									.next();
							expSortMap.put(exp.getExceptionID() + "_"
									+ expSeqObj.getExpSeqID(), excepHistObj
									.getActionDateTime());
						}
					}
				}

				expitemlist.add(expitem);
			}
		}
		// Orders the collected times and stores the result on the model.
		sortExpSeq(expSortMap);
		// esclosing all exceptions to final json
		expjson.put("ExpList", expitemlist);

		// Page-bound JSON, e.g. {"ExpList":[{"EXPID":...}]}.
		m_strJsonVisExpType = expjson.toString();
		String strViewMode = wdmodel.getViewMode();
		// Read mode hides every action and forces raise back to disabled, overriding what the loop
		// set.
		if (strViewMode.equalsIgnoreCase(WFConstants.READ_MODE)) {
			butnDis = "display : none;";
			clearDis = "display : none;";
			rejectDis = "display : none;";
			responseDis = "display : none;";
			modifyDis = "display : none;";
			raiseDis = true;
		} else {
			butnDis = "display : inline;";
		}
		// Introduce and Done start hidden; only the configuration check below can show one of
		// them.
		butnIntro = "display : none;";
		butnDone = "display : none;";
		String expDone = "N";
		// If the configuration lookup throws, expDone keeps "N" and both buttons stay hidden.
		try {
			expDone = WFConfiguration.getConfValue("ExceptionDone", "N");

		} catch (WFException e) {

		}
		// Needs ExceptionDone = "Y", at least one exception key, and a request not marked "new". A
		// new-work-item view then shows Introduce; any other mode except read and audit shows
		// Done.
		if (expDone.equalsIgnoreCase("Y") && dispDone
				&& (expWtype == null || !expWtype.equalsIgnoreCase("new"))) {
			if (!strViewMode.equalsIgnoreCase(WFConstants.READ_MODE)) {
				if (strViewMode.equalsIgnoreCase(WFConstants.NEW_WI_MODE)) {
					butnIntro = "display : inline;";
				} else if (!strViewMode.equalsIgnoreCase(WFConstants.AUDIT_MODE)) {
					butnDone = "display : inline;";
				}
			}
		}

	}

	/**
	 * Reads the wdesk:pid parameter on each call; the instanceId field stored by the setter is not
	 * consulted.
	 */
	public String getInstanceId() {
		ServletRequest request = (ServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();
		return request.getParameter("wdesk:pid");
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * Reads the wdesk:wid parameter on each call, like getInstanceId.
	 */
	public String getWorkitemId() {
		ServletRequest request = (ServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();
		return request.getParameter("wdesk:wid");
	}

	public void setWorkitemId(String workitemId) {
		this.workitemId = workitemId;
	}

	private String instanceId;
	private String workitemId;
	private String expWtype = "";

	public String getExpWtype() {
		return expWtype;
	}

	public void setExpWtype(String expWtype) {
		this.expWtype = expWtype;
	}

	private String expCount = "";

	public String getExpCount() {
		return expCount;
	}

	public void setExpCount(String expCount) {
		this.expCount = expCount;
	}

	/**
	 * True means the raise control is disabled; the constructor and getExcepAllList can change it.
	 */
	private boolean raiseDis = true;

	public boolean getRaiseDis() {
		return raiseDis;
	}

	public void setRaiseDis(boolean raiseDis) {
		this.raiseDis = raiseDis;
	}

	/**
	 * Image names change together with their flags: the "_dis" variant while disabled, the plain
	 * one once enabled.
	 */
	private String imgRaise = "new_exp_dis.gif";

	public String getImgRaise() {
		return imgRaise;
	}

	public void setImgRaise(String imgRaise) {
		this.imgRaise = imgRaise;
	}

	private boolean undoDis = true;

	public boolean getUndoDis() {
		return undoDis;
	}

	public void setUndoDis(boolean undoDis) {
		this.undoDis = undoDis;
	}

	private String imgUndo = "undo_dis.gif";

	public String getImgUndo() {
		return imgUndo;
	}

	public void setImgUndo(String imgUndo) {
		this.imgUndo = imgUndo;
	}

	private boolean commitDis = true;

	public boolean getCommitDis() {
		return commitDis;
	}

	public void setCommitDis(boolean commitDis) {
		this.commitDis = commitDis;
	}

	private String imgCommit = "commit_dis.gif";

	public String getImgCommit() {
		return imgCommit;
	}

	public void setImgCommit(String imgCommit) {
		this.imgCommit = imgCommit;
	}

	/**
	 * CSS display values for page buttons: "display:none;" by default, "display : inline;" once
	 * the constructor allows the action.
	 */
	private String clearDis = "display:none;";

	public String getClearDis() {
		return clearDis;
	}

	public void setClearDis(String clearDis) {
		this.clearDis = clearDis;
	}

	private String responseDis = "display:none;";

	public String getResponseDis() {
		return responseDis;
	}

	public void setResponseDis(String responseDis) {
		this.responseDis = responseDis;
	}

	private String rejectDis = "display:none;";

	public String getRejectDis() {
		return rejectDis;
	}

	public void setRejectDis(String rejectDis) {
		this.rejectDis = rejectDis;
	}

	private String modifyDis = "display:none;";

	public String getModifyDis() {
		return modifyDis;
	}

	public void setModifyDis(String modifyDis) {
		this.modifyDis = modifyDis;
	}

	/**
	 * JSON string built by the constructor.
	 */
	private String m_strJsonVisExpType = "";
	private String butnDis;
	private String butnIntro;
	private String butnDone;

	public String getButnDis() {
		return butnDis;
	}

	public void setButnDis(String butnDis) {
		this.butnDis = butnDis;
	}

	public String getButnIntro() {
		return butnIntro;
	}

	public void setButnIntro(String butnIntro) {
		this.butnIntro = butnIntro;
	}

	public String getButnDone() {
		return butnDone;
	}

	public void setButnDone(String butnIntro) {
		this.butnDone = butnIntro;
	}

	private HtmlPanelGrid histPanel;

	/**
	 * Builds a new transient one-column grid on every call, so nothing from an earlier render is
	 * kept in the view state.
	 */
	public HtmlPanelGrid getHistPanel() {
		histPanel = new HtmlPanelGrid();
		histPanel.setTransient(true);
		histPanel.setColumns(1);
		LinkedHashMap expMap = wdmodel.getExceptionMap();
		Set exceptionIdSet = expMap.keySet();
		Iterator excepIterator = exceptionIdSet.iterator();
		WorkFlowException exp = null;
		int count = 0;
		boolean isExp = false;
		// Stops after the first visible exception with a seq map, even if its first sequence has
		// no status and adds nothing.
		while (excepIterator.hasNext()) {
			exp = (WorkFlowException) expMap.get(excepIterator.next());
			if (exp != null && exp.isbVisible()) {
				ExceptionSeq expSeqObj = null;
				if (exp.getExpSeqMap() != null) {
					isExp = true;
					LinkedHashMap expSeqMap = exp.getExpSeqMap();
					Set expSeqIdSet = expSeqMap.keySet();
					Iterator expSeqIter = expSeqIdSet.iterator();
					// Only the first sequence of that exception is shown, and only when its status
					// is non-empty.
					if (expSeqIter.hasNext()) {
						expSeqObj = (ExceptionSeq) expSeqMap.get(expSeqIter
								.next());
						if (!(expSeqObj.getStatus() == null)
								&& !expSeqObj.getStatus().equals("")) {
							histPanel.getChildren().add(
									getExceptionDiscriptionComponent(expSeqObj,
											count, exp.getExceptionID(), exp
													.getExceptionName()));
							count++;
						}
					}
				}
			}
			if (isExp) {
				break;
			}
		}
		// expCount is "1" when such an exception was found, whether or not a child was added, and
		// "0" otherwise.
		if (isExp) {
			setExpCount("1");
		} else {
			setExpCount("0");
		}
		return histPanel;
	}

	/**
	 * Builds a left-aligned Div with id "expDiv<expId>_<seqId>". Each history entry adds two
	 * one-column grids: one with a sentence of the form "<action> by <user> at <activity> on
	 * <date>", and one with the comments label and text.
	 */
	Div getExceptionDiscriptionComponent(ExceptionSeq expSeq, int hide,
			String expId, String expName) {
		Div historyDiv = new Div();
		historyDiv.setStyle("text-align:left;");
		historyDiv.setId("expDiv" + expId + "_" + expSeq.getExpSeqID());
		ArrayList excepHistList = expSeq.getExceptionHistories();
		Iterator excepHistIt = excepHistList.iterator();
		int count = 0;
		while (excepHistIt.hasNext()) {
			HtmlPanelGrid historyPanel = new HtmlPanelGrid();
			historyDiv.getChildren().add(historyPanel);
			HtmlPanelGrid cmntPanel = new HtmlPanelGrid();
			historyDiv.getChildren().add(cmntPanel);
			historyPanel.setColumns(1);
			cmntPanel.setColumns(1);
			ArrayList components = new ArrayList();
			ArrayList cmntComponent = new ArrayList();
			ExceptionHistory excepHistObj = (ExceptionHistory) excepHistIt
					.next();

			HtmlPanelGroup txtPanel = new HtmlPanelGroup();
			HtmlOutputText staticException = new HtmlOutputText();
			// Action index 9 reads as raised, 104 as responded, 105 as rejected, and any other
			// index as cleared.
			if (excepHistObj.getActionIndex().equals("9")) {
				staticException.setValue(genRSB.getString("RAISED"));
			} else if (excepHistObj.getActionIndex().equals("104")) {
				staticException.setValue(genRSB.getString("RESPONDED"));
			} else if (excepHistObj.getActionIndex().equals("105")) {
				staticException.setValue(genRSB.getString("REJECTED"));
			} else {
				staticException.setValue(genRSB.getString("CLEARED"));
			}
			staticException.setStyleClass("EWLabel3");
			components.add(staticException);
			HtmlOutputText txtColn = new HtmlOutputText();
			txtColn = new HtmlOutputText();
			txtColn.setValue(" ");
			components.add(txtColn);
			HtmlOutputText byText = new HtmlOutputText();
			byText.setValue(genRSB.getString("LABEL_EXCEPTION_BY"));
			byText.setStyleClass("EWLabel3");
			components.add(byText);
			txtColn = new HtmlOutputText();
			txtColn.setValue(" ");
			components.add(txtColn);
			HtmlOutputText byName = new HtmlOutputText();
			byName.setValue(excepHistObj.getUserName());
			byName.setStyleClass("EWLabelBold");
			components.add(byName);
			txtColn = new HtmlOutputText();
			txtColn.setValue(" ");
			components.add(txtColn);
			HtmlOutputText atText = new HtmlOutputText();
			atText.setValue(genRSB.getString("LABEL_EXCEPTION_AT"));
			atText.setStyleClass("EWLabel3");
			components.add(atText);
			txtColn = new HtmlOutputText();
			txtColn.setValue(" ");
			components.add(txtColn);
			HtmlOutputText atValue = new HtmlOutputText();
			atValue.setValue(excepHistObj.getActivityName());
			atValue.setStyleClass("EWLabelBold");
			components.add(atValue);
			txtColn = new HtmlOutputText();
			txtColn.setValue(" ");
			components.add(txtColn);
			HtmlOutputText onText = new HtmlOutputText();
			onText.setValue(genRSB.getString("LABEL_EXCEPTION_ON"));
			onText.setStyleClass("EWLabel3");
			components.add(onText);
			txtColn = new HtmlOutputText();
			txtColn.setValue(" ");
			components.add(txtColn);
			HtmlOutputText onValue = new HtmlOutputText();
			// Converts the stored action time with the configured DateFormat; if that throws, the
			// date text is left empty and the entry is still added.
			try {
				onValue.setValue(WFUtility.dateDBtoLocal(excepHistObj
						.getActionDateTime(), WFConfiguration
						.getConfValue("DateFormat"), "/", getWfsession()
						.getRSB()));
			} catch (WFException ex) {
				ex.printStackTrace();
			}
			onValue.setStyleClass("EWLabelBold");
			components.add(onValue);
			txtPanel.getChildren().addAll(components);
			historyPanel.getChildren().add(txtPanel);
			HtmlOutputText commentsText = new HtmlOutputText();
			commentsText.setValue(genRSB.getString("LABEL_EXCEPTION_COMMENTS"));
			commentsText.setStyleClass("EWLabelCmnt");
			cmntComponent.add(commentsText);
			HtmlOutputText commentsValue = new HtmlOutputText();
			commentsValue.setValue(excepHistObj.getComments());
			commentsValue.setStyleClass("EWLabel3");
			// Only the first history entry's comment gets the id "lstCmnt<expId>_<seqId>".
			if (count == 0) {
				commentsValue.setId("lstCmnt" + expId + "_"
						+ expSeq.getExpSeqID());
			}
			cmntComponent.add(commentsValue);
			cmntPanel.getChildren().addAll(cmntComponent);
			count++;
		}
		return historyDiv;
	}

	public void setHistPanel(HtmlPanelGrid histPanel) {
		this.histPanel = histPanel;
	}

	private ArrayList excepList;

	/**
	 * Built once and cached; setExcepList or a null value forces a rebuild on the next call.
	 */
	public ArrayList getExcepList() {
		if (excepList == null) {
			excepList = new ArrayList();
			Map expMap = wdmodel.getExceptionMap();
			Set exceptionIdSet = expMap.keySet();
			Iterator excepIterator = exceptionIdSet.iterator();
			WorkFlowException exp = null;
			ArrayList expRightsList = null;
			while (excepIterator.hasNext()) {
				exp = (WorkFlowException) expMap
						.get(excepIterator.next());
				if (exp != null && exp.isbVisible()) {
					expRightsList = exp.getExpRightsList();
					// An exception qualifies if any of its rights has type "VR"; the break adds it
					// at most once.
					for (int count = 0; count < expRightsList.size(); count++) {
						if (((WorkFlowException.RightsInfo) expRightsList
								.get(count)).getExceptionType()
								.equalsIgnoreCase("VR")) {
							// Item value is "<id>#<description>", and the label is the exception
							// name.
							excepList.add(new SelectItem(exp.getExceptionID()
									+ "#" + exp.getDescription(), exp
									.getExceptionName()));
							break;
						}
					}
				}
			}
		}
		return excepList;
	}

	public void setExcepList(ArrayList excepList) {
		this.excepList = excepList;
	}

	private ArrayList excepAllList;

	/**
	 * Lists every visible exception, whatever its rights, with the same "<id>#<description>" value
	 * format; cached like getExcepList.
	 */
	public ArrayList getExcepAllList() {
		if (excepAllList == null) {
			excepAllList = new ArrayList();
			Map expMap = wdmodel.getExceptionMap();
			Set exceptionIdSet = expMap.keySet();
			Iterator excepIterator = exceptionIdSet.iterator();
			WorkFlowException exp = null;
			while (excepIterator.hasNext()) {
				exp = (WorkFlowException) expMap
						.get(excepIterator.next());
				if (exp != null && exp.isbVisible()) {
					excepAllList.add(new SelectItem(exp.getExceptionID() + "#"
							+ exp.getDescription(), exp.getExceptionName()));
				}
			}
		}
		// Runs on every call, even when the list is cached: an empty list disables raise, but a
		// non-empty one never re-enables it.
		if (excepAllList.size() == 0)
			raiseDis = true;
		return excepAllList;
	}

	public void setExcepAllList(ArrayList excepAllList) {
		this.excepAllList = excepAllList;
	}

	public String getM_strJsonVisExpType() {
		return m_strJsonVisExpType;
	}

	public void setM_strJsonVisExpType(String m_strJsonVisExpType) {
		this.m_strJsonVisExpType = m_strJsonVisExpType;
	}

	/**
	 * Orders the "<expId>_<seqId>" to action-time entries with GeneralFns.dateComparision and
	 * rewrites the same LinkedHashMap, so its insertion order becomes the sorted order before the
	 * map is set on wdmodel.
	 */
	public void sortExpSeq(LinkedHashMap expSortMap) {
		// sorting sequences asscending order
		ArrayList as = new ArrayList(expSortMap.entrySet());
		Collections.sort(as, new Comparator() {
			public int compare(Object o1, Object o2) {
				Map.Entry e1 = (Map.Entry) o1;
				Map.Entry e2 = (Map.Entry) o2;
				String first = (String) e1.getValue();
				String second = (String) e2.getValue();
				return GeneralFns.dateComparision(first, second, genRSB);
			}
		});
		Iterator i = as.iterator();
		// The entries are already copied into the list, so clearing and re-inserting them gives
		// the map the sorted order; the same map instance is then stored on wdmodel.
		expSortMap.clear();
		while (i.hasNext()) {
			Map.Entry e1 = (Map.Entry) i.next();
			expSortMap.put(e1.getKey(), e1.getValue());
		}
		// setting the sorted map on the workdesk model
		wdmodel.setSortedExpMap(expSortMap);
	}
}
