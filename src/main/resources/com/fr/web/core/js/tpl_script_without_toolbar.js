FR.start({
	sessionID: "${sessionID}",
	panelType: "${panel_type}",
	panelConfig: [${panel_config}][0],
	showParameters: ${__pi__},
	toolbar: []
});
${loading}
