/*
 * Carries one property listing: an int id plus text, coordinates, contact data, dates, price and
 * visit count held as strings, descriptive labels, and a list of image strings. Four constructors
 * fill different subsets of the fields, and whatever a constructor leaves out stays null (or 0 for
 * the id) until a setter assigns it. Identity is the int id alone, since equals and hashCode both
 * look only at it, so listings can be found in hash-based collections by id. toString gives the
 * title.
 */
package clases;

import java.io.Serializable;
import java.util.ArrayList;

public class Inmueble implements Serializable 
{
	/**
	 * Fixed at 1 so serialized instances stay readable while the field layout remains compatible,
	 * and getSerialversionuid exposes the same value.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The only int field and the sole input to equals and hashCode; constructors that don't take
	 * it leave it at 0.
	 */
	int pIdInmueble;
	String pTitulo;
	String pDescripcion;
	String pIdTipoInmueble;
	String pLatitud;
	String pLongitud;
	String pContactoTelef;
	String pContactoEmail;
	String pFechaRegistro;
	String pFechaUltimaActualizacion;
	String pEstado;
	String pDireccion;
	String pIdUsuario;
	String pIdCiudad;
	String pIdCategoria;
	/**
	 * Price, coordinates and visit count are kept as text exactly as received, and any numeric
	 * parsing or formatting is left to callers.
	 */
	String pPrecio;
	String pIdTipoTransaccion;
	String pCantidadVisitas;
	String pDescCiudad;
	String pDescripcionTipoInmueble;
	String pDescTipoTransac;
	String pIdTipoMoneda;
	String pDescripcionMoneda;
	String pUrlImagenPrincipal;
	
	/**
	 * Starts as an empty list for every instance; getImagenes hands out this same list, so
	 * additions made by a caller show up in the object, and setImagenes swaps in the caller's list
	 * reference.
	 */
	public ArrayList<String> imagenes = new ArrayList<String>();
	
	public Inmueble(){}
	
	/**
	 * Fills the core fields and the ids of type, city, category and transaction, but no
	 * descriptions, currency id or image URL, which stay null. The tipoLocal argument goes into
	 * the type id field.
	 */
	public Inmueble(int    idInmueble, 
				    String titulo, 
				    String descripcion, 
				    String tipoLocal, 
				    String latitud,
				    String longitud, 
				    String contactoTelef, 
				    String contactoEmail, 
				    String fechaRegistro,
				    String fechaUltimoRegistro, 
				    String estado, 
				    String direccion, 
				    String idUsuario,
				    String idCiudad,
				    String idCategoria, 
				    String precio , 
				    String idTipoTransaccion, 
				    String cantidadVisitas) 
	{
		pIdInmueble = idInmueble;
		pTitulo = titulo;
		pDescripcion = descripcion;
		pIdTipoInmueble = tipoLocal;
		pLatitud = latitud;
		pLongitud = longitud;
		pContactoTelef = contactoTelef;
		pContactoEmail = contactoEmail;
		pFechaRegistro = fechaRegistro;
		pFechaUltimaActualizacion = fechaUltimoRegistro;
		pEstado = estado;
		pDireccion = direccion;
		pIdUsuario = idUsuario;
		pIdCiudad = idCiudad;
		pIdCategoria = idCategoria;
		pPrecio = precio;
		pIdTipoTransaccion = idTipoTransaccion;
		pCantidadVisitas = cantidadVisitas;
	}
	
	/**
	 * The fullest form: it sets every scalar field, pairing each of city, type, transaction and
	 * currency with both its id and its description, plus the main image URL.
	 */
	public Inmueble(int    idInmueble, 
			    	String titulo, 
			    	String descripcion, 
			    	String latitud, 
			    	String longitud,
			    	String contactoTelef, 
			    	String contactoEmail, 
			    	String fechaRegistro,
			    	String fechaUltimaAct, 
			    	String estado, 
			    	String direccion, 
			    	String idUsuario,
			    	String idCategoria, 
			    	String precio, 
			    	String cantidadVisitas, 
			    	String idCiudad, 
			    	String DescCiudad, 
			    	String IdTIpoInm, 
			    	String DestipoInm,
			    	String idTipoTransaccion, 
			    	String DescTipoTransaccion, 
			    	String IdMoney, 
			    	String DescMoney,
			    	String UrlImgPrincipal) 
	{
		pIdInmueble = idInmueble;
		pTitulo = titulo;
		pDescripcion = descripcion;
		pLatitud = latitud;
		pLongitud = longitud;
		pContactoTelef = contactoTelef;
		pContactoEmail = contactoEmail;
		pFechaRegistro = fechaRegistro;
		pFechaUltimaActualizacion = fechaUltimaAct;
		pEstado = estado;
		pDireccion = direccion;
		pIdUsuario = idUsuario;
		pIdCategoria = idCategoria;
		pPrecio = precio;
		pCantidadVisitas = cantidadVisitas;
		pIdCiudad = idCiudad; 
		pDescCiudad = DescCiudad;
		pIdTipoInmueble =  IdTIpoInm;
		pDescripcionTipoInmueble = DestipoInm;
		pIdTipoTransaccion = idTipoTransaccion;
		pDescTipoTransac =  DescTipoTransaccion;
		pIdTipoMoneda = IdMoney;
		pDescripcionMoneda = DescMoney;
		pUrlImagenPrincipal = UrlImgPrincipal;
	}
	
