/*
 * Drives frmComprobantesElectronicos on the event thread against the configured database. Each
 * test reseeds five sales, opens a fresh form, works its private widgets through reflection, and
 * checks grids, combos and database rows. Grids fill in background work, so assertColumna polls
 * until the expected values appear. Dialogs cannot show headless, so HeadlessException from them
 * is tolerated, and the form's logger is captured to check the failures the form reports.
 */
package BelmeRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Components.DisabledGlassPane;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sistema.IdSistema;
import sysgrif.logic.facturacion.LogFacturacion;
import util.Gutil;
import vista.VentanaPrincipal;

/** The form's jobs against the test database (and the SUNAT stand-in of stubs/ on the configured port). */
public class frmComprobantesElectronicosTest {

    /**
     * Fixed when the class loads. Every expected date and summary name is computed from it, such
     * as RC- followed by its yyyyMMdd and -1.
     */
    private static final LocalDate HOY = LocalDate.now();
    /**
     * Synchronized because records may be published from worker threads while the tests read them.
     */
    private static final List<LogRecord> LOG = Collections.synchronizedList(new ArrayList<>());
    /**
     * Kept in a static field because loggers are held weakly; without it, the logger and the
     * handler added to it could be collected.
     */
    private static final Logger LOGGER = Logger.getLogger(frmComprobantesElectronicos.class.getName());

    /**
     * The form opened last by abrir, whose fields campo reads.
     */
    private frmComprobantesElectronicos form;

