<%@ page contentType="text/javascript;charset=UTF-8" %><%--
  custom code the seed's execute trigger (action CheckCredit) calls: checkCredit(customer, amount) --%>
function checkCredit(customer, amount) {
    return customer + ': ' + (Number(amount) <= 50000 ? 'credit check passed' : 'credit check failed') + ' for ' + amount;
}
