package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import nu.xom.Element;
import stubs.imageserver.ImageStore;

/**
 * Part of the stand-in workflow server: the documents of the workitems'
 * folders (their properties and versions here, their content in the image
 * store), check-out and check-in, locks, and the response templates.
 */
public class DocumentCalls
{
    private static final List<String> IMAGES = Arrays.asList("tif", "tiff", "bmp", "jpg", "jpeg", "gif", "png");

    /** A document of a folder; the last of its versions is the current one. */
    public static class Doc
    {
        public int index, folder;
        public String name, comment = "", dataDef = "", created, revised;
        public Store.User owner, checkedOutBy, lockedBy;
        public final List<Version> versions = new ArrayList<Version>();

        public Version current()
        {
            return versions.get(versions.size() - 1);
        }
    }

    public static class Version
    {
        public String no, isIndex, ext, comment = "", created, by;
        public int pages = 1;
        public long size;
    }

    private final Store store;

    public DocumentCalls(Store store)
    {
        this.store = store;
    }

    /** A <Document> of the seed's <Instance>: its content (a resource file) goes to the image store. */
    public static void seed(Store store, Store.Instance i, Element e)
    {
        try
        {
            byte[] b = read(DocumentCalls.class.getResourceAsStream("/" + e.getAttributeValue("File")));
            String file = e.getAttributeValue("File").replaceAll(".*/", "");
            Doc d = add(store, i.folderIndex, e.getAttributeValue("Name"), file.substring(0, file.lastIndexOf('.')), file.substring(file.lastIndexOf('.') + 1),
                    ImageStore.add(b, (short) 1), store.user(e.getAttributeValue("Owner")));
            d.created = d.revised = e.getAttributeValue("Created");
        }
        catch (IOException x)
        {
            throw new IllegalStateException("seed document " + e.getAttributeValue("File"), x);
        }
    }

    private static Doc add(Store store, int folder, String name, String comment, String ext, String isIndex, Store.User by)
    {
        Doc d = new Doc();
        d.index = store.next("document", 1);
        d.folder = folder;
        d.name = unique(store, folder, name, null);
        d.comment = comment;
        d.owner = by;
        d.created = d.revised = Store.now();
        d.versions.add(version(isIndex, ext, "1.0", "", by));
        store.documents.put(d.index, d);
        return d;
    }

    /** The name, or name(1), name(2), ... when a document of the folder has it already. */
    private static String unique(Store store, int folder, String name, Doc self)
    {
        for (int n = 0;; n++)
        {
            String candidate = n == 0 ? name : name + "(" + n + ")";
            boolean taken = false;
            for (Doc d : store.documents.values())
                taken |= d != self && d.folder == folder && d.name.equalsIgnoreCase(candidate);
            if (!taken)
                return candidate;
        }
    }

