package com.garlevel.mvcbeans.controller.helper.json.simple;

/**
 * JSON object of the ajax answers: json-simple's, under the package the code imports.
 */
public class JSONObject extends org.json.simple.JSONObject
{
}
