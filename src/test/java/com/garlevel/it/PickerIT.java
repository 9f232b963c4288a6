/*
 * Drives the user and group picker and a field's pick list over HTTP with one logged-in client. It
 * checks the names listed, narrowing by prefix, paging in batches with next and previous markers,
 * and the groups offered. Each test logs in first, and the @After hook ends the session so the
 * next test starts fresh. Pages and ajax replies are read as raw text, and the two regex helpers
 * at the end pull out the names or option values that the assertions compare.
 */
package com.garlevel.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The user / group picker (UserGroupModel, ajaxuser_list, ajaxgroupList) and the pick list of a field (PickListModel, ajaxpickList). */
public class PickerIT
{
    /**
     * JUnit creates a new instance for each test method, so each test gets its own client and
     * cookie jar.
     */
    private final WebClient bob = new WebClient();

    @After
    public void logout() throws Exception
    {
        // Ends the server session even when an assertion failed, so a later login never finds this
        // test's session state.
        bob.get("/faces/ajaxinvalidate.jsp");
    }

    @Test
    public void userPickerListsNarrowsAndPagesAndGroupsShowClerks() throws Exception
    {
        bob.login("bob", "bob123");
        // "Any User" is dropped by users(), so only the real accounts are compared, in the order
        // the picker shows them.
        assertEquals("[admin, alice, bob]", users(bob.get("/faces/workitem/picker/usergroup.jsp?target=userName").body).toString());
        // The ajax list with prefix "b" returns only the one account whose name matches.
        assertEquals("[bob]", users(bob.post("/faces/ajaxuser_list.jsp", "UserOrderBy", "3", "UserPref", "b").body).toString());
        // the picker's Filter, opened from a reminder (no UserBatchSize)
        assertEquals("[bob]", users(bob.script("/faces/workitem/picker/usergroup.jsp?target=who", "byId('prefix').value = 'b'; userBatch('');",
                "console.log(byId('users').innerHTML);")).toString());
        // A batch size of 2 cuts the list after two users; the page then shows the Next link and
        // records the last id and name shown (2 and Alice) as the point to continue from.
        String first = bob.get("/faces/workitem/picker/usergroup.jsp?target=userName&UserBatchSize=2").body;
        assertEquals("[admin, alice]", users(first).toString());
        assertTrue(first, first.contains("id=\"userNext\" href=\"#\" style=\"visibility:visible\"") && first.contains("lastId: '2', lastName: 'Alice'"));
        // With a batch of 1 the reply ends with Next true and the last user's id, name and
        // personal name, the values a client sends back to get the following batch.
        assertTrue(bob.post("/faces/ajaxuser_list.jsp", "UserOrderBy", "3", "UserBatchSize", "1").body.endsWith("<Next>true</Next><LUserId>1</LUserId>"
                + "<LUserName>admin</LUserName><LPUserName>Administrator</LPUserName>"));
        // Continuing after last value Alice and last id 2 yields only the remaining user: Prev is
        // true because a batch came before, and Next is false because nothing follows.
        String next = bob.post("/faces/ajaxuser_list.jsp", "UserOrderBy", "3", "UserBatchSize", "2", "UserBatchOption", "N", "UserLastValue", "Alice",
                "UserLastId", "2").body;
        assertEquals("[bob]", users(next).toString());
        assertTrue(next, next.startsWith("<Prev>true</Prev>") && next.endsWith("<Next>false</Next>"));
        // The same picker page lists the groups as options, here the seeded group with id 1.
        assertTrue(first, first.contains("<option value=\"1\">Clerks</option>"));
        assertTrue(bob.post("/faces/ajaxgroupList.jsp").body.contains("{'GroupName':'Clerks','GroupId':'1'}"));
    }

    @Test
    public void pickListOffersTheValuesOfAFieldInBatches() throws Exception
    {
        bob.login("bob", "bob123");
        String url = "/faces/workitem/picklist/picklist.jsp?ProcessDefId=1&QueueId=0&Attribute=Address.City&FieldType=10&TextBoxName=wdesk:Address-City";
        // A batch of 50 holds every seeded city, and containsAll lets other cities added to the
        // field pass.
        assertTrue(values(bob.get(url + "&PickListBatchSize=50").body, "<option value=\"([^\"]*)\"").containsAll(
                java.util.Arrays.asList("Bristol", "Leeds", "London", "Manchester", "York")));
        String page = bob.get(url + "&PickListBatchSize=2").body;
        List<String> shown = values(page, "<option value=\"([^\"]*)\"");
        // With a batch of 2, exactly two options are shown in ascending order, and Next is visible
        // because more values remain.
        assertTrue(page, shown.size() == 2 && shown.get(0).compareTo(shown.get(1)) < 0 && page.contains("id=\"pickNext\" href=\"#\" style=\"visibility:visible\""));
        // StartFrom carries the second value shown back to the server, so the next batch begins
        // after it.
        String next = bob.post("/faces/ajaxpickList.jsp", "ProcessDefID", "1", "QueueId", "0", "Attribute", "Address.City", "FieldType", "10",
                "PickListBatchSize", "2", "BatchOption", "N", "StartFrom", shown.get(1)).body;
        // The reply mixes "prev" and "next" markers with the values; remove("prev") returning true
        // proves the Prev marker is there, and removing both leaves only the values.
        List<String> more = values(next, "\\{'varName':'([^']+)'\\}");
        assertTrue(next, more.remove("prev") && !more.isEmpty());
        more.remove("next");
        // Every further value sorts after the last one shown, so the batch continued rather than
        // restarted.
        for (String v : more)
            assertTrue(v, v.compareTo(shown.get(1)) > 0);
    }

    /**
     * Collects capture group 1 of every match in order; for text holding options "a" then "b" it
     * returns [a, b], and an empty list when nothing matches.
     */
    private static List<String> values(String text, String regex)
    {
        List<String> l = new ArrayList<String>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find())
            l.add(m.group(1));
        return l;
    }

    /** The user names of a picker table (span _id2:n:b), "Any User" left out. */
    private static List<String> users(String html)
    {
        // The name cells have ids _id2:n:b with either quote style; the capture skips leading
        // whitespace and ends at the next tag.
        List<String> l = values(html, "id=['\"]_id2:\\d+:b['\"][^>]*>\\s*([^<]*)<");
        // List.remove removes only the first "Any User" entry.
        l.remove("Any User");
        return l;
    }
}
