/*
 * Binds a list of Inmueble objects to rows inflated from list_row, filling state, title, price,
 * transaction type, date and a lazily loaded main image, and opens DetalleInmueble with the tapped
 * Inmueble. Call CargarContenido first and then SetActivity: SetActivity needs the stored context
 * to configure the process-wide ImageLoader singleton and builds the inflater and display options
 * that getView uses. Each SetActivity call reconfigures that shared singleton, so every other user
 * of ImageLoader.getInstance() is affected too.
 */
package library;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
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

import com.allebex.ogapp.DetalleInmueble;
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

public class LazyAdapter extends BaseAdapter {

    public Activity activity;
    /**
     * Holds the caller's list itself, not a copy; getCount and getView read it directly, so
     * callers change rows by editing this list.
     */
    private ArrayList<Inmueble> data;
    private Context elcontexto;
    public ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Set by SetActivity. getView fails on a null inflater if SetActivity was never called.
     */
    private LayoutInflater inflater=null;

    public LazyAdapter(ArrayList<Inmueble> inmuebles) {
        data=inmuebles;
    }

    /**
     * Must run before SetActivity, because initImageLoader reads elcontexto for the memory class,
     * the configuration builder and the error toasts.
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

        initImageLoader();
        imageLoader= ImageLoader.getInstance();

        // The launcher icon is shown while an image loads and when its URI is empty; RGB_565
        // stores two bytes per pixel instead of four.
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
                // Integer division rounds down: a memory class of 64 gives 8 * 1024 * 1024 =
                // 8388608 bytes, while 60 gives 7 MB = 7340032 bytes.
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
            // destroy() runs first because the singleton keeps its first configuration; without
            // it, init would not replace a configuration set by an earlier call.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            // Any failure in setup lands here; MiApp.MostrarErrorDebug chooses between showing the
            // exception text and a generic retry message.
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
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row still carries the previous item's text, colour, image and click listener,
        // so every widget below is set again for each position.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);


        ImageView imagen=(ImageView)vi.findViewById(R.id.list_image);
        TextView estado=(TextView)vi.findViewById(R.id.estadoPublicacion);
        TextView title = (TextView)vi.findViewById(R.id.titulo);
        TextView Precio=(TextView)vi.findViewById(R.id.precio);
        TextView tipotransaccion=(TextView)vi.findViewById(R.id.tipotransaccion);
        TextView fechapublicacion=(TextView)vi.findViewById(R.id.fechapublicacion);

        // Declared final so the click listener below can capture it and open details for this
        // row's item.
        final Inmueble Inm= data.get(position);

        estado.setText(Inm.getEstado());
        title.setText(Inm.getTitulo());
        // Price and currency description are joined with no space: "1500" and "USD" give "Precio:
        // 1500USD".
        Precio.setText("Precio: " + Inm.getPrecio()+ Inm.getDescripcionMoneda());

        // Only the exact strings "Nueva!" and "Expirada" pick yellow or red; any other state,
        // including a different case, gets the gold tone.
        if (Inm.getEstado().equals("Nueva!"))
        {
            Precio.setTextColor(Color.parseColor("#FFF700"));//Amarillo
        }else if (Inm.getEstado().equals("Expirada"))
        {
            Precio.setTextColor(Color.parseColor("#FD0F0F"));//Rojo
        }else //Normal
        {
            Precio.setTextColor(Color.parseColor("#e5ce1a"));
        }

        // Transaction ids are compared as strings; any id other than "2" or "3" shows "No
        // definido".
        if (Inm.getIdTipoTransaccion().equals("2"))//ALQUILAR
            tipotransaccion.setText("Alquiler");
        else if (Inm.getIdTipoTransaccion().equals("3"))//COMPRAR
            tipotransaccion.setText("Venta");
        else
            tipotransaccion.setText("No definido");

        fechapublicacion.setText(Inm.getFechaRegistro());

        final String url = Inm.getUrlImagenPrincipal();

        // The literal text "null" in any case counts as no image, like a null or empty URL.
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
            // Setting the placeholder here keeps a recycled row from showing the previous item's
            // picture.
            imagen.setImageResource(R.drawable.ic_launcher);
        }

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent VerDetallesInmueble= new Intent(activity.getApplicationContext(),DetalleInmueble.class);
            // Passing the whole object as an extra means Inmueble must be Serializable or
            // Parcelable for this call to compile.
            VerDetallesInmueble.putExtra("inmueble", Inm);
            activity.startActivity(VerDetallesInmueble);
        }
        });
        return vi;
    }


}
