package com.garlevel.wfdesktop.dmsinterface;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.garlevel.wfdesktop.xmlapi.WFInputXml;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

public class DMSXmlWrapper {

	public static String processInputXml(String strInputXML) {
		//Preprocessing can be done here.
		return strInputXML;
	}

	public static String processOutputXml(String strOutputXML) {
		//PostProcessing can be done here
		return strOutputXML;
	}
	public static String execute(String strInputXML,String strJtsIp,
	int nJtsPort, int nDebug,String strOption) {
		strInputXML = processInputXml(strInputXML);
		String strOutputXml = "";
		try {
			strOutputXml = WFCallBroker.execute(strInputXML,strJtsIp,nJtsPort,nDebug);
		}
		catch(WFException wf) {
			//Except 2 tags all will be same for output.
			WFXmlResponse wfXmlResponse = new WFXmlResponse(strInputXML);
			String strEngineName = wfXmlResponse.getVal("EngineName");
			WFInputXml wfInputXml = new WFInputXml();
			wfInputXml.appendStartCallName(strOption,"Output");
			wfInputXml.appendTagAndValue("EngineName",strEngineName);
			wfInputXml.appendTagStart("Exception");
			wfInputXml.appendTagAndValue("Status",wf.getMainCode());
			wfInputXml.appendTagAndValue("Error",wf.getDescription());
			wfInputXml.appendTagEnd("Exception");
			wfInputXml.appendEndCallName(strOption,"Output");
			strOutputXml = wfInputXml.toString();
		}
		catch(Exception e) {
			//Except 2 tags all will be same for output.
			//This catch will ensure to send back error message in xml in case of any kind of exception
			WFXmlResponse wfXmlResponse = new WFXmlResponse(strInputXML);
			String strEngineName = wfXmlResponse.getVal("EngineName");
			WFInputXml wfInputXml = new WFInputXml();
			wfInputXml.appendStartCallName("NGOGeneral","Output");
			wfInputXml.appendTagAndValue("EngineName",strEngineName);
			wfInputXml.appendTagStart("Exception");
			wfInputXml.appendTagAndValue("Status","4001");
			wfInputXml.appendTagAndValue("Error",e.getMessage());
			wfInputXml.appendTagEnd("Exception");
			wfInputXml.appendEndCallName("NGOGeneral","Output");
			strOutputXml = wfInputXml.toString();
		}
		strOutputXml = processOutputXml(strOutputXml);
		return strOutputXml;
	}
}
