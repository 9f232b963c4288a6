package com.garlevel.wfdesktop.xmlapi;

import com.garlevel.mvcbeans.controller.helper.WFConstants;
import com.garlevel.mvcbeans.controller.workdesk.WorkdeskAttribute;
import com.garlevel.mvcbeans.model.WiAttribHashMap;
import com.garlevel.wfdesktop.exception.WFException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Node;

/**
 * Builds the WorkdeskAttribute structure of a workitem from the process-variable definitions,
 * then fills a copy of it with the workitem values. Input formats:
 * definitions (first <Attributes> of the WFGetProcessVariablesExt output), one element per variable:
 *   simple  <Amount Type="136" Length="8" Unbounded="N" VariableId="1" VarFieldId="0"/>
 *   complex <Addr Type="1311" Unbounded="N" VariableId="2" VarFieldId="0"><City Type="1310" Length="50" Unbounded="N" VarFieldId="1"/></Addr>
 *   array   <Tags Type="1310" Length="20" Unbounded="Y" VariableId="3" VarFieldId="0"/>
 *   Type = scope (1 user, 3 system) + access (1 read-only, 2 write-only, 3 read-write) + type code (11 complex);
 *   a member without VariableId takes its variable's; a missing VarFieldId is 0.
 * values (<Attributes>...</Attributes>), element per variable, text = DB value:
 *   <Amount>12.5</Amount><Addr><City>Pune</City></Addr><Tags>a</Tags><Tags>b</Tags>
 *   only defined variables (system ones included) are read; others are skipped.
 * Structure: member names PARENT-CHILD; simple value String, unbounded simple ArrayList of String,
 * complex WiAttribHashMap, unbounded complex ArrayList of WiAttribHashMap with the empty template at 0.
 * Variable id map: "VariableId#VarFieldId" -> attribute (rows of unbounded complex are not in it).
 */
public class WFAttribParser
{
    public static void createStructure(String strProcessVariables, WiAttribHashMap structureMap) throws WFException
    {
        Element attributes = parse(strProcessVariables);
        Elements children = attributes == null ? null : attributes.getChildElements();
        for (int i = 0; children != null && i < children.size(); i++)
        {
            WorkdeskAttribute attribute = define(children.get(i), "", "");
            structureMap.put(attribute.getName(), attribute);
        }
    }

    public static WiAttribHashMap fillDataStructure(String strAttributeXml, WiAttribHashMap structureMap, LinkedHashMap varIdMap) throws WFException
    {
        WiAttribHashMap dataMap = copy(structureMap, varIdMap);
        Element attributes = parse(strAttributeXml);
        for (int i = 0; attributes != null && i < attributes.getChildCount(); i++)
        {
            extractFillData(attributes.getChild(i), "", varIdMap, dataMap);
        }
        return dataMap;
    }

    /** Fills the value element node into the attribute of structureMap it names (variableId: key of the enclosing variable, "" at top). */
    public static void extractFillData(Node node, String variableId, LinkedHashMap varIdMap, WiAttribHashMap structureMap)
    {
        if (!(node instanceof Element))
        {
            return;
        }
        Element element = (Element) node;
        WorkdeskAttribute attribute = null;
        for (Iterator it = structureMap.values().iterator(); it.hasNext() && attribute == null;)
        {
            WorkdeskAttribute next = (WorkdeskAttribute) it.next();
            if (next.getSimpleName().equalsIgnoreCase(element.getLocalName()))
            {
                attribute = next;
            }
        }
        if (attribute == null)
        {
            return;
        }
        if (varIdMap != null)
        {
            varIdMap.put(attribute.getVarId(), attribute);
        }
        boolean unbounded = attribute.getUnbounded().equals("Y");
        if (attribute.getVarType().equals(WFConstants.NG_VAR_COMPLEX))
        {
            WiAttribHashMap members;
            if (unbounded)
            {
                ArrayList rows = (ArrayList) attribute.getAttribValue();
                members = copy((WiAttribHashMap) rows.get(0), null);
                rows.add(members);
                varIdMap = null;
            }
            else
            {
                members = (WiAttribHashMap) attribute.getAttribValue();
            }
            for (int i = 0; i < element.getChildCount(); i++)
            {
                extractFillData(element.getChild(i), attribute.getVarId(), varIdMap, members);
            }
        }
        else if (unbounded)
        {
            ((ArrayList) attribute.getAttribValue()).add(element.getValue());
        }
        else
        {
            attribute.setValue(element.getValue());
        }
    }

