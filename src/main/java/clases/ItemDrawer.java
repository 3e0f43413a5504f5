/*
 * Pairs an int image id with a text label; both are fixed at construction and only read
 * afterwards.
 */
package clases;

public class ItemDrawer 
{
	private int imgId;
	private String texto;
	
	public ItemDrawer(int imgId, String txt)
	{
		this.imgId = imgId;
		this.texto = txt;
	}

	public int getImgId() {
		return imgId;
	}

	public String getTexto() {
		return texto;
	}
}
