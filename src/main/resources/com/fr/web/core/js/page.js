/* Page view: the pages of the report, one at a time, with the toolbar moving between them. */
