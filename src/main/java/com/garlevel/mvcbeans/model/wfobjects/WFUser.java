package com.garlevel.mvcbeans.model.wfobjects;

/**
 * A user of the workdesk (held by WorkdeskView).
 */
public class WFUser {
}