    @BeforeClass
    public static void ventanaPrincipal() {
        // the main window's root pane holds the desktop, as VentanaPrincipal's content pane
        new JRootPane().setContentPane(VentanaPrincipal.pnlRootPane);
        // Records go only to LOG, not to the console.
        LOGGER.setUseParentHandlers(false);
        LOGGER.addHandler(new Handler() {
            public void publish(LogRecord r) {
                LOG.add(r);
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    @Before
    public void datos() throws Exception {
        // restart identity makes the first summary's id 1 in every test, and cascade also empties
        // the tables that refer to these.
        sql("truncate venta, resumen, detresumen restart identity cascade");
        // The default user sees every sale; one test turns this off.
        sql("update usuario set todas_ventas = true");
        LOG.clear();
        // The seeds are a boleta today (estado 1), a boleta yesterday, a factura yesterday,
        // another boleta yesterday from seller 2, and a boleta two days ago at branch 2.
        // Yesterday's summary therefore holds B001-2 and B001-3, and the summary for two days back
        // holds B002-1.
        venta("03", "B001", 1, 0, "45678912", "Ana Torres", 1, 1, "1234.50", 1);
        venta("03", "B001", 2, 1, "45678912", "Ana Torres", 1, 1, "118.00", 2);
        venta("01", "F001", 1, 1, "20555555551", "Ana Torres Vega SAC", 1, 1, "2360.00", 3);
        venta("03", "B001", 3, 1, "20555555551", "Ana Torres Vega SAC", 2, 1, "59.00", 1);
        venta("03", "B002", 1, 2, "10203040", "Luis Perez", 1, 2, "30.00", 1);
    }

    @Test
    public void opensWithFilterChoicesEstadosAndToday() throws Exception {
        abrir();
        List<String> estados = new ArrayList<>();
        try (Connection cn = conectar(); ResultSet rs = cn.createStatement().executeQuery("select id, name from estado_sunat order by id")) {
            while (rs.next()) {
                estados.add(rs.getString("name") + "(" + rs.getInt("id") + ")");
            }
        }
        // The state combo shows each row as name(id), in id order.
        assertEquals(estados, items("cmbEstadoResumen"));
        assertEquals(List.of("Todos", "Cliente", "R.U.C/D.N.I", "Nro.Documento", "Fecha", "D./Venta"), items("cmbFiltro"));
        assertEquals(HOY, dia(((JDateChooser) campo("txtFecDesde")).getDate()));
        assertEquals(HOY, dia(((JDateChooser) campo("txtFechaResumen")).getDate()));
    }

    @Test
    public void dynamicSearchListsMatchesAsYouTypeWithinTheDates() throws Exception {
        abrir();
        edt(() -> ((JComboBox<?>) campo("cmbFiltro")).setSelectedIndex(1));
        // Client filter with the default dates, which are today: only B001-1 is expected.
        escribir("ana");
        JTable grid = (JTable) campo("tblGridVentas");
        assertColumna(grid, 4, "B001-1");
        // Column 8 is the total formatted by FormatMoney, and column 10 is hidden at width 0.
        assertEquals("1,234.50", edt(() -> grid.getValueAt(0, 8)));
        assertEquals(0, grid.getColumnModel().getColumn(10).getWidth());
        // Column 9 is painted with COLORES[1] of RenderTelefono, the colour for estado 1.
        Color emitido = edt(() -> grid.prepareRenderer(grid.getCellRenderer(0, 9), 0, 9).getForeground());
        assertEquals(new Color(0, 90, 200), emitido);

        abrir();
        edt(() -> ((JComboBox<?>) campo("cmbFiltro")).setSelectedIndex(2));
        edt(() -> ((AbstractButton) campo("jRadioButton1")).setSelected(true));
        // With jRadioButton1 selected, yesterday's sales whose document starts with 2055 are
        // expected as well: B001-3 and F001-1.
        escribir("2055");
        assertColumna((JTable) campo("tblGridVentas"), 4, "B001-3", "F001-1");

        abrir();
        edt(() -> ((JComboBox<?>) campo("cmbFiltro")).setSelectedIndex(5));
        escribir("bol");
        assertColumna((JTable) campo("tblGridVentas"), 4, "B001-1");
    }

    @Test
    public void sellerWithoutTodasVentasSeesOnlyHisSalesOfTheBranch() throws Exception {
        // With todas_ventas off, B001-3 (seller 2) and B002-1 (branch 2) drop out, and F001-1
        // never matches B00.
        sql("update usuario set todas_ventas = false");
        abrir();
        edt(() -> ((AbstractButton) campo("jRadioButton1")).setSelected(true));
        escribir("B00");
        assertColumna((JTable) campo("tblGridVentas"), 4, "B001-1", "B001-2");
    }

    @Test
    public void consultarEspecificaListsExactMatchesBehindTheGlassPane() throws Exception {
        abrir();
        // Exact search on the client's full name, so the company whose name begins with it is not
        // listed.
        edt(() -> {
            ((JComboBox<?>) campo("cmbFiltro")).setSelectedIndex(1);
            ((AbstractButton) campo("jRadioButton1")).setSelected(true);
            ((AbstractButton) campo("rdbEspecifica")).setSelected(true);
            ((JTextField) campo("txtFiltrar")).setText("Ana Torres");
            ((AbstractButton) campo("jButton7")).doClick();
        });
        assertColumna((JTable) campo("tblGridVentas"), 4, "B001-1", "B001-2");
        // The form's glass pane is the blocking one, and it is hidden again once the search has
        // finished.
        Object glass = SwingUtilities.getRootPane(VentanaPrincipal.pnlRootPane).getGlassPane();
        assertTrue(glass instanceof DisabledGlassPane);
        assertFalse(((DisabledGlassPane) glass).isVisible());
    }

    @Test
    public void generarResumenThenConsultarListsThePendingSummary() throws Exception {
        JTable grid = resumenPendiente();
        // Row 0 of the pending list shows yesterday as the emission date, the name RC-<today>-1,
        // and the state text in column 7.
        assertEquals(List.of(HOY.minusDays(1).toString(), "RC-" + HOY.toString().replace("-", "") + "-1", "Pendiente"),
                List.of(texto(grid, 0, 0), texto(grid, 0, 2), texto(grid, 0, 7)));
    }

    @Test
    public void clickOnASummaryListsItsBoletas() throws Exception {
        JTable grid = resumenPendiente();
        edt(() -> {
            grid.setRowSelectionInterval(0, 0);
            // A synthetic single click at (5, 5) on the selected row makes the form load the row's
            // details.
            grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        });
        JTable lineas = (JTable) campo("tblGridDetResumen");
        // Lines come in serie, numero order: numeros 2 and 3, the first being B001-2 with a total
        // of 118.00 in column 11.
        assertColumna(lineas, 2, "2", "3");
        assertEquals(List.of("03", "B001", "118.00"), List.of(texto(lineas, 0, 0), texto(lineas, 0, 1), texto(lineas, 0, 11)));
    }

    @Test
    public void generarResumenAgainHasNothingPendingAndTheNextDateIsLote2() throws Exception {
        abrir();
        // The second call finds both boletas taken and rolls back its header, so one resumen
        // remains.
        generar(1);
        generar(1);
        assertEquals("1", uno("select count(*) from resumen"));
        IdSistema IdS = new IdSistema();
        IdS.setRuc(new Gutil().getRuc());
        IdS.setFecha_ini(HOY.minusDays(1).toString());
        IdS.setFecha_fin(HOY.minusDays(1).toString());
        // Called directly, the logic answers with the no-pending message as its first element.
        Object[] respuesta = new LogFacturacion(new Gutil().paramsDatabase()).GenerarResumen(IdS);
        assertTrue(respuesta[0].toString().startsWith("No hay boletas pendientes"));

        // Two days back there is B002-1 alone; it goes into a second summary made today, so its
        // lote is 2.
        generar(2);
        assertEquals("RC-" + HOY.toString().replace("-", "") + "-2 1",
                uno("select nombre_resumen || ' ' || count(d.id) from resumen r join detresumen d on d.resumen_id = r.id"
                        + " where lote = 2 group by r.id"));
    }

    @Test
    public void enviarSunatRecordsTheTicket() throws Exception {
        enviarPrimero();
        // The boolean prints as true. The sent summary gets status 1, the name
        // <ruc>-RC-<today>-1.zip, a non-empty ticket and a send time.
        assertEquals("1 " + new Gutil().getRuc() + "-RC-" + HOY.toString().replace("-", "") + "-1.zip true",
                uno("select resumen_enviado_status || ' ' || nombre_archivo || ' ' || (ticket <> '' and fecha_envio is not null) from resumen"));
        // Listed under the state at index 1, the row shows the stored ticket in column 5.
        consultar(1);
        assertColumna((JTable) campo("tblGridResumen"), 5, uno("select ticket from resumen"));
    }

    @Test
    public void enviarSunatWithoutTheServiceRecordsNothing() throws Exception {
        // Nothing is expected to accept connections on port 9, and Gutil.setting lets this system
        // property override the configured address.
        System.setProperty("sunat.url", "http://localhost:9/billService");
        try {
            enviarPrimero();
        } catch (HeadlessException ex) {
            // the failure's message can't show headless
        } finally {
            // Cleared so that later tests use the configured service.
            System.clearProperty("sunat.url");
        }
        // Nothing is stored: status stays 0 and the ticket stays null, which prints as empty.
        assertEquals("0", uno("select resumen_enviado_status || coalesce(ticket, '') from resumen"));
        // The form logs the failure, and its last record carries the ConnectException.
        assertEquals(java.net.ConnectException.class, LOG.get(LOG.size() - 1).getThrown().getClass());
    }

    private void enviarPrimero() throws Exception {
        // Sends the first listed summary through jButton10.
        JTable grid = resumenPendiente();
        edt(() -> {
            grid.setRowSelectionInterval(0, 0);
            ((AbstractButton) campo("jButton10")).doClick();
        });
    }

    /** Opens the form, generates the summary of yesterday's boletas and lists it (lote 1). */
    private JTable resumenPendiente() throws Exception {
        abrir();
        generar(1);
        consultar(0);
        JTable grid = (JTable) campo("tblGridResumen");
        // The identity restart makes this summary's id 1.
        assertColumna(grid, 4, "1");
        return grid;
    }

    /** Generar Resumen, confirmed, for the boletas issued that many days ago. */
    private void generar(int diasAtras) throws Exception {
        // Sets the emission date and calls the form's private GenerarResumen directly.
        edt(() -> {
            ((JDateChooser) campo("txtFechaEmisionResumen")).setDate(fecha(diasAtras));
            Method generar = frmComprobantesElectronicos.class.getDeclaredMethod("GenerarResumen");
            generar.setAccessible(true);
            try {
                return generar.invoke(form);
            } catch (InvocationTargetException ex) {
                // Only a HeadlessException from the result message is swallowed; any other cause
                // fails the test.
                if (!(ex.getCause() instanceof HeadlessException)) {
                    throw ex;
                }
                return null; // its message can't show headless
            }
        });
    }

    private void consultar(int estado) throws Exception {
        // Lists the summaries up to today in the state at that combo index; index 0 lists them as
        // Pendiente.
        edt(() -> {
            ((JDateChooser) campo("txtFechaResumenHasta")).setDate(fecha(0));
            ((JComboBox<?>) campo("cmbEstadoResumen")).setSelectedIndex(estado);
            ((AbstractButton) campo("btnConsultarResumen")).doClick();
        });
    }

    private void abrir() throws Exception {
        // Creates a new form each time and adds it to the shared desktop; form then points to it.
        form = edt(() -> {
            frmComprobantesElectronicos frm = new frmComprobantesElectronicos();
            VentanaPrincipal.pnlRootPane.add(frm);
            frm.setVisible(true);
            return frm;
        });
    }

    private void escribir(String text) throws Exception {
        // Only sets the text; the form's own reaction runs the search, and assertColumna then
        // waits for it.
        edt(() -> {
            ((JTextField) campo("txtFiltrar")).setText(text);
        });
    }

    /** Waits for the grid's column to hold those values (in any order) while its worker runs. */
    private static void assertColumna(JTable grid, int column, String... expected) throws Exception {
        List<String> want = new ArrayList<>(List.of(expected));
        Collections.sort(want);
        List<String> got = null;
        // Takes up to 100 readings 100 ms apart, about ten seconds, and stops early once the
        // sorted column equals the sorted expectation. The last reading is what a failure shows.
        for (int i = 0; i < 100 && !want.equals(got); i++) {
            Thread.sleep(100);
            // Reads on the event thread, where the grid's model changes.
            got = edt(() -> {
                List<String> values = new ArrayList<>();
                for (int row = 0; row < grid.getRowCount(); row++) {
                    values.add(String.valueOf(grid.getValueAt(row, column)));
                }
                Collections.sort(values);
                return values;
            });
        }
        assertEquals(want, got);
    }

    private static String texto(JTable grid, int row, int column) throws Exception {
        return edt(() -> String.valueOf(grid.getValueAt(row, column)));
    }

    private List<String> items(String combo) throws Exception {
        JComboBox<?> box = (JComboBox<?>) campo(combo);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) {
            items.add(box.getItemAt(i).toString());
        }
        return items;
    }

    private Object campo(String name) throws Exception {
        // Reads a private field of the current form by name; a renamed field throws
        // NoSuchFieldException.
        Field field = frmComprobantesElectronicos.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(form);
    }

    private static <T> T edt(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        // Runs work on the event thread and waits for it. invokeAndWait cannot be called from that
        // thread, so the helpers run from the test thread. Exceptions thrown by work are rethrown
        // here unchanged.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(work.call());
            } catch (Exception ex) {
                error.set(ex);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /**
     * A void step that may throw checked exceptions. Lambdas that return a value pick the Callable
     * overload, and statement lambdas pick this one.
     */
    private interface Paso {
        void run() throws Exception;
    }

    private static void edt(Paso paso) throws Exception {
        edt(() -> {
            paso.run();
            return null;
        });
    }

    private static Date fecha(int diasAtras) {
        // Returns midnight of that day in the default time zone.
        return Date.from(HOY.minusDays(diasAtras).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static LocalDate dia(Date date) {
        // Converts back to a calendar day, dropping any time the chooser holds.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Connection conectar() throws Exception {
        Properties params = new Gutil().paramsDatabase();
        return DriverManager.getConnection(params.getProperty("url"), params);
    }

    private static void sql(String sql) throws Exception {
        try (Connection cn = conectar()) {
            cn.createStatement().execute(sql);
        }
    }

    private static String uno(String sql) throws Exception {
        // Returns the first column of the first row as text, and fails the test when the query
        // returns no row.
        try (Connection cn = conectar(); ResultSet rs = cn.createStatement().executeQuery(sql)) {
            assertTrue(rs.next());
            return rs.getString(1);
        }
    }

    private static void venta(String tipo, String serie, int numero, int diasAtras, String doc, String cliente,
            int vendedor, int sucursal, String total, int estado) throws Exception {
        // gravada is total/1.18 rounded to cents and igv is the remainder: 118.00 gives 100.00 and
        // 18.00, and 1234.50 gives 1046.19 and 188.31. The sale is dated 10:00 that many days
        // back.
        try (Connection cn = conectar(); PreparedStatement ps = cn.prepareStatement(
                "insert into venta (tipo_documento, serie, numero, fecha_venta, doc_persona, cliente, id_vendedor,"
                + " id_sucursal, gravada, igv, total, id_estado) values (?, ?, ?, current_date - ? + time '10:00', ?, ?, ?, ?,"
                + " round(?::numeric / 1.18, 2), ?::numeric - round(?::numeric / 1.18, 2), ?::numeric, ?)")) {
            // total is bound four times, once for each placeholder that uses it, which keeps all
            // 13 values in placeholder order.
            Object[] values = {tipo, serie, numero, diasAtras, doc, cliente, vendedor, sucursal, total, total, total, total, estado};
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }
}
