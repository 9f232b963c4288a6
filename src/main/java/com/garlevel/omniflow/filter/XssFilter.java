package com.garlevel.omniflow.filter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet filter that checks every value of every request parameter for script markers or
 * configured event names before letting the request through.
 */
public class XssFilter implements Filter {
	
	private FilterConfig filterConfig = null;
	private Vector m_vectEvents;
	private static final boolean debug = false;
	
	//***************************************************************************************************
	//This method is used to initialize the filter.
	//Input Parameters :	FilterConfig- parameter is the objects that the web container will
	//						use to pass initialization information to the filter during initialization 
	//**************************************************************************************************	
	public void init(FilterConfig filterConfig) {
		Enumeration paramEnum = filterConfig.getInitParameterNames();
		this.filterConfig = filterConfig;
				
		String key = "";
		String value = "";
		while (paramEnum.hasMoreElements()) {
			key =  (String)paramEnum.nextElement();
			value = filterConfig.getInitParameter(key);						
			
			if (key.equals("Events")) 	{
				StringTokenizer stn = new StringTokenizer(value, ",");
				String temp = null;
				m_vectEvents = new Vector();
				while (stn.hasMoreTokens()) {
					temp = stn.nextToken();
					if (temp.length() > 0) {
						// Names are trimmed and lowercased to match the lowercased values compared
						// in EventCheck.
						m_vectEvents.add(temp.trim().toLowerCase());
					}
				}
			}			
		} // end of while
	}
	
	
	//****************************************************************************************************
	//This method rejects requests whose parameters contain script content.
	//Input Parameters 		: ServletRequest- parameter is the request 
	//		    				ServletResponse- is what the filter would send back
	//			  			FilterChain- object is the filters and servlets invoked
	//****************************************************************************************************
	public void doFilter(ServletRequest request, ServletResponse response,	FilterChain chain) throws IOException, ServletException	{								 
		if(debug) 	{
			    System.out.println("In doFilter("+request+", "+response+", "+chain+") in XssFilter");
		}
		 boolean redirectFlag = false;
		 
		 if (filterConfig == null) {
			    return;
			}
		 
		 HttpServletRequest req = (HttpServletRequest) request;
		 HttpServletResponse resp = (HttpServletResponse)response;
		 
		 Enumeration enumKeys = req.getParameterNames();
		 String strParmName = "";
		 String strParmValue =	"";
		 while(enumKeys.hasMoreElements()) {
			 strParmName = (String)enumKeys.nextElement();
			 strParmValue = "";

			 //The JSF view state parameter is not checked
			 if(strParmName.equalsIgnoreCase("com.sun.faces.VIEW")) {
			continue;
			}

			 String[] strParmValues = req.getParameterValues(strParmName);
			 for(int ivalue = 0; strParmValues != null && ivalue < strParmValues.length; ivalue++) {
				 if(strParmValues[ivalue] != null && strParmValues[ivalue].length() > 0)	{
					 strParmValue = strParmValues[ivalue];
					 // The value is lowercased here and the event names were lowercased in init,
					 // so matching ignores case; for example "<SCRIPT>" becomes "<script>" and is
					 // caught.
					 strParmValue = strParmValue.toLowerCase();	
					 if (strParmValue.contains("<script")||strParmValue.contains("</script")||
							 strParmValue.contains("javascript:")||strParmValue.contains("alert(")|| EventCheck(strParmValue))	{
						 redirectFlag = true;
						 // This break leaves only the loop over this parameter's values; the outer
						 // loop still scans the other names, though the outcome is already
						 // decided.
						 break;
					 }
				}
			}
		}
		
		 
		if(!redirectFlag)
		{
			chain.doFilter(req,resp);
		}
		else
		{
			String wnWd="";
			// When wnwd is absent it stays empty, so the redirect URL ends with "wnwd=".
			if(request.getParameter("wnwd")!=null)
				wnWd= request.getParameter("wnwd");
			String url =req.getRequestURI();
			// Requests whose URI contains "/ajax" or the workitem table path get a bare 400
			// status; all others are redirected to the general error page.
			if(url.indexOf("/ajax")>-1 || url.indexOf("workitem/list/workitemtable.")>-1) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			}
			else {
				String reqString = "/webdesktop/error/generalError.jsp?maincode=4021&wnwd="+wnWd;
				resp.sendRedirect(reqString);
			}
		}	
	}
	
	
	//****************************************************************************************************
	//This method checks whether the parameter value contains "<" and any of the
	//configured events (like onclick, onfocus etc.).
	//Input Parameters 		: strParmValue, the parameter value that is passed while requesting
	//							the servlet.
	//Output Parameters	: boolean, true or false
	//****************************************************************************************************
	public boolean EventCheck(String strParmValue)
	{
		boolean returnFlag = false;
		
		// An event name only counts when the value also contains "<", so plain text that mentions
		// "onclick" still passes.
		if((strParmValue.length() > 0) && strParmValue.contains("<"))
		{				
			// If no Events init parameter was given, the list stays null and only the fixed script
			// markers are checked.
			if(m_vectEvents != null && m_vectEvents.size() > 0)
			{
				String strTemp = "";
				for(int icount = 0; icount < m_vectEvents.size(); icount++)
				{
					strTemp = (String)m_vectEvents.get(icount);
					if(strParmValue.contains(strTemp))
					{
						returnFlag = true;
						break;
					}
				}
			}
		}
		return returnFlag;
	}
	
	public FilterConfig getFilterConfig() {
		return filterConfig;
	}

	public void setFilterConfig(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;
	}

	public void destroy() {
		filterConfig = null;
	}
}
