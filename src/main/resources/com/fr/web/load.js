
/*
 * The report viewer of the pages: FR.start builds the toolbar from its JSON, FR.loading shows the
 * parameter pane and the first page, and _g(sessionID) is the panel that the toolbar's actions call.
 */
var FR = window.FR || {};
(function($) {
	FR.url = function(params) {
		return FR.servletURL + "?" + $.param(params);
	};

	/* listeners: {eventName, action, target}; target gives the object whose event is heard */
	FR.Observable = {
		on: function(name, fn, scope) {
			this._ls = this._ls || {};
			(this._ls[name] = this._ls[name] || []).push({fn: fn, scope: scope || this});
		},
		fire: function(name, evt) {
			var ls = (this._ls || {})[name] || [];
			for (var i = 0; i < ls.length; i++) {
				window.e = evt || {};
				ls[i].fn.call(ls[i].scope, evt);
			}
		}
	};

	FR.Panel = function(sessionID) {
		this.sessionID = sessionID;
		this.currentPageIndex = 0;
		this.reportTotalPage = 0;
		this.reportIndex = 0;
		this.rtype = "page";
	};
	$.extend(FR.Panel.prototype, FR.Observable, {
		gotoPage: function(pn) {
			var self = this;
			if (self.reportTotalPage > 0) {
				pn = Math.max(1, Math.min(pn, self.reportTotalPage));
			}
			self.fire("startload");
			var params = {op: self.rtype + "_content", sessionID: self.sessionID, pn: pn, reportIndex: self.reportIndex};
			$.get(FR.servletURL, params, function(html) {
				var $c = $("#fr-content");
				$c.html(html);
				FR.initWidgets($c, self);
				self.fire("afterload");
			}, "html");
		},
		reload: function() { this.gotoPage(this.currentPageIndex || 1); },
		gotoFirstPage: function() { this.gotoPage(1); },
		gotoPreviousPage: function() { this.gotoPage(this.currentPageIndex - 1); },
		gotoNextPage: function() { this.gotoPage(this.currentPageIndex + 1); },
		gotoLastPage: function() { this.gotoPage(this.reportTotalPage); },
		exportTo: function(params) {
			window.location = FR.url($.extend({op: "export", sessionID: this.sessionID}, params));
		},
		exportReportToPDF: function() { this.exportTo({format: "pdf"}); },
		exportReportToExcel: function(type) { this.exportTo({format: "excel", extype: type}); },
		exportReportToWord: function() { this.exportTo({format: "word"}); },
		/* puts the plug-in OBJECT that the op writes into the page, in place of the one before */
		printObject: function(op, params, fn) {
			$.get(FR.servletURL, $.extend({op: op, sessionID: this.sessionID}, params), function(html) {
				$("#fr-print").remove();
				$("<div id='fr-print'></div>").html(html).appendTo("body");
				if (fn) { fn(); }
			}, "html");
		},
		/* the Acrobat reader loads the PDF (shown when popup is 'true') and prints it once it is made */
		pdfPrint: function(popup) {
			var self = this;
			self.printObject("fr_pdfprint", {codebase: popup}, function() { setTimeout(function() { self.checkPDFPrint(); }, 1000); });
		},
		checkPDFPrint: function() {
			var self = this;
			$.get(FR.servletURL, {op: "fr_checkpdfprint", sessionID: self.sessionID}, function(state) {
				var reader = document.getElementById("PDFReader");
				if (state === "gening") {
					setTimeout(function() { self.checkPDFPrint(); }, 1000);
				} else if (state === "ok" && reader && reader.printWithDialog) {
					reader.printWithDialog();
				} else if (state === "ok") {
					FR.showDialog("PDF Reader", FR.url({op: "dialog_acrobatreaderdialog"}));
				}
			}, "text");
		},
		/* the pages as png_print draws them, in a window that prints them */
		flashPrint: function() {
			var self = this, win = window.open("", "_blank");
			$.get(FR.servletURL, {op: "flash_getpageinfo", sessionID: self.sessionID}, function(info) {
				var html = "<body style='margin:0' onload='print()'>";
				for (var pn = 1; pn <= (parseInt(info, 10) || 0); pn++) {
					html += "<img style='display:block' src='" + FR.url({op: "png_print", sessionID: self.sessionID, pn: pn}) + "'>";
				}
				win.document.write(html + "</body>");
				win.document.close();
			}, "text");
		},
		/* the print applet, which takes the pages from fr_applet_print */
		appletPrint: function() { this.printObject("fr_applet_load"); },
		printReportServer: function() {
			FR.showDialog("Print", FR.url({op: "dialog_readPrintServerDialog", sessionID: this.sessionID, pn: this.currentPageIndex}));
		},
		emailReport: function() {
			FR.showDialog("Email", FR.url({op: "dialog_readEmailDialog", sessionID: this.sessionID}));
		},
		pageSetup: function() {
			FR.showDialog("Page Setup", FR.url({op: "dialog_readPageSetupDialog", sessionID: this.sessionID}));
		},
		/* sends the parameter pane's values, then shows the first page again */
		submitParameters: function(values) {
			var self = this;
			$.post(FR.servletURL, {op: "dialog_parameters", sessionID: self.sessionID,
				__parameters__: FR.jsonEncode(values)}, function() {
				self.reportTotalPage = 0;
				self.gotoPage(1);
			});
		}
	});

	FR.SessionMgr = {
		sessions: {},
		get: function(id) {
			return this.sessions[id] || (this.sessions[id] = new FR.Panel(id));
		}
	};
	window._g = function(id) {
		return FR.SessionMgr.get(id || FR.currentSessionID);
	};

	FR.jsonEncode = function(o) {
		return window.JSON ? JSON.stringify(o) : String(o);
	};

	/* a dialog over the page that shows the html of url */
	FR.showDialog = function(title, url) {
		var $d = $("<div class='fr-dialog'></div>").appendTo("body");
		$d.load(url, function() {
			$d.dialog({title: title, width: 480, modal: true, close: function() { $d.remove(); }});
		});
		return $d;
	};

	/* the widget of a config: {type, text, value, disabled, invisible, listeners, menu, html} */
	FR.Widget = function(cfg, panel) {
		this.cfg = cfg;
		this.options = cfg;
		this.panel = panel;
	};
	$.extend(FR.Widget.prototype, FR.Observable, {
		render: function($parent) {
			var cfg = this.cfg, self = this, $el;
			if (cfg.type === "button" || cfg.type === "custombutton" || cfg.type === "menubutton") {
				$el = $("<button type='button' class='fr-btn'></button>").text(cfg.text || "");
				if (cfg.icon) {
					$el.addClass(String(cfg.icon).replace(/^css:/, "")).addClass("fr-icon");
				}
				$el.click(function(evt) {
					if (self.cfg.type === "menubutton") {
						self.showMenu();
					} else {
						self.fire("click", evt);
					}
				});
			} else if (cfg.type === "composite") {
				$el = $("<span class='fr-composite'></span>").html(cfg.html || "");
				FR.initWidgets($el, this.panel);
			} else if (cfg.type === "label") {
				$el = $("<span class='fr-label'></span>").text(cfg.value == null ? "" : cfg.value);
			} else {
				$el = FR.Editor.create(this);
			}
			this.element = $el;
			$parent.append($el);
			this.bindListeners();
			if (cfg.disabled) {
				this.setEnable(false);
			}
			if (cfg.invisible) {
				$el.hide();
			}
			return $el;
		},
		bindListeners: function() {
			var ls = this.cfg.listeners || [];
			for (var i = 0; i < ls.length; i++) {
				var target = ls[i].target ? ls[i].target.call(this) : this;
				target.on(ls[i].eventName, ls[i].action, this);
			}
		},
		showMenu: function() {
			var self = this, items = this.cfg.menu || [];
			$(".fr-menu").remove();
			var $m = $("<ul class='fr-menu'></ul>").appendTo("body");
			$.each(items, function(i, item) {
				$("<li></li>").text(item.src || item.text || "").addClass(String(item.iconSrc || "").replace(/^css:/, ""))
					.appendTo($m).click(function(evt) {
						$m.remove();
						item.handler.call(self, evt, item);
					});
			});
			var off = this.element.offset();
			$m.css({left: off.left, top: off.top + this.element.outerHeight()});
			$(document).one("mousedown", function(evt) {
				if (!$(evt.target).closest(".fr-menu").length) { $m.remove(); }
			});
		},
		setEnable: function(b) {
			if (this.element) {
				this.element.prop("disabled", !b).toggleClass("fr-disabled", !b);
				this.element.find("input,select,textarea,button").prop("disabled", !b);
			}
		},
		enable: function() { this.setEnable(true); },
		disable: function() { this.setEnable(false); },
		setText: function(t) { this.element.text(t); },
		/* a file editor gives the id of its uploaded attachment */
		getValue: function() {
			if (this.attach) { return this.attach.attach_id; }
			return this.$editorComponent && this.cfg.type !== "file" ? this.$editorComponent.val() : this.cfg.value;
		},
		setValue: function(v) {
			if (this.$editorComponent) { this.$editorComponent.val(v); } else { this.element.text(v); }
		},
		isValidate: function() { return true; }
	});

	/* turns each td[widget] under $root into its widget */
	FR.initWidgets = function($root, panel) {
		$root.find("td[widget]").each(function() {
			var $td = $(this), cfg;
			try {
				cfg = eval("(" + $td.attr("widget") + ")");
			} catch (ex) {
				return;
			}
			$td.removeAttr("widget");
			var w = new FR.Widget(cfg, panel);
			w.cell = $td;
			$td.empty();
			w.render($td);
			if (panel && cfg.location) {
				panel.widgets = panel.widgets || {};
				panel.widgets[cfg.location] = w;
			}
		});
	};

	FR.Toolbar = {
		render: function(confs, panel) {
			var $bar = $("#fr-toolbar").empty();
			for (var i = 0; confs && i < confs.length; i++) {
				var items = (confs[i].toolbarConf || {}).items || [];
				for (var j = 0; j < items.length; j++) {
					new FR.Widget(items[j], panel).render($bar);
				}
			}
			if (!$bar.children().length) { $bar.hide(); }
		}
	};

	FR.start = function(o) {
		FR.currentSessionID = o.sessionID;
		var panel = FR.SessionMgr.get(o.sessionID);
		panel.config = o.panelConfig || {};
		panel.rtype = o.panelType === "simplesheet" ? "page" : o.panelType;
		FR.Toolbar.render(o.toolbar, panel);
		return panel;
	};

	/* shows the sheet tabs and the parameter pane, then the first page (unless the pane delays it) */
	FR.loading = function(sessionID, o) {
		var panel = FR.SessionMgr.get(sessionID);
		panel.rtype = o.rtype === "simplesheet" ? "page" : o.rtype;
		var $tabs = $("#fr-sheets").empty();
		$.each(o.sheets || [], function(i, s) {
			$("<a href='javascript:void(0)' class='fr-sheet'></a>").text(s.title).appendTo($tabs).click(function() {
				$tabs.children().removeClass("fr-sheet-selected");
				$(this).addClass("fr-sheet-selected");
				panel.reportIndex = i;
				panel.reportTotalPage = 0;
				panel.gotoPage(1);
			});
		});
		$tabs.children().first().addClass("fr-sheet-selected");
		if (o.sheets == null || o.sheets.length < 2) { $tabs.hide(); }
		var delay = FR.ParameterPane.show(o.param, panel);
		$(function() {
			if (!delay) { panel.gotoPage(1); }
		});
	};

	/* the parameter pane: the parameter form's cells with their editors, and a query button */
	FR.ParameterPane = {
		show: function(param, panel) {
			var $p = $("#fr-param").empty();
			if (!param || !param.html) {
				$p.hide();
				return false;
			}
			$p.html(param.html);
			FR.initWidgets($p, null);
			var $query = $p.find("button.fr-btn").filter(function() { return $(this).text() !== ""; });
			if (!$query.length) {
				$query = $("<button type='button' class='fr-btn fr-query'>Query</button>").appendTo($p);
			}
			$query.click(function() {
				panel.submitParameters(FR.ParameterPane.values($p));
			});
			return param.delay === true;
		},
		values: function($p) {
			var values = {};
			$p.find("[name]").each(function() {
				var $e = $(this);
				if (($e.is(":checkbox") || $e.is(":radio")) && !$e.is(":checked")) { return; }
				values[$e.attr("name")] = $e.val();
			});
			return values;
		}
	};
})(jQuery);

