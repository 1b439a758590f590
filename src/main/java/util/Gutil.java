/*
 * Holds the program's settings, loaded once from config.properties when the class is first used,
 * and small helpers shared by the forms: database connection properties, the store and company
 * ids, money formatting and table styling.
 */
package util;

import java.awt.Color;
import java.awt.Font;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Shared helpers of the forms and the program's settings (config.properties of the working directory).
 */
public class Gutil {

    private static final Properties SETTINGS = new Properties();

    static {
        // A missing or unreadable file fails the class's initialisation, so the first use of Gutil
        // throws ExceptionInInitializerError.
        try (InputStream in = new FileInputStream("config.properties")) {
            SETTINGS.load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException("config.properties not found in the working directory", ex);
        }
    }

    /** The setting of that name; a system property of the same name takes its place. */
    public static String setting(String name) {
        // Returns null when neither source has the name, so a -D option overrides the file for one
        // run.
        return System.getProperty(name, SETTINGS.getProperty(name));
    }

    public Date getDateOfDay() {
        return new Date();
    }

    /** The connection to the database: its url, user and password. */
    public Properties paramsDatabase() {
        // Properties rejects a null value, so db.url, db.user and db.password must all be set. The
        // url entry reaches the driver along with the others.
        Properties params = new Properties();
        params.setProperty("url", setting("db.url"));
        params.setProperty("user", setting("db.user"));
        params.setProperty("password", setting("db.password"));
        return params;
    }

    public int getIdTienda() {
        // Throws NumberFormatException when tienda.id is absent or not a whole number.
        return Integer.parseInt(setting("tienda.id"));
    }

    public String getRuc() {
        return setting("empresa.ruc");
    }

    public String FormatMoney(String amount) {
        // Grouped, with two decimals and US separators: 1234.5 becomes 1,234.50 and 118 becomes
        // 118.00. amount must parse as a BigDecimal.
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigDecimal(amount));
    }

    public void MetroTableUI(JTable table, JScrollPane scroll) {
        scroll.getViewport().setBackground(Color.WHITE);
        table.setRowHeight(25);
        table.setShowVerticalLines(false);
        table.setGridColor(new Color(230, 230, 230));
        JTableHeader header = table.getTableHeader();
        header.setBackground(new Color(0, 120, 215));
        header.setForeground(Color.WHITE);
        header.setFont(header.getFont().deriveFont(Font.BOLD));
    }

    public void setOcultarColumnasJTable(JTable table, int[] columns) {
        for (int column : columns) {
            TableColumn col = table.getColumnModel().getColumn(column);
            // The minimum goes to 0 first because TableColumn never lets the maximum fall below
            // the minimum. The column then collapses to width 0 but stays in the model; the
            // indexes are positions in the column model.
            col.setMinWidth(0);
            col.setMaxWidth(0);
            col.setPreferredWidth(0);
        }
    }
}
