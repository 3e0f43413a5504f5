/*
 * Pairs an int id with a display value; toString returns the value, so text shows the value while
 * getId still gives the id.
 */
package clases;

public class ObjetoSpinner 
{
	private int Id;
	private String Valor;
	
	public ObjetoSpinner(int id, String valor)
	{
		Id = id;
		Valor = valor;
	}

	public int getId() {
		return Id;
	}

	public String getValor() {
		return Valor;
	}
		
	@Override
	public String toString() 
	{
		return Valor;
	}
}
