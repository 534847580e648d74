/* Write view: cells edit with their editors; the toolbar verifies, submits, appends and deletes rows. */
(function($) {
	$.extend(FR.Panel.prototype, {
		cellEdited: function(w) {
			var cr = FR.columnRow(w.cfg.location);
			this.edits = this.edits || {};
			this.edits[w.cfg.reportIndex + ":" + w.cfg.location] = {reportIndex: w.cfg.reportIndex || 0,
				col: cr.column, row: cr.row, value: w.getValue(), type: w.cfg.type};
		},
		/* the request of op; the cells edited since the last request go along as reportXML, which
		   the server puts into the sheet before it runs op */
		writeParams: function(op, extra) {
			var cells = [];
			$.each(this.edits || {}, function(k, c) { cells.push(c); });
			var params = $.extend({op: op, sessionID: this.sessionID, reportIndex: this.reportIndex}, extra || {});
			if (cells.length) {
				params.reportXML = FR.reportXML(cells);
			}
			this.edits = {};
			return params;
		},
		/* the cell last clicked or edited, as column and row numbers from 0 */
		selectedColumnRow: function() {
			return FR.columnRow(this.selectedCell || "A1");
		},
		verifyReport: function(cb) {
			var self = this;
			$.post(FR.servletURL, self.writeParams("write_verify"), function(text) {
				var errors = [];
				try { errors = $.parseJSON(text) || []; } catch (ex) { errors = []; }
				if (errors.length) {
					alert($.map(errors, function(e) { return e.message || FR.jsonEncode(e); }).join("\n"));
				} else if (cb) {
					cb.call(self);
				} else {
					alert(FR.i18nText("Verify_Success"));
				}
			}, "text");
		},
		writeReport: function() {
			var self = this;
			$.post(FR.servletURL, self.writeParams("write_writeContent"), function(text) {
				alert(FR.i18nText($.trim(text) === "success" ? "Submit_Success" : "Submit_Failure"));
				self.edits = {};
				self.reload();
			}, "text");
		},
		verifyAndWriteReport: function() { this.verifyReport(this.writeReport); },
		rowOp: function(op) {
			var self = this, cr = this.selectedColumnRow();
			$.post(FR.servletURL, self.writeParams(op, {ccolumn: cr.column, crow: cr.row, column: cr.column, row: cr.row,
				ccols: cr.column, crows: cr.row, count: 1, beforePoint: false}), function() { self.reload(); }, "text");
		},
		appendReportRC: function() { this.rowOp("write_appendrcdata"); },
		appendReportRow: function() { this.rowOp("write_appendrcdata"); },
		deleteReportRC: function() { this.rowOp("write_deletercdata"); },
		deleteRows: function() { this.rowOp("write_deletercdata"); }
	});
	/* "D2" as {column: 3, row: 1} */
	FR.columnRow = function(loc) {
		var m = /^([A-Z]+)(\d+)$/.exec(loc || "A1"), col = 0;
		for (var i = 0; i < m[1].length; i++) { col = col * 26 + m[1].charCodeAt(i) - 64; }
		return {column: col - 1, row: parseInt(m[2], 10) - 1};
	};
	/* a cell with an editor config edits in place when clicked; the cell keeps its value in cv */
	$(document).on("click", "#fr-content td[id]", function() {
		var p = _g(), $td = $(this);
		p.selectedCell = this.id.replace(/-\d+$/, "");
		$("#fr-content td.fr-selected").removeClass("fr-selected");
		$td.addClass("fr-selected");
		var attr = $td.attr("editor");
		if (!attr || $td.find(".fr-editor").length) { return; }
		var cfg;
		try { cfg = eval("(" + attr + ")"); } catch (ex) { return; }
		/* cv holds the value JSON-encoded */
		cfg.value = $td.text();
		if ($td.attr("cv") != null) {
			try { cfg.value = $.parseJSON($td.attr("cv")); } catch (ex) { cfg.value = $td.attr("cv"); }
		}
		var w = new FR.Widget(cfg, p);
		$td.empty();
		w.render($td);
		var $input = w.$editorComponent;
		$input.focus().on("blur", function() {
			var v = w.getValue();
			if (String(v) !== String(cfg.value)) { p.cellEdited(w); }
			$td.attr("cv", FR.jsonEncode(v)).empty().text(w.attach ? w.attach.filename : v);
		});
	});
})(jQuery);
