package com.garlevel.it;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A browser for the job tests: one cookie jar, redirects followed, JSF forms submitted with their hidden fields. */
public class WebClient
{
    public static final String BASE = System.getProperty("it.base", "http://localhost:8080/webdesktop");
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();

    public static class Page
    {
        public int status;
        public String url;
        public String body;
        public byte[] bytes;
        public String contentType;
    }

    /** A file of the configuration folder the app reads (the tests run in its working directory). */
    public static File conf(String name)
    {
        // The property is prefixed as given, so it must end with a separator; without it the path
        // is relative to the working directory.
        return new File(System.getProperty("OmniFlow_Config_Location", "") + "webdesktopconf/" + name);
    }

    public Page get(String path) throws Exception
    {
        return request(path, null, null);
    }

    /** POST of name/value pairs (form encoded). */
    public Page post(String path, String... kv) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        // kv holds name, value pairs; an odd length throws ArrayIndexOutOfBoundsException at kv[i
        // + 1].
        for (int i = 0; i < kv.length; i += 2)
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return request(path, sb.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
    }

    /** POST of a multipart form: the name/value pairs and the file field (a JSF form with t:inputFileUpload). */
    public Page upload(String path, String fileField, String fileName, byte[] content, String... kv) throws Exception
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < kv.length; i += 2)
            b.write(("--XbOuNdArY\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes("UTF-8"));
        b.write(("--XbOuNdArY\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        b.write(content);
        b.write("\r\n--XbOuNdArY--\r\n".getBytes("UTF-8"));
        return request(path, b.toByteArray(), "multipart/form-data; boundary=XbOuNdArY");
    }

    /** Submits the JSF form formId of page with its hidden fields, the given fields and the button clicked. */
    public Page submit(Page page, String formId, String... kv) throws Exception
    {
        return submitFile(page, formId, null, null, null, kv);
    }

    /** Like submit; with a file field (not null) the form goes multipart with the file content. */
    public Page submitFile(Page page, String formId, String fileField, String fileName, byte[] content, String... kv) throws Exception
    {
        // The id attribute must come before action in the form tag; the form ends at its first
        // </form>.
        Matcher form = Pattern.compile("<form[^>]*id=\"" + formId + "\"[^>]*action=\"([^\"]*)\"[\\s\\S]*?</form>").matcher(page.body);
        if (!form.find())
            throw new AssertionError("no form " + formId + " in " + page.body);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        Matcher hidden = Pattern.compile("<input[^>]*type=\"hidden\"[^>]*>").matcher(form.group());
        while (hidden.find())
        {
            String name = attr(hidden.group(), "name");
            if (name != null)
                fields.put(name, attr(hidden.group(), "value") == null ? "" : attr(hidden.group(), "value"));
        }
        for (int i = 0; i < kv.length; i += 2)
            fields.put(kv[i], kv[i + 1]);
        String[] all = new String[fields.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> e : fields.entrySet())
        {
            all[i++] = e.getKey();
            all[i++] = e.getValue();
        }
        String action = form.group(1).replace("&amp;", "&");
        // The action carries the context path that BASE already ends with; left in, the path would
        // be doubled.
        action = action.startsWith("/webdesktop") ? action.substring("/webdesktop".length()) : action;
        return fileField == null ? post(action, all) : upload(action, fileField, fileName, content, all);
    }

    public Page login(String user, String password) throws Exception
    {
        Page login = get("/faces/login/login_faces.jsp");
        Page p = submit(login, "loginForm", "loginForm:cabinet", "wfcab", "loginForm:userName", user, "loginForm:password", password,
                "loginForm:login", "Log in");
        // still logged in from an earlier session: end that one
        return p.body.contains("id=\"ConfirmLogin\"") ? submit(p, "ConfirmLogin", "ConfirmLogin:confirm", "Log in") : p;
    }

    /**
     * Runs the scripts of the page at path (script files and inline scripts, in order) in node on a small DOM (an element
     * is made on first use, but for rows "x:n:y" not set by a step), then the steps, each once the ajax calls before it
     * are answered (in this session). Returns what was printed: "POST url" per ajax call, "open url" per window opened,
     * "alert text", and what the steps print (console.log); a script error fails.
     */
    public String script(String path, String... steps) throws Exception
    {
        StringBuilder js = new StringBuilder("var E = {}, pending = 0, steps = [");
        for (String step : steps)
            js.append("function () {").append(step).append("\n},");
        // Elements are made on first use, except ids like "x:3:y", which stay null until a step
        // sets them. This way a script looping over table rows until a missing one stops.
        js.append("];\nvar document = {getElementById: function (id) { return E[id] || (/:\\d+:/.test(id) ? null : (E[id] = {id: id, value: '', "
                + "innerHTML: '', style: {}, options: [], selectedIndex: -1})); }};\nvar window = {open: function (u) { console.log('open ' + u); }}, "
                + "navigator = {userAgent: ''}, location = {search: ''};\nfunction alert(m) { console.log('alert ' + m); }\n"
                + "function Option(text, value) { this.text = text; this.value = value; }\nfunction next() { while (pending == 0 && steps.length) "
                + "steps.shift()(); }\nfunction XMLHttpRequest() {}\nXMLHttpRequest.prototype = {open: function (m, u) { this.u = u; }, "
                + "setRequestHeader: function () {}, send: function (body) {\n  var x = this;\n  pending++;\n  console.log('POST ' + x.u);\n  fetch('"
                + BASE.substring(0, BASE.indexOf("/webdesktop")) + "' + x.u, {method: 'POST', body: body, headers: {'Content-Type': "
                + "'application/x-www-form-urlencoded; charset=UTF-8', Cookie: '");
        // The cookies are copied into the script once. Cookies set by replies inside node never
        // reach this client's jar.
        for (Map.Entry<String, String> e : cookies.entrySet())
            js.append(e.getKey()).append('=').append(e.getValue()).append("; ");
        js.append("'}}).then(function (r) { x.status = r.status; return r.text(); })\n    .then(function (t) { x.responseText = t; x.readyState = 4; "
                + "x.onreadystatechange(); pending--; next(); });\n}};\n");
        // Only script files whose src starts with /webdesktop are fetched; any other script tag
        // adds its inline body.
        Matcher m = Pattern.compile("<script(?:[^>]* src=\"/webdesktop([^\"]*)\")?[^>]*>([\\s\\S]*?)</script>").matcher(get(path).body);
        while (m.find())
            js.append(m.group(1) == null ? m.group(2) : get(m.group(1)).body).append("\n");
        // Needs node on the PATH with fetch available, since the ajax stub calls it.
        Process node = new ProcessBuilder("node", "--no-warnings", "-e", js.append("next();").toString()).redirectErrorStream(true).start();
        Scanner out = new Scanner(node.getInputStream(), "UTF-8").useDelimiter("\\A");
        // The whole output is read before waitFor, so a long output cannot fill the pipe and block
        // node. "\A" makes it one token, and no output gives "".
        String text = out.hasNext() ? out.next() : "";
        // A script error makes node exit non-zero; its output, stderr included, becomes the
        // failure message.
        if (node.waitFor() != 0)
            throw new AssertionError(text);
        return text;
    }

    /** The script of the event attribute (onclick, onchange) of the element whose tag starts with start in page; "" when it has none. */
    public static String on(String page, String start, String event)
    {
        // start is matched literally, and the attribute must lie in the same tag. The leading
        // space keeps "ondblclick" from matching "onclick".
        Matcher m = Pattern.compile(Pattern.quote(start) + "[^>]*?\\s" + event + "=\"([^\"]*)\"").matcher(page);
        return m.find() ? m.group(1).replace("&quot;", "\"").replace("&amp;", "&") : "";
    }

    private static String attr(String tag, String name)
    {
        // The leading space keeps e.g. "data-name" from matching "name".
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1).replace("&amp;", "&") : null;
    }

    private Page request(String path, byte[] body, String type) throws Exception
    {
        String url = path.startsWith("http") ? path : BASE + path;
        // At most five requests; a sixth redirect fails the test.
        for (int hop = 0; hop < 5; hop++)
        {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are followed here so cookies set on a redirect reply go into this jar and
            // are sent on the next hop.
            c.setInstanceFollowRedirects(false);
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, String> e : cookies.entrySet())
                cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
            c.setRequestProperty("Cookie", cookie.toString());
            c.setRequestProperty("Accept-Language", "en-us");
            if (body != null)
            {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            Page p = new Page();
            p.status = c.getResponseCode();
            p.url = url;
            p.contentType = c.getContentType();
            List<String> setCookies = c.getHeaderFields().get("Set-Cookie");
            if (setCookies != null)
                for (String sc : setCookies)
                {
                    String pair = sc.split(";")[0];
                    // Only name=value is kept: a later cookie of the same name replaces it. Path
                    // and expiry are ignored, so an expiring cookie stays with its new value.
                    cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            // Bodies of error replies, such as the 598 messages, come from the error stream; when
            // there is none the body is "".
            InputStream in = p.status >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null)
            {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0;)
                    buf.write(b, 0, n);
                in.close();
            }
            p.bytes = buf.toByteArray();
            p.body = new String(p.bytes, "UTF-8");
            String location = c.getHeaderField("Location");
            if (p.status / 100 != 3 || location == null)
                return p;
            url = location.startsWith("http") ? location : new URL(new URL(url), location).toString();
            // The next hop goes out as a GET without the posted body.
            body = null;
        }
        throw new AssertionError("too many redirects: " + url);
    }
}
