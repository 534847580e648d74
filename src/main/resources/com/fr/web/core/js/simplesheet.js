/* Simple sheet view: the report's pages shown like the page view. */
