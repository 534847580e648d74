
/*
 * The cell editors that WidgetService describes: text, number, date, combo, list, check boxes,
 * radio groups, file and iframe. Each widget keeps its input as $editorComponent; an edit fires
 * "afteredit" on the widget and tells the panel (write mode keeps the edited cells).
 */
(function($) {
	FR.Editor = {
		create: function(w) {
			var cfg = w.cfg, type = cfg.type, $el, $input;
			var name = cfg.widgetname || cfg.fieldName || cfg.location || "";
			if (type === "combo" || type === "list" || type === "treeComboBox" || type === "tree" || type === "tabletree") {
				$input = $("<select></select>");
				if (type === "list") { $input.attr("size", 5); }
				FR.Editor.loadOptions(w, $input);
			} else if (type === "checkbox") {
				$input = $("<input type='checkbox'>").prop("checked", cfg.value === true || cfg.value === "true");
			} else if (type === "checkboxgroup" || type === "radiogroup" || type === "combocheckbox" || type === "radio") {
				$input = $("<span class='fr-group'></span>");
				FR.Editor.loadOptions(w, $input);
			} else if (type === "file") {
				$input = $("<input type='file'>");
			} else if (type === "iframe") {
				$input = $("<iframe frameborder='0'></iframe>").attr("src", cfg.src || "about:blank");
			} else if (type === "date" || type === "datetime") {
				$input = FR.DateEditor.create(cfg);
			} else if (type === "text" && cfg.multiline) {
				$input = $("<textarea></textarea>");
			} else {
				$input = $("<input type='text'>");
				if (type === "number") { $input.addClass("fr-number"); }
				/* the login's password (fr_password, as auth_login reads it) shows as dots */
				if (cfg.secret || type === "password" || name === "fr_password") { $input.attr("type", "password"); }
			}
			$input.addClass("fr-editor").attr("name", name);
			if (cfg.value != null && type !== "checkbox" && type !== "file" && !$input.is("span")) {
				$input.val(cfg.value);
			}
			w.$editorComponent = $input;
			var edited = function(evt) {
				w.fire("afteredit", evt);
				if (w.panel && w.panel.cellEdited) { w.panel.cellEdited(w); }
			};
			$input.on("change keyup", function(evt) {
				if (evt.type === "keyup" && evt.keyCode !== 13) { return; }
				if (type === "number" && isNaN(Number($input.val()))) {
					$input.addClass("fr-invalid");
					return;
				}
				$input.removeClass("fr-invalid");
				if (type === "file") {
					/* the file goes up first; the widget keeps the attachment {attach_id, attach_type, filename} */
					var data = new FormData();
					data.append("file", this.files[0]);
					$.ajax({url: FR.url({op: "attach_upload"}), type: "POST", data: data, processData: false,
						contentType: false, dataType: "json", success: function(a) { w.attach = a; edited(evt); }});
					return;
				}
				edited(evt);
			});
			return $input;
		},
		/* the choices come from op=widget with the cell's location: [{value,text}] or [model, view] */
		loadOptions: function(w, $input) {
			var cfg = w.cfg;
			var fill = function(data) {
				var isGroup = $input.is("span");
				var multi = cfg.type === "checkboxgroup" || cfg.type === "combocheckbox";
				if (!isGroup) { $input.append("<option value=''></option>"); }
				$.each(data || [], function(i, d) {
					var v = d, t = d;
					if ($.isArray(d)) { v = d[0]; t = d.length > 1 ? d[1] : d[0]; }
					else if (d !== null && typeof d === "object") {
						v = d.value != null ? d.value : (d.state != null ? d.state : d.id);
						t = d.text != null ? d.text : (d.name != null ? d.name : v);
					}
					if (v === "" && !isGroup) {
						/* a choice with no value names the blank option */
						$input.children("option[value='']").text(t);
					} else if (isGroup) {
						$("<label></label>").text(t).prepend($("<input>").attr({type: multi ? "checkbox" : "radio",
							name: (cfg.widgetname || cfg.location) + "", value: v})).appendTo($input);
					} else {
						$("<option></option>").attr("value", v).text(t).appendTo($input);
					}
				});
				if (cfg.value != null && !isGroup) { $input.val(String(cfg.value)); }
			};
			if (cfg.data) {
				fill(cfg.data);
			} else if (cfg.widgetUrl) {
				$.get(cfg.widgetUrl, {sessionID: cfg.sessionID}, fill, "json");
			}
		}
	};
})(jQuery);
