/*
 * Binds a user's list of Inmueble objects to list_row rows, showing state, title, price,
 * transaction type, date and a lazily loaded main image. Each row's tag holds its property id, so
 * code handling the row can find the item without a click listener here. Call CargarContenido
 * before SetActivity, which configures the process-wide ImageLoader singleton from the stored
 * context and prepares the inflater and display options used by getView.
 */
package library;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import clases.Inmueble;

import com.allebex.ogapp.MiApp;
import com.allebex.ogapp.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class LazyAdapterMisInmuebles extends BaseAdapter {

    public Activity activity;
    /**
     * Keeps the caller's list reference; getItem, getCount and getView all read from it.
     */
    private ArrayList<Inmueble> data;
    private Context elcontexto;
    public ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Set by SetActivity.
     */
    private LayoutInflater inflater=null;

    public LazyAdapterMisInmuebles(ArrayList<Inmueble> inmuebles) {
        data=inmuebles;
    }

    /**
     * Must precede SetActivity, since initImageLoader reads elcontexto and would fail on null.
     */
    public void CargarContenido(Context contexto)
    {
        elcontexto=contexto;
    }


    public void SetActivity(Activity actividad)
    {
        activity=actividad;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reconfigures the shared ImageLoader singleton, so any other adapter using it gets this
        // configuration too.
        initImageLoader();
        imageLoader= ImageLoader.getInstance();

        options =  new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void initImageLoader() {
        try {
            int memoryCacheSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                int memClass = ((ActivityManager) elcontexto.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
                // Integer division rounds down: memory class 48 gives 6 * 1024 * 1024 = 6291456
                // bytes for the cache.
                memoryCacheSize = (memClass / 8) * 1024 * 1024;
            } else {
                memoryCacheSize = 2 * 1024 * 1024;
            }

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(elcontexto)
                    .threadPoolSize(5)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .memoryCacheSize(memoryCacheSize)
                    .memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .build();

            //Inicializamos el imageloader
            ImageLoader.getInstance().destroy();
            // The singleton is destroyed just above because it keeps its first configuration;
            // without that, this init would leave the old settings in place.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            if (MiApp.MostrarErrorDebug)
            {
                Toast.makeText(elcontexto, e.toString(), Toast.LENGTH_LONG).show();
            }else
            {
                Toast.makeText(elcontexto, "Ups! Lo sentimos, Vuelva a intentarlo", Toast.LENGTH_LONG).show();
            }
        }
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the Inmueble itself, so callers can read it from the adapter by position.
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Rows are recycled, so every widget below is written again for each position to clear the
        // previous item's values.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);

        ImageView imagen=(ImageView)vi.findViewById(R.id.list_image);
        TextView estado=(TextView)vi.findViewById(R.id.estadoPublicacion);
        TextView title = (TextView)vi.findViewById(R.id.titulo);
        TextView Precio=(TextView)vi.findViewById(R.id.precio);
        TextView tipotransaccion=(TextView)vi.findViewById(R.id.tipotransaccion);
        TextView fechapublicacion=(TextView)vi.findViewById(R.id.fechapublicacion);

        Inmueble Inm= data.get(position);

        // The row's tag carries this item's id, and it is replaced each time a recycled row is
        // rebound.
        vi.setTag(Inm.getIdInmueble());

        estado.setText(Inm.getEstado());
        title.setText(Inm.getTitulo());
        // No space separates price and currency: "250" and "USD" give "Precio: 250USD".
        Precio.setText("Precio: " + Inm.getPrecio()+ Inm.getDescripcionMoneda());

        // Matches are exact and case-sensitive; any state other than "Nueva!" or "Expirada" gets
        // the gold colour.
        if (Inm.getEstado().equals("Nueva!"))
        {
            Precio.setTextColor(Color.parseColor("#FFF700"));//Amarillo
        }else if (Inm.getEstado().equals("Expirada"))
        {
            Precio.setTextColor(Color.parseColor("#FD0F0F"));
        }else //Normal
        {
            Precio.setTextColor(Color.parseColor("#e5ce1a"));
        }

        // Ids are compared as strings; anything besides "2" and "3" is shown as "No definido".
        if (Inm.getIdTipoTransaccion().equals("2"))//ALQUILAR
            tipotransaccion.setText("Alquiler");
        else if (Inm.getIdTipoTransaccion().equals("3"))//COMPRAR
            tipotransaccion.setText("Venta");
        else
            tipotransaccion.setText("No definido");

        fechapublicacion.setText(Inm.getFechaRegistro());

        String url = Inm.getUrlImagenPrincipal();

        // A missing URL, an empty one, or the literal word "null" in any case all fall through to
        // the placeholder icon.
        if (url!=null && !url.equalsIgnoreCase("null")&& !url.equalsIgnoreCase("")) {

                imageLoader.displayImage(url, imagen,options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });

        }
        else
        {
            // Resets the image so a recycled row does not keep the previous item's picture.
            imagen.setImageResource(R.drawable.ic_launcher);
        }
        return vi;
    }


}
