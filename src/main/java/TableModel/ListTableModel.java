/*
 * A table model that copies every row of a result set into memory when it is built, so it stays
 * readable after the result set and its connection are closed.
 */
package TableModel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The rows of a query, read whole. */
public class ListTableModel extends AbstractTableModel {

    private final List<Object[]> rows = new ArrayList<>();
    private final int columns;

    /**
     * Reads from the current position to the end and leaves closing rs to the caller. An empty
     * result gives zero rows but keeps the column count.
     */
    public ListTableModel(ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        columns = meta.getColumnCount();
        while (rs.next()) {
            Object[] row = new Object[columns];
            for (int i = 0; i < columns; i++) {
                // JDBC numbers columns from 1, while the row array counts from 0.
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
