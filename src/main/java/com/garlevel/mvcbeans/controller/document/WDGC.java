package com.garlevel.mvcbeans.controller.document;

import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.util.WFUtility;
import com.garlevel.wfdesktop.xmlapi.WFCallBroker;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.text.XText;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XReplaceDescriptor;
import com.sun.star.util.XReplaceable;
import com.sun.star.util.XSearchDescriptor;
import com.sun.star.util.XSearchable;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class reads a template through OpenOffice and replaces its <b>&amp;&lt;name&gt;&amp;</b> placeholders with the given values.
 */
public class WDGC 
{
	private static final String DEFAULT_PROTOCOL = "file"; //$NON-NLS-1$
	private static final String LOCALHOST = "localhost"; //$NON-NLS-1$
	private static final String LOCALIP = "127.0.0.1"; //$NON-NLS-1$
	private static final String PROTOCOL_DEVIDER = ":"; //$NON-NLS-1$
	private static final String PORT_DEVIDER = ":"; //$NON-NLS-1$
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	private static final String BLANK_STRING = " "; //$NON-NLS-1$
	private static final String BLANK_ENCODED = "%20"; //$NON-NLS-1$
	private static final char PATH_DEVIDER_CHAR = '/';
	private static int maincode = 0;  
    
	/**
	 * Converts a file path or URL into a canonical URL string with resolved host and encoded blanks.<br>
	 * @param sourceUrl path or URL to be converted.
	 * @return the canonical URL, or null if sourceUrl is null.
	 */
	public static String adaptURL(final String sourceUrl) throws MalformedURLException, UnknownHostException
	{
		// handling null
		if (sourceUrl == null) return null;
	
		// get localhost address
		String hostAddress = null;
		
		try
		{
			hostAddress = InetAddress.getLocalHost().getHostAddress();
		}
		catch(UnknownHostException ukhe)
		{
		}
		
		String urlString = sourceUrl;
		
		urlString = urlString.replace('\\', PATH_DEVIDER_CHAR);
		
		URL url = null;
		
		String path = null;
		String host = null;
		String protocol = null;
		int port = -1;
		
		// test if a valid URL
		protocol = DEFAULT_PROTOCOL;
		try
		{
			url = new URL(urlString);
			
			String newProtocol = url.getProtocol();
			
			port = url.getPort();
			if (port < 0) port = url.getDefaultPort();
			
			
			
			if (newProtocol != null && newProtocol.length() > 0) protocol = newProtocol;
		}
		catch (MalformedURLException ume)
		{
			url = null;
		}
		// if invalid URL we use the default notation
		if (url == null)
		{
			// set protocol is not set and create a valid URL notation
			if (!urlString.startsWith(protocol + PROTOCOL_DEVIDER))
			{
				urlString = protocol + PROTOCOL_DEVIDER + urlString;
			}
			
			url = new URL(urlString);
		}
	
		// now we can access the relevant url structures
		
		path = url.getPath();
		host = url.getHost();
		
		
		// determine a full qualified path if our URL has no valid host name
		if (host.equals(EMPTY_STRING) || host.length() <= 1)
		{
			host = EMPTY_STRING;
		}
		else
		// check if we have to create a valid notation for the 'localhost' case
		if (host.equals(LOCALHOST) && path.indexOf(PROTOCOL_DEVIDER) >= 0)
		{
			// we have to cut the host name
			host = EMPTY_STRING;
		}
		else
		if (host.equals(LOCALHOST) && path.indexOf(PROTOCOL_DEVIDER) < 0)
		{
			if (hostAddress.equals(LOCALIP))
			{
				throw new MalformedURLException(LOCALHOST + " " + LOCALIP + " not allowed - leave host empty"); //$NON-NLS-1$
			}
			
			// just update the hostname with the new 'localhost' input
			host = hostAddress;
		}
		else
		if (!host.equals(LOCALHOST) && path.indexOf(PROTOCOL_DEVIDER) >= 0)
		{
			// replace remote host names with their IP numbers
			host = InetAddress.getByName(host).getHostAddress();
		}
		
		String newPort = EMPTY_STRING;
		
		if (port > 0) newPort = PORT_DEVIDER + String.valueOf(port);
		
		// generate the new canonical path string.
		if ( !host.equals(EMPTY_STRING) )
		{
			urlString = protocol + PROTOCOL_DEVIDER + PATH_DEVIDER_CHAR + PATH_DEVIDER_CHAR + host + newPort + path;
		}
		else
		{
			if (path.startsWith(String.valueOf(PATH_DEVIDER_CHAR)))
			{
				urlString = protocol + PROTOCOL_DEVIDER + PATH_DEVIDER_CHAR + PATH_DEVIDER_CHAR + path;
			}
			else
			{
				urlString = protocol + PROTOCOL_DEVIDER + PATH_DEVIDER_CHAR +PATH_DEVIDER_CHAR + PATH_DEVIDER_CHAR + path;
			}
		}
		
		urlString = urlString.replaceAll(BLANK_STRING, BLANK_ENCODED);

		
		return urlString;
	}

	
	/**
	 * Opens a template document in OpenOffice, replaces its placeholders with the values passed and stores it.<br>
	 * @param sDocName URL of the template document to be worked upon.
	 * @param input This stores name and value (value@type) of the fields which need to be replaced.
	 * @param rsb resources used for converting date values.
	 * @return the status code; 2 once a failure has occurred.
	 */
    public static int read(String sDocName, String input,ResourceBundle rsb) throws Exception
    {
		int maincode = 0;
		XComponentContext xContext = null;
		XComponentLoader xComponentLoader = null;
		PropertyValue[] loadProps = null;
		XMultiComponentFactory xRemoteServiceManager = null;
		XComponent xComp = null;
		XTextDocument xTextDocument = null;
		XStorable xStorable = null;
		XReplaceDescriptor xReplaceDescr = null;
		XSearchDescriptor xSearchDescriptor = null; 
		XReplaceable xReplaceable = null;
		XSearchable xSearchable = null;
		XCloseable xCloseable = null;
		XText xText = null;
		long nResult = 0;
		
		String REGEX = null, documentText = null;
		ArrayList placeholders = new ArrayList();
		ArrayList dateValues = new ArrayList();
		ArrayList inputKeys = new ArrayList();
		ArrayList inputFlags = new ArrayList();
		int cmp = 0, inputIndex = 0, placeholderIndex = 0, counter = 0, placeholderCount = 0, inputCount = 0, flagCount = 0;
		String text = null, tempValue = null;

		
		try
		{
			System.out.println( "going to call bootstrap function " ); //$NON-NLS-1$
             
			xContext = Bootstrap.createInitialComponentContext(null);
			String port;
			
			try
			{
				port = WFConfiguration.getConfValue("OpenOfficePort", "8100"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			catch(Exception e)
			{
				port = "8100"; //$NON-NLS-1$
			}
			

			String connectionUrl = "uno:socket,host=localhost,port="+ port +";urp;StarOffice.ServiceManager"; //$NON-NLS-1$ 
		    
			 // initial serviceManager
			xRemoteServiceManager = xContext.getServiceManager();
			
			// Create a new url service resolver
			Object rUrlResolver = xRemoteServiceManager.createInstanceWithContext("com.sun.star.bridge.UnoUrlResolver", xContext); //$NON-NLS-1$
			
			XUnoUrlResolver urlResolver = (XUnoUrlResolver) UnoRuntime.queryInterface(XUnoUrlResolver.class, rUrlResolver);
					
			// Import the object
			Object rInitialObject = urlResolver.resolve(connectionUrl);
		
			// Query for the  XMultiComponentFactory interface
			xRemoteServiceManager = (XMultiComponentFactory) UnoRuntime.queryInterface( XMultiComponentFactory.class, rInitialObject);
			
			//Bridging between services 
			XPropertySet xPropertySet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xRemoteServiceManager);
				
			// Get the default context from the office server.
			Object oDefaultContext = xPropertySet.getPropertyValue("DefaultContext"); //$NON-NLS-1$
			xContext = (XComponentContext) UnoRuntime.queryInterface(XComponentContext.class, oDefaultContext);
		    
			System.out.println("open office bootstrapped");  //$NON-NLS-1$

			// create the desktop service of the office server
			Object desktop = xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", xContext); //$NON-NLS-1$
			
			// query for the XComponentLoader interface
			xComponentLoader = (XComponentLoader)UnoRuntime.queryInterface(XComponentLoader.class, desktop);
			
			// Load document , setting the hidden flag
			
			loadProps = new PropertyValue[1];
			loadProps[0] = new PropertyValue();
			loadProps[0].Name = "Hidden"; //$NON-NLS-1$
			loadProps[0].Value = new Boolean(true);
			

        	xComp = xComponentLoader.loadComponentFromURL(sDocName, "_blank", 0, loadProps); //$NON-NLS-1$
			  
			xTextDocument = ( XTextDocument ) UnoRuntime.queryInterface( XTextDocument	.class, xComp );
			
			xText = xTextDocument.getText();
			
			documentText = xText.getString(); 
			
			xReplaceable = (XReplaceable) UnoRuntime.queryInterface(XReplaceable.class, xTextDocument);
			
			xReplaceDescr = xReplaceable.createReplaceDescriptor();
		    
			xSearchable = (XSearchable) UnoRuntime.queryInterface(XSearchable.class, xTextDocument);
			
			xSearchDescriptor = xSearchable.createSearchDescriptor();
			
			REGEX = "(?<=&<)(.*?)(?=>&)"; //$NON-NLS-1$

			// Create a Pattern object
			Pattern p1 = Pattern.compile(REGEX);

		    // Now create matcher object.
		    Matcher m1 = p1.matcher(documentText);
		    
		    // get the placeHolders in the document 
		    while (m1.find()) 
		    {
		    	placeholders.add(m1.group());
		    }
		    
		    String inputKey = null;
		    StringTokenizer st = new StringTokenizer(input.replaceAll("&<|>&", "\0"), "\0"); //$NON-NLS-1$ 
		    while(st.hasMoreTokens()) 
		    {
		    	inputKey = st.nextToken();
		    	inputKeys.add(inputKey);
		    	if(st.hasMoreTokens())
		    	{
			    	tempValue = st.nextToken();
			    	inputFlags.add(tempValue.substring(tempValue.lastIndexOf("@")+1));   //$NON-NLS-1$
			    	dateValues.add(tempValue.substring(0,tempValue.lastIndexOf("@")));   //$NON-NLS-1$
		    	}
		    }
		    placeholderCount = placeholders.size();
		    inputCount = inputKeys.size();
		    flagCount = inputFlags.size();
		    
		    String strDateFormat = ""; //$NON-NLS-1$
		    
		   String timeFlag = "false"; //$NON-NLS-1$
		    
		    try
			{
		    	strDateFormat = WFConfiguration.getConfValue("DateFormat", "dd/MMM/yyyy"); //$NON-NLS-1$ //$NON-NLS-2$
		    	
		    	timeFlag = WFConfiguration.getConfValue("TimeFlag", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			catch(Exception e)
			{
				strDateFormat = "dd/MMM/yyyy"; //$NON-NLS-1$
			}
		    
		    // replace each placeholder matching an input field with its value; values whose type ends with 8 are converted to the local date format
		    for(placeholderIndex = 0; placeholderIndex < placeholderCount; placeholderIndex++)
	    	{
	    		for(inputIndex = 0; inputIndex < inputCount; inputIndex++)
	    		{
	    			try
	    			{   
	    	// compare placeholder string with input fields string
	    		      cmp = placeholders.get(placeholderIndex).toString().compareTo(inputKeys.get(inputIndex).toString());
	    		      if (cmp == 0)
	    		      {
	    		          xReplaceDescr.setSearchString("&<" + placeholders.get(placeholderIndex).toString()  + ">&");  //put the search string //$NON-NLS-1$//$NON-NLS-2$
	    		          boolean flag =  inputFlags.get(inputIndex).toString().endsWith("8"); //$NON-NLS-1$
	    		          System.out.println("checking the flag in dateformat method"+flag);  //$NON-NLS-1$
	    		          if(flag)
	    		          {
	    		        	   String newDate = WFUtility.dateDBtoLocal(dateValues.get(inputIndex).toString(), strDateFormat, "/", rsb); //$NON-NLS-1$
	    		    	     
	    		        	   if (timeFlag.equalsIgnoreCase("false") && newDate.indexOf(" ") != -1) //$NON-NLS-1$ //$NON-NLS-2$
	    		        	   {
	    		        		 newDate =  newDate.substring(0,newDate.indexOf(" ")); //$NON-NLS-1$
	    		        	   }
	    		        	   
	    		        	   dateValues.set(inputIndex, newDate);
	    		          }
	    		          xReplaceDescr.setReplaceString(dateValues.get(inputIndex).toString()); //replace the string with the field value 
	    		          nResult = xReplaceable.replaceAll(xReplaceDescr); //replace placeholders with the field value
	    		      }
	    			}
	    			catch(Exception e)
	    			{
	    				WFCallBroker.generateLog("webxml", "\r\n\r\n Exception"+e.getMessage());  //$NON-NLS-1$//$NON-NLS-2$
	    			}
	    	      }
	    		}
	        
	    
		    // mark the placeholders left without a value
		    m1.reset();
		    while (m1.find()) 
		    {
		    	xReplaceDescr.setSearchString("&<" + m1.group() + ">&"); //$NON-NLS-1$//$NON-NLS-2$
			    xReplaceDescr.setReplaceString("**Not known**"); //$NON-NLS-1$
			    nResult = xReplaceable.replaceAll(xReplaceDescr);    
			 }	
		    // This method will overwrite the existing document
		    xStorable = (XStorable) UnoRuntime.queryInterface(XStorable.class, xTextDocument);
			xStorable.store();
			
			xCloseable = (com.sun.star.util.XCloseable) UnoRuntime.queryInterface(com.sun.star.util.XCloseable.class, xTextDocument);
			
			xCloseable.close(false);
		}
		catch (Exception e)
		{
			maincode = 2;
			e.printStackTrace();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			
			try
			{
				xCloseable = (com.sun.star.util.XCloseable) UnoRuntime.queryInterface(com.sun.star.util.XCloseable.class, xTextDocument);
				xCloseable.close(false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.err.println("unable to close document"); //$NON-NLS-1$
			}

		}
		return maincode;
	}
	 public static String dateFormat(String inputdate) 
	 {
	        String changedate = null;
	        String dateString = null;
	        try {
	            SimpleDateFormat formatter = new SimpleDateFormat(
	                    "yyyy-MM-dd hh:mm:ss.S");//here u pass the inputpattern//$NON-NLS-1$
	            
					changedate = "dd/MMM/yyyy"; //$NON-NLS-1$
	            
	            if (!inputdate.equals("")) { //$NON-NLS-1$
	                SimpleDateFormat fr = new SimpleDateFormat(changedate);
	                Date tempdate;
	                tempdate = formatter.parse(inputdate);
	                dateString = fr.format(tempdate);
	            }
	        } catch (Exception ex) {
	            System.err.println("some exception occur during changing the date format"); //$NON-NLS-1$
	            maincode = 3;
	            ex.printStackTrace();
	        }
	        return dateString;
	    }
}
