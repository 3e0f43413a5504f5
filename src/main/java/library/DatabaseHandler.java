/*
 * Keeps a local SQLite store for an Android app: on first open it builds ten tables, and its
 * methods insert, read and empty rows in them. The add methods and the two lookup fillers each
 * open the writable database, insert through ContentValues and close it, and they log exceptions
 * instead of throwing them. The readers turn usuarios into a map, four lookup tables into
 * ObjetoSpinner lists and one inmuebles_cache row into an Inmueble. The reset methods delete rows
 * and keep the schema, while onUpgrade drops and recreates every table. The readers fetch columns
 * by position, so their indexes depend on the column order written in onCreate, and the two must
 * change together.
 */
package library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import clases.FilaTablaMenor;
import clases.Inmueble;
import clases.ObjetoSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the first getWritableDatabase or getReadableDatabase call in any
 * method opens the file and runs onCreate or onUpgrade when needed before returning.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
 
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "ipositiv_oga";
 
    // Tabla Usuarios
    private static final String TABLE_LOGIN = "usuarios";
 
    // Columnas Usuarios
    private static final String KEY_ID = "id_usuario";
    /**
     * Only addUserFB fills this column; rows stored by addUser keep it null, so getUserDetails
     * returns null under id_user_facebook for them.
     */
    private static final String KEY_ID_FACEBOOK = "id_user_facebook";
    private static final String KEY_NAME = "nombre";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_EMAIL = "email";
    /**
     * The last usuarios column, so getUserDetails reads it at cursor index 5.
     */
    private static final String KEY_CATEGORIA = "categoria";
    
    //Tabla Inmuebles Login
    private static final String TABLE_INMUEBLE = "inmuebles";
    
    //Columnas Inmuebles
    private static final String IKEY_ID_INMUEBLE = "id_inmueble";
    private static final String IKEY_TITULO = "titulo";
    private static final String IKEY_DESCRIPCION = "descripcion";
    /**
     * Latitude and longitude are TEXT columns, so SQLite stores them as the strings passed to
     * addInmueble and does not convert them to numbers.
     */
    private static final String IKEY_LATITUD = "latitud";
    private static final String IKEY_LONGITUD = "longitud";
    private static final String IKEY_CONTACTO_TELEF = "contacto_telef";
    private static final String IKEY_CONTACTO_EMAIL = "contacto_email";
    private static final String IKEY_FECHA_REGISTRO = "fecha_registro";
    private static final String IKEY_FECHA_ULT_ACT = "fecha_ultima_actualizacion";
    private static final String IKEY_ESTADO= "estado";
    private static final String IKEY_DIRECCION= "direccion";
    /**
     * Same column name as KEY_ID in usuarios. It is declared INTEGER although addInmueble passes a
     * String, so SQLite's integer affinity stores numeric text such as "42" as the number 42.
     */
    private static final String IKEY_USUARIO= "id_usuario";
    private static final String IKEY_PRECIO= "precio";
    private static final String IKEY_CANT_VISITAS= "cantidad_vistas";
    
    /**
     * Each lookup value is stored in a property row twice, as its id and as its description text,
     * so reading a property back needs no join with ciudades, tipos_inmueble, tipos_transaccion or
     * monedas.
     */
    private static final String IKEY_CIUDAD= "id_ciudad";
    private static final String IKEY_DESC_CIUDAD= "desc_ciudad";
    private static final String IKEY_TIPO_INMUEBLE= "id_tipo_inmueble";
    private static final String IKEY_DESC_TIPO_INMUEBLE= "desc_tipo_inmueble";
    private static final String IKEY_TIPO_TRANSAC= "id_tipo_transaccion";
    private static final String IKEY_DESC_TIPO_TRANSAC= "desc_tipo_transaccion";
    private static final String IKEY_MONEDA= "id_moneda";
    private static final String IKEY_DESC_MONEDA= "desc_moneda";
    /**
     * The last property column, read at cursor index 22 in ObtenerInmueblePorId.
     */
    private static final String IKEY_IMG_PRINCIPAL= "url_img_principal";

    //Tabla Inmueble Cache
    private static final String TABLE_INMUEBLE_CACHE = "inmuebles_cache";
    
    //Tabla Fotos de Inmueble
    private static final String TABLE_INMUEBLE_FOTOS = "inmueble_fotos";
    
    //Columnas Fotos de Inmueble
    private static final String FKEY_ID_INMUEBLE = "id_inmueble";
    /**
     * inmueble_fotos has no primary key, so one property id can have many rows, one per photo URL,
     * and inserting the same pair twice keeps both copies.
     */
    private static final String FKEY_URL_FOTO = "url_foto";
    
    //Tabla Paises
    private static final String TABLE_PAISES = "paises";
    
    //Columnas Paises
    private static final String PKEY_ID_PAIS = "id_pais";
    /**
     * Every lookup table names its text column nombre; the readers use position 1 and never the
     * name.
     */
    private static final String PKEY_NOMBRE = "nombre";
    

    //Tabla Ciudades
    private static final String TABLE_CIUDADES = "ciudades";
    
    //Columnas Ciudades
    private static final String CKEY_ID_CIUDAD = "id_ciudad";
    private static final String CKEY_NOMBRE = "nombre";
    

    //Tabla Tipos de Inmueble
    private static final String TABLE_TIPOS_INMUEBLE = "tipos_inmueble";
    
    //Columnas Tipos de Inmueble
    private static final String TKEY_ID_TIPO_INMUEBLE= "id_tipo_inmueble";
    private static final String TKEY_NOMBRE= "nombre";

    //Tabla Tipos de Transaccion
    private static final String TABLE_TIPOS_TRANSACCION= "tipos_transaccion";
    
    //Columnas Tipos de Transaccion
    private static final String TTKEY_ID_TIPO_TRANSAC= "id_tipo_transaccion";
    private static final String TTKEY_NOMBRE= "nombre";

    //Tabla Monedas
    private static final String MTABLE_MONEDAS = "monedas";
    
    //Columnas Monedas
    private static final String MKEY_ID_MONEDA= "id_moneda";
    private static final String MKEY_NOMBRE= "nombre";

    //Tabla Categorias
    private static final String CAT_TABLE_CATEGORIAS = "categorias";
    
    //Columnas Categorias
    private static final String CATKEY_ID_CATEGORIA= "id_categoria";
    /**
     * categorias has no dedicated writer. Rows reach it only through llenarDatosTablaMenor or
     * llenarTablaMenores, which take the table and column names from the caller.
     */
    private static final String CATKEY_NOMBRE= "nombre";
 
    /**
     * Takes any Context because SQLiteOpenHelper needs one to locate the database file; nothing is
     * opened until a method asks for the database.
     */
    public DatabaseHandler(Context context) {
        // A null cursor factory selects the default cursor. Raising DATABASE_VERSION above the
        // version stored in an existing file makes the next open run onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creando Tablas
    @Override
    public void onCreate(SQLiteDatabase db) {

        // CREATE LOGIN TABLE
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ID_FACEBOOK + " TEXT,"
                + KEY_NAME + " TEXT," + KEY_PASSWORD + " TEXT,"
                + KEY_EMAIL + " TEXT," + KEY_CATEGORIA + " TEXT" + ")";
        // onCreate runs only when the database file does not exist yet. Column order here fixes
        // the indexes 0 to 5 that getUserDetails reads.
        db.execSQL(CREATE_LOGIN_TABLE);
        

        // CREATE INMUEBLES LOGEADO TABLE
        String CREATE_INMUEBLES_TABLE = "CREATE TABLE " + TABLE_INMUEBLE + "("
        		 + IKEY_ID_INMUEBLE + " INTEGER PRIMARY KEY," + IKEY_TITULO + " TEXT,"
                 + IKEY_DESCRIPCION + " TEXT," + IKEY_LATITUD + " TEXT,"
                 + IKEY_LONGITUD + " TEXT," + IKEY_CONTACTO_TELEF + " TEXT,"
                 + IKEY_CONTACTO_EMAIL + " TEXT," + IKEY_FECHA_REGISTRO + " TEXT,"
                 + IKEY_FECHA_ULT_ACT + " TEXT," + IKEY_ESTADO + " TEXT,"
                 + IKEY_DIRECCION + " TEXT," + IKEY_USUARIO + " INTEGER,"
                 + IKEY_PRECIO + " TEXT," + IKEY_CANT_VISITAS + " TEXT,"
                 + IKEY_CIUDAD + " TEXT," + IKEY_DESC_CIUDAD + " TEXT,"
                 + IKEY_TIPO_INMUEBLE + " TEXT," + IKEY_DESC_TIPO_INMUEBLE + " TEXT,"
                 + IKEY_TIPO_TRANSAC + " TEXT," + IKEY_DESC_TIPO_TRANSAC + " TEXT,"
                 + IKEY_MONEDA + " TEXT," + IKEY_DESC_MONEDA + " TEXT,"
                 + IKEY_IMG_PRINCIPAL + " TEXT" + ")";
        // id_inmueble is the INTEGER PRIMARY KEY, so a second addInmueble with the same id is
        // rejected by insert and the first row stays unchanged.
        db.execSQL(CREATE_INMUEBLES_TABLE);
        
        
        // CREATE INMUEBLES Cache para no usuarios logeados
        String CREATE_INMUEBLES_TABLE_CACHE = "CREATE TABLE " + TABLE_INMUEBLE_CACHE + "("
        		 + IKEY_ID_INMUEBLE + " INTEGER PRIMARY KEY," + IKEY_TITULO + " TEXT,"
                 + IKEY_DESCRIPCION + " TEXT," + IKEY_LATITUD + " TEXT,"
                 + IKEY_LONGITUD + " TEXT," + IKEY_CONTACTO_TELEF + " TEXT,"
                 + IKEY_CONTACTO_EMAIL + " TEXT," + IKEY_FECHA_REGISTRO + " TEXT,"
                 + IKEY_FECHA_ULT_ACT + " TEXT," + IKEY_ESTADO + " TEXT,"
                 + IKEY_DIRECCION + " TEXT," + IKEY_USUARIO + " INTEGER,"
                 + IKEY_PRECIO + " TEXT," + IKEY_CANT_VISITAS + " TEXT,"
                 + IKEY_CIUDAD + " TEXT," + IKEY_DESC_CIUDAD + " TEXT,"
                 + IKEY_TIPO_INMUEBLE + " TEXT," + IKEY_DESC_TIPO_INMUEBLE + " TEXT,"
                 + IKEY_TIPO_TRANSAC + " TEXT," + IKEY_DESC_TIPO_TRANSAC + " TEXT,"
                 + IKEY_MONEDA + " TEXT," + IKEY_DESC_MONEDA + " TEXT,"
                 + IKEY_IMG_PRINCIPAL + " TEXT" + ")";
        
        // Same 23 columns as inmuebles. ObtenerInmueblePorId reads only this table and reads it by
        // position, so column order here must match its constructor call.
        db.execSQL(CREATE_INMUEBLES_TABLE_CACHE);
        
        
        // CREATE FOTOS DE INMUEBLE TABLE
        String CREATE_INM_FOTO_TABLE = "CREATE TABLE " + TABLE_INMUEBLE_FOTOS + "("
           		 + FKEY_ID_INMUEBLE + " INTEGER," + FKEY_URL_FOTO + " TEXT" + ")";
        // Photo rows link to a property only by the integer id; no foreign key is declared, so
        // SQLite does not check that the property exists.
        db.execSQL(CREATE_INM_FOTO_TABLE);
        
        // TABLA DE PAISES
        String CREATE_PAISES_TABLE = "CREATE TABLE " + TABLE_PAISES + "("
          		 + PKEY_ID_PAIS + " INTEGER PRIMARY KEY,"
           		 + PKEY_NOMBRE + " TEXT" + ")";
        // Each lookup table is an integer id plus a nombre text, the two columns the ObtenerX
        // readers put into an ObjetoSpinner.
        db.execSQL(CREATE_PAISES_TABLE);
        
        // TABLA DE CIUDADES
        String CREATE_CIUDADES_TABLE = "CREATE TABLE " + TABLE_CIUDADES + "("
          		 + CKEY_ID_CIUDAD + " INTEGER PRIMARY KEY,"
           		 + CKEY_NOMBRE + " TEXT" + ")";
        db.execSQL(CREATE_CIUDADES_TABLE);
        
        // TABLA DE TIPOS DE INMUEBLE
        String CREATE_TIPO_INMUEBLE_TABLE = "CREATE TABLE " + TABLE_TIPOS_INMUEBLE + "("
        		+ TKEY_ID_TIPO_INMUEBLE + " INTEGER PRIMARY KEY,"
        		+ TKEY_NOMBRE + " TEXT" + ")";
        db.execSQL(CREATE_TIPO_INMUEBLE_TABLE);
        
        // TABLA DE TIPOS DE TRANSACCION
        String CREATE_TIPO_TRANSAC_TABLE = "CREATE TABLE " + TABLE_TIPOS_TRANSACCION + "("
        		+ TTKEY_ID_TIPO_TRANSAC + " INTEGER PRIMARY KEY,"
        		+ TTKEY_NOMBRE + " TEXT" + ")";
        db.execSQL(CREATE_TIPO_TRANSAC_TABLE);
        
        // TABLA DE MONEDAS
        String CREATE_MONEDAS_TABLE = "CREATE TABLE " + MTABLE_MONEDAS + "("
        		+ MKEY_ID_MONEDA + " INTEGER PRIMARY KEY,"
        		+ MKEY_NOMBRE + " TEXT" + ")";
        db.execSQL(CREATE_MONEDAS_TABLE);
        
        // TABLA DE CATEGORIAS
        String CREATE_CATEGORIAS_TABLE = "CREATE TABLE " + CAT_TABLE_CATEGORIAS + "("
        		+ CATKEY_ID_CATEGORIA + " INTEGER PRIMARY KEY,"
        		+ CATKEY_NOMBRE + " TEXT" + ")";
        db.execSQL(CREATE_CATEGORIAS_TABLE);
    }
 
    // Actualizando Base de Datos
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Eliminar cualquier tabla anterior si existe
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        // Together with the drop above, every table is dropped before onCreate runs again, so any
        // version change discards all stored rows, including the logged-in user. IF EXISTS
        // prevents an error when a table is missing.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INMUEBLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INMUEBLE_CACHE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INMUEBLE_FOTOS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAISES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CIUDADES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIPOS_INMUEBLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIPOS_TRANSACCION);
        db.execSQL("DROP TABLE IF EXISTS " + MTABLE_MONEDAS);
        db.execSQL("DROP TABLE IF EXISTS " + CAT_TABLE_CATEGORIAS);
 
        // Crear la tabla nueva
        onCreate(db);
    }
 
    /**
     * Almacenando datos de usuario
     * */
    public void addUser(int idUsuario, String name, String password, String email, String categoria) {
    	// Exceptions from opening or inserting are logged and swallowed, so the caller gets no
    	// signal. A primary-key conflict never reaches this catch, because SQLiteDatabase.insert
    	// returns -1 for it instead of throwing.
    	try{
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        // id_usuario is the primary key: a repeated id leaves the existing row in place and stores
        // nothing new.
        values.put(KEY_ID, idUsuario); 
        values.put(KEY_NAME, name); // Nombre
        values.put(KEY_PASSWORD, password); // Password
        values.put(KEY_EMAIL, email); // Email
        values.put(KEY_CATEGORIA, categoria); // Categoria
 
        // Insertando fila
        db.insert(TABLE_LOGIN, null, values);
        // Each call opens and releases its own connection, so no handle is held between calls.
        db.close(); // Closing database connection
    	}
    	 catch (Exception ex){
    		 Log.e("SQLite","Error al insertar en la BD!", ex);
    	 }
    }
    
    /**
     * Variant for a Facebook login. It stores the app id, the Facebook id and the name, and leaves
     * password, email and categoria null.
     */
    public void addUserFB(int idUsuario, String IdUsuarioFB, String name) {
    	try{
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_ID, idUsuario); 
        values.put(KEY_ID_FACEBOOK, IdUsuarioFB); // ID de Facebook
        values.put(KEY_NAME, name); // Nombre
 
        // Insertando fila
        db.insert(TABLE_LOGIN, null, values);
        db.close(); // Closing database connection
    	}
    	 catch (Exception ex){
    		 Log.e("SQLite","Error al insertar en la BD!", ex);
    	 }
    }

    
    /**
     * Almacenando informacion de Inmueble
     * */
    public void addInmueble(int idInmueble, String Titulo, String Descripcion, String Latitud, String Longitud,
    					String ContactoTelef, String ContactoEmail, String FechaRegistro, String FecUltAct, String Estado,
    					String Direccion, String idUsuario, String IdCategoria, String Precio, String CantVisitas,
    					String IdCiudad, String DescCiudad, String IdTipoInmueble, String DescTipoInmueble,
    					String IdTipoTransac, String DescTipoTransac, String IdTipoMoneda, String DescTipoMoneda,
    					String UrlImgPrincipal   ) {
    	// IdCategoria is accepted but never put, because inmuebles has no category column.
    	// ObtenerInmueblePorId later fills that slot with the fixed "1".
    	try{
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(IKEY_ID_INMUEBLE, idInmueble); 
        values.put(IKEY_TITULO, Titulo); 
        values.put(IKEY_DESCRIPCION, Descripcion); 
        values.put(IKEY_LATITUD, Latitud); 
        values.put(IKEY_LONGITUD, Longitud); 
        values.put(IKEY_CONTACTO_TELEF, ContactoTelef);
        values.put(IKEY_CONTACTO_EMAIL, ContactoEmail);
        values.put(IKEY_FECHA_REGISTRO, FechaRegistro);
        values.put(IKEY_FECHA_ULT_ACT, FecUltAct);
        values.put(IKEY_ESTADO, Estado);
        values.put(IKEY_DIRECCION, Direccion);
        // idUsuario arrives as a String; the INTEGER column converts numeric text, while other
        // text is stored unchanged.
        values.put(IKEY_USUARIO, idUsuario);
        values.put(IKEY_PRECIO, Precio);
        values.put(IKEY_CANT_VISITAS, CantVisitas);
        values.put(IKEY_CIUDAD, IdCiudad);
        values.put(IKEY_DESC_CIUDAD, DescCiudad);
        values.put(IKEY_TIPO_INMUEBLE, IdTipoInmueble);
        values.put(IKEY_DESC_TIPO_INMUEBLE, DescTipoInmueble);
        values.put(IKEY_TIPO_TRANSAC, IdTipoTransac);
        values.put(IKEY_DESC_TIPO_TRANSAC, DescTipoTransac);
        values.put(IKEY_MONEDA, IdTipoMoneda);
        values.put(IKEY_DESC_MONEDA, DescTipoMoneda);
        values.put(IKEY_IMG_PRINCIPAL, UrlImgPrincipal);
 
        // Insertando fila
        db.insert(TABLE_INMUEBLE, null, values);
        db.close(); // Closing database connection
    	}
    	 catch (Exception ex){
    		 Log.e("SQLite","Error al insertar inmueble en la BD!", ex);
    	 }
    }
   
    /**
     * Almacenando informacion de Inmueble en Cache
     * */
    public void addInmuebleCache(int idInmueble, String Titulo, String Descripcion, String Latitud, String Longitud,
			String ContactoTelef, String ContactoEmail, String FechaRegistro, String FecUltAct, String Estado,
			String Direccion, String idUsuario, String IdCategoria, String Precio, String CantVisitas,
			String IdCiudad, String DescCiudad, String IdTipoInmueble, String DescTipoInmueble,
			String IdTipoTransac, String DescTipoTransac, String IdTipoMoneda, String DescTipoMoneda,
			String UrlImgPrincipal   ) {
		// Same column mapping as addInmueble, but it writes to inmuebles_cache, the table that
		// ObtenerInmueblePorId reads and resetCacheInmuebles empties.
		try{
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(IKEY_ID_INMUEBLE, idInmueble); 
		values.put(IKEY_TITULO, Titulo); 
		values.put(IKEY_DESCRIPCION, Descripcion); 
		values.put(IKEY_LATITUD, Latitud); 
		values.put(IKEY_LONGITUD, Longitud); 
		values.put(IKEY_CONTACTO_TELEF, ContactoTelef);
		values.put(IKEY_CONTACTO_EMAIL, ContactoEmail);
		values.put(IKEY_FECHA_REGISTRO, FechaRegistro);
		values.put(IKEY_FECHA_ULT_ACT, FecUltAct);
		values.put(IKEY_ESTADO, Estado);
		values.put(IKEY_DIRECCION, Direccion);
		values.put(IKEY_USUARIO, idUsuario);
		values.put(IKEY_PRECIO, Precio);
		values.put(IKEY_CANT_VISITAS, CantVisitas);
		values.put(IKEY_CIUDAD, IdCiudad);
		values.put(IKEY_DESC_CIUDAD, DescCiudad);
		values.put(IKEY_TIPO_INMUEBLE, IdTipoInmueble);
		values.put(IKEY_DESC_TIPO_INMUEBLE, DescTipoInmueble);
		values.put(IKEY_TIPO_TRANSAC, IdTipoTransac);
		values.put(IKEY_DESC_TIPO_TRANSAC, DescTipoTransac);
		values.put(IKEY_MONEDA, IdTipoMoneda);
		values.put(IKEY_DESC_MONEDA, DescTipoMoneda);
		values.put(IKEY_IMG_PRINCIPAL, UrlImgPrincipal);
		
		// Insertando fila
		db.insert(TABLE_INMUEBLE_CACHE, null, values);
		db.close(); // Closing database connection
		}
		catch (Exception ex){
			Log.e("SQLite","Error al insertar inmueble en la BD!", ex);
		}
	}
    
    /**
     * Almacenando informacion de Fotos de Inmueble
     * */
    public void addFotoInmueble(int idInmueble, String urlImg) {
    	// Nothing checks that idInmueble exists in either property table; the photo row is stored
    	// regardless.
    	try{
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(FKEY_ID_INMUEBLE, idInmueble); 
        values.put(FKEY_URL_FOTO, urlImg);
 
        // Insertando fila
        db.insert(TABLE_INMUEBLE_FOTOS, null, values);
        db.close(); // Closing database connection
    	}
    	 catch (Exception ex){
    		 Log.e("SQLite","Error al insertar inmueble en la BD!", ex);
    	 }
    }
    
    /**
     * Obteniendo la informacion del usuario
     * */
    public HashMap<String, String> getUserDetails(){
    	
    	// Created before the try, so the caller receives an empty map, never null, when usuarios
    	// has no rows or the query throws.
    	HashMap<String, String> user = new HashMap<String, String>();
    	String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;
    	try{
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Mover al primer registro
        cursor.moveToFirst();
        // Only the first row is read, and any further users are ignored. Values come out by
        // position 0 to 5, as created in onCreate, and are keyed by the column names.
        if(cursor.getCount() > 0){
        	user.put("id_usuario", cursor.getString(0));
        	user.put("id_user_facebook", cursor.getString(1));
        	user.put("nombre", cursor.getString(2));
        	user.put("password", cursor.getString(3));
        	user.put("email", cursor.getString(4));
        	user.put("categoria", cursor.getString(5));
        }
        cursor.close();
        db.close();
    	}
   	 	catch (Exception ex){
   	 		Log.e("SQLite","Error al consultar usuario!", ex);
   	 	}
        // return usuario
        return user;
    }
    
    /**
     * Obetniendo numero de filas de la BD, para verificar si hay informacion o no.
     * */    
    public int getRowCount() {
			// Counts by fetching every usuarios row and taking the cursor size. For example, after
			// one addUser and no reset it returns 1, and after resetLogin it returns 0.
			String countQuery = "SELECT  * FROM " + TABLE_LOGIN;
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			int rowCount = cursor.getCount();
			db.close();
			cursor.close();
			
			// retorno numero de filas
			return rowCount;
			}
    
    /**
     * Restableciendo las tablas
     * */
    public void resetLogin(){
    	// A null where clause deletes every usuarios row. Afterwards getRowCount returns 0 and
    	// getUserDetails returns an empty map.
    	SQLiteDatabase db = this.getWritableDatabase();
    	 // Borrando todas las filas
       db.delete(TABLE_LOGIN, null, null);
    }
    
    /**
     * Empties only inmuebles_cache; inmuebles and inmueble_fotos keep their rows.
     */
    public void resetCacheInmuebles(){
    	SQLiteDatabase db = this.getWritableDatabase();
    	// Borrando todas las filas
    	db.delete(TABLE_INMUEBLE_CACHE, null, null);
    }
    
    /**
     * Deletes the rows of all ten tables and keeps the schema, so inserts can follow without
     * onCreate. The lookup readers return empty lists until the tables are filled again.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Borrando todas las filas
        db.delete(TABLE_LOGIN, null, null);
        db.delete(TABLE_INMUEBLE, null, null);
        db.delete(TABLE_INMUEBLE_CACHE, null, null);
        db.delete(TABLE_INMUEBLE_FOTOS, null, null);
        db.delete(TABLE_PAISES, null, null);
        db.delete(TABLE_CIUDADES, null, null);
        db.delete(TABLE_TIPOS_INMUEBLE, null, null);
        db.delete(TABLE_TIPOS_TRANSACCION, null, null);
        db.delete(MTABLE_MONEDAS, null, null);
        db.delete(CAT_TABLE_CATEGORIAS, null, null);
        db.close();
    }
    
    /**
     * Obteniendo los Tipos de Inmueble
     * */
    public List<ObjetoSpinner> ObtenerTiposInmueble(boolean incluirPrimerElemento){
    	
    	List<ObjetoSpinner> TiposInm = new ArrayList<ObjetoSpinner>();
    	String selectQuery;
    	
    	// With false, only ids greater than 1 are kept. For example, ids 1, 2 and 3 give three
    	// items with true and two (2 and 3) with false. No ORDER BY is given, so the order is
    	// whatever SQLite returns.
    	if ( incluirPrimerElemento )
    		selectQuery= "SELECT  * FROM " + TABLE_TIPOS_INMUEBLE;
    	else
    		selectQuery= "SELECT  * FROM " + TABLE_TIPOS_INMUEBLE + " WHERE " + TKEY_ID_TIPO_INMUEBLE + " > 1";
    	
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // moveToFirst guards the loop: on an empty result the list stays empty and no read
            // happens at an invalid position.
            do {
            	// Column 0 is the integer id and column 1 the nombre text, matching the two-column
            	// layout from onCreate.
            	TiposInm.add(new ObjetoSpinner(cursor.getInt(0),cursor.getString(1)));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
 
        // retorno tipos de inmueble
        return TiposInm;
    }
    
    /**
     * Obteniendo los Tipos de Transaccion
     * */
    public List<ObjetoSpinner> ObtenerTiposTransaccion(boolean incluirPrimerElemento){
    	
    	List<ObjetoSpinner> TiposTransaccion = new ArrayList<ObjetoSpinner>();
    	String selectQuery;
    	// Same id > 1 filter and id/nombre mapping as ObtenerTiposInmueble, applied to
    	// tipos_transaccion.
    	if ( incluirPrimerElemento )
    		selectQuery = "SELECT  * FROM " + TABLE_TIPOS_TRANSACCION;
    	else
    		selectQuery = "SELECT  * FROM " + TABLE_TIPOS_TRANSACCION + " WHERE " + TTKEY_ID_TIPO_TRANSAC + " > 1";
    	
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	TiposTransaccion.add(new ObjetoSpinner(cursor.getInt(0),cursor.getString(1)));
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
 
        // retorno tipos de transaccion
        return TiposTransaccion;
    }
    
    /**
     * Obteniendo las Ciudades
     * */
    public List<ObjetoSpinner> ObtenerCiudades(boolean incluirPrimerElemento){
    	
    	List<ObjetoSpinner> Ciudades = new ArrayList<ObjetoSpinner>();
    	String selectQuery;
    	// Same filter and mapping over ciudades; an empty ciudades table yields an empty list.
    	if ( incluirPrimerElemento )
    	selectQuery = "SELECT  * FROM " + TABLE_CIUDADES;
    	else
    		selectQuery = "SELECT  * FROM " + TABLE_CIUDADES + " WHERE " + CKEY_ID_CIUDAD + " > 1";
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	
    	// looping through all rows and adding to list
    	if (cursor.moveToFirst()) {
    		do {
    			Ciudades.add(new ObjetoSpinner(cursor.getInt(0),cursor.getString(1)));
    		} while (cursor.moveToNext());
    	}
    	
    	cursor.close();
    	db.close();
    	
    	// retorno ciudades
    	return Ciudades;
    }
    
    /**
     * Obteniendo los Tipos de moneda
     * */
    public List<ObjetoSpinner> ObtenerTiposMoneda(boolean incluirPrimerElemento){
    	
    	List<ObjetoSpinner> TipsMoneda = new ArrayList<ObjetoSpinner>();
    	String selectQuery;
    	// Same filter and mapping over monedas.
    	if ( incluirPrimerElemento )
    	selectQuery = "SELECT  * FROM " + MTABLE_MONEDAS;
    	else
    		selectQuery = "SELECT  * FROM " + MTABLE_MONEDAS + " WHERE " + MKEY_ID_MONEDA + " > 1";
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	
    	// looping through all rows and adding to list
    	if (cursor.moveToFirst()) {
    		do {
    			TipsMoneda.add(new ObjetoSpinner(cursor.getInt(0),cursor.getString(1)));
    		} while (cursor.moveToNext());
    	}
    	
    	cursor.close();
    	db.close();
    	
    	// retorno tipos de moneda
    	return TipsMoneda;
    }
    
    /**
     * Vaciando y almacenando datos de tablas menores
     * */
    public void vaciarTablaMenor( String NombreTablaMenor ){
    	// The table name is passed straight to delete, so it must be a table created in onCreate;
    	// an unknown name makes delete throw an SQLiteException, which is not caught here.
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.delete(NombreTablaMenor, null, null);
    }
    
    /**
     * Inserts each FilaTablaMenor as one row of NombreTabla, with its id under NomColId and its
     * description under NomColDesc. The table is not emptied first, so a repeated id is rejected
     * by the primary key unless vaciarTablaMenor ran before.
     */
    public void llenarDatosTablaMenor(ArrayList<FilaTablaMenor> valores, String NombreTabla, String NomColId,
    					String NomColDesc){
    	try{
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        
        for ( int i = 0; i < valores.size(); i++ ){
        values.put(NomColId, valores.get(i).getIdTablaMenor());
        values.put(NomColDesc, valores.get(i).getDescripcion());
        
        // Insertando fila
        db.insert(NombreTabla, null, values);
        // One ContentValues is reused for every row; clearing it after each insert leaves it empty
        // for the next iteration.
        values.clear();
        }
        db.close(); // Closing database connection
    	}
    	 catch (Exception ex){
    		 Log.e("SQLite","Error al insertar en tabla Menor: " + NombreTabla, ex);
    	 }
   }
    
    /**
     * Each FilaTablaMenor carries its own table and column names, so a single list can fill
     * several lookup tables in one pass.
     */
    public void llenarTablaMenores(ArrayList<FilaTablaMenor> valores){
    	try{
    		SQLiteDatabase db = this.getWritableDatabase();
    		
    		ContentValues values = new ContentValues();
    		
    		for ( int i = 0; i < valores.size(); i++ ){
    			FilaTablaMenor f = valores.get(i); 
    			values.put(f.getNombreColId(), f.getIdTablaMenor());
    			values.put(f.getNombreColDescripcion(), f.getDescripcion());
    			
    			// Insertando fila
    			db.insert(f.getNombreTabla(), null, values);
    			// Rows for different tables may use different column names. Without this clear,
    			// the previous row's keys would be sent in the next insert, which would then be
    			// rejected for a table that lacks those columns.
    			values.clear();
    		}
    		db.close(); // Closing database connection
    	}
    	catch (Exception ex){
    		// An exception thrown inside the loop ends it: rows inserted before it stay, later
    		// ones are skipped, and only the log records it.
    		Log.e("SQLite","Error al insertar en tabla Menor", ex);
    	}
    }
    
    
    /**
     * Obteniendo el Inmueble por id
     * */
    public Inmueble ObtenerInmueblePorId( int IdImueble ){
    	
    	// Stays null when inmuebles_cache has no row with this id, so callers must handle null. A
    	// property stored only in inmuebles is not found here.
    	Inmueble m=null;
    	String selectQuery;
    	//Obteniendo el inmueble de la tabla de Cache
    	selectQuery = "SELECT  * FROM " + TABLE_INMUEBLE_CACHE + " WHERE " + IKEY_ID_INMUEBLE + " = " + IdImueble;
    	
    	// The id is an int and is concatenated into the query as digits; for example, 15 gives
    	// "... WHERE id_inmueble = 15".
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	
    	// recorriendo las filas; se queda con la ultima encontrada
    	if (cursor.moveToFirst()) {
    		// id_inmueble is the primary key, so at most one row matches. Cursor columns 0 to 11
    		// fill the first twelve arguments, and the literal "1" takes the category slot, which
    		// has no column. From precio on, each value sits one position later in the argument
    		// list than in the cursor: precio is cursor index 12 but the fourteenth argument.
    		do {
    			// IdInmueble, Titulo, Descripcion, Latitud, Longitud, ContactoTelef, ContactoEmail,
                // FechaRegistro, FecUltAct, Estado, Direccion, idUsuario, IdTipoCategoria, Precio, CantVisitas,
                // IdCiudad, DescCiudad, IdTipoInmueble, DescTipoInmueble, IdTipoTransac, DescTipoTransac,
                // IdTipoMoneda, DescTipoMoneda, UrlImgPrincipal
    			m = new Inmueble(cursor.getInt(0),cursor.getString(1),cursor.getString(2),
    							cursor.getString(3),cursor.getString(4),cursor.getString(5),
    							cursor.getString(6),cursor.getString(7), cursor.getString(8),
    							cursor.getString(9),cursor.getString(10),cursor.getString(11),"1" ,cursor.getString(12),
    							cursor.getString(13), cursor.getString(14),cursor.getString(15), cursor.getString(16),
    							cursor.getString(17), cursor.getString(18),cursor.getString(19),
    							cursor.getString(20),cursor.getString(21),cursor.getString(22));
    		} while (cursor.moveToNext());
    	}
    	
    	// The cursor is released before the connection; the Inmueble already holds copies of the
    	// values it needs.
    	cursor.close();
    	db.close();
    	
    	// retorno inmueble encotnrado
    	return m;
    }

}
