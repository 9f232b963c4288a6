/*
 * Sends a request XML string to WFCallBroker and returns its reply, turning any exception from the
 * call into an XML reply instead of throwing. Both execute overloads run the same steps: pass the
 * input through processInputXml, call the broker, on failure build an Output block with the
 * request's EngineName and an Exception element holding MainCode and Description, then pass the
 * result through processOutputXml. The second overload differs only by forwarding the selected
 * server.
 */
package com.garlevel.wfdesktop.xmlapi;

import com.garlevel.wfdesktop.exception.WFException;

public class WFXmlWrapper {

	/**
	 * Returns the request unchanged; execute calls it before the broker, so any rewriting of the
	 * request belongs here.
	 */
	public static String processInputXml(String strInputXML){
		return strInputXML;
	}

	/**
	 * Returns its argument unchanged, and execute applies it to both the broker reply and a built
	 * error reply.
	 */
	public static String processOutputXml(String strOutputXML){
		return strOutputXML;
	}

	public static String execute (String strInputXML, String strJtsIp, int nJtsPort, int nDebug, String strOption) {
		strInputXML = processInputXml(strInputXML);
		String strOutputXml = "";
		try {
			strOutputXml = WFCallBroker.execute(strInputXML, strJtsIp, nJtsPort, nDebug);
		} catch (WFException wf) {

			// EngineName is read back from the request because the failed call produced no reply
			// to read it from.
			WFXmlResponse wfXmlResponse = new WFXmlResponse(strInputXML);
			String strEngineName = wfXmlResponse.getVal("EngineName");

			WFInputXml wfInputXml = new WFInputXml();
			// The error reply is wrapped in the caller's option name with "Output", so it has the
			// same outer shape as that call's normal reply.
			wfInputXml.appendStartCallName(strOption, "Output");
			wfInputXml.appendTagAndValue("EngineName", strEngineName);
			wfInputXml.appendTagStart("Exception");
			wfInputXml.appendTagAndValue("MainCode", wf.getMainCode());	
			wfInputXml.appendTagAndValue("Description", wf.getDescription());

			wfInputXml.appendTagEnd("Exception");
			wfInputXml.appendEndCallName(strOption, "Output");
			strOutputXml = wfInputXml.toString();

		}catch (Exception e){//for any other general handled exception

			WFXmlResponse wfXmlResponse = new WFXmlResponse(strInputXML);
			String strEngineName = wfXmlResponse.getVal("EngineName");
			WFInputXml wfInputXml = new WFInputXml();
			// Unlike the WFException branch, any other failure is wrapped as WFGeneral with the
			// fixed code 4001, whatever strOption was.
			wfInputXml.appendStartCallName("WFGeneral", "Output");
			wfInputXml.appendTagAndValue("EngineName", strEngineName);
			wfInputXml.appendTagStart("Exception");
			wfInputXml.appendTagAndValue("MainCode", "4001");
			wfInputXml.appendTagAndValue("Description", e.getMessage());

			wfInputXml.appendTagEnd("Exception");
			wfInputXml.appendEndCallName("WFGeneral", "Output");
			strOutputXml = wfInputXml.toString();
		}

		strOutputXml = processOutputXml(strOutputXml);

		return strOutputXml;

	}

	// Same as above, but passes the selected server on to the call broker

	public static String execute (String strInputXML, String strJtsIp, int nJtsPort, int nDebug, String strOption, String selServer) {
		strInputXML = processInputXml(strInputXML);
		String strOutputXml = "";
		try {
			// selServer is the only extra argument; the error handling below matches the first
			// overload step for step.
			strOutputXml = WFCallBroker.execute(strInputXML, strJtsIp, nJtsPort, nDebug, selServer);
		} catch (WFException wf) {

			WFXmlResponse wfXmlResponse = new WFXmlResponse(strInputXML);
			String strEngineName = wfXmlResponse.getVal("EngineName");

			WFInputXml wfInputXml = new WFInputXml();
			wfInputXml.appendStartCallName(strOption, "Output");
			wfInputXml.appendTagAndValue("EngineName", strEngineName);
			wfInputXml.appendTagStart("Exception");
			wfInputXml.appendTagAndValue("MainCode", wf.getMainCode());	
			wfInputXml.appendTagAndValue("Description", wf.getDescription());

			wfInputXml.appendTagEnd("Exception");
			wfInputXml.appendEndCallName(strOption, "Output");
			strOutputXml = wfInputXml.toString();

		}catch (Exception e){//for any other general handled exception

			WFXmlResponse wfXmlResponse = new WFXmlResponse(strInputXML);
			String strEngineName = wfXmlResponse.getVal("EngineName");
			WFInputXml wfInputXml = new WFInputXml();
			wfInputXml.appendStartCallName("WFGeneral", "Output");
			wfInputXml.appendTagAndValue("EngineName", strEngineName);
			wfInputXml.appendTagStart("Exception");
			wfInputXml.appendTagAndValue("MainCode", "4001");
			wfInputXml.appendTagAndValue("Description", e.getMessage());

			wfInputXml.appendTagEnd("Exception");
			wfInputXml.appendEndCallName("WFGeneral", "Output");
			strOutputXml = wfInputXml.toString();
		}

		strOutputXml = processOutputXml(strOutputXml);

		return strOutputXml;

	}

}
