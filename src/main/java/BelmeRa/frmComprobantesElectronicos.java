/*
 * Browses electronic sales vouchers and daily summaries in a Swing internal frame with three tabs.
 * The sales tab builds a WHERE clause from the filter combo, the match mode, the date range and
 * the logged-in user's rights, and fetches voucher headers through LogFacturacion. The summary tab
 * lists summaries by date range and status, shows a summary's lines when a row is clicked, and can
 * generate or send a summary. Each listing runs in a SwingWorker: doInBackground stores a
 * ListTableModel result in a field, and done() clears the matching ModelClass and copies chosen
 * columns into it on the event thread. The summary result kept in tblResumen is shared: the click
 * handler and the send button read its column 0 by the selected row, so ListarResumen must have
 * filled it first.
 */
package BelmeRa;

import Common.LTables;

import Components.ComboBox.ComboBoxModel;
import Components.DisabledGlassPane;
import Components.JTableRender.RenderTelefono;
import Components.JTextFieldHint;

import Security.EUsuario;
import Security.LUsuario;

import TableModel.ListTableModel;

import Utils.DateTime;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.json.JSONArray;
import org.json.JSONObject;

import sistema.IdSistema;
import sistema.ModelClass;

import sysgrif.ident.ventas.IdFacturacion;
import sysgrif.logic.facturacion.LogFacturacion;

import util.Gutil;

import vista.VentanaPrincipal;

/**
 * Fields below are created by the constructor's helper calls or filled by query workers, and are
 * later read by the event handlers and done() callbacks.
 */
public class frmComprobantesElectronicos extends javax.swing.JInternalFrame {

    /**
     * View model of tblGridResumen; CabModelResumen creates it, and ListarResumen's done() clears
     * and refills it.
     */
    private ModelClass ModelResumen;
    /**
     * One Gutil helper shared by every worker and handler: table styling, today's date, database
     * parameters, branch id, RUC and money formatting.
     */
    Gutil format = new Gutil();
    /**
     * View model of tblGridDetResumen, rebuilt from the query each time a summary row is clicked.
     */
    private ModelClass ModelDetResumen;
    /**
     * Written only by GenerarResumen; the listing workers declare locals with the same names, so
     * they never touch this field or IdS.
     */
    private LogFacturacion Logf;
    private IdSistema IdS;
    /**
     * Last summary-detail result: assigned on the worker thread in doInBackground and read in
     * done() only after get() has succeeded.
     */
    private ListTableModel tblDetResumem;
    /**
     * Last summary result; its rows are copied into ModelResumen in the same order. Its column 0
     * is not shown in the grid, but the click handler and the send button read it as the summary
     * id.
     */
    private ListTableModel tblResumen;
    /**
     * Keys are the integer ids from the "estado_sunat" array; the selected key is written unquoted
     * into the summary query.
     */
    private ComboBoxModel cboEstadoResumen;
    /**
     * Fourteen-column model behind tblGridVentas, defined by CabeceraVentas and refilled by each
     * ListarVentas run.
     */
    private ModelClass ModelVentas;
    /**
     * Keys 0 to 5 are added by TipoFiltro, and ListarVentas switches on the selected key, so the
     * two must stay in step.
     */
    private ComboBoxModel cboFiltro;
    /**
     * Current user taken from LUsuario. When isTodas_ventas is false, the sales queries add this
     * user's id_persona as ID_VENDEDOR and mostly also the current branch.
     */
    private EUsuario ListUsuario;

    /**
     * initComponents must run first because every later call uses the components it creates. The
     * combo models from IniTables and TipoFiltro must exist before any query reads them. The
     * document listener is attached last because every keystroke reads cboFiltro. Both sales
     * pickers start on today, so an untouched date range covers only the current day.
     */
    public frmComprobantesElectronicos() {
        initComponents();
        CabModelResumen();
        // iterator().next() throws NoSuchElementException when the collection is empty, so a user
        // must be loaded before this frame is built.
        ListUsuario = LUsuario.Usuario().iterator().next();
        txtFechaResumen.setDate(format.getDateOfDay());

        // MetroTableUI is given both the table and its scroll pane; the same call is repeated
        // below for the detail and sales grids.
        format.MetroTableUI(tblGridResumen, jScrollPane3);
        CabDetResumen();
        format.MetroTableUI(tblGridDetResumen, jScrollPane4);

        format.MetroTableUI(tblGridVentas, jScrollPane5);
        CabeceraVentas();

        IniTables();
        TipoFiltro();
        txtFecDesde.setDate(format.getDateOfDay());
        txtFecHasta.setDate(format.getDateOfDay());


        setJTexFieldChanged_filtrar(txtFiltrar);
    }

