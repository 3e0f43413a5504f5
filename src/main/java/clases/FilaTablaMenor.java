/*
 * Holds one row of a small lookup table as an int id and its description, together with the table
 * name and the names of its id and description columns. Each field has a getter and setter, and
 * toString returns only the description, so a list of rows displays as descriptions.
 */
package clases;

public class FilaTablaMenor {

	int IdTablaMenor;
	String Descripcion;
	String NombreTabla;
	String NombreColId;
	String NombreColDescripcion;
	
	public FilaTablaMenor(int idTablaMenor, 
						  String descripcion, 
						  String NomTabla,
						  String NomColId,
						  String NomColDes) 
	{
		 super();
		 // Arguments are stored as given with no checks, so a null description makes toString
		 // return null.
		 IdTablaMenor = idTablaMenor;
		 Descripcion = descripcion;
		 NombreTabla = NomTabla;
		 NombreColId = NomColId;
		 NombreColDescripcion = NomColDes;
	}
	
	public String getNombreColId() {
		return NombreColId;
	}
	public void setNombreColId(String nombreColId) {
		NombreColId = nombreColId;
	}
	public String getNombreColDescripcion() {
		return NombreColDescripcion;
	}
	public void setNombreColDescripcion(String nombreColDescripcion) {
		NombreColDescripcion = nombreColDescripcion;
	}
	public String getNombreTabla() {
		return NombreTabla;
	}
	public void setNombreTabla(String nombreTabla) {
		NombreTabla = nombreTabla;
	}
	public int getIdTablaMenor() {
		return IdTablaMenor;
	}
	public void setIdTablaMenor(int idTablaMenor) {
		IdTablaMenor = idTablaMenor;
	}
	public String getDescripcion() {
		return Descripcion;
	}
	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}
	
	@Override
	public String toString() 
	{
		return Descripcion;
	}
}
