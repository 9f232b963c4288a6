/*
 * Declares the one contract each ajax handler meets: process a servlet request and write the
 * outcome to the response.
 */
package com.garlevel.mvcbeans.controller.ajax;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AjaxHandler {
	public void handleRequest(HttpServletRequest request,HttpServletResponse response);
}
