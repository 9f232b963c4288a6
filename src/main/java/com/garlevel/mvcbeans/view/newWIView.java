package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.workdesk.GetProcessList;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;

import java.util.ArrayList;

import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletRequest;

import org.apache.myfaces.component.html.ext.HtmlPanelGrid;

public class newWIView extends BaseBean {

	/** The dummy string. */
	private HtmlOutputText dummyString;
	
	/** The process list. */
	private ArrayList processList;
	
	/** The queue id. */
	private String queueId;
	
	/** The process value. */
	private String processValue;
	
	/** The process grid. */
	private HtmlPanelGrid processGrid;
	
	/** The render combo. */
	private boolean renderCombo;

	/**
	 * Instantiates a new new wi view.
	 */
	public newWIView() {

		new GetProcessList();
		ServletRequest request = (ServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();
		
		this.setQueueId(request.getParameter("QueueId"));
	}

	/**
	 * Gets the dummy string.
	 *
	 * @return the dummy string
	 */
	public HtmlOutputText getDummyString() {

		return dummyString;

	}

	/**
	 * Sets the dummy string.
	 *
	 * @param dummyString the new dummy string
	 */
	public void setDummyString(HtmlOutputText dummyString) {
		this.dummyString = dummyString;
	}

	/**
	 * Gets the process list.
	 *
	 * @return the process list
	 */
	public ArrayList getProcessList() {
		return processList;
	}

	/**
	 * Sets the process list.
	 *
	 * @param processList the new process list
	 */
	public void setProcessList(ArrayList processList) {
		this.processList = processList;

	}

	/**
	 * Creates the process combo.
	 *
	 * @param plist the plist
	 */
	public void createProcessCombo(WFXmlList plist) {
		processList = new ArrayList();

		while (plist.hasMoreElements(true)) {
			processList.add(new SelectItem(plist.getVal("ID"), plist
					.getVal("Name")));
			plist.skip(true);
		}
		

	}

	/**
	 * Creates the new wi.
	 *
	 * @return the string
	 */
	public String createNewWi() {
		ServletRequest request = (ServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();
		
		request.setAttribute("CreateProcessId",request.getParameter("processform:pid"));
		request.setAttribute("QueueId", queueId);

		UIViewRoot view = getApplication().getViewHandler().createView(
				getFacesContext(), "/workitem/view/createprocessinstance.jsp");

		getFacesContext().setViewRoot(view);
		getFacesContext().renderResponse();

		return "";
	}

	/**
	 * Gets the queue id.
	 *
	 * @return the queue id
	 */
	public String getQueueId() {
		return queueId;
	}

	/**
	 * Sets the queue id.
	 *
	 * @param queueId the new queue id
	 */
	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	/**
	 * Gets the process value.
	 *
	 * @return the process value
	 */
	public String getProcessValue() {
		return processValue;
	}

	/**
	 * Sets the process value.
	 *
	 * @param processValue the new process value
	 */
	public void setProcessValue(String processValue) {
		this.processValue = processValue;
	}

	/**
	 * Gets the process grid.
	 *
	 * @return the process grid
	 */
	public HtmlPanelGrid getProcessGrid() {

		if (processGrid == null) {
			processGrid = new HtmlPanelGrid();
		}

		if(processList.size() == 0)
		{
				this.setRenderCombo(false);
		}
		else
		{
			this.setRenderCombo(true);
		}

		return processGrid;

	}

	/**
	 * Sets the process grid.
	 *
	 * @param processGrid the new process grid
	 */
	public void setProcessGrid(HtmlPanelGrid processGrid) {
		this.processGrid = processGrid;
	}

	/**
	 * Checks if is render combo.
	 *
	 * @return true, if is render combo
	 */
	public boolean isRenderCombo() {
		return renderCombo;
	}

	/**
	 * Sets the render combo.
	 *
	 * @param renderCombo the new render combo
	 */
	public void setRenderCombo(boolean renderCombo) {
		this.renderCombo = renderCombo;
	}

}
