/*
 * Handles a POST that crops and/or rotates one page of a stored image and saves the outcome as a
 * new document. The image is downloaded into a fresh temporary directory. The cut and the rotation
 * are applied only when asked for, each replacing the current result file, and the last result is
 * uploaded through WFDms.AddDocument. Session lookup, parameter defaults, content fetching and
 * page decoding come from GetDocumentServlet helpers. Any exception inside the try becomes status
 * 598 with its message, and the finally block removes the temporary files either way.
 */
package com.garlevel.wfdesktop.servlet;

import com.garlevel.niplj.fileformat.Tif6;
import com.garlevel.wfdesktop.session.WFSession;
import com.garlevel.wfdesktop.util.NIPLJImageOperations;
import com.garlevel.wfdesktop.util.WFConfiguration;
import com.garlevel.wfdesktop.xmlapi.WFDms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * /servlet/CropDocumentServlet (CropDocController.servetUrl, the crop page): the image document ISIndex (DocExt) with
 * page PageNo, when Width and Height are given, cut to the rectangle X, Y, Width, Height of that page (the other pages
 * kept), then turned by Angle degrees (NIPLJImageOperations.RotateAnyFile), is added as a new document DocType (Comment) to folder FolderId
 * on volume VolumeId. Answers the NGOAddDocument output, which the page hands to ajaxCustomDoc; 598 and the error else.
 */
public class CropDocumentServlet extends HttpServlet
{
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // When no session is found, the servlet returns without writing anything more.
        WFSession wfsession = GetDocumentServlet.wfsession(request, response);
        if (wfsession == null)
            return;
        // Lowercasing the extension lets "TIF" and "tif" pick the same image writer and file
        // names. These parseInt calls run before the try, so a non-numeric value raises
        // NumberFormatException instead of a 598 answer.
        String strExt = GetDocumentServlet.value(request, "DocExt", "tif").toLowerCase();
        int nPage = Integer.parseInt(GetDocumentServlet.value(request, "PageNo", "1"));
        int nAngle = Integer.parseInt(GetDocumentServlet.value(request, "Angle", "0"));
        int nWidth = Integer.parseInt(GetDocumentServlet.value(request, "Width", "0"));
        int nHeight = Integer.parseInt(GetDocumentServlet.value(request, "Height", "0"));
        File dir = null;
        try
        {
            // Each request gets its own directory under TmpDir, relative to the working directory
            // and named by the current milliseconds.
            dir = new File(System.getProperty("user.dir"), WFConfiguration.getConfValue("TmpDir") + File.separator + System.currentTimeMillis());
            dir.mkdirs();
            File source = new File(dir, "source." + strExt);
            File result = source;
            FileOutputStream out = new FileOutputStream(source);
            out.write(GetDocumentServlet.content(request.getSession(), wfsession, request.getParameter("ISIndex"), strExt));
            out.close();
            // Both Width and Height must be positive. Their defaults of 0 mean no cut is made, and
            // X and Y are then never read.
            if (nWidth > 0 && nHeight > 0)
            {
                File cut = new File(dir, "crop." + strExt);
                // getSubimage throws RasterFormatException when the rectangle leaves the page. The
                // writer format maps "tif…" to "tiff" and "jpg" to "jpeg" and uses any other
                // extension as given. ImageIO.write returns false when no writer exists for that
                // format.
                if (!ImageIO.write(GetDocumentServlet.page(Files.readAllBytes(source.toPath()), nPage).getSubimage(
                        Integer.parseInt(GetDocumentServlet.value(request, "X", "0")), Integer.parseInt(GetDocumentServlet.value(request, "Y", "0")),
                        nWidth, nHeight), strExt.startsWith("tif") ? "tiff" : strExt.equals("jpg") ? "jpeg" : strExt, cut))
                    throw new IOException("No image writer for " + strExt);
                // For TIFF the multi-page source file stays the result. For any other format the
                // single cut image becomes the result.
                if (strExt.startsWith("tif"))
                {
                    // the cut page takes the place of page nPage among the others
                    Tif6.insertTif6IntoTif6(cut.getAbsolutePath(), source.getAbsolutePath(), nPage);
                    Tif6.deletePageTif6(source.getAbsolutePath(), nPage);
                }
                else
                    result = cut;
            }
            // Angles that are multiples of 360, such as 0, 360 or -720, skip rotation. Any other
            // angle rotates the current result, whether or not it was cut, and anything other than
            // a return of 1 is treated as failure.
            if (nAngle % 360 != 0)
            {
                File turned = new File(dir, "rotated." + strExt);
                if (new NIPLJImageOperations().RotateAnyFile(result.getAbsolutePath(), turned.getAbsolutePath(), nPage, nAngle) != 1)
                    throw new IOException("The page cannot be rotated.");
                result = turned;
            }
            // Only the folder, document type, extension, comment, volume and file path are filled
            // in; the other AddDocument arguments are null, plus the fixed "0".
            String strOutput = WFDms.AddDocument(request.getSession(), wfsession.getEngineName(), wfsession.getDMSSessionId(), "0",
                    request.getParameter("FolderId"), null, null, request.getParameter("DocType"), null, null, null, null, null, null, strExt, null,
                    null, null, request.getParameter("Comment"), null, null, null, null, null, null, request.getParameter("VolumeId"),
                    result.getAbsolutePath());
            response.setContentType("text/xml;charset=UTF-8");
            response.getWriter().write(strOutput);
        }
        catch (Exception ex)
        {
            // A 598 status tells the calling page that the body holds an error text instead of the
            // XML output.
            response.setStatus(598);
            response.getWriter().write(ex.getMessage() == null ? ex.toString() : ex.getMessage());
        }
        finally
        {
            // Deletes only the files directly inside the directory and then the directory itself.
            // dir is still null only if the failure came before it was assigned.
            for (File f : dir == null ? new File[0] : dir.listFiles())
                f.delete();
            if (dir != null)
                dir.delete();
        }
    }
}
