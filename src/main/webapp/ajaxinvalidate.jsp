<%-- ajaxinvalidate: InvalidateSession writes the answer and leaves the view to be rendered --%>
