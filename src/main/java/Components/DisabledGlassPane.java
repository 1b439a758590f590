/*
 * A translucent layer meant to serve as a window's glass pane. activate shows it with a centred
 * message and takes the focus, and deactivate hides it again. The constructor's listeners and
 * focus setting keep input from reaching the window below.
 */
package Components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** A glass pane that, while active, greys the window, takes its mouse and keys and shows a message. */
public class DisabledGlassPane extends JComponent {

    private final JLabel message = new JLabel();

    public DisabledGlassPane() {
        // GridBagLayout with default constraints centres the single label.
        setLayout(new GridBagLayout());
        setBackground(new Color(128, 128, 128, 128));
        message.setOpaque(true);
        message.setBackground(Color.WHITE);
        message.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        add(message);
        // Even empty listeners make this component the target of mouse events, so clicks and moves
        // stop here and don't reach the components below.
        addMouseListener(new MouseAdapter() {
        });
        addMouseMotionListener(new MouseAdapter() {
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                e.consume();
            }

            @Override
            public void keyTyped(KeyEvent e) {
                e.consume();
            }
        });
        // Without this, Tab and Shift-Tab would move the focus away instead of reaching the key
        // listener.
        setFocusTraversalKeysEnabled(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The component is not opaque, so the grey with alpha 128 is painted over whatever lies
        // below.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public void activate(String text) {
        message.setText(text);
        setVisible(true);
        // Key events go to the focus owner, so the pane takes the focus in order to consume them.
        requestFocusInWindow();
    }

    public void deactivate() {
        setVisible(false);
    }
}
