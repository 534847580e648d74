FR.loading("${sessionID}", {
	rtype: "${rtype}",
	sheets: [${sheets}][0],
	param: [${param}][0],
	browserbg: [${browserbg}][0]
});
${rtype_js}