    /** A version of the content at isIndex: its size and pages read from the image store. */
    private static Version version(String isIndex, String ext, String no, String comment, Store.User by)
    {
        byte[] b;
        try
        {
            b = ImageStore.get(isIndex);
        }
        catch (Exception e)
        {
            b = null;
        }
        if (b == null)
            throw new Fail(-50061, "The document content " + isIndex + " is not on the image server.");
        Version v = new Version();
        v.no = no;
        v.isIndex = isIndex.endsWith("#") ? isIndex : isIndex + "#";
        v.ext = ext;
        v.comment = comment;
        v.by = WorkitemCalls.name(by);
        v.created = Store.now();
        v.size = b.length;
        if (ext.toLowerCase().startsWith("tif"))
            try
            {
                ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(b));
                ImageReader r = ImageIO.getImageReaders(in).next();
                r.setInput(in);
                v.pages = r.getNumImages(true);
            }
            catch (Exception e)
            {
                v.pages = 1;
            }
        return v;
    }

    /** A new version with a copy of the content of version from. */
    private static void copyVersion(Doc d, Version from, String comment, Store.User by)
    {
        String[] no = d.current().no.split("\\.");
        String isIndex;
        try
        {
            isIndex = ImageStore.add(ImageStore.get(from.isIndex), Short.parseShort(from.isIndex.split("#")[1]));
        }
        catch (IOException e)
        {
            throw new Fail(-50061, e.toString());
        }
        d.versions.add(version(isIndex, from.ext, no[0] + "." + (Integer.parseInt(no[1]) + 1), comment, by));
        d.revised = Store.now();
    }

    /** The document fields the client reads. */
    private static Out fields(Out o, Doc d)
    {
        Version v = d.current();
        return o.tag("DocumentIndex", d.index).tag("DocumentName", d.name).tag("ParentFolderIndex", d.folder).tag("ISIndex", v.isIndex)
                .tag("NoOfPages", v.pages).tag("AnnotationFlag", "N").tag("DocumentType", IMAGES.contains(v.ext.toLowerCase()) ? "I" : "N")
                .tag("CreatedByAppName", v.ext).tag("CreationDateTime", d.created).tag("RevisedDateTime", d.revised).tag("AccessDateTime", d.revised)
                .tag("VersionFlag", "Y").tag("DocumentVersionNo", v.no).tag("CheckoutStatus", d.checkedOutBy == null ? "N" : "Y")
                .tag("CheckoutBy", d.checkedOutBy == null ? "" : d.checkedOutBy.index).tag("Comment", d.comment).tag("Owner", WorkitemCalls.name(d.owner))
                .tag("OwnerIndex", d.owner == null ? "" : d.owner.index).tag("DocumentSize", v.size).tag("DataDefinition", d.dataDef);
    }

    private Doc doc(String index)
    {
        Doc d = store.documents.get(Integer.valueOf(index.equals("") ? "-1" : index));
        if (d == null)
            throw new Fail(-50052, "Document " + index + " does not exist.");
        return d;
    }

    /** The folder's documents in the order asked (OrderBy: the client's number or column name). */
    public static String list(Store store, int folder, String orderBy, final String sortOrder)
    {
        List<Doc> docs = new ArrayList<Doc>();
        for (Doc d : store.documents.values())
            if (d.folder == folder)
                docs.add(d);
        final String by = orderBy.toLowerCase();
        Collections.sort(docs, new Comparator<Doc>()
        {
            public int compare(Doc a, Doc b)
            {
                int c = key(a, by).compareTo(key(b, by));
                c = c != 0 ? c : a.index - b.index;
                return sortOrder.equalsIgnoreCase("D") ? -c : c;
            }
        });
        Out o = Out.fragment();
        for (Doc d : docs)
            fields(o.open("Document"), d).close("Document");
        return o.body();
    }

    @SuppressWarnings({ "rawtypes" })
    private static Comparable key(Doc d, String by)
    {
        if (by.equals("2") || by.equals("name"))
            return d.name.toLowerCase();
        if (by.equals("3") || by.equals("owner"))
            return WorkitemCalls.name(d.owner);
        if (by.equals("9") || by.equals("createdbyapplication"))
            return d.current().ext;
        if (by.equals("10") || by.equals("noofpages"))
            return d.current().pages;
        if (by.equals("11") || by.equals("documentsize"))
            return d.current().size;
        if (by.equals("1") || by.equals("18") || by.equals("documentorderno"))
            return d.index;
        return d.revised;
    }

    /** Drops the documents of a folder and their content (the document part of NGODeleteFolder). */
    public static void deleteFolder(Store store, int folder)
    {
        for (Iterator<Doc> it = store.documents.values().iterator(); it.hasNext();)
        {
            Doc d = it.next();
            if (d.folder == folder)
            {
                it.remove();
                dropContent(d);
            }
        }
    }

    private static void dropContent(Doc d)
    {
        for (Version v : d.versions)
            ImageStore.delete(v.isIndex);
    }

    public String NGOGetDocumentListExt(Req r)
    {
        store.session(r);
        String docs = list(store, r.intVal("FolderIndex", -1), r.val("OrderBy"), r.val("SortOrder"));
        int n = docs.split("<Document>", -1).length - 1;
        return Out.dms("NGOGetDocumentListExt").tag("NoOfRecordsFetched", n).tag("TotalNoOfRecords", n).raw("Documents", docs).ok();
    }

    public String NGOAddDocument(Req r)
    {
        Store.Session s = store.session(r);
        Req in = r.sub("Document");
        int folder = in.intVal("ParentFolderIndex", -1);
        if (!store.folders.contains(folder))
            throw new Fail(-50038, "Folder " + in.val("ParentFolderIndex") + " does not exist.");
        Doc d = add(store, folder, in.val("DocumentName"), in.val("Comment"), in.val("CreatedByAppName"), in.val("ISIndex"), s.user);
        d.dataDef = in.val("DataDefinition");
        return fields(Out.dms("NGOAddDocument").open("Document"), d).close("Document").ok();
    }

    public String NGOGetDocumentProperty(Req r)
    {
        store.session(r);
        Doc d = doc(r.val("DocumentIndex"));
        return fields(Out.dms("NGOGetDocumentProperty").open("Document"), d).close("Document").ok();
    }

    /** Changes the given properties; a new ISIndex replaces the current version's content (DelImageIndex: the old one, unless a version keeps it). */
    public String NGOChangeDocumentProperty(Req r)
    {
        store.session(r);
        Req in = r.sub("Document");
        Doc d = doc(in.val("DocumentIndex"));
        if (!in.val("DocumentName").equals(""))
            d.name = unique(store, d.folder, in.val("DocumentName"), d);
        if (!in.val("Comment").equals(""))
            d.comment = in.val("Comment");
        if (!in.val("DataDefinition").equals(""))
            d.dataDef = in.val("DataDefinition");
        Version cur = d.current();
        String deleted = "";
        if (!in.val("ISIndex").equals("") && !(in.val("ISIndex") + "#").startsWith(cur.isIndex))
        {
            Version v = version(in.val("ISIndex"), cur.ext, cur.no, cur.comment, null);
            v.by = cur.by;
            v.created = cur.created;
            d.versions.set(d.versions.size() - 1, v);
            deleted = cur.isIndex;
            for (Version other : d.versions)
                if (other.isIndex.equals(cur.isIndex))
                    deleted = "";
        }
        d.revised = Store.now();
        return fields(Out.dms("NGOChangeDocumentProperty").open("Document"), d).tag("DelImageIndex", deleted).close("Document").ok();
    }

    public String NGODeleteDocumentExt(Req r)
    {
        store.session(r);
        for (Req in : r.list("Documents", "Document"))
            doc(in.val("DocumentIndex"));
        for (Req in : r.list("Documents", "Document"))
            dropContent(store.documents.remove(Integer.valueOf(in.val("DocumentIndex"))));
        return Out.dms("NGODeleteDocumentExt").ok();
    }

    /** Copies the documents (their content too) into DestFolderIndex. */
    public String NGOCopyDocumentExt(Req r)
    {
        Store.Session s = store.session(r);
        Out ok = Out.fragment(), failed = Out.fragment();
        for (Req in : r.list("Documents", "Document"))
        {
            Doc from = store.documents.get(in.intVal("DocumentIndex", -1));
            if (from == null)
            {
                failed.open("FailedDocument").tag("DocumentIndex", in.val("DocumentIndex")).tag("StatusCode", -50052).close("FailedDocument");
                continue;
            }
            Version v = from.current();
            String isIndex;
            try
            {
                isIndex = ImageStore.add(ImageStore.get(v.isIndex), Short.parseShort(v.isIndex.split("#")[1]));
            }
            catch (IOException e)
            {
                throw new Fail(-50061, e.toString());
            }
            Doc d = add(store, r.intVal("DestFolderIndex", -1), from.name, from.comment, v.ext, isIndex, s.user);
            fields(ok.open("Document"), d).close("Document");
        }
        return Out.dms("NGOCopyDocumentExt").raw("Documents", ok.body()).raw("FailedDocuments", failed.body()).ok();
    }

    /** CheckInOutFlag Y checks the documents out, U undoes that, N checks them in with the new content (a new version). */
    public String NGOCheckinCheckoutExt(Req r)
    {
        Store.Session s = store.session(r);
        String flag = r.val("CheckInOutFlag").toUpperCase();
        Out ok = Out.fragment(), failed = Out.fragment();
        Fail first = null;
        for (Req in : r.list("Documents", "Document"))
        {
            Doc d = doc(in.val("DocumentIndex"));
            Fail f = flag.equals("Y") ? (d.checkedOutBy != null ? new Fail(-50031, "Document is already checked out.") : null)
                    : d.checkedOutBy != s.user ? new Fail(-50032, "Document is not checked out by you.") : null;
            if (f != null)
            {
                first = first == null ? f : first;
                failed.open("FailedDocument").tag("DocumentIndex", d.index).tag("StatusCode", f.mainCode).tag("Error", f.getMessage()).close("FailedDocument");
                continue;
            }
            if (flag.equals("N"))
            {
                String[] no = d.current().no.split("\\.");
                String ext = in.val("CreatedByAppName").equals("") ? d.current().ext : in.val("CreatedByAppName");
                d.versions.add(version(in.val("ISIndex"), ext, no[0] + "." + (Integer.parseInt(no[1]) + 1), in.val("VersionComment"), s.user));
                d.comment = in.val("Comment").equals("") ? d.comment : in.val("Comment");
                d.revised = Store.now();
            }
            d.checkedOutBy = flag.equals("Y") ? s.user : null;
            fields(ok.open("Document"), d).close("Document");
        }
        if (ok.body().equals("") && first != null)
            throw first;
        return Out.dms("NGOCheckinCheckoutExt").raw("Documents", ok.body()).raw("FailedDocuments", failed.body()).ok();
    }

    /** LockFlag Y locks the document (ObjectIndex) for the user, N releases his lock. */
    public String NGOProcessLocks(Req r)
    {
        Store.Session s = store.session(r);
        Doc d = doc(r.val("ObjectIndex"));
        if (r.val("LockFlag").equalsIgnoreCase("Y"))
        {
            inUse(d, s);
            d.lockedBy = s.user;
        }
        else if (d.lockedBy == s.user)
            d.lockedBy = null;
        return Out.dms("NGOProcessLocks").ok();
    }

    private static void inUse(Doc d, Store.Session s)
    {
        if (d.lockedBy != null && d.lockedBy != s.user)
            throw new Fail(-50040, "Document is in use.");
    }

    public String NGOCreateDocumentVersion(Req r)
    {
        Store.Session s = store.session(r);
        Doc d = doc(r.val("DocumentIndex"));
        inUse(d, s);
        copyVersion(d, d.current(), r.val("VersionComment"), s.user);
        return fields(Out.dms("NGOCreateDocumentVersion").open("Document"), d).close("Document").ok();
    }

    /** A new version with the content of VersionNo. */
    public String NGOSetAsLatestVersion(Req r)
    {
        Store.Session s = store.session(r);
        Doc d = doc(r.val("DocumentIndex"));
        inUse(d, s);
        copyVersion(d, version(d, r.val("VersionNo")), r.val("VersionComment"), s.user);
        return fields(Out.dms("NGOSetAsLatestVersion").open("Document"), d).close("Document").ok();
    }

    public String NGOModifyDocumentVersion(Req r)
    {
        store.session(r);
        version(doc(r.val("DocumentIndex")), r.val("VersionNo")).comment = r.val("VersionComment");
        return Out.dms("NGOModifyDocumentVersion").ok();
    }

    private static Version version(Doc d, String no)
    {
        for (Version v : d.versions)
            if (v.no.equals(no))
                return v;
        throw new Fail(-50053, "Version " + no + " of document " + d.index + " does not exist.");
    }

    public String NGOGetVersionList(Req r)
    {
        store.session(r);
        Out o = Out.dms("NGOGetVersionList").open("Versions");
        for (Version v : doc(r.val("DocumentIndex")).versions)
            o.open("Version").tag("VersionNo", v.no).tag("VersionComment", v.comment).tag("CreationDateTime", v.created).tag("CreatedBy", v.by)
                    .tag("ISIndex", v.isIndex).tag("CreatedByAppName", v.ext).tag("NoOfPages", v.pages).tag("DocumentSize", v.size).close("Version");
        return o.close("Versions").ok();
    }

    /** A response template (resource templates/<name>), base64. */
    public String WFGetResponseFile(Req r) throws IOException
    {
        store.session(r);
        String name = r.val("TemplateFileName");
        InputStream in = name.matches("[\\w .-]+") ? DocumentCalls.class.getResourceAsStream("/templates/" + name) : null;
        if (in == null)
            throw new Fail(400, "The template " + name + " does not exist.");
        return Out.wf("WFGetResponseFile").tag("EncodedBinaryData", "Y").tag("FileBuffer", Base64.getEncoder().encodeToString(read(in))).ok();
    }

    private static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;)
            out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }
}
