/*
 * Holds the web desktop configuration as static Properties read from files under a base path given
 * by the shared configuration locator. The files are a general ini file, a cabinet list, a MIME
 * map loaded on first use, and an upload-rules XML that is loaded only when FileUploadRestrict is
 * Y. The static initializer sets the path first because every file path is built from sAppPath; it
 * then loads the files and starts logging. Getters reload the files when their Properties are
 * null. Cabinet registration changes cabProps and cabList and writes cabProps back to the cabinet
 * file, while addProp and removeProp change memory only.
 */
package com.garlevel.wfdesktop.util;

import com.garlevel.mvcbeans.controller.helper.GeneralFns;
import com.garlevel.omni.jts.util.WFConfigurationLocator;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

public class WFConfiguration
{
    static Properties confProps=null;
    /**
     * Holds only the cabProps entries whose keys contain "$JTS".
     */
    static Properties cabList=null;
    static Properties cabProps=null;
    static HashMap fileTypeMap=null;
    static HashMap uploadMimeMap=null;
    static File f;
    static File fcab;
    static Properties mimeProps = null;
    static ResourceBundle genRSB = ResourceBundle.getBundle("wdgen");
    static String sAppPath="";
    static WFConfigurationLocator config;

    static
    {
        setAppPath();
        System.out.println("11111111111");
        loadConfigurationFile();
        
        try {
            // Any failure while reading the upload rules is swallowed; fileTypeMap and
            // uploadMimeMap then keep their current values.
            String strFileUploadRestrict = getConfValue("FileUploadRestrict","N");

            if(strFileUploadRestrict.equalsIgnoreCase("Y")) {
                loadUploadConf();                
            }
        } catch (Exception ex){
        }

        WFLogger.initialize( sAppPath+"OFWeb_logs","log4n.properties");
   }
    /**
     * Reloading replaces all three Properties objects, so any confProps changes made through
     * addProp or removeProp are lost.
     */
    public WFConfiguration()
    {
        loadConfigurationFile();
    }

    public static void setAppPath()
    {
      try
      {
        config = WFConfigurationLocator.getSharedInstance();
        sAppPath = config.getPath("OmniFlow_Config_Location");
        // A missing location, or the literal text "null", leaves every file path relative to the
        // working directory.
        if(sAppPath == null || sAppPath.equalsIgnoreCase("null"))
			sAppPath = "";
      }
      catch(Exception ex)
      {
      }
    }

public static String getConfValue(String iniKey, String defaultValue) throws WFException
{
    if(confProps==null)
    {
        loadConfigurationFile();
    }

    // The lookup uses the trimmed key exactly; unlike the one-argument form, it does not retry in
    // upper case.
    String conf = confProps.getProperty(iniKey.trim(),defaultValue);

    return conf;
}

public static String getConfValue(String iniKey) throws WFException
{


  if(confProps==null)
  {
    loadConfigurationFile();
  }

  String conf = confProps.getProperty(iniKey.trim());

  // Falls back to the upper-cased key, so "dbtype" also finds "DBTYPE"; a WFException is thrown
  // only when both lookups fail.
  if(conf==null)
  {
    conf = confProps.getProperty((iniKey.trim()).toUpperCase());

    if(conf == null)
      throw new WFException("4008","0","","ERROR: System config value for " + iniKey + " not found.","","GetConfValue","1");
    
  }

   return conf;


}


public static String getCabConfValue(String iniKey,String defaultValue) throws WFException
{
    if(cabProps==null)
    {
        loadConfigurationFile();
    }
    // The key is not trimmed here, unlike the one-argument form.
    return cabProps.getProperty(iniKey,defaultValue);
}

public static String getCabConfValue(String iniKey) throws WFException
{
  if(cabProps==null)
  {
    loadConfigurationFile();
  }

  String cab = cabProps.getProperty(iniKey.trim());

  if(cab==null)
  {
    cab = cabProps.getProperty((iniKey.trim()).toUpperCase());

    if (cab == null)
    {
			String strCabName = iniKey;
			// A key such as "docs$JTS" is reported in the error by the part before '$', here
			// "docs".
			if (strCabName.indexOf("$") != -1)
			{
				strCabName = strCabName.substring(0,strCabName.indexOf("$"));
			}
      throw new WFException("4008","0","","","ERROR: Cabinet " + strCabName + " is not registered.","GetConfValue","1");
    }
  }
   return cab;
}



 public static String getMimeType(String iniKey)
 {
      // Loaded once. If loading throws, mimeProps stays an empty object that is not null, so later
      // calls skip loading and return the octet-stream default.
      if(mimeProps == null) {
          f = new File(sAppPath+"webdesktopconf/mimes.conf");
          mimeProps = new Properties();
          try {
              if(f.isFile() && f.exists()) {
                  FileInputStream is = new FileInputStream(f);
                  mimeProps.load(is);
                  is.close();
              } else{
                  WFCallBroker.generateLog("webxml", genRSB.getString("ERROR_LOADING_MIMES_FILE"));
              }
          } catch (Exception ex){
              WFCallBroker.generateLog("webxml","ERROR in getMimeType : mimes.conf not Loaded");
          return "Application/unknown";
          }
      }
      String strTemp = mimeProps.getProperty(iniKey);

      if (strTemp == null || strTemp.equalsIgnoreCase("") || strTemp.equalsIgnoreCase("null"))
        return "Application/octet-stream";
      else{
          // A stored value may carry a suffix after '$'; for example, "text/plain$x" returns
          // "text/plain".
          int index = strTemp.indexOf("$");
          if(index != -1) {
              return strTemp.substring(0,index);
          } else {
              return strTemp;
          }
        }

 }

