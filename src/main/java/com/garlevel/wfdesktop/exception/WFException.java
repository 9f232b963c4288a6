package com.garlevel.wfdesktop.exception;

/**
 * Application Exception class
 */
public class WFException extends Exception {
    /**
     * Object reference for the class variables(error details)
     */
    private String strMainCode;
    private String strSubErrorCode;
    private String strTypeOfError;
    private String strSubject;
    private String strDescription;
    private String strSource;
    private String logFlag;

    /**
     * Constructor of the class
     * @param strMainCode main error code
     * @param strSubErrorCode sub error code
     * @param strTypeOfError type of error
     * @param strSubject error subject
     * @param strDescription error details
     * @param strSource source of error
     * @param logFlag log flag
     */
    public WFException(String strMainCode, String strSubErrorCode,
                       String strTypeOfError, String strSubject,
                       String strDescription, String strSource, String logFlag){
        this.strMainCode = strMainCode;
        this.strSubErrorCode = strSubErrorCode;
        this.strTypeOfError = strTypeOfError;
        this.strSubject = strSubject;
        this.strDescription = strDescription;
        this.strSource = strSource;
        this.logFlag = logFlag;
    }

    /**
     * Overloaded constructor of the class without log flag
     * @param strMainCode main error code
     * @param strSubErrorCode sub error code
     * @param strTypeOfError type of error
     * @param strSubject error subject
     * @param strDescription error details
     * @param strSource source of error
     */
    public WFException(String strMainCode, String strSubErrorCode,
                       String strTypeOfError, String strSubject,
                       String strDescription, String strSource){
        this(strMainCode, strSubErrorCode, strTypeOfError, strSubject, strDescription,
                strSource, "0");
    }

    /**
     * Gets the source of error
     * @return source of exception
     */
    public String getSource(){
        return strSource;
    }

    /**
     * Gets the main error code
     * @return main error code
     */
    public String getMainCode(){
        return strMainCode;
    }

    /**
     * Gets the sub error code
     * @return sub error code
     */
    public String getSubErrorCode(){
        return strSubErrorCode;
    }

    /**
     * Gets the type of error
     * @return type of error
     */
    public String getTypeOfError(){
        return strTypeOfError;
    }

    /**
     * Gets the error subject
     * @return error subject
     */
    public String getSubject(){
        return strSubject;
    }

    /**
     * Gets the error details
     * @return error details
     */
    public String getDescription(){
        return strDescription;
    }

    /**
     * Gets the log flag
     * @return log flag
     */
    public String getLogFlag(){
        return logFlag;
    }
}
