package Components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTextField;

/**
 * A text field that shows an icon at its left and, while it is empty, a hint in grey.
 * It takes the look of the field it is given; gap is the space in pixels around the icon.
 */
public class JTextFieldHint extends JTextField {

    private final ImageIcon icon;
    private final String hint;
    private final int gap;

    public JTextFieldHint(JTextField field, String icon, String hint, int gap) {
        this.icon = new ImageIcon(JTextFieldHint.class.getResource("/Icons/" + icon + ".png"));
        this.hint = hint;
        this.gap = gap;
        setFont(field.getFont());
        setBorder(BorderFactory.createCompoundBorder(field.getBorder(),
                BorderFactory.createEmptyBorder(0, this.icon.getIconWidth() + 2 * gap, 0, 0)));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Insets insets = getInsets();
        icon.paintIcon(this, g, insets.left - icon.getIconWidth() - gap, (getHeight() - icon.getIconHeight()) / 2);
        if (getText().isEmpty()) {
            g.setColor(Color.GRAY);
            g.drawString(hint, insets.left, (getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
        }
    }
}
