/*
 * Builds a work item's tool bar as a JSF panel grid of bullet images, each followed by either a
 * clickable option link or a disabled label. The constructor finds the WorkdeskModel for the
 * request, falling back to the workitems.workItems map keyed by process instance and work item
 * ids. getToolGrid then reads the work item, the user's display preferences and the resource
 * bundle to decide which options are live. It calls parseInterfaceList before listing interface
 * links, because that call fills strAssocInterfaceList, iName1 and iName2, which whetherShowLink
 * then checks. The grid is built once and cached in toolGrid.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.workdesk.InterfaceType;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WorkItemBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.component.html.HtmlOutputLink;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;

public class ToolView extends BaseBean{
	WorkdeskModel wdmodel = null;
	/**
	 * Field initializers run before the constructor body, so the request is already available
	 * there.
	 */
	ServletRequest request = (ServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
	private HtmlPanelGrid toolGrid;
	public ToolView(){
		wdmodel = (WorkdeskModel)FacesContext.getCurrentInstance().getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
		// The request attribute is tried first; the pid/wid lookup only runs when it is absent or
		// has no work item.
		if (wdmodel == null || wdmodel.getWorkitem() == null) {
			request = (ServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
			String pid = request.getParameter("wdesk:pid");
			String wid = request.getParameter("wdesk:wid");
			if (pid != null) {
				// A missing work item id defaults to "1", so pid "42" alone looks up key "42_1".
				if (wid == null) {
					wid = "1";
				}
				{
					LinkedHashMap workitemMap = (LinkedHashMap) 
					getFacesContext().getApplication().createValueBinding("#{workitems.workItems}").getValue(getFacesContext());
					if (workitemMap.containsKey(pid + "_" + wid)) {
						wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
					}else{
						// An unknown pid/wid pair switches the response to the error page with a
						// message and skips to rendering, leaving wdmodel null.
						UIViewRoot view = getFacesContext().getApplication().getViewHandler().createView(getFacesContext(),"/error/error.jsp");
						getFacesContext().addMessage(null, new FacesMessage(
								"Invalid Processinstance Id or workItem ID"));
						getFacesContext().setViewRoot(view);
						getFacesContext().renderResponse();
					}
				}
			} else {
				// Without a pid there is no other key to try, so the request attribute is read
				// again and may still be null.
				wdmodel = (WorkdeskModel)getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
			}
		}
		
	}
	public HtmlPanelGrid getToolGrid(){
		// Building only when toolGrid is null means preferences and work item state are read once
		// per bean, not on every render.
		if(toolGrid==null){
			toolGrid = new HtmlPanelGrid();
			String[] strDisplayPref;
			ResourceBundle genRSB = getWfsession().getRSB();
			// With two columns, each bullet and the label added after it share one row, so every
			// option must add exactly one bullet before its label.
			toolGrid.setColumns(2);
			String strMode = wdmodel.getViewMode();
			WorkItemBean currentworkitem = wdmodel.getWorkitem();
		      String queueType = currentworkitem.getQueueType();
		      String strAllowReassignment = request.getParameter("allowreassignment");
	
		      // An absent parameter becomes empty so the equalsIgnoreCase calls further down
		      // cannot fail on null.
		      if (strAllowReassignment == null)
		        strAllowReassignment = "";
		      String wi_state = currentworkitem.getWorkitemState();
		      String strAssignmentType = currentworkitem.getAssignmentType();
		      boolean docTypeAddable = DocOperationHelper.isAnyDocTypeAddable(wdmodel);
		      
		      
		      // Options named in this preference array are rendered as disabled text instead of
		      // links, per toShowInToolBar.
		      strDisplayPref = this.getWfsession().getPrefObject().getWorkdeskSettings(WFPreferences.DISPLAY);

		      toolGrid.getChildren().add(getbulletImage());

		      // Adding a conversation needs the view not to be in read mode; in read mode only the
		      // disabled label appears.
		      if ((!(strMode.equalsIgnoreCase(WFConstants.READ_MODE))) && (!(toShowInToolBar(strDisplayPref, "OP_WI_ADDCONVERSATION")))){
		    	  toolGrid.getChildren().add(getLinkComponent("OP_WI_ADDCONVERSATION", "(AddConversationClick())?openConversationWin"));
		      }else{
		    	  toolGrid.getChildren().add(getTextComponent("OP_WI_ADDCONVERSATION"));
		      }

		      toolGrid.getChildren().add(getbulletImage());

		      // Add, import and scan all share the same test, so they turn on or off together when
		      // no document type can be added.
		      if ((docTypeAddable) && (!(toShowInToolBar(strDisplayPref, "OP_WI_ADDDOCUMENT")))){
		    	  toolGrid.getChildren().add(getLinkComponent("OP_WI_ADDDOCUMENT", "(AddDocClick())?openAddDocWin"));
		      }else{
		    	  toolGrid.getChildren().add(getTextComponent("OP_WI_ADDDOCUMENT"));
		      }

		      toolGrid.getChildren().add(getbulletImage());

		      if ((docTypeAddable) && (!(toShowInToolBar(strDisplayPref, "OP_WI_IMPORTDOCUMENT")))){
		    	  toolGrid.getChildren().add(getLinkComponent("OP_WI_IMPORTDOCUMENT", "(ImportDocClick())?openImportDocWin"));
		      }else{
		    	  toolGrid.getChildren().add(getTextComponent("OP_WI_IMPORTDOCUMENT"));
		      }

		      toolGrid.getChildren().add(getbulletImage());

		      if ((docTypeAddable) && (!(toShowInToolBar(strDisplayPref, "OP_WI_SCANDOCUMENT")))){
		    	  toolGrid.getChildren().add(getLinkComponent("OP_WI_SCANDOCUMENT", "(ScanDocClick())?scanDoc"));
		      }else{
		    	  toolGrid.getChildren().add(getTextComponent("OP_WI_SCANDOCUMENT"));
		      }

		      toolGrid.getChildren().add(getbulletImage());

		      if (!(toShowInToolBar(strDisplayPref, "OP_WI_PREFERENCE"))){
		    	  toolGrid.getChildren().add(getLinkComponent("OP_WI_PREFERENCE", "(PreferenceClick())?openPreferences"));
		      }else{
		    	  toolGrid.getChildren().add(getTextComponent("OP_WI_PREFERENCE"));
		      }

		      toolGrid.getChildren().add(getbulletImage());

		      // Reassign is live only when the queue type is not "I", reassignment is allowed by
		      // the request parameter or the queue type is "U", the view is not read-only, the
		      // assignment type is neither "E" nor "A", and the preferences do not list it.
		      if ((!(queueType.equalsIgnoreCase("I"))) && (((strAllowReassignment.equalsIgnoreCase("Y")) || (queueType.equalsIgnoreCase("U"))) && (!(strMode.equalsIgnoreCase(WFConstants.READ_MODE))) && (!(strAssignmentType.equalsIgnoreCase("E"))) && (!(strAssignmentType.equalsIgnoreCase("A"))) && (!(toShowInToolBar(strDisplayPref, "OP_WI_REASSIGNWI")))))
		    	toolGrid.getChildren().add(getLinkComponent("OP_WI_REASSIGNWI", "(ReassignClick())?clickReassign"));
		      else {
		    	toolGrid.getChildren().add(getTextComponent("OP_WI_REASSIGNWI"));
		      }
		      toolGrid.getChildren().add(getbulletImage());

		      if (!(toShowInToolBar(strDisplayPref, "OP_WI_LINKEDWI")))
		      {
		    	  toolGrid.getChildren().add(getLinkComponent("OP_WI_LINKEDWI", "(LinkedWiClick())?viewLinkedWi"));
		      }else{
		    	  toolGrid.getChildren().add(getTextComponent("OP_WI_LINKEDWI"));
		      }
		      toolGrid.getChildren().add(getbulletImage());

		          if (!(toShowInToolBar(strDisplayPref, "OP_WI_SEARCH"))){
		              toolGrid.getChildren().add(getLinkComponent("OP_WI_SEARCH", "(QueryClick())?openSearchWin"));
		    	  } else {
		              toolGrid.getChildren().add(getTextComponent("OP_WI_SEARCH"));
		    	  }
		      
		      toolGrid.getChildren().add(getbulletImage());
		          if (!(toShowInToolBar(strDisplayPref, "OP_SEARCH_DOCUMENT")))
		          {toolGrid.getChildren().add(getLinkComponent("OP_SEARCH_DOCUMENT", "(SearchDocClick())?searchDoc"));}
		          else{toolGrid.getChildren().add(getTextComponent("OP_SEARCH_DOCUMENT"));}
		      
		          toolGrid.getChildren().add(getbulletImage());
		          if (!(toShowInToolBar(strDisplayPref, "OP_SEARCH_FOLDER")))
		          {toolGrid.getChildren().add(getLinkComponent("OP_SEARCH_FOLDER", "(SearchFolderClick())?searchFolder"));}
		          else{toolGrid.getChildren().add(getTextComponent("OP_SEARCH_FOLDER"));}

		      // Refer applies to a work item that is not suspended in an editable view; unlike the
		      // options above, when neither branch matches no bullet or label is added at all.
		      if ((!(toShowInToolBar(strDisplayPref, "OP_WI_REFER_REVOKE"))) && (!("Suspended".equalsIgnoreCase(wi_state))) && (!(strMode.equalsIgnoreCase(WFConstants.READ_MODE))) && (!("I".equalsIgnoreCase(queueType))))
		      {
		        toolGrid.getChildren().add(getbulletImage());
		        toolGrid.getChildren().add(getLinkComponent("OP_WI_REFER", "(ReferClick())?clickRefer"));
		      }
		      else if ((!(toShowInToolBar(strDisplayPref, "OP_WI_REFER_REVOKE"))) && (!(currentworkitem.getReferredto().equals(""))) && ("Suspended".equalsIgnoreCase(wi_state)) && (!("I".equalsIgnoreCase(queueType)))) {
		    	  toolGrid.getChildren().add(getbulletImage());
		    	  toolGrid.getChildren().add(getLinkComponent("OP_WI_REVOKE", "(RevokeClick())?clickRevoke"));
		      }

		      // Must run before the token loop below, since it rebuilds the fields that
		      // whetherShowLink compares against.
		      parseInterfaceList();

				StringTokenizer st = null;

		      String shownLinks = "";  
		      String summaryExInterfaceView = null;
		      try{
		    	  // The config key is engine name, route id and work stage id joined by
		    	  // underscores; appending "," makes an empty value come out as exactly ",".
		    	  summaryExInterfaceView = WFConfiguration.getConfValue(getWfsession().getEngineName()+"_"+wdmodel.getWorkitem().getRouteId()+"_"+wdmodel.getWorkitem().getWorkStageID(), "")+",";
		      }catch(WFException ex){
		    	  ex.printStackTrace();
		      }
  			  // The configured list is used only when a template JSP exists and the config
  			  // returned something beyond the appended ","; otherwise the work item's associated
  			  // interfaces are tokenized.
  			  if(GeneralFns.templateJSPExist(wdmodel.getWorkitem()) && summaryExInterfaceView != null && !summaryExInterfaceView.equalsIgnoreCase(",")){
  				  st = new StringTokenizer(summaryExInterfaceView,genRSB.getString("SEPERATOR_COMMA"));
  			  }else{
  				  st = new StringTokenizer(strAssocInterfaceList,genRSB.getString("SEPERATOR_COMMA"));
  			  }
		      while(st.hasMoreTokens()){
		    	  String token = st.nextToken();
		    	  // A configured token still has to be one of the associated interfaces, and not
		    	  // iName1 or iName2, to get a link.
		    	  if((whetherShowLink(token,shownLinks,true)))
			      {     
				      // Recording the lowercased token stops a repeated name from producing a
				      // second entry.
				      shownLinks +=token.toLowerCase();	  
				      // Only the four built-in interface names produce entries; any other token
				      // passes the test but adds nothing.
				      if(token.equalsIgnoreCase("document")){
				        toolGrid.getChildren().add(getbulletImage());
				        if ((!(toShowInToolBar(strDisplayPref, "OP_WI_EXT_INTERFACES")))){
				          toolGrid.getChildren().add(getLinkComponent("TITLE_DOCTYPES", "DocumentClick()?openDocumentWin"));
				        }else{
				        	toolGrid.getChildren().add(getTextComponent("TITLE_DOCTYPES"));
					    }
				      }
			
				      if(token.equalsIgnoreCase("exceptions")){
				        toolGrid.getChildren().add(getbulletImage());
					    if ((!(toShowInToolBar(strDisplayPref, "OP_WI_EXT_INTERFACES")))){
					    	toolGrid.getChildren().add(getLinkComponent("TEXT_EXCEPTIONS", "(ExceptionClick())?openExceptionWin"));
					    }else{
				        	toolGrid.getChildren().add(getTextComponent("TEXT_EXCEPTIONS"));
						}
				      }
			
				      if(token.equalsIgnoreCase("todolist"))
				      {
				        toolGrid.getChildren().add(getbulletImage());
				        if ((!(toShowInToolBar(strDisplayPref, "OP_WI_EXT_INTERFACES")))){
				        	toolGrid.getChildren().add(getLinkComponent("LABEL_WIVIEW_TODOLIST", "(ToDoListClick())?openToDOWin"));
				        }else{
				        	toolGrid.getChildren().add(getTextComponent("LABEL_WIVIEW_TODOLIST"));
				        }
				      }
			
				      if(token.equalsIgnoreCase("formview")){
				        toolGrid.getChildren().add(getbulletImage());
				        if ((!(toShowInToolBar(strDisplayPref, "OP_WI_EXT_INTERFACES")))){
				        	toolGrid.getChildren().add(getLinkComponent("TEXT_FORMVIEW", "(FormViewClick())?openForm"));
					    }else{
					    	toolGrid.getChildren().add(getTextComponent("TEXT_FORMVIEW"));
					    }
				      }
			      }
			      
		      }
		}
		return toolGrid;
	}
	/**
	 * Each call returns a new image, because a JSF component can have only one parent in the tree.
	 */
	HtmlGraphicImage getbulletImage(){
		HtmlGraphicImage bImage = new HtmlGraphicImage();
		bImage.setUrl("/webtop/images/big_bullet.gif");
	    
		return bImage;
	}
	HtmlOutputText getTextComponent(String value){
		ResourceBundle genRSB = getWfsession().getRSB();
		HtmlOutputText optionText=new HtmlOutputText() ;
		// A key missing from the bundle is shown as the key itself rather than failing the page.
		try{optionText.setValue(genRSB.getString(value));}catch(MissingResourceException e){optionText.setValue(value);}
		optionText.setStyleClass("EWDisabledOption");
		return optionText;
	}
	/**
	 * Builds a link to "#" whose click runs the given script; the label is localized the same way
	 * as in getTextComponent.
	 */
	HtmlOutputLink getLinkComponent(String value, String onclick){
		ResourceBundle genRSB = getWfsession().getRSB();
		HtmlOutputLink optionLink = new HtmlOutputLink();
			optionLink.setValue("#");
		HtmlOutputText optionText = new HtmlOutputText();
			try{optionText.setValue(genRSB.getString(value));}catch(MissingResourceException e){optionText.setValue(value);}
		// The onclick argument ends in a guard and function name, so "(ReferClick())?clickRefer"
		// becomes "(ReferClick())?clickRefer('T'):'';return false;", and the trailing return keeps
		// the browser from following "#".
		optionLink.setOnclick(onclick + "('T'):'';return false;");
		optionLink.setStyleClass("EWEnabledLink");
		optionLink.getChildren().add(optionText);
		return optionLink;
	}
	public void setToolGrid(HtmlPanelGrid toolGrid) {
		this.toolGrid = toolGrid;
	}
	  
	  //returns whether the parameter option is to be shown in Toolbar or not
	  public boolean toShowInToolBar(String[] strShowarray, String strOption)
	  {
		  // Comparison ignores case; a true result makes getToolGrid render the option as disabled
		  // text.
		  for (int i = 0 ; i < strShowarray.length ; i ++ ) {
			  if (strOption.equalsIgnoreCase(strShowarray[i])){
				return true;
			  }
		  }
		  return false;
	  } 
	  String iName1="";
	  String iName2="";
	  String strAssocInterfaceList = "";
	
	   //whether to show interface or not
	  public boolean whetherShowLink(String interfaceName, String strShownLinks, boolean flag) {

        // All matches below are substring tests, so a token such as "form" is found inside
        // "formview".
        interfaceName = interfaceName.toLowerCase();
		// Interfaces chosen as iName1 or iName2 by parseInterfaceList never get a tool bar link.
		if( (iName1.toLowerCase().indexOf(interfaceName) != -1 )) {
			return false; 
		}
        
		if( (iName2.toLowerCase().indexOf(interfaceName) != -1 )) {
			return false; 
		}
		// The shown-links string is a plain concatenation, so this is also a substring match
		// against every name added so far.
		if(strShownLinks.indexOf(interfaceName) != -1) 
		  return false;

		// Returns true only for names present in the list parseInterfaceList built from the
		// interface map.
		if( strAssocInterfaceList.toLowerCase().indexOf(interfaceName)  != -1) {
			return true; 
		}else {
			 return false;
		}
	  }



	  /**
	   * Resets the workdesk view's render flags, collects the work item's interface names, and
	   * picks up to two of them as iName1 and iName2 with their left offset and width. The two are
	   * ordered by left offset and their position values are written back into the matching
	   * InterfaceType objects.
	   */
	  public void parseInterfaceList(){
		InterfaceType interfaceObj;
	    WorkdeskView wdView = (WorkdeskView)this.getApplication().createValueBinding("#{workdesk}").getValue(FacesContext.getCurrentInstance());
		String strInterfaceList = "todolist,document,exceptions,formview",iUrl1 = "",iUrl2 = "",strInterfaceName = "",strCoordinates = "",strExtWindowList = "" ;
		boolean interfaceFlag = false;
		int nInterfaceCount = 0,iFlag = 0,iLeft1=0,iLeft2=0,iWidth1=0,iWidth2=0;
		wdView.setRenderDocView(false);
		wdView.setRenderExpView(false);
		wdView.setRenderFormView(false);
		wdView.setRenderTodoView(false);
	    ResourceBundle genRSB = getWfsession().getRSB();
	    genRSB.getString("SEPERATOR1");
	    genRSB.getString("SEPERATOR2");
        String strExceptionFlag = "N";
        // strAssocInterfaceList is a field that is appended to here and not cleared, so the method
        // relies on running once per bean.
        Set interfaces = wdmodel.getInterfaceMap().keySet();
        Iterator InterfaceIterator = interfaces.iterator();
        while(InterfaceIterator.hasNext()){
        	interfaceObj = (InterfaceType)wdmodel.getInterfaceMap().get((String)InterfaceIterator.next());
        	strInterfaceName = interfaceObj.getStrInterfaceName();
        	if(strInterfaceName.toLowerCase().equalsIgnoreCase("exceptions")){
        		if(iFlag>1){
        			strExceptionFlag = "Y";
        		}
        	}
          	// Action and ScanTool are left out of both the associated list and the interface
          	// count.
          	if(!(strInterfaceName.equalsIgnoreCase("Action")) && !(strInterfaceName.equalsIgnoreCase("ScanTool"))){
	        	strAssocInterfaceList = strAssocInterfaceList + (strInterfaceName.trim())+genRSB.getString("SEPERATOR_COMMA");
	
	        	// Only the first two interfaces flagged "Y" are taken, in the map's iteration
	        	// order; a third flagged one is ignored.
	        	if(interfaceObj.getFlag().equalsIgnoreCase("Y")){
	        		if(iFlag==0){
		        		iName1 = strInterfaceName;
		        		iFlag=1;
		        		iLeft1 = interfaceObj.getILeft();
		        		iWidth1 = interfaceObj.getIWidth();
	        		}else if(iFlag==1){
	        			iName2 = strInterfaceName.trim();
		        		iFlag = 2;
		        		iLeft2 = interfaceObj.getILeft();
		        		iWidth2 = interfaceObj.getIWidth();
	        		}
	        	}
		    	// A name counts as built-in when it appears in the fixed list next to a comma,
		    	// e.g. "document" matches ",document,"; other names are added to the external
		    	// window list.
		    	if( strInterfaceList.indexOf(strInterfaceName.toLowerCase() + ",") == -1 && strInterfaceList.indexOf( "," + strInterfaceName.toLowerCase()) == -1) {
		    		interfaceFlag = false;
		    	}else{
		    		interfaceFlag = true;
		    	}
		    	if(!interfaceFlag){
		    		strExtWindowList = strExtWindowList + strInterfaceName.trim() + genRSB.getString("SEPERATOR9") + WFUtility.Replace(interfaceObj.getUrl(),"\\","\\\\") + interfaceObj.getUrl() + genRSB.getString("SEPERATOR1");
		    	}
	          	nInterfaceCount++;
	        }
        }

	    // When no interface is flagged, the first one or two names of the associated list are used
	    // instead, with left 0 and width 1 for both.
	    if (iFlag == 0) {
	    	if(nInterfaceCount==1){
		    	int index = strAssocInterfaceList.indexOf(genRSB.getString("SEPERATOR_COMMA"));
		    	iName1 = strAssocInterfaceList.substring(0,index);
		    	iFlag = 1;
	    	}else if(nInterfaceCount>1){
		    	int index = strAssocInterfaceList.indexOf(genRSB.getString("SEPERATOR_COMMA"));
		    	iName1 = strAssocInterfaceList.substring(0,index);
		    	iName2 = strAssocInterfaceList.substring(index+1,strAssocInterfaceList.indexOf(genRSB.getString("SEPERATOR_COMMA"),index+1));
		    	iLeft2 = 0;
		    	iLeft1 = 0;
		    	iWidth2 = 1;
		    	iWidth1 = 1;
		    	iFlag = 2;
	    	}
	   }
	   // Swapping keeps iName1 as the one with the smaller left offset; with iLeft1 50 and iLeft2
	   // 0, names, offsets and widths are all exchanged.
	   if(iFlag>1){
		   if(iLeft1>iLeft2){
			   String nameSwap = iName1;
			   iName1 = iName2;
			   iName2 = nameSwap;
			   int leftSwap = iLeft1;
			   iLeft1 = iLeft2;
			   iLeft2 = leftSwap;
			   leftSwap = iWidth1;
			   iWidth1 = iWidth2;
			   iWidth2 = leftSwap;
		   }
	   }
	   LinkedHashMap interfaceMap = wdmodel.getInterfaceMap();
	   // Lookups use the stored names as keys, so a name that was trimmed and differs from its map
	   // key is skipped silently.
	   if(iFlag==1||iFlag==2){
		   if(interfaceMap.containsKey(iName1)){
			   interfaceObj = (InterfaceType)interfaceMap.get(iName1);
			   interfaceObj.setILeft(iLeft1);
			   interfaceObj.setIWidth(iWidth1);
		   }
		   if(iFlag==2){
			   if(interfaceMap.containsKey(iName2)){
			   interfaceObj = (InterfaceType)interfaceMap.get(iName2);
			   interfaceObj.setILeft(iLeft2);
			   interfaceObj.setIWidth(iWidth2);
			   }
		   }
	   }
	  }
}
