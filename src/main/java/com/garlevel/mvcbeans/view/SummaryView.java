/*
 * Builds the interface order and the JSON menu data for the workdesk of the current work item,
 * inside a JSF request. getInterFaces reads the work item's interface map once and caches the
 * ordered names and SAP definition names. getMenuString then reorders and blanks slots of that
 * cached array, moving interfaces that leave the toolbar into an Interfaces submenu. Both menu
 * builders pick entries from configuration values, request parameters, the user's display
 * preferences and the work item's view mode, queue type and state. Because the cached arrays,
 * wdeskFaceCount and extInterfaceList live on the bean, getInterFaces must run before anything
 * reads them; getMenuString calls it itself.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.controller.workdesk.InterfaceType;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.mvcbeans.model.wfobjects.WFActions;
import com.garlevel.mvcbeans.model.wfobjects.WFRuleAction;
import com.garlevel.mvcbeans.model.wfobjects.WorkItemBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFPreferences;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;

/**
 * View bean whose fields keep the interface layout between calls on the same instance. The menu
 * methods return JSON text for client scripts and, as a side effect, set the previous/next render
 * flags.
 */
public class SummaryView extends BaseBean 
{
    /**
     * Both navigation buttons start hidden. Only getMenuString turns them on, and no method here
     * turns them off again.
     */
    public SummaryView() throws WFException{
        renderPrev = false;
        renderNext = false;
    }   
    /** Variable declaration **/
    String[] interFaces=null;
    /**
     * Replaced on every embeddedInterFaceList call. It has four slots, and slots that are not
     * filled stay null.
     */
    String[] interFacesEmbedded=null;
    /**
     * Parallel to interFaces by index. It holds the SAP definition name for SAPGUIAdapter
     * interfaces and "" for every other slot, and it is swapped in step whenever interFaces
     * entries move.
     */
    String[] SAPDefName = null;
    /**
     * Scratch array paired with the unflagged entries collected in getInterFaces. Its values are
     * copied into SAPDefName behind the flagged entries.
     */
    String[] sapTempDefName = null;
    String strAssocInterfaceList = "";
    /**
     * Set to true only by the batch-navigation block near the end of getMenuString.
     */
    private boolean renderPrev;
    private boolean renderNext;
    public void summary()
    {
    }

    public boolean isRenderPrev() {
        return renderPrev;
    }

    public void setRenderPrev(boolean renderPrev) {
        this.renderPrev = renderPrev;
    }

    public boolean isRenderNext() {
        return renderNext;
    }

    public void setRenderNext(boolean renderNext) {
        this.renderNext = renderNext;
    }
    
    /**
     * Index of the last interface that stays on the toolbar. getInterFaces sets it to the number
     * of flagged interfaces minus one, which is -1 when none are flagged. getMenuString overrides
     * it with 3 unless InterfaceView is V.
     */
    int wdeskFaceCount = -1;
    /**
     * Cache guard for getInterFaces: null means the list has not been built yet. Once set, it is
     * the same array object as interFaces, so the swaps and blanking in getMenuString change what
     * later getInterFaces calls return.
     */
    String[] interfaceList = null;
    /**
     * Holds interfaces that match none of the known names and do not use the SAP adapter class. It
     * is filled only when getInterFaces builds the list, and getMenuString shows each entry as a
     * custom URL item.
     */
    ArrayList extInterfaceList = new ArrayList();
    /**
     * Builds the interface order on the first call and returns the cached array on every later
     * call, even if the work item has changed since. Flagged standard and SAP interfaces come
     * first, sorted by left position. Unflagged ones follow in the order the map is iterated.
     * Unrecognised ones go to extInterfaceList and take no slot. The array has the larger of 4 and
     * the key count minus Action/ScanTool keys, and unused slots hold "".
     */
    public String[] getInterFaces()
    {
        if(interfaceList == null)
        {
            WorkdeskView wdView = (WorkdeskView)getApplication().createValueBinding("#{workdesk}").getValue(FacesContext.getCurrentInstance());
            // The interface map comes from the request-scoped current work item, so this needs an
            // active FacesContext with that bean in place.
            WorkdeskModel wdmodel = (WorkdeskModel)getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
            Set interfaces = wdmodel.getInterfaceMap().keySet();
            Iterator InterfaceIterator = interfaces.iterator();
            InterfaceType interfaceObj  = null;
            int count=0,tmpCnt=0;
            int removeCount = 0;

            // Action and ScanTool are not shown as interfaces
            while(InterfaceIterator.hasNext())
            {
                String nextInList = (String)InterfaceIterator.next();
                // Counts the skipped keys so the arrays can be sized for the entries that remain.
                if(nextInList.equalsIgnoreCase("Action") || nextInList.equalsIgnoreCase("ScanTool"))
                {
                    removeCount++;
                }

            }
            
             
            // A new iterator is needed because the counting pass has used up the first one.
            InterfaceIterator = interfaces.iterator();
             
            // The minimum of four slots lets the toolbar code always index 0 to 3. For example, 7
            // keys including one Action give 6 slots, while 3 keys still give 4.
            int intArrayLen = 4;
            if(((interfaces.size()-removeCount)>4)){
                intArrayLen = interfaces.size()-removeCount;
            }                   

            interFaces=new String[intArrayLen];
            SAPDefName=new String[intArrayLen];
            sapTempDefName=new String[intArrayLen];
            // Every slot starts as "" so the equals and equalsIgnoreCase calls in getMenuString
            // never run on null for unused slots.
            for(int i=0;i<interFaces.length;i++)
            {
                interFaces[i] = "";
                SAPDefName[i] = "";
                sapTempDefName[i] = "";
            }

            // ileft stores the left position of each flagged entry at the same index as its name.
            // tempList collects unflagged names in the order they are met.
            int ileft[] = new int[intArrayLen];
            String tempList[] = new String[intArrayLen];
            
            while(InterfaceIterator.hasNext())
            {
                interfaceObj = (InterfaceType) wdmodel.getInterfaceMap().get((String)InterfaceIterator.next());
                if(interfaceObj.getStrInterfaceName().equalsIgnoreCase("ToDoList"))
                    {
                        // Flag Y puts the interface into the positioned toolbar group with its
                        // left value. Any other value defers it to tempList.
                        if(interfaceObj.getFlag().equals("Y")){
                          
                            interFaces[count] = "todo";
                            ileft[count] = interfaceObj.getILeft();
                            count ++;
                        }else{
                            tempList[tmpCnt] = "todo";
                            tmpCnt ++;
                        }
                    }
                    else if(interfaceObj.getStrInterfaceName().equalsIgnoreCase("FormView"))
                    {
                        if(interfaceObj.getFlag().equals("Y")){
                          
                            interFaces[count] = "form";
                            ileft[count] = interfaceObj.getILeft();
                            count ++;
                        }else{
                            tempList[tmpCnt] = "form";
                            tmpCnt ++;
                        }
                    }
                    else if(interfaceObj.getStrInterfaceName().equalsIgnoreCase("Exceptions"))
                    {
                        if(interfaceObj.getFlag().equals("Y")){
                          
                            interFaces[count] = "exp";
                            ileft[count] = interfaceObj.getILeft();
                            count ++;
                        }else{
                            tempList[tmpCnt] = "exp";
                            tmpCnt ++;
                        }
                    }
                    else if(interfaceObj.getStrInterfaceName().equalsIgnoreCase("Document"))
                    {
                        if(interfaceObj.getFlag().equals("Y")){
                          
                            interFaces[count] = "doc";
                            ileft[count] = interfaceObj.getILeft();
                            count ++;
                        }else{
                            tempList[tmpCnt] = "doc";
                            tmpCnt ++;
                        }
                    }
                    else if(interfaceObj.getStrClassName().equalsIgnoreCase("SAPGUIAdapter"))
                    {
                        // SAP interfaces are recognised by class name, not interface name. They
                        // keep their own interface name here, with the SAP definition name stored
                        // at the matching index of SAPDefName or sapTempDefName.
                        if(interfaceObj.getFlag().equalsIgnoreCase("Y"))
                        {
                           
                            interFaces[count] = interfaceObj.getStrInterfaceName();
                            ileft[count] = interfaceObj.getILeft();
                            SAPDefName[count] = interfaceObj.getStrSAPDefName();
                            count ++;
                        }else
                        {
                            tempList[tmpCnt] = interfaceObj.getStrInterfaceName();
                            sapTempDefName[tmpCnt] = interfaceObj.getStrSAPDefName();
                            tmpCnt ++;
                        }
                    }
                    else if(interfaceObj.getStrInterfaceName().equalsIgnoreCase("Action") || interfaceObj.getStrInterfaceName().equalsIgnoreCase("ScanTool"))
                    {
                        // not listed as external interfaces
                    }
                    else
                    {                       
                        // The flag is not checked for these entries. They never take a slot in
                        // interFaces and appear only under the menu's Interfaces group.
                        extInterfaceList.add(interfaceObj);
                    }                                    
            }
            String tmpIntfc = "";
            for(int i=0; i<count-1;i++)
            {
                for(int j=i+1;j<count;j++)
                {
                    if(ileft[i]>ileft[j])
                    {
                        int tmpLeft = ileft[i];
                        ileft[i]= ileft[j];
                        ileft[j] = tmpLeft;
                        tmpIntfc = interFaces[i];
                        interFaces[i] = interFaces[j];
                        interFaces[j] = tmpIntfc;
                        String tmpSapDefName = SAPDefName[i];
                        SAPDefName[i] = SAPDefName[j];
                        SAPDefName[j] = tmpSapDefName;
                    }
                }
            }
            // Set before the unflagged names are appended, so it marks the boundary between
            // positioned and deferred entries.
            wdeskFaceCount=count-1;
            // Deferred entries are appended right after the sorted ones, bringing their SAP
            // definition names with them.
            for(int i=0; i <tmpCnt; i++)
            {
                interFaces[count] = tempList[i];
                SAPDefName[count] = sapTempDefName[i];
                count++;
            }
            if(count < 4)
            {
                for(int cnt=count; cnt<4; cnt++)
                {
                    interFaces[cnt] = "";
                }
            }
            interfaceList = interFaces;
        }
        
        return interfaceList;
    }





