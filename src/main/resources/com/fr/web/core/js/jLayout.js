
/* jLayout: a border layout that stacks the north, center and south parts of a container. */
var jLayout = {
	border: function(spec) {
		return {
			layout: function(container) {
				var top = 0;
				var parts = [spec.north, spec.center, spec.south];
				for (var i = 0; i < parts.length; i++) {
					if (parts[i]) {
						parts[i].css({position: "relative"});
						top += parts[i].outerHeight();
					}
				}
				return top;
			}
		};
	}
};
