
/* The date editor: the browser's own date input, holding yyyy-MM-dd (and the time for datetime). */
(function($) {
	FR.DateEditor = {
		create: function(cfg) {
			var $input = $("<input>").attr("type", cfg.type === "datetime" ? "datetime-local" : "date");
			if (cfg.value != null) {
				var v = String(cfg.value).replace(" ", "T");
				$input.val(cfg.type === "datetime" ? v.substring(0, 16) : v.substring(0, 10));
			}
			return $input;
		}
	};
})(jQuery);
