
/* $(el).frSize(): the outer width and height of the element. */
(function($) {
	$.fn.frSize = function() {
		return {width: this.outerWidth(), height: this.outerHeight()};
	};
})(jQuery);