    /**
     * Turns on the workdesk view flag that matches one of the four standard interface names,
     * compared case-insensitively. Any other name changes nothing, and no flag is ever turned off
     * here.
     */
    public void enableView(String iName)
    {
        WorkdeskView wdView = (WorkdeskView)getApplication().createValueBinding("#{workdesk}").getValue(FacesContext.getCurrentInstance());
        if(iName.equalsIgnoreCase("todolist"))
        {
            wdView.setRenderTodoView(true);
        }
        if(iName.equalsIgnoreCase("document"))
        {
            wdView.setRenderDocView(true);
        }
        if(iName.equalsIgnoreCase("exceptions"))
        {
            wdView.setRenderExpView(true);
        }
        if(iName.equalsIgnoreCase("formview"))
        {
            wdView.setRenderFormView(true);
        }
    }

    /**
     * Returns the full workdesk menu as nested JSON arrays. The order is custom URLs, actions,
     * overflow and external interfaces, Operations, Search, Documents, comments, save/done-style
     * commands, the document window, Close and Help. Along the way it reorders and blanks the
     * cached interface list and may set the prev/next render flags.
     */
    public String getMenuString() {

        // Must run first. It builds interfaceList, SAPDefName, wdeskFaceCount and extInterfaceList
        // on the first call, and the code below reads and changes all of them.
        getInterFaces();
        String interfaceCount="4";
        // for common interfaces
        try
        {
            // Falls back to 4 when the lookup throws. A configured value that is not numeric still
            // reaches Integer.parseInt below and throws NumberFormatException out of this method.
            interfaceCount = WFConfiguration.getConfValue("InterfaceCount","4");
        }
        catch(WFException ex)
        {
            interfaceCount="4";
        }

        String interfaceView = "F";
        try
        {
            // Only F and V are acted on below. F with count 4 turns on the fixed ordering, and any
            // value other than V forces four toolbar slots.
            interfaceView = WFConfiguration.getConfValue("InterfaceView","F");
        }
        catch(WFException ex)
        {
            interfaceView = "F";
        }

        int count = Integer.parseInt(interfaceCount);
        if(count == 4 && interfaceView.equalsIgnoreCase("F"))
        {
            for(int cnt=1; cnt<interfaceList.length; cnt++)
                if(interfaceList[cnt].equalsIgnoreCase("form"))
                {
                    swap(interfaceList,0,cnt);
                    swap(SAPDefName,0,cnt);
                }

            for(int cnt=2; cnt<interfaceList.length; cnt++)
                if(interfaceList[cnt].equalsIgnoreCase("doc"))
                {
                    swap(interfaceList,1,cnt);
                    swap(SAPDefName,1,cnt);
                }

            for(int cnt=3; cnt<interfaceList.length; cnt++)
                if(interfaceList[cnt].equalsIgnoreCase("exp"))
                {
                    swap(interfaceList,2,cnt);
                    swap(SAPDefName,2,cnt);
                }
            for(int cnt=4; cnt<interfaceList.length; cnt++)
                if(interfaceList[cnt].equalsIgnoreCase("todo"))
                {
                    swap(interfaceList,3,cnt);
                    swap(SAPDefName,3,cnt);
                }
        }

        ServletRequest request = (ServletRequest) getFacesContext().getExternalContext().getRequest();
        ResourceBundle genRSB = getWfsession().getRSB();
        WorkdeskModel wdmodel = GeneralFns.getWorkdesk();
        // The view mode, queue type and assignment type are used as the receiver of
        // equalsIgnoreCase below, so the model must supply non-null values.
        String strViewMode = wdmodel.getViewMode();
        WorkItemBean currentworkitem = wdmodel.getWorkitem();
        String strQueueType = currentworkitem.getQueueType();
        String strAllowReassignment = request.getParameter("allowreassignment");
        // Missing request parameters become "" or a default so that no later comparison sees null.
        strAllowReassignment = (strAllowReassignment == null) ? "" : strAllowReassignment;
        String strAssignmentType = currentworkitem.getAssignmentType();
        String strBatchFlag = request.getParameter("wdesk:batchflag");
        String strCalledFrom = request.getParameter("CalledFrom");
        // CalledFrom defaults to P, which is the only value that allows prev/next navigation
        // below.
        strCalledFrom = (strCalledFrom == null || strCalledFrom.equalsIgnoreCase("")) ? "P" : strCalledFrom;
        String strWIState = currentworkitem.getWorkitemState();
        // FIFO queues (type F) block both prev/next navigation and reassignment.
        boolean isFifo = "F".equalsIgnoreCase(strQueueType) ? true : false;
        String strInstrumentListCallFlag= request.getParameter("InstrumentListCallFlag");
        strInstrumentListCallFlag = (strInstrumentListCallFlag == null) ? "" : strInstrumentListCallFlag;
        // S marks an item opened from a search, which also blocks prev/next.
        boolean isSearch= strInstrumentListCallFlag.equalsIgnoreCase("S") ? true : false;
       //default 'Y'
        strBatchFlag = (strBatchFlag == null || strBatchFlag.equalsIgnoreCase("")) ? "Y" : strBatchFlag;
        // Holds the display preference codes. Each optional entry below appears only if its code
        // is in this array, matched by toShowInToolBar.
        String strDisplayPref[] = getWfsession().getPrefObject().getWorkdeskSettings(WFPreferences.DISPLAY);
        // Each entry is a five-value array: an empty string, the label, the script to run (empty
        // for a group header), null, and a last value that is "" or null. A header array then gets
        // its child entries appended after those five values, so children start at index 5.
        JSONArray menuBuilder = new JSONArray();
        JSONArray interfacesJSON;
        // Created by whichever interface block below first needs it, so the Interfaces header is
        // added to the menu at most once.
        interfacesJSON=null;

        String strWorkdeskUrl=null;
        try
        {
            strWorkdeskUrl = WFConfiguration.getConfValue("WorkdeskUrl", "");
        }
        catch(WFException ex)
        {
            strWorkdeskUrl = "";
        }
        // A missing key, a failed lookup or the literal text null all mean there are no custom
        // interfaces.
        if(strWorkdeskUrl== null || strWorkdeskUrl.equalsIgnoreCase("null") || strWorkdeskUrl.equalsIgnoreCase("") )
        {
            strWorkdeskUrl = "";
        }
        // Each backslash is replaced with two because the URL and icon path are placed inside
        // single-quoted JavaScript strings below, where a single backslash would start an escape.
        strWorkdeskUrl = WFUtility.Replace(strWorkdeskUrl, "\\", "\\\\");
        // entries are separated by '$', each entry is icon&url
        StringTokenizer strWorkdeskToken =new StringTokenizer(strWorkdeskUrl,"$");
        String  strNextToken;int index=0;
        StringTokenizer inTok = null;
        JSONArray extJSON =new JSONArray();
        // The Custom Interfaces header is added only when at least one entry exists. For example,
        // "a.gif&one.jsp$b.gif&two.jsp" gives a header with two children, each labelled with its
        // icon path.
        if (strWorkdeskToken.hasMoreElements())
        {
            extJSON.add("");
            extJSON.add(genRSB.getString("OP_WI_CUSTOM_INTERFACES"));
            extJSON.add("");
            extJSON.add(null);
            extJSON.add("");
            menuBuilder.add(extJSON);
        }
        while (strWorkdeskToken.hasMoreElements())
        {
            strNextToken = (String) strWorkdeskToken.nextElement();
            inTok = new StringTokenizer(strNextToken, "&");
            // An entry without '&' makes the second nextToken call throw NoSuchElementException,
            // which leaves this method.
            String iconPath = inTok.nextToken();
            String LaunchUrl = inTok.nextToken();
            JSONArray interfaceJSON = new JSONArray();
            interfaceJSON.add("");
            interfaceJSON.add(iconPath);
            interfaceJSON.add("javascript:OpenCustomUrl('"+LaunchUrl+"','"+iconPath+"');");
            interfaceJSON.add(null);
            interfaceJSON.add("");
            extJSON.add(interfaceJSON);
        }         
       // Actions are offered only outside audit and read modes, and their header appears only when
       // the list is non-empty.
       if (!strViewMode.equalsIgnoreCase(WFConstants.AUDIT_MODE) && !strViewMode.equalsIgnoreCase(WFConstants.READ_MODE)) 
        {
            ArrayList actionList = wdmodel.getActionList();            
            JSONArray actionJSON = new JSONArray();
            if (actionList.size() > 0) {                
                actionJSON.add("");
                actionJSON.add(genRSB.getString("TITLE_ACTIONS"));
                actionJSON.add("");
                actionJSON.add(null);
                actionJSON.add("");
                menuBuilder.add(actionJSON);
            }            
            Iterator actionIterator = actionList.iterator();
            while (actionIterator.hasNext()) 
            {   
                JSONArray actionArray = new JSONArray();
                WFActions action = (WFActions) actionIterator.next();
                actionArray.add("");
                actionArray.add(action.getName());
                // The action's index reaches executeAction only when executeActionClick, called
                // with the action name, returns a truthy value.
                actionArray.add("javascript:executeActionClick('" + action.getName() + "')?executeAction('" + action.getIndex() + "'):'';");
                actionArray.add(null);
                actionArray.add(null);
                actionJSON.add(actionArray);
            }            
        }
       
        // With InterfaceCount 2, only slots 0 and 1 stay on the toolbar, and entries from slot 2
        // onward move into the Interfaces submenu. Nothing moves when slot 2 is blank.
        if(count == 2 && !interfaceList[2].equals(""))
        {
            
            if(interfacesJSON == null)
            {
                interfacesJSON=new JSONArray();
                interfacesJSON.add("");
                interfacesJSON.add(genRSB.getString("TITLE_INTERFACES"));
               
                interfacesJSON.add("");
                interfacesJSON.add(null);
                interfacesJSON.add("");
                menuBuilder.add(interfacesJSON);
            }
            for(int i=2; i<interfaceList.length; i++)
            {
                // Scripts follow a guard?action:'' pattern: the click handler runs first, and the
                // window opens only if it returns a truthy value.
                if(interfaceList[i].equalsIgnoreCase("todo"))
                {                  
                    JSONArray todoJSON=new JSONArray();
                    todoJSON.add("");
                    todoJSON.add(genRSB.getString("TITLE_TODOLIST"));
                    todoJSON.add("javascript:ToDoListClick()?openToDOWin('N'):'';");
                    todoJSON.add(null);
                    todoJSON.add("");
                    interfacesJSON.add(todoJSON);
                }
                else if(interfaceList[i].equalsIgnoreCase("form"))
                {                   
                    JSONArray formJSON = new JSONArray();
                    formJSON.add("");
                    formJSON.add(genRSB.getString("TEXT_FORMVIEW"));
                    formJSON.add("javascript:FormViewClick()?openForm('N'):'';");
                    formJSON.add(null);
                    formJSON.add("");
                    interfacesJSON.add(formJSON);
                }
                else if(interfaceList[i].equalsIgnoreCase("doc"))
                {              
                    JSONArray docJSON=new JSONArray();
                    docJSON.add("");
                    docJSON.add(genRSB.getString("TITLE_DOCTYPES"));                    
                    docJSON.add("javascript:DocumentClick()?openDocumentWin('N'):'';");
                    docJSON.add(null);
                    docJSON.add("");
                    interfacesJSON.add(docJSON);
                }
                else if(interfaceList[i].equalsIgnoreCase("exp"))
                {
                    JSONArray expJSON = new JSONArray();
                    expJSON.add("");
                    expJSON.add(genRSB.getString("OP_WI_EXCEPTION"));
                    expJSON.add("javascript:ExceptionClick()?openExceptionWin('N'):'';");
                    expJSON.add(null);
                    expJSON.add("");
                    interfacesJSON.add(expJSON);
                }
                else if(!interfaceList[i].equals(""))
                {                   
                    JSONArray sapJSON=new JSONArray();
                    sapJSON.add("");
                    sapJSON.add(SAPDefName[i]);
                    sapJSON.add("javascript:SAPClick()?openSAPWin('"+SAPDefName[i]+"'):'';");
                    sapJSON.add(null);
                    sapJSON.add("");
                    interfacesJSON.add(sapJSON);
                }
            }

            // Clears slots 2 and 3 in the cached list so the toolbar leaves them empty from now
            // on.
            interfaceList[2] = "";
            interfaceList[3] = "";
        }
        // In V mode, wdeskFaceCount keeps the flagged count from getInterFaces, so only flagged
        // interfaces stay on the toolbar. Two flagged interfaces give wdeskFaceCount 1, and slots
        // 2 onward go to the menu. In any other mode the first four slots stay.
        if (count == 4)
        {
            if(!interfaceView.equalsIgnoreCase("V"))
                wdeskFaceCount = 3;
            // The length check keeps the index in range when wdeskFaceCount is 3 and the list has
            // exactly four slots. The block runs only when the first slot after the toolbar group
            // is not blank.
            if(interfaceList.length > wdeskFaceCount + 1 && !interfaceList[wdeskFaceCount + 1].equals(""))
            {
                if(interfacesJSON==null) 
                {
                    interfacesJSON=new JSONArray();
                    interfacesJSON.add("");
                    interfacesJSON.add(genRSB.getString("TITLE_INTERFACES"));
                    interfacesJSON.add("");
                    interfacesJSON.add(null);
                    interfacesJSON.add("");
                    menuBuilder.add(interfacesJSON);
                }
                for(int i=wdeskFaceCount+1; i<interfaceList.length; i++)
                {
                    if(interfaceList[i].equalsIgnoreCase("todo"))
                    {
                        JSONArray todoJSON=new JSONArray();
                        todoJSON.add("");
                        todoJSON.add(genRSB.getString("TITLE_TODOLIST"));
                        todoJSON.add("javascript:ToDoListClick()?openToDOWin('N'):'';");
                        todoJSON.add(null);
                        todoJSON.add("");
                        interfacesJSON.add(todoJSON);
                    }
                    if(interfaceList[i].equalsIgnoreCase("form"))
                    {
                       JSONArray formJSON = new JSONArray();
                        formJSON.add("");
                        formJSON.add(genRSB.getString("TEXT_FORMVIEW"));
                        formJSON.add("javascript:FormViewClick()?openForm('N'):'';");
                        formJSON.add(null);
                        formJSON.add("");
                        interfacesJSON.add(formJSON);
                    }
                    if(interfaceList[i].equalsIgnoreCase("doc"))
                    {
                       JSONArray docJSON=new JSONArray();
                        docJSON.add("");
                        docJSON.add(genRSB.getString("TITLE_DOCTYPES"));                    
                        docJSON.add("javascript:DocumentClick()?openDocumentWin('N'):'';");
                        docJSON.add(null);
                        docJSON.add("");
                        interfacesJSON.add(docJSON);
                    }
                    if(interfaceList[i].equalsIgnoreCase("exp"))
                    {
                       JSONArray expJSON = new JSONArray();
                        expJSON.add("");
                        expJSON.add(genRSB.getString("OP_WI_EXCEPTION"));
                        expJSON.add("javascript:ExceptionClick()?openExceptionWin('N'):'';");
                        expJSON.add(null);
                        expJSON.add("");
                        interfacesJSON.add(expJSON);
                    }
                    // An SAP entry is added only when the slot's name equals its SAP definition
                    // name, ignoring case.
                    if(!interfaceList[i].equals("") && interfaceList[i].equalsIgnoreCase(SAPDefName[i]))
                    {                        
                        JSONArray sapJSON=new JSONArray();
                        sapJSON.add("");
                        sapJSON.add(SAPDefName[i]);
                        sapJSON.add("javascript:SAPClick()?openSAPWin('"+SAPDefName[i]+"'):'';");
                        sapJSON.add(null);
                        sapJSON.add("");
                        interfacesJSON.add(sapJSON);
                    }
                }
                // Clears the moved slots among the first four in the cached list. Slots 4 and
                // beyond keep their values.
                for(int i = wdeskFaceCount+1; i < 4; i++)
                {
                    interfaceList[i] = "";
                }
            }
        }
        // Every interface in extInterfaceList goes under the Interfaces header, which is created
        // here if neither block above made it. Each entry opens its own URL through OpenCustomUrl.
        Iterator extinterfaceIterator = extInterfaceList.iterator();

        while(extinterfaceIterator.hasNext())
        {
            if (interfacesJSON == null)
            {
                interfacesJSON = new JSONArray();
                interfacesJSON.add("");
                interfacesJSON.add(genRSB.getString("TITLE_INTERFACES"));
               
                interfacesJSON.add("");
                interfacesJSON.add(null);
                interfacesJSON.add("");
                menuBuilder.add(interfacesJSON);
            }
            InterfaceType interfaceObj  = (InterfaceType)extinterfaceIterator.next();
            JSONArray intJSON=new JSONArray();
            intJSON.add("");
            intJSON.add(interfaceObj.getStrInterfaceName());          
            intJSON.add("javascript:OpenCustomUrl('"+interfaceObj.getUrl()+"','"+interfaceObj.getStrInterfaceName()+"');");
            intJSON.add(null);
            intJSON.add("");
            interfacesJSON.add(intJSON);
        }


        // The Operations header is added without condition, before its children are known. The
        // reassign, refer and conversation entries further down are appended to this same array.
        JSONArray operationJSON = new JSONArray();    
        
        operationJSON.add("");
        operationJSON.add(genRSB.getString("LABEL_OPERATIONS"));
       
        operationJSON.add("");
        operationJSON.add(null);
        operationJSON.add("");
        menuBuilder.add(operationJSON);
    
        if (toShowInToolBar(strDisplayPref, "OP_WI_PROPERTIES"))
        {
            JSONArray propertiesJSON =new JSONArray();            
            propertiesJSON.add("");
            propertiesJSON.add(genRSB.getString("WI_PROPERTIES"));
            propertiesJSON.add("javascript:WIPropertiesClick()?openProperties('S'):'';");
            propertiesJSON.add(null);
            propertiesJSON.add("");
            operationJSON.add(propertiesJSON);
        }
       
        if (toShowInToolBar(strDisplayPref, "OP_WI_PREFERENCE"))
        {
            JSONArray prefrencesJSON =new JSONArray();            
            prefrencesJSON.add("");
            prefrencesJSON.add(genRSB.getString("LABEL_USER_PREFERNCE"));
            prefrencesJSON.add("javascript:PreferenceClick()?openPreferences():'';");
            prefrencesJSON.add(null);
            prefrencesJSON.add(null);
            operationJSON.add(prefrencesJSON);
        }
        
        if (toShowInToolBar(strDisplayPref, "OP_WI_LINKEDWI"))
        {
            JSONArray linkedJSON =new JSONArray();            
            linkedJSON.add("");
            linkedJSON.add(genRSB.getString("WI_LINKEDWI"));
            linkedJSON.add("javascript:LinkedWiClick()?viewLinkedWi():'';");
            linkedJSON.add(null);
            linkedJSON.add("");
            operationJSON.add(linkedJSON);
        }

        // The Search header is also always added, even when no search preference is set.
        JSONArray searchJSON=new JSONArray();
        
        searchJSON.add("");
        searchJSON.add(genRSB.getString("BUTTON_SEARCH"));
      
        searchJSON.add("");
        searchJSON.add(null);
        searchJSON.add("");        
        menuBuilder.add(searchJSON);
        
        if (toShowInToolBar(strDisplayPref, "OP_WI_SEARCH"))
        {
            JSONArray searchWiJSON = new JSONArray();           
            searchWiJSON.add("");
            searchWiJSON.add(genRSB.getString("SCREENHEADER_WORKITEM"));
            searchWiJSON.add("javascript:QueryClick()?openSearchWin():'';");
            searchWiJSON.add(null);
            searchWiJSON.add("");  
            searchJSON.add(searchWiJSON);
        }
        
        if (toShowInToolBar(strDisplayPref, "OP_SEARCH_DOCUMENT"))
        {                      
            JSONArray searchDocJSON=new JSONArray();
            searchDocJSON.add("");
            searchDocJSON.add(genRSB.getString("TITLE_DOCTYPES"));
            searchDocJSON.add("javascript:SearchDocClick()?searchDoc():'';");
            searchDocJSON.add(null);
            searchDocJSON.add("");
            searchJSON.add(searchDocJSON);
        }
       
        if (toShowInToolBar(strDisplayPref, "OP_SEARCH_FOLDER"))
        {            
            JSONArray searchFolderJSON=new JSONArray();
            searchFolderJSON.add("");
            searchFolderJSON.add(genRSB.getString("LABEL_FOLDER"));
            searchFolderJSON.add("javascript:SearchFolderClick()?searchFolder():'';");
            searchFolderJSON.add(null);
            searchFolderJSON.add("");
            searchJSON.add(searchFolderJSON);
        }

        // The Documents group needs a view that is not read-only and at least one document type
        // that the work item allows adding.
        if (!strViewMode.equalsIgnoreCase(WFConstants.READ_MODE) && DocOperationHelper.isAnyDocTypeAddable(wdmodel))
        {         
            JSONArray documentJSON=new JSONArray();
            documentJSON.add("");
            documentJSON.add(genRSB.getString("TITLE_DOCTYPES"));
          
            documentJSON.add("");
            documentJSON.add(null);
            documentJSON.add("");
            menuBuilder.add(documentJSON);
           
            if (toShowInToolBar(strDisplayPref, "OP_WI_ADDDOCUMENT"))
            {                
                JSONArray addDocJSON=new JSONArray();
                addDocJSON.add("");
                addDocJSON.add(genRSB.getString("TITLE_ADD_DOC"));               
                addDocJSON.add("AddDocClick()?openAddDocWin():'';");
                addDocJSON.add(null);
                addDocJSON.add("");
                documentJSON.add(addDocJSON);
            }
          
            if (toShowInToolBar(strDisplayPref, "OP_WI_IMPORTDOCUMENT"))
            {
                JSONArray importDocJSON=new JSONArray();
                importDocJSON.add("");
                importDocJSON.add(genRSB.getString("TITLE_IMPORT_DOC"));              
                importDocJSON.add("ImportDocClick()?openImportDocWin():'';");
                importDocJSON.add(null);
                importDocJSON.add("");
                documentJSON.add(importDocJSON);
            }
           
            if (toShowInToolBar(strDisplayPref, "OP_WI_SCANDOCUMENT"))
            {
                JSONArray scanDocJSON=new JSONArray();
                scanDocJSON.add("");
                scanDocJSON.add( genRSB.getString("LABEL_SCAN_DOC"));                
                scanDocJSON.add("ScanDocClick()?scanDoc():'';");
                scanDocJSON.add(null);
                scanDocJSON.add("");
                documentJSON.add(scanDocJSON);
            }

        }
     
        // Comments appear as a top-level entry whenever the model has a comment list, even an
        // empty one.
        if (wdmodel.getCommentList() != null)
        {            
            JSONArray commentJSON=new JSONArray();
            commentJSON.add("");
            commentJSON.add(genRSB.getString("WI_COMMENT"));
          
            commentJSON.add("javascript:CommentWiClick()?viewCommentWi():'';");
            commentJSON.add(null);
            commentJSON.add("");
            menuBuilder.add(commentJSON);          
        }

        
        if (!strViewMode.equalsIgnoreCase(WFConstants.READ_MODE) && !strQueueType.equalsIgnoreCase("I") && !strQueueType.equalsIgnoreCase("F") && (strAllowReassignment.equalsIgnoreCase("Y") || strQueueType.equalsIgnoreCase("U")) && !strAssignmentType.equalsIgnoreCase("E") && currentworkitem.getReferredto().equals("") && !strAssignmentType.equalsIgnoreCase("A"))
        {    
            JSONArray reassignJSON=new JSONArray();            
            reassignJSON.add("");
            reassignJSON.add(genRSB.getString("OP_WI_REASSIGN"));
            reassignJSON.add("clickReassign('S');");
            reassignJSON.add(null);
            reassignJSON.add("");
            operationJSON.add(reassignJSON);            
        }
        
        if ("Suspended".equalsIgnoreCase(strWIState) || strViewMode.equalsIgnoreCase(WFConstants.READ_MODE) || "I".equalsIgnoreCase(strQueueType))
        {
          
            if (!currentworkitem.getReferredto().equals("") && "Suspended".equalsIgnoreCase(strWIState) &&!"I".equalsIgnoreCase(strQueueType))
            {
                if (toShowInToolBar(strDisplayPref, "OP_WI_REFER_REVOKE"))
                {
                    JSONArray revokeJSON=new JSONArray();
                    revokeJSON.add("");
                    revokeJSON.add(genRSB.getString("OP_WI_REVOKE"));
                    revokeJSON.add("RevokeClick()?clickRevoke('S'):'';");
                    revokeJSON.add(null);
                    revokeJSON.add("");
                    operationJSON.add(revokeJSON);                   
                }
            }
        }
        else
        {       
        
            if (toShowInToolBar(strDisplayPref, "OP_WI_REFER_REVOKE"))
            {                
                JSONArray referJSON =new JSONArray();
                referJSON.add("");
                referJSON.add(genRSB.getString("OP_WI_REFER"));
                referJSON.add("clickRefer('S');");
                referJSON.add(null);
                referJSON.add("");
                operationJSON.add(referJSON);                
            }
        }
    
        if (!strViewMode.equalsIgnoreCase(WFConstants.READ_MODE))
        {        
            if (toShowInToolBar(strDisplayPref, "OP_WI_ADDCONVERSATION"))
            {               
                JSONArray conversationJSON =new JSONArray();
                conversationJSON.add("");
                conversationJSON.add(genRSB.getString("COMBO_CONVERSATION"));              
                conversationJSON.add("javascript:AddConversationClick()?openConversationWin():'';");
                conversationJSON.add(null);
                conversationJSON.add("");
                operationJSON.add(conversationJSON);                
            }
            // If the lookup throws, saveOption stays "" and Save is shown.
            String saveOption="";
            try
            {
                saveOption = WFConfiguration.getConfValue("HideSaveOption", "N");
            }
            catch(WFException ex)
            {
                ex.printStackTrace();
            }
            if(!saveOption.equalsIgnoreCase("Y"))
            {
                if (toShowInToolBar(strDisplayPref, "WD_SAVE"))
                {
                    JSONArray saveJSON =new JSONArray();
                    saveJSON.add("");
                    saveJSON.add(genRSB.getString("OP_WI_SAVEWI"));
                    saveJSON.add("javascript:mainSave();");
                    saveJSON.add(null);
                    saveJSON.add("");
                    menuBuilder.add(saveJSON);
                }
            }
          
            // The command is hidden only when HideDoneIntro holds something other than N. A failed
            // lookup leaves it shown.
            boolean isDoneIntro=true;
            try{
                isDoneIntro = WFConfiguration.getConfValue("HideDoneIntro", "N").equalsIgnoreCase("N") ? true : false;
            }
            catch(WFException ex)
            {
                ex.printStackTrace();
            }
            // New work items get Introduce. Audit mode gets Accept, plus Reject unless
            // HideRejectOption is Y, and both require WD_ACCEPT_REJECT. Every other mode that is
            // not read-only gets Done.
            if(strViewMode.equalsIgnoreCase(WFConstants.NEW_WI_MODE))
            {
                if (toShowInToolBar(strDisplayPref, "WD_DONE_INTRO") && isDoneIntro)
                {
                    JSONArray introduceJSON =new JSONArray();
                    introduceJSON.add("");
                    introduceJSON.add(genRSB.getString("ALT_INTRODUCE"));      
                    introduceJSON.add("javascript:introduceWI();");
                    introduceJSON.add(null);
                    introduceJSON.add("");
                    menuBuilder.add(introduceJSON);
                }
            }
            else if(strViewMode.equalsIgnoreCase(WFConstants.AUDIT_MODE))
            {
                if (toShowInToolBar(strDisplayPref, "WD_ACCEPT_REJECT"))
                {
                    JSONArray acceptJSON =new JSONArray();
                    acceptJSON.add("");
                    acceptJSON.add(genRSB.getString("ALT_ACCEPT"));                 
                    acceptJSON.add("javascript:setAuditStatus('A');");
                    acceptJSON.add(null);
                    acceptJSON.add("");
                    menuBuilder.add(acceptJSON);
                   
                    String rejectOption="";
                    try
                    {
                        rejectOption = WFConfiguration.getConfValue("HideRejectOption", "N");
                    }
                    catch(WFException ex)
                    {
                        ex.printStackTrace();
                    }
                    if(!rejectOption.equalsIgnoreCase("Y"))
                    {                     
                        JSONArray rejectJSON =new JSONArray();
                        rejectJSON.add("");
                        rejectJSON.add(genRSB.getString("ALT_REJECT"));     
                        rejectJSON.add("javascript:setAuditStatus('R');");
                        rejectJSON.add(null);
                        rejectJSON.add("");
                        menuBuilder.add(rejectJSON);
                    }
                }
            }
            else
            {       
               
                if (toShowInToolBar(strDisplayPref, "WD_DONE_INTRO") && isDoneIntro) {                   
                    JSONArray doneJSON =new JSONArray();
                    doneJSON.add("");
                    doneJSON.add(genRSB.getString("OP_WI_DONE"));              
                    doneJSON.add("javascript:done();");
                    doneJSON.add(null);
                    doneJSON.add("");
                    menuBuilder.add(doneJSON);
                }
            }
        }
    
        // Batch navigation is on unless wdesk:batchflag is N. Prev and next apply only to items
        // opened with CalledFrom P, from a non-FIFO queue, and not from a search. These calls can
        // only set the flags to true.
        if (!strBatchFlag.equalsIgnoreCase("N"))
        {
            if (strCalledFrom.equalsIgnoreCase("P") && !isFifo && !isSearch )
            {
                setRenderPrev(true);
            }
            if (strCalledFrom.equalsIgnoreCase("P") && !isFifo && !isSearch )
            {
                setRenderNext(true);
            }
        }
        
        // Uses the same conditions with the WD_PREV preference added, and tests both prev and next
        // against WD_PREV.
        if (!strBatchFlag.equalsIgnoreCase("N"))
        {
            if (strCalledFrom.equalsIgnoreCase("P") && !isFifo && !isSearch && toShowInToolBar(strDisplayPref, "WD_PREV"))
            {
                setRenderPrev(true);
            }
            if (strCalledFrom.equalsIgnoreCase("P") && !isFifo && !isSearch && toShowInToolBar(strDisplayPref, "WD_PREV"))
            {
                setRenderNext(true);
            }
        }
        
        String isMultipleDocWindow = "N";
        try
        {
            isMultipleDocWindow = WFConfiguration.getConfValue("MultipleDocWindow", "N");
        }
        catch(WFException ex)
        {
            isMultipleDocWindow="N";
        }
        // MultipleDocWindow Y adds a top-level entry that opens a separate document window.
        if (isMultipleDocWindow.equalsIgnoreCase("Y"))
        {
            JSONArray docJSON=new JSONArray();
            docJSON.add("");
            docJSON.add(genRSB.getString("LABEL_LAUNCH_DOCUMENT"));
            docJSON.add("javascript:launchDocumentWin('N');");
            docJSON.add(null);
            docJSON.add("");
            menuBuilder.add(docJSON);
        }
       
        // Close is added without condition, after every other entry except Help.
        JSONArray closeJSON=new JSONArray();
        closeJSON.add("");
        closeJSON.add(genRSB.getString("OP_WI_CLOSEWI"));        
        closeJSON.add("javascript:closeWorkdesk();");
        closeJSON.add(null);
        closeJSON.add("");
        menuBuilder.add(closeJSON);
      
        if (toShowInToolBar(strDisplayPref, "WD_HELP"))
        {
            JSONArray helpJSON=new JSONArray();
            helpJSON.add("");
            helpJSON.add(genRSB.getString("ALT_HELP"));           
            helpJSON.add("javascript:ClientHelpClick()?HelpClick('Components_of_WorkDesk.htm'):'';");
            helpJSON.add(null);
            helpJSON.add("");
            menuBuilder.add(helpJSON);
        }

        // Serialises the whole nested structure, so header arrays reach the client with their
        // children after the five fixed values.
        return menuBuilder.toString();
    }

