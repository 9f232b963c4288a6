/*
 * Builds, once per construction, view state from the current request: a message looked up by the
 * flag parameter through getWfsession().getRSB(), and whether to show the next item.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.model.BaseBean;

import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;

public class closewi extends BaseBean{
	private String message;
	private boolean nextwi;
	public closewi(){
		FacesContext contex = FacesContext.getCurrentInstance();
		ServletRequest req = (ServletRequest)contex.getExternalContext().getRequest();
		message = req.getParameter("flag");
		String shownext = req.getParameter("nextWI");
		shownext = shownext==null?"":shownext;
		nextwi = shownext.equalsIgnoreCase("Y");
		// nextwi ends true only when nextWI is "Y" and isEmbd isn't, ignoring case; e.g. nextWI=y
		// with isEmbd absent gives true.
		if(nextwi){
			String isEmbd = req.getParameter("isEmbd");
			isEmbd = isEmbd==null?"":isEmbd;
			nextwi = !isEmbd.equalsIgnoreCase("Y");
		}
		// A missing flag gives an empty message and skips the lookup.
		message = message==null?"":getWfsession().getRSB().getString(message);
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean isNextwi() {
		return nextwi;
	}
	public void setNextwi(boolean nextwi) {
		this.nextwi = nextwi;
	}
}
