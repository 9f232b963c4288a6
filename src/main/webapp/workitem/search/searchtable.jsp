<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%-- search result fragment (served under /faces/): options JSON, paging JSON, flag and HTML table, separated by SEPERATOR1 --%>
<% new com.garlevel.mvcbeans.controller.main.TableController().getSearchitemList(out); %>
