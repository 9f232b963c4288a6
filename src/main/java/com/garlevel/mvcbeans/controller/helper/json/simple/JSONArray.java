package com.garlevel.mvcbeans.controller.helper.json.simple;

/**
 * JSON array of the ajax answers: json-simple's, under the package the code imports.
 */
public class JSONArray extends org.json.simple.JSONArray
{
}
