/*
 * When the configuration key IsExportCabinet is "Y", getData asks WFGeneral for the source
 * cabinet's details, using the JTS address, debug value, export cabinet name and export session ID
 * held in the session. An error code in the reply is raised as a WFException. When the reply marks
 * the source with IsSourceIS "Y", its server, port, cabinet and site ID are copied into the
 * session's image-document fields. getData always returns an empty string, so a caller uses it
 * only for the session updates.
 */
package com.garlevel.mvcbeans.controller.export;

import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFGeneral;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

public class WFExportCabinet extends BaseBean {
	private String data = "";
	private String sourceInfo = "";

	public WFExportCabinet() {
	}
	
	public String getData() throws Exception {
		//Add the source cabinet details also to session object
		if(WFConfiguration.getConfValue("IsExportCabinet","N").equals("Y")){
			WFXmlResponse sourceXmlResponse = new WFXmlResponse("");
			String sSourceXml = WFGeneral.WFGetSourceCabinetInfo(this.getWfsession().getJtsIp(), this.getWfsession().getJtsPort(), this.getWfsession().getDebugValue(), this.getWfsession().getExportCabinetName(),this.getWfsession().getExportSessionID());
			sourceXmlResponse.setXmlString(sSourceXml);
			// A missing or non-numeric MainCode makes parseInt throw NumberFormatException rather
			// than WFException.
			int nSourceMainCode = Integer.parseInt(sourceXmlResponse.getVal("MainCode"));
			// Zero, negative values and 18 all continue; for example, 18 passes, while 5 throws
			// with the reply's error fields.
			if(nSourceMainCode != 18 && nSourceMainCode > 0) {
				throw new WFException(sourceXmlResponse.getVal("MainCode"), sourceXmlResponse.getVal("SubErrorCode"), sourceXmlResponse.getVal("TypeOfError"), sourceXmlResponse.getVal("Subject"), sourceXmlResponse.getVal("Description"), "WFGetSourceCabinetInfo");
			}
			String sKeepSourceIS = sourceXmlResponse.getVal("IsSourceIS");
			// The literal text "null" is treated the same as an absent value.
			if (sKeepSourceIS == null || sKeepSourceIS.equalsIgnoreCase("null")) {
				sKeepSourceIS = "N";
			}
			if (sKeepSourceIS.equals("Y")) {
				this.getWfsession().setImgDocJtsIp(sourceXmlResponse.getVal("AppServerIP"));
				// The IP is stored before the port and site ID are parsed, so a non-numeric port
				// leaves only the IP updated.
				this.getWfsession().setImgDocJtsPort(Integer.parseInt(sourceXmlResponse.getVal("AppServerPort")));
				this.getWfsession().setImgDocEngineName(sourceXmlResponse.getVal("SourceCabinet"));
				this.getWfsession().setImgDocSiteId(Integer.parseInt(sourceXmlResponse.getVal("SiteId")));
			}
		}
		return "";
	}
	
	public void setData(final String data) {
		this.data = data;
	}	
	
}
