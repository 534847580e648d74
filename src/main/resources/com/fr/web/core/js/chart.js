
/* Charts: a chart cell links to op=chart_html; FR.showChart opens that page in a dialog. */
FR.showChart = function(url, width, height) {
	var $d = jQuery("<div class='fr-chart'></div>").appendTo("body");
	jQuery("<iframe frameborder='0'></iframe>").attr({src: url, width: width || 420, height: height || 300}).appendTo($d);
	$d.dialog({width: (width || 420) + 40, modal: true, close: function() { $d.remove(); }});
};
