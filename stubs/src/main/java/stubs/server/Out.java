package stubs.server;

/**
 * Part of the stand-in workflow server: builds an output XML the way the
 * client's string scanner reads it: root <X_Output>, the status first
 * (<Exception><MainCode> for workflow calls, <Status> for document calls),
 * then the payload; text values escaped.
 */
public class Out
{
    private final String option;
    private final boolean dms;
    private final StringBuilder body = new StringBuilder();

    private Out(String option, boolean dms)
    {
        this.option = option;
        this.dms = dms;
    }

    /** An answer to a workflow call (MainCode). */
    public static Out wf(String option)
    {
        return new Out(option, false);
    }

    /** An answer to a document call (Status). */
    public static Out dms(String option)
    {
        return new Out(option, true);
    }

    /** A piece of XML built the same way (see body()). */
    public static Out fragment()
    {
        return new Out("", false);
    }

    public String body()
    {
        return body.toString();
    }

    public Out tag(String tag, Object value)
    {
        body.append('<').append(tag).append('>').append(escape(value == null ? "" : value.toString())).append("</").append(tag).append('>');
        return this;
    }

    /** A tag whose value is an XML fragment, written as it is. */
    public Out raw(String tag, String xml)
    {
        body.append('<').append(tag).append('>').append(xml == null ? "" : xml).append("</").append(tag).append('>');
        return this;
    }

    public Out xml(String xml)
    {
        body.append(xml);
        return this;
    }

    public Out open(String tag)
    {
        body.append('<').append(tag).append('>');
        return this;
    }

    public Out close(String tag)
    {
        body.append("</").append(tag).append('>');
        return this;
    }

    /** The answer with status 0 (or the given MainCode, e.g. 18 for "no more data"). */
    public String ok()
    {
        return ok(0);
    }

    public String ok(int code)
    {
        return wrap(dms ? "<Status>" + code + "</Status>" : "<Exception><MainCode>" + code + "</MainCode></Exception>");
    }

    /** A failed answer: the codes and the description the client shows. */
    public String fail(int mainCode, int subCode, String description)
    {
        if (dms)
            return wrap("<Status>" + mainCode + "</Status><Error>" + escape(description) + "</Error>");
        return wrap("<Exception><MainCode>" + mainCode + "</MainCode><SubErrorCode>" + subCode + "</SubErrorCode><TypeOfError>TEMPORARY</TypeOfError><Subject>"
                + escape(description) + "</Subject><Description>" + escape(description) + "</Description></Exception>");
    }

    private String wrap(String status)
    {
        return "<?xml version=\"1.0\"?><" + option + "_Output><Option>" + option + "</Option>" + status + body + "</" + option + "_Output>";
    }

    public static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
