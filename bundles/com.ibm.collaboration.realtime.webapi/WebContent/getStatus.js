// Asks the client's local web API for the status of the users named in elements of class
// "stwebapi-status" (attribute "userId") and writes it into them.
var stwebapiBase = "<PROTOCOL>//<DOMAIN>:<SSLPORT>/stwebapi/";
function stwebapiGetStatus() {
	var nodes = document.getElementsByClassName("stwebapi-status");
	for (var i = 0; i < nodes.length; i++) {
		(function(node) {
			var name = "stwebapiStatus" + i;
			window[name] = function(result) {
				node.setAttribute("title", result.statusMessage || "");
				node.style.backgroundImage = "url(" + stwebapiBase + "getextendedstatus/" + encodeURIComponent(node.getAttribute("userId")) + ")";
				node.innerHTML = result.displayName || node.getAttribute("userId");
			};
			var script = document.createElement("script");
			script.src = stwebapiBase + "status/" + encodeURIComponent(node.getAttribute("userId")) + "?jsonp=" + name;
			document.body.appendChild(script);
		})(nodes[i]);
	}
}
