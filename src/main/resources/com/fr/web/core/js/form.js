/* Form view: the form's cells with their editors; the submit button sends the values. */
(function($) {
	$.extend(FR.Panel.prototype, {
		/* a login form (fr_username) posts to auth_login and follows its answer; others submit the sheet */
		submitForm: function() {
			var self = this, values = FR.ParameterPane.values($("#fr-content"));
			if (values.fr_username !== undefined) {
				var $f = $("<form method='post'></form>").attr("action", FR.servletURL).appendTo("body");
				$("<input type='hidden' name='op' value='auth_login'>").appendTo($f);
				$("<input type='hidden' name='form_value'>").val(FR.jsonEncode(values)).appendTo($f);
				$f.submit();
				return;
			}
			/* the form's cells with their editors' values, as the workbook XML that the server reads */
			var cells = [];
			$.each(self.widgets || {}, function(loc, w) {
				if (!w.$editorComponent) { return; }
				var cr = FR.columnRow(loc);
				cells.push({reportIndex: w.cfg.reportIndex || 0, col: cr.column, row: cr.row,
					value: w.getValue(), type: w.cfg.type});
			});
			var params = {op: "write_writeContent", sessionID: self.sessionID, reportIndex: self.reportIndex};
			if (cells.length) {
				params.reportXML = FR.reportXML(cells);
			}
			$.post(FR.servletURL, params, function(text) {
				alert(FR.i18nText($.trim(text) === "success" ? "Submit_Success" : "Submit_Failure"));
			}, "text");
		},
		/* the form shown again with the values it had when it was loaded */
		resetForm: function() {
			this.reload();
		}
	});
	/* "B2" as {column: 1, row: 1} */
	FR.columnRow = FR.columnRow || function(loc) {
		var m = /^([A-Z]+)(\d+)$/.exec(loc || "A1"), col = 0;
		for (var i = 0; i < m[1].length; i++) { col = col * 26 + m[1].charCodeAt(i) - 64; }
		return {column: col - 1, row: parseInt(m[2], 10) - 1};
	};
	if (!$("#fr-content .fr-form-submit").length) {
		$(function() {
			$("<button type='button' class='fr-btn fr-form-submit'></button>").text(FR.i18nText("Submit"))
				.insertAfter("#fr-content").click(function() { _g().submitForm(); });
			$("<button type='button' class='fr-btn fr-form-reset'></button>").text(FR.i18nText("Reset"))
				.insertAfter(".fr-form-submit").click(function() { _g().resetForm(); });
		});
	}
})(jQuery);
