/*
 * Builds a Swing window that draws one Cylinder and lets the user change its projection's
 * rotation, elevation and focus through three spinners. The frame creates a CylinderComponent that
 * holds the cylinder, seeds each spinner from the current projection values, and registers a
 * change listener on each spinner. A listener truncates the spinner's number to an int and passes
 * it to the component, which updates the shared Projection and requests a repaint. Painting shifts
 * the origin and delegates to Cylinder.draw, so each spinner change is redrawn with the new view.
 */
package com.fr.chart.shape3d;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CylinderDemo extends JFrame {

    private static final long serialVersionUID = -6582385979641442957L;
    CylinderComponent comp;
    JSpinner rotation_spinner, elevation_spinner, focus_spinner;

    public static void main(String[] args) {
        new CylinderDemo();
    }

    public CylinderDemo() {
        // init builds every component before the frame is sized and shown, so the first paint
        // already sees the cylinder and the spinners.
        init();
        setSize(800, 600);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        this.setTitle("Cylinder Demo");
        this.setVisible(true);
    }

    private void init() {
        JPanel cp_panel = (JPanel) this.getContentPane();
        cp_panel.setLayout(new BorderLayout());

        comp = new CylinderComponent(this, new Cylinder(0.0, 200.0, 40.0));
        cp_panel.add(comp, BorderLayout.CENTER);

        JPanel south_panel = new JPanel();
        cp_panel.add(south_panel, BorderLayout.SOUTH);

        // Each spinner gets its starting value before its listener is attached further down, so
        // these setValue calls trigger no projection update or repaint.
        rotation_spinner = new JSpinner();
        rotation_spinner.setValue(new Integer(comp.getCylinder()
                .getProjection().getRotation()));
        elevation_spinner = new JSpinner();
        elevation_spinner.setValue(new Integer(comp.getCylinder()
                .getProjection().getElevation()));
        focus_spinner = new JSpinner();
        focus_spinner.setValue(new Integer(comp.getCylinder().getProjection()
                .getFocus()));

        // GridLayout fills row by row, so the order of the add calls decides which label sits
        // beside which spinner.
        south_panel.setLayout(new GridLayout(3, 2));
        south_panel.add(new JLabel("水平转角:"));
        south_panel.add(rotation_spinner);
        south_panel.add(new JLabel("上下仰角:"));
        south_panel.add(elevation_spinner);
        south_panel.add(new JLabel("透视系数:"));
        south_panel.add(focus_spinner);

        rotation_spinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                // The value goes through Number.doubleValue and then a cast, so any numeric value
                // the spinner holds is truncated toward zero, e.g. 12.9 becomes 12.
                int v = (int) ((Number) rotation_spinner.getValue())
                        .doubleValue();
                comp.setRotaion(v);
            }
        });

        elevation_spinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                int v = (int) ((Number) elevation_spinner.getValue())
                        .doubleValue();
                comp.setElevation(v);
            }
        });

        focus_spinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                int v = (int) ((Number) focus_spinner.getValue()).doubleValue();
                comp.setFocus(v);
            }
        });
    }

    private static class CylinderComponent extends JComponent {

        Cylinder cylinder = null;
        int x = 0;

        private final CylinderDemo demo;

        public CylinderComponent(final CylinderDemo demo, Cylinder cylinder) {
            this.demo = demo;

            this.cylinder = cylinder;
            // The projection mode is set once at construction, before any paint uses it.
            this.cylinder.getProjection().setMode((byte) 1);
        }

        @Override
        public void paintComponent(Graphics g) {
            // Moves the origin by (300, 100), so the cylinder's projected coordinates are drawn
            // offset from the component's top-left corner; the shift applies only to the Graphics
            // handed to this paint.
            g.translate(300, 100);
            cylinder.draw(g);
        }

        public void play() {
            int k = 0;
            while (true) {
                k += 10;
                for (int i = 0; i < 360; i += 10) {
                    cylinder.getProjection().setRotation(i + k);
                    demo.rotation_spinner.setValue(new Integer(i + k));
                    cylinder.getProjection().setElevation(i);
                    demo.elevation_spinner.setValue(new Integer(i));
                    repaint();
                    try {
                        Thread.sleep(100);
                    } catch (Exception evt) {
                    }
                }
            }
        }

        /**
         * Each setter changes the projection the cylinder draws with and schedules a repaint,
         * which is what makes spinner edits visible.
         */
        public void setRotaion(int v) {
            cylinder.getProjection().setRotation(v);
            repaint();
        }

        public void setElevation(int v) {
            cylinder.getProjection().setElevation(v);
            repaint();
        }

        public void setFocus(int v) {
            cylinder.getProjection().setFocus(v);
            repaint();
        }

        /**
         * Returns the held Cylinder itself, not a copy; the frame reads its projection through it
         * to seed the spinners.
         */
        public Cylinder getCylinder() {
            return cylinder;
        }
    }
}
