/*
 * Searches workitems as a reviewer and as an admin, through the search window, the advanced
 * search, the quick search list and saved queries, and opens one workitem found. Expected results
 * are computed from a plain Review search at run time, because other tests add workitems. search()
 * posts a filter to the search table endpoint. amounts() maps each row's pid to its first number
 * column, so that server-side conditions can be checked against filtering in Java. Saved queries
 * and filters created here are deleted again.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** Searching workitems (search window, advanced search, quick search, saved queries) and opening one found. Changes no workitem. */
public class SearchIT
{
    /**
     * Limits a search to the Review activity of process 1; every filter here starts with it.
     */
    private static final String REVIEW = "<ProcessDefinitionID>1</ProcessDefinitionID><ActivityId>2</ActivityId>";
    /**
     * An Amount condition with operator 5; the value is put in with %s, and an empty value leaves
     * the condition to be asked for when a saved query runs.
     */
    private static final String OVER = "<SearchAttributes><Condition Operator=\"5\" JoinCondition=\"AND\"><Amount Type=\"3\" Length=\"4\">%s</Amount></Condition></SearchAttributes>";
    private final WebClient user = new WebClient();

    @After
    public void logout() throws Exception
    {
        user.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void reviewWorkitemsOverTenThousandAreExactlyThoseFoundAndOpen() throws Exception
    {
        user.login("bob", "bob123");
        // The search window offers Review as an activity.
        assertTrue(user.get("/faces/workitem/search/search.jsp?isSearch=Y&browser=other").body.contains("<option value=\"2\">Review</option>"));
        // what bob sees at Review now, with the amounts, whatever other tests did
        Set<String> expected = new HashSet<String>();
        // The expected set keeps the pids whose amount exceeds 10000 in the current Review
        // results.
        for (Map.Entry<String, Integer> e : amounts(search(REVIEW)).entrySet())
            if (e.getValue() > 10000)
                expected.add(e.getKey());
        // At least one match is needed, or comparing two empty sets would prove nothing.
        assertFalse(expected.isEmpty());
        String found = search(REVIEW + String.format(OVER, "10000"));
        // The server-side condition must return exactly the set filtered in Java.
        assertEquals(expected, amounts(found).keySet());
        // The first row found gives the pid, wid and count passed to the workdesk.
        Matcher m = Pattern.compile("wi_open\\(this,'([^']*)','([^']*)','([^']*)'").matcher(found);
        assertTrue(m.find());
        // InstrumentListCallFlag S opens the workitem as a search result.
        WebClient.Page p = user.get("/faces/workitem/view/workdesk.jsp?ProcessInstanceID=" + URLEncoder.encode(m.group(1), "UTF-8") + "&WorkitemID="
                + m.group(2) + "&wi_count=" + m.group(3) + "&InstrumentListCallFlag=S");
        assertTrue(p.body, p.body.contains("<h3 id=\"title\">Workitem - " + m.group(1) + " [Review]"));
    }

    @Test
    public void savedQueryRunsAgainWithTheValueAskedAndIsDeleted() throws Exception
    {
        user.login("bob", "bob123");
        // Inserting a query (Operation I, type Q) answers with its new id.
        String id = user.post("/faces/ajaxdelquery.jsp", "ObjectName", "Big reviews", "Data", REVIEW + String.format(OVER, ""), "Operation", "I",
                "ObjectType", "Q").body;
        String list = user.get("/faces/workitem/search/search.jsp?isSearch=Y&browser=other").body;
        // The search window's query list carries the name, type Q and the filter, prefixed with
        // the id and #.
        assertTrue(list, list.contains("\"QryN\":\"Big reviews\",\"Type\":\"Q\",\"QryF\":\"" + id + "#<Filter>"));
        // a saved filter of Review stays listed by the filter window (and out of the query list) after queries are listed
        String filterId = user.post("/faces/ajaxfilterdelete.jsp", "ObjectName", "Big loans", "Data", "<QueueId>2</QueueId><FilterString>LoanAmount &gt; 5000"
                + "</FilterString>", "Operation", "I", "ObjectType", "A").body;
        // Checked before and after the filter window lists the filter, so listing filters does not
        // leak them into the query list.
        assertFalse(user.post("/faces/ajaxquery.jsp", "QueryId", "new").body.contains("Big loans"));
        assertTrue(user.get("/faces/workitem/search/search.jsp?isSearch=&browser=other&isFilter=Y&QueueId=2").body.contains(">Big loans</option>"));
        assertFalse(user.post("/faces/ajaxquery.jsp", "QueryId", "new").body.contains("Big loans"));
        // Deleting the filter by its id answers success.
        assertEquals("success", user.post("/faces/ajaxfilterdelete.jsp", "ObjectId", filterId, "ObjectName", "", "Data", "", "Operation", "D", "ObjectType", "A").body);
        // Run in the search window: the condition saved without value is asked for in the advanced search
        String saved = "<Filter>" + REVIEW + String.format(OVER, "") + "</Filter>";
        // runQuery on the option whose value is the saved id opens the advanced search; the
        // script's output records the URL it opened.
        String run = user.script("/faces/workitem/search/search.jsp?isSearch=Y&browser=other", "initSearch(); var s = byId('savedQueries');"
                + " for (var i = 0; i < s.options.length; i++) if (s.options[i].value == '" + id + "') s.selectedIndex = i; runQuery();");
        // The opened URL is the text after "open /webdesktop" up to the end of that line.
        WebClient.Page ask = user.get(run.split("open /webdesktop")[1].split("\n")[0]);
        // The value-less Amount condition is asked for on the page.
        assertTrue(ask.body, ask.body.contains(">Amount</label>"));
        // (a browser posts the hidden filterstring unescaped, as given here)
        WebClient.Page done = user.submit(ask, "datafrm", "datafrm:filterstring", saved, "datafrm:filterValues",
                "<filter><option><operator>5</operator><value>10000</value><joincondition>AND</joincondition></option></filter>", "datafrm:go", "Search");
        // The result page holds the resolved filter in filterValues, HTML-escaped.
        Matcher m = Pattern.compile("id=\"datafrm:filterValues\"[^>]* value=\"([^\"]*)\"").matcher(done.body);
        assertTrue(done.body, m.find());
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
        String filter = m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        // The resolved filter finds the same workitems as the Amount condition given directly.
        assertEquals(amounts(search(REVIEW + String.format(OVER, "10000"))).keySet(), amounts(search(filter)).keySet());
        // Deleting the query by its id answers success, and it then leaves the query list.
        assertEquals("success", user.post("/faces/ajaxdelquery.jsp", "ObjectId", id, "ObjectName", "", "Data", "", "Operation", "D", "ObjectType", "Q").body);
        assertFalse(user.post("/faces/ajaxquery.jsp", "QueryId", "new").body.contains("Big reviews"));
    }

    @Test
    public void aSavedQueryWhoseNameHasAnApostropheIsListed() throws Exception
    {
        user.login("bob", "bob123");
        // The name holds an apostrophe, which the list script must keep.
        String id = user.post("/faces/ajaxdelquery.jsp", "ObjectName", "Bob's reviews", "Data", REVIEW, "Operation", "I", "ObjectType", "Q").body;
        // reloadQueries rebuilds the select, and the script then logs each option as value=text,
        // one per line.
        String listed = user.script("/faces/workitem/search/search.jsp?isSearch=Y&browser=other", "reloadQueries();", "var s = byId('savedQueries');"
                + " for (var i = 0; i < s.options.length; i++) console.log(s.options[i].value + '=' + s.options[i].text);");
        // The newline right after the name shows the text ends there, with nothing cut or added.
        assertTrue(listed, listed.contains(id + "=Bob's reviews\n"));
        assertEquals("success", user.post("/faces/ajaxdelquery.jsp", "ObjectId", id, "ObjectName", "", "Data", "", "Operation", "D", "ObjectType", "Q").body);
    }

    @Test
    public void advancedSearchKeepsTheFiltersValuesWithAnAmpersand() throws Exception
    {
        user.login("bob", "bob123");
        // Customer <> "Smith & Sons" is given, Customer <> (asked: "Jones & Co", as the page sends it) and Amount > (asked) are not
        String customer = "<Condition Operator=\"4\" JoinCondition=\"AND\"><CustomerName Type=\"10\" Length=\"50\">%s</CustomerName></Condition>";
        // Puts both customer conditions in front of the Amount condition inside SearchAttributes.
        String saved = "<Filter>" + REVIEW + String.format(OVER, "").replace("<SearchAttributes>", "<SearchAttributes>"
                + String.format(customer, "Smith &amp; Sons") + String.format(customer, "")) + "</Filter>";
        // filterValues answers the asked conditions in their order, the empty customer one first
        // and then Amount.
        WebClient.Page done = user.submit(user.get("/faces/workitem/search/advancesearch.jsp?filterstring=" + URLEncoder.encode(saved, "UTF-8")), "datafrm",
                "datafrm:filterstring", saved, "datafrm:filterValues", "<filter><option><operator>4</operator><value>Jones &amp; Co</value><joincondition>AND"
                + "</joincondition></option><option><operator>5</operator><value>10000</value><joincondition>AND</joincondition></option></filter>",
                "datafrm:go", "Search");
        Matcher m = Pattern.compile("id=\"datafrm:filterValues\"[^>]* value=\"([^\"]*)\"").matcher(done.body);
        assertTrue(done.body, m.find());
        String filter = m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        // After one level of unescaping, both values still read &amp;, so neither was unescaped
        // twice nor lost its ampersand.
        assertTrue(filter, filter.contains(">Smith &amp; Sons<") && filter.contains(">Jones &amp; Co<"));
        // The customer conditions must leave the result equal to the Amount-only search.
        assertEquals(amounts(search(REVIEW + String.format(OVER, "10000"))).keySet(), amounts(search(filter)).keySet());
    }

    @Test
    public void aDateTypedInTheFormsFormatFindsTheLoansFromThatDay() throws Exception
    {
        user.login("bob", "bob123");
        // the search window's condition LoanDate >= 03/03/2024, in the form's DateFormat dd/MM/yyyy
        String condition = user.script("/faces/workitem/search/search.jsp?isSearch=Y&browser=other",
                "console.log(condXml('LoanDate', 'DA', '8', '6', '03/03/2024', 'AND'));").trim();
        // Expected pids are Review rows whose midnight date lies on or after the date typed in the
        // form.
        Set<String> expected = new HashSet<String>();
        for (String row : WorklistIT.rows(search(REVIEW)))
        {
            // Dates appear as dd/MM/yyyy 00:00:00 in the row.
            Matcher d = Pattern.compile(">(\\d\\d)/(\\d\\d)/(\\d{4}) 00:00:00<").matcher(row);
            // Reordered as year, month and day digits, a string comparison orders the dates
            // correctly.
            if (d.find() && (d.group(3) + d.group(2) + d.group(1)).compareTo("20240303") >= 0)
                expected.add(row.split("'")[0]);
        }
        // The condition built by the page's condXml must find exactly those rows.
        assertEquals(expected, new HashSet<String>(WorklistIT.ids(search(REVIEW + "<SearchAttributes>" + condition + "</SearchAttributes>"))));
    }

    @Test
    public void quickSearchOnTheCustomerFindsOneAndNoMatchSaysSo() throws Exception
    {
        user.login("admin", "admin123");
        // The quick search list offers CustomerName of process 1.
        assertTrue(user.post("/faces/ajaxQsearch.jsp").body.contains("{'varName':'CustomerName','varAlias':'Customer','pId':'1'"));
        // Operator 7 with a lowercase value still finds the one row whose customer is shown
        // capitalised.
        String one = search("<ProcessDefinitionID>1</ProcessDefinitionID><SearchAttributes><Condition Operator=\"7\" JoinCondition=\"AND\">"
                + "<CustomerName Type=\"10\" Length=\"50\">emma white</CustomerName></Condition></SearchAttributes>");
        assertEquals(1, WorklistIT.rows(one).size());
        assertTrue(one, WorklistIT.rows(one).get(0).contains(">Emma White<"));
        String none = search("<RegistrationNo>NoSuchWorkitem*</RegistrationNo>");
        // No match gives a reply that starts with a 99 code array and shows the "No workitems."
        // text.
        assertTrue(none, none.startsWith("{'JSONArray':[['99']]}") && none.contains(">No workitems.<"));
    }

    private String search(String filter) throws Exception
    {
        WebClient.Page p = user.post("/faces/workitem/search/searchtable.jsp", "FilterString", filter, "Option", "search", "InstrumentListCallFlag", "S");
        // The body is the message, so a server error page shows in the failure.
        assertEquals(p.body, 200, p.status);
        return p.body;
    }

    /** pid -> Amount (the first number column of a process search) of the rows. */
    private static Map<String, Integer> amounts(String reply)
    {
        // LinkedHashMap keeps the rows in reply order; a repeated pid keeps its first position and
        // takes the later amount.
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        // The pid is the id before the first quote, cut at its last hyphen; the amount is the text
        // of the first EWTableContentsNum cell.
        for (String row : WorklistIT.rows(reply))
            m.put(row.substring(0, row.substring(0, row.indexOf('\'')).lastIndexOf('-')), Integer.valueOf(row.split("EWTableContentsNum[^>]*>")[1].split("<")[0]));
        return m;
    }
}
