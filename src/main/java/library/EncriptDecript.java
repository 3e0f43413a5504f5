package library;

import java.io.UnsupportedEncodingException;

public class EncriptDecript {

    /**
     * Metodo: Encriptar
     * Recibe un texto y lo devuelve codificado en Base64 (UTF-8)
     */
    public static String Encriptar(String cadena) throws UnsupportedEncodingException {
        // The DEFAULT flag wraps the output with a line break every 76 characters and one at the
        // end.
        return android.util.Base64.encodeToString(cadena.getBytes("UTF-8"), android.util.Base64.DEFAULT);
    }

    /**
     * Metodo: Desencriptar
     * Recibe un texto en Base64 y devuelve el texto decodificado (UTF-8)
     */
    public static String Desencriptar(String base64) throws UnsupportedEncodingException{
        // DEFAULT decoding skips those line breaks. Malformed input throws
        // IllegalArgumentException.
        byte[] data = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        return new String(data, "UTF-8");
    }

}