    private static Element parse(String strXml) throws WFException
    {
        try
        {
            return find(new Builder().build(new StringReader(strXml)).getRootElement());
        }
        catch (Exception ex)
        {
            throw new WFException("400", "", "internal", "", "Attribute XML not readable: " + ex.getMessage(), "WFAttribParser");
        }
    }

    private static Element find(Element element)
    {
        if (element.getLocalName().equals("Attributes"))
        {
            return element;
        }
        Elements children = element.getChildElements();
        Element found = null;
        for (int i = 0; found == null && i < children.size(); i++)
        {
            found = find(children.get(i));
        }
        return found;
    }

    private static WorkdeskAttribute define(Element element, String strParent, String strParentVarId)
    {
        String name = strParent.equals("") ? element.getLocalName() : strParent + "-" + element.getLocalName();
        String type = element.getAttributeValue("Type");
        String varId = attr(element, "VariableId", strParentVarId);
        String unbounded = "Y".equalsIgnoreCase(element.getAttributeValue("Unbounded")) ? "Y" : "N";
        Object value = unbounded.equals("Y") ? new ArrayList() : (Object) "";
        if (type.substring(2).equals(WFConstants.NG_VAR_COMPLEX))
        {
            WiAttribHashMap members = new WiAttribHashMap();
            Elements children = element.getChildElements();
            for (int i = 0; i < children.size(); i++)
            {
                WorkdeskAttribute member = define(children.get(i), name, varId);
                members.put(member.getName(), member);
            }
            value = members;
            if (unbounded.equals("Y"))
            {
                value = new ArrayList();
                ((ArrayList) value).add(members);
            }
        }
        return new WorkdeskAttribute(name, type, attr(element, "Length", ""), unbounded,
                varId + "#" + attr(element, "VarFieldId", "0"), value, element.getLocalName());
    }

    private static String attr(Element element, String strName, String strDefault)
    {
        String value = element.getAttributeValue(strName);
        return (value == null || value.equals("")) ? strDefault : value;
    }

    /** Deep copy; unbounded complex keeps only its template row. Registers the copies (outside rows) in varIdMap. */
    private static WiAttribHashMap copy(WiAttribHashMap fromMap, LinkedHashMap varIdMap)
    {
        WiAttribHashMap toMap = new WiAttribHashMap();
        for (Iterator it = fromMap.values().iterator(); it.hasNext();)
        {
            WorkdeskAttribute attribute = (WorkdeskAttribute) it.next();
            boolean unbounded = attribute.getUnbounded().equals("Y");
            Object value;
            if (attribute.getVarType().equals(WFConstants.NG_VAR_COMPLEX))
            {
                if (unbounded)
                {
                    value = new ArrayList();
                    ((ArrayList) value).add(copy((WiAttribHashMap) ((ArrayList) attribute.getAttribValue()).get(0), null));
                }
                else
                {
                    value = copy((WiAttribHashMap) attribute.getAttribValue(), varIdMap);
                }
            }
            else
            {
                value = unbounded ? new ArrayList((ArrayList) attribute.getAttribValue()) : (Object) attribute.getORGValue();
            }
            WorkdeskAttribute copied = new WorkdeskAttribute(attribute.getName(), attribute.getType(), attribute.getLength(),
                    attribute.getUnbounded(), attribute.getVarId(), value, attribute.getSimpleName());
            toMap.put(copied.getName(), copied);
            if (varIdMap != null)
            {
                varIdMap.put(copied.getVarId(), copied);
            }
        }
        return toMap;
    }
}
