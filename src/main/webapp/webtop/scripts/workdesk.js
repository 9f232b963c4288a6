// Workdesk page: menu from summaryview.menuString, form helpers called by the generated form HTML.
var formModified = false;

function initWorkdesk() {
    byId('menubar').appendChild(renderMenu(menu));
    if (wiproperty.locked == 'Y') byId('title').className = 'readonly';
    // the form's expand icons point below /faces/ (../../webtop/images/plus.gif)
    var imgs = document.getElementsByTagName('img');
    for (var i = 0; i < imgs.length; i++)
        if (imgs[i].src.indexOf('plus.gif') != -1) {
            imgs[i].alt = '[+]';
            imgs[i].src = CTX + '/webtop/images/plus.gif';
            imgs[i].style.cursor = 'pointer';
        }
}

// menu items are arrays [icon, label, action, target, description, child items...]
function renderMenu(items) {
    var ul = document.createElement('ul');
    for (var i = 0; i < items.length; i++) {
        var it = items[i], li = document.createElement('li');
        li.appendChild(document.createTextNode(it[1]));
        if (it[2]) li.onclick = menuAction(it[2]);
        if (it.length > 5) li.appendChild(renderMenu(it.slice(5)));
        ul.appendChild(li);
    }
    return ul;
}

function menuAction(code) {
    return function (e) {
        e.stopPropagation();
        new Function(code.replace(/^javascript:/, ''))();
    };
}

function formValueChange() {
    formModified = true;
}

// shows or hides the members of a complex variable
function expandTable(img, id) {
    var t = byId(id);
    t.style.display = t.style.display == 'none' ? '' : 'none';
}
