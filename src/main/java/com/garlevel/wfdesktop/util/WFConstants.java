package com.garlevel.wfdesktop.util;

/**
 * Work item access mode constants.
 */
public class WFConstants
{
  /** Write mode */
  public static final String WRITE_MODE       = "W";
  /** Read mode */
  public static final String READ_MODE = "R";
  /** Audit mode */
  public static final String AUDIT_MODE = "A";
  /** New work item mode */
  public static final String NEW_WI_MODE = "N";


}
