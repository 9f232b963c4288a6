/*
 * Checks the worklist export. Before any worklist is shown in the session, the export is refused
 * with status 598 and a message. After the main page loads Review once, the export is an xls
 * workbook whose rows match the ids shown, in order, followed by a count row. The sheet is read
 * with Apache POI.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Test;

/** ajaxsavewilist (SaveWiListHandler) gives the worklist page last shown as worklist.xls, a sheet row per table row. */
public class SaveWiListIT
{
    private final WebClient alice = new WebClient();

    @After
    public void logout() throws Exception
    {
        alice.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void theSheetHoldsTheRowsOfTheWorklistShown() throws Exception
    {
        alice.login("alice", "alice123");
        // no worklist shown yet in this session
        WebClient.Page empty = alice.post("/faces/ajaxsavewilist.jsp");
        // The export depends on a list already loaded in this session, so nothing has been loaded
        // yet.
        assertEquals(598, empty.status);
        assertEquals("The worklist is empty: there is nothing to save.", empty.body);

        // Review chosen in the main page's queue combo and opened: one load of the list
        String main = alice.get("/faces/main.jsp").body;
        // The queue combo's onchange and the Open button's onclick are taken from the page itself,
        // so the same calls as a browser's are made.
        String out = alice.script("/faces/main.jsp", "initMain(); byId('queueCombo').selectedIndex = 4;" + WebClient.on(main, "<select id=\"queueCombo\"", "onchange")
                + ";" + WebClient.on(main, "<input type=\"button\" value=\"Open\"", "onclick"), "console.log(byId('worklist').innerHTML);");
        // Splitting gives 2 parts only when workitemtable.jsp appears exactly once, which means a
        // single load of the list.
        assertEquals(out, 2, out.split("workitemtable.jsp").length);
        List<String> shown = WorklistIT.ids(out);
        WebClient.Page xls = alice.post("/faces/ajaxsavewilist.jsp");
        assertEquals(200, xls.status);
        assertEquals("application/vnd.ms-excel", xls.contentType);
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls.bytes)).getSheetAt(0);
        // Row 2 holds the header, and data rows start at row 3.
        assertEquals("Registration No.", sheet.getRow(2).getCell(0).getStringCellValue());
        List<String> saved = new ArrayList<String>();
        // Stops before the last row, which holds the count rather than a workitem.
        for (int i = 3; i < sheet.getLastRowNum(); i++)
        {
            HSSFRow row = sheet.getRow(i);
            // Cells 0 and 1 are joined with a hyphen, forming the same pid-wid ids that
            // WorklistIT.ids reads from the page.
            saved.add(row.getCell(0).getStringCellValue() + "-" + row.getCell(1).getStringCellValue());
        }
        assertEquals(shown, saved);
        // The last row's first cell is the number of rows exported.
        assertEquals(String.valueOf(shown.size()), sheet.getRow(sheet.getLastRowNum()).getCell(0).getStringCellValue());
    }
}
