
/* $(el).frMenu(items): shows a drop-down list of {text, handler} under the element. */
(function($) {
	$.fn.frMenu = function(items) {
		var w = new FR.Widget({type: "menubutton", menu: items}, null);
		w.element = this;
		w.showMenu();
		return this;
	};
})(jQuery);
