<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%-- linked-workitems fragment (served under /faces/, params pid, InstrumentListCallFlag L): the worklist reply shape; fills wisessionbean.linkPidList --%>
<% new com.garlevel.mvcbeans.controller.main.TableController().getLinkedWiList(out); %>