	/**
	 * Sets the same fields as the first constructor plus the main image URL.
	 */
	public Inmueble(int    idInmueble, 
		    	    String titulo, 
		    	    String descripcion, 
		    	    String tipoInm, 
		    	    String latitud, 
		    	    String longitud,
		    	    String contactoTelef, 
		    	    String contactoEmail, 
		    	    String fechaRegistro,
		    	    String fechaUltimoRegistro, 
		    	    String estado, 
		    	    String direccion, 
		    	    String idUsuario,
		    	    String idCiudad,
		    	    String idCategoria, 
		    	    String precio, 
		    	    String idTipoTransaccion, 
		    	    String cantidadVisitas, 
		    	    byte[]   ImagenPrincipal,
		    	    String UrlImgPrincipal) 
	{
		pIdInmueble = idInmueble;
		pTitulo = titulo;
		pDescripcion = descripcion;
		pIdTipoInmueble = tipoInm;
		pLatitud = latitud;
		pLongitud = longitud;
		pContactoTelef = contactoTelef;
		pContactoEmail = contactoEmail;
		pFechaRegistro = fechaRegistro;
		pFechaUltimaActualizacion = fechaUltimoRegistro;
		pEstado = estado;
		pDireccion = direccion;
		pIdUsuario = idUsuario;
		pIdCiudad = idCiudad;
		pIdCategoria = idCategoria;
		pPrecio = precio;
		pIdTipoTransaccion = idTipoTransaccion;
		pCantidadVisitas = cantidadVisitas;
		pUrlImagenPrincipal = UrlImgPrincipal;
	}
	