    /**
     * Fills the summary status combo from the JSON text of LTables.Data(). Each object in the
     * "estado_sunat" array becomes one entry, keyed by its id and labelled with its name followed
     * by the id in parentheses; for example {"id":3,"name":"X"} gives key 3 with label "X(3)". If
     * the value is not an array, the combo stays empty. If the key is missing, JSONObject.get
     * throws JSONException and the constructor fails.
     */
    private void IniTables() {
        cboEstadoResumen = new ComboBoxModel();
        String data = LTables.Data();
        JSONObject dataJSon = new JSONObject(data);
        Object estado_sunat = dataJSon.get("estado_sunat");

        if (estado_sunat instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) estado_sunat;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonEstado = jsonArray.getJSONObject(i);
                // getInt and getString throw JSONException when an entry lacks "id" or "name",
                // which aborts the whole fill.
                cboEstadoResumen.Add(jsonEstado.getInt("id"), jsonEstado.getString("name") + "(" + jsonEstado.getInt("id") + ")");
            }
        }

        // Replaces the designer's combo model, so the selected value is now a status key, not a
        // display string.
        cmbEstadoResumen.setModel(cboEstadoResumen);

    }

    /**
     * Declares the sales grid columns in exactly the order done() fills them. It begins with four
     * action texts, then number, issue date, client, "M", amount, state, state id, "Sunat",
     * response, and a send-date column that is always left empty.
     */
    private void CabeceraVentas() {
        ModelVentas = new ModelClass();

        ModelVentas.addColumn("");
        ModelVentas.addColumn("A4");
        ModelVentas.addColumn("XML");
        ModelVentas.addColumn("CDR");
        ModelVentas.addColumn("Nro.Comprobante");
        ModelVentas.addColumn("Fec.Emision");
        ModelVentas.addColumn("Cliente");
        ModelVentas.addColumn("M");
        ModelVentas.addColumn("Importe");
        ModelVentas.addColumn("Estado");
        ModelVentas.addColumn("Id_estado");
        ModelVentas.addColumn("Sunat");
        ModelVentas.addColumn("Respuesta");
        ModelVentas.addColumn("Feha envio");
        tblGridVentas.setModel(ModelVentas);
        // Preferred widths are set for columns 0–7 and 10–12; columns 8, 9 and 13 keep the default
        // width.
        tblGridVentas.getColumnModel().getColumn(0).setPreferredWidth(40);
        tblGridVentas.getColumnModel().getColumn(1).setPreferredWidth(40);
        tblGridVentas.getColumnModel().getColumn(2).setPreferredWidth(4);
        tblGridVentas.getColumnModel().getColumn(3).setPreferredWidth(40);
        tblGridVentas.getColumnModel().getColumn(4).setPreferredWidth(100);
        tblGridVentas.getColumnModel().getColumn(5).setPreferredWidth(70);
        tblGridVentas.getColumnModel().getColumn(6).setPreferredWidth(250);


        tblGridVentas.getColumnModel().getColumn(7).setPreferredWidth(40);

        tblGridVentas.getColumnModel().getColumn(10).setPreferredWidth(80);
        tblGridVentas.getColumnModel().getColumn(11).setPreferredWidth(50);
        tblGridVentas.getColumnModel().getColumn(12).setPreferredWidth(250);


        // Hides column 10, "Id_estado", from view; its value stays in ModelVentas for each row.
        format.setOcultarColumnasJTable(tblGridVentas, new int[]{10});

        // RenderTelefono, built with the arguments 10 and 9, becomes the table's default renderer
        // for String-class cells.
        tblGridVentas.setDefaultRenderer(String.class, new RenderTelefono(10, 9));


        // With auto-resize off, the preferred widths above hold as set and the grid scrolls
        // sideways, so the 250-pixel client and response columns are not squeezed.
        tblGridVentas.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Queries sales headers off the event thread. Filtro must already have its single quotes
     * doubled, because it is pasted between quotes in the clause. op 1, from the Consultar button,
     * covers the main window with a wait pane for the whole run; op 0, from typing, runs without
     * it. Every branch that sets a condition ends with limit 1000, so a search never shows more
     * than 1000 vouchers.
     */
    private void ListarVentas(String Filtro, int op) {
        // Created on the calling thread and captured by both doInBackground and done(), so the
        // same pane is switched on and off.
        DisabledGlassPane glassPane = new DisabledGlassPane();

        // Raw SwingWorker: the result is kept in the tblFac field as well as returned, and done()
        // reads the field directly.
        SwingWorker work = new SwingWorker() {


            private LogFacturacion LogF;
            private IdFacturacion IdF;
            private ListTableModel tblFac;

            @Override
            protected ListTableModel doInBackground() throws Exception {

                // A new LogFacturacion is built per run from the current database parameters, so
                // each worker has its own instance.
                LogF = new LogFacturacion(format.paramsDatabase());
                IdF = new IdFacturacion();

                if (op == 1) {
                    // The pane goes on the root pane of VentanaPrincipal.pnlRootPane, so it covers
                    // the main application window, not only this internal frame.
                    JRootPane rootPane = SwingUtilities.getRootPane(VentanaPrincipal.pnlRootPane);
                    rootPane.setGlassPane(glassPane);
                    // Activated inside doInBackground, on the worker thread; done() deactivates it
                    // after the rows are copied.
                    glassPane.activate("Estamos procesando la informaci\u00f3n, espere un momento por favor...!!!");
                }
                // "Dinamica" mode: every text search below is a case-insensitive contains-match
                // with ilike '%…%'.
                if (rdbDinamida.isSelected()) {
                    // Parses the selected key of cboFiltro; cases 0–5 match TipoFiltro, and any
                    // other key sets no condition at all.
                    switch (Integer.valueOf(cboFiltro.getSelectedValue().toString())) {
                        case 0:
                            if (!rdbFecha.isSelected()) {

                                if (ListUsuario.isTodas_ventas()) {
                                    // Example: Filtro "F001" gives " where    COMPROBANTE ||
                                    // doc_persona || cliente ilike '%F001%' limit 1000". The three
                                    // columns are joined into one string first, so a match can
                                    // also span the join between two columns.
                                    IdF.setCondicion(" where    COMPROBANTE || doc_persona || cliente ilike '%" + Filtro + "%'" + " limit 1000");
                                } else {
                                    // For a restricted user, the vendor id is compared as a quoted
                                    // string and the branch id from getIdTienda is written
                                    // unquoted.
                                    IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and id_sucursal=" + format.getIdTienda() + " and  COMPROBANTE || doc_persona || cliente ilike '%" + Filtro + "%'" + " limit 1000");
                                }

                                break;
                            } else {

                                // The pickers' dates become the text from DateTime.getDate, which
                                // is compared with fecha_venta cast to date. Both ends are
                                // inclusive, so equal pickers select a single day.
                                DateTime fec_desde = new DateTime(txtFecDesde.getDate());
                                DateTime fec_hasta = new DateTime(txtFecHasta.getDate());

                                if (ListUsuario.isTodas_ventas()) {
                                    // Here the columns are joined in a different order than in the
                                    // undated branch; this changes only which cross-column matches
                                    // are possible, not single-column hits.
                                    IdF.setCondicion(" where doc_persona || cliente||COMPROBANTE ilike '%" + Filtro + "%'"
                                            + "    and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                } else {
                                    IdF.setCondicion(" where  ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and doc_persona || cliente||COMPROBANTE ilike '%" + Filtro + "%'"+ " and id_sucursal="+format.getIdTienda()+"  and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                }
                                break;
                            }
                        // Case 1 ("Cliente") searches only the cliente column.
                        case 1:
                            if (!rdbFecha.isSelected()) {

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where    cliente ilike '%" + Filtro + "%'" + " limit 1000");
                                } else {
                                    IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and id_sucursal="+format.getIdTienda()+" and   cliente ilike '%" + Filtro + "%'" + " limit 1000");
                                }
                                break;
                            } else {

                                DateTime fec_desde = new DateTime(txtFecDesde.getDate());
                                DateTime fec_hasta = new DateTime(txtFecHasta.getDate());

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where cliente ilike '%" + Filtro + "%'"
                                            + "    and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                } else {
                                    IdF.setCondicion(" where  ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and cliente ilike '%" + Filtro + "%'" + " and id_sucursal="+format.getIdTienda()+"  and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                }
                                break;
                            }
                        // Case 2 ("R.U.C/D.N.I") searches only doc_persona.
                        case 2:
                            if (!rdbFecha.isSelected()) {

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where    doc_persona ilike '%" + Filtro + "%' " + " limit 1000");
                                } else {
                                    IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and id_sucursal="+format.getIdTienda()+" and   doc_persona ilike '%" + Filtro + "%' " + " limit 1000");
                                }
                                break;
                            } else {

                                DateTime fec_desde = new DateTime(txtFecDesde.getDate());
                                DateTime fec_hasta = new DateTime(txtFecHasta.getDate());

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where doc_persona ilike '%" + Filtro + "%'"
                                            + "   and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                } else {
                                    IdF.setCondicion(" where  ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and doc_persona ilike '%" + Filtro + "%'" + " and id_sucursal="+format.getIdTienda()+"  and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                }
                                break;
                            }
                        // Case 3 ("Nro.Documento") searches only COMPROBANTE.
                        case 3:
                            if (!rdbFecha.isSelected()) {

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where    COMPROBANTE ilike '%" + Filtro + "%' " + " limit 1000");
                                } else {
                                    IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and id_sucursal="+format.getIdTienda()+" and   COMPROBANTE ilike '%" + Filtro + "%'" + " limit 1000");
                                }
                                break;
                            } else {

                                DateTime fec_desde = new DateTime(txtFecDesde.getDate());
                                DateTime fec_hasta = new DateTime(txtFecHasta.getDate());

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where COMPROBANTE ilike '%" + Filtro + "%'"
                                            + "    and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                } else {
                                    IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and COMPROBANTE ilike '%" + Filtro + "%'"+" and id_sucursal="+format.getIdTienda()+"  and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                }
                                break;
                            }
                        case 4:
                            DateTime fec_desde = new DateTime(txtFecDesde.getDate());
                            DateTime fec_hasta = new DateTime(txtFecHasta.getDate());

                            if (ListUsuario.isTodas_ventas()) {
                                IdF.setCondicion(" where    (FECHA::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                            } else {
                                IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "'    and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                            }
                            break;
                        case 5:
                            String fechas = !rdbFecha.isSelected() ? "" : " and (fecha_venta::date>= '" + new DateTime(txtFecDesde.getDate()).getDate() + "' and fecha_venta::date<= '" + new DateTime(txtFecHasta.getDate()).getDate() + "')";
                            if (ListUsuario.isTodas_ventas()) {
                                IdF.setCondicion(" where documento ilike '%" + Filtro + "%'" + fechas + " limit 1000");
                            } else {
                                IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and id_sucursal=" + format.getIdTienda() + " and documento ilike '%" + Filtro + "%'" + fechas + " limit 1000");
                            }
                            break;

                        default:
                            break;
                    }
                } else {

                    // "Especifica" mode repeats the same six cases. Cases 1, 2, 3 and 5 compare
                    // with "=", so Filtro must equal the stored value exactly, and "F001" will not
                    // find "F001-1". Case 0 still uses ilike, and case 4 has no text term.
                    switch (Integer.valueOf(cboFiltro.getSelectedValue().toString())) {
                        case 0:
                            if (!rdbFecha.isSelected()) {

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where    COMPROBANTE || doc_persona || cliente ilike '%" + Filtro + "%'" + " limit 1000");
                                } else {
                                    IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and id_sucursal="+format.getIdTienda()+" and  COMPROBANTE || doc_persona || cliente ilike '%" + Filtro + "%'" + " limit 1000");
                                }

                                break;
                            } else {

                                DateTime fec_desde = new DateTime(txtFecDesde.getDate());
                                DateTime fec_hasta = new DateTime(txtFecHasta.getDate());

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where doc_persona || cliente||COMPROBANTE ilike '%" + Filtro + "%'"
                                            + "   and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                } else {
                                    IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and doc_persona || cliente||COMPROBANTE ilike '%" + Filtro + "%'" + " and id_sucursal="+format.getIdTienda()+"  and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                }
                                break;
                            }
                        case 1:
                            if (!rdbFecha.isSelected()) {

                                if (ListUsuario.isTodas_ventas()) {
                                    // An exact cliente match, so Filtro must be the full client
                                    // value as stored, including letter case.
                                    IdF.setCondicion(" where    cliente = '" + Filtro + "'" + " limit 1000");
                                } else {
                                    IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and id_sucursal="+format.getIdTienda()+" and   cliente = '" + Filtro + "'" + " limit 1000");
                                }
                                break;
                            } else {

                                DateTime fec_desde = new DateTime(txtFecDesde.getDate());
                                DateTime fec_hasta = new DateTime(txtFecHasta.getDate());

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where cliente = '" + Filtro + "'"
                                            +"   and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                } else {
                                    IdF.setCondicion(" where  ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and cliente = '" + Filtro + "'" + " and id_sucursal="+format.getIdTienda()+"  and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                }
                                break;
                            }
                        case 2:
                            if (!rdbFecha.isSelected()) {

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where    doc_persona = '" + Filtro + "'" + " limit 1000");
                                } else {
                                    IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and id_sucursal="+format.getIdTienda()+" and   doc_persona = '" + Filtro + "'" + " limit 1000");
                                }
                                break;
                            } else {

                                DateTime fec_desde = new DateTime(txtFecDesde.getDate());
                                DateTime fec_hasta = new DateTime(txtFecHasta.getDate());

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where doc_persona = '" + Filtro + "'"
                                            + " and   (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                } else {
                                    IdF.setCondicion(" where  ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and doc_persona = '" + Filtro + "'" + " and id_sucursal="+format.getIdTienda()+"  and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                }
                                break;
                            }
                        case 3:
                            if (!rdbFecha.isSelected()) {

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where    COMPROBANTE = '" + Filtro + "' " + " limit 1000");
                                } else {
                                    IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and  id_sucursal="+format.getIdTienda()+" and   COMPROBANTE = '" + Filtro + "'" + " limit 1000");
                                }
                                break;
                            } else {

                                DateTime fec_desde = new DateTime(txtFecDesde.getDate());
                                DateTime fec_hasta = new DateTime(txtFecHasta.getDate());

                                if (ListUsuario.isTodas_ventas()) {
                                    IdF.setCondicion(" where COMPROBANTE = '" + Filtro + "'"
                                            + "    and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                } else {
                                    IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and COMPROBANTE = '" + Filtro + "'"+" and id_sucursal="+format.getIdTienda()+"  and (fecha_venta::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000");
                                }
                                break;
                            }
                        case 4:
                            DateTime fec_desde = new DateTime(txtFecDesde.getDate());
                            DateTime fec_hasta = new DateTime(txtFecHasta.getDate());

                            if (ListUsuario.isTodas_ventas()) {
                                // Same date-only behaviour as Dinamica case 4, run without any
                                // text term.
                                IdF.setCondicion(" where    (FECHA::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "')  limit 1000");
                            } else {
                                IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and  id_sucursal="+format.getIdTienda()+"  and (FECHA::date>= '" + fec_desde.getDate() + "' and fecha_venta::date<= '" + fec_hasta.getDate() + "') limit 1000 ");
                            }
                            break;
                        case 5:
                            // Same fechas construction as the Dinamica branch, with documento
                            // compared by equality.
                            String fechas = !rdbFecha.isSelected() ? "" : " and (fecha_venta::date>= '" + new DateTime(txtFecDesde.getDate()).getDate() + "' and fecha_venta::date<= '" + new DateTime(txtFecHasta.getDate()).getDate() + "')";
                            if (ListUsuario.isTodas_ventas()) {
                                IdF.setCondicion(" where documento = '" + Filtro + "'" + fechas + " limit 1000");
                            } else {
                                IdF.setCondicion(" where ID_VENDEDOR='" + ListUsuario.getId_persona() + "' and id_sucursal=" + format.getIdTienda() + " and documento = '" + Filtro + "'" + fechas + " limit 1000");
                            }
                            break;
                        default:
                            break;
                    }

                }

                // The data layer is called with whatever condition IdF holds. If this throws,
                // tblFac keeps its null start value and the exception reaches done() through
                // get().
                tblFac = LogF.v_listar_cabecera_facturacion(IdF);
                return tblFac;
            }

            @Override
            protected void done() {
                // The grid is cleared before get(), so a failed query leaves it empty instead of
                // showing the previous results.
                ModelVentas.removeAllRows();
                // get() is called only to surface an exception from doInBackground; it is logged,
                // and done() carries on so the wait pane is still removed.
                try {
                    get();
                } catch (Exception ex) {
                    Logger.getLogger(frmComprobantesElectronicos.class.getName()).log(Level.SEVERE, null, ex);
                }
                String css = "<style type='text/css'>"
                        + ".link {text-decoration: none;font-weight: bold;color:#000000;}"
                        + ".link_hover{color:rgb(255,0,0);text-decoration:underline;}</style>";
                // The null check covers a failed query, when tblFac was never assigned, and lets
                // the loop run zero times.
                for (int i = 0; tblFac != null && i < tblFac.getRowCount(); i++) {

                    String cad_css = "<html><style type='text/css'>"
                            + ".link {text-decoration: none;font-weight: bold;color:#000000;}"
                            + ".link_hover{color:rgb(255,0,0);text-decoration:underline;}</style>"
                            + "<span class='link_hover'>Verificar<span/></html>";
                    // Each row starts with the fixed texts Enviar, Imprimir, XML and CDR. It then
                    // copies result columns 2, 1, 10, 3, 4, 15, 8, 43 and 48 into view columns 4
                    // to 12; column 4 is turned into text and passed through FormatMoney, and the
                    // last column is set to an empty string.
                    ModelVentas.addRow(new Object[]{
                        "Enviar",
                        "Imprimir", "XML", "CDR",
                        tblFac.getValueAt(i, 2),
                        tblFac.getValueAt(i, 1),
                        tblFac.getValueAt(i, 10),
                        tblFac.getValueAt(i, 3),
                        format.FormatMoney(tblFac.getValueAt(i, 4).toString()),
                        tblFac.getValueAt(i, 15),
                        tblFac.getValueAt(i, 8),
                        tblFac.getValueAt(i, 43),
                        tblFac.getValueAt(i, 48),
                        ""
                    });

                }

                // Deactivated only after all rows are added, so the main window stays blocked
                // until the grid is complete.
                if (op == 1) {
                    glassPane.deactivate();
                }
            }
        };
        // Every call starts a separate worker. While typing, several can run at once, and the grid
        // shows the rows of whichever finishes last.
        work.execute();

    }

    /**
     * Eight headers for the summary grid. Their order differs from the result's: done() takes
     * result columns 1, 2, 3, 6, 4, 5, 7 and 8, so "Fecha de envio" comes from column 6 and "Lote"
     * and "Ticket" from columns 4 and 5.
     */
    private void CabModelResumen() {
        ModelResumen = new ModelClass();
        ModelResumen.addColumn("Fecha emision");
        ModelResumen.addColumn("Fecha resumen");
        ModelResumen.addColumn("Nombre resumen");
        ModelResumen.addColumn("Fecha de envio");
        ModelResumen.addColumn("Lote");
        ModelResumen.addColumn("Ticket");
        ModelResumen.addColumn("Nombre archivo");
        ModelResumen.addColumn("Estado");
        tblGridResumen.setModel(ModelResumen);

        // Narrows the "Lote" column to 40 pixels; the others keep the default width.
        tblGridResumen.getColumnModel().getColumn(4).setPreferredWidth(40);

    }

    /**
     * Twelve headers, filled one-to-one from detail result columns 0 to 11 in the same order.
     */
    private void CabDetResumen() {
        ModelDetResumen = new ModelClass();
        ModelDetResumen.addColumn("Tipo");
        ModelDetResumen.addColumn("Serie");
        ModelDetResumen.addColumn("Numero");
        ModelDetResumen.addColumn("Venta gravada");
        ModelDetResumen.addColumn("Venta exonedada");
        ModelDetResumen.addColumn("Venta inafecta");
        ModelDetResumen.addColumn("Otros cargos");
        ModelDetResumen.addColumn("I.S.C");
        ModelDetResumen.addColumn("I.G.V");
        ModelDetResumen.addColumn("Venta gratuita");
        ModelDetResumen.addColumn("Imp. Percepci\u00f3n");
        ModelDetResumen.addColumn("Imp. Total");


        tblGridDetResumen.setModel(ModelDetResumen);
        // Auto-resize is off, so the 40/60/100 widths of type, series and number stay as set and
        // the wide detail scrolls sideways.
        tblGridDetResumen.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblGridDetResumen.getColumnModel().getColumn(0).setPreferredWidth(40);
        tblGridDetResumen.getColumnModel().getColumn(1).setPreferredWidth(60);
        tblGridDetResumen.getColumnModel().getColumn(2).setPreferredWidth(100);

    }

    /**
     * Lists summaries whose fecha_resumen falls between the two pickers, inclusive, and whose
     * resumen_enviado_status equals the selected status key. For example, status key 2 produces
     * "... and resumen_enviado_status =2".
     */
    private void ListarResumen() {
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                // These locals shadow the Logf and IdS fields, which stay unchanged.
                LogFacturacion Logf = new LogFacturacion(format.paramsDatabase());
                IdSistema IdS = new IdSistema();
                DateTime fecha_desde = new DateTime(txtFechaResumen.getDate());
                DateTime fecha_hasta = new DateTime(txtFechaResumenHasta.getDate());

                IdS.setCondicion(" where fecha_resumen::date>='" + fecha_desde.getDate()
                        + "' and fecha_resumen::date<='" + fecha_hasta.getDate() + "' and resumen_enviado_status ="
                        + cboEstadoResumen.getSelectedValue() + "");
                // The shared field is written on the worker thread; done(), the row-click handler
                // and the send button later read it on the event thread.
                tblResumen = Logf.v_resumen(IdS);
                return tblResumen;
            }

            @Override
            protected void done() {
                // super.done() is SwingWorker's empty default and adds nothing.
                super.done();
                // Cleared first so that a failed query leaves an empty grid.
                ModelResumen.removeAllRows();
                try {
                    get();
                } catch (Exception ex) {
                    Logger.getLogger(frmComprobantesElectronicos.class.getName()).log(Level.SEVERE, null, ex);
                    // If v_resumen threw, tblResumen still holds the previous result; returning
                    // here keeps those old rows from being copied into the cleared grid.
                    return;
                }
                // Result column 0, the summary id, is deliberately not copied; it is read back
                // from tblResumen when a row is clicked or sent.
                for (int i = 0; i < tblResumen.getRowCount(); i++) {
                    ModelResumen.addRow(new Object[]{
                        tblResumen.getValueAt(i, 1),
                        tblResumen.getValueAt(i, 2),
                        tblResumen.getValueAt(i, 3),
                        tblResumen.getValueAt(i, 6),
                        tblResumen.getValueAt(i, 4),
                        tblResumen.getValueAt(i, 5),
                        tblResumen.getValueAt(i, 7),
                        tblResumen.getValueAt(i, 8)
                    });
                }

            }

        };
        worker.execute();
    }

    /**
     * Loads the lines of one summary. resumen_id is pasted without quotes, so it must be the
     * numeric id text; for example "15" gives " where resumen_id=15".
     */
    private void ListarDetalleResumen(String resumen_id) {
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                LogFacturacion Logf = new LogFacturacion(format.paramsDatabase());
                IdSistema IdS = new IdSistema();
                IdS.setCondicion(" where resumen_id=" + resumen_id + "");
                // Assigned on the worker thread and read by done() after get() succeeds; a failure
                // leaves the previous value, which done() then ignores.
                tblDetResumem = Logf.v_detresumen(IdS);
                return tblDetResumem;
            }

            @Override
            protected void done() {
                super.done();
                // Same clear-then-check pattern as ListarResumen: an error leaves the detail grid
                // empty and returns early.
                ModelDetResumen.removeAllRows();
                try {
                    get();
                } catch (Exception ex) {
                    Logger.getLogger(frmComprobantesElectronicos.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
                // Copies detail columns 0 to 11 straight across, matching the twelve headers from
                // CabDetResumen.
                for (int i = 0; i < tblDetResumem.getRowCount(); i++) {
                    ModelDetResumen.addRow(new Object[]{
                        tblDetResumem.getValueAt(i, 0),
                        tblDetResumem.getValueAt(i, 1),
                        tblDetResumem.getValueAt(i, 2),
                        tblDetResumem.getValueAt(i, 3),
                        tblDetResumem.getValueAt(i, 4),
                        tblDetResumem.getValueAt(i, 5),
                        tblDetResumem.getValueAt(i, 6),
                        tblDetResumem.getValueAt(i, 7),
                        tblDetResumem.getValueAt(i, 8),
                        tblDetResumem.getValueAt(i, 9),
                        tblDetResumem.getValueAt(i, 10),
                        tblDetResumem.getValueAt(i, 11)
                    });
                }

            }

        };
        worker.execute();
    }

    /**
     * Generates a summary synchronously on the event thread, so the window does not respond until
     * LogFacturacion returns. The start and end dates are both set from the single emission
     * picker, so one call covers exactly one day's vouchers for the company RUC taken from format.
     */
    private void GenerarResumen() {
        try {
            
            Logf=new LogFacturacion(format.paramsDatabase());
            IdS=new IdSistema();
            IdS.setRuc(format.getRuc());
            DateTime fecha=new DateTime(txtFechaEmisionResumen.getDate());
            IdS.setFecha_ini(fecha.getDate());
            IdS.setFecha_fin(fecha.getDate());
            // The first element of the returned array decides the outcome: "Ok" counts as success,
            // and anything else is shown as an error.
            Object[] obj=Logf.GenerarResumen(IdS);
            if(obj[0].equals("Ok")){
                JOptionPane.showMessageDialog(rootPane, "Resumen generado", "Aviso", JOptionPane.INFORMATION_MESSAGE);
            }else {
                // The whole array is passed as the message; JOptionPane shows each element of an
                // Object[] message on its own row.
                JOptionPane.showMessageDialog(rootPane, obj, "Aviso", JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception ex) {
            Logger.getLogger(frmComprobantesElectronicos.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(rootPane, "No se pudo generar el resumen: " + ex.getMessage(), "Aviso", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel2 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jScrollPane5 = new javax.swing.JScrollPane();
        tblGridVentas = new javax.swing.JTable();
        jPanel11 = new javax.swing.JPanel();
        jPanel12 = new javax.swing.JPanel();
        jPanel13 = new javax.swing.JPanel();
        // A JTextFieldHint built around a new JTextField with hint text; the
        // setJTexFieldChanged_filtrar call in the constructor attaches the live-search listener to
        // it.
        txtFiltrar = new JTextFieldHint(new javax.swing.JTextField(),"buscar", "Ingrese el Criterio de B\u00fasqueda...", 1);
        // The designer's model is replaced by TipoFiltro, whose keys drive the switch in
        // ListarVentas.
        cmbFiltro = new javax.swing.JComboBox<>();
        rdbDinamida = new javax.swing.JRadioButton();
        rdbEspecifica = new javax.swing.JRadioButton();
        jPanel10 = new javax.swing.JPanel();
        jRadioButton1 = new javax.swing.JRadioButton();
        rdbFecha = new javax.swing.JRadioButton();
        txtFecDesde = new com.toedter.calendar.JDateChooser();
        txtFecHasta = new com.toedter.calendar.JDateChooser();
        jComboBox2 = new javax.swing.JComboBox<>();
        jLabel8 = new javax.swing.JLabel();
        jCheckBox1 = new javax.swing.JCheckBox();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jButton7 = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jSplitPane3 = new javax.swing.JSplitPane();
        pnlLeftResumen = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        cmbEstadoResumen = new javax.swing.JComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        txtFechaResumen = new com.toedter.calendar.JDateChooser();
        btnConsultarResumen = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        btnGenerarResumen = new javax.swing.JButton();
        jButton10 = new javax.swing.JButton();
        jButton11 = new javax.swing.JButton();
        jButton12 = new javax.swing.JButton();
        jLabel6 = new javax.swing.JLabel();
        txtFechaEmisionResumen = new com.toedter.calendar.JDateChooser();
        jLabel7 = new javax.swing.JLabel();
        txtFechaResumenHasta = new com.toedter.calendar.JDateChooser();
        jPanel7 = new javax.swing.JPanel();
        jSplitPane4 = new javax.swing.JSplitPane();
        jPanel8 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        tblGridResumen = new javax.swing.JTable();
        jScrollPane4 = new javax.swing.JScrollPane();
        tblGridDetResumen = new javax.swing.JTable();
        jPanel4 = new javax.swing.JPanel();
        jSplitPane1 = new javax.swing.JSplitPane();
        pnlLeft = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jComboBox1 = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        txtFecha = new com.toedter.calendar.JDateChooser();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        jSplitPane2 = new javax.swing.JSplitPane();
        jPanel5 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblGridComunicaciones = new javax.swing.JTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblGridDetComunicaciones = new javax.swing.JTable();

        setBackground(new java.awt.Color(255, 255, 255));
        setClosable(true);
        setPreferredSize(new java.awt.Dimension(1024, 600));

        jPanel1.setBackground(new java.awt.Color(0, 102, 204));
        jPanel1.setPreferredSize(new java.awt.Dimension(0, 30));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("COMPROBANTES ELECTRONICOS");
        jLabel1.setToolTipText("");
        jPanel1.add(jLabel1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jTabbedPane1.setBackground(new java.awt.Color(255, 255, 255));

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel9.setBackground(new java.awt.Color(255, 255, 255));
        jPanel9.setLayout(new java.awt.BorderLayout());

        // The designer's model is replaced by ModelVentas in CabeceraVentas.
        tblGridVentas.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String [] {
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPane5.setViewportView(tblGridVentas);

        jPanel9.add(jScrollPane5, java.awt.BorderLayout.CENTER);

        jPanel11.setLayout(new java.awt.BorderLayout());

        jPanel12.setPreferredSize(new java.awt.Dimension(738, 32));
        jPanel12.setLayout(new javax.swing.BoxLayout(jPanel12, javax.swing.BoxLayout.LINE_AXIS));

        jPanel13.setPreferredSize(new java.awt.Dimension(480, 20));
        // Null layout with absolute bounds: the filter combo spans x 0–130, the text field
        // 130–500, and the two mode radios start at 503 and 580.
        jPanel13.setLayout(null);
        jPanel13.add(txtFiltrar);
        txtFiltrar.setBounds(130, 0, 370, 32);

        cmbFiltro.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel13.add(cmbFiltro);
        cmbFiltro.setBounds(0, 0, 130, 32);

        // buttonGroup2 keeps "Dinamica" and "Especifica" exclusive. Dinamica starts selected, so
        // typing searches right away.
        buttonGroup2.add(rdbDinamida);
        rdbDinamida.setSelected(true);
        rdbDinamida.setText("Dinamica");
        jPanel13.add(rdbDinamida);
        rdbDinamida.setBounds(503, 0, 80, 32);

        buttonGroup2.add(rdbEspecifica);
        rdbEspecifica.setText("Especifica");
        jPanel13.add(rdbEspecifica);
        rdbEspecifica.setBounds(580, 0, 90, 32);

        jPanel12.add(jPanel13);

        jPanel11.add(jPanel12, java.awt.BorderLayout.PAGE_START);

        jPanel9.add(jPanel11, java.awt.BorderLayout.PAGE_START);

        jPanel2.add(jPanel9, java.awt.BorderLayout.CENTER);

        jPanel10.setBackground(new java.awt.Color(255, 255, 255));
        jPanel10.setPreferredSize(new java.awt.Dimension(0, 80));
        jPanel10.setLayout(null);

        jRadioButton1.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setText("Todos");
        jPanel10.add(jRadioButton1);
        jRadioButton1.setBounds(20, 10, 90, 28);

        rdbFecha.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdbFecha);
        // "Entre fechas" starts selected, so the first searches are limited to today's date range.
        rdbFecha.setSelected(true);
        rdbFecha.setText("Entre fechas");
        jPanel10.add(rdbFecha);
        rdbFecha.setBounds(110, 10, 120, 28);
        jPanel10.add(txtFecDesde);
        txtFecDesde.setBounds(370, 10, 120, 28);
        jPanel10.add(txtFecHasta);
        txtFecHasta.setBounds(520, 10, 110, 28);

        jComboBox2.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel10.add(jComboBox2);
        jComboBox2.setBounds(370, 40, 260, 28);

        jLabel8.setBackground(new java.awt.Color(255, 255, 255));
        jLabel8.setText("Estado comprobantes :");
        jPanel10.add(jLabel8);
        jLabel8.setBounds(230, 40, 140, 28);

        jCheckBox1.setBackground(new java.awt.Color(255, 255, 255));
        jCheckBox1.setText("Comprobantes anulados");
        jPanel10.add(jCheckBox1);
        jCheckBox1.setBounds(20, 40, 170, 28);

        jLabel9.setBackground(new java.awt.Color(255, 255, 255));
        jLabel9.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel9.setText("Mostrar del :");
        jPanel10.add(jLabel9);
        jLabel9.setBounds(240, 10, 120, 28);

        jLabel10.setBackground(new java.awt.Color(255, 255, 255));
        jLabel10.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel10.setText("al");
        jPanel10.add(jLabel10);
        jLabel10.setBounds(490, 10, 30, 20);

        jButton7.setBackground(new java.awt.Color(255, 255, 255));
        jButton7.setText("Consultar");
        // The Consultar button runs ListarVentas with op 1, the path that shows the wait pane.
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });
        jPanel10.add(jButton7);
        jButton7.setBounds(640, 13, 130, 50);

        jPanel2.add(jPanel10, java.awt.BorderLayout.PAGE_START);

        jTabbedPane1.addTab("Facturas", jPanel2);

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setLayout(new java.awt.BorderLayout());

        jSplitPane3.setBorder(null);
        // The summary tab's left panel holds the filters and actions, and the right side stacks
        // the summary grid over its detail grid.
        jSplitPane3.setDividerLocation(200);
        jSplitPane3.setResizeWeight(0.2);
        jSplitPane3.setPreferredSize(new java.awt.Dimension(1200, 410));

        pnlLeftResumen.setBackground(new java.awt.Color(255, 255, 255));
        pnlLeftResumen.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pnlLeftResumen.setPreferredSize(new java.awt.Dimension(150, 410));
        pnlLeftResumen.setLayout(null);

        jLabel4.setText("Estado");
        pnlLeftResumen.add(jLabel4);
        jLabel4.setBounds(10, 70, 170, 14);

        // The designer's model is replaced in IniTables by the status model keyed by status id.
        cmbEstadoResumen.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        pnlLeftResumen.add(cmbEstadoResumen);
        cmbEstadoResumen.setBounds(10, 90, 170, 26);

        jLabel5.setText("Desde");
        pnlLeftResumen.add(jLabel5);
        jLabel5.setBounds(10, 10, 50, 26);
        pnlLeftResumen.add(txtFechaResumen);
        txtFechaResumen.setBounds(50, 10, 130, 26);

        btnConsultarResumen.setText("Consultar");
        // Runs ListarResumen with the current dates and status.
        btnConsultarResumen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConsultarResumenActionPerformed(evt);
            }
        });
        pnlLeftResumen.add(btnConsultarResumen);
        btnConsultarResumen.setBounds(10, 120, 170, 30);

        jButton8.setText("Anular Resumen");
        pnlLeftResumen.add(jButton8);
        jButton8.setBounds(10, 370, 170, 36);

        btnGenerarResumen.setText("Generar Resumen");
        // Asks for confirmation before GenerarResumen runs.
        btnGenerarResumen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGenerarResumenActionPerformed(evt);
            }
        });
        pnlLeftResumen.add(btnGenerarResumen);
        btnGenerarResumen.setBounds(10, 210, 170, 36);

        jButton10.setText("Enviar Sunat");
        // The "Enviar Sunat" button sends the summary selected in tblGridResumen.
        jButton10.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton10ActionPerformed(evt);
            }
        });
        pnlLeftResumen.add(jButton10);
        jButton10.setBounds(10, 250, 170, 36);

        jButton11.setText("Vereficar envio");
        pnlLeftResumen.add(jButton11);
        jButton11.setBounds(10, 290, 170, 36);

        jButton12.setText("Recuperar CDR");
        pnlLeftResumen.add(jButton12);
        jButton12.setBounds(10, 330, 170, 36);

        jLabel6.setText("Fecha de Emision");
        pnlLeftResumen.add(jLabel6);
        jLabel6.setBounds(10, 160, 170, 15);
        pnlLeftResumen.add(txtFechaEmisionResumen);
        txtFechaEmisionResumen.setBounds(10, 180, 170, 26);

        jLabel7.setText("Hasta :");
        pnlLeftResumen.add(jLabel7);
        jLabel7.setBounds(10, 40, 40, 26);
        pnlLeftResumen.add(txtFechaResumenHasta);
        txtFechaResumenHasta.setBounds(50, 40, 130, 26);

        jSplitPane3.setLeftComponent(pnlLeftResumen);

        jPanel7.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanel7.setLayout(new java.awt.BorderLayout());

        jSplitPane4.setBorder(null);
        jSplitPane4.setDividerLocation(150);
        jSplitPane4.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        jPanel8.setLayout(new java.awt.BorderLayout());

        tblGridResumen.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String [] {
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        // A click on a summary row loads its detail lines into the lower grid.
        tblGridResumen.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblGridResumenMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(tblGridResumen);

        jPanel8.add(jScrollPane3, java.awt.BorderLayout.CENTER);

        jSplitPane4.setTopComponent(jPanel8);

        tblGridDetResumen.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String [] {
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPane4.setViewportView(tblGridDetResumen);

        jSplitPane4.setRightComponent(jScrollPane4);

        jPanel7.add(jSplitPane4, java.awt.BorderLayout.CENTER);

        jSplitPane3.setRightComponent(jPanel7);

        jPanel3.add(jSplitPane3, java.awt.BorderLayout.CENTER);

        // The "Comunicaciones de baja" tab uses the same layout: left controls, with a master
        // table above a detail table on the right.
        jTabbedPane1.addTab("Resumen de Boletas", jPanel3);

        jPanel4.setBackground(new java.awt.Color(255, 255, 255));
        jPanel4.setLayout(new java.awt.BorderLayout());

        jSplitPane1.setBorder(null);
        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setResizeWeight(0.5);
        jSplitPane1.setPreferredSize(new java.awt.Dimension(1200, 410));

        pnlLeft.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pnlLeft.setPreferredSize(new java.awt.Dimension(200, 410));
        pnlLeft.setLayout(null);

        jLabel2.setText("Estado");
        pnlLeft.add(jLabel2);
        jLabel2.setBounds(10, 50, 170, 14);

        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        pnlLeft.add(jComboBox1);
        jComboBox1.setBounds(10, 70, 170, 26);

        jLabel3.setText("Fecha ");
        pnlLeft.add(jLabel3);
        jLabel3.setBounds(10, 5, 180, 15);
        pnlLeft.add(txtFecha);
        txtFecha.setBounds(10, 20, 170, 26);

        jButton1.setText("Consultar");
        pnlLeft.add(jButton1);
        jButton1.setBounds(10, 103, 170, 30);

        jButton2.setText("Anular Resumen");
        pnlLeft.add(jButton2);
        jButton2.setBounds(10, 320, 170, 36);

        jButton3.setText("Nuevo Resumen");
        pnlLeft.add(jButton3);
        jButton3.setBounds(10, 160, 170, 36);

        jButton4.setText("Enviar Sunat");
        pnlLeft.add(jButton4);
        jButton4.setBounds(10, 200, 170, 36);

        jButton5.setText("Vereficar envio");
        pnlLeft.add(jButton5);
        jButton5.setBounds(10, 240, 170, 36);

        jButton6.setText("Recuperar CDR");
        pnlLeft.add(jButton6);
        jButton6.setBounds(10, 280, 170, 36);

        jSplitPane1.setLeftComponent(pnlLeft);

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanel6.setLayout(new java.awt.BorderLayout());

        jSplitPane2.setDividerLocation(150);
        jSplitPane2.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        jPanel5.setLayout(new java.awt.BorderLayout());

        tblGridComunicaciones.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String [] {
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPane1.setViewportView(tblGridComunicaciones);

        jPanel5.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jSplitPane2.setTopComponent(jPanel5);

        tblGridDetComunicaciones.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String [] {
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPane2.setViewportView(tblGridDetComunicaciones);

        jSplitPane2.setRightComponent(jScrollPane2);

        jPanel6.add(jSplitPane2, java.awt.BorderLayout.CENTER);

        jSplitPane1.setRightComponent(jPanel6);

        jPanel4.add(jSplitPane1, java.awt.BorderLayout.CENTER);

        jTabbedPane1.addTab("Comunicaciones de baja", jPanel4);

        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        // pack() sizes the frame from the preferred sizes, starting from the 1024x600 set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reads the date range and status only when clicked; nothing is queried automatically when the
     * tab opens.
     */
    private void btnConsultarResumenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnConsultarResumenActionPerformed

        ListarResumen();
    }//GEN-LAST:event_btnConsultarResumenActionPerformed

    /**
     * A double click sends a first event with count 1, so it loads the detail once; the second
     * event, with count 2, is ignored.
     */
    private void tblGridResumenMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblGridResumenMouseClicked
        if (evt.getClickCount() ==1 ) {

            // The view row is used directly as an index into tblResumen; this holds because done()
            // added the rows in the result's order.
            int row = tblGridResumen.getSelectedRow();

            // Passes the hidden column 0 of the result, the summary id, as text.
            ListarDetalleResumen(tblResumen.getValueAt(row, 0).toString());

        }
    }//GEN-LAST:event_tblGridResumenMouseClicked

    private void btnGenerarResumenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnGenerarResumenActionPerformed
        // The dialog's parent is the root pane of a new, never-shown JInternalFrame. The default
        // options are Yes, No and Cancel, and only Yes goes on; No, Cancel and closing the dialog
        // do nothing.
        int opo=JOptionPane.showConfirmDialog(new JInternalFrame().getRootPane(),"<HTML>\u00bfEst\u00e1 seguro que desea de generar el resumen?\n"
            + " confirmaci\u00f3n requerida");
        if (opo == JOptionPane.YES_OPTION) {
            GenerarResumen();
        }
        
    }//GEN-LAST:event_btnGenerarResumenActionPerformed

    /**
     * Sends the selected summary's id through SummaryDocuments.sendSummary. No message is shown on
     * success, and any exception from the lookup or the send is logged and shown in a dialog.
     */
    private void jButton10ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton10ActionPerformed
        try {
            int row = tblGridResumen.getSelectedRow();
            SummaryDocuments documents = new SummaryDocuments();
            documents.sendSummary(tblResumen.getValueAt(row, 0).toString());
            
        } catch (Exception ex) {
            Logger.getLogger(frmComprobantesElectronicos.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(rootPane, "No se pudo enviar el resumen: " + ex.getMessage(), "Aviso", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_jButton10ActionPerformed

    /**
     * Explicit search: it doubles single quotes like the live search, but passes op 1 so the wait
     * pane covers the window.
     */
    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton7ActionPerformed
        ListarVentas(txtFiltrar.getText().replace("'", "''"), 1);
    }//GEN-LAST:event_jButton7ActionPerformed

    /**
     * Sends all three DocumentListener callbacks to documentChanged, so every edit of the filter
     * field is handled in one place.
     */
    private void setJTexFieldChanged_filtrar(javax.swing.JTextField txt) {

        javax.swing.event.DocumentListener documentListener
                = new javax.swing.event.DocumentListener() {

            @Override
            public void changedUpdate(javax.swing.event.DocumentEvent documentEvent) {
                documentChanged(documentEvent);
            }

            @Override
            public void insertUpdate(javax.swing.event.DocumentEvent documentEvent) {

                documentChanged(documentEvent);

            }

            @Override
            public void removeUpdate(javax.swing.event.DocumentEvent documentEvent) {
                documentChanged(documentEvent);
            }
        };
        txt.getDocument().addDocumentListener(documentListener);
    }

    /**
     * CHANGE events report attribute changes, not text changes, so they are ignored; inserts and
     * removals both search again. Because setText on a non-empty field fires a removal and then an
     * insertion, it starts two searches.
     */
    private void documentChanged(javax.swing.event.DocumentEvent documentEvent) {

        javax.swing.event.DocumentEvent.EventType type = documentEvent.getType();

        if (!type.equals(javax.swing.event.DocumentEvent.EventType.CHANGE)) {
            if (type.equals(javax.swing.event.DocumentEvent.EventType.INSERT)) {

                txtChanged();
            } else if (type.equals(javax.swing.event.DocumentEvent.EventType.REMOVE)) {
                txtChanged();
            }
        }

    }

    /**
     * Live search runs only in Dinamica mode. In Especifica mode, exact matches wait for the
     * Consultar button. op 0 skips the wait pane so typing is never blocked.
     */
    private void txtChanged() {
        if (rdbDinamida.isSelected()) {
            // the filter text goes into SQL string literals, so single quotes are doubled
            ListarVentas(txtFiltrar.getText().replace("'", "''"), 0);
        }
    }

    /**
     * Keys must match the ListarVentas switch: 0 joined number, document and client; 1 client; 2
     * doc_persona; 3 COMPROBANTE; 4 date range only; 5 documento.
     */
    private void TipoFiltro() {
        cboFiltro = new ComboBoxModel();
        cboFiltro.Add(0, "Todos");
        cboFiltro.Add(1, "Cliente");
        cboFiltro.Add(2, "R.U.C/D.N.I");
        cboFiltro.Add(3, "Nro.Documento");
        cboFiltro.Add(4, "Fecha");
        cboFiltro.Add(5, "D./Venta");

        cmbFiltro.setModel(cboFiltro);

    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnConsultarResumen;
    private javax.swing.JButton btnGenerarResumen;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    /**
     * A raw JComboBox; IniTables gives it cboEstadoResumen, whose selected value is the status
     * key.
     */
    private javax.swing.JComboBox cmbEstadoResumen;
    /**
     * Also a raw JComboBox, holding cboFiltro from TipoFiltro.
     */
    private javax.swing.JComboBox cmbFiltro;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton10;
    private javax.swing.JButton jButton11;
    private javax.swing.JButton jButton12;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JComboBox<String> jComboBox1;
    private javax.swing.JComboBox<String> jComboBox2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JSplitPane jSplitPane3;
    private javax.swing.JSplitPane jSplitPane4;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JPanel pnlLeft;
    private javax.swing.JPanel pnlLeftResumen;
    /**
     * Chooses between contains-matching and exact matching in ListarVentas, and whether typing
     * searches at all.
     */
    private javax.swing.JRadioButton rdbDinamida;
    private javax.swing.JRadioButton rdbEspecifica;
    /**
     * When selected, ListarVentas adds the txtFecDesde–txtFecHasta range to every case except 4,
     * which always applies it.
     */
    private javax.swing.JRadioButton rdbFecha;
    private javax.swing.JTable tblGridComunicaciones;
    private javax.swing.JTable tblGridDetComunicaciones;
    private javax.swing.JTable tblGridDetResumen;
    private javax.swing.JTable tblGridResumen;
    /**
     * Shows ModelVentas rows; column 10 is hidden by CabeceraVentas.
     */
    private javax.swing.JTable tblGridVentas;
    private com.toedter.calendar.JDateChooser txtFecDesde;
    private com.toedter.calendar.JDateChooser txtFecHasta;
    private com.toedter.calendar.JDateChooser txtFecha;
    private com.toedter.calendar.JDateChooser txtFechaEmisionResumen;
    /**
     * Start of the summary listing range; the constructor sets it to today.
     */
    private com.toedter.calendar.JDateChooser txtFechaResumen;
    /**
     * End of the summary listing range, inclusive; the constructor does not set it.
     */
    private com.toedter.calendar.JDateChooser txtFechaResumenHasta;
    /**
     * Declared as JTextField but created as a JTextFieldHint, which must therefore be a JTextField
     * subtype; its document carries the live-search listener.
     */
    private javax.swing.JTextField txtFiltrar;
    // End of variables declaration//GEN-END:variables
}
