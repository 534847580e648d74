var form = this.element ? this.element.closest('form') : null;
if (form && form.length > 0) {
	form.submit();
}
