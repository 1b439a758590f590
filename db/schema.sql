-- Schema of the electronic receipts (PostgreSQL).

create table usuario (
    id_persona   int primary key,
    login        varchar(50) not null unique,
    todas_ventas boolean not null default false
);
insert into usuario values (1, 'admin', true);

-- states of a summary sent to SUNAT; a new summary is pending (0)
create table estado_sunat (
    id   int primary key,
    name varchar(50) not null
);
insert into estado_sunat values (0, 'Pendiente'), (1, 'Enviado'), (2, 'Aceptado'), (3, 'Rechazado');

-- states of a sale document
create table estado_venta (
    id   int primary key,
    name varchar(50) not null
);
insert into estado_venta values (1, 'Emitido'), (2, 'Aceptado'), (3, 'Rechazado'), (4, 'Anulado');

-- sale documents: '01' factura, '03' boleta
create table venta (
    id              serial primary key,
    tipo_documento  char(2) not null,
    serie           varchar(4) not null,
    numero          int not null,
    fecha_venta     timestamp not null default now(),
    doc_persona     varchar(11) not null,
    cliente         varchar(200) not null,
    id_vendedor     int not null,
    id_sucursal     int not null,
    moneda          char(3) not null default 'PEN',
    gravada         numeric(12,2) not null default 0,
    exonerada       numeric(12,2) not null default 0,
    inafecta        numeric(12,2) not null default 0,
    otros_cargos    numeric(12,2) not null default 0,
    isc             numeric(12,2) not null default 0,
    igv             numeric(12,2) not null default 0,
    gratuita        numeric(12,2) not null default 0,
    percepcion      numeric(12,2) not null default 0,
    total           numeric(12,2) not null default 0,
    id_estado       int not null default 1 references estado_venta,
    estado_sunat    varchar(50),
    respuesta_sunat text,
    unique (tipo_documento, serie, numero)
);

-- the form reads these columns by their place: 1 fecha, 2 comprobante, 3 moneda, 4 total,
-- 8 id_estado, 10 cliente, 15 estado, 43 estado_sunat, 48 respuesta_sunat; the D./Venta filter reads documento
create view v_listar_cabecera_facturacion as
select v.id, v.fecha_venta::date as fecha, v.serie || '-' || v.numero as comprobante, v.moneda, v.total,
       v.tipo_documento, v.serie, v.numero, v.id_estado, v.doc_persona, v.cliente, v.id_vendedor,
       v.id_sucursal, v.fecha_venta, v.gravada, e.name as estado, v.exonerada, v.inafecta, v.otros_cargos,
       v.isc, v.igv, v.gratuita, v.percepcion,
       case v.tipo_documento when '01' then 'FACTURA' when '03' then 'BOLETA' end as documento, null as c24, null as c25, null as c26, null as c27, null as c28, null as c29,
       null as c30, null as c31, null as c32, null as c33, null as c34, null as c35, null as c36,
       null as c37, null as c38, null as c39, null as c40, null as c41, null as c42,
       v.estado_sunat, null as c44, null as c45, null as c46, null as c47, v.respuesta_sunat
from venta v
join estado_venta e on e.id = v.id_estado;

-- daily summaries of boletas (RC-yyyymmdd-lote)
create table resumen (
    id                     serial primary key,
    ruc                    varchar(11) not null,
    fecha_emision          date not null,
    fecha_resumen          date not null default current_date,
    lote                   int not null,
    nombre_resumen         varchar(30) not null,
    ticket                 varchar(50),
    fecha_envio            timestamp,
    nombre_archivo         varchar(60),
    resumen_enviado_status int not null default 0 references estado_sunat,
    unique (fecha_resumen, lote)
);

create table detresumen (
    id           serial primary key,
    resumen_id   int not null references resumen,
    venta_id     int not null unique references venta,
    tipo         char(2) not null,
    serie        varchar(4) not null,
    numero       int not null,
    gravada      numeric(12,2) not null,
    exonerada    numeric(12,2) not null,
    inafecta     numeric(12,2) not null,
    otros_cargos numeric(12,2) not null,
    isc          numeric(12,2) not null,
    igv          numeric(12,2) not null,
    gratuita     numeric(12,2) not null,
    percepcion   numeric(12,2) not null,
    total        numeric(12,2) not null
);

create view v_resumen as
select r.id, r.fecha_emision, r.fecha_resumen, r.nombre_resumen, r.lote, r.ticket, r.fecha_envio,
       r.nombre_archivo, e.name as estado, r.resumen_enviado_status, r.ruc
from resumen r
join estado_sunat e on e.id = r.resumen_enviado_status;

create view v_detresumen as
select tipo, serie, numero, gravada, exonerada, inafecta, otros_cargos, isc, igv, gratuita, percepcion,
       total, resumen_id, id
from detresumen;
