/*
 * Gives JSF beans static access to the current FacesContext and Application. It also resolves the
 * "#{wfsession}" bean through a value binding the first time it is needed and caches it in the
 * instance.
 */
package com.garlevel.mvcbeans.model;

import com.garlevel.wfdesktop.session.WFSession;

import java.io.Serializable;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;

public class BaseBean implements Serializable{
    private WFSession wfsession;
    public WFSession getWfsession() {
        // Resolved only on the first call and then reused, unless setWfsession replaces it.
        if(wfsession==null)
            wfsession=(WFSession)getApplication().createValueBinding("#{wfsession}").getValue(getFacesContext());
        return wfsession;
    }

    public void setWfsession(WFSession wfsession) {
        this.wfsession = wfsession;
    }
    public static FacesContext getFacesContext(){
        return FacesContext.getCurrentInstance();
    }

    public static Application getApplication(){
        return getFacesContext().getApplication();
    }
}