    /**
     * Builds a smaller menu where each entry is only [label, script] and there are no groups. All
     * visible actions are folded into a single Actions entry. The comment, save, introduce/done
     * and accept/reject rules match getMenuString, but this method leaves the interface arrays and
     * the prev/next flags alone.
     */
    public String getMenuStringEm()
    {
        JSONArray menuBuilder = new JSONArray();
        ServletRequest request = (ServletRequest) getFacesContext().getExternalContext().getRequest();
        ResourceBundle genRSB = getWfsession().getRSB();
        WorkdeskModel wdmodel = GeneralFns.getWorkdesk();
        String strViewMode = wdmodel.getViewMode();
        WorkItemBean currentworkitem = wdmodel.getWorkitem();
       
        String strDisplayPref[] = getWfsession().getPrefObject().getWorkdeskSettings(WFPreferences.DISPLAY);

        if (!strViewMode.equalsIgnoreCase(WFConstants.AUDIT_MODE) && !strViewMode.equalsIgnoreCase(WFConstants.READ_MODE))
        {
            ArrayList actionList = wdmodel.getActionList();
            JSONArray actionJSON = new JSONArray();
            // The Actions entry is added whenever the list is non-empty, even if every action is
            // filtered out below. In that case showActions receives an empty array.
            if (actionList.size() > 0) {
                actionJSON.add(genRSB.getString("TITLE_ACTIONS"));
                JSONArray actionArray = new JSONArray();
                Iterator actionIterator = actionList.iterator();
                JSONObject actionObject = null;
                while (actionIterator.hasNext())            {
                    WFActions action = (WFActions) actionIterator.next();
                    Iterator ruleList = action.getRule_action_list().iterator();
                    boolean showFlag = true;
                    // actions having a rule with operator 14 are hidden
                    while (ruleList.hasNext())
                    {
                        WFRuleAction rlaction = (WFRuleAction) ruleList.next();
                        // Operators are parsed as integers, so an operator that is not numeric
                        // throws NumberFormatException out of this method.
                        int operator = Integer.parseInt(rlaction.getOperator());
                        if (operator == 14) {
                            showFlag = false;
                            break;
                        }
                    }
                    if (showFlag)
                    {
                        actionObject = new JSONObject();
                        // Each visible action becomes an object with name and index, and the whole
                        // array is written into the showActions call as JSON literal text.
                        actionObject.put("name", action.getName());
                        actionObject.put("index", action.getIndex());
                        actionArray.add(actionObject);
                    }
                }
                actionJSON.add("javascript:showActions(" + actionArray.toString() + ") ; return false;");
                menuBuilder.add(actionJSON);
            }
        }

        if (wdmodel.getCommentList() != null) {
            JSONArray commentJSON = new JSONArray();
            commentJSON.add(genRSB.getString("WI_COMMENT"));
            commentJSON.add("javascript:CommentWiClick()?viewCommentWi():'';");
            menuBuilder.add(commentJSON);
        }

        if (!strViewMode.equalsIgnoreCase(WFConstants.READ_MODE)) {
            String saveOption = "";
            try {
                saveOption = WFConfiguration.getConfValue("HideSaveOption", "N");
            } catch (WFException ex) {
                ex.printStackTrace();
            }
            // A failed lookup leaves saveOption as "", so Save is then shown, as in getMenuString.
            if (!saveOption.equalsIgnoreCase("Y")) {
                if (toShowInToolBar(strDisplayPref, "WD_SAVE")) {
                    JSONArray saveJSON = new JSONArray();
                    saveJSON.add(genRSB.getString("OP_WI_SAVEWI"));
                    saveJSON.add("javascript:mainSave();");
                    menuBuilder.add(saveJSON);
                }
            }

            boolean isDoneIntro = true;
            try {
                isDoneIntro = WFConfiguration.getConfValue("HideDoneIntro", "N").equalsIgnoreCase("N") ? true : false;
            } catch (WFException ex) {
                ex.printStackTrace();
            }
            // Chooses Introduce, Accept/Reject or Done by view mode, using the same preference
            // codes and configuration switches as getMenuString.
            if (strViewMode.equalsIgnoreCase(WFConstants.NEW_WI_MODE)) {
                if (toShowInToolBar(strDisplayPref, "WD_DONE_INTRO") && isDoneIntro) {
                    JSONArray introduceJSON = new JSONArray();
                    introduceJSON.add(genRSB.getString("ALT_INTRODUCE"));
                    introduceJSON.add("javascript:introduceWI();");
                    menuBuilder.add(introduceJSON);
                }
            } else if (strViewMode.equalsIgnoreCase(WFConstants.AUDIT_MODE)) {
                if (toShowInToolBar(strDisplayPref, "WD_ACCEPT_REJECT")) {
                    JSONArray acceptJSON = new JSONArray();
                    acceptJSON.add(genRSB.getString("ALT_ACCEPT"));
                    acceptJSON.add("javascript:setAuditStatus('A');");
                    menuBuilder.add(acceptJSON);

                    String rejectOption = "";
                    try {
                        rejectOption = WFConfiguration.getConfValue("HideRejectOption", "N");
                    } catch (WFException ex) {
                        ex.printStackTrace();
                    }
                    if (!rejectOption.equalsIgnoreCase("Y")) {
                        JSONArray rejectJSON = new JSONArray();
                        rejectJSON.add(genRSB.getString("ALT_REJECT"));
                        rejectJSON.add("javascript:setAuditStatus('R');");
                        menuBuilder.add(rejectJSON);
                    }
                }
            } else {
                if (toShowInToolBar(strDisplayPref, "WD_DONE_INTRO") && isDoneIntro) {
                    JSONArray doneJSON = new JSONArray();
                    doneJSON.add(genRSB.getString("OP_WI_DONE"));
                    doneJSON.add("javascript:done();");
                    menuBuilder.add(doneJSON);
                }
            }
        }
        return menuBuilder.toString();
    }

