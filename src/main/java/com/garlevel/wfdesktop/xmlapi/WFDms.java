/*
 * Builds the XML requests of the document-management (DMS) calls and runs them, and handles
 * document content on the image server through CPISDocumentTxn. Most calls pair start, which opens
 * the input with CabinetName and UserDBId, with execute, which closes the input and sends it to
 * the JTS address, port and debug level held in the session's WFSession. The server's output XML
 * is returned unparsed. Image-server results are either wrapped by imageServerOutput into an
 * output of the same shape (Status 0 or -1, plus Error), so callers read them like a DMS answer,
 * or, in getDocument, returned as bytes with failures raised as WFException. AddDocument and
 * CheckInNewVersion store the file first and then put the new image index into the DMS request.
 */
package com.garlevel.wfdesktop.xmlapi;

import ISPack.CPISDocumentTxn;
import ISPack.ISUtil.JPISException;
import Jdts.DataObject.JPDBString;

import com.garlevel.wfdesktop.dmsinterface.DMSXmlWrapper;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.servlet.http.HttpSession;

/**
 * WFDms is a collection of static methods for the document (DMS) API calls.
 * They generate the input Xml Strings and pass them to DMSXmlWrapper.execute()
 * at the server address of the session's wfsession; document content goes to
 * and comes from the image server.
 */
public class WFDms
{
    private static WFSession wfsession(HttpSession session)
    {
        // A missing attribute gives null; every caller reads the server address from the result at
        // once, so the attribute must be set before any call here.
        return (WFSession) session.getAttribute("wfsession");
    }

    private static WFInputXml start(String strOption, String strCabinetName, String strUserDBId)
    {
        // Every DMS input here begins with these two tags; the caller then adds its own tags and
        // must close with the same option name, because the end tag is written from it.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName(strOption, "Input");
        wfInputXml.appendTagAndValue("CabinetName", strCabinetName);
        wfInputXml.appendTagAndValue("UserDBId", strUserDBId);
        return wfInputXml;
    }

