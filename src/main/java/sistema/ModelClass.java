package sistema;

import javax.swing.table.DefaultTableModel;

/** The model of the grids: cells are not editable and every column is text. */
public class ModelClass extends DefaultTableModel {

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    public void removeAllRows() {
        setRowCount(0);
    }
}
