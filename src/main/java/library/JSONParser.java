package library;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts a form to the server and reads its reply as a JSON object. A server that can't be
 * reached, or a reply that isn't a JSON object, gives an empty object, so the callers' JSONException
 * handlers show their message.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = httpclient.execute(httppost);
            // The HTTP status isn't checked: any body that parses as a JSON object is returned,
            // decoded as UTF-8.
            return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (Exception e) {
            Log.e("JSONParser", "Error al obtener el JSON del servidor " + e.toString());
            // Never null, so callers can call getInt or optInt directly. getInt then throws for
            // the missing key.
            return new JSONObject();
        }
    }
}