    private static String execute(HttpSession session, WFInputXml wfInputXml, String strOption)
    {
        // The option is used both for the closing tag and as the call name handed to
        // DMSXmlWrapper.execute, so callers must not close the input themselves before calling
        // this.
        wfInputXml.appendEndCallName(strOption, "Input");
        WFSession wfsession = wfsession(session);
        return DMSXmlWrapper.execute(wfInputXml.toString(), wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), strOption);
    }

    /** Output of an image-server operation, in the shape of a DMS call's output. */
    private static String imageServerOutput(String strOption, String strStatus, String strError, String[] tagsAndValues)
    {
        // The output is built with the same writer as inputs, only with "Output" instead of
        // "Input", so that callers checking Status "0" (as GetDocumentServlet does) handle both
        // kinds of result alike.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendStartCallName(strOption, "Output");
        wfInputXml.appendTagAndValue("Status", strStatus);
        wfInputXml.appendTagAndValue("Error", strError);
        // The array is read as tag and value pairs: {"ISIndex", "12#3#", "NoOfPages", "1"} appends
        // ISIndex, then NoOfPages, after Status and Error. An odd-length array throws
        // ArrayIndexOutOfBoundsException on its last tag.
        for (int i = 0; i < tagsAndValues.length; i += 2)
            wfInputXml.appendTagAndValue(tagsAndValues[i], tagsAndValues[i + 1]);
        wfInputXml.appendEndCallName(strOption, "Output");
        return wfInputXml.toString();
    }

    /** Stores a file on the image server; gives back its index "imageIndex#volumeId#". */
    private static String addToImageServer(HttpSession session, String strCabinetName, String strVolumeId, String strFilePath) throws JPISException
    {
        WFSession wfsession = wfsession(session);
        JPDBString isIndex = new JPDBString();
        // The image server writes the new index into isIndex. The volume id is parsed as a short,
        // so a non-numeric volume throws NumberFormatException, which the JPISException handlers
        // of the callers do not catch.
        CPISDocumentTxn.AddDocument_MT(null, wfsession.getJtsIp(), (short) wfsession.getJtsPort(), strCabinetName, Short.parseShort(strVolumeId),
                strFilePath, isIndex);
        return isIndex.m_strValue;
    }

    public static String NGOGetUserProperty(HttpSession session, String strCabinetName, String strUserDBId, String strUserIndex)
    {
        WFInputXml wfInputXml = start("NGOGetUserProperty", strCabinetName, strUserDBId);
        wfInputXml.appendTagAndValue("UserIndex", strUserIndex);
        return execute(session, wfInputXml, "NGOGetUserProperty");
    }

    public static String NGODeleteFolder(HttpSession session, String strJtsIp, int nJtsPort, int nDebug, String strCabinetName,
            String strUserDBId, String strFolderIndex)
    {
        WFInputXml wfInputXml = start("NGODeleteFolder", strCabinetName, strUserDBId);
        wfInputXml.appendTagAndValue("FolderIndex", strFolderIndex);
        // This call does not go through execute, so it closes its input itself.
        wfInputXml.appendEndCallName("NGODeleteFolder", "Input");
        // The request goes to the address, port and debug level passed in, not to those of the
        // session's WFSession.
        return DMSXmlWrapper.execute(wfInputXml.toString(), strJtsIp, nJtsPort, nDebug, "NGODeleteFolder");
    }

    public static String AddDocument(HttpSession session, String strCabinetName, String strUserDBId, String strGroupIndex,
            String strParentFolderIndex, String strNoOfPages, String strAccessType, String strDocumentName, String strCreationDateTime,
            String strExpiryDateTime, String strVersionFlag, String strDocumentType, String strDocumentSize, String strCreatedByApp,
            String strCreatedByAppName, String strISIndex, String strTextISIndex, String strODMADocumentIndex, String strComment,
            String strAuthor, String strOwnerIndex, String strEnableLog, String strFTSFlag, String strDataDefinition,
            String strKeywords, String strVolumeIndex, String strFilePath)
    {
        // Without a local file, strISIndex is sent as given and must point to content that is
        // already stored.
        if (strFilePath != null)
        {
            try
            {
                // The index of the content just stored replaces any strISIndex the caller passed.
                strISIndex = addToImageServer(session, strCabinetName, strVolumeIndex, strFilePath);
            }
            catch (JPISException ex)
            {
                // On an image-server failure NGOAddDocument is never sent; the caller gets Status
                // -1 and the image server's message.
                return imageServerOutput("NGOAddDocument", "-1", ex.m_strMsg, new String[0]);
            }
            // A size passed by the caller wins; otherwise it is the file's length in bytes.
            if (strDocumentSize == null)
                strDocumentSize = String.valueOf(new File(strFilePath).length());
        }
        WFInputXml wfInputXml = start("NGOAddDocument", strCabinetName, strUserDBId);
        // GroupIndex sits outside the Document element; the other tags go inside it, in this
        // order.
        wfInputXml.appendTagAndValue("GroupIndex", strGroupIndex);
        wfInputXml.appendTagStart("Document");
        wfInputXml.appendTagAndValue("ParentFolderIndex", strParentFolderIndex);
        wfInputXml.appendTagAndValue("NoOfPages", strNoOfPages);
        wfInputXml.appendTagAndValue("AccessType", strAccessType);
        wfInputXml.appendTagAndValue("DocumentName", strDocumentName);
        wfInputXml.appendTagAndValue("CreationDateTime", strCreationDateTime);
        wfInputXml.appendTagAndValue("ExpiryDateTime", strExpiryDateTime);
        wfInputXml.appendTagAndValue("VersionFlag", strVersionFlag);
        wfInputXml.appendTagAndValue("DocumentType", strDocumentType);
        wfInputXml.appendTagAndValue("DocumentSize", strDocumentSize);
        wfInputXml.appendTagAndValue("CreatedByApp", strCreatedByApp);
        wfInputXml.appendTagAndValue("CreatedByAppName", strCreatedByAppName);
        wfInputXml.appendTagAndValue("ISIndex", strISIndex);
        wfInputXml.appendTagAndValue("TextISIndex", strTextISIndex);
        wfInputXml.appendTagAndValue("ODMADocumentIndex", strODMADocumentIndex);
        wfInputXml.appendTagAndValue("Comment", strComment);
        wfInputXml.appendTagAndValue("Author", strAuthor);
        wfInputXml.appendTagAndValue("OwnerIndex", strOwnerIndex);
        wfInputXml.appendTagAndValue("EnableLog", strEnableLog);
        wfInputXml.appendTagAndValue("FTSFlag", strFTSFlag);
        wfInputXml.appendTagAndValue("DataDefinition", strDataDefinition);
        wfInputXml.appendTagAndValue("Keywords", strKeywords);
        wfInputXml.appendTagEnd("Document");
        return execute(session, wfInputXml, "NGOAddDocument");
    }

    public static String addDocumentToImageServer(HttpSession session, String strCabinetName, String strUserDBId, String strVolumeIndex,
            String strCreatedByAppName, String strFilePath)
    {
        File file = new File(strFilePath);
        try
        {
            // The array elements are evaluated in order, so the file is stored before its size is
            // read. No DMS record is created; the result carries the ISIndex, NoOfPages "1", the
            // app name and the size for a later NGOAddDocument.
            return imageServerOutput("addDocumentToImageServer", "0", "", new String[] { "ISIndex",
                    addToImageServer(session, strCabinetName, strVolumeIndex, strFilePath), "NoOfPages", "1", "CreatedByAppName",
                    strCreatedByAppName, "DocumentSize", String.valueOf(file.length()) });
        }
        catch (JPISException ex)
        {
            return imageServerOutput("addDocumentToImageServer", "-1", ex.m_strMsg, new String[0]);
        }
    }

    public static String DeleteDocumentFromImageServer(HttpSession session, String strCabinetName, String strUserDBId,
            String strDocumentIndex, String strSiteId, String strISIndex, String strLockFlag)
    {
        WFSession wfsession = wfsession(session);
        // "12#3#" splits to {"12", "3"}: image 12 on volume 3. A bare "12" uses the session's
        // volume id.
        String[] index = strISIndex.split("#");
        try
        {
            // A non-numeric image or volume part throws NumberFormatException, which is not turned
            // into a Status -1 output.
            CPISDocumentTxn.DeleteDocument_MT(null, wfsession.getJtsIp(), (short) wfsession.getJtsPort(), strCabinetName,
                    Short.parseShort(index.length > 1 ? index[1] : wfsession.getVolumeId()), Integer.parseInt(index[0]));
            return imageServerOutput("DeleteDocumentFromImageServer", "0", "", new String[0]);
        }
        catch (JPISException ex)
        {
            return imageServerOutput("DeleteDocumentFromImageServer", "-1", ex.m_strMsg, new String[0]);
        }
    }

    public static byte[] getDocument(HttpSession session, String strCabinetName, String strUserDBId, String strVolumeIndex,
            String strImageIndex, String strSiteId, String strExtension, String strPageNo, String strLockFlag) throws WFException
    {
        WFSession wfsession = wfsession(session);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            // The content is written into the in-memory stream. Site id and volume are parsed as
            // shorts and the image index as an int, so non-numeric values throw
            // NumberFormatException, which is not wrapped.
            CPISDocumentTxn.GetDocInFile_MT(null, wfsession.getJtsIp(), (short) wfsession.getJtsPort(), strCabinetName,
                    Short.parseShort(strSiteId), Short.parseShort(strVolumeIndex), Integer.parseInt(strImageIndex), null, out, new JPDBString());
        }
        catch (JPISException ex)
        {
            // An image-server failure becomes WFException code 4006 carrying the server's message;
            // GetDocumentServlet answers it with 404 and that description.
            throw new WFException("4006", "", "", "", ex.m_strMsg, "getDocument");
        }
        return out.toByteArray();
    }

    public static String getDocumentList(HttpSession session, String strCabinetName, String strUserDBId, String strCurrentDateTime,
            String strFolderIndex, String strPreviousIndex, String strLastSortField, String strStartPos, String strStartFrom,
            String strNoOfRecordsToFetch, String strOrderBy, String strSortOrder, String strDataAlsoFlag, String strPreviousRefIndex,
            String strLastRefField, String strRefOrderBy, String strRefSortOrder, String strNoOfReferences, String strDocumentType,
            String strRecursiveFlag, String strThumbnailAlsoFlag)
    {
        // NGOGetDocumentListExt with the folder, paging (PreviousIndex, NoOfRecordsToFetch),
        // ordering, data, type and recursion tags.
        WFInputXml wfInputXml = start("NGOGetDocumentListExt", strCabinetName, strUserDBId);
        wfInputXml.appendTagAndValue("FolderIndex", strFolderIndex);
        wfInputXml.appendTagAndValue("PreviousIndex", strPreviousIndex);
        wfInputXml.appendTagAndValue("NoOfRecordsToFetch", strNoOfRecordsToFetch);
        wfInputXml.appendTagAndValue("OrderBy", strOrderBy);
        wfInputXml.appendTagAndValue("SortOrder", strSortOrder);
        wfInputXml.appendTagAndValue("DataAlsoFlag", strDataAlsoFlag);
        wfInputXml.appendTagAndValue("DocumentType", strDocumentType);
        wfInputXml.appendTagAndValue("RecursiveFlag", strRecursiveFlag);
        return execute(session, wfInputXml, "NGOGetDocumentListExt");
    }

    public static String getDocumentProperty(HttpSession session, String strCabinetName, String strUserDBId, String strCurrentDateTime,
            String strDocumentIndex, String strVersionNo, String strDocumentName, String strDataAlsoFlag, String strKeywordsFlag)
    {
        // Reads one document's properties by index and version.
        WFInputXml wfInputXml = start("NGOGetDocumentProperty", strCabinetName, strUserDBId);
        wfInputXml.appendTagAndValue("DocumentIndex", strDocumentIndex);
        wfInputXml.appendTagAndValue("VersionNo", strVersionNo);
        wfInputXml.appendTagAndValue("DataAlsoFlag", strDataAlsoFlag);
        return execute(session, wfInputXml, "NGOGetDocumentProperty");
    }

    public static String changeDocumentProperty(HttpSession session, String strCabinetName, String strUserDBId,
            String strCurrentDateTime, String strDocumentIndex, String strNoOfPages, String strDocumentName, String strOwner,
            String strAccessDateTime, String strExpiryDateTime, String strCreationDateTime, String strVersionFlag,
            String strDocumentType, String strFTSDocumentIndex, String strDocumentSize, String strCreatedByApplication,
            String strISIndex, String strTextISIndex, String strODMADocumentIndex, String strAuthor, String strEnableLog,
            String strComment, String strKeywords, String strFTSFlag, String strAccessType, String strOwnerIndex,
            String strLockFlag, String strLockByUser, String strFinalizedFlag, String strDataDefinition, String strUseFulData,
            String strCheckOutStatus, String strCheckOutBy, String strReplaceFlag)
    {
        WFInputXml wfInputXml = start("NGOChangeDocumentProperty", strCabinetName, strUserDBId);
        // All document tags of NGOChangeDocumentProperty sit inside one Document element.
        wfInputXml.appendTagStart("Document");
        wfInputXml.appendTagAndValue("DocumentIndex", strDocumentIndex);
        wfInputXml.appendTagAndValue("NoOfPages", strNoOfPages);
        wfInputXml.appendTagAndValue("DocumentName", strDocumentName);
        wfInputXml.appendTagAndValue("Owner", strOwner);
        wfInputXml.appendTagAndValue("AccessDateTime", strAccessDateTime);
        wfInputXml.appendTagAndValue("DocumentType", strDocumentType);
        wfInputXml.appendTagAndValue("DocumentSize", strDocumentSize);
        wfInputXml.appendTagAndValue("ISIndex", strISIndex);
        wfInputXml.appendTagAndValue("Comment", strComment);
        wfInputXml.appendTagAndValue("DataDefinition", strDataDefinition);
        wfInputXml.appendTagAndValue("ReplaceFlag", strReplaceFlag);
        wfInputXml.appendTagEnd("Document");
        return execute(session, wfInputXml, "NGOChangeDocumentProperty");
    }

    public static String getDeleteDocumentExt(HttpSession session, String strCabinetName, String strUserDBId, String strDocumentList,
            String strReferenceFlag)
    {
        WFInputXml wfInputXml = start("NGODeleteDocumentExt", strCabinetName, strUserDBId);
        // strDocumentList is a prebuilt list fragment placed as the value of Documents.
        wfInputXml.appendTagAndValue("Documents", strDocumentList);
        wfInputXml.appendTagAndValue("ReferenceFlag", strReferenceFlag);
        return execute(session, wfInputXml, "NGODeleteDocumentExt");
    }

    public static String copyDocument(HttpSession session, String strCabinetName, String strUserDBId, String strDocumentList,
            String strDestFolderIndex, String strAccessType, String strDocumentName, String strCopyDataFlag)
    {
        // Copies the listed documents into DestFolderIndex.
        WFInputXml wfInputXml = start("NGOCopyDocumentExt", strCabinetName, strUserDBId);
        wfInputXml.appendTagAndValue("Documents", strDocumentList);
        wfInputXml.appendTagAndValue("DestFolderIndex", strDestFolderIndex);
        wfInputXml.appendTagAndValue("CopyDataFlag", strCopyDataFlag);
        return execute(session, wfInputXml, "NGOCopyDocumentExt");
    }

    /** The document list of a check-in or check-out call. */
    public static String getCheckinCheckoutIndexList(String strDocumentIndex, String strISIndex, String strVersionComment,
            String strDocumentName, String strNoOfPages, String strDocumentSize, String strCreatedByAppName)
    {
        // Delegates with no Comment.
        return getCheckinCheckoutIndexList(strDocumentIndex, strISIndex, strVersionComment, strDocumentName, strNoOfPages, strDocumentSize,
                strCreatedByAppName, null);
    }

    public static String getCheckinCheckoutIndexList(String strDocumentIndex, String strISIndex, String strVersionComment,
            String strDocumentName, String strNoOfPages, String strDocumentSize, String strCreatedByAppName, String strComment)
    {
        // Builds only a Document element with no call name, meant as the value of the Documents
        // tag of NGOCheckinCheckoutExt; GetDocumentServlet passes just the document index.
        WFInputXml wfInputXml = new WFInputXml();
        wfInputXml.appendTagStart("Document");
        wfInputXml.appendTagAndValue("DocumentIndex", strDocumentIndex);
        wfInputXml.appendTagAndValue("ISIndex", strISIndex);
        wfInputXml.appendTagAndValue("VersionComment", strVersionComment);
        wfInputXml.appendTagAndValue("CreatedByAppName", strCreatedByAppName);
        wfInputXml.appendTagAndValue("Comment", strComment);
        wfInputXml.appendTagEnd("Document");
        return wfInputXml.toString();
    }

    public static String NGOCheckInCheckOutExt(HttpSession session, String strCabinetName, String strUserDBId, String strCurrentDateTime,
            String strLimitCount, String strCheckInOutFlag, String strSupAnnotVersion, String strDocumentList)
    {
        // CheckInOutFlag "Y" checks out (as GetDocumentServlet's POST sends) and "N" checks in (as
        // CheckInNewVersion sends); LimitCount and SupAnnotVersion are passed through as given.
        WFInputXml wfInputXml = start("NGOCheckinCheckoutExt", strCabinetName, strUserDBId);
        wfInputXml.appendTagAndValue("LimitCount", strLimitCount);
        wfInputXml.appendTagAndValue("CheckInOutFlag", strCheckInOutFlag);
        wfInputXml.appendTagAndValue("SupAnnotVersion", strSupAnnotVersion);
        wfInputXml.appendTagAndValue("Documents", strDocumentList);
        return execute(session, wfInputXml, "NGOCheckinCheckoutExt");
    }

    /** Stores the new content on the image server and checks the documents in with it. */
    public static String CheckInNewVersion(HttpSession session, String strCabinetName, String strUserDBId, String strCurrentDateTime,
            String strLimitCount, String strCheckInOutFlag, String strSupAnnotVersion, String strDocumentList, String strVolumeIndex,
            String strFilePath)
    {
        String strISIndex;
        try
        {
            // The new content is stored first; on failure nothing is checked in and the caller
            // gets Status -1 in the shape of an NGOCheckinCheckoutExt output.
            strISIndex = addToImageServer(session, strCabinetName, strVolumeIndex, strFilePath);
        }
        catch (JPISException ex)
        {
            return imageServerOutput("NGOCheckinCheckoutExt", "-1", ex.m_strMsg, new String[0]);
        }
        // Each ISIndex element gets the new index and each Document gets a DocumentSize of the
        // file's byte length before its end tag. For a 2048-byte file, "</Document>" becomes
        // "<DocumentSize>2048</DocumentSize></Document>". An entry without an ISIndex element is
        // left without the new index.
        String strDocuments = strDocumentList.replaceAll("<ISIndex>[^<]*</ISIndex>", "<ISIndex>" + strISIndex + "</ISIndex>")
                .replace("</Document>", "<DocumentSize>" + new File(strFilePath).length() + "</DocumentSize></Document>");
        // Check-in is always sent with flag "N", whatever strCheckInOutFlag holds.
        return NGOCheckInCheckOutExt(session, strCabinetName, strUserDBId, strCurrentDateTime, strLimitCount, "N", strSupAnnotVersion,
                strDocuments);
    }

    public static String NGOProcessLocks(HttpSession session, String strCabinetName, String strUserDBId, String strCurrentDateTime,
            String strLockFlag, String strVersionNo, String strObjectType, String strObjectIndex, String strLockMessage)
    {
        // Sets or releases a lock on the object of the given type and index.
        WFInputXml wfInputXml = start("NGOProcessLocks", strCabinetName, strUserDBId);
        wfInputXml.appendTagAndValue("LockFlag", strLockFlag);
        wfInputXml.appendTagAndValue("VersionNo", strVersionNo);
        wfInputXml.appendTagAndValue("ObjectType", strObjectType);
        wfInputXml.appendTagAndValue("ObjectIndex", strObjectIndex);
        return execute(session, wfInputXml, "NGOProcessLocks");
    }

    public static String NGOCreateDocumentVersion(HttpSession session, String strCabinetName, String strUserDBId, String strCurrentDateTime,
            String strDocumentIndex, String strISIndex, String strDocumentSize, String strVersionComment, String strNoOfPages)
    {
        WFInputXml wfInputXml = start("NGOCreateDocumentVersion", strCabinetName, strUserDBId);
        wfInputXml.appendTagAndValue("DocumentIndex", strDocumentIndex);
        // ISIndex, DocumentSize and NoOfPages are sent only together; without an image index the
        // request carries just the document index and the comment.
        if (strISIndex != null)
        {
            wfInputXml.appendTagAndValue("ISIndex", strISIndex);
            wfInputXml.appendTagAndValue("DocumentSize", strDocumentSize);
            wfInputXml.appendTagAndValue("NoOfPages", strNoOfPages);
        }
        wfInputXml.appendTagAndValue("VersionComment", strVersionComment);
        return execute(session, wfInputXml, "NGOCreateDocumentVersion");
    }

    public static String NGOSetAsLatestVersion(HttpSession session, String strCabinetName, String strUserDBId, String strCurrentDateTime,
            String strDocumentIndex, String strVersionNo, String strAccessType, String strDocumentName, String strVersionComment,
            String strNewVersionFlag)
    {
        // Makes the given version the document's latest.
        WFInputXml wfInputXml = start("NGOSetAsLatestVersion", strCabinetName, strUserDBId);
        wfInputXml.appendTagAndValue("DocumentIndex", strDocumentIndex);
        wfInputXml.appendTagAndValue("VersionNo", strVersionNo);
        wfInputXml.appendTagAndValue("VersionComment", strVersionComment);
        return execute(session, wfInputXml, "NGOSetAsLatestVersion");
    }

    /** The versions of a document (VersionNo, VersionComment, CreationDateTime, CreatedBy, ISIndex, CreatedByAppName). */
    public static String NGOGetVersionList(HttpSession session, String strCabinetName, String strUserDBId, String strDocumentIndex)
    {
        // One tag, the document index.
        WFInputXml wfInputXml = start("NGOGetVersionList", strCabinetName, strUserDBId);
        wfInputXml.appendTagAndValue("DocumentIndex", strDocumentIndex);
        return execute(session, wfInputXml, "NGOGetVersionList");
    }

    public static String NGOModifyDocumentVersion(HttpSession session, String strCabinetName, String strUserDBId, String strDocumentIndex,
            String strVersionNo, String strVersionComment)
    {
        // Changes the comment of the given version.
        WFInputXml wfInputXml = start("NGOModifyDocumentVersion", strCabinetName, strUserDBId);
        wfInputXml.appendTagAndValue("DocumentIndex", strDocumentIndex);
        wfInputXml.appendTagAndValue("VersionNo", strVersionNo);
        wfInputXml.appendTagAndValue("VersionComment", strVersionComment);
        return execute(session, wfInputXml, "NGOModifyDocumentVersion");
    }
}