    /**
     * Case-insensitive linear search of strShowarray for strOption. An empty array gives false and
     * null entries simply do not match, but a null array or a null strOption throws
     * NullPointerException.
     */
    public boolean toShowInToolBar(String[] strShowarray, String strOption) {
        for (int i = 0; i < strShowarray.length; i++) {
            if (strOption.equalsIgnoreCase(strShowarray[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exchanges two positions in place, and both indices must lie within the array. getMenuString
     * calls it on interfaceList and SAPDefName with the same indices to keep them aligned.
     */
    public void swap(String interfaceList[], int pos1, int pos2)
    {
        String temp = interfaceList[pos1];
        interfaceList[pos1] = interfaceList[pos2];
        interfaceList[pos2] = temp;
    }

    /**
     * Returns the field itself, indexed like the result of getInterFaces. It is null until
     * getInterFaces has built the arrays, and it reflects any swaps made by getMenuString.
     */
    public String[] getSapDefName()
    {
        return SAPDefName;
    }
    
    public String[] embeddedInterFaceList()
    {
        
        WorkdeskView wdView = (WorkdeskView)getApplication().createValueBinding("#{workdesk}").getValue(FacesContext.getCurrentInstance());
        WorkdeskModel wdmodel = (WorkdeskModel)getApplication().createValueBinding("#{requestScope.currentworkitem}").getValue(FacesContext.getCurrentInstance());
       
        Set interfaces = wdmodel.getInterfaceMap().keySet();
        Iterator InterfaceIterator = interfaces.iterator();
        InterfaceType interfaceObj  = null;
        interFacesEmbedded = new String[4];
        int count = 0;
        
        while(InterfaceIterator.hasNext())
        {
            interfaceObj=(InterfaceType) wdmodel.getInterfaceMap().get((String)InterfaceIterator.next());
            if(interfaceObj.getStrInterfaceName().equalsIgnoreCase("ToDoList"))
            {
                interFacesEmbedded[count] = "todo";
                count++;
            }
            else if(interfaceObj.getStrInterfaceName().equalsIgnoreCase("FormView"))
            {
                interFacesEmbedded[count] = "form";
                count++;
            }
            else if(interfaceObj.getStrInterfaceName().equalsIgnoreCase("Exceptions"))
            {
                interFacesEmbedded[count] = "exp";
                count++;
            }
            else if(interfaceObj.getStrInterfaceName().equalsIgnoreCase("Document"))
            {
                interFacesEmbedded[count] = "doc";
                count++;
            }
        }
        return interFacesEmbedded;
    }
}
