package library;

import android.content.Context;
import android.util.Log;

import clases.Inmueble;

import com.facebook.Session;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps the form-encoded POST calls to a single endpoint; the "tag" parameter selects the server
 * action. Every call is blocking, so it must run off the UI thread.
 */
public class UserFunctions {

    private JSONParser jsonParser;

    // URL del servidor: la string url_server, asignada por MiApp al iniciar
    public static String UrlServer;

    // Tag de login
    private static final String login_tag = "login";

    // Tag de registro
    private static final String register_tag = "register";

    //Tag de modificacion del usuario
    private static final String modif_tag = "modif_user";

    //Tag de registro de inmueble
    private static final String reg_inmueble_tag="reg_inmueble";

    //Tag de registro de inmueble-Imagen
    private static final String reg_inmueble_img_tag="reg_inmueble_img";

    /**
     * Funcion constructora
     * initializa el parser de JSON
     */
    public UserFunctions(){
        jsonParser = new JSONParser();
    }

    /**
     * Funcion para el login del usuario
     * Devuelve JSON
     * params correo electronico, password
     * */
    public JSONObject loginUser(String email, String password){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", login_tag));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        // Returns whatever JSONParser yields; callers must handle a failed request themselves.
        return jsonParser.getJSONFromUrl(UrlServer, params);
    }

    /**
     * Funcion para registrar el usuario
     * Toma como param el nombre, email, password y categoria
     * */
    public JSONObject registerUser(String name, String email, String password, String categoriaUsuario){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", register_tag));
        params.add(new BasicNameValuePair("nombre", name));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("categoria", categoriaUsuario));

