/*
 * Plain holder of user account data, each field with a getter and setter: an int id, name, email,
 * registration and last-login dates as strings, an int category id, an external user id and a
 * password string.
 */
package clases;

public class Usuario 
{
	int IdUsuario;
	String Nombre;
	String email;
	String FechaRegistro;
	String Fecha_Ult_Logueo;
	int Id_Categoria;
	String IdUserFacebook;
	String Password;

	/**
	 * Leaves both ints at 0 and every string null, so values come in through the setters.
	 */
	public Usuario() {
	}
	
	/**
	 * Sets only id, name and email, so dates, category, external id and password keep their
	 * defaults.
	 */
	public Usuario (int    IdUsuario, 
					String Nombre, 
					String email) 
					{
			
			this.IdUsuario = IdUsuario;
			this.Nombre = Nombre;
			this.email = email;
	}


	public int getIdUsuario() {
		return IdUsuario;
	}



	public void setIdUsuario(int idUsuario) {
		IdUsuario = idUsuario;
	}



	public String getNombre() {
		return Nombre;
	}



	public void setNombre(String nombre) {
		Nombre = nombre;
	}



	public String getEmail() {
		return email;
	}



	public void setEmail(String email) {
		this.email = email;
	}



	public String getFechaRegistro() {
		return FechaRegistro;
	}



	public void setFechaRegistro(String fechaRegistro) {
		FechaRegistro = fechaRegistro;
	}



	public String getFecha_Ult_Logueo() {
		return Fecha_Ult_Logueo;
	}



	public void setFecha_Ult_Logueo(String fecha_Ult_Logueo) {
		Fecha_Ult_Logueo = fecha_Ult_Logueo;
	}



	public int getId_Categoria() {
		return Id_Categoria;
	}



	public void setId_Categoria(int id_Categoria) {
		Id_Categoria = id_Categoria;
	}



	public String getIdUserFacebook() {
		return IdUserFacebook;
	}



	public void setIdUserFacebook(String idUserFacebook) {
		IdUserFacebook = idUserFacebook;
	}



	public String getPassword() {
		return Password;
	}



	public void setPassword(String password) {
		Password = password;
	}

}
