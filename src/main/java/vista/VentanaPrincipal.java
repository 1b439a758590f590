/*
 * Starts the program on the event thread: a fixed-size, centred frame whose content is the shared
 * desktop, with one frmComprobantesElectronicos filling it.
 */
package vista;

import BelmeRa.frmComprobantesElectronicos;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** The main window: its desktop holds the forms. */
public class VentanaPrincipal extends JFrame {

    /**
     * Static so that forms and tests reach the one desktop; it is also the frame's content pane.
     */
    public static JDesktopPane pnlRootPane = new JDesktopPane();

    public VentanaPrincipal() {
        super("Comprobantes electronicos");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setContentPane(pnlRootPane);
        setSize(1200, 750);
        setLocationRelativeTo(null);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            new VentanaPrincipal().setVisible(true);
            frmComprobantesElectronicos form = new frmComprobantesElectronicos();
            pnlRootPane.add(form);
            // The desktop has a size only once the frame is shown and laid out, so the form is
            // sized after setVisible.
            form.setSize(pnlRootPane.getSize());
            form.setVisible(true);
        });
    }
}
