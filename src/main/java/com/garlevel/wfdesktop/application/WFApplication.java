/*
 * Holds application-wide state that can be serialized: a global index per engine name, view
 * preferences, process preference and rule tables, and file-type and MIME-type maps loaded once in
 * the constructor when upload restriction is switched on.
 */
package com.garlevel.wfdesktop.application;

import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class WFApplication implements Serializable{
	/**
	 * Keyed by engine name; a lookup for an engine that was never set yields null.
	 */
	private Properties props = new Properties();
	private WFXmlList preferenceList;
	private Hashtable ProcessPrefTable = new Hashtable();//To store Process Wide Pref 
	//To store Application Wide Process rules
	private Hashtable ProcessRulesTable = new Hashtable();
	/**
	 * Being transient, it is null after deserialization, which is why getAppObject recreates it on
	 * demand.
	 */
	transient Hashtable appObject = null;
	//quick upload
	private HashMap fileTypeMap=null;
	private HashMap uploadMimeType=null;

	public WFApplication(){
		super();
		// Any exception is swallowed, so whichever maps were not yet assigned stay null.
		try{
			//quick upload
			String strFileUploadRestrict=WFConfiguration.getConfValue("FileUploadRestrict","N");
			// The maps are loaded only when the setting equals Y, ignoring case; otherwise both
			// getters return null.
			if(strFileUploadRestrict.equalsIgnoreCase("Y")){
				fileTypeMap= WFConfiguration.getFileTypeMap();
				uploadMimeType= WFConfiguration.getUploadMimeTypeMap();
			}
		}catch(Exception ex){
			//just ignore
		}
	}
	public void setProcessPrefTable(Hashtable ProcessPrefTable){
		this.ProcessPrefTable = ProcessPrefTable;
	}
	public Hashtable getProcessPrefTable(){
		if (ProcessPrefTable == null)
			ProcessPrefTable = new Hashtable();
		return ProcessPrefTable;
	}
	public  void setGlobalIndex(String strEngineName,String strGlobalIndex){
		props.setProperty(strEngineName,strGlobalIndex);
	}
	
	public String getGlobalIndex(String strEngineName){
		return props.getProperty(strEngineName);
	}
	public WFXmlList getViewPreferences(){
		return preferenceList;
	}

	public void setViewPreferences(WFXmlList preferenceList){
		this.preferenceList = preferenceList;
	}
	public void setAppObject(Hashtable appObject){
		this.appObject = appObject;
	}
	
	public Hashtable getAppObject(){
		if (appObject == null)
			appObject = new Hashtable();
		return appObject;
	}
	/**
	 * Unlike the other table getters, this one does not replace a null table, so it returns null
	 * if null was set.
	 */
	public Hashtable getProcessRulesTable(){
		return ProcessRulesTable;
	}
	
	public void setProcessRulesTable(Hashtable ProcessRulesTable){
		this.ProcessRulesTable = ProcessRulesTable;
	}
	/* quick upload */
	public HashMap geFileTypeMap() {
		return fileTypeMap;
	}
	public HashMap getUploadMimeTypeMap() {
		return uploadMimeType;
	}
}