/*
 * The edited cells as the server reads them (the reportXML parameter): a workbook in the
 * template's XML form, one report per sheet named by the sheet's index, each cell with its new
 * value. cells: [{reportIndex, col, row, value, type}]; a number editor's value goes as a number,
 * a file editor's as the id of its attachment.
 */
FR.reportXML = function(cells) {
	var esc = function(s) {
		return String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;");
	};
	var sheets = {}, order = [];
	for (var i = 0; i < cells.length; i++) {
		var c = cells[i], idx = c.reportIndex || 0;
		if (!sheets[idx]) { sheets[idx] = []; order.push(idx); }
		var v = c.value == null ? "" : String(c.value), t = "S";
		if (c.type === "file" && v !== "") { t = "Attachment"; }
		else if (c.type === "number" && /^-?\d+$/.test(v) && Math.abs(Number(v)) < 2147483648) { t = "I"; }
		else if (c.type === "number" && v !== "" && !isNaN(Number(v))) { t = "D"; }
		sheets[idx].push("<C c=\"" + c.col + "\" r=\"" + c.row + "\"><O t=\"" + t + "\">" + esc(v) + "</O></C>");
	}
	var xml = ["<?xml version=\"1.0\" encoding=\"UTF-8\"?><WorkBook>"];
	for (var k = 0; k < order.length; k++) {
		xml.push("<Report class=\"com.fr.report.WorkSheet\" name=\"" + order[k] + "\"><CellElementList>");
		xml.push(sheets[order[k]].join(""));
		xml.push("</CellElementList></Report>");
	}
	xml.push("</WorkBook>");
	return xml.join("");
};