	/**
	 * Takes no id, dates, state or visit count, so those strings stay null and the id stays 0.
	 * Instances built this way therefore compare equal to one another and share hash 0 until
	 * setIdInmueble is called.
	 */
	public Inmueble (String  Tit,
					 String  Desc,
					 String  IdTipoInmueble,
					 String  Lat,
					 String  Long,
					 String  ContacTelef,
					 String  ContacEmail,
					 String  Direcc,
					 String  IdUser,
					 String  IdCiud,
					 String  IdCat,
					 String  Prec,
					 String  IdTipTransac,
					 String  IdTipMoned) 
	{
		pTitulo=  Tit;
		pDescripcion=  Desc;
		pIdTipoInmueble=  IdTipoInmueble;
		pLatitud=  Lat;
		pLongitud=  Long;
		pContactoTelef=  ContacTelef;
		pContactoEmail=  ContacEmail;
		pDireccion=  Direcc;
		pIdUsuario=  IdUser;
		pIdCiudad=  IdCiud;
		pIdCategoria=  IdCat;
		pPrecio=  Prec;
		pIdTipoTransaccion=  IdTipTransac;	
		pIdTipoMoneda=  IdTipMoned;	
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getIdCiudad() {
		return pIdCiudad;
	}

	public void setIdCiudad(String idCiudad) {
		this.pIdCiudad = idCiudad;
	}

	public String getIdCategoria() {
		return pIdCategoria;
	}

	public void setIdCategoria(String idCategoria) {
		this.pIdCategoria = idCategoria;
	}

	public String getPrecio() {
		return pPrecio;
	}

	public void setPrecio(String precio) {
		this.pPrecio = precio;
	}

	public String getUrlImagenPrincipal() {
		return pUrlImagenPrincipal;
	}

	public void setUrlImagenPrincipal(String urlImagenPrincipal) {
		pUrlImagenPrincipal = urlImagenPrincipal;
	}
	
	public String getIdTipoTransaccion() {
		return pIdTipoTransaccion;
	}

	public void setIdTipoTransaccion(String idTipoTransaccion) {
		this.pIdTipoTransaccion = idTipoTransaccion;
	}

	public String getCantidadVisitas() {
		return pCantidadVisitas;
	}

	public void setCantidadVisitas(String cantidadVisitas) {
		this.pCantidadVisitas = cantidadVisitas;
	}

	public String getContactoTelef() {
		return pContactoTelef;
	}

	public void setContactoTelef(String contactoTelef) {
		this.pContactoTelef = contactoTelef;
	}

	public String getContactoEmail() {
		return pContactoEmail;
	}

	public void setContactoEmail(String contactoEmail) {
		this.pContactoEmail = contactoEmail;
	}

	public String getFechaRegistro() {
		return pFechaRegistro;
	}

	public void setFechaRegistro(String fechaRegistro) {
		this.pFechaRegistro = fechaRegistro;
	}

	/**
	 * Backed by pFechaUltimaActualizacion, which the constructors fill from their last-update
	 * argument.
	 */
	public String getFechaUltimoRegistro() {
		return pFechaUltimaActualizacion;
	}

	public void setFechaUltimoRegistro(String fechaUltimoRegistro) {
		this.pFechaUltimaActualizacion = fechaUltimoRegistro;
	}

	public String getEstado() {
		return pEstado;
	}

	public void setEstado(String estado) {
		this.pEstado = estado;
	}

	public String getDireccion() {
		return pDireccion;
	}

	public void setDireccion(String direccion) {
		this.pDireccion = direccion;
	}

	public int getIdInmueble() {
		return pIdInmueble;
	}

	public void setIdInmueble(int idInmueble) {
		this.pIdInmueble = idInmueble;
	}

	public String getTitulo() {
		return pTitulo;
	}

	public void setTitulo(String titulo) {
		this.pTitulo = titulo;
	}

	public String getDescripcion() {
		return pDescripcion;
	}

	public void setDescripcion(String descripcion) {
		this.pDescripcion = descripcion;
	}

	/**
	 * Returns the type id, not its description, which comes from getDescripcionTipoInmueble.
	 */
	public String getTipoInmueble() {
		return pIdTipoInmueble;
	}

	public void setTipoInmueble(String tipoInm) {
		this.pIdTipoInmueble = tipoInm;
	}

	public String getLatitud() {
		return pLatitud;
	}

	public void setLatitud(String latitud) {
		this.pLatitud = latitud;
	}

	public String getLongitud() {
		return pLongitud;
	}

	public void setLongitud(String longitud) {
		this.pLongitud = longitud;
	}

	public String getIdTipoMoneda() {
		return pIdTipoMoneda;
	}

	public void setIdTipoMoneda(String idTipoMoneda) {
		this.pIdTipoMoneda = idTipoMoneda;
	}

	public String getDescripcionMoneda() {
		return pDescripcionMoneda;
	}

	public void setDescripcionMoneda(String descripcionMoneda) {
		this.pDescripcionMoneda = descripcionMoneda;
	}

	public String getDescripcionTipoInmueble() {
		return pDescripcionTipoInmueble;
	}

	public void setDescripcionTipoInmueble(String descripcionTipoInmueble) {
		this.pDescripcionTipoInmueble = descripcionTipoInmueble;
	}

	/**
	 * Returns the transaction description, while getIdTipoTransaccion returns the id.
	 */
	public String getTipoTransac() {
		return pDescTipoTransac;
	}

	public void setTipoTransac(String tipoTransac) {
		this.pDescTipoTransac = tipoTransac;
	}

	/**
	 * Returns the city description; the city id is read with getIdCiudad.
	 */
	public String getCiudad() {
		return pDescCiudad;
	}

	public void setCiudad(String ciudad) {
		this.pDescCiudad = ciudad;
	}

	public String getIdUsuario() {
		return pIdUsuario;
	}

	public void setIdUsuario(String idUsuario) {
		this.pIdUsuario = idUsuario;
	}

	public ArrayList<String> getImagenes() {
		return imagenes;
	}

	public void setImagenes(ArrayList<String> imagenes) {
		this.imagenes = imagenes;
	}
	
	@Override
	public boolean equals(Object o) 
	{
		
		// A null argument yields false; otherwise the result rests only on the two int ids, so
		// listings with id 7 and id 7 but different titles are equal.
		boolean igual = false;
		
		if (o != null)
		{
			Inmueble ite = (Inmueble) o;
			igual = pIdInmueble == ite.pIdInmueble;
		}
		
		return igual;
	}

	// Igual que equals: por el id
	@Override
	public int hashCode() {
		// The id doubles as the hash, so equal ids give equal hashes as HashSet and HashMap
		// require; id 7 hashes to 7.
		return pIdInmueble;
	}
	
	@Override
	public String toString() {
		// May be null for objects built with the no-arg constructor, since nothing sets the title
		// there.
		return pTitulo;
	}
}
