/*
 * Serves a document's stored content over HTTP and checks a document out on request. Both handlers
 * first require a logged-in WFSession in the HTTP session; without one they send 599 and stop. A
 * GET reads the content from the image server with WFDms.getDocument, using the session's engine
 * name, DMS session id and site id. TIFF content shown inline is turned into one PNG page by
 * ImageIO. A POST runs the check-out call and, on success, replaces the matching entry in the
 * document list of the workdesk model cached under "workitems", so the open workitem shows the new
 * state.
 */
package com.garlevel.wfdesktop.servlet;

import com.garlevel.mvcbeans.controller.document.DocOperationHelper;
import com.garlevel.mvcbeans.controller.workdesk.DocumentWrapper;
import com.garlevel.mvcbeans.controller.workdesk.WorkItemMap;
import com.garlevel.mvcbeans.model.WorkdeskModel;
import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFDms;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * /servlet/getdocument: the content of a document (ImgIndex and VolIndex, or ISIndex "img#vol#") from the image
 * server, typed by mimes.conf for its DocExt, named DocumentName; inline (a TIFF as a PNG of page PageNo) or, with
 * Download=Y, as an attachment. A POST checks the document DocIndex of the workitem pid/wid out for the user.
 */
public class GetDocumentServlet extends HttpServlet
{
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // The helper has already sent 599 when it returns null, so the handler only has to stop.
        WFSession wfsession = wfsession(request, response);
        if (wfsession == null)
            return;
        // ISIndex takes precedence over the separate parameters; without ImgIndex or VolIndex the
        // joined text holds "null", the numeric parse in WFDms fails, and the request ends in the
        // 404 branch below.
        String strISIndex = request.getParameter("ISIndex");
        if (strISIndex == null)
            strISIndex = request.getParameter("ImgIndex") + "#" + request.getParameter("VolIndex");
        // An absent, empty or "null" DocExt gives "", so the default name is "document." and the
        // MIME lookup gets an empty extension.
        String strExt = value(request, "DocExt", "");
        String strName = value(request, "DocumentName", "document." + strExt);
        // PageNo is read and parsed before any content is fetched, but it only affects TIFF
        // content shown inline.
        int nPage = Integer.parseInt(value(request, "PageNo", "1"));
        byte[] content;
        try
        {
            // The whole image is held in memory; the servlet streams nothing.
            content = content(request.getSession(), wfsession, strISIndex, strExt);
        }
        catch (Exception ex)
        {
            // Every failure here, including a non-numeric index part, becomes a 404 whose message
            // is the WFException description or else the exception's text.
            response.sendError(HttpServletResponse.SC_NOT_FOUND, ex instanceof WFException ? ((WFException) ex).getDescription() : ex.toString());
            return;
        }
        boolean bDownload = "Y".equalsIgnoreCase(request.getParameter("Download"));
        String strType = WFConfiguration.getMimeType(strExt.toLowerCase());
        // Matches both "tif" and "tiff" in any case; a download keeps the original TIFF bytes and
        // the type from mimes.conf.
        if (!bDownload && strExt.toLowerCase().startsWith("tif"))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(page(content, nPage), "png", out);
            content = out.toByteArray();
            strType = "image/png";
            // The suffix is appended to the existing name, so "scan.tif" is sent as
            // "scan.tif.png".
            strName += ".png";
        }
        response.setContentType(strType);
        // Double quotes are removed from the name so that it cannot end the quoted filename value
        // early.
        response.setHeader("Content-Disposition", (bDownload ? "attachment" : "inline") + "; filename=\"" + strName.replace("\"", "") + "\"");
        // The length comes from the final bytes, so after PNG conversion it is the size of the
        // PNG.
        response.setContentLength(content.length);
        response.getOutputStream().write(content);
    }

    /** Check-out: NGOCheckinCheckoutExt Y; the workdesk's document list takes the new state. Answers "success", or 598 and the error. */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        WFSession wfsession = wfsession(request, response);
        if (wfsession == null)
            return;
        HttpSession session = request.getSession();
        String strDocId = request.getParameter("DocIndex");
        // Engine name and DMS session id fill the CabinetName and UserDBId slots; "Y" selects
        // check-out, and the document list carries only DocIndex.
        WFXmlResponse output = new WFXmlResponse(WFDms.NGOCheckInCheckOutExt(session, wfsession.getEngineName(), wfsession.getDMSSessionId(), null, "1000",
                "Y", "N", WFDms.getCheckinCheckoutIndexList(strDocId, null, null, null, null, null, null)));
        // A non-zero Status leaves the cached workdesk model unchanged.
        if (!output.getVal("Status").equals("0"))
        {
            response.setStatus(598);
            response.getWriter().write(output.getVal("Error"));
            return;
        }
        // The cache key is pid and wid joined by "_": pid "P-12" and wid "1" give "P-12_1".
        WorkItemMap workitems = (WorkItemMap) session.getAttribute("workitems");
        WorkdeskModel wdmodel = workitems == null ? null
                : (WorkdeskModel) workitems.getWorkItems().get(request.getParameter("pid") + "_" + request.getParameter("wid"));
        int nIndex = wdmodel == null ? -1 : DocOperationHelper.findDocIdIndex(wdmodel.getDocumentList(), strDocId);
        // With no cache, no such workitem or no such document, the check-out still answers
        // "success"; only the cached list goes without the update.
        if (nIndex != -1)
        {
            WFXmlList list = output.createList("Documents", "Document");
            list.reInitialize();
            // The entry is replaced at the same position, so the list keeps its order.
            wdmodel.getDocumentList().set(nIndex, new DocumentWrapper().createDocObj(list));
        }
        response.getWriter().write("success");
    }

    /** The logged-in user's session; null (and 599 sent) when there is none. */
    static WFSession wfsession(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // Passing false means a request without a session gets 599 instead of a new empty session.
        HttpSession session = request.getSession(false);
        WFSession wfsession = session == null ? null : (WFSession) session.getAttribute("wfsession");
        if (wfsession == null || wfsession.getUserName() == null || wfsession.getUserName().equals(""))
        {
            response.sendError(599);
            return null;
        }
        return wfsession;
    }

    static String value(HttpServletRequest request, String name, String def)
    {
        String value = request.getParameter(name);
        // An empty value and the literal text "null" (in any case) count as absent, just like a
        // missing parameter.
        return value == null || value.equals("") || value.equalsIgnoreCase("null") ? def : value;
    }

    /** The content of the image "img#vol[#]". */
    static byte[] content(HttpSession session, WFSession wfsession, String strISIndex, String strExt) throws WFException
    {
        // split drops trailing empty parts: "12#3#" gives {"12", "3"}, so the image index is 12
        // and the volume is 3; with no volume part, "12" gives volume "1".
        String[] index = strISIndex.split("#");
        return WFDms.getDocument(session, wfsession.getEngineName(), wfsession.getDMSSessionId(), index.length > 1 ? index[1] : "1", index[0],
                String.valueOf(wfsession.getSiteId()), strExt, "1", "N");
    }

    /** Page nPage (1-based, at most the last) of an image file. */
    static BufferedImage page(byte[] content, int nPage) throws IOException
    {
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(content));
        // The first reader that recognises the bytes decodes them.
        ImageReader reader = ImageIO.getImageReaders(in).next();
        reader.setInput(in);
        // The page number is clamped to the last page and made 0-based: PageNo 5 on a 3-page TIFF
        // reads index 2; PageNo 1 reads index 0. getNumImages(true) scans the whole file to count
        // the pages.
        return reader.read(Math.min(nPage, reader.getNumImages(true)) - 1);
    }
}
