// Test page of /stwebapi/listservices: the fields marked "pathInfo" are added to the path, the others sent as parameters.
function appendPathInfo(formId) {
	var form = document.getElementById(formId);
	var url = form.action;
	var query = [];
	for (var i = 0; i < form.elements.length; i++) {
		var e = form.elements[i];
		if (e.type != "text" || e.value == "") continue;
		if (e.className == "pathInfo") url += "/" + encodeURIComponent(e.value);
		else query.push(encodeURIComponent(e.name) + "=" + encodeURIComponent(e.value));
	}
	window.open(url + (query.length ? "?" + query.join("&") : ""));
}
