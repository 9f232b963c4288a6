/*
 * Backs the login form. The constructor fetches the shared LoginModel from the loginmodelbean
 * bean, and buttLogin_action checks that a user name and password were entered before passing
 * them, with the cabinet, to LoginController. The controller's result is returned as the
 * navigation outcome, and when it reports password expiry the days left are copied onto the model
 * for the page to show.
 */
package com.garlevel.mvcbeans.view;

import com.garlevel.mvcbeans.controller.login.LoginController;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.LoginModel;
import com.garlevel.mvcbeans.model.QueryFilterModel;
import com.garlevel.wfdesktop.exception.WFException;

import javax.faces.application.FacesMessage;

public class LoginView extends BaseBean {

    LoginModel model = null;
    /**
     * Default constructor
     */
    public LoginView()
    {
        // Resolved once at construction; buttLogin_action reads the entered user name, password
        // and cabinet from this model.
        model = (LoginModel) getApplication().createValueBinding("#{loginmodelbean}").getValue(getFacesContext());
    }

    /**
     * Query filter bean
     */
    QueryFilterModel queryFilterModel = null ;
    /**
     * Method to perform login operation on the user's cabinet.
     * @return
     * @throws WFException
     */
    public String buttLogin_action() throws WFException
    {
        String strReturn = null;
        String strCabinet = model.getCabinet();
        // Trimming makes a blank or whitespace-only entry count as missing; both getters must
        // return non-null here.
        if(model.getUserName().trim().equals("") || model.getPassWord().trim().equals(""))
        {
            // A null client id makes this a page-wide message, with the same localized text as
            // summary and detail.
            getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, getWfsession().getRSB().getString("INVALID_LOGIN_INFO"), getWfsession().getRSB().getString("INVALID_LOGIN_INFO")));
            strReturn = "fail";
        }// end if
        else
        {
            LoginController controller = new LoginController();
            // Three trailing arguments are passed as null.
            strReturn = controller.authenticateUser(model.getUserName(), model.getPassWord(), strCabinet,null,null,null);
            if(controller.isM_bPasswordExpiryFlag())
                model.setM_strPasswordDaysLeft(controller.getM_strPasswordDaysLeft());
        }
        return strReturn;
    }

    public String show_cabinet_page()
    {
        return "showcabinetpage";
    }
} // end class LoginView
