
/* The words the scripts show, by key; FR.i18nText gives the key itself when it has no text. */
FR.i18n = {
	"Query": "Query",
	"Submit": "Submit",
	"Submit_Success": "Saved.",
	"Submit_Failure": "Not saved.",
	"Verify_Success": "All values are valid.",
	"Send": "Send",
	"OK": "OK",
	"Cancel": "Cancel"
};
FR.i18nText = function(key) {
	return FR.i18n[key] || key;
};
