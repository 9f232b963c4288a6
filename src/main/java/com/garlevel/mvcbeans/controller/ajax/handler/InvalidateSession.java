/*
 * Invalidates the caller's HTTP session and replies with the text "session invalid". If writing
 * throws an IOException, it is only printed, and no body is sent.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InvalidateSession implements AjaxHandler {


    public void handleRequest(HttpServletRequest sRequest, HttpServletResponse sResponse) {
       sRequest.getSession().invalidate();
       try{
       sResponse.getWriter().print("session invalid");
       }catch(IOException ex)
       {ex.printStackTrace();}
    }

 
}
