/* Form view: the form's cells with their editors; the submit button sends the values. */
(function($) {
	$.extend(FR.Panel.prototype, {
		submitForm: function() {
			var self = this, values = FR.ParameterPane.values($("#fr-content"));
			$.post(FR.servletURL, {op: "write_writeContent", sessionID: self.sessionID, reportIndex: self.reportIndex,
				__parameters__: FR.jsonEncode(values)}, function(text) {
				alert(FR.i18nText($.trim(text) === "success" ? "Submit_Success" : "Submit_Failure"));
			}, "text");
		}
	});
	if (!$("#fr-content .fr-form-submit").length) {
		$(function() {
			$("<button type='button' class='fr-btn fr-form-submit'></button>").text(FR.i18nText("Submit"))
				.insertAfter("#fr-content").click(function() { _g().submitForm(); });
		});
	}
})(jQuery);
