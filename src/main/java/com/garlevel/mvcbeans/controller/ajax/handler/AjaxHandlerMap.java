/*
 * Declares an empty class with no fields or methods.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

public class AjaxHandlerMap {}
