/*
 * Handles an AJAX request from a workitem window that either saves the window's layout preferences
 * or saves them and then releases the workitem. handleRequest picks the path from the
 * saveprefrence parameter, and both paths run setPrefrences once the workitem's model is found.
 * setPrefrences builds small XML fragments from request parameters, falling back to values held in
 * the WFSession, and sends them to the workflow server through WFGeneral.WFSetPreferences. The
 * session's preference table remembers each saved fragment together with the server's object id,
 * so a later save updates the record instead of inserting a new one. setPrefrenceAndUnlock then
 * unlocks non-FIFO workitems, drops them from the application's workitem map and answers with a
 * JSON status array.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONArray;
import com.garlevel.mvcbeans.controller.helper.json.simple.JSONObject;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFWorkitem;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Declares no fields of its own; all input comes from request parameters, the WFSession bean and
 * the application's workitems map.
 */
public class FreeWorkitemHandler extends BaseBean implements AjaxHandler {

    /**
     * Save-only mode is chosen when saveprefrence equals y in any case; a missing parameter
     * becomes the empty string, so the check cannot throw and the request falls to the
     * save-and-unlock path.
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        String savePref=request.getParameter("saveprefrence");
        savePref= savePref==null ? "" :savePref ;
        boolean savePrefOnly=savePref.equalsIgnoreCase("y");
        if(savePrefOnly) {
            String pid = request.getParameter("pid");
            String wid = request.getParameter("wid");
            try {
                WorkdeskModel wdmodel = HandlerHelper.getWorkdeskModel(pid, wid);
                setPrefrences(request, response, wdmodel);
                // Only a read-only window (IsReadOnly of Y) gets an empty body with the JSF
                // response marked complete; otherwise the method returns without writing. A failed
                // model lookup also returns silently, with nothing saved.
                String strIsReadOnly=request.getParameter("IsReadOnly");
                if(strIsReadOnly==null || !strIsReadOnly.equalsIgnoreCase("Y")){
                    return;
                }else{
                    try{
                        response.getWriter().write("");
                        getFacesContext().responseComplete();
                    }catch(IOException ex){
                        ex.printStackTrace();
                    }
                }
            }catch(WFException ex){
                return;
            }

        }else{
           setPrefrenceAndUnlock(request, response);

        }
       
    }

    /**
     * Saves window preferences for the workitem in wdmodel, plus resize preferences when
     * configured, then records the server's object ids in the session's preference table. Nothing
     * is sent unless strCallSetWin is Y, which is also the value used when that parameter is
     * missing, empty or the text null.
     */
    public static void setPrefrences(HttpServletRequest request, HttpServletResponse response, WorkdeskModel wdmodel){
        WFSession wfsession =(WFSession) FacesContext.getCurrentInstance().getApplication().createValueBinding("#{wfsession}").getValue(FacesContext.getCurrentInstance());
		//strObjectName used to hold "RouteID@WorkStageID"
		String strObjectName="";
		// winPrefArray will hold "RouteID@WorkStageID" , "windowPrefString@ObjectID"
		Hashtable winPrefArray=wfsession.getWinPrefTable();
		// When the session holds no table, an empty one is used, so the lookup below finds nothing
		// and an insert is requested.
		if(winPrefArray==null){
			winPrefArray=new Hashtable();
		}

		String strCallSetWin=request.getParameter("strCallSetWin");
		String strtempletPref = request.getParameter("templetPref");
                String strFinalWidth =  request.getParameter("finalWidth");
		String strFinalHeight =request.getParameter("finalHeight");
		String strFinalTop = request.getParameter("finalTop");
		String strFinalLeft = request.getParameter("finalLeft");

		if ( strFinalWidth == null || strFinalWidth.equalsIgnoreCase("null") || strFinalWidth.equalsIgnoreCase(""))
			strFinalWidth ="";
		if ( strFinalHeight == null || strFinalHeight.equalsIgnoreCase("null") || strFinalHeight.equalsIgnoreCase(""))
			strFinalHeight ="";
		if ( strFinalTop == null || strFinalTop.equalsIgnoreCase("null") || strFinalTop.equalsIgnoreCase(""))
			strFinalTop ="";
		if ( strFinalLeft == null || strFinalLeft.equalsIgnoreCase("null") || strFinalLeft.equalsIgnoreCase(""))
			strFinalLeft ="";
		
		if ( strCallSetWin == null || strCallSetWin.equalsIgnoreCase("null") || strCallSetWin.equalsIgnoreCase("") )
			strCallSetWin="Y";

		if(strCallSetWin.equalsIgnoreCase("Y")){
		
			String strData = "";
		
			// DATA
                        String strLeft = "";
			String strRight = "";
                        String strFinalData = "";
			strRight =request.getParameter("Right");
			
                        try {
                            
                            // The Right value read from the request is replaced here, so the
                            // fragment's Right element always holds 4.
                            strRight = "4";
                            strLeft = request.getParameter("Left");
                            // A CSS-style value such as 120px is cut to 120 before the numeric
                            // check.
                            int index =strLeft.indexOf("px");
                            if (index != -1)
                            {
                                strLeft = strLeft.substring(0,index);
                            }

                            // Missing, empty or null-text values fall back to the session's stored
                            // left offset.
                            if ( strLeft == null || strLeft.equalsIgnoreCase("null") || strLeft.equalsIgnoreCase("") )
                            {
                                strLeft=wfsession.getWinLeft(); 
                            }
                            if (!strLeft.equalsIgnoreCase("")){
                                // Left is clamped to at least 4, so 2 becomes 4. A non-numeric
                                // value makes parseInt throw, and the empty catch swallows it,
                                // leaving the value as it was.
                                if (Integer.parseInt(strLeft) < 4) {
                                    strLeft ="4";
                                }
                            }
                        }
                        catch (Exception e) {}
			// A width from the request is escaped before insertion, while the session default is
			// inserted as is. With Width=800 and Height=600, the fragment so far reads
			// <Width>800</Width><Height>600</Height>.
			if(request.getParameter("Width")==null || request.getParameter("Width").equalsIgnoreCase("null") || request.getParameter("Width").equalsIgnoreCase("")){
				strData=strData+"<Width>"+wfsession.getWinWidth()+"</Width>";
			}else{
				strData=strData+"<Width>"+xmlText(request.getParameter("Width"))+"</Width>";
			}

			if(request.getParameter("Height")==null || request.getParameter("Height").equalsIgnoreCase("null") || request.getParameter("Height").equalsIgnoreCase("")){
				strData=strData+"<Height>"+wfsession.getWinHeight()+"</Height>";
			}else{
				strData=strData+"<Height>"+xmlText(request.getParameter("Height"))+"</Height>";
			}

			strData=strData+"<Right>"+strRight+"</Right>";
                        strData=strData+"<Left>"+xmlText(strLeft)+"</Left>";
                        strData=strData+"<TempletePref>"+xmlText(strtempletPref)+"</TempletePref>";
			// STR OBJECTNAME
                        if (wdmodel.getWorkitem().getRouteId()==null || wdmodel.getWorkitem().getRouteId().equalsIgnoreCase("")){
				strObjectName=strObjectName+"";
			}else{
				strObjectName=strObjectName+wdmodel.getWorkitem().getRouteId();
			}
			
			// The object name is the route id followed by @ and the stage id, with each part
			// omitted when empty. Route 12 and stage 3 give 12@3, and an empty route with stage 3
			// gives @3.
			if(wdmodel.getWorkitem().getWorkStageID()==null || wdmodel.getWorkitem().getWorkStageID().equalsIgnoreCase("")){
				strObjectName=strObjectName+"";
			}else{
				strObjectName=strObjectName+"@"+wdmodel.getWorkitem().getWorkStageID();
			}
			// One response object serves both server calls; setXmlString replaces its content
			// before each read.
			WFXmlResponse SetPrefXmlResponse=new WFXmlResponse();
			String strOper= "U";

			String strObjectId = "";
			String hashValue = "";

			//Check previous preferences if present in preference table.
			hashValue = (String)winPrefArray.get(strObjectName);
			// Table values have the form data@objectId, so the id is the text after the last @.
			// For example, <Width>800</Width>...@57 yields 57.
			if((hashValue!=null && !hashValue.equalsIgnoreCase("null") && !hashValue.equalsIgnoreCase(""))){
				int iPos = 0;
				iPos=hashValue.lastIndexOf("@");
				strObjectId = hashValue.substring(iPos+1);
			}
			// Without a known object id, the server is asked to insert (I) with a null id;
			// otherwise it updates (U) the existing record.
			if(strObjectId==null || strObjectId.trim().equalsIgnoreCase("null") || strObjectId.trim().equalsIgnoreCase("")){
				strOper="I";
				strObjectId=null;
			}
                        // Any exception in the resize save, such as a missing checkResize
                        // parameter or a non-numeric MainCode, is printed here, and the window
                        // preference below is still sent.
                        try{
                        // Resize preferences are saved only when the ResizeWorkitem setting is Y;
                        // the setting defaults to N.
                        if(WFConfiguration.getConfValue("ResizeWorkitem","N").equals("Y"))
                        {
			 String strResizeObjectID = wfsession.getResizeObjectID();
			 String strResizeOper;
                         String finalHeight="";
                         String finalWidth="";
			// An empty resize id in the session means no record exists yet, so an insert is
			// requested.
			if(strResizeObjectID.equalsIgnoreCase("")){
				strResizeOper="I";
			}else{
				strResizeOper="U";
			}
                      
			// With checkResize 1, the request's final size is sent and copied to the session;
			// otherwise the size last held in the session is sent again.
			if(request.getParameter("checkResize").equals("1")){
                            
				strFinalData = strFinalData+"<FinalWidth>"+xmlText(request.getParameter("finalWidth"))+"</FinalWidth>";
				strFinalData = strFinalData+"<FinalHeight>"+xmlText(request.getParameter("finalHeight"))+"</FinalHeight>";
                                wfsession.setWidthWI(request.getParameter("finalWidth"));
                                wfsession.setHeightWI(request.getParameter("finalHeight"));
			}else{
				strFinalData = strFinalData+"<FinalWidth>"+xmlText(wfsession.getWidthWI())+"</FinalWidth>";
				strFinalData = strFinalData+"<FinalHeight>"+xmlText(wfsession.getHeightWI())+"</FinalHeight>";
                                wfsession.setWidthWI(wfsession.getWidthWI());
                                wfsession.setHeightWI(wfsession.getHeightWI());
			}
                        
                        // Top and left always come from the request and are also written to the
                        // session.
                        strFinalData = strFinalData+"<FinalTop>"+xmlText(request.getParameter("finalTop"))+"</FinalTop>";
			strFinalData = strFinalData+"<FinalLeft>"+xmlText(request.getParameter("finalLeft"))+"</FinalLeft>";
                        wfsession.setTopWI(request.getParameter("finalTop"));
                        wfsession.setLeftWI(request.getParameter("finalLeft"));
			strFinalData=strFinalData+"<TempletePref>"+xmlText(strtempletPref)+"</TempletePref>";
			// The resize record goes under the user index with type WH, while the window record
			// below uses the route and stage name with type W.
			String strResizeSetPrefOutputXml=WFGeneral.WFSetPreferences(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),wfsession.getEngineName(), wfsession.getDMSSessionId(),strResizeOper,strResizeObjectID, wfsession.getUserIndex()+"", "WH", null,strFinalData);
			SetPrefXmlResponse.setXmlString(strResizeSetPrefOutputXml);
			int nSetPrefResizeMainCode=Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));
			// MainCode 0 and 18 both count as saved and cache data@ObjectId under the user index.
			// Any other positive code only has its exception printed, and the table is left
			// unchanged.
			if(nSetPrefResizeMainCode>0){
				if(nSetPrefResizeMainCode==18){
					strResizeObjectID=SetPrefXmlResponse.getVal("ObjectId");
					winPrefArray.put(wfsession.getUserIndex()+"", strFinalData+"@"+strResizeObjectID);
				}else{
					try {
						throw new WFException(SetPrefXmlResponse.getVal("MainCode"),SetPrefXmlResponse.getVal("SubErrorCode"),SetPrefXmlResponse.getVal("TypeOfError"),SetPrefXmlResponse.getVal("Subject"),SetPrefXmlResponse.getVal("Description"),"processlist_process.jsp");
					} catch (WFException ex) {
						ex.printStackTrace();
					}
				}
			}else{
				strResizeObjectID=SetPrefXmlResponse.getVal("ObjectId");
				winPrefArray.put(wfsession.getUserIndex()+"", strFinalData+"@"+strResizeObjectID);
			}
                        }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
			// The window preference save uses the operation and id chosen from the table lookup
			// above.
			String strSetPrefOutputXml=WFGeneral.WFSetPreferences(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(),wfsession.getEngineName(), wfsession.getDMSSessionId(),strOper,strObjectId, strObjectName, "W", null,strData);
			SetPrefXmlResponse.setXmlString(strSetPrefOutputXml);
			int nSetPrefMainCode=Integer.parseInt(SetPrefXmlResponse.getVal("MainCode"));
			// Outcomes are handled as for the resize save: codes 0 and 18 refresh the cached entry
			// under strObjectName, so the next save for this route and stage finds the id and
			// updates.
			if(nSetPrefMainCode>0){
				if(nSetPrefMainCode==18){
					strObjectId=SetPrefXmlResponse.getVal("ObjectId");
					winPrefArray.put(strObjectName, strData+"@"+strObjectId);
				}else{
					try {
						throw new WFException(SetPrefXmlResponse.getVal("MainCode"),SetPrefXmlResponse.getVal("SubErrorCode"),SetPrefXmlResponse.getVal("TypeOfError"),SetPrefXmlResponse.getVal("Subject"),SetPrefXmlResponse.getVal("Description"),"processlist_process.jsp");
					} catch (WFException ex) {
						ex.printStackTrace();
					}
				}
			}else{
				strObjectId=SetPrefXmlResponse.getVal("ObjectId");
				winPrefArray.put(strObjectName, strData+"@"+strObjectId);
			}
		}
    }



    /**
     * Escapes the five XML special characters so request text cannot break the preference markup;
     * for example, a<b&c becomes a&lt;b&amp;c. Null comes back as null, which string concatenation
     * renders as the text null.
     */
    private static String xmlText(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Saves preferences for the workitem and, for non-FIFO queues, unlocks it on the server,
     * answering with a JSON array holding an errorcode object and a description object.
     */
    public void setPrefrenceAndUnlock(HttpServletRequest request, HttpServletResponse response) {
        String pid = request.getParameter("pid");
        JSONObject errorobj=new JSONObject();
        JSONObject desobj=new JSONObject();
        JSONArray objArray=new JSONArray();
        errorobj.put("errorcode","0");
        desobj.put("description", "workien unlocked");
        objArray.add(errorobj);
        objArray.add(desobj);
        String wid = request.getParameter("wid");
        WorkdeskModel wdmodel = null;
        // The success body is serialized up front and written only if no error response has been
        // committed first.
        String data=objArray.toString();
        try {
            // Error codes from the helper lookup go to the client through commitResponse, and
            // nothing is saved.
            wdmodel = HandlerHelper.getWorkdeskModel(pid, wid);
        } catch (WFException ex) {
            HandlerHelper.commitResponse(response, ex.getMainCode(), ex.getSubErrorCode());
            return;
        }
        FacesContext context = FacesContext.getCurrentInstance();
        LinkedHashMap workitemMap = (LinkedHashMap) context.getApplication().createValueBinding("#{workitems.workItems}").getValue(context);

        // The model actually used is taken from the application's workitem map under the key
        // pid_wid; pid 5 and wid 2 read key 5_2.
        wdmodel = (WorkdeskModel) workitemMap.get(pid + "_" + wid);
        setPrefrences(request, response, wdmodel);
        // A queue type of F, in any case, skips the unlock and keeps the map entry, but the
        // success JSON is still written.
        boolean isFifo  = "F".equalsIgnoreCase(wdmodel.getWorkitem().getQueueType());
        if(!isFifo){
            String strUnlockWorkitem=WFWorkitem.WMUnlockWorkItem(getWfsession().getJtsIp(),getWfsession().getJtsPort(), getWfsession().getDebugValue(),getWfsession().getEngineName(), getWfsession().getDMSSessionId(), pid,wid,"W");
            WFXmlResponse unlockWorkitemResponse= new WFXmlResponse(strUnlockWorkitem);
            int nWorkitemMainCode=Integer.parseInt(unlockWorkitemResponse.getVal("MainCode"));
            if(nWorkitemMainCode==0){
                // A successful unlock drops the workitem from the application's workitem map.
                workitemMap.remove(pid + "_" + wid);
            }
            if(nWorkitemMainCode>0){
                try {
                    // The exception is built only to carry the server's MainCode and SubErrorCode
                    // into commitResponse, which answers the client in place of the success JSON.
                    throw new WFException(unlockWorkitemResponse.getVal("MainCode"),unlockWorkitemResponse.getVal("SubErrorCode"),unlockWorkitemResponse.getVal("TypeOfError"),unlockWorkitemResponse.getVal("Subject"),unlockWorkitemResponse.getVal("Description"),"getworkitem_process.jsp");
                } catch (WFException ex) {
                    HandlerHelper.commitResponse(response, ex.getMainCode(), ex.getSubErrorCode());
                    return;
                }
            }
        }
        try{
            // responseComplete tells JSF to skip rendering a view once the JSON body has been
            // written.
            response.getWriter().write(data);
            getFacesContext().responseComplete();
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }

}
