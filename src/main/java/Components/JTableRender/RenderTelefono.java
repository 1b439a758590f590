package Components.JTableRender;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows the cells of textColumn in the colour of the sale document's state whose id is in idColumn. */
public class RenderTelefono extends DefaultTableCellRenderer {

    /** By the ids of estado_venta: 1 Emitido, 2 Aceptado, 3 Rechazado, 4 Anulado. */
    private static final Color[] COLORES = {Color.BLACK, new Color(0, 90, 200), new Color(0, 140, 0),
        new Color(200, 0, 0), Color.GRAY};

    private final int idColumn;
    private final int textColumn;

    public RenderTelefono(int idColumn, int textColumn) {
        this.idColumn = idColumn;
        this.textColumn = textColumn;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        setForeground(null);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (table.convertColumnIndexToModel(column) == textColumn) {
            Object id = table.getModel().getValueAt(table.convertRowIndexToModel(row), idColumn);
            setForeground(COLORES[Integer.parseInt(id.toString())]);
        }
        return this;
    }
}
