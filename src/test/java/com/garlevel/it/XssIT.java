package com.garlevel.it;

import static org.junit.Assert.assertTrue;

import com.garlevel.it.WebClient.Page;

import org.junit.Test;

/** A parameter holding script is refused and the error page names code 4021; an uncaught exception shows error.jsp. */
public class XssIT
{
    @Test
    public void scriptInAParameterIsRefused() throws Exception
    {
        Page p = new WebClient().get("/faces/login/login_faces.jsp?UserName=%3Cscript%3Ealert(1)%3C/script%3E");
        assertTrue(p.url, p.url.contains("/error/generalError.jsp?maincode=4021"));
        // The error page must name the code without echoing the script back.
        assertTrue(p.body, p.body.contains("Error 4021") && !p.body.contains("<script>alert"));
        // an uncaught exception shows the code's error page, not MyFaces' one
        p = new WebClient().get("/faces/workitem/exception/raise.jsp?wdesk:pid=NO-SUCH");
        // Status 500 and no "Exception" in the body mean the page shows no exception text.
        assertTrue(p.body, p.status == 500 && p.body.contains("<h3>Error</h3>") && !p.body.contains("Exception"));
    }
}
