/*
 * Holds one document's metadata as strings and turns it into a save request. Three getters (name,
 * type and checkout status) replace a null field with the empty string and store it, so they never
 * return null; the other getters can return null. getSaveXML reads the modifiedFlag inherited from
 * WFObject. Only when that flag is "Y", in any case, does it wrap the index, the name and a fixed
 * Attribute element in a DocumentTypeDefinition element; otherwise it returns the empty string.
 */
package com.garlevel.mvcbeans.model.wfobjects;

import com.garlevel.wfdesktop.xmlapi.WFInputXml;

public class WFDocument extends WFObject {
    private String documentIndex; // document index
    private String documentName; // document name
    private String ISIndex; // IS index
    private String noOfPages; // number of pages
    private String annotationFlag; // annotation flag
    private String documentType; // document type
    private String createdByAppName; // application name
    private String creationDateTime; // creation date time
    private String versionFlag; // "Y" specifies that Version is flag , "N" specifies not.
    private String documentVersionNo;
    private String checkoutStatus; // Out denotes Checked out, In denotes checked in
    private String checkoutBy; // user name
    private String comment; // comment
    private String documentOwner; // document owner

    public String getDocumentIndex() {
        return documentIndex;
    }

    public void setDocumentIndex(String documentIndex) {
        this.documentIndex = documentIndex;
    }

    public String getDocumentName() {
        // The empty string is written back into the field, so later reads also see "" and not
        // null.
        if (documentName == null) documentName = "";
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getISIndex() {
        return ISIndex;
    }

    public void setISIndex(String ISIndex) {
        this.ISIndex = ISIndex;
    }

    public String getNoOfPages() {
        return noOfPages;
    }

    public void setNoOfPages(String noOfPages) {
        this.noOfPages = noOfPages;
    }

    public String getAnnotationFlag() {
        return annotationFlag;
    }

    public void setAnnotationFlag(String annotationFlag) {
        this.annotationFlag = annotationFlag;
    }

    public String getDocumentType() {
        if (documentType == null) documentType = "";
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getCreatedByAppName() {
        return createdByAppName;
    }

    public void setCreatedByAppName(String createdByAppName) {
        this.createdByAppName = createdByAppName;
    }

    public String getCreationDateTime() {
        return creationDateTime;
    }

    public void setCreationDateTime(String creationDateTime) {
        this.creationDateTime = creationDateTime;
    }

    public String getVersionFlag() {
        return versionFlag;
    }

    public void setVersionFlag(String versionFlag) {
        this.versionFlag = versionFlag;
    }

    public String getDocumentVersionNo() {
        return documentVersionNo;
    }

    public void setDocumentVersionNo(String documentVersionNo) {
        this.documentVersionNo = documentVersionNo;
    }

    public String getCheckoutStatus() {
        if (checkoutStatus == null) checkoutStatus = "";
        return checkoutStatus;
    }

    public void setCheckoutStatus(String checkoutStatus) {
        this.checkoutStatus = checkoutStatus;
    }

    public String getCheckoutBy() {
        return checkoutBy;
    }

    public void setCheckoutBy(String checkoutBy) {
        this.checkoutBy = checkoutBy;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDocumentOwner() {
        return documentOwner;
    }

    public void setDocumentOwner(String documentOwner) {
        this.documentOwner = documentOwner;
    }

    /**
     * Overrides the stored-string getter of WFObject: the XML is rebuilt from the current field
     * values on each call rather than read from a value set earlier.
     */
    @Override
    public String getSaveXML() {
        String returnXML = "";
        // modifiedFlag starts as "" in WFObject, so a document that was never flagged yields "". A
        // null flag set through setModifiedFlag makes this call throw NullPointerException.
        if (modifiedFlag.equalsIgnoreCase("Y")) {
            WFInputXml wfInputXml = new WFInputXml();
            // The raw fields are used here, not the getters, so a null name is passed on as null
            // instead of as the empty string that getDocumentName would give.
            wfInputXml.appendTagAndValue("DocumentTypeDefIndex", documentIndex);
            wfInputXml.appendTagAndValue("DocumentTypeDefName", documentName);
            wfInputXml.appendTagAndValue("Attribute", "Attribute");
            WFInputXml wfInputXmlParent = new WFInputXml();
            String inputXml = wfInputXml.toString();
            // If the child builder produced no text, nothing is wrapped and the method returns ""
            // instead of an empty parent element.
            if (inputXml.equalsIgnoreCase("")) {
                return "";
            }
            // The child string becomes the value of the parent tag, so a modified document gives
            // one DocumentTypeDefinition element that contains the index, name and Attribute tags.
            wfInputXmlParent.appendTagAndValue("DocumentTypeDefinition", wfInputXml.toString());
            returnXML = wfInputXmlParent.toString();
        }
        return returnXML;
    }
}
