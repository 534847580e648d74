
/* $(el).layout(): lays out the toolbar, parameter pane and content of the page with jLayout.border. */
(function($) {
	$.fn.layout = function() {
		return this.each(function() {
			var $c = $(this);
			jLayout.border({north: $c.children(".fr-toolbar"), center: $c.children(".fr-content")}).layout($c);
		});
	};
})(jQuery);