 public static void loadUploadConf() throws FileNotFoundException, IOException
 {
     f = new File(sAppPath+"webdesktopconf/uploadconf.xml");

     if(f.isFile() && f.exists()) {
         FileInputStream fis = null;
         String strUploadConfXml = "";
         int nRead = 0;
         byte[] buffer = new byte[1024];

         fis = new FileInputStream(f);
         while((nRead = fis.read(buffer)) != -1) {
             String strTemp = new String( buffer, 0, nRead, GeneralFns.getEncoding() );
             strUploadConfXml = strUploadConfXml+strTemp;
             buffer = null;
             buffer = new byte[1024];
         }
         fis.close();

         WFXmlResponse xmlResponse = new WFXmlResponse("");
         xmlResponse.setXmlString(strUploadConfXml);

         String strExt = "";
         WFXmlList xmlList = xmlResponse.createList("AllowedExtensions", "Ext");
         // Each map is created only when its list has entries. Keys and values are both the
         // upper-cased text, so callers must upper-case before they look one up.
         if (xmlList.hasMoreElements()) {
             fileTypeMap = new HashMap();
         }

         xmlList.reInitialize(true);
         while(xmlList.hasMoreElements(true)) {
             strExt = xmlList.getVal("Ext");
             fileTypeMap.put(strExt.toUpperCase(), strExt.toUpperCase());
             xmlList.skip(true);
         }

         String strMimeType = "";
         xmlList = xmlResponse.createList("AllowedMimeTypes", "MimeType");
         if (xmlList.hasMoreElements()) {
             uploadMimeMap = new HashMap();
         }

         xmlList.reInitialize(true);
         while(xmlList.hasMoreElements(true)) {
             strMimeType = xmlList.getVal("MimeType");
             uploadMimeMap.put(strMimeType.toUpperCase(), strMimeType.toUpperCase());
             xmlList.skip(true);
         }
     }
 }

 public static void loadConfigurationFile()
 {

     f = new File(sAppPath+"webdesktopconf/webdesktop.ini");
     fcab = new File(sAppPath+"webdesktopconf/cablist.ini");
     confProps=new Properties();
     cabList=new Properties();
     cabProps=new Properties();

     try
     {
         if(f.isFile() && f.exists())
         {
             FileInputStream is=new FileInputStream(f);
             confProps.load(is);
             is.close();
         }
         else
         {
             WFCallBroker.generateLog("webxml",  "Error loading configuration file");
         }

          if(fcab.isFile() && fcab.exists())
          {
              FileInputStream iscab=new FileInputStream(fcab);
              cabProps.load(iscab);
              iscab.close();

              Enumeration ePropNames = cabProps.propertyNames();
              String strTempName = "";
              String cabInfo;

              while (ePropNames.hasMoreElements())
              {
                  String strCabName = (String) ePropNames.nextElement();
                  // Only keys containing "$JTS", such as "docs$JTS", are copied into cabList.
                  if (strCabName != null && strCabName.indexOf("$JTS") != -1)
                  {
                      cabInfo = cabProps.getProperty(strCabName);
                      cabList.setProperty(strCabName, cabInfo);
                  }
              }
            }
          else
          {
            WFCallBroker.generateLog("webxml",  "Error loading configuration file");
          }
     }
     catch(Exception ex)
     {

       ex.printStackTrace();
     }
 }

 public static void registerCab(String cabName, String value, String dbType, String strBeanEncoding)
 {
    // Writes three entries: the value under name$JTS in cabList, the database type under the bare
    // name in cabProps, and the value with a trailing comma under name$JTS in cabProps. Encoding
    // is then set to strBeanEncoding on both branches.
    cabList.setProperty(cabName + "$JTS", value);
    cabProps.setProperty(cabName, dbType);
    cabProps.setProperty(cabName + "$" + "JTS", value + ",");
    String propEncoding = cabProps.getProperty("Encoding");
    if (propEncoding != null && !propEncoding.equalsIgnoreCase("null")) {
        cabProps.remove("Encoding");
        cabProps.setProperty("Encoding", strBeanEncoding);
    }else{
        cabProps.setProperty("Encoding", strBeanEncoding);
    }

     // Only cabProps is written to the file; cabList is rebuilt from it on the next load.
     storeIni();
 }

 public static void unRegisterCab(String key)
 {
      cabProps.remove(key);
      cabProps.remove(key + "$JTS");
      cabList.remove(key+"$JTS");
      storeIni();
 }

 public static void removeProp(String key)
 {
   confProps.remove(key);
 }

 public static void addProp(String key, String val)
 {
   String value = confProps.getProperty(key);
   // Both branches leave key mapped to val, replacing any existing value.
   if (value != null && !value.equalsIgnoreCase("null")) {
       confProps.remove(key);
       confProps.setProperty(key, val);
   } else{
       confProps.setProperty(key, val);
   }
 }

 public static void storeIni()
 {
    try
    {
      FileOutputStream fOut = new FileOutputStream(sAppPath+"webdesktopconf/cablist.ini");
      // Rewrites the whole cabinet file from cabProps, so the file ends up matching the in-memory
      // entries.
      cabProps.store(fOut, genRSB.getString("INI_FILE_DO_NOT_DELETE"));
      fOut.close();
    }
    catch (Exception ex)
    {
        ex.printStackTrace();
    }
 }

 /**
  * Returns the static object itself, so changes a caller makes are seen by every other user of
  * this class.
  */
 public static Properties getCabList()
 {
    return cabList;
 }


 public static Properties getConfProps()
 {
   return confProps;
 }
  public static Properties getCabProps()
 {
   return cabProps;
 }
 public static HashMap getFileTypeMap()
 {
     return fileTypeMap;
 }
 public static HashMap getUploadMimeTypeMap()
 {
     return uploadMimeMap;
 }

}
