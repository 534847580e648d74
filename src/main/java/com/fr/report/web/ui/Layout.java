/*
 * Component that accepts child components, each placed with a constraints object.
 */
package com.fr.report.web.ui;

public interface Layout extends Component {
    public void addLayoutComponent(Component comp, Object constraints);
}