        return jsonParser.getJSONFromUrl(UrlServer, params);
    }

    /**
     * Funcion para registrar al usuario que esta dentro de la aplicacion FB
     * Toma como param ID de FB y su nombre.
     * */
    public JSONObject registerUserFB(String IdUserFB, String name){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "register_FB_User"));
        params.add(new BasicNameValuePair("IdFacebook", IdUserFB));
        params.add(new BasicNameValuePair("Nombre", name));

        return jsonParser.getJSONFromUrl(UrlServer, params);
    }

    /**
     * Funcion para modificar el usuario
     * Toma como param el id, nombre, email y password
     * */
    public JSONObject ModifUser(String IdUsuario, String name, String email, String password){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", modif_tag));
        params.add(new BasicNameValuePair("idUsuario", IdUsuario));
        params.add(new BasicNameValuePair("nombre", name));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));

        return jsonParser.getJSONFromUrl(UrlServer, params);
    }

    /**
     * Funcion usada para Registrar un inmueble
     * devuelve el inmueble registrado
     * */
    public Inmueble registrarInmueble(String IdUsuario,String Titulo,String Descripcion,String CategoriaInmueble,String TipoTransaccion,
                                          String Ciudad,String TipoInmueble,String Precio,String ContactoTelef,String ContactoEmail,
                                          String Direccion,String Lat,String Long,String TipoMoneda){
        // Stays null if the POST fails; there is then no inmueble to return.
        InputStream is = null;

        // Map for server
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", reg_inmueble_tag));
        params.add(new BasicNameValuePair("UserId", IdUsuario));
        params.add(new BasicNameValuePair("titulo", Titulo));
        params.add(new BasicNameValuePair("descripcion", Descripcion));
        params.add(new BasicNameValuePair("CategoriaInmueble", CategoriaInmueble));
        params.add(new BasicNameValuePair("TipoTransaccion", TipoTransaccion));
        params.add(new BasicNameValuePair("Ciudad", Ciudad));
        params.add(new BasicNameValuePair("TipoInmueble", TipoInmueble));
        params.add(new BasicNameValuePair("Precio", Precio));
        params.add(new BasicNameValuePair("ContactoTelef", ContactoTelef));
        params.add(new BasicNameValuePair("ContactoEmail", ContactoEmail));
        params.add(new BasicNameValuePair("Direccion", Direccion));
        params.add(new BasicNameValuePair("Latitud", Lat));
        params.add(new BasicNameValuePair("Longitud",Long));
        params.add(new BasicNameValuePair("TipoMoneda",TipoMoneda));

        //http post
        try{
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UrlServer);
            httppost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        }catch(Exception e)
        {
            Log.e("Principal", "Error al conectar con el listado de inmuebles " + e.toString());
        }
        //sin conexion no hay nada que leer
        if (is == null) {
            return null;
        }

        //Parseamos el JSON a un string
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String linea=null;
        try {

            // readLine drops line breaks, so lines are joined with nothing between them; this is
            // harmless for JSON.
            while ((linea = br.readLine()) !=null)
            {
                sb.append(linea);
            }
        } catch (Exception e) {
            Log.e("Principal", "Error al realizar el while" + e.toString());
        }
        try {
            is.close();
        } catch (Exception e) {
            Log.e("Principal", "error al cerrar el input stream" + e.toString());
        }
        String resultado= sb.toString();
        try {

            // The reply is expected as a JSON array. Only the first element is turned into an
            // Inmueble; an empty array or a parse error returns null.
            if (!resultado.equals(""))
            {
                    JSONArray arrJson = new JSONArray(resultado);
                    for (int i=0; i < arrJson.length() ; i++) {
                        JSONObject json = arrJson.getJSONObject(i);

                        // The field order must match this Inmueble constructor exactly, because
                        // every value is a String.
                        return new Inmueble(json.getInt("id_inmueble"),
                                json.getString("titulo"),
                                json.getString("descripcion"),
                                json.getString("latitud"),
                                json.getString("longitud"),
                                json.getString("contacto_telefono"),
                                json.getString("contacto_email"),
                                json.getString("fecha_registro"),
                                json.getString("fecha_ultima_actualizacion"),
                                json.getString("estado"),
                                json.getString("direccion"),
                                json.getString("id_usuario"),
                                json.getString("id_categoria"),
                                json.getString("precio"),
                                json.getString("cantidad_vistas"),
                                json.getString("id_ciudad"),
                                json.getString("Ciudad"),
                                json.getString("id_tipo_inmueble"),
                                json.getString("DescTipoInmueble"),
                                json.getString("id_tipo_transaccion"),
                                json.getString("DescTipoTransac"),
                                json.getString("id_moneda"),
                                json.getString("DescMoneda"),
                                json.getString("url_img_principal"));
                    }
            }
        }catch(Exception e){
            Log.e("AgregarImueble", "error al crear nuevo inmueble" + e.toString());
        }
        return null;
    }


    /**
     * Funcion usada para Registrar una imagen de un inmueble
     * */
    public JSONObject registrarInmuebleImagen(String IdImueble,String urlImgServer){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", reg_inmueble_img_tag));
        params.add(new BasicNameValuePair("id_inmueble", IdImueble));
        params.add(new BasicNameValuePair("url_foto", urlImgServer));

        return jsonParser.getJSONFromUrl(UrlServer, params);
    }

    /**
     * Funcion para chequear el estado de login del usuario
     * Chequea despues de obtener los datos del usuario desde SQLite
     * */
    public boolean isUserLoggedIn(Context context){
        boolean respuesta=false;
        // Any row in the local user table counts as logged in.
        DatabaseHandler db = new DatabaseHandler(context);
        int count = db.getRowCount();
        if(count > 0){
            // user logged in
            respuesta= true;
        }

        //Chequeamos si esta logeado en loginFB
        Session session = Session.getActiveSession();
        // An existing session counts only if it is open. When there is no active session, one
        // restored from cache counts even if it is not open.
        if (session != null) {

            if (session.isOpened()) {
                // session is already open
                respuesta=true;
            }

        } else {
            // if there is no active session,
            // try to open one from the cache
            Session session2 = Session.openActiveSessionFromCache(context);
            // openActiveSessionFromCache returns null when no cached token exists.
            if (session2 != null) {
                respuesta=true;
            }
        }

        return respuesta;
    }

    /**
     * Checks only the local database, ignoring Facebook.
     */
    public boolean esUsuarioDelaAppYEstaLogueado(Context context){
        boolean respuesta=false;
        DatabaseHandler db = new DatabaseHandler(context);
        int count = db.getRowCount();
        if(count > 0){
            // user logged in
            respuesta= true;
        }
        return respuesta;
    }

    /**
     * Checks only the Facebook session, with the same cache fallback as isUserLoggedIn.
     */
    public boolean esUsuarioFBYEstaLogueado(Context context){
        boolean respuesta=false;
        //Chequeamos si esta logeado en loginFB
        Session session = Session.getActiveSession();
        if (session != null) {

            if (session.isOpened()) {
                // session is already open
                respuesta=true;
            }

        } else {
            // if there is no active session,
            // try to open one from the cache
            Session session2 = Session.openActiveSessionFromCache(context);
            if (session2 != null) {
                respuesta=true;
            }
        }

        return respuesta;
    }

    /**
     * Funcion para el logout del usuario
     * resetea la base de datos
     * */
    public boolean logoutUser(Context context){
        // Clears only the local login table; no Facebook session is closed here.
        DatabaseHandler db = new DatabaseHandler(context);
        db.resetLogin();
        return true;
    }


    /**
     * Returns an empty Inmueble rather than null when there is no reply, or it is empty or
     * unparseable.
     */
    public Inmueble getInmuebleCompletoxId(int IdInmueble){
        Inmueble m=new Inmueble();

        // si queda null no hubo respuesta que leer
        InputStream is = null;

        // Map for server
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "getInmuebleCompleto_tag"));
        // The id is sent as decimal text.
        params.add(new BasicNameValuePair("IdInmueble", IdInmueble+""));

        //http post
        try{
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UrlServer);// me conecte al server
            httppost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        }catch(Exception e)
        {
            Log.e("UserFunctions", "Error al obtener el inmueble por id" + e.toString());
        }
        //sin conexion no hay nada que leer
        if (is == null) {
            return m;
        }

        //Parseamos el JSON a un string
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String linea=null;
        try {

            while ((linea = br.readLine()) !=null)
            {
                sb.append(linea);
            }
        } catch (Exception e) {
            Log.e("UserFunctions", "Error al obtener el inmueble por id" + e.toString());
        }
        try {
            is.close();
        } catch (Exception e) {
            Log.e("Principal", "error al cerrar el input stream" + e.toString());
        }
        String resultado= sb.toString();
        try {

            if (!resultado.equals(""))
            {

                JSONArray arrJson = new JSONArray(resultado);

                for (int i=0; i < arrJson.length() ; ++i)
                {
                    JSONObject json = arrJson.getJSONObject(i);
                    // Only the first array element is used; the rest are read but ignored.
                    if (i==0)
                    {
                        // This constructor takes a different argument order from the one in
                        // registrarInmueble (id_tipo_inmueble comes fourth), so keep the keys
                        // aligned with it.
                        m = new Inmueble(json.getInt("id_inmueble"),
                                json.getString("titulo"),
                                json.getString("descripcion"),
                                json.getString("id_tipo_inmueble"),
                                json.getString("latitud"),
                                json.getString("longitud"),
                                json.getString("contacto_telefono"),
                                json.getString("contacto_email"),
                                json.getString("fecha_registro"),
                                json.getString("fecha_ultima_actualizacion"),
                                json.getString("estado"),
                                json.getString("direccion"),
                                json.getString("id_usuario"),
                                json.getString("id_ciudad"),
                                json.getString("id_categoria"),
                                json.getString("precio"),
                                json.getString("id_tipo_transaccion"),
                    json.getString("cantidad_vistas"));
                    }
                }
            }
        }catch(Exception e){
            Log.e("ListadoInmuebles", "error al cerrar el input stream" + e.toString());
        }

        return m;
    }


    /**
     * Funcion para obtener las tablas menores (paises, ciudades, tipos, monedas, categorias)
     * */
    public JSONObject getTablasMenores(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "get_tablas_menores"));
        return jsonParser.getJSONFromUrl(UrlServer, params);
    }

    public JSONObject ModifEstadoInmuebleDelUsuario(String IdInmueble, String estado){
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", "modif_estado_inmueble"));
        params.add(new BasicNameValuePair("idInmueble", IdInmueble));
        params.add(new BasicNameValuePair("estado", estado));


        return jsonParser.getJSONFromUrl(UrlServer, params);
    }

}
