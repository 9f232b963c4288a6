/*
 * Logs the user out: sendDisconnect drops any existing web session, queues an informational logout
 * message from the resource bundle, and returns the "logout" navigation outcome.
 */
package com.garlevel.mvcbeans.controller.main;

import com.garlevel.mvcbeans.model.BaseBean;

import javax.faces.application.FacesMessage;
import javax.servlet.http.HttpSession;

public class MainController extends BaseBean
{
	public MainController()
	{
	}

	public String sendDisconnect()
	{
		// getSession(false) returns null instead of creating a session, so no session is made just
		// to be invalidated.
		HttpSession webSession = (HttpSession)getFacesContext().getExternalContext().getSession(false);
		if(webSession != null)
		{
			webSession.invalidate();
		}
		getFacesContext().addMessage(null,new FacesMessage(FacesMessage.SEVERITY_INFO, getWfsession().getRSB().getString("SUCCESS_LOGOUT"),"ghgfgh"));
		return "logout";
	}
}
