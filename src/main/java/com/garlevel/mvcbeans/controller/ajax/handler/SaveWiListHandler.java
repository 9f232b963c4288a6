/*
 * Streams the worklist held by a JSF bean back as an Excel download built with Apache POI HSSF.
 * The sheet layout is fixed: row 0 holds the user label, user name and current time; row 1 stays
 * empty; row 2 holds the headers; each workitem follows from row 3; and the totals go on the next
 * row. Labels come from the session's resource bundle. The static cell helper writes every value
 * with its style.
 */
package com.garlevel.mvcbeans.controller.ajax.handler;

import com.garlevel.mvcbeans.controller.ajax.AjaxHandler;
import com.garlevel.mvcbeans.controller.helper.ExcelUtility;
import com.garlevel.mvcbeans.model.BaseBean;
import com.garlevel.mvcbeans.model.wfobjects.WiSessionBean;
import com.garlevel.wfdesktop.util.WFUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * ajaxsavewilist: the worklist page last shown (#{wisessionbean.wiSessionList}) as worklist.xls: user and date,
 * header, a row per workitem (processed ones in red), then the count. An empty list answers status 598 with the
 * text of error code 4023.
 */
public class SaveWiListHandler extends BaseBean implements AjaxHandler {

    /**
     * Resource-bundle keys for the header row. Their order matches columns 0 to 6 written for each
     * workitem, so a new column needs both an entry here and a cell in the loop.
     */
    private static final String[] HEADERS = {"WL_REGISTRATION_NO", "SCREENHEADER_WORKITEM", "WL_ROUTE_NAME", "LABEL_QUEUE",
            "WL_ASSIGNED_TO", "WL_PRIORITY", "WL_STATUS"};

    public void handleRequest(HttpServletRequest request, HttpServletResponse response) {
        // Reads the list through a value binding on the wisessionbean managed bean. A null or
        // empty list ends the request with code 4023 and no workbook is written.
        ArrayList wiSessionList = (ArrayList) getApplication().createValueBinding("#{wisessionbean.wiSessionList}").getValue(getFacesContext());
        if (wiSessionList == null || wiSessionList.isEmpty()) {
            HandlerHelper.commitResponse(response, "4023", "");
            return;
        }
        // getString throws MissingResourceException for any key the bundle lacks, and that
        // exception is not caught here.
        ResourceBundle genRSB = getWfsession().getRSB();
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet("Worklist");
        sheet.setDefaultColumnWidth(20);
        // Each style is created once and shared by many cells, which keeps the number of styles in
        // the workbook fixed however long the list is.
        HSSFCellStyle data = ExcelUtility.getDatastyle(workbook);
        HSSFCellStyle number = ExcelUtility.getNumberdatastyle(workbook);
        HSSFCellStyle red = ExcelUtility.getRedData(workbook);
        HSSFRow row = sheet.createRow(0);
        cell(row, 0, genRSB.getString("LABEL_USER_NAME"), ExcelUtility.getInfostyle(workbook));
        cell(row, 1, getWfsession().getUserName(), ExcelUtility.getExtradatastyle(workbook));
        // The timestamp cell reuses the style just set on column 1.
        cell(row, 2, WFUtility.getCurrentDateTime(), row.getCell(1).getCellStyle());
        row = sheet.createRow(2);
        HSSFCellStyle header = ExcelUtility.getHeaderstyle(workbook);
        for (int i = 0; i < HEADERS.length; i++) {
            cell(row, i, genRSB.getString(HEADERS[i]), header);
        }
        int processed = 0;
        for (int i = 0; i < wiSessionList.size(); i++) {
            WiSessionBean wi = (WiSessionBean) wiSessionList.get(i);
            // Workitem i goes to row i + 3, so the first item lands on row 3, right under the
            // header.
            row = sheet.createRow(i + 3);
            // A completed workitem is red in every column. Otherwise the workitem id and priority
            // use the number style and the rest use the data style, though every value is still
            // written as text.
            HSSFCellStyle text = wi.isCompleted() ? red : data;
            cell(row, 0, wi.getProcessInstanceId(), text);
            cell(row, 1, wi.getWorkitemID(), wi.isCompleted() ? red : number);
            cell(row, 2, wi.getStrProcessName(), text);
            cell(row, 3, wi.getStrQueueName(), text);
            cell(row, 4, wi.getAssignedTo(), text);
            cell(row, 5, wi.getPriorityLevel(), wi.isCompleted() ? red : number);
            cell(row, 6, wi.isCompleted() ? genRSB.getString("PROCESSED") : "", text);
            processed += wi.isCompleted() ? 1 : 0;
        }
        // The totals row comes right after the last item. With 5 items, rows 3 to 7 hold them and
        // row 8 shows "5".
        row = sheet.createRow(wiSessionList.size() + 3);
        cell(row, 0, String.valueOf(wiSessionList.size()), ExcelUtility.getSummarystyle(workbook));
        // The processed label and count appear in column 6 only when at least one workitem is
        // completed.
        if (processed > 0) {
            cell(row, 6, genRSB.getString("PROCESSED") + " " + processed, ExcelUtility.getInfoRedBold(workbook));
        }
        try {
            // The content type and the attachment disposition are set before the body is written,
            // which makes the browser save the stream as worklist.xls.
            response.setContentType("application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment; filename=worklist.xls");
            workbook.write(response.getOutputStream());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        getFacesContext().responseComplete();
    }

    /**
     * Turns null into "" so that every column still gets a cell with its style. getCell returns
     * the cell just created in that column.
     */
    private static void cell(HSSFRow row, int column, String value, HSSFCellStyle style) {
        row.createCell(column).setCellValue(value == null ? "" : value);
        row.getCell(column).setCellStyle(style);
    }
}
