
/* $(el).panel({title}): a box with a title bar over the element's content. */
(function($) {
	$.fn.panel = function(o) {
		return this.each(function() {
			var $p = $(this).addClass("ui-widget ui-widget-content fr-panel");
			if (o && o.title) {
				$("<div class='ui-widget-header fr-panel-title'></div>").text(o.title).prependTo($p);
			}
		});
	};
})(jQuery);
