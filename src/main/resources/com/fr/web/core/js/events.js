
/* Hyperlinks of cells and float elements: each link config names a url (opened) or a script (run). */
FR.doHyperlink = function(evt, links) {
	links = links || {};
	for (var name in links) {
		var link = links[name];
		if (link && link.url) {
			window.open(link.url, link.target || "_blank");
		} else if (link && typeof link.action === "function") {
			link.action.call(window, evt);
		} else if (typeof link === "function") {
			link.call(window, evt);
		}
	}
};
