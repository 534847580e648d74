/*
 * Places each child of a container at its preferred size, at a point computed from the FormData
 * registered for it. addLayoutComponent stores the constraint in a map keyed by component.
 * layoutContainer converts the first complete pair of distances into an x, y point, snaps that
 * point to a nearby sibling on about the same row, and calls setBounds. Children without a
 * FormData are not moved. preferredLayoutSize lines children up in a row and ignores the stored
 * constraints.
 */
package com.fr.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 布局与FormEditor。使用其的组件都支持Absolute布局.（绝对坐标布局）
 * 当Component添加到Container上时，需要一个FormData,表示布局时的约束:用于记录计算组件实际位置
 * 
 * fr-form使用。 FormLayout就是对于指定组件的约束:
 * 在FormLayout里使用：FormLayout布局时，布局好每个组件大小后，要得到 每个组件左上角的位置。
 * 
 * 
 */
public class FormLayout implements LayoutManager2, Serializable {

	/**
	 * Component to FormData, updated under the component's tree lock.
	 */
	private Map componentMap = new HashMap();

	/**
	 * Adds the specified component with constraints to the layout.
	 * 
	 * @param comp
	 *            the component to be added.
	 * @param constraints
	 *            where/how the component is added to the layout.
	 * @exception IllegalArgumentException
	 *                if the constraints are incorrect.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		// Only a non-null FormData is accepted. The string overload below records nothing, so a
		// component added that way is never positioned.
		if (constraints == null) {
			throw new IllegalArgumentException("constraints can't be null");
		}
		if (constraints instanceof FormData == false) {
			throw new IllegalArgumentException("constraints must be a"
					+ FormData.class.getName() + "instance");

		}

		synchronized (comp.getTreeLock()) {
			componentMap.put(comp, (FormData) constraints);
		}

	}

	public void addLayoutComponent(String name, Component comp) {

	}

	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	public void invalidateLayout(Container target) {

	}

	public Dimension maximumLayoutSize(Container target) {
		// Minimum and maximum just report the container's own sizes.
		return target.getMaximumSize();
	}

	public Dimension minimumLayoutSize(Container target) {
		return target.getMinimumSize();
	}

	/**
	 * Adds up the preferred widths of visible children and takes the tallest height, then adds
	 * insets. Example: children 40x20 and 60x30 with zero insets give 100x30.
	 */
	public Dimension preferredLayoutSize(Container c) {
		Dimension dim = new Dimension(0, 0);
		int componentCount = c.getComponentCount();
		for (int i = 0; i < componentCount; i++) {
			Component component = c.getComponent(i);
			if (component.isVisible()) {
				Dimension cd = component.getPreferredSize();
				dim.height = Math.max(dim.height, cd.height);
				dim.width += cd.width;
			}
		}

		Insets insets = c.getInsets();
		dim.width += insets.left + insets.right;
		dim.height += insets.top + insets.bottom;

		return dim;
	}

	/**
	 * Removes the specified component from the layout.
	 * 
	 * @param component
	 *            the component to remove.
	 * @see java.awt.Container#remove(java.awt.Component)
	 * @see java.awt.Container#removeAll()
	 */
	public void removeLayoutComponent(Component component) {
		synchronized (component.getTreeLock()) {
			componentMap.remove(component);
		}
	}

	/**
	 * Lays out the specified container. This method will actually reshape the
	 * components in the specified container in order to satisfy the contraints
	 * of the FormLayout object.
	 * 
	 * @param target
	 *            the specified component being laid out.
	 * @see java.awt.Container
	 */
	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
		}
		// Container size, used by the fractional cases below.
		int width = target.getWidth();
		int height = target.getHeight();
		Component[] components = target.getComponents();

		for (int i = 0; i < components.length; i++) {
			Component c = components[i];
			FormData fd = (FormData) componentMap.get(c);

			if (fd != null) {
				float  left = fd.left, right = fd.right, top = fd.top, bottom = fd.bottom;
				int x = -1, y = -1;
				int targetW = 0, targetH = 0;
				// Every constrained child is sized from its preferred size, so a null one stops
				// the layout.
				if (c.getPreferredSize() == null) {
					throw new RuntimeException(
							"the component must have preferred-size");
				}
				targetW = c.getPreferredSize().width;
				targetH = c.getPreferredSize().height;
				
				// A value above 1, or exactly 0, is an absolute pixel distance; a value in (0, 1]
				// is a fraction of the container size. Only the horizontal value picks the mode,
				// and the vertical one is read the same way. Example for a 400x300 container: left
				// 0.5 and top 0.1 give x 200, y 30.
				if (left != -1 && top != -1) {
					//绝对距离，或(0,1]之间的百分比。
					if (left > 1 || left == 0) {
						x = (int) (left);
						y = (int) (top);
					} else {
						x = (((int) (width * left)));
						y = (((int) (height * top)));
					}
				} else if (right != -1 && bottom != -1) {
					// Absolute right and bottom give x = width - right and y = height - bottom
					// without subtracting the child's size. Fractions also subtract it. Example
					// for a 400x300 container and an 80x20 child: right 0.25 and bottom 0.1 give x
					// = 400 - 100 - 80 = 220 and y = 300 - 30 - 20 = 250.
					if (right == 0 ||right > 1) {
						x = (int) (width - right);
						y = (int) (height - bottom);
					} else {
						x = (width - (int) (width * right)) - targetW;
						y = (height - (int) (height * bottom)) - targetH;
					}
				} else if (left != -1 && bottom != -1) {
					// x follows the left rule and y the bottom rule. Only the fractional case
					// subtracts the height.
					if (left == 0 || left > 1) {
						x = (int) (left);
						y = (int) (height - bottom);
					} else {
						x = (((int) (width * left)));
						y = (height - (int) (height * bottom)) - targetH;
					}
				} else if (right != -1 && top != -1) {
					// x follows the right rule and y the top rule. Only the fractional case
					// subtracts the width.
					if (right == 0 || right > 1) {
						x = (int) (width - right);
						y = (int) (top);
					} else {
						x = (width - (int) (width * right)) - targetW;
						y = ((int) (height * top));
					}
				} else {
					// Reached when no pair is complete, for example a FormData made with the
					// no-argument constructor.
					throw new IllegalArgumentException(
							"cannot be all null!");
				}

				// 与同一水平线上相邻的组件吸附对齐
				for (int j = 0; j < components.length; j++) {
					if (i != j) {
						int otherX = components[j].getX();

						int otherY = components[j].getY();

						if (Math.abs(otherY - y) < 10) {
							if (x - otherX < 30 && x - otherX > 20) {
								x = otherX + targetW;
								y = otherY;
								break;
							}

							if ((x - otherX < -20) && (x - otherX > -30)) {
								x = otherX - targetW;
								y = otherY;
								break;
							}
						}
					}
				}

				// The size is always the preferred size.
				c.setBounds(x, y, targetW, targetH);
				c.repaint();
			}

		}
	}

	/**
	 * 返回组件的约束
	 * 
	 * @param component 组件
	 * @return 组件对应的FormData
	 */
	public FormData getComponentData(Component component) {
		// Null for a component added without constraints or already removed.
		synchronized (component.getTreeLock()) {
			return (FormData) componentMap.get(component);
		}
	}
}
