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

/** J26: ajaxsavewilist (SaveWiListHandler) gives the worklist page last shown as worklist.xls, a sheet row per table row. */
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
        assertEquals(598, empty.status);
        assertEquals("The worklist is empty: there is nothing to save.", empty.body);

        List<String> shown = new ArrayList<String>();
        for (String row : WorklistIT.rows(WorklistIT.table(alice, "QueueId", "2", "QueueName", "LoanRequest_Review", "QueueType", "N")))
            shown.add(row.split("'")[0]);
        WebClient.Page xls = alice.post("/faces/ajaxsavewilist.jsp");
        assertEquals(200, xls.status);
        assertEquals("application/vnd.ms-excel", xls.contentType);
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls.bytes)).getSheetAt(0);
        assertEquals("Registration No.", sheet.getRow(2).getCell(0).getStringCellValue());
        List<String> saved = new ArrayList<String>();
        for (int i = 3; i < sheet.getLastRowNum(); i++)
        {
            HSSFRow row = sheet.getRow(i);
            saved.add(row.getCell(0).getStringCellValue() + "-" + row.getCell(1).getStringCellValue());
        }
        assertEquals(shown, saved);
        assertEquals(String.valueOf(shown.size()), sheet.getRow(sheet.getLastRowNum()).getCell(0).getStringCellValue());
    }
}
