/*
 * Pairs a column name with a value to filter on, and as Serializable it can pass through standard
 * Java serialization.
 */
package clases;

import java.io.Serializable;

public class FiltroInmueble implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	String ColumnaFiltro;
	String ValorFiltro;
	
	public FiltroInmueble (String columnaFiltro, String valorFiltro) 
	{
		ColumnaFiltro = columnaFiltro;
		ValorFiltro   = valorFiltro;
	}
	
	public String getColumnaFiltro() {
		return ColumnaFiltro;
	}
	
	public void setColumnaFiltro(String columnaFiltro) {
		ColumnaFiltro = columnaFiltro;
	}
	
	/**
	 * Returns the String value typed as Object, so callers cast it to use it as text.
	 */
	public Object getValorFiltro() {
		return ValorFiltro;
	}
	
	public void setValorFiltro(String valorFiltro) {
		ValorFiltro = valorFiltro;
	}
	
	@Override
	public String toString() 
	{
		return ValorFiltro;
	}
}
