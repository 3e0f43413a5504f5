// Stand-in for the app's web API (one index.php that takes form POSTs, whose "tag" field picks the
// action), which can't be had here. JDK only; it keeps its data in memory, seeded from datos.txt
// beside it, and serves the listings' photos from fotos/ under /fotos/.
// Filters: id_categoria, id_tipo_transaccion, id_ciudad and id_tipo_inmueble match by id, "0" or
// absent meaning any; id_moneda likewise, with the text "id_moneda" meaning any; precioDesde and
// precioHasta bound the price. "Near" a point (get_inmuebles_x_zona) is within CERCANIA degrees of
// latitude and of longitude (about 16 km).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorApi implements HttpHandler {

	static final double CERCANIA = 0.15;

	/** The lookup tables the app keeps in SQLite: table, id column, description column. */
	static final String[][] TABLAS_MENORES = {
		{"paises", "id_pais", "nombre"},
		{"ciudades", "id_ciudad", "nombre"},
		{"tipos_inmueble", "id_tipo_inmueble", "nombre"},
		{"tipos_transaccion", "id_tipo_transaccion", "nombre"},
		{"monedas", "id_moneda", "nombre"},
		{"categorias", "id_categoria", "nombre"},
	};

	final Map<String, List<Map<String, String>>> tablas = new LinkedHashMap<String, List<Map<String, String>>>();
	final File carpeta;
	final String base;

	ServidorApi(File carpeta, int puerto) throws IOException {
		this.carpeta = carpeta;
		this.base = "http://localhost:" + puerto + "/";
		List<Map<String, String>> tabla = null;
		String[] columnas = null;
		for (String linea : Files.readAllLines(new File(carpeta, "datos.txt").toPath(), StandardCharsets.UTF_8)) {
			if (linea.isEmpty() || linea.startsWith("#")) continue;
			String[] campos = linea.split("\t", -1);
			if (linea.startsWith("@")) {
				columnas = campos;
				tabla = new ArrayList<Map<String, String>>();
				tablas.put(campos[0].substring(1), tabla);
				continue;
			}
			Map<String, String> fila = new LinkedHashMap<String, String>();
			for (int i = 1; i < columnas.length; i++) {
				fila.put(columnas[i], i - 1 < campos.length ? campos[i - 1] : "");
			}
			tabla.add(fila);
		}
	}

	/** Starts the server on localhost at the given port, with the data of the given folder. */
	public static HttpServer iniciar(int puerto, File carpeta) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
		http.createContext("/", new ServidorApi(carpeta, puerto));
		http.start();
		return http;
	}

	public void handle(HttpExchange ex) throws IOException {
		String ruta = ex.getRequestURI().getPath();
		byte[] cuerpo;
		String tipo = "application/json; charset=utf-8";
		int estado = 200;
		if (ruta.startsWith("/fotos/") && new File(carpeta, ruta).isFile()) {
			cuerpo = Files.readAllBytes(new File(carpeta, ruta).toPath());
			tipo = "image/png";
		} else if (ruta.endsWith("index.php") && "POST".equals(ex.getRequestMethod())) {
			cuerpo = json(responder(leerFormulario(ex))).getBytes(StandardCharsets.UTF_8);
		} else {
			cuerpo = new byte[0];
			estado = 404;
		}
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
		OutputStream os = ex.getResponseBody();
		os.write(cuerpo);
		os.close();
	}

	static Map<String, String> leerFormulario(HttpExchange ex) throws IOException {
		String tipo = ex.getRequestHeaders().getFirst("Content-Type");
		String charset = tipo != null && tipo.contains("charset=") ? tipo.substring(tipo.indexOf("charset=") + 8).trim() : "UTF-8";
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String par : new String(bytes.toByteArray(), StandardCharsets.US_ASCII).split("&")) {
			if (par.isEmpty()) continue;
			int igual = par.indexOf('=');
			String clave = igual < 0 ? par : par.substring(0, igual);
			String valor = igual < 0 ? "" : par.substring(igual + 1);
			form.put(URLDecoder.decode(clave, charset), URLDecoder.decode(valor, charset));
		}
		return form;
	}

	Object responder(Map<String, String> p) {
		String tag = valor(p, "tag");
		if (tag.equals("login")) {
			Map<String, String> u = buscar("usuarios", "email", valor(p, "email"));
			if (u == null || !u.get("password").equals(valor(p, "password").trim())) {
				return error(1, "Email o password incorrecto");
			}
			return respuestaUsuario(tag, 1, u, "nombre", "password", "email", "categoria");
		}
		if (tag.equals("register")) {
			if (buscar("usuarios", "email", valor(p, "email")) != null) {
				return error(2, "El usuario ya existe");
			}
			Map<String, String> u = nuevaFila("usuarios", "id_usuario");
			u.put("nombre", valor(p, "nombre"));
			u.put("email", valor(p, "email"));
			u.put("password", valor(p, "password").trim());
			u.put("categoria", valor(p, "categoria"));
			return respuestaUsuario(tag, 1, u, "nombre", "password", "email", "categoria");
		}
		if (tag.equals("register_FB_User")) {
			Map<String, String> u = buscar("usuarios", "id_user_facebook", valor(p, "IdFacebook"));
			int exito = 2;
			if (u == null) {
				u = nuevaFila("usuarios", "id_usuario");
				u.put("id_user_facebook", valor(p, "IdFacebook"));
				u.put("nombre", valor(p, "Nombre"));
				exito = 1;
			}
			return respuestaUsuario(tag, exito, u, "id_user_facebook", "nombre");
		}
		if (tag.equals("modif_user")) {
			Map<String, String> u = buscar("usuarios", "id_usuario", valor(p, "idUsuario"));
			if (u == null) return error(1, "Usuario desconocido");
			u.put("nombre", valor(p, "nombre"));
			u.put("email", valor(p, "email"));
			u.put("password", valor(p, "password").trim());
			return respuestaUsuario(tag, 1, u, "nombre", "password", "email", "categoria");
		}
		if (tag.equals("reg_inmueble")) {
			List<Object> registrado = new ArrayList<Object>();
			if (valor(p, "titulo").trim().isEmpty()) return registrado;
			String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			Map<String, String> m = nuevaFila("inmuebles", "id_inmueble");
			String[][] campos = {{"titulo", "titulo"}, {"descripcion", "descripcion"}, {"latitud", "Latitud"},
				{"longitud", "Longitud"}, {"contacto_telefono", "ContactoTelef"}, {"contacto_email", "ContactoEmail"},
				{"direccion", "Direccion"}, {"id_usuario", "UserId"}, {"id_categoria", "CategoriaInmueble"},
				{"precio", "Precio"}, {"id_ciudad", "Ciudad"}, {"id_tipo_inmueble", "TipoInmueble"},
				{"id_tipo_transaccion", "TipoTransaccion"}, {"id_moneda", "TipoMoneda"}};
			for (String[] c : campos) m.put(c[0], valor(p, c[1]));
			m.put("fecha_registro", hoy);
			m.put("fecha_ultima_actualizacion", hoy);
			m.put("estado", "Nueva!");
			m.put("cantidad_vistas", "0");
			m.put("url_img_principal", "null");
			registrado.add(inmueble(m));
			return registrado;
		}
		if (tag.equals("reg_inmueble_img")) {
			if (buscar("inmuebles", "id_inmueble", valor(p, "id_inmueble")) == null) return error(1, "Inmueble desconocido");
			Map<String, String> foto = new LinkedHashMap<String, String>();
			foto.put("id_inmueble", valor(p, "id_inmueble"));
			foto.put("url_foto", valor(p, "url_foto"));
			tablas.get("fotos").add(foto);
			return exito(tag);
		}
		if (tag.equals("getImagenesxInmueble_tag")) {
			List<Object> fotos = new ArrayList<Object>();
			for (Map<String, String> f : tablas.get("fotos")) {
				if (f.get("id_inmueble").equals(valor(p, "IdInmueble"))) {
					Map<String, String> foto = new LinkedHashMap<String, String>();
					foto.put("url_completa", url(f.get("url_foto")));
					fotos.add(foto);
				}
			}
			return fotos;
		}
		if (tag.equals("getInmuebleCompleto_tag")) {
			List<Object> encontrado = new ArrayList<Object>();
			Map<String, String> m = buscar("inmuebles", "id_inmueble", valor(p, "IdInmueble"));
			if (m != null) encontrado.add(inmueble(m));
			return encontrado;
		}
		if (tag.equals("modif_estado_inmueble")) {
			Map<String, String> m = buscar("inmuebles", "id_inmueble", valor(p, "idInmueble"));
			if (m == null) return error(1, "Inmueble desconocido");
			m.put("estado", valor(p, "estado"));
			return exito(tag);
		}
		if (tag.equals("get_inmuebles_x_zona") || tag.equals("get_inmuebles_filtros_listado")) {
			boolean porZona = tag.equals("get_inmuebles_x_zona");
			List<Object> lista = new ArrayList<Object>();
			for (Map<String, String> m : tablas.get("inmuebles")) {
				if (cumpleFiltros(m, p) && (!porZona || cerca(m, p))) lista.add(inmueble(m));
			}
			return lista;
		}
		if (tag.equals("get_tablas_menores")) {
			Map<String, Object> r = exito(tag);
			List<Object> lista = new ArrayList<Object>();
			for (String[] t : TABLAS_MENORES) {
				Map<String, Object> tabla = new LinkedHashMap<String, Object>();
				tabla.put("tabla", t[0]);
				tabla.put("col_id", t[1]);
				tabla.put("col_descripcion", t[2]);
				List<Object> filas = new ArrayList<Object>();
				for (Map<String, String> f : tablas.get(t[0])) {
					Map<String, String> fila = new LinkedHashMap<String, String>();
					fila.put("id", f.get(t[1]));
					fila.put("descripcion", f.get(t[2]));
					filas.add(fila);
				}
				tabla.put("filas", filas);
				lista.add(tabla);
			}
			r.put("tablas", lista);
			return r;
		}
		return error(1, "Tag desconocido: " + tag);
	}

	static boolean cumpleFiltros(Map<String, String> m, Map<String, String> p) {
		for (String id : new String[] {"id_categoria", "id_tipo_transaccion", "id_ciudad", "id_tipo_inmueble", "id_moneda"}) {
			String filtro = valor(p, id);
			if (!filtro.isEmpty() && !filtro.equals("0") && !filtro.equals(id) && !filtro.equals(m.get(id))) return false;
		}
		double precio = Double.parseDouble(m.get("precio"));
		if (!valor(p, "precioDesde").isEmpty() && precio < Double.parseDouble(valor(p, "precioDesde"))) return false;
		if (!valor(p, "precioHasta").isEmpty() && precio > Double.parseDouble(valor(p, "precioHasta"))) return false;
		return true;
	}

	static boolean cerca(Map<String, String> m, Map<String, String> p) {
		return Math.abs(Double.parseDouble(m.get("latitud")) - Double.parseDouble(valor(p, "latitud"))) <= CERCANIA
			&& Math.abs(Double.parseDouble(m.get("longitud")) - Double.parseDouble(valor(p, "longitud"))) <= CERCANIA;
	}

	/** A listing as the app reads it: its row, its lookup descriptions and its photo's address. */
	Map<String, String> inmueble(Map<String, String> m) {
		Map<String, String> r = new LinkedHashMap<String, String>(m);
		r.put("Ciudad", descripcion("ciudades", "id_ciudad", m.get("id_ciudad")));
		r.put("DescTipoInmueble", descripcion("tipos_inmueble", "id_tipo_inmueble", m.get("id_tipo_inmueble")));
		r.put("DescTipoTransac", descripcion("tipos_transaccion", "id_tipo_transaccion", m.get("id_tipo_transaccion")));
		r.put("DescMoneda", descripcion("monedas", "id_moneda", m.get("id_moneda")));
		r.put("url_img_principal", url(m.get("url_img_principal")));
		return r;
	}

	String descripcion(String tabla, String columnaId, String id) {
		Map<String, String> fila = buscar(tabla, columnaId, id);
		return fila == null ? "" : fila.get("nombre");
	}

	/** A photo's file name becomes its address here; "null" and full addresses stay as they are. */
	String url(String foto) {
		return foto.equals("null") || foto.startsWith("http") ? foto : base + "fotos/" + foto;
	}

	Map<String, String> buscar(String tabla, String columna, String valor) {
		for (Map<String, String> fila : tablas.get(tabla)) {
			if (valor.equals(fila.get(columna))) return fila;
		}
		return null;
	}

	Map<String, String> nuevaFila(String tabla, String columnaId) {
		int id = 0;
		for (Map<String, String> fila : tablas.get(tabla)) id = Math.max(id, Integer.parseInt(fila.get(columnaId)));
		Map<String, String> nueva = new LinkedHashMap<String, String>();
		nueva.put(columnaId, "" + (id + 1));
		tablas.get(tabla).add(nueva);
		return nueva;
	}

	static Map<String, Object> respuestaUsuario(String tag, int exito, Map<String, String> u, String... campos) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("tag", tag);
		r.put("success", exito);
		r.put("error", 0);
		r.put("id_usuario", u.get("id_usuario"));
		Map<String, String> usuario = new LinkedHashMap<String, String>();
		for (String c : campos) usuario.put(c, u.get(c) == null ? "" : u.get(c));
		r.put("usuario", usuario);
		return r;
	}

	static Map<String, Object> exito(String tag) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("tag", tag);
		r.put("success", 1);
		r.put("error", 0);
		return r;
	}

	static Map<String, Object> error(int codigo, String mensaje) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("success", 0);
		r.put("error", codigo);
		r.put("error_msg", mensaje);
		return r;
	}

	static String valor(Map<String, String> p, String clave) {
		return p.get(clave) == null ? "" : p.get(clave);
	}

	/** JSON text of maps, lists, numbers and strings; characters past ASCII are escaped. */
	static String json(Object o) {
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (sb.length() > 1) sb.append(',');
				sb.append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object e : (List<?>) o) {
				if (sb.length() > 1) sb.append(',');
				sb.append(json(e));
			}
			return sb.append(']').toString();
		}
		if (o instanceof Number) return o.toString();
		StringBuilder sb = new StringBuilder("\"");
		for (char c : String.valueOf(o).toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}
}
